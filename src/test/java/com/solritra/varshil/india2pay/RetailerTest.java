/*
 * Drives the retailer's home tabs in Robolectric against the stub server's state, and checks the
 * screens and the balances and records the server keeps. Each test starts from the same signed-in
 * home screen set up in home(). Tests open a tab, fill its views, and answer dialogs through
 * helpers that run the main looper forward. Screens this one starts, such as pickers, scanners,
 * the UPI page and the payment SDK, are caught with started() and answered with receiveResult, or
 * built with Robolectric from the caught intent. Most tests end by checking rt.bal, the retailer's
 * balance in the shared state, against 2500 minus the debit, or by reading the records the server
 * saved.
 */
package com.solritra.varshil.india2pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.solritra.varshil.india2pay.Fragment.AePSFragment;
import com.solritra.varshil.india2pay.Fragment.ComplaintEntryFragment;
import com.solritra.varshil.india2pay.Fragment.DTHActivationFragment;
import com.solritra.varshil.india2pay.Fragment.DTHFragment;
import com.solritra.varshil.india2pay.Fragment.KYCUploadFragment;
import com.solritra.varshil.india2pay.Fragment.LiveServiceFragment;
import com.solritra.varshil.india2pay.Fragment.MRoboticFragment;
import com.solritra.varshil.india2pay.Fragment.MobileFragment;
import com.solritra.varshil.india2pay.Fragment.SelfBankFragment;
import com.solritra.varshil.india2pay.Fragment.TopupRequestFragment;
import com.solritra.varshil.india2pay.Fragment.UtilityServiceListFragment;

import in.co.eko.ekopay.EkoPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import stubserver.Member;
import stubserver.State;

/** The retailer's home tabs (member type 3), each opened from the tab strip as a member opens it. */
public class RetailerTest extends MemberScreenTest {
    /**
     * The retailer's record in the stub state; its bal moves as the server debits or credits it.
     */
    private Member rt;
    /**
     * The tab under test; the text and click helpers look views up in it.
     */
    private Fragment page;

    /**
     * Runs before each test, so every test starts signed in with the data-updated alert already
     * closed.
     */
    @Before
    public void home() {
        rt = state.byUser("rt301");
        main = signIn("rt301", "rt1234");
        alert("Data Updated Successfully").dismiss();
    }

    /** Signs in again: the home tabs are built over the operator table the first session filled. */
    private void returning() {
        // The first activity is finished so that the second sign-in runs as a fresh session.
        main.finish();
        main = signIn("rt301", "rt1234");
        alert("Data Updated Successfully").dismiss();
    }

