/*
 * Runs the NTD send screen started directly rather than through a tab: sender login, enrolment,
 * OTP checks for a sender and for a recipient, adding a recipient after an account check, a send
 * with its charge, and a delete. Each test starts a fresh NTDMTSend and drives it with the helpers
 * inherited from MoneyTransferTest. Replies are read from message, sheet and otp, and server
 * records from the state field.
 */
package com.solritra.ntdmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Beans.ResponseString;
import com.solritra.MoneyTransferTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NtdTest extends MoneyTransferTest {

    @Test
    public void customerLoginListsTheRecipients() {
        NTDMTSend a = start(NTDMTSend.class);
        // Submitting with an empty mobile is refused with this message.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kindly Provide Sender Mobile No.", message());

        login(a, "9800000001");
        assertEquals("Ravi Mehta", text(a, R.id.sender_name));
        assertEquals("25000.00", text(a, R.id.sender_limit));
        RecyclerView list = recipients(a);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.sendButton).getVisibility());
        // Row 0 can be sent to at once, while row 1 is a pending recipient that shows Verify
        // instead.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.verifyButton).getVisibility());
    }

    @Test
    public void aMemberWhosePasswordHasMarkupLogsASenderIn() {
        // The password holds & and <, characters with meaning in markup, and both the sign-in and
        // the sender login have to succeed with it.
        me.pwd = "rt&<1234";
        main = signIn(me.user, me.pwd);
        login(start(NTDMTSend.class), "9800000001");
    }

    @Test
    public void anUnverifiedSenderConfirmsTheOtpSentToIt() {
        NTDMTSend a = start(NTDMTSend.class);
        submit(a, "9800000002");
        // otp gives null until the server has sent a code to the number, and the resend link is
        // disabled while its wait runs, so both are awaited before typing.
        waitFor(() -> otp("9800000002") != null && !a.findViewById(R.id.resendOTPTxt).isEnabled());

        ((TextView) a.findViewById(R.id.senderOTP)).setText("000000");
        a.findViewById(R.id.btnSubmit).performClick();
        // The wrong code is refused and the screen waits for another.
        waitFor(() -> message().equals("Invalid OTP"));

        ((TextView) a.findViewById(R.id.senderOTP)).setText(otp("9800000002"));
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Sunita Rao", text(a, R.id.sender_name));
    }

    @Test
    public void aNewSenderEnrolsWithItsOtp() {
        NTDMTSend a = start(NTDMTSend.class);
        register(a, "9811111111", "Meena", "Joshi", "Surat", "395001");
        // register fills in and submits the enrolment, and the OTP sheet it leads to takes the
        // code sent to the new number.
        submitOtp(sheet(), otp("9811111111"));
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Meena Joshi", text(a, R.id.sender_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void aRecipientIsAddedAfterItsAccountIsVerified() {
        NTDMTSend a = start(NTDMTSend.class);
        login(a, "9800000003");
        // This sender starts with no recipients.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nofound).getVisibility());
        shadowOf(a).clickMenuItem(R.id.action_add_beneficiary);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        NTDAddRecipient add = Robolectric.buildActivity(NTDAddRecipient.class, intent).setup().get();
        pickBank(add, 1);
        // Picking the bank at position 1 fills in its default IFSC.
        assertEquals("HDFC0000001", text(add, R.id.ifsc));

        ((TextView) add.findViewById(R.id.acno)).setText("50100098765");
        add.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> text(add, R.id.rec_name).equals("NEHA SHARMA"));
        // The account check is charged to the member, and the balance reads 2497 after it.
        assertEquals(2497.0, me.bal, 0.001);

        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> otp("9800000003") != null && sheet() != null);
        submitOtp(sheet(), otp("9800000003"));
        // The recipient is saved once the sender's OTP is accepted, and the add screen returns
        // RESULT_OK.
        confirm("Beneficiary added successfully");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The result is delivered by hand, and on receiving it the screen shows the list in place
        // of the no-recipient view.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> a.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.nofound).getVisibility());
        RecyclerView list = recipients(a);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPendingRecipientIsVerifiedFromItsRow() {
        NTDMTSend a = start(NTDMTSend.class);
        login(a, "9800000001");
        RecyclerView list = recipients(a);
        row(list, 1).findViewById(R.id.verifyButton).performClick();
        waitFor(() -> otp("9800000001") != null && !sheet().findViewById(R.id.resendOTPTxt).isEnabled());
        submitOtp(sheet(), otp("9800000001"));
        confirm("Beneficiary Added Successfully");
        // Accepting the OTP turns the row into one that can be sent to.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.sendButton).getVisibility());
    }

    @Test
    public void sendingMoneyShowsTheChargeThenDebitsTheBalanceAndLimit() {
        NTDMTSend a = start(NTDMTSend.class);
        login(a, "9800000001");
        row(recipients(a), 0).findViewById(R.id.sendButton).performClick();
        Dialog send = sheet();
        type(send, R.id.send_amount, "500");
        type(send, R.id.smsPin, "0000");
        send.findViewById(R.id.bottomDialog_send).performClick();
        // A wrong PIN is refused before any charge is asked.
        assertEquals("Kindly Check SMS Pin", message());

        type(send, R.id.smsPin, me.pin);
        send.findViewById(R.id.bottomDialog_send).performClick();
        confirm("Charge : 10.00");
        // The limit changes only after the send completes, so it is awaited: 25000 less the 500
        // sent gives 24500.
        waitFor(() -> text(a, R.id.sender_limit).equals("24500.00"));
        assertEquals("1990.00", ResponseString.getBal());
        assertEquals(1990.0, me.bal, 0.001);
    }

    @Test
    public void aRecipientIsDeletedWithItsOtp() {
        NTDMTSend a = start(NTDMTSend.class);
        login(a, "9800000001");
        RecyclerView list = recipients(a);
        row(list, 0).findViewById(R.id.deleteButton).performClick();
        // Row 0 is Kavita Mehta, and the OTP is sent once the delete is confirmed.
        confirm("Are you sure you want to delete Kavita Mehta?");
        waitFor(() -> otp("9800000001") != null && sheet() != null);
        submitOtp(sheet(), "000000");
        waitFor(() -> message().equals("Invalid OTP"));

        submitOtp(sheet(), otp("9800000001"));
        waitFor(() -> message().equals("Beneficiary Deleted Successfully"));
        assertEquals(1, list.getAdapter().getItemCount());
        // The other recipient moves up to row 0.
        assertEquals("Mohan Lal - 9810000002", text(row(list, 0), R.id.recepient_name));
    }
}
