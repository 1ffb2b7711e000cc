package com.solritra.ntdmoneytransfer.Interface;

/**
 * Moving and swiping away a row of a list.
 */
public interface onMoveAndSwipedListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