    private static void settle() {
        // Runs queued main-thread work and any posts delayed up to 50 ms, so clicks and listeners
        // take effect before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps row pos of the list in the latest dialog. */
    private static void pick(int listId, int pos) {
        // Only the most recently shown dialog is searched, so the list must be in the dialog
        // opened last.
        ListView lv = ShadowDialog.getLatestDialog().findViewById(listId);
        // Builds the row view and passes it with the position as both position and id, as a real
        // tap on that row would.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        settle();
    }

    /** Picks a spinner row; the two-argument form, as Robolectric's one-argument form also calls the listener itself. */
    private static void select(Spinner s, int pos) {
        s.setSelection(pos, false);
        settle();
    }

    private static View row(RecyclerView rv, int pos) {
        // The list has to be laid out first, or findViewHolderForAdapterPosition returns null and
        // itemView throws.
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Waits for the screen to start the given screen (an action or a class; permission requests aside). */
    private Intent started(String what) {
        // A one-element array lets the lambda set the result, since a lambda cannot assign to a
        // captured local.
        Intent[] found = new Intent[1];
        // Drains every started intent, skipping those that match neither the action nor the class
        // name, such as permission requests, until a match is found.
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; )
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Answers the picker the screen started with one file the member picks. */
    private void pickFile(String name, String type, byte[] bytes) throws IOException {
        // The file is written to the app's files directory so the screen can open it by path.
        File f = new File(main.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        Intent picker = started(FilePickerActivity.class.getName());
        ArrayList<MediaFile> files = new ArrayList<>();
        files.add(new MediaFile(name, f.getPath(), type));
        // Returns the chosen file as the picker's MEDIA_FILES list, as the picker itself does on
        // success.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES, files));
        settle();
    }

    /** The contacts app's picker: one phone entry with the given number. */
    private static void contact(String number) {
        // Registers a provider under the contacts authority, so the screen's query on the returned
        // URI comes here.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(projection);
                // Ignores the URI and selection and returns one row. MatrixCursor rejects a row
                // whose length differs from the projection, so this expects exactly three columns.
                c.addRow(new Object[] {"Mehul", number, null});
                return c;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
        });
    }

    private State.Txn last() {
        return state.txns.get(state.txns.size() - 1);
    }

    @Test
    public void prepaidRechargeFromAPickedContactFindsTheOperatorAndShowsInTheMiniStatement() {
        // Signs in a second time so the operator table is filled, which the operator lookup by
        // number needs.
        returning();
        page = tab(0, MobileFragment.class);
        // Taps the chkOpr view before the contact is picked.
        click(page, R.id.chkOpr);
        // The contacts permission is granted before the tap, so the screen goes straight to the
        // picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(page, R.id.ic_contacts);
        Intent pickContact = started(Intent.ACTION_PICK);
        contact("+91 98250 12345");
        shadowOf(main).receiveResult(pickContact, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The operator is looked up after the number arrives, so the test waits for it; the number
        // is shown without the +91 prefix and spaces.
        waitFor(() -> text(page, R.id.mobile_operator_edt_txt).equals("AIRTEL/DOCOMO"));
        assertEquals("9825012345", text(page, R.id.mobile_prepaid_mobilenum_edttxt));
        assertEquals("GUJARAT", text(page, R.id.mobile_circle_edt_txt));
        type(page, R.id.mobile_amount_edttxt, "200");
        type(page, R.id.mobile_smspin_edttxt, "3301");
        click(page, R.id.prepaid_recharge_btn);
        confirm("Mobile No : 9825012345");
        alert("is Successful").dismiss();
        // A recharge of 200 costs 195 here, 2.5% less: 2500 - 195 = 2305.
        assertEquals(2500 - 195, rt.bal, 0.001);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_orders);
        // The orders tab builds its list after a reply, so the test waits for both the view and
        // its adapter.
        waitFor(() -> main.findViewById(R.id.ministatement_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.ministatement_recycler_view)).getAdapter() != null);
        View first = row(main.findViewById(R.id.ministatement_recycler_view), 0);
        // The mini statement's first row is the newest transaction, the one just made.
        assertEquals("Trn No. : " + last().id, text(first, R.id.trnNo));
        assertEquals("9825012345", text(first, R.id.mobNo));
    }

    @Test
    public void postpaidBillFromTheOperatorList() {
        page = tab(0, MobileFragment.class);
        // Switches to postpaid, so the operator list and the request kind change.
        click(page, R.id.rb_postpaid);
        type(page, R.id.mobile_prepaid_mobilenum_edttxt, "9825012345");
        click(page, R.id.mobile_operator_edt_txt);
        pick(R.id.dialog_operator, 0);
        assertEquals("AIRTEL POSTPAID", text(page, R.id.mobile_operator_edt_txt));
        type(page, R.id.mobile_amount_edttxt, "499");
        type(page, R.id.mobile_smspin_edttxt, "3301");
        click(page, R.id.prepaid_recharge_btn);
        confirm("Operator : AIRTEL POSTPAID");
        alert("Bill Payment of Rs 499.00");
        assertEquals("PPB", last().kind);
        // A bill of 499 is debited as 494.01, 1% or 4.99 less.
        assertEquals(2500 - 494.01, rt.bal, 0.001);
    }

