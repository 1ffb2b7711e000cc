package com.solritra.payumoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.Beans.ResponseString;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.solritra.MoneyTransferTest;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PayUTest extends MoneyTransferTest {

    private PayUMTSend start() {
        return Robolectric.buildActivity(PayUMTSend.class, new Intent(RuntimeEnvironment.getApplication(), PayUMTSend.class))
                .setup().get();
    }

    private static void submit(PayUMTSend a, String mobile) {
        ((TextView) a.findViewById(R.id.senderMob)).setText(mobile);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private static void login(PayUMTSend a, String mobile) {
        submit(a, mobile);
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The pager page with this title. */
    private static View page(ViewGroup pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.txt_item).equals(title)) return pager.getChildAt(i);
        throw new AssertionError("no page " + title);
    }

    @Test
    public void customerLoginListsTheRecipients() {
        PayUMTSend a = start();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kindly Provide Sender Mobile No.", message());

        login(a, "9800000001");
        assertEquals("Ravi Mehta", text(a.getWindow().getDecorView(), R.id.sender_name));
        RecyclerView list = a.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kavita Mehta - 9810000001", text(row(list, 0), R.id.recepient_name));
    }

    @Test
    public void aNewSenderEnrolsWithItsOtp() {
        PayUMTSend a = start();
        submit(a, "9822222222");
        confirm("is not registered");
        Dialog form = sheet();
        waitFor(() -> ((Spinner) form.findViewById(R.id.senderState)).getSelectedItemPosition() == 0);
        type(form, R.id.SenderFName, "Imran");
        type(form, R.id.SenderLName, "Khan");
        for (int id : new int[] {R.id.SenderAddr1, R.id.SenderAddr2, R.id.SenderAddr3, R.id.SenderCity}) type(form, id, "Vadodara");
        type(form, R.id.SenderPincode, "390001");
        form.findViewById(R.id.bottomDialog_register).performClick();

        waitFor(() -> sheet() != form && otp("9822222222") != null);
        type(sheet(), R.id.benOTP, "000000");
        sheet().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> message().equals("Invalid OTP"));
        type(sheet(), R.id.benOTP, otp("9822222222"));
        sheet().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Imran Khan", text(a.getWindow().getDecorView(), R.id.sender_name));
    }

    @Test
    public void aRecipientIsAddedFromTheCachedBankList() {
        PayUMTSend a = start();
        login(a, "9800000003");
        shadowOf(a).clickMenuItem(R.id.action_add_beneficiary);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        PayUAddRecipient add = Robolectric.buildActivity(PayUAddRecipient.class, intent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        waitFor(() -> bank.getAdapter() != null);
        DatabaseHelper db = new DatabaseHelper(add);
        assertEquals(state.list("bank").size(), DatabaseUtils.queryNumEntries(db.getReadableDatabase(), DatabaseHelper.sqtable_PayUBank));
        db.close();
        bank.showDropDown();
        ListView banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);

        View form = add.getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.acno)).setText("50100098765");
        add.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> text(form, R.id.rec_name).equals("NEHA SHARMA"));
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> otp("9800000003") != null && sheet() != null);
        type(sheet(), R.id.benOTP, otp("9800000003"));
        sheet().findViewById(R.id.bottomDialog_submit).performClick();
        confirm("Beneficiary added successfully");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView list = a.findViewById(R.id.recycler_view_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("HDFC Bank - 50100098765", text(row(list, 0), R.id.recepient_acno));

        PayUAddRecipient again = Robolectric.buildActivity(PayUAddRecipient.class, intent).setup().get();
        assertEquals(state.list("bank").size(), ((KMPAutoComplTextView) again.findViewById(R.id.autoCompleteBank)).getAdapter().getCount());
    }

    @Test
    public void moneySentFromThePagerShowsInTheReportWithItsInquiry() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PayUHorizontalPagerFragment()).commitNow();
        ViewPager pager = laidOut((ViewPager) host.findViewById(R.id.payu_pager));
        page(pager, "Send Money").performClick();
        PayUMTSend a = Robolectric.buildActivity(PayUMTSend.class, shadowOf(host).getNextStartedActivity()).setup().get();
        login(a, "9800000001");
        row(a.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.sendButton).performClick();
        type(sheet(), R.id.send_amount, "1000");
        type(sheet(), R.id.smsPin, me.pin);
        sheet().findViewById(R.id.bottomDialog_send).performClick();
        confirm("Charge : 10.00");
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.sender_limit).equals("24000.00"));
        assertEquals("1490.00", ResponseString.getBal());

        page(pager, "Transaction Report").performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("PayUMTReport", intent.getStringExtra("TAG"));
        PayUMTReport report = Robolectric.buildActivity(PayUMTReport.class, intent).setup().get();
        ViewPager cards = report.findViewById(R.id.payu_report_pager);
        waitFor(() -> cards.getAdapter() != null);
        View card = laidOut(cards).getChildAt(0);
        assertEquals("Kavita Mehta", text(card, R.id.mt_rec_name));
        assertEquals("State Bank of India - 30012345678 - IMPS", text(card, R.id.mt_bank_ac_mode));
        String id = text(card, R.id.mt_trnid);
        card.findViewById(R.id.loading_btn).performClick();
        waitFor(() -> message().startsWith("Transaction " + id + " of Rs. 1000.00 to Kavita Mehta is Success"));
    }

    @Test
    public void theLastRecipientIsDeletedWithItsOtp() {
        PayUMTSend a = start();
        login(a, "9800000001");
        row(a.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.deleteButton).performClick();
        confirm("Are you sure you want to delete Kavita Mehta?");
        waitFor(() -> otp("9800000001") != null && sheet() != null);
        type(sheet(), R.id.benOTP, otp("9800000001"));
        sheet().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> message().equals("Beneficiary Deleted Successfully"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }
}
