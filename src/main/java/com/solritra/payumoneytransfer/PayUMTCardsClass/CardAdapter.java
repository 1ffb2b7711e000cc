package com.solritra.payumoneytransfer.PayUMTCardsClass;

import androidx.cardview.widget.CardView;

/**
 * A pager of cards whose elevation can be changed page by page.
 */
public interface CardAdapter {
    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
