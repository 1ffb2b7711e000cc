/*
 * Stand-in for DxLoadingButton, which no registry serves here: a button that is disabled and
 * shows "Loading…" while loading, and is given back its text when loading ends.
 */
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LoadingButton extends AppCompatButton {
    private CharSequence label;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        if (label == null) label = getText();
        setEnabled(false);
        setText("Loading…");
    }

    public void loadingSuccessful() {
        endLoading();
    }

    public void loadingFailed() {
        endLoading();
    }

    public void reset() {
        endLoading();
    }

    public void cancelLoading() {
        endLoading();
    }

    private void endLoading() {
        if (label != null) setText(label);
        label = null;
        setEnabled(true);
    }
}
