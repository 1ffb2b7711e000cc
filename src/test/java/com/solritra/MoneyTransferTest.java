package com.solritra;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvalia.Beans.ResponseString;
import com.norvalia.ServerTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Member;

/** The money-transfer screens' tests: signed in as a retailer of the data file, with dialog and list helpers. */
public abstract class MoneyTransferTest extends ServerTest {
    protected Member me;

    @Before
    public void signIn() {
        me = state.byUser("rt301");
        ResponseString.setMobno(me.mobile);
        ResponseString.setSmspwd(me.pin);
        ResponseString.setLoginId(me.user);
        ResponseString.setLoginPassword(me.pwd);
    }

    /** The message of the alert dialog shown last, "" when none. */
    protected static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for an alert whose message holds text, then presses its positive button. */
    protected static void confirm(String text) {
        waitFor(() -> message().contains(text));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bottom sheet shown last. */
    protected static Dialog sheet() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof BottomSheetDialog) return shown.get(i);
        return null;
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The last OTP the server sent by SMS to mobile, null when none. */
    protected String otp(String mobile) {
        for (int i = state.sms.size() - 1; i >= 0; i--) {
            String sms = state.sms.get(i);
            if (sms.startsWith(mobile + ":")) return sms.substring(sms.lastIndexOf(' ') + 1);
        }
        return null;
    }

    /** Lays the view out on a phone-sized screen, so that lists and pagers make their items. */
    protected static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The list's row at position. */
    protected static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }
}
