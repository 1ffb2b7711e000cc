/*
 * Signs in as a seeded member and opens each account screen from the bottom bar or the drawer,
 * then checks both what the screen shows and what reached the server: profile edit, wallet redeem,
 * orders with a complaint, notifications, support contact, click-to-call, and changes of password,
 * mobile and SMS PIN. Helpers from MemberScreenTest sign in, open a bottom-bar item or a drawer
 * entry by index, and wait for alerts. The state field holds the server's data, and several tests
 * seed it before signing in so the screen fetches what was seeded. In the SMS PIN test the order
 * matters: the PIN is changed first, and the change-mobile screen is checked against the new PIN
 * afterwards.
 */
package com.solritra.varshil.india2pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Beans.StateData;
import com.solritra.varshil.india2pay.Fragment.ChangeMobileFragment;
import com.solritra.varshil.india2pay.Fragment.ChangePasswordFragment;
import com.solritra.varshil.india2pay.Fragment.ChangeSMSPinFragment;
import com.solritra.varshil.india2pay.Fragment.MinistatementFragment;
import com.solritra.varshil.india2pay.Fragment.NotificationFragment;
import com.solritra.varshil.india2pay.Fragment.ProfileFragment;
import com.solritra.varshil.india2pay.Fragment.SupportFragment;
import com.solritra.varshil.india2pay.Fragment.WalletFragment;
import com.solritra.varshil.india2pay.PushNotification.MessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Member;
import stubserver.State;

/** My account: each screen reached from the bottom bar or the drawer, as a member reaches it. */
public class AccountTest extends MemberScreenTest {

    @Test
    public void profileLoadsTheStatesPreselectsTheMembersAndSavesTheEdit() {
        main = signIn("rt301", "rt1234");
        ProfileFragment f = bottom(R.id.action_profile, ProfileFragment.class);
        Spinner states = f.getView().findViewById(R.id.state);
        // The spinner's adapter is set only once the state list has arrived.
        waitFor(() -> states.getAdapter() != null);
        assertEquals(state.list("state").size(), states.getAdapter().getCount());
        // The member's own state is selected on load rather than the first entry.
        assertEquals(7, ((StateData) states.getSelectedItem()).getStateID());
        assertEquals("Anil", text(f, R.id.first_name));

        type(f, R.id.first_name, "Sunil");
        type(f, R.id.firm_address, "5 Ring Road");
        // The ID at position 7 is read back so that the check does not rest on how positions map
        // to state IDs.
        states.setSelection(7);
        int chosen = ((StateData) states.getSelectedItem()).getStateID();
        click(f, R.id.edit_btn);
        alert("Profile updated");
        Member m = state.byUser("rt301");
        assertEquals("Sunil", m.fname);
        assertEquals("5 Ring Road", m.add);
        assertEquals(chosen, m.stid);
    }

    @Test
    public void walletShowsTheBalancesAndRedeemsOnlyWithinTheDiscount() {
        main = signIn("dt201", "dt1234");     // a DMR member: BALANCE comes as "main|dmr"
        WalletFragment f = bottom(R.id.action_wallet, WalletFragment.class);
        // The discount comes with the wallet reply, so it is awaited before the balances are read.
        waitFor(() -> text(f, R.id.tvDiscount).contains("120.50"));
        assertEquals("Balance : 20000.00", text(f, R.id.tvMainBal));
        // The "main|dmr" BALANCE value is split into the main and DMR figures.
        assertEquals("DMR Balance : 5000.00", text(f, R.id.tvDMRBal));
        assertEquals("OS : 1500.00", text(f, R.id.tvMainOS));

        click(f, R.id.redeem_linear);
        type(f, R.id.inpu_redem_edt, "150");
        click(f, R.id.redem_btn);
        // 150 is over the 120.50 discount and is refused.
        alert("Amount not more than 120.5");
        type(f, R.id.inpu_redem_edt, "100");
        click(f, R.id.redem_btn);
        alert("redeemed");
        Member m = state.byUser("dt201");
        // Redeeming 100 moves it from the discount to the balance: 20000 + 100 = 20100 and 120.50
        // − 100 = 20.50.
        assertEquals(20100, m.bal, 0.001);
        assertEquals(20.50, m.disc, 0.001);
    }

