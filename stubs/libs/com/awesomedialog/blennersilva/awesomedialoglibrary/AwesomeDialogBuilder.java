/*
 * Stand-in for the AwesomeDialog library, which no registry serves here: the setters the app
 * calls, on a real AlertDialog whose buttons run the given Closure.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

@SuppressWarnings("unchecked")
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    protected final Context context;
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private String positiveText, negativeText;
    private Closure positiveClick, negativeClick;
    private int positiveBackground, positiveTextColor, negativeBackground, negativeTextColor;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public T setTitle(CharSequence title) {
        builder.setTitle(title);
        return (T) this;
    }

    public T setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public T setMessage(CharSequence message) {
        builder.setMessage(message);
        return (T) this;
    }

    public T setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    /**
     * Does nothing in this stub; the library paints the dialog's coloured header circle with this
     * colour.
     */
    public T setColoredCircle(int colorRes) {
        return (T) this;
    }

    /**
     * Only the icon is used here; the library also tints it with colorRes.
     */
    public T setDialogIconAndColor(int iconRes, int colorRes) {
        builder.setIcon(iconRes);
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return (T) this;
    }

    public T setPositiveButtonText(String text) {
        positiveText = text;
        return (T) this;
    }

    public T setPositiveButtonbackgroundColor(int colorRes) {
        positiveBackground = colorRes;
        return (T) this;
    }

    public T setPositiveButtonTextColor(int colorRes) {
        positiveTextColor = colorRes;
        return (T) this;
    }

    public T setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return (T) this;
    }

    public T setNegativeButtonText(String text) {
        negativeText = text;
        return (T) this;
    }

    public T setNegativeButtonbackgroundColor(int colorRes) {
        negativeBackground = colorRes;
        return (T) this;
    }

    public T setNegativeButtonTextColor(int colorRes) {
        negativeTextColor = colorRes;
        return (T) this;
    }

    public T setNegativeButtonClick(Closure closure) {
        negativeClick = closure;
        return (T) this;
    }

    public AlertDialog show() {
        if (positiveText != null || positiveClick != null)
            builder.setPositiveButton(positiveText == null ? "OK" : positiveText, (d, w) -> run(positiveClick));
        if (negativeText != null || negativeClick != null)
            builder.setNegativeButton(negativeText == null ? "Cancel" : negativeText, (d, w) -> run(negativeClick));
        dialog = builder.create();
        dialog.show();
        paint(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveBackground, positiveTextColor);
        paint(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeBackground, negativeTextColor);
        return dialog;
    }

    public void hide() {
        if (dialog != null) dialog.hide();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private static void run(Closure closure) {
        if (closure != null) closure.exec();
    }

    private void paint(Button button, int background, int text) {
        if (button == null) return;
        if (background != 0) {
            // The theme tints dialog buttons; a tint of the same colour keeps the background showing.
            int color = ContextCompat.getColor(context, background);
            button.setBackground(new ColorDrawable(color));
            button.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        if (text != 0) button.setTextColor(ContextCompat.getColor(context, text));
    }
}
