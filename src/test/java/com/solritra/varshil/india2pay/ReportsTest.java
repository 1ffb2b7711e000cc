/*
 * Tests the drawer's report screens against the stub server's state, each after first doing the
 * job that puts a row into that report. Each test signs a member in, performs a recharge,
 * complaint, top-up or bill payment, or records one straight into the state. It then opens the
 * report from its drawer row and runs it with report(). It checks the rendered rows against values
 * read back from that state, such as the newest transaction's id or the saved complaint's CID. The
 * private helpers chain together: mobile() fills the number and operator, recharge() finishes and
 * confirms the payment, and lastTrn() reads the id that payment created.
 */
package com.solritra.varshil.india2pay;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.solritra.varshil.india2pay.Fragment.ComplaintEntryFragment;
import com.solritra.varshil.india2pay.Fragment.ComplaintStatusFragment;
import com.solritra.varshil.india2pay.Fragment.DiscountLedgerFragment;
import com.solritra.varshil.india2pay.Fragment.DiscountMatrixFragment;
import com.solritra.varshil.india2pay.Fragment.LedgerFragment;
import com.solritra.varshil.india2pay.Fragment.MobileFragment;
import com.solritra.varshil.india2pay.Fragment.RechargeHistoryFragment;
import com.solritra.varshil.india2pay.Fragment.RechargeStatusFragment;
import com.solritra.varshil.india2pay.Fragment.RofferReportFragment;
import com.solritra.varshil.india2pay.Fragment.TopupReceiveListFragment;
import com.solritra.varshil.india2pay.Fragment.UtilityReportFragment;

import org.junit.Test;

/**
 * The drawer's reports, each opened from its drawer row after the job that fills it.
 * Retailer rt301's rows: 1 recharge history, 2 recharge status, 3 complaint status, 4 top-up
 * receive list, 5 R-offer report, 6 ledger, 7 utility report, 9 discount ledger.
 */
public class ReportsTest extends MemberScreenTest {

    /**
     * Opens the first home tab and fills the number, then picks the operator by its row text in
     * the list that tapping the operator field opens; the amount and PIN are left for recharge().
     */
    private MobileFragment mobile(String number, String operator) {
        MobileFragment mob = tab(0, MobileFragment.class);
        type(mob, R.id.mobile_prepaid_mobilenum_edttxt, number);
        click(mob, R.id.mobile_operator_edt_txt);
        pick(operator);
        return mob;
    }

    /** A prepaid recharge from the home screen's first tab, as a retailer makes it. */
    private void recharge(MobileFragment mob, String amount) {
        // Uses rt301's SMS PIN 3301; the confirm text must contain the amount, and the success
        // alert must start with the same amount.
        type(mob, R.id.mobile_amount_edttxt, amount);
        type(mob, R.id.mobile_smspin_edttxt, "3301");
        click(mob, R.id.prepaid_recharge_btn);
        confirm("Amount : " + amount);
        alert("Recharge of Rs " + amount);
    }

    /**
     * Reads the newest transaction in the stub state, so it needs at least one recorded; an empty
     * list makes get(-1) throw.
     */
    private String lastTrn() {
        return String.valueOf(state.txns.get(state.txns.size() - 1).id);
    }

    @Test
    public void rechargeHistoryListsTheRecharge() {
        // Signs in as retailer rt301, whose drawer has the row numbers listed above.
        main = signIn("rt301", "rt1234");
        recharge(mobile("9825012345", "AIRTEL/DOCOMO"), "100");
        RechargeHistoryFragment f = drawer(1, RechargeHistoryFragment.class);
        report(f);
        assertShown(lastTrn(), rows(f, R.id.history_recycler_view));
        // The footer sums the listed transactions' amounts, here one recharge of 100 shown as
        // 100.0.
        assertEquals("Total Trn : 100.0", text(f, R.id.totalTrn));
    }

    @Test
    public void rechargeStatusByNumberOrByMobileButNotBoth() {
        main = signIn("rt301", "rt1234");
        recharge(mobile("9825012345", "AIRTEL/DOCOMO"), "100");
        RechargeStatusFragment f = drawer(2, RechargeStatusFragment.class);
        click(f, R.id.submit);
        // With both filter fields empty, submit is refused before any request is sent.
        alert("Please fill any one from Transaction No  OR  Customer Mobile No");
        type(f, R.id.trnNo, lastTrn());
        type(f, R.id.customerid_edttxt, "9825012345");
        click(f, R.id.submit);
        alert("Please fill only one from Transaction No OR Customer Mobile No");

        // Clearing the mobile field leaves only the transaction number, which the screen accepts.
        type(f, R.id.customerid_edttxt, "");
        report(f);
        assertShown("9825012345", rows(f, R.id.history_recycler_view));
        // btnFilter brings the filter fields back so the search can be run a second way.
        click(f, R.id.btnFilter);
        // The transaction number is cleared so only the mobile number is filled this time.
        type(f, R.id.trnNo, "");
        type(f, R.id.customerid_edttxt, "9825012345");
        report(f);
        // Searching by mobile number must show the same transaction id that the number search
        // found.
        assertShown(lastTrn(), rows(f, R.id.history_recycler_view));
    }

