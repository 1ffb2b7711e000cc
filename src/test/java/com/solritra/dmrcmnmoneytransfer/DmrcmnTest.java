/*
 * Drives the DMR send screen through two tabs of the signed-in main screen, checking that the
 * chosen tab decides how the sender, the transfer and the delete are handled. open fetches a tab
 * fragment, follows the intent its Send Money starts and builds the send activity, and every later
 * step works on that activity through the screen field. loginAs and deleteRow wrap the sender
 * search and a row delete with its confirmation. Results are checked both in the views and in the
 * server records held in the inherited state field, such as the transaction list and the recipient
 * table.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.norvalia.Beans.ResponseString;
import com.solritra.MoneyTransferTest;
import com.solritra.varshil.india2pay.Fragment.DMRCMFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class DmrcmnTest extends MoneyTransferTest {
    private DMRCMNMTSend screen;

    /**
     * The tab as a retailer selects it (HomeFragment's tab listener sets SPTP); the page
     * DMRCMFragment makes opens DMRCMNMTSend with its Send Money.
     */
    private void open(int index, String pageName) {
        DMRCMFragment tab = tab(index, DMRCMFragment.class);
        // The button is awaited before the title is read, because the fragment's view is not
        // filled at once.
        waitFor(() -> tab.getView().findViewById(R.id.send_money) != null);
        assertEquals(pageName, text(tab, R.id.page_title));
        click(tab, R.id.send_money);
        // The tab only starts the activity, and Robolectric records that intent instead of
        // launching it, so the test builds DMRCMNMTSend from the same intent to keep whatever
        // extras the tab set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(DMRCMNMTSend.class, intent).setup().get();
        assertEquals(pageName, screen.getTitle().toString());
    }

    private void loginAs(String cm, int recipients) {
        submit(screen, cm);
        // The recipient list arrives after the sender lookup returns, so the adapter count is
        // awaited rather than read at once.
        waitFor(() -> recipients(screen).getAdapter().getItemCount() == recipients);
    }

    private void deleteRow(int pos) {
        row(recipients(screen), pos).findViewById(R.id.deleteButton).performClick();
        // The delete goes ahead only after this confirmation is answered.
        confirm("Are you sure");
    }

    @Test
    public void sendMoneyOnTheMoneyTransferAndPayoutTabs() {
        // The tab's SPTP reaches the server: 9812345801 is a payout sender only, a transfer books DMR or PAYOUT.
        open(4, "Money Transfer");
        submit(screen, "9812345801");
        alert("not registered for this service");
        loginAs("9812345701", 2);
        assertEquals("Meena Shah - 9812345701", text(screen, R.id.sender_name));
        // Row 1 is the second recipient, whose summary line the send sheet must show.
        row(recipients(screen), 1).findViewById(R.id.sendButton).performClick();
        Dialog send = sheet(R.id.bottomDialog_send);
        assertEquals("Pooja Shah - State Bank of India - 30022223333", text(send, R.id.summary_recepient_name));
        type(send, R.id.send_amount, "500");
        type(send, R.id.smsPin, me.pin);
        send.findViewById(R.id.bottomDialog_send).performClick();
        alert("Transaction Successful");
        assertEquals(1990.0, me.bal, 0.001);
        assertEquals("DMR", state.txns.get(state.txns.size() - 1).kind);

        open(5, "Payout");
        loginAs("9812345801", 2);
        row(recipients(screen), 0).findViewById(R.id.sendButton).performClick();
        send = sheet(R.id.bottomDialog_send);
        type(send, R.id.send_amount, "30000");
        type(send, R.id.smsPin, me.pin);
        send.findViewById(R.id.bottomDialog_send).performClick();
        // 30000 is refused without a debit and the same sheet stays open, so only the amount is
        // retyped and the PIN typed earlier is reused.
        alert("exceeds the sender's remaining limit");
        type(send, R.id.send_amount, "1500");
        send.findViewById(R.id.bottomDialog_send).performClick();
        alert("Transaction Successful");
        // The payout debit is 1515, the 1500 sent plus 15 more, so the balance goes from 1990 to
        // 475, and the app's cached balance must show the same figure.
        assertEquals(1990.0 - 1515, me.bal, 0.001);
        assertEquals("475.00", ResponseString.getBal());
        assertEquals("PAYOUT", state.txns.get(state.txns.size() - 1).kind);
        // The sender's remaining limit shown on the screen is updated after the payout.
        assertEquals("23500.00", text(screen, R.id.sender_limit));
    }

    @Test
    public void deleteNeedsAnOtpOnMoneyTransferAndNoneOnPayout() {
        open(4, "Money Transfer");
        loginAs("9812345701", 2);
        deleteRow(0);
        // On the Money Transfer tab the delete opens an OTP sheet, and a wrong code is refused
        // while the sheet stays open for another try.
        Dialog otp = sheet(R.id.resendOTPTxt);
        submitOtp(otp, "000000");
        alert("Invalid OTP");
        // Counting the SMS before the resend lets the wait look for exactly one new message, and
        // lastOtp then gives the code the sender was last sent.
        int sent = state.sms.size();
        otp.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> state.sms.size() == sent + 1);
        submitOtp(otp, lastOtp("9812345701"));
        alert("Beneficiary Deleted Successfully");
        assertEquals(1, recipients(screen).getAdapter().getItemCount());
        assertEquals("Pooja Shah - 9812345712", text(row(recipients(screen), 0), R.id.recepient_name));

        open(5, "Payout");
        loginAs("9812345801", 2);
        // Taking the last recipient out of the server table makes the delete of row 1 fail with
        // Invalid Beneficiary, which shows the payout delete is checked on the server, and the row
        // is put back before the retry.
        Map<String, String> gone = state.list("dmrrecipient").remove(state.list("dmrrecipient").size() - 1);
        // Payout deletes need no OTP, so the confirmation alone sends the request.
        deleteRow(1);
        alert("Invalid Beneficiary");
        state.list("dmrrecipient").add(gone);
        deleteRow(1);
        alert("Beneficiary Deleted Successfully");
        assertEquals(1, recipients(screen).getAdapter().getItemCount());
        deleteRow(0);
        alert("Beneficiary Deleted Successfully");
        // Once the last row goes the list empties and the no-recipient view shows, and one entry
        // remains in the server table.
        waitFor(() -> recipients(screen).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
        assertEquals(1, state.list("dmrrecipient").size());
    }
}
