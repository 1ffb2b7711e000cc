/* Part of the AwesomeDialog stand-in (see AwesomeDialogBuilder). */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    public AwesomeInfoDialog(Context context) {
        super(context);
    }
}
