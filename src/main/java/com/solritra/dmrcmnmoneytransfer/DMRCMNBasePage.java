package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;

/**
 * The activity the DMRCMN send screen extends; the recipient list makes one only for its error
 * dialog, which uses just the Context it is given, as BasePage shows it.
 */
public class DMRCMNBasePage extends AppCompatActivity {

    public void showErrorDialog(Context ctx, String msg) {
        new BasePage().showErrorDialog(ctx, msg);
    }
}
