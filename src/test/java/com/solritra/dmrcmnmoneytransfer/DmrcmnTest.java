package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Beans.ResponseString;
import com.norvalia.Constants;
import com.norvalia.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Member;

public class DmrcmnTest extends ServerTest {
    private Member rt;
    private DMRCMNMTSend screen;

    /** Signs in as LoginActivity and MainActivity leave it: rt301 with a location fix. */
    @Before
    public void signIn() {
        rt = state.byUser("rt301");
        ResponseString.setMobno(rt.mobile);
        ResponseString.setSmspwd(rt.pin);
        ResponseString.setLoginId(rt.user);
        ResponseString.setLoginPassword(rt.pwd);
        ResponseString.setLatitude("21.17");
        ResponseString.setLongitude("72.83");
        ResponseString.setAccuracy("12.0");
    }

    /** The tab as HomeFragment selects it: SPTP set by the tab listener, the page made by DMRCMFragment. */
    private void open(String sptp, String pageName) {
        Constants.SPTP = sptp;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DMRCMNHorizontalPagerFragment(pageName)).commitNow();
        assertEquals(pageName, ((TextView) host.findViewById(R.id.page_title)).getText().toString());
        host.findViewById(R.id.send_money).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(DMRCMNMTSend.class, intent).setup().get();
        assertEquals(pageName, screen.getTitle().toString());
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recycler_view_recycler_view);
    }

    private void login(String cm) {
        ((EditText) screen.findViewById(R.id.senderMob)).setText(cm);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    private void loginAs(String cm, int recipients) {
        login(cm);
        waitFor(() -> list().getAdapter().getItemCount() == recipients);
    }

    private static AlertDialog alert(String text) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Dialog sheet(int viewId) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private View row(int pos) {
        RecyclerView rv = list();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void deleteRow(int pos) {
        row(pos).findViewById(R.id.deleteButton).performClick();
        alert("Are you sure").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sendMoneyOnTheMoneyTransferAndPayoutTabs() {
        open("2", "Money Transfer");
        login("9812345801");
        alert("not registered for this service");
        loginAs("9812345701", 2);
        assertEquals("Meena Shah - 9812345701", ((TextView) screen.findViewById(R.id.sender_name)).getText().toString());
        row(1).findViewById(R.id.sendButton).performClick();
        Dialog send = sheet(R.id.bottomDialog_send);
        assertEquals("Pooja Shah - State Bank of India - 30022223333", ((TextView) send.findViewById(R.id.summary_recepient_name)).getText().toString());
        ((EditText) send.findViewById(R.id.send_amount)).setText("500");
        ((EditText) send.findViewById(R.id.smsPin)).setText(rt.pin);
        send.findViewById(R.id.bottomDialog_send).performClick();
        alert("Transaction Successful");
        assertEquals(1990.0, rt.bal, 0.001);
        assertEquals("DMR", state.txns.get(state.txns.size() - 1).kind);

        open("5", "Payout");
        loginAs("9812345801", 2);
        row(0).findViewById(R.id.sendButton).performClick();
        send = sheet(R.id.bottomDialog_send);
        ((EditText) send.findViewById(R.id.send_amount)).setText("30000");
        ((EditText) send.findViewById(R.id.smsPin)).setText(rt.pin);
        send.findViewById(R.id.bottomDialog_send).performClick();
        alert("exceeds the sender's remaining limit");
        ((EditText) send.findViewById(R.id.send_amount)).setText("1500");
        send.findViewById(R.id.bottomDialog_send).performClick();
        alert("Transaction Successful");
        assertEquals(1990.0 - 1515, rt.bal, 0.001);
        assertEquals("475.00", ResponseString.getBal());
        assertEquals("PAYOUT", state.txns.get(state.txns.size() - 1).kind);
        assertEquals("23500.00", ((TextView) screen.findViewById(R.id.sender_limit)).getText().toString());
    }

    @Test
    public void deleteNeedsAnOtpOnMoneyTransferAndNoneOnPayout() {
        open("2", "Money Transfer");
        loginAs("9812345701", 2);
        deleteRow(0);
        Dialog otp = sheet(R.id.resendOTPTxt);
        ((EditText) otp.findViewById(R.id.benOTP)).setText("000000");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        alert("Invalid OTP");
        int sent = state.sms.size();
        otp.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> state.sms.size() == sent + 1);
        String sms = state.sms.get(sent);
        ((EditText) otp.findViewById(R.id.benOTP)).setText(sms.substring(sms.length() - 6));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        alert("Beneficiary Deleted Successfully");
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Pooja Shah - 9812345712", ((TextView) row(0).findViewById(R.id.recepient_name)).getText().toString());

        open("5", "Payout");
        loginAs("9812345801", 2);
        Map<String, String> gone = state.list("dmrrecipient").remove(state.list("dmrrecipient").size() - 1);
        deleteRow(1);
        alert("Invalid Beneficiary");
        state.list("dmrrecipient").add(gone);
        deleteRow(1);
        alert("Beneficiary Deleted Successfully");
        assertEquals(1, list().getAdapter().getItemCount());
        deleteRow(0);
        alert("Beneficiary Deleted Successfully");
        waitFor(() -> list().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
        assertEquals(1, state.list("dmrrecipient").size());
    }
}
