/*
 * Exercises the NPP send screen from sender lookup through enrolment, Aadhaar fingerprint eKYC,
 * adding and verifying a recipient, transfer and delete, as a retailer reaches it from the
 * money_transfer2 tab. open builds NPPMTSend from the intent the tab starts, and most tests then
 * log a sender in and act on the rows and bottom sheets the screen opens. The tests read, and
 * sometimes edit, the server's customer and recipient tables through the inherited state field, so
 * a record changed before open is what the screen later fetches. capture plays the fingerprint
 * device's side of the RD service exchange, answering the INFO request before the CAPTURE one, and
 * pid builds the XML the capture returns.
 */
package com.solritra.nppmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.Beans.ResponseString;
import com.solritra.MoneyTransferTest;
import com.solritra.varshil.india2pay.Fragment.NPPMTransferFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

public class NppTest extends MoneyTransferTest {
    private NPPMTSend screen;

    /** The money_transfer2 tab as a retailer selects it; its page's Send Money opens NPPMTSend. */
    private void open() {
        NPPMTransferFragment tab = tab(3, NPPMTransferFragment.class);
        waitFor(() -> tab.getView().findViewById(R.id.send_money) != null);
        click(tab, R.id.send_money);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The target class is checked before the activity is built, since the tab could start
        // another screen.
        assertEquals(NPPMTSend.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(NPPMTSend.class, intent).setup().get();
    }

    /**
     * Robolectric's paused main looper does not run posted work by itself, so idling it for 100 ms
     * lets posted callbacks, such as a Spinner's item-selected listener, run before the test reads
     * their effect.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Map<String, String> sender(String cm) {
        // This is a linear scan of the customer table by mobile number, and it returns null when
        // no row matches, which makes the callers' get calls throw.
        for (Map<String, String> c : state.list("nppcustomer")) if (c.get("CM").equals(cm)) return c;
        return null;
    }

    private void loginRavi() {
        open();
        login(screen, "9812345601");
    }

    @Test
    public void senderLoginListsTheRecipients() {
        open();
        // A five-digit number is refused and the mobile input stays visible for another try.
        submit(screen, "98123");
        alert("Invalid Sender Mobile No.");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.senderInputLayout).getVisibility());

        login(screen, "9812345601");
        assertEquals("Ravi Mehta", text(screen, R.id.sender_name));
        assertEquals("25000.00", text(screen, R.id.sender_limit));
        assertEquals(2, recipients(screen).getAdapter().getItemCount());
        assertEquals("Arjun Mehta - 9812345612", text(row(recipients(screen), 1), R.id.recepient_name));
        // After a login the input layout is hidden and the sender details are shown.
        assertEquals(View.GONE, screen.findViewById(R.id.senderInputLayout).getVisibility());
    }

    @Test
    public void unregisteredSenderEnrolsWithTheOtp() {
        open();
        submit(screen, "9812345602");
        // An unknown number asks whether to register, and confirming opens the register sheet with
        // the number already filled in.
        confirm("not registered");
        Dialog reg = sheet(R.id.bottomDialog_register);
        assertEquals("9812345602", text(reg, R.id.SenderMob));
        // The state spinner fills from the server's state list, so its count is awaited before the
        // form is submitted.
        waitFor(() -> ((Spinner) reg.findViewById(R.id.senderState)).getCount() == state.list("state").size());
        type(reg, R.id.SenderFName, "Nisha");
        type(reg, R.id.SenderLName, "Patel");
        type(reg, R.id.SenderAddr3, "Adajan");
        reg.findViewById(R.id.bottomDialog_register).performClick();

        Dialog otp = sheet(R.id.resendDBOTPTxt);
        // The test never picked a state, so the stored Gujarat comes from the spinner's default
        // selection being sent with the registration.
        assertEquals("Gujarat", sender("9812345602").get("STATE"));
        submitOtp(otp, "000000");
        alert("Invalid OTP");
        // The wrong code failed without closing the sheet, and the real code finishes enrolment
        // and shows the new sender with no recipients.
        submitOtp(otp, lastOtp("9812345602"));
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Nisha Patel", text(screen, R.id.sender_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void unverifiedSenderVerifiesOnTheMainScreenAfterAResend() {
        // This marks the registered record enrolled and gives it a name without setting VER, so
        // the lookup reports the sender as not verified.
        sender("9812345602").putAll(Map.of("ENR", "1", "FNAME", "Nisha", "LNAME", "Patel"));
        open();
        submit(screen, "9812345602");
        alert("not verified");
        // Reaching the not-verified state sends one SMS by itself and the resend sends a second,
        // and the code from the later one is typed into the main screen's own OTP field rather
        // than a sheet.
        waitFor(() -> state.sms.size() == 1);
        screen.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> state.sms.size() == 2);
        ((EditText) screen.findViewById(R.id.senderOTP)).setText(lastOtp("9812345602"));
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("1", sender("9812345602").get("VER"));
    }

    /**
     * Only errCode and errInfo vary, and the device and data blocks stay fixed.
     */
    private static String pid(String errCode, String errInfo) {
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"1\" fType=\"2\" qScore=\"80\"/>"
                + "<DeviceInfo dpId=\"MORPHO.SMART\" rdsId=\"SCL.MORPHO.001\" mi=\"MSO1300E3\"/><Data type=\"X\">ZmluZ2Vy</Data></PidData>";
    }

    /** Answers the RD service's INFO intent, then its CAPTURE intent with the PID XML, as the device does. */
    private void capture(Dialog kyc, String pidXml) {
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        // The INFO request arrives wrapped in another intent under EXTRA_INTENT, so its action is
        // read from the inner intent.
        ShadowActivity.IntentForResult info = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.INFO", ((Intent) info.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"MORPHO.SMART\"><additional_info><Param name=\"srno\" value=\"4711\"/></additional_info></DeviceInfo>")
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Morpho\"/>"));
        // The CAPTURE request is started only after the INFO result comes back, and its
        // PID_OPTIONS must carry the srno param from DEVICE_INFO as a CustOpts entry.
        ShadowActivity.IntentForResult cap = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", cap.intent.getAction());
        assertTrue(cap.intent.getStringExtra("PID_OPTIONS").contains("<CustOpts><Param name=\"srno\" value=\"4711\"/></CustOpts>"));
        shadowOf(screen).receiveResult(cap.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pidXml));
    }

    @Test
    public void newSenderEkycWithFingerprintOpensTheRegistration() {
        open();
        submit(screen, "9812345699");
        Dialog kyc = sheet(R.id.ll_capture_finger);
        // A number with no record opens the eKYC sheet with the mobile already filled in.
        assertEquals("9812345699", text(kyc, R.id.edt_cus_no));
        type(kyc, R.id.edt_aadhaarcard_no, "123412341234");
        ((Spinner) kyc.findViewById(R.id.npp_serviceOption)).setSelection(1);
        // This lets the service-option selection's listener run before the capture starts.
        settle();

        capture(kyc, pid("730", "Capture timed out"));
        // A failed capture shows its errInfo and leaves no usable fingerprint, so the submit that
        // follows is refused.
        alert("Capture timed out");
        kyc.findViewById(R.id.submitBtn).performClick();
        alert("Invalid Fingerprint Data");

        capture(kyc, pid("0", "Success"));
        // An errCode of 0 marks the capture done, and submit then stores KYC and the Aadhaar
        // number on the server and moves on to registration.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());
        kyc.findViewById(R.id.submitBtn).performClick();
        Dialog reg = sheet(R.id.bottomDialog_register);
        assertEquals("9812345699", text(reg, R.id.SenderMob));
        assertEquals("1", sender("9812345699").get("KYC"));
        assertEquals("123412341234", sender("9812345699").get("ADRNO"));
    }

    @Test
    public void addedRecipientIsVerifiedWithTheSenderOtp() {
        loginRavi();
        // Add beneficiary starts NPPAddRecipient for a result, and its intent is kept so the
        // result can be handed back later.
        shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        NPPAddRecipient adding = Robolectric.buildActivity(NPPAddRecipient.class, add.intent).setup().get();
        Spinner banks = adding.findViewById(R.id.bankSpinner);
        waitFor(() -> banks.getCount() == state.list("bank").size());
        // The bank is picked by its label so the test does not depend on its position in the
        // spinner.
        for (int i = 0; i < banks.getCount(); i++) if (banks.getItemAtPosition(i).equals("State Bank of India")) banks.setSelection(i);
        settle();
        // Choosing a bank fills in that bank's default IFSC, which the test then overwrites with
        // another branch code.
        assertEquals("SBIN0000001", text(adding, R.id.ifsc));
        ((EditText) adding.findViewById(R.id.acno)).setText("30098765432");
        ((EditText) adding.findViewById(R.id.ifsc)).setText("SBIN0005678");
        adding.findViewById(R.id.btnVerify).performClick();
        alert("Account verified");
        assertEquals("Prakash Joshi", text(adding, R.id.rec_name));
        // The account check is charged to the member, and the balance reads 2497 after it.
        assertEquals(2497.0, me.bal, 0.001);
        adding.findViewById(R.id.btnSubmit).performClick();
        // Submit saves the recipient unverified and asks for it to be verified with the OTP, and
        // accepting closes the add screen with RESULT_OK.
        confirm("Verify it with the OTP");
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        assertTrue(adding.isFinishing());

        // The two activities were built separately, so the result is delivered by hand, and the
        // send screen then reloads and lists three rows.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> recipients(screen).getAdapter().getItemCount() == 3);
        View pending = row(recipients(screen), 2);
        // A new recipient's row hides Send until the recipient is verified.
        assertEquals(View.GONE, pending.findViewById(R.id.sendButton).getVisibility());
        int sent = state.sms.size();
        pending.findViewById(R.id.verifyButton).performClick();
        Dialog otp = sheet(R.id.resendDBOTPTxt);
        // Verifying sends the OTP to the sender's number.
        waitFor(() -> state.sms.size() == sent + 1);
        submitOtp(otp, lastOtp("9812345601"));
        alert("Beneficiary Added Successfully");
        assertEquals(View.VISIBLE, row(recipients(screen), 2).findViewById(R.id.sendButton).getVisibility());
    }

    @Test
    public void transferAsksTheChargeAndTheOtpThenDebits() {
        loginRavi();
        row(recipients(screen), 0).findViewById(R.id.sendButton).performClick();
        Dialog send = sheet(R.id.bottomDialog_send);
        type(send, R.id.send_amount, "1000");
        type(send, R.id.smsPin, "9999");
        send.findViewById(R.id.bottomDialog_send).performClick();
        // A wrong SMS PIN is refused on the send sheet before any charge is shown.
        alert("Kindly Check SMS Pin");
        type(send, R.id.smsPin, me.pin);
        send.findViewById(R.id.bottomDialog_send).performClick();

        Dialog conf = sheet(R.id.txt_resendotp);
        // The confirmation sheet states the charge, and an OTP has already gone to the sender.
        assertTrue(text(conf, R.id.txt_msg).contains("Charge : 10.00"));
        String first = lastOtp("9812345601");
        // Resending replaces the code, so the first code is refused below and nothing is debited.
        conf.findViewById(R.id.txt_resendotp).performClick();
        alert("OTP sent");
        type(conf, R.id.et_otp, first);
        conf.findViewById(R.id.btnSubmit).performClick();
        alert("Invalid OTP");
        assertEquals(2500.0, me.bal, 0.001);

        // The send sheet is still open, so pressing send again opens a fresh confirmation with a
        // new OTP.
        send.findViewById(R.id.bottomDialog_send).performClick();
        Dialog again = sheet(R.id.txt_resendotp);
        type(again, R.id.et_otp, lastOtp("9812345601"));
        again.findViewById(R.id.btnSubmit).performClick();
        alert("Transaction Successful");
        // 2500 less the 1000 sent and the 10 charge gives 1490, while the limit falls by the
        // amount alone, from the 25000 shown at login to 24000.
        assertEquals(1490.0, me.bal, 0.001);
        assertEquals("1490.00", ResponseString.getBal());
        assertEquals("24000.00", text(screen, R.id.sender_limit));
        assertEquals("NPP", state.txns.get(state.txns.size() - 1).kind);
    }

    @Test
    public void deleteAsksTheSenderOtp() {
        loginRavi();
        row(recipients(screen), 0).findViewById(R.id.deleteButton).performClick();
        // The prompt names the recipient on row 0.
        confirm("Are you sure you want to delete Sunita Mehta");
        Dialog otp = sheet(R.id.resendDBOTPTxt);
        submitOtp(otp, "000000");
        alert("Invalid OTP");
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        // The resend link is disabled once a new OTP is out, so the wait ends when the resend has
        // gone through.
        waitFor(() -> !otp.findViewById(R.id.resendDBOTPTxt).isEnabled());
        submitOtp(otp, lastOtp("9812345601"));
        alert("Beneficiary Deleted Successfully");
        assertEquals(1, recipients(screen).getAdapter().getItemCount());
        assertEquals("Arjun Mehta - 9812345612", text(row(recipients(screen), 0), R.id.recepient_name));
        // Only the remaining recipient is left in the server table.
        assertEquals(1, state.list("npprecipient").size());
    }
}
