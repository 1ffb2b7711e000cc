/*
 * Tests the distributor's screens against the server state, reaching tabs, drawer rows, list
 * pickers and confirmations through MemberScreenTest's helpers. Each flow is finished through its
 * closing alert, then balances, outstanding amounts and stored records are checked on the server
 * side. Most tests start with `distributor()`, which signs dt201 in twice so the member pickers
 * have local data. Registration and top-up requests switch members by signing in again.
 */
package com.solritra.varshil.india2pay;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.norvalia.Beans.ResponseString;
import com.solritra.varshil.india2pay.Fragment.MemberDebit;
import com.solritra.varshil.india2pay.Fragment.MemberListFragment;
import com.solritra.varshil.india2pay.Fragment.MemberOutstandingFragment;
import com.solritra.varshil.india2pay.Fragment.RegistrationFragment;
import com.solritra.varshil.india2pay.Fragment.TopupListFragment;
import com.solritra.varshil.india2pay.Fragment.TopupRequestFragment;
import com.solritra.varshil.india2pay.Fragment.TopupRequestListFragment;
import com.solritra.varshil.india2pay.Fragment.TopupTransferFragment;
import com.solritra.varshil.india2pay.Fragment.VoucherEntryFragment;
import com.solritra.varshil.india2pay.Fragment.VoucherSummaryFragment;

import org.junit.Test;

import java.util.Map;

/**
 * The distributor's screens, member types 1 and 2: home tabs 0 top-up, 1 debit,
 * 2 registration, 3 voucher entry, 4 voucher summary, 7 top-up request list; drawer rows 6 member
 * list, 7 outstanding, 8 top-up list.
 */
public class DistributorTest extends MemberScreenTest {

    /**
     * A top-up of 500 moves RT301 from 2500 to 3000 and DT201 from 20000 to 19500, and adds 500 to
     * RT301's outstanding.
     */
    @Test
    public void topupTransferMovesTheMoney() {
        distributor();
        topup("RT301", "500");
        assertEquals(3000, state.byCode("RT301").bal, 0.001);
        assertEquals(19500, state.byCode("DT201").bal, 0.001);
        assertEquals(500, state.byCode("RT301").os, 0.001);
    }

    @Test
    public void memberDebitTakesMoneyBack() {
        // A debit of 300 reverses the direction: RT301 goes from 2500 to 2200, DT201 from 20000 to
        // 20300. The app's stored balance line shows the new first amount.
        distributor();
        MemberDebit f = tab(1, MemberDebit.class);
        member(f, "RT301");
        type(f, R.id.amount, "300");
        type(f, R.id.reason, "Excess topup");
        type(f, R.id.mobile_smspin_edttxt, "2201");
        click(f, R.id.btn_submit);
        confirm("MCode : RT301");
        alert("debited from RT301");
        assertEquals(2200, state.byCode("RT301").bal, 0.001);
        assertEquals(20300, state.byCode("DT201").bal, 0.001);
        assertEquals("20300.00|5000.00", ResponseString.getBal());
    }

    @Test
    public void registeredMemberSignsIn() {
        // This uses sd101's registration tab. Each spinner opens a list dialog that `pick` answers
        // by label.
        main = signIn("sd101", "sd1234");
        RegistrationFragment f = tab(2, RegistrationFragment.class);
        type(f, R.id.firm, "Nikhil Telecom");
        type(f, R.id.fname, "Nikhil");
        type(f, R.id.lname, "Mehta");
        type(f, R.id.mobile, "9000000299");
        type(f, R.id.email, "nikhil@example.com");
        click(f, R.id.sDiscount);
        pick("DT Standard");
        click(f, R.id.sGroup);
        pick("Silver");
        click(f, R.id.sState);
        pick("Gujarat");
        click(f, R.id.btn_submit);
        alert("registered successfully");
        // The regex takes the word after "Password " up to the comma in the last SMS. The new
        // member then signs in with the mobile number as user id and is shown as member type 2.
        String sms = state.sms.get(state.sms.size() - 1);
        main = signIn("9000000299", sms.replaceAll(".*Password (\\S+),.*", "$1"));
        assertEquals("Nikhil Telecom", ResponseString.getFirm());
        assertEquals(2, ResponseString.getMemberType());
    }

    /**
     * `pickToday` accepts the date picker as it opens. "2201" is the SMS PIN also used for dt201's
     * top-ups.
     */
    private void voucher(String code, String rs) {
        VoucherEntryFragment f = tab(3, VoucherEntryFragment.class);
        member(f, code);
        pickToday(f, R.id.voucher_calender_lay);
        type(f, R.id.reference_no, "CHQ 1234");
        type(f, R.id.amount, rs);
        type(f, R.id.remarks, "Cash received");
        type(f, R.id.mobile_smspin_edttxt, "2201");
        click(f, R.id.btn_submit);
        alert("saved");
    }

    @Test
    public void voucherEntryLowersTheOutstanding() {
        distributor();
        // RT302's outstanding of 200 less the 150 voucher leaves 50.
        voucher("RT302", "150");
        alert("Outstanding of RT302 : Rs. 50.00");
    }