    @Test
    public void rofferReportListsTheOfferLookedUpAndItsRecharge() {
        main = signIn("rt301", "rt1234");
        MobileFragment mob = mobile("9825012345", "AIRTEL/DOCOMO");
        // Browsing plans and picking the 99 offer fills the amount, so the R-offer report has a
        // looked-up offer tied to this recharge.
        click(mob, R.id.img_browse_plans);
        pick("Rs 99 talktime");
        recharge(mob, "99");
        RofferReportFragment f = drawer(5, RofferReportFragment.class);
        type(f, R.id.status_filter, "98250");
        click(f, R.id.submit);
        // A 5-digit number is refused; the filter only accepts a 10-digit mobile number.
        alert("Enter 10 digit mobile number");
        type(f, R.id.status_filter, "9825012345");
        report(f);
        // The row shows the amount with two decimals, while the footer total shows it as 99.0.
        assertShown("99.00", rows(f, R.id.history_recycler_view));
        assertEquals("Total Trn : 99.0", text(f, R.id.totalTrn));
    }

    @Test
    public void ledgerShowsTheRechargeDebit() {
        main = signIn("rt301", "rt1234");
        recharge(mobile("9825012345", "AIRTEL/DOCOMO"), "100");
        LedgerFragment f = drawer(6, LedgerFragment.class);
        report(f);
        String shown = rows(f, R.id.ledger_recycler_view);
        assertShown("AIRTEL/DOCOMO 9825012345 (Txn " + lastTrn() + ")", shown);
        // The debit is 97.50 for a recharge of 100, which is 100 less a 2.50 discount.
        assertShown("97.50", shown);
        // The balance after the debit: 2500 opening balance minus 97.50 gives 2402.50.
        assertShown("2402.50", shown);
    }

    @Test
    public void discountLedgerShowsTheDiscountEarned() {
        main = signIn("rt301", "rt1234");
        recharge(mobile("9825012345", "AIRTEL/DOCOMO"), "100");
        DiscountLedgerFragment f = drawer(9, DiscountLedgerFragment.class);
        report(f);
        String shown = rows(f, R.id.ledger_recycler_view);
        assertShown("Discount on Trn " + lastTrn(), shown);
        // The discount earned on this recharge is 2.50, the gap between the amount of 100 and the
        // 97.50 debit.
        assertShown("2.50", shown);
        assertShown("25.75", shown);
    }

    @Test
    public void discountMatrixOfTheChosenPattern() {
        // Signs in as distributor dt201, whose drawer row 9 opens the discount matrix instead of
        // the discount ledger.
        main = signIn("dt201", "dt1234");
        DiscountMatrixFragment f = drawer(9, DiscountMatrixFragment.class);
        click(f, R.id.pattern_filter);
        pick("SD Standard");
        report(f);
        // Under the SD Standard pattern, DISH TV earns 0.30 %.
        assertShown("DISH TV 0.30 %", rows(f, R.id.matrix_recycler_view));
        click(f, R.id.btnFilter);
        // After a report runs, btnFilter must make the filter layout visible again before a new
        // pattern can be picked.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.filter_layout).getVisibility());
        click(f, R.id.pattern_filter);
        pick("DT Standard");
        report(f);
        // The same operator under DT Standard shows 0.75 %, which proves the rows follow the
        // chosen pattern.
        assertShown("DISH TV 0.75 %", rows(f, R.id.matrix_recycler_view));
    }

    @Test
    public void utilityReportListsTheBillPayments() {
        // The payment is recorded straight into the state, so only the report's reading of it is
        // tested here.
        main = signIn("rt301", "rt1234");
        // A bill paid (the utility tab's job, tested with the retailer's screens), as the server records it
        state.addTxn(state.byCode("RT301"), "UBBP", 1240, "13", "100012345678");
        UtilityReportFragment f = drawer(7, UtilityReportFragment.class);
        report(f);
        assertShown("100012345678", rows(f, R.id.history_recycler_view));
    }

    @Test
    public void complaintStatusByIdOrByDateButNotBoth() {
        main = signIn("rt301", "rt1234");
        // Tab 8 raises a complaint first, so the status screen has one to find.
        ComplaintEntryFragment entry = tab(8, ComplaintEntryFragment.class);
        click(entry, R.id.complaint_type_edt_txt);
        pick("Recharge");
        type(entry, R.id.complaint_details, "Recharge not received");
        type(entry, R.id.smspin_edttxt, "3301");
        click(entry, R.id.btn_submit);
        alert("Complaint ID");
        // Reads the CID the stub server assigned, so the test can later search and match by that
        // id.
        String cid = state.list("complaint").get(0).get("CID");

        ComplaintStatusFragment f = drawer(3, ComplaintStatusFragment.class);
        click(f, R.id.submit);
        // Neither the id nor the date is filled, so the screen asks for one of them.
        alert("Please fill any one from Complaint ID  OR Complaint Date");
        type(f, R.id.complaint_id, cid);
        pickToday(f, R.id.date_filter);
        click(f, R.id.submit);
        alert("Please fill only one from Complaint ID  OR Complaint Date");

        // Clearing the date leaves only the complaint id as the filter.
        type(f, R.id.date_filter, "");
        report(f);
        assertShown("Recharge not received", rows(f, R.id.ledger_recycler_view));
        click(f, R.id.btnFilter);
        type(f, R.id.complaint_id, "");
        pickToday(f, R.id.date_filter);
        report(f);
        // Searching by today's date must list the complaint with the same CID.
        assertShown(cid, rows(f, R.id.ledger_recycler_view));
    }

    @Test
    public void topupReceiveListShowsTheTopupReceived() {
        // The distributor tops up RT301 by 500 before the retailer signs in, so the receive list
        // has an accepted row from that distributor.
        distributor();
        topup("RT301", "500");
        main = signIn("rt301", "rt1234");
        TopupReceiveListFragment f = drawer(4, TopupReceiveListFragment.class);
        click(f, R.id.status_filter);
        pick("Accepted");
        report(f);
        assertShown("Shah Distributors", rows(f, R.id.topup_recycler_view));
    }
}
