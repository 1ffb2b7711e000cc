/* Part of the AwesomeDialog stand-in (see AwesomeDialogBuilder): its one button is set with the setButton* calls. */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        return setPositiveButtonText(text);
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        return setPositiveButtonbackgroundColor(colorRes);
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        return setPositiveButtonClick(closure);
    }
}