    @Test
    public void voucherSummaryListsTheVoucherAndDeletesIt() {
        distributor();
        voucher("RT302", "150");
        VoucherSummaryFragment f = tab(4, VoucherSummaryFragment.class);
        report(f);
        assertShown("CHQ 1234", rows(f, R.id.ledger_recycler_view));
        // Deleting the only voucher empties the voucher list and puts RT302's outstanding back to
        // 200.
        row(f, R.id.ledger_recycler_view, 0).findViewById(R.id.cancel_voucher).performClick();
        confirm("Are you sure you want to delete this?");
        alert("deleted successfully");
        assertEquals(0, state.list("voucher").size());
        assertEquals(200, state.byCode("RT302").os, 0.001);
    }

    /** A top-up request to the parent, paid in cash, from the retailer's top-up request tab. */
    private void request(String rs) {
        TopupRequestFragment f = tab(9, TopupRequestFragment.class);
        Spinner modes = f.getView().findViewById(R.id.paymentOption);
        // The payment modes load after the tab opens, so the test waits for more than one entry
        // before selecting index 1.
        waitFor(() -> modes.getCount() > 1);
        modes.setSelection(1);
        type(f, R.id.amount, rs);
        click(f, R.id.btn_submit);
        confirm("Topup Amount : " + rs);
        alert("Topup Request of Rs " + rs);
    }

    @Test
    public void topupRequestsAcceptedAndRejected() {
        main = signIn("rt301", "rt1234");
        // rt301 sends two requests, then dt201 signs in to act on them.
        request("700");
        request("300");
        main = signIn("dt201", "dt1234");
        TopupRequestListFragment f = tab(7, TopupRequestListFragment.class);
        String shown = rows(f, R.id.topup_request_list_recyler);
        assertShown("Rs: 700", shown);
        assertShown("Rs: 300", shown);
        // The first row is accepted; the balance check below shows it was the 700 request (2500 +
        // 700 = 3200).
        row(f, R.id.topup_request_list_recyler, 0).findViewById(R.id.topup_btn).performClick();
        confirm("Action Type : Accept");
        alert("accepted");
        // The row is read again at position 0, so the remaining request must now be first. Its
        // second radio button chooses Reject.
        View second = row(f, R.id.topup_request_list_recyler, 0);
        ((RadioGroup) second.findViewById(R.id.rb_accept).getParent()).getChildAt(1).performClick();
        second.findViewById(R.id.topup_btn).performClick();
        confirm("Action Type : Reject");
        alert("rejected");
        assertEquals(3200, state.byCode("RT301").bal, 0.001);
        // The accepted 700 request is stored with status "1", and the other with "9".
        for (Map<String, String> q : state.list("topupreq"))
            assertEquals(q.get("ORDERAMT").equals("700.00") ? "1" : "9", q.get("STATUS"));
    }

    @Test
    public void memberListTopsUpFromARow() {
        main = signIn("dt201", "dt1234");
        // Waiting for the sync alert ensures the member table is filled before the drawer list
        // reads it.
        alert("Data Updated Successfully");
        MemberListFragment f = drawer(6, MemberListFragment.class);
        String shown = rows(f, R.id.member_recycler_view);
        assertShown("Anil Mobile Shop Anil Kumar RT301 9000000301 25.75 2500.00", shown);
        assertShown("Kiran Communication", shown);
        // A row's top-up button opens tab 0 with that member already filled in, so no picker is
        // needed.
        row(f, R.id.member_recycler_view, 0).findViewById(R.id.topup_btn).performClick();
        alert("Code : RT301");
        TopupTransferFragment t = tab(0, TopupTransferFragment.class);
        assertEquals("Anil Mobile Shop", text(t, R.id.member));
        type(t, R.id.amount, "500");
        type(t, R.id.mobile_smspin_edttxt, "2201");
        click(t, R.id.btn_submit);
        confirm("MCode : RT301");
        alert("Topup of Rs. 500");
        f = drawer(6, MemberListFragment.class);
        // The row's balance reads 3000.00 after the 500 top-up.
        assertShown("RT301 9000000301 25.75 3000.00", rows(f, R.id.member_recycler_view));
    }

    @Test
    public void memberOutstandingAfterATopup() {
        distributor();
        topup("RT301", "500");
        MemberOutstandingFragment f = drawer(7, MemberOutstandingFragment.class);
        assertShown("500.00", rows(f, R.id.history_recycler_view));
        // The total adds RT301's new 500 to RT302's 200.
        assertEquals("Total Outstanding : 700.00", text(f, R.id.txt_ttloutstanding));
    }

    @Test
    public void topupListShowsTheTopup() {
        distributor();
        topup("RT301", "500");
        TopupListFragment f = drawer(8, TopupListFragment.class);
        // The report lists the top-up under the receiver's firm name.
        report(f);
        assertShown("Anil Mobile Shop", rows(f, R.id.history_recycler_view));
    }
}