    @Test
    public void ordersListTheMembersTransactionsAndAComplaintOnARowReachesTheServer() {
        Member m = state.byUser("rt301");
        // Three transactions are seeded: a failed one and a later one for rt301, with one for
        // rt303 between them.
        state.addTxn(m, "MRCH", 149, "3", "9876500001").status = "Failed";
        state.addTxn(state.byUser("rt303"), "MRCH", 99, "2", "9876500003");
        State.Txn t = state.addTxn(m, "MRCH", 199, "1", "9876500002");
        main = signIn("rt301", "rt1234");
        MinistatementFragment f = bottom(R.id.action_orders, MinistatementFragment.class);
        RecyclerView rows = f.getView().findViewById(R.id.ministatement_recycler_view);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Only rt301's two transactions are listed, and the failed one is still among them.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Position 0 holds the transaction added last.
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Trn No. : " + t.id, text(newest, R.id.trnNo));
        assertEquals("9876500002", text(newest, R.id.mobNo));

        newest.findViewById(R.id.cmplnt_image).performClick();
        // The complaint dialog is a DialogFragment added under the tag "dialog".
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        // A rotation brings the dialog back with its transaction.
        main = mainController.recreate().get();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(String.valueOf(t.id), ((android.widget.TextView) dialog.getDialog().findViewById(R.id.trnno)).getText().toString());
        Spinner remarks = dialog.getDialog().findViewById(R.id.number_spinner);
        remarks.setSelection(3);
        // The remark is set by the spinner's listener after the selection, so it is awaited before
        // submitting.
        waitFor(() -> !((CustomComplaintDialog) dialog).remarks.isEmpty());
        dialog.getDialog().findViewById(R.id.btnSubmit).performClick();
        List<Map<String, String>> complaints = state.list("complaint");
        waitFor(() -> !complaints.isEmpty() && ShadowToast.getLatestToast() != null);
        // The complaint detail joins the chosen remark and the transaction number, and the toast
        // shows the complaint ID the server assigned.
        assertEquals("Wrong Sub ID Recharge Trn No.: " + t.id, complaints.get(0).get("CDTL"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(complaints.get(0).get("CID")));
    }

    @Test
    public void notificationsListTheServersTexts() {
        main = signIn("rt301", "rt1234");
        // Drawer entry 14 opens the notifications.
        NotificationFragment f = drawer(14, NotificationFragment.class);
        ListView list = f.getView().findViewById(R.id.list_notification);
        waitFor(() -> list.getAdapter() != null);
        List<Map<String, String>> sent = state.list("notification");
        assertEquals(sent.size(), list.getAdapter().getCount());
        // The items are the TEXT values, in the server's order.
        assertEquals(sent.get(2).get("TEXT"), list.getAdapter().getItem(2));
    }

    @Test
    public void supportShowsTheLoginsContact() {
        main = signIn("rt301", "rt1234");
        SupportFragment f = drawer(17, SupportFragment.class);
        assertEquals(state.cfg("CUNO"), text(f, R.id.contact_no));
        assertEquals(state.cfg("CUEMAIL"), text(f, R.id.contact_email));
    }

    @Test
    public void clickToCallAsksThenRequests() {
        main = signIn("rt301", "rt1234");
        drawer(16);
        AlertDialog ask = alert("Do you want our executive to call you");
        // Nothing is requested until the call prompt is accepted.
        assertTrue(state.list("ctc").isEmpty());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert("Your call request is registered");
        assertEquals(1, state.list("ctc").size());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheConfirmationThenTheNewOneSignsIn() {
        main = signIn("rt301", "rt1234");
        ChangePasswordFragment f = drawer(11, ChangePasswordFragment.class);
        type(f, R.id.old_password, "rt9999");
        type(f, R.id.new_password, "rt5678");
        type(f, R.id.confirm_password, "rt5678");
        type(f, R.id.smspin_edttxt, "3301");
        click(f, R.id.btn_submit);
        // A wrong old password is refused.
        alert("Enter Correct Old Password");
        type(f, R.id.old_password, "rt1234");
        type(f, R.id.confirm_password, "rt5679");
        click(f, R.id.btn_submit);
        // Differing new and confirm passwords are refused.
        alert("New and Confirm Password Must Be Same");
        type(f, R.id.confirm_password, "rt5678");
        click(f, R.id.btn_submit);
        alert("Password changed");

        // Signing in with the new password confirms that the change reached the server.
        signIn("rt301", "rt5678");
    }

    @Test
    public void changeMobileRejectsAShortNumber() {
        main = signIn("rt301", "rt1234");
        ChangeMobileFragment f = drawer(12, ChangeMobileFragment.class);
        type(f, R.id.old_mob_no, "9000000301");
        type(f, R.id.new_mob_no, "900000039");
        type(f, R.id.smspin_edttxt, "3301");
        click(f, R.id.btn_submit);
        // A nine-digit number fails the length check, and the server keeps the old mobile.
        alert("Enter 10 Digit New Mobile No");
        assertEquals("9000000301", state.byUser("rt301").mobile);
    }

    @Test
    public void changeSmsPinChecksTheOldPinThenTheScreensCheckTheNewOne() {
        main = signIn("rt301", "rt1234");
        ChangeSMSPinFragment pins = drawer(13, ChangeSMSPinFragment.class);
        type(pins, R.id.old_smspin, "3399");
        type(pins, R.id.new_smspin, "4401");
        click(pins, R.id.btn_submit);
        // The old PIN is checked before the change is made.
        alert("Enter Correct SMSPin");
        type(pins, R.id.old_smspin, "3301");
        click(pins, R.id.btn_submit);
        alert("SMSPin changed");
        assertEquals("4401", state.byUser("rt301").pin);
        Robolectric.setupService(MessagingService.class).onNewToken("token-9");   // sends the session's PIN
        // The wait ends once the server has stored the new token for this member.
        waitFor(() -> "token-9".equals(state.byUser("rt301").devId));

        ChangeMobileFragment mobile = drawer(12, ChangeMobileFragment.class);   // change mobile asks for the SMS PIN
        type(mobile, R.id.old_mob_no, "9000000301");
        type(mobile, R.id.new_mob_no, "9000000399");
        EditText pin = mobile.getView().findViewById(R.id.smspin_edttxt);
        pin.setText("3301");
        click(mobile, R.id.btn_submit);
        // The old PIN is now refused as an error on the field itself rather than in an alert.
        assertEquals("SMSPin is wrong", String.valueOf(pin.getError()));
        pin.setText("4401");
        click(mobile, R.id.btn_submit);
        alert("Mobile No changed");
        // The new PIN passes, and the mobile changes on the server.
        assertEquals("9000000399", state.byUser("rt301").mobile);
    }
}
