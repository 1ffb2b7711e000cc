/*
 * Covers the PayU send screen: sender login and enrolment, adding a recipient from a bank list
 * stored in the local database, a send started from the money transfer pager followed by its
 * inquiry in the report, and deleting the only recipient. Tests reach PayUMTSend either directly
 * through start or, in the pager test, by hosting MoneyTransferFragment in a bare activity and
 * following the intents its pages start. page finds a pager child by its caption, so the pager has
 * to be laid out first for the children to exist.
 */
package com.solritra.payumoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.Beans.ResponseString;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.solritra.MoneyTransferTest;
import com.solritra.varshil.india2pay.Fragment.MoneyTransferFragment;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayUTest extends MoneyTransferTest {

    /** The pager page with this title. */
    private static View page(ViewGroup pager, String title) {
        // Only the pager's current children are searched, and an AssertionError is thrown when
        // none has the caption.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.txt_item).equals(title)) return pager.getChildAt(i);
        throw new AssertionError("no page " + title);
    }

    @Test
    public void customerLoginListsTheRecipients() {
        PayUMTSend a = start(PayUMTSend.class);
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kindly Provide Sender Mobile No.", message());

        login(a, "9800000001");
        assertEquals("Ravi Mehta", text(a, R.id.sender_name));
        RecyclerView list = recipients(a);
        // This sender has a single recipient on this service.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kavita Mehta - 9810000001", text(row(list, 0), R.id.recepient_name));
    }

    @Test
    public void aNewSenderEnrolsWithItsOtp() {
        PayUMTSend a = start(PayUMTSend.class);
        register(a, "9822222222", "Imran", "Khan", "Vadodara", "390001");
        // A wrong code keeps the OTP sheet open for the right one.
        submitOtp(sheet(), "000000");
        waitFor(() -> message().equals("Invalid OTP"));
        submitOtp(sheet(), otp("9822222222"));
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Imran Khan", text(a, R.id.sender_name));
    }

    @Test
    public void aRecipientIsAddedFromTheCachedBankList() {
        PayUMTSend a = start(PayUMTSend.class);
        login(a, "9800000003");
        shadowOf(a).clickMenuItem(R.id.action_add_beneficiary);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        PayUAddRecipient add = Robolectric.buildActivity(PayUAddRecipient.class, intent).setup().get();
        pickBank(add, 1);
        DatabaseHelper db = new DatabaseHelper(add);
        // After the bank is picked, the local PayU bank table holds as many rows as the server's
        // bank list.
        assertEquals(state.list("bank").size(), DatabaseUtils.queryNumEntries(db.getReadableDatabase(), DatabaseHelper.sqtable_PayUBank));
        db.close();

        ((TextView) add.findViewById(R.id.acno)).setText("50100098765");
        add.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> text(add, R.id.rec_name).equals("NEHA SHARMA"));
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> otp("9800000003") != null && sheet() != null);
        submitOtp(sheet(), otp("9800000003"));
        confirm("Beneficiary added successfully");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView list = recipients(a);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("HDFC Bank - 50100098765", text(row(list, 0), R.id.recepient_acno));

        // A second add screen built from the same intent offers every bank in its autocomplete.
        PayUAddRecipient again = Robolectric.buildActivity(PayUAddRecipient.class, intent).setup().get();
        assertEquals(state.list("bank").size(), ((KMPAutoComplTextView) again.findViewById(R.id.autoCompleteBank)).getAdapter().getCount());
    }

    @Test
    public void moneySentFromThePagerShowsInTheReportWithItsInquiry() {
        // A plain AppCompatActivity hosts the fragment, so the pager is tested without the main
        // screen.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoneyTransferFragment()).commitNow();
        waitFor(() -> host.findViewById(R.id.payu_pager) != null);   // MoneyTransferFragment places the pager
        // laidOut gives the pager a layout so that its page views exist as children.
        ViewPager pager = laidOut((ViewPager) host.findViewById(R.id.payu_pager));
        page(pager, "Send Money").performClick();
        PayUMTSend a = Robolectric.buildActivity(PayUMTSend.class, shadowOf(host).getNextStartedActivity()).setup().get();
        login(a, "9800000001");
        row(recipients(a), 0).findViewById(R.id.sendButton).performClick();
        type(sheet(), R.id.send_amount, "1000");
        type(sheet(), R.id.smsPin, me.pin);
        sheet().findViewById(R.id.bottomDialog_send).performClick();
        confirm("Charge : 10.00");
        // The limit is awaited because it updates after the send, and the cached balance then
        // reads 1490.
        waitFor(() -> text(a, R.id.sender_limit).equals("24000.00"));
        assertEquals("1490.00", ResponseString.getBal());

        page(pager, "Transaction Report").performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The report page starts an activity whose TAG extra names the report screen.
        assertEquals("PayUMTReport", intent.getStringExtra("TAG"));
        PayUMTReport report = Robolectric.buildActivity(PayUMTReport.class, intent).setup().get();
        ViewPager cards = report.findViewById(R.id.payu_report_pager);
        waitFor(() -> cards.getAdapter() != null);
        // The first card is the transfer just made, shown with its recipient, bank, account and
        // mode.
        View card = laidOut(cards).getChildAt(0);
        assertEquals("Kavita Mehta", text(card, R.id.mt_rec_name));
        assertEquals("State Bank of India - 30012345678 - IMPS", text(card, R.id.mt_bank_ac_mode));
        String id = text(card, R.id.mt_trnid);
        // The inquiry button asks for the transaction's status, and the reply names the card's id
        // and the 1000 amount.
        card.findViewById(R.id.loading_btn).performClick();
        waitFor(() -> message().startsWith("Transaction " + id + " of Rs. 1000.00 to Kavita Mehta is Success"));
    }

    @Test
    public void theLastRecipientIsDeletedWithItsOtp() {
        PayUMTSend a = start(PayUMTSend.class);
        login(a, "9800000001");
        row(recipients(a), 0).findViewById(R.id.deleteButton).performClick();
        confirm("Are you sure you want to delete Kavita Mehta?");
        waitFor(() -> otp("9800000001") != null && sheet() != null);
        submitOtp(sheet(), otp("9800000001"));
        waitFor(() -> message().equals("Beneficiary Deleted Successfully"));
        // Deleting the only recipient swaps the list for the no-recipient view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }
}
