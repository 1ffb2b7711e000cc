/* Part of the AwesomeDialog stand-in (see AwesomeDialogBuilder). */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    public AwesomeSuccessDialog(Context context) {
        super(context);
    }
}
