package com.solritra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvalia.Beans.ResponseString;
import com.norvalia.R;
import com.solritra.varshil.india2pay.AppTest;
import com.solritra.varshil.india2pay.MemberScreenTest;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Member;

/**
 * The money-transfer screens' tests (NPP, DMRCMN, NTD, PayU): signed in from the launcher as a
 * retailer of the data file, with the sender, list, dialog and OTP helpers the four screens share
 * (one resource set: their ids are the same in every package's R).
 */
public abstract class MoneyTransferTest extends MemberScreenTest {
    protected Member me;

    /**
     * Signs rt301 in from the launcher, then gives it a location fix as MainActivity's location
     * leaves it (the host has no location provider).
     */
    @Before
    public void signIn() {
        me = state.byUser("rt301");
        main = signIn(me.user, me.pwd);
        AppTest.alert("Data Updated Successfully").dismiss();
        ResponseString.setLatitude("21.17");
        ResponseString.setLongitude("72.83");
        ResponseString.setAccuracy("12.0");
    }

    /** Starts the screen by its intent (nothing in the app starts the NTD and PayU screens). */
    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Enters the sender's mobile and submits it. */
    protected static void submit(Activity a, String mobile) {
        ((TextView) a.findViewById(R.id.senderMob)).setText(mobile);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    /** Submits the sender's mobile and waits for the sender's details. */
    protected static void login(Activity a, String mobile) {
        submit(a, mobile);
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /**
     * Submits an unregistered sender's mobile, answers Yes to register it, sends the registration
     * form filled in with these details and waits for the OTP sheet.
     */
    protected void register(Activity a, String mobile, String fname, String lname, String city, String pincode) {
        submit(a, mobile);
        confirm("is not registered");
        Dialog form = sheet();
        waitFor(() -> ((Spinner) form.findViewById(R.id.senderState)).getSelectedItemPosition() >= 0);
        type(form, R.id.SenderFName, fname);
        type(form, R.id.SenderLName, lname);
        for (int id : new int[] {R.id.SenderAddr1, R.id.SenderAddr2, R.id.SenderAddr3, R.id.SenderCity}) type(form, id, city);
        type(form, R.id.SenderPincode, pincode);
        form.findViewById(R.id.bottomDialog_register).performClick();
        waitFor(() -> sheet() != form && otp(mobile) != null);
    }

    /** Picks the bank at position in the add-recipient screen's bank field, once its list has come. */
    protected static void pickBank(Activity add, int position) {
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        waitFor(() -> bank.getAdapter() != null);
        bank.showDropDown();
        ListView banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        banks.performItemClick(banks.getAdapter().getView(position, null, banks), position, position);
    }

    /** The sender's recipient list. */
    protected static RecyclerView recipients(Activity a) {
        return a.findViewById(R.id.recycler_view_recycler_view);
    }

    /** The message of the alert dialog shown last, "" when none. */
    protected static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for the alert shown last to be showing a message that holds text. */
    public static AlertDialog alert(String text) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message().contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for an alert whose message holds text, then presses its positive button. */
    protected static void confirm(String text) {
        alert(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bottom sheet shown last. */
    protected static Dialog sheet() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof BottomSheetDialog) return shown.get(i);
        return null;
    }

    /** Waits for the dialog shown last to be showing the view viewId, and returns it. */
    protected static Dialog sheet(int viewId) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Enters the OTP in the dialog's OTP field and submits it. */
    protected static void submitOtp(Dialog dialog, String otp) {
        type(dialog, R.id.benOTP, otp);
        dialog.findViewById(R.id.bottomDialog_submit).performClick();
    }

    /** The last OTP the server sent by SMS to mobile, null when none. */
    protected String otp(String mobile) {
        for (int i = state.sms.size() - 1; i >= 0; i--) {
            String sms = state.sms.get(i);
            if (sms.startsWith(mobile + ":")) return sms.substring(sms.lastIndexOf(' ') + 1);
        }
        return null;
    }

    /** The OTP of the last SMS the server sent, which must have gone to mobile. */
    protected String lastOtp(String mobile) {
        String sms = state.sms.get(state.sms.size() - 1);
        assertTrue(sms, sms.startsWith(mobile + ":"));
        return otp(mobile);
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
