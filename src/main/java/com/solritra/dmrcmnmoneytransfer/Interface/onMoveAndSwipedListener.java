package com.solritra.dmrcmnmoneytransfer.Interface;

/**
 * A list whose rows can be moved and swiped away.
 */
public interface onMoveAndSwipedListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
