/*
 * A calendar cell view kept square: measuring passes the width spec for both dimensions, and size
 * changes report the width as the height.
 */
package com.norvalia.roomorama.caldroid;

import android.content.Context;
import android.util.AttributeSet;

public class SquareTextView extends CellView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: a 120-pixel-wide spec yields a 120 by 120 cell, whatever height the parent offered.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
