package com.solritra.ntdmoneytransfer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;

/**
 * Base of the NTD screens, and a dialog helper for NTD classes that are not screens themselves.
 * The dialogs are BasePage's, shown on the Context passed in, so an instance that was never
 * started as an activity can show them too.
 */
public class NTDBasePage extends AppCompatActivity {

    public void showErrorDialog(Context ctx, String Msg) {
        new BasePage().showErrorDialog(ctx, Msg);
    }

    public void showSuccessDialog(Context ctx, String Msg) {
        new BasePage().showSuccessDialog(ctx, Msg);
    }
}