    @Test
    public void rOffersFillTheAmountAndSimplePlansShowForTheCircle() {
        page = tab(0, MobileFragment.class);
        type(page, R.id.mobile_prepaid_mobilenum_edttxt, "9825012345");
        click(page, R.id.mobile_operator_edt_txt);
        pick(R.id.dialog_operator, 0);
        click(page, R.id.img_browse_plans);
        // Waits until the offer list has both rows, since the offers arrive from the server.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operator) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operator)).getCount() == 2);
        pick(R.id.dialog_operator, 1);
        // Picking offer row 1 fills its amount, 99, into the amount field.
        assertEquals("99", text(page, R.id.mobile_amount_edttxt));

        click(page, R.id.mobile_circle_edt_txt);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.product_listview) != null);
        pick(R.id.product_listview, 0);
        assertEquals("Gujarat", text(page, R.id.mobile_circle_edt_txt));
        click(page, R.id.simpleplan);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        // The plans page is loaded as base64 data, so it is decoded with flag 0, Base64.DEFAULT,
        // before the check.
        String html = new String(android.util.Base64.decode(shadowOf((android.webkit.WebView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.webview)).getLastLoadData().data, 0));
        // Passes only if both plan amounts, 100 and 719, appear as table cells.
        assertTrue(html, html.contains("<td>100</td>") && html.contains("<td>719</td>"));
    }

    @Test
    public void dthCustomerInfoFillsTheAmountThenRecharge() {
        page = tab(1, DTHFragment.class);
        click(page, R.id.dth_operator_edt_txt);
        pick(R.id.dialog_operator, 0);
        type(page, R.id.customerid_edttxt, "3012345678");
        click(page, R.id.img_browse_plans);
        // Looking up the customer shows their details and fills the amount from them.
        alert("Customer Name : Rajesh Mehta").dismiss();
        assertEquals("349.00", text(page, R.id.dth_amount_edttxt));
        type(page, R.id.mobile_smspin_edttxt, "3301");
        click(page, R.id.dth_recharge_btn);
        confirm("Amount : 349.00");
        alert("DTH Recharge of Rs 349.00 for 3012345678");
        // 349 is debited as 338.53, 10.47 or 3% less.
        assertEquals(2500 - 338.53, rt.bal, 0.001);
        // The stub's DTH customer row records a balance of 389.00 after the recharge.
        assertEquals("389.00", state.list("dthcust").get(0).get("BAL"));
    }

    @Test
    public void utilityBillFieldsVerifyAndPayment() {
        page = tab(2, UtilityServiceListFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.utility_recycler);
        // Row 1 of the service grid is the operator under test.
        View torrent = row(grid, 1);
        assertEquals("TORRENT POWER", text(torrent, R.id.sectioned_grid_name));
        torrent.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.utility_service_form) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The form's rows hold a label and an input at child 1. Row 0 takes the consumer number,
        // row 1 opens a choice dialog, and row 2 takes the SMS PIN.
        RecyclerView form = sheet.findViewById(R.id.utility_service_form);
        ((EditText) ((ViewGroup) row(form, 0)).getChildAt(1)).setText("100012345678");
        ((ViewGroup) row(form, 1)).getChildAt(1).performClick();
        // Picks the choice's item 1 in the alert the choice row opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((EditText) ((ViewGroup) row(form, 2)).getChildAt(1)).setText("3301");
        sheet.findViewById(R.id.bottomDialog_verify).performClick();
        alert("Customer Name : Mahendra Patel").dismiss();
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        alert("Bill Payment of Rs 1240.00 for 100012345678 (TORRENT POWER)");
        // DATA joins the fields as id|value pairs split by $. The choice sends its value SUR, and
        // the PIN is not part of it.
        assertEquals("1|100012345678$2|SUR", last().extra.get("DATA"));
        // A bill of 1240 is debited as 1237.52, a 2.48 rebate, which is 0.2%.
        assertEquals(2500 - 1237.52, rt.bal, 0.001);
    }

    @Test
    public void anOperatorWhoseOnlyFieldIsAChoiceListsItsOptions() {
        // Removing the first field leaves the choice field first, and its type is set to choice.
        state.list("ubfield").remove(0);
        state.list("ubfield").get(0).put("FLDTYPE", "choice");
        page = tab(2, UtilityServiceListFragment.class);
        row(page.getView().findViewById(R.id.utility_recycler), 1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.utility_service_form) != null);
        ViewGroup city = (ViewGroup) row(ShadowDialog.getLatestDialog().findViewById(R.id.utility_service_form), 0);
        city.getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The choice shows the option's label, Surat, not the SUR value the payment sends.
        assertEquals("Surat", ((TextView) city.getChildAt(1)).getText().toString());
    }

    @Test
    public void dthActivationFromTheListsThroughTheCustomerForm() {
        page = tab(13, DTHActivationFragment.class);
        Spinner box = page.getView().findViewById(R.id.boxType), offer = page.getView().findViewById(R.id.offerPack);
        // The box types arrive from the server; the count of 3 is waited for before picking.
        waitFor(() -> box.getAdapter() != null && box.getCount() == 3);
        select(box, 1);
        select(page.getView().findViewById(R.id.connectionType), 1);
        select(page.getView().findViewById(R.id.languange), 1);
        // The offer packs load only after box, connection type and language are chosen.
        waitFor(() -> offer.getAdapter() != null && offer.getCount() == 2);
        select(offer, 1);
        assertEquals("SD Box + 1 Month Value Pack", text(page, R.id.offer));
        click(page, R.id.one);
        click(page, R.id.btn_next);
        // Robolectric does not launch started activities, so the customer form is built from the
        // caught intent.
        Intent next = started(DTHActivation_customer.class.getName());
        DTHActivation_customer form = Robolectric.buildActivity(DTHActivation_customer.class, next).setup().get();
        String[] fields = {"Kamal", "Shah", "kamal@example.com", "9876543210", "395007", "12 Ring Road", "Surat"};
        int[] ids = {R.id.fname, R.id.lname, R.id.email, R.id.mobile, R.id.pincode, R.id.address, R.id.city};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        select(form.findViewById(R.id.state), 4);
        form.findViewById(R.id.btn_submit).performClick();
        // Waits until the form either finishes or shows its confirmation dialog.
        waitFor(() -> form.isFinishing() || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(done, android.R.id.message).contains("SD Box + 1 Month Value Pack x 1 for Kamal Shah"));
        // Confirming closes the form with RESULT_OK for the screen that started it.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("7", last().extra.get("STID"));
        // The activation costs 1290 from the wallet.
        assertEquals(2500 - 1290, rt.bal, 0.001);
    }

    @Test
    public void aepsStartOpensEkosScreenWithTheServersSession() {
        page = tab(7, AePSFragment.class);
        click(page, R.id.aeps);
        Intent start = started(EkoPayActivity.class.getName());
        // The intent carries the user code and the initiator id from the server's config, as the
        // payment screen needs them.
        assertEquals("20810301", start.getStringExtra("user_code"));
        assertEquals(state.cfg("AEPSIID"), start.getStringExtra("initiator_id"));
        EkoPayActivity eko = Robolectric.buildActivity(EkoPayActivity.class, start).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) eko.findViewById(android.R.id.content)).getChildAt(0);
        // Taps child 1 of the payment activity's content, which returns RESULT_OK.
        content.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eko).getResultCode());
        // The result is handed back to the home activity by hand, since Robolectric does not route
        // it.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, shadowOf(eko).getResultIntent());
        settle();
        // The home activity must still be open after the result comes back.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aepsReportListsTheDaysTransactionsOfAStatus() {
        page = tab(7, AePSFragment.class);
        click(page, R.id.aepsrept);
        // The report opens as a dialog; its filter and list are found there.
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.status_filter).performClick();
        settle();
        // Picks status row 1 from the list the status field opened.
        pick(R.id.dialog_operator, 1);
        report.findViewById(R.id.submit).performClick();
        RecyclerView list = report.findViewById(R.id.topup_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("AE240001", text(row(list, 0), R.id.trn_id));
    }

    private Dialog settlement() {
        // The previous settlement dialog may still be the latest, so the wait is for a new dialog
        // with the amount field.
        Dialog before = ShadowDialog.getLatestDialog();
        click(page, R.id.aepssettlemtnt);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.samount) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aepsSettlementToTheWalletAndToTheFirstBank() {
        page = tab(7, AePSFragment.class);
        Dialog d = settlement();
        // The AePS balance available to settle, read from the server.
        assertEquals("3450.00", text(d, R.id.avamount));
        ((EditText) d.findViewById(R.id.samount)).setText(".");
        // A lone "." is not a number, so it is refused before any confirmation.
        d.findViewById(R.id.btn_submit).performClick();
        alert("Please Enter Valid Settlement Amount").dismiss();
        ((EditText) d.findViewById(R.id.samount)).setText("1000");
        // 1000 to the wallet moves the AePS balance from 3450 to 2450 and the retailer's balance
        // from 2500 to 3500.
        d.findViewById(R.id.btn_submit).performClick();
        confirm("Transfer Amount : 1000.00");
        alert("AePS Settlement of Rs 1000.00 to Wallet is Successful").dismiss();
        assertEquals(3500, rt.bal, 0.001);

        d = settlement();
        assertEquals("2450.00", text(d, R.id.avamount));
        ((ViewGroup) d.findViewById(R.id.rd_wallet).getParent()).getChildAt(1).performClick();
        // Child 1 beside the wallet radio button chooses the bank; bank row 1 fills its account
        // number.
        select(d.findViewById(R.id.bankOption), 1);
        assertEquals("30001234567", text(d, R.id.acno));
        ((EditText) d.findViewById(R.id.samount)).setText("500");
        d.findViewById(R.id.btn_submit).performClick();
        confirm("Bank Name : State Bank of India");
        // 500 to a bank arrives as 495, a 5 charge. The AePS balance drops by the full 500 to
        // 1950, and the wallet stays at 3500.
        alert("AePS Settlement of Rs 495.00 to Bank is Successful");
        assertEquals("1950.00", state.list("aepswallet").get(0).get("BAL"));
        assertEquals(3500, rt.bal, 0.001);
    }

    private static String tlv(String tag, String value) {
        // Writes one tag, then the value's length as two digits, then the value: tlv("01",
        // "shop@okaxis") gives "0111shop@okaxis".
        return tag + String.format("%02d", value.length()) + value;
    }

    /** The gateway's page in UPIActivity, as the screen opened it; its script reports a payment. */
    private UPIActivity.WebviewInterface gateway() {
        // Builds the UPI page from the intent the screen started and returns the JavaScript bridge
        // registered as "Interface".
        UPIActivity upi = Robolectric.buildActivity(UPIActivity.class, started(UPIActivity.class.getName())).setup().get();
        return (UPIActivity.WebviewInterface) shadowOf((android.webkit.WebView) upi.findViewById(R.id.payment_webview)).getJavascriptInterface("Interface");
    }

    @Test
    public void upiPaymentOfAScannedCodeTheGatewayUpdateAndTheReport() {
        page = tab(6, ScanQRBarcodeActivity.class);
        click(page, R.id.btn_scan);
        Intent scan = started(ScanQRBarcodeActivity.SCAN_ACTION);
        // A QR payload: template 26 nests the UPI id and the bank code, with the payee name under
        // 59 and the city under 60.
        String payload = tlv("00", "01") + tlv("26", tlv("00", "upi") + tlv("01", "shop@okaxis") + tlv("02", "UTIB0001"))
                + tlv("59", "Ravi Kirana") + tlv("60", "Surat");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanQRBarcodeActivity.SCAN_RESULT, payload));
        settle();
        assertEquals("Ravi Kirana\nshop@okaxis\nSurat", text(page, R.id.tv_payee));
        type(page, R.id.et_amount, "150");
        click(page, R.id.btn_pay);
        // The test calls the bridge as the gateway page's script would, with a payment reference
        // and a UTR.
        gateway().paymentResponse("PAYREF1", "409912345678");
        alert("Payment of Rs 150.00 is Successful");
        // Paying 150 costs 155, a 5 charge.
        assertEquals(2500 - 155, rt.bal, 0.001);

        click(page, R.id.btn_report);
        waitFor(() -> main.findViewById(R.id.btn_trnreport) != null);
        main.findViewById(R.id.btn_trnreport).performClick();
        RecyclerView report = main.findViewById(R.id.listTrnReport);
        waitFor(() -> report.getAdapter() != null);
        View first = row(report, 0);
        // The report row joins the payee name, bank code and UPI id from the scanned code.
        assertEquals("Ravi Kirana - UTIB0001 - shop@okaxis", text(first, R.id.scanpay_recipient));
        assertEquals("UTR: 409912345678", text(first, R.id.scanpay_utr));
        assertEquals("Success", text(first, R.id.scanpay_status));

        // A report that comes back after the member has gone home is dropped.
        main.findViewById(R.id.btn_trnreport).performClick();
        // Going home right after asking for the report; the test passes once the wait dialog is
        // closed.
        main.findViewById(R.id.action_home).performClick();
        waitFor(() -> !com.norvalia.Constants.pleaseWaitDialog.isShowing());
    }

    @Test
    public void addMoneyThroughTheGateway() {
        // Adds money through the same gateway bridge used for UPI payments.
        page = tab(14, MRoboticFragment.class);
        type(page, R.id.et_amount, "500");
        click(page, R.id.btn_addmoney);
        gateway().paymentResponse("PAYREF2", "409912340000");
        alert("Payment of Rs 500.00 is Successful");
        // 500 added credits the wallet in full: 2500 + 500 = 3000.
        assertEquals(3000, rt.bal, 0.001);
    }

    @Test
    public void complaintEntry() {
        page = tab(8, ComplaintEntryFragment.class);
        click(page, R.id.complaint_type_edt_txt);
        pick(R.id.dialog_operator, 1);
        type(page, R.id.complaint_details, "Recharge of 9825012345 not credited");
        type(page, R.id.smspin_edttxt, "3301");
        click(page, R.id.btn_submit);
        alert("Complaint registered successfully");
        Map<String, String> c = state.list("complaint").get(0);
        // Picking list row 1 stores complaint type 1.
        assertEquals("1", c.get("CTYPE"));
        assertEquals("Recharge of 9825012345 not credited", c.get("CDTL"));
    }

    /** The spinner once its list has come and been drawn. */
    private Spinner loaded(int id, int count) {
        Spinner s = page.getView().findViewById(id);
        // Waits until the list has arrived from the server with the expected row count, then
        // settles so it is drawn.
        waitFor(() -> s.getAdapter() != null && s.getCount() == count);
        settle();
        return s;
    }

    @Test
    public void topupRequestByBankTransferWithAReceipt() throws IOException {
        page = tab(9, TopupRequestFragment.class);
        // Payment option 3 is the bank transfer saved as NEFT, and bank row 1 is State Bank of
        // India; both lists come from the server.
        select(loaded(R.id.paymentOption, 9), 3);
        select(loaded(R.id.bankList, 3), 1);
        click(page, R.id.receipt_upload);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A real 4x4 PNG is written so the upload has a valid image.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        pickFile("receipt.png", "image/png", png.toByteArray());
        assertEquals("receipt.png", text(page, R.id.receipt_upload));
        type(page, R.id.amount, "5000");
        type(page, R.id.remarks, "NEFT UTR 778812");
        click(page, R.id.btn_submit);
        confirm("Topup Amount : 5000");
        alert("Topup Request of Rs 5000.00 sent to Shah Distributors");
        Map<String, String> req = state.list("topupreq").get(0);
        assertEquals("State Bank of India", req.get("BANKNAME"));
        assertEquals("NEFT", req.get("PAYMENTMODE"));
        // The receipt type is taken from the picked file's extension.
        assertEquals("png", req.get("RECEIPTTYPE"));

        select(loaded(R.id.paymentOption, 9), 8);   // the next request, by UPI Transfer, shows the bank list again
        loaded(R.id.bankList, 3);
    }

    @Test
    public void topupRequestPaidThroughAUpiApp() {
        // Registers one activity that handles upi: VIEW intents, so the screen finds a UPI app to
        // offer.
        ComponentName paytm = new ComponentName("net.one97.paytm", "net.one97.paytm.UpiPay");
        IntentFilter upiPay = new IntentFilter(Intent.ACTION_VIEW);
        upiPay.addCategory(Intent.CATEGORY_DEFAULT);
        upiPay.addDataScheme("upi");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(paytm);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(paytm, upiPay);
        page = tab(9, TopupRequestFragment.class);
        select(loaded(R.id.paymentOption, 9), 8);
        select(loaded(R.id.bankList, 3), 1);
        type(page, R.id.amount, "1000");
        type(page, R.id.remarks, "Wallet topup");
        click(page, R.id.btn_submit);
        confirm("Request To : Parent");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.product_listview) != null);
        // Picks the only app in the list the screen offers.
        pick(R.id.product_listview, 0);
        Intent pay = started(Intent.ACTION_VIEW);
        String oid = state.list("topupreq").get(0).get("ORDERID");
        assertEquals("india2pay@hdfcbank", pay.getData().getQueryParameter("pa"));
        // The payment link carries the payee UPI id as pa and the request's order id as tr.
        assertEquals(oid, pay.getData().getQueryParameter("tr"));
        shadowOf(main).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=PTM88&responseCode=00&Status=SUCCESS&ApprovalRefNo=409811223344"));
        alert("Payment received for Order No " + oid);
        // The approval reference from the app's reply is saved as REFNO.
        assertEquals("409811223344", state.list("topupreq").get(0).get("REFNO"));
        assertEquals("PT", state.list("topupreq").get(0).get("UPIAPP"));
    }

    @Test
    public void kycUploadOfAPickedFile() throws IOException {
        page = tab(10, KYCUploadFragment.class);
        // Document type 2 is the PAN card, as the success alert names it.
        select(page.getView().findViewById(R.id.kyc_doctype), 2);
        click(page, R.id.kyc_file);
        pickFile("pan.pdf", "application/pdf", "%PDF-1.4 PAN card".getBytes());
        click(page, R.id.btn_upload);
        alert("PAN Card (pan.pdf) is uploaded");
        // The upload size is the picked file's length in bytes: "%PDF-1.4 PAN card" is 17
        // characters.
        assertEquals("17", state.list("kyc").get(0).get("SIZE"));
    }

    @Test
    public void liveServiceListsEachOperatorsStatus() {
        page = tab(12, LiveServiceFragment.class);
        ListView list = page.getView().findViewById(R.id.list_liveservice);
        waitFor(() -> list.getAdapter() != null);
        // One row per operator in the state, each shown as name : status.
        assertEquals(state.list("operator").size(), list.getCount());
        assertEquals("AIRTEL/DOCOMO : Up", list.getItemAtPosition(0));
        assertEquals("SUN DIRECT : Down", list.getItemAtPosition(10));
    }

    @Test
    public void selfBankAddListAndEdit() {
        page = tab(11, SelfBankFragment.class);
        android.widget.AutoCompleteTextView bank = page.getView().findViewById(R.id.selectbank);
        waitFor(() -> bank.getAdapter() != null);
        bank.setText("HDFC");
        // Typing filters the bank suggestions down to one.
        waitFor(() -> bank.getAdapter().getCount() == 1);
        // The listener is called directly with position 0, as tapping the only suggestion would.
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("HDFC Bank", bank.getText().toString());
        type(page, R.id.branch, "Ring Road, Surat");
        type(page, R.id.acno, "50100011122233");
        type(page, R.id.acname, "Anil Kumar");
        type(page, R.id.ifsc, "HDFC0001234");
        type(page, R.id.accounttype, "Current");
        click(page, R.id.btn_submit);
        alert("Bank Details Added Successfully").dismiss();

        click(page, R.id.selfbankllist);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.topup_request_list_recyler) != null);
        RecyclerView saved = ShadowDialog.getLatestDialog().findViewById(R.id.topup_request_list_recyler);
        // The saved list holds one bank already in the state plus the one just added.
        assertEquals(2, saved.getAdapter().getItemCount());
        // Tapping a saved bank loads it into the form, so the next submit updates it instead of
        // adding.
        row(saved, 1).performClick();
        assertEquals("50100011122233", text(page, R.id.acno));
        type(page, R.id.branch, "Adajan, Surat");
        click(page, R.id.btn_submit);
        alert("Bank Details Updated Successfully");
        assertEquals(2, state.list("selfbank").size());
        assertEquals("Adajan, Surat", state.list("selfbank").get(1).get("BRNM"));
        // The update keeps two rows and changes only the saved bank's branch.
        assertEquals("2", state.list("selfbank").get(1).get("BANKID"));
    }

    @Test
    public void aSavedSelfBankFillsTheFormWhenNoBankListCame() {
        state.list("bank").clear();
        page = tab(11, SelfBankFragment.class);
        // An empty bank list is reported once the screen opens.
        alert("No Bank Found").dismiss();
        click(page, R.id.selfbankllist);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.topup_request_list_recyler) != null);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.topup_request_list_recyler), 0).performClick();
        // The saved list still fills the form from its first row without the bank list.
        assertEquals("32145678901", text(page, R.id.acno));
    }

    @Test
    public void rechargeChecksTheNumberTheAmountAndTheSmsPinFirst() {
        page = tab(0, MobileFragment.class);
        EditText number = page.getView().findViewById(R.id.mobile_prepaid_mobilenum_edttxt);
        number.setText("5825012345");
        click(page, R.id.prepaid_recharge_btn);
        // A number starting with 5 is refused on the field itself before anything else is checked.
        assertEquals("Please Enter valid mobile number", number.getError().toString());
        number.setText("9825012345");
        click(page, R.id.mobile_operator_edt_txt);
        pick(R.id.dialog_operator, 0);
        click(page, R.id.prepaid_recharge_btn);
        assertEquals("Please Enter amount", ((EditText) page.getView().findViewById(R.id.mobile_amount_edttxt)).getError().toString());
        type(page, R.id.mobile_amount_edttxt, "100");
        type(page, R.id.mobile_smspin_edttxt, "3310");
        click(page, R.id.prepaid_recharge_btn);
        // 3310 is not rt301's PIN 3301, so the field shows an error.
        assertEquals("SMS Pin is wrong", ((EditText) page.getView().findViewById(R.id.mobile_smspin_edttxt)).getError().toString());
        // No check passed, so nothing reached the server.
        assertTrue(state.txns.isEmpty());
    }
}
