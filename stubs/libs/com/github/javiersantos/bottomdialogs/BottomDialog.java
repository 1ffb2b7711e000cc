/*
 * Stand-in for the BottomDialogs library, which no registry serves here: a bottom sheet with a
 * title, an icon and the caller's custom view. A view shown before is taken from its old sheet,
 * so the same view can be shown again in a new one.
 */
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomDialog {
    private final BottomSheetDialog dialog;

    /**
     * Unlike the library's dialog, this sheet has no content text and no positive or negative
     * buttons, only the title with its icon and the custom view.
     */
    private BottomDialog(Builder builder) {
        dialog = new BottomSheetDialog(builder.context);
        LinearLayout sheet = new LinearLayout(builder.context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        sheet.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextSize(18);
        title.setCompoundDrawablePadding(pad / 2);
        if (builder.iconDrawable != null)
            title.setCompoundDrawablesWithIntrinsicBounds(builder.iconDrawable, null, null, null);
        else
            title.setCompoundDrawablesWithIntrinsicBounds(builder.icon, 0, 0, 0);
        sheet.addView(title);
        if (builder.customView != null) {
            if (builder.customView.getParent() instanceof ViewGroup)
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            sheet.addView(builder.customView);
        }
        dialog.setContentView(sheet);
        dialog.setCancelable(builder.cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int icon;
        private Drawable iconDrawable;
        private boolean cancelable = true;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.iconDrawable = icon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
