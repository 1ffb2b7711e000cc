/*
 * Passes each of the three standard view constructors through to AppCompatTextView, so the cell
 * can be built in code or inflated from XML, with or without a default style.
 */
package com.norvalia.roomorama.caldroid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A calendar cell: the text view that SquareTextView makes square.
 */
public class CellView extends AppCompatTextView {

    public CellView(Context context) {
        super(context);
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
