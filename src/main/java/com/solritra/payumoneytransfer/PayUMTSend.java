/*
 * Runs a money-transfer screen that looks up a sender by mobile number, registers or OTP-verifies
 * unknown senders, lists their beneficiaries, quotes a charge and submits a transfer. Every server
 * call follows one path: sRequestClass or inline string building makes an MRREQ body,
 * basePage.soapRequestdata wraps it with the stored login id and password, AndroidNetworking posts
 * it, and GetJSON pulls out the MRRESP object, whose STCODE 0 is the success branch. The fields
 * stage, OTPType, selectedRecp, deleteRecpNo, RecpArrayList and the location strings carry state
 * between these asynchronous callbacks. CustomerLogin must succeed before a beneficiary can be
 * selected, and GetTransactionCharge must confirm before FinalPayUMTSend runs.
 */
package com.solritra.payumoneytransfer;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.StateData;
import com.norvalia.Constants;
import com.norvalia.SPStateAdapter;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.location.LocationRequest;
import com.solritra.payumoneytransfer.Beans.PayURecepientDetailGeSe;
import com.solritra.payumoneytransfer.Interface.onSendListener;
import com.solritra.payumoneytransfer.adapter.PayURecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the location-aware activity base so it can request a single location reading before
 * transfers, and implements onSendListener, whose selectRecepient, verifyRecepient and
 * deleteRecepient callbacks feed the shared beneficiary state held in the fields below.
 */
public class PayUMTSend extends EasyLocationAppCompatActivity implements onSendListener {

    /**
     * Progress of the submit button: 0 means no sender is loaded, 1 is set after a successful
     * CustomerLogin, and 2 after the server answers STCODE 3 and an OTP must be typed; errors
     * inside CustomerLogin put it back to 0.
     */
    private int stage = 0;
    /**
     * Used here only to show success and error dialogs; the SOAP envelope and the progress dialog
     * come from basePage and the static BasePage methods instead.
     */
    private PayUBasePage nBasePage;
    private String TAG = PayUMTSend.class.getSimpleName();
    /**
     * Wraps each MRREQ body into the SOAP request through soapRequestdata, adding the action name
     * and the login id and password read from ResponseString.
     */
    private BasePage basePage;
    /**
     * Read for the sender mobile and for the IMPS, NEFT and location switches that gate sending;
     * CustomerLogin writes the sender details into it after a successful lookup.
     */
    private PayUSessionManager session;
    private EditText editSenderMobile, editSenderOTP, bd_db_sendOTP, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity, bd_sendMob, bd_amount, bd_smspin;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, txtSenderResendOTP, summaryRecpName, summaryRecpAcNo, bd_db_txtResendOTP;
    private LoadingButton btnSubmit;
    private LinearLayout senderInputLayout, senderDetailLayout;
    /**
     * Beneficiaries of the current sender, filled from the RECP or STMSG parts of responses; the
     * adapter is given this list and selectRecepient indexes into it by position, so both must see
     * the same order.
     */
    private ArrayList<PayURecepientDetailGeSe> RecpArrayList;
    /**
     * States from GetStateList, appended in response order; the registration spinner's positions
     * match these indices, which is how the register handler finds the chosen state name.
     */
    private ArrayList<StateData> stateArray;
    /**
     * Inflated once in onCreate and reused each time a bottom dialog is built: customView for
     * sending money, registrationCustomView for sender registration, otpCustomView for both the
     * customer OTP and the beneficiary-deletion OTP.
     */
    private View customView, registrationCustomView, otpCustomView;
    /**
     * The bottom dialogs are rebuilt on each show, and these fields keep the latest one so button
     * handlers can dismiss it; each stays null until its first build.
     */
    private BottomDialog bdRegistration, btmOTPDialog, bottomDialog;
    private Spinner bd_sendState;
    private RadioButton rb_neft, rb_imps;
    /**
     * Names parallel to stateArray, rebuilt from the latest state response.
     */
    private String[] strState;
    /**
     * Charge text from the last successful charge quote, shown in the confirmation dialog and set
     * back to empty when a quote fails.
     */
    private String TrnCharge = "";
    /**
     * Colour index handed to the adapter on each pull-to-refresh; the refresh handler keeps the
     * value passed between 1 and 5.
     */
    private int color_2 = 0;
    /**
     * Keeps every options menu item hidden until a sender has logged in; CustomerLogin sets it to
     * false and invalidates the menu so onCreateOptionsMenu runs again.
     */
    private boolean isHideMenu = true;
    private PayURecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Beneficiary chosen in selectRecepient; GetTransactionCharge and FinalPayUMTSend read its
     * number and details, and cancelling the send dialog sets it back to null.
     */
    private PayURecepientDetailGeSe selectedRecp;
    /**
     * Latitude, longitude and accuracy as text from onLocationReceived; they stay empty until a
     * reading arrives, which FinalPayUMTSend checks when location is required. deleteRecpNo holds
     * the beneficiary number awaiting a deletion OTP.
     */
    private String longitude = "", latitude = "", accuracy = "", deleteRecpNo;
    /**
     * Built once in onCreate and reused for every requestSingleLocationFix call made after login
     * or after a permission or provider problem.
     */
    private EasyLocationRequest easyLocationRequest;
    private Calendar cal;
    private static int birthYear, birthMonth, birthDay;
    /**
     * Chooses what the shared OTP dialog submits and resends: 1 verifies a newly registered
     * customer, 2 is set for a beneficiary deletion, and 0 clears it; every value other than 1
     * takes the deletion branch in both handlers.
     */
    private int OTPType = 0;
    String otp;


    /**
     * Binds the main views, starts the asynchronous state-list load, prepares the location request
     * and inflates the three dialog views with their listeners. The dialog views are inflated once
     * here, so the EditText and RadioButton fields read by the handlers and by selectRecepient
     * exist before any dialog is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_mt_sendmoney);
        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        session = new PayUSessionManager(PayUMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new PayUBasePage();
        stateArray = new ArrayList<>();
        // Fired before registrationCustomView is inflated below; the library delivers its response
        // through a later main-thread callback, after onCreate returns, so bd_sendState and
        // bd_sendAddress3 are bound by the time the handler fills them.
        GetStateList();
        // High-accuracy request that waits at most 6000 ms for batched updates; the builder below
        // adds a 3000 ms fall-back-to-last-location time and the texts of the permission and
        // settings dialogs.
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(6000);
        easyLocationRequest = new EasyLocationRequestBuilder()
                .setLocationRequest(locationRequest)
                .setFallBackToLastLocationTime(3000)
                .setLocationPermissionDialogTitle(getString(R.string.location_permission_dialog_title))
                .setLocationPermissionDialogMessage("For The Transaction This Permission Needed")
                .setLocationPermissionDialogNegativeButtonText("Cancel")
                .setLocationPermissionDialogPositiveButtonText("Go")
                .setLocationSettingsDialogTitle(getString(R.string.location_services_off))
                .setLocationSettingsDialogMessage(getString(R.string.open_location_settings))
                .build();


        // An empty mobile field only shows an error. With text present the loading animation
        // starts, then stage 0 looks the sender up and stage 2 sends the typed OTP for
        // verification; the button's success, failure or reset state is set later by the network
        // callbacks.
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSenderMob = editSenderMobile.getText().toString();
                // Start the loading animation when the user tap the button
                if (!strSenderMob.isEmpty() && !strSenderMob.equals("")) {
                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {
                        String genPwd;
                        // An empty OTP field is rejected locally and the button set to failed,
                        // without sending any request.
                        if (editSenderOTP.getText().toString().length() != 0) {
                            // The verification body carries a request code, the mobile from the
                            // main field and the typed OTP, and is wrapped under the
                            // PYU_VerifyCustomer action.
                            String nTDDetail = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                            genPwd = basePage.soapRequestdata(nTDDetail, "PYU_VerifyCustomer"
                                    , ResponseString.getLoginId(), ResponseString.getLoginPassword());
                            // Posted as a SOAP 1.2 body with content type application/soap+xml and
                            // high priority; the request tag reuses the action name.
                            AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(genPwd.getBytes())
                                    .setTag("PYU_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    // The button shows success and is reset 2000 ms
                                                    // later as soon as any non-empty response arrives,
                                                    // before STCODE is even read.
                                                    BasePage.closeProgressDialog();
                                                    btnSubmit.loadingSuccessful();
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    // GetJSON returns null for a body without braces;
                                                    // the getJSONObject call on null then throws into
                                                    // the catch below, which shows the common error.
                                                    JSONObject json = GetJSON(response);
                                                    JSONObject MRRESP = json.getJSONObject("MRRESP");
                                                    int intStatusCode = MRRESP.getInt("STCODE");
                                                    // On STCODE 0 the OTP input and resend link are
                                                    // hidden and CustomerLogin runs again, which sets
                                                    // stage to 1 if the server now answers 0 for this
                                                    // mobile.
                                                    if (intStatusCode == 0) {
                                                        nBasePage.showSuccessDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // An error code of 0 means the library got no HTTP
                                            // status, so only the detail is logged; with a status
                                            // code the code and body are logged as well.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            // A network failure marks the button failed but leaves
                                            // stage at 2, so pressing submit again resends the
                                            // same OTP.
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        } else {
                            nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        }
                    }
                } else {
                    // No request and no loading animation when the mobile field is empty; the
                    // stage is unchanged.
                    nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Mobile No.");
                }
            }
        });


        // Resends the customer OTP for the number in the main field; since the OTP dialog view is
        // not on screen here, ResendOTP writes any returned OTP into editSenderOTP.
        txtSenderResendOTP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String chkPwd1 = basePage.soapRequestdata(sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString()), "PYU_ResendCOTP",
                        ResponseString.getLoginId(), ResponseString.getLoginPassword());
                ResendOTP(chkPwd1, "PYU_ResendCOTP");
            }
        });


        // Send-money dialog view: amount, SMS pin, IMPS or NEFT choice and the selected
        // beneficiary summary; a failure while binding only logs and shows the common error.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.payu_send_detail_custom_view, null);
            Button bd_cancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button bd_send = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);
            bd_send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses when both the NEFT and IMPS switches in the session are 0, the same
                    // test selectRecepient makes before opening this dialog.
                    if (session.getInt(PayUSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(PayUSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Temporary Services Not Available");
                    } else {

                        CharSequence amt = bd_amount.getText().toString();
                        CharSequence smsPin = bd_smspin.getText().toString();
                        if (amt.length() > 0) {
                            // The SMS pin is compared locally with the value held in
                            // ResponseString; only a match leads to the charge request, and the
                            // pin itself is not sent.
                            if (smsPin.equals(ResponseString.getSmspwd())) {
                                // IMPS checked maps to mode 1, anything else to 2;
                                // GetTransactionCharge labels 1 as IMPS and any other value as
                                // NEFT, and FinalPayUMTSend passes the same code on.
                                int TrnMode = rb_imps.isChecked() == true ? 1 : 2;
                                GetTransactionCharge(amt.toString(), TrnMode);
                            } else {
                                nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Check SMS Pin");
                            }
                        } else {
                            nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Enter Amount");
                        }
                    }
                }
            });
            bd_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the selection and form and restores IMPS as checked, so the next
                    // selectRecepient opens a blank send form.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }


        // Registration dialog view; its address, city and pincode fields are prefilled from values
        // held in ResponseString, and the state spinner is bound to stateArray.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.payu_registration_custom_layout, null);
            Button bd_cancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bd_register = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);
            // This adapter wraps the same stateArray list object, but GetStateList sets a fresh
            // adapter again once the state response arrives.
            SPStateAdapter adapter = new SPStateAdapter(this, R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);
            // Selects the first state whose ID equals ResponseString.getStateID and copies its
            // name into the third address line; with stateArray still empty at this point the loop
            // does nothing.
            boolean boolStateFound = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    boolStateFound = true;
                }
                if (boolStateFound)
                    break;
            }

            // Both first address lines and the city take the firm city value, and the pincode
            // comes from ResponseString too; the user can overwrite any of them.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());
            // Checks fields in a fixed order and stops at the first problem, showing one message
            // and focusing that field; for example a 9-character mobile fails the length test
            // before the name fields are looked at.
            bd_register.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String strSenderMob = bd_sendMob.getText().toString();
                    final String strSenderFName = bd_sendFName.getText().toString();
                    final String strSenderLName = bd_sendLName.getText().toString();
                    final String strSenderAddr1 = bd_sendAddress1.getText().toString();
                    final String strSenderAddr2 = bd_sendAddress2.getText().toString();
                    final String strSenderAddr3 = bd_sendAddress3.getText().toString();
                    final String strSenderPin = bd_sendPincode.getText().toString();
                    final String strSenderCity = bd_sendCity.getText().toString();
                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSenderFName.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (strSenderLName.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (strSenderAddr1.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (strSenderAddr2.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (strSenderAddr3.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (strSenderPin.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (strSenderCity.isEmpty()) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {
                        // The state sent is the name at the spinner position in stateArray, not
                        // the text typed into the third address line.
                        String nTDDetail = sRequestClass.getNTDRegDetail("NCENR", strSenderMob.toString(), strSenderFName.toString(), strSenderLName.toString()
                                , strSenderAddr1.toString(), strSenderAddr2.toString(), strSenderAddr3.toString(), strSenderPin.toString(), strSenderCity.toString()
                                , stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                        String genPwd = basePage.soapRequestdata(nTDDetail, "PYU_CustomerEnroll"
                                , ResponseString.getLoginId(), ResponseString.getLoginPassword());
                        // This progress dialog is closed once STCODE has been read, in the catch,
                        // or in onError.
                        BasePage.showProgressDialog(PayUMTSend.this);
                        AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(genPwd.getBytes())
                                .setTag("PYU_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                JSONObject json = GetJSON(response);
                                                Log.d(TAG, json + "");
                                                JSONObject MRRESP = json.getJSONObject("MRRESP");
                                                int intStatusCode = MRRESP.getInt("STCODE");
                                                BasePage.closeProgressDialog();
                                                if (intStatusCode == 0) {
                                                    // The presence of OTPREQ decides whether an OTP step
                                                    // can follow: value 1 opens the OTP dialog in
                                                    // customer-verification mode, any other value shows
                                                    // a success dialog whose OK button runs
                                                    // CustomerLogin.
                                                    boolean isOTPReq = false;
                                                    int needOTP = 0;
                                                    if (MRRESP.has("OTPREQ")) {
                                                        isOTPReq = true;
                                                        needOTP = MRRESP.getInt("OTPREQ");
                                                        OTPType = 1;
                                                    }

                                                    if (isOTPReq) {
                                                        // The registered number is copied into the main
                                                        // mobile field because the OTP submit and resend
                                                        // handlers read it from there when OTPType is 1.
                                                        editSenderMobile.setText(strSenderMob);
                                                        bd_sendMob.setText("");
                                                        // The registration dialog closes before the OTP
                                                        // dialog opens, and bd_sendMob is emptied so a later
                                                        // registration starts without the old number.
                                                        bdRegistration.dismiss();

                                                        if (needOTP == 1) {
                                                            OTPType = 1;
                                                            btmOTPDialog = new BottomDialog.Builder(PayUMTSend.this)
                                                                    .setTitle("Add Customer OTP")
                                                                    .setIcon(R.drawable.icon)
                                                                    .setCancelable(false)
                                                                    .setCustomView(otpCustomView)
                                                                    .build();
                                                            btmOTPDialog.show();
                                                        } else {
                                                            OTPType = 0;
                                                            new AwesomeSuccessDialog(PayUMTSend.this)
                                                                    .setTitle(R.string.app_name)
                                                                    .setMessage(MRRESP.getString("STMSG"))
                                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                    .setCancelable(false)
                                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                    .setPositiveButtonTextColor(R.color.white)
                                                                    .setPositiveButtonClick(new Closure() {
                                                                        // OK starts the loading animation and logs the new
                                                                        // sender in with the registered number.
                                                                        @Override
                                                                        public void exec() {
                                                                            btnSubmit.startLoading();
                                                                            editSenderMobile.setText(strSenderMob);
                                                                            CustomerLogin(strSenderMob.toString());
                                                                        }
                                                                    })
                                                                    .show();
                                                        }
                                                    }
                                                    else {
                                                        // Without OTPREQ the registration dialog stays open
                                                        // until OK is pressed; then it is dismissed and the
                                                        // new sender is logged in.
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(PayUMTSend.this)
                                                                .setTitle(R.string.app_name)
                                                                .setMessage(MRRESP.getString("STMSG"))
                                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        btnSubmit.startLoading();
                                                                        editSenderMobile.setText(strSenderMob);
                                                                        bdRegistration.dismiss();
                                                                        CustomerLogin(strSenderMob.toString());
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                } else {
                                                    // A non-zero STCODE leaves the registration dialog
                                                    // open with all entries kept for correction.
                                                    nBasePage.showErrorDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // Clears the whole form, including the prefilled address, city and pincode, moves the
            // spinner back to its first entry and resets OTPType to 0.
            bd_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_sendMob.setText("");
                    bd_sendFName.setText("");
                    bd_sendLName.setText("");
                    bd_sendAddress1.setText("");
                    bd_sendAddress2.setText("");
                    bd_sendAddress3.setText("");
                    bd_sendPincode.setText("");
                    bd_sendCity.setText("");
                    bd_sendState.setSelection(0);
                    bdRegistration.dismiss();

                    OTPType = 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // OTP dialog view shared by customer verification and beneficiary deletion; OTPType, set
        // before the dialog is shown, decides which request its buttons send.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.payu_db_otp_custom_layout, null);
            Button otp_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button otp_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendDBOTPTxt);

            // Re-enables the resend link, which a successful resend disables, so the next opening
            // of the dialog allows another resend.
            otp_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            otp_submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String OTP = bd_db_sendOTP.getText().toString();
                    // An empty OTP only shows a message; no request is sent and the dialog stays
                    // open.
                    if (!OTP.isEmpty() && !OTP.equals("")) {
                        String chkPwd1 = "";
                        String tagName = "";
                        // OTPType 1 verifies the customer with the mobile from the main field; any
                        // other value submits the deletion OTP for deleteRecpNo with the sender
                        // mobile from the session.
                        if (OTPType == 1) {
                            chkPwd1 = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), OTP);
                            tagName = "PYU_VerifyCustomer";
                        } else {
                            chkPwd1 = sRequestClass.getNTDDetail("NSDBOTP", session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, OTP);
                            tagName = "PYU_SubmitDBOTP";
                        }
                        String finalReq = basePage.soapRequestdata(chkPwd1, tagName, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                        BasePage.showProgressDialog(PayUMTSend.this);
                        AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(finalReq.getBytes())
                                .setTag(tagName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                JSONObject json = GetJSON(response);
                                                Log.d(TAG, json + "");
                                                JSONObject MRRESP = json.getJSONObject("MRRESP");
                                                int intStatusCode = MRRESP.getInt("STCODE");
                                                // On success the dialog is dismissed first; a
                                                // customer verification then reloads the sender,
                                                // while a deletion replaces RecpArrayList with the
                                                // list returned in STMSG.
                                                if (intStatusCode == 0) {
                                                    btmOTPDialog.dismiss();
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        // The list is cleared before parsing because the
                                                        // response carries the full remaining list; STMSG is
                                                        // either an array of beneficiaries or one object,
                                                        // and an object without RNO adds nothing.
                                                        RecpArrayList.clear();
                                                        Object RECP = MRRESP.get("STMSG");
                                                        if (RECP instanceof JSONArray) {
                                                            JSONArray rArray = MRRESP.getJSONArray("STMSG");
                                                            for (int i = 0; i < rArray.length(); i++) {
                                                                JSONObject rObj = rArray.getJSONObject(i);
                                                                PayURecepientDetailGeSe pRecp = new PayURecepientDetailGeSe();
                                                                pRecp.setRecepientNo(rObj.getString("RNO"));
                                                                pRecp.setRecepientId(rObj.getString("RID"));
                                                                pRecp.setRecepientName(rObj.getString("RNM"));
                                                                pRecp.setRecepientMob(rObj.getString("RMNO"));
                                                                pRecp.setRecepientBank(rObj.getString("RBNM"));
                                                                pRecp.setRecepientIFSC(rObj.getString("RIFSC"));
                                                                pRecp.setRecepientAcNo(rObj.getString("RACNO"));
                                                                pRecp.setAPIStatus(rObj.getInt("ASTATUS"));
                                                                RecpArrayList.add(pRecp);
                                                            }
                                                        } else if (RECP instanceof JSONObject) {
                                                            JSONObject rObj = MRRESP.getJSONObject("STMSG");
                                                            if (rObj.has("RNO")) {
                                                                PayURecepientDetailGeSe pRecp = new PayURecepientDetailGeSe();
                                                                pRecp.setRecepientNo(rObj.getString("RNO"));
                                                                pRecp.setRecepientId(rObj.getString("RID"));
                                                                pRecp.setRecepientName(rObj.getString("RNM"));
                                                                pRecp.setRecepientMob(rObj.getString("RMNO"));
                                                                pRecp.setRecepientBank(rObj.getString("RBNM"));
                                                                pRecp.setRecepientIFSC(rObj.getString("RIFSC"));
                                                                pRecp.setRecepientAcNo(rObj.getString("RACNO"));
                                                                pRecp.setAPIStatus(rObj.getInt("ASTATUS"));
                                                                RecpArrayList.add(pRecp);
                                                            }
                                                        }

                                                        // The OTP field is emptied so a later deletion does
                                                        // not start with this code.
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(PayUMTSend.this, "Beneficiary Deleted Successfully");

                                                        // With beneficiaries left the adapter is refilled
                                                        // from RecpArrayList; an empty result hides the list
                                                        // and shows the no-recipient text instead.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });

                    } else {
                        nBasePage.showErrorDialog(PayUMTSend.this, "Kindly Enter OTP");
                    }
                }
            });

            // Resend follows the same OTPType split as submit; the progress dialog opened here is
            // closed inside ResendOTP's callbacks.
            bd_db_txtResendOTP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chkPwd1;
                    String tagName;
                    BasePage.showProgressDialog(PayUMTSend.this);
                    if (OTPType == 1) {
                        chkPwd1 = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                        tagName = "PYU_ResendCOTP";
                    } else {
                        chkPwd1 = sRequestClass.getNTDBenDelete("NRDBOTP", session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        tagName = "PYU_ResendDBOTP";
                    }
                    String finalReq = basePage.soapRequestdata(chkPwd1, tagName, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    ResendOTP(finalReq, tagName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts an already wrapped resend request under the given tag. On STCODE 0 it disables the
     * dialog's resend link and enables the main one; for any parsed status it writes the OTP
     * returned in the response, or empty text, into one OTP field and shows STMSG in a toast.
     */
    private void ResendOTP(String finalReq, String tagName) {
        try {
            AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(finalReq.getBytes())
                    .setTag(tagName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty response body leaves the progress dialog open and shows
                            // nothing.
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject json = GetJSON(response);
                                    JSONObject MRRESP = json.getJSONObject("MRRESP");
                                    int intStatusCode = MRRESP.getInt("STCODE");
                                    if (intStatusCode == 0) {
                                        // The dialog's resend link is disabled after each accepted
                                        // resend until the dialog's cancel button enables it
                                        // again.
                                        if (bd_db_txtResendOTP != null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    (otpCustomView != null && otpCustomView.isShown() ? bd_db_sendOTP : editSenderOTP).setText(MRRESP.has("OTP") ? MRRESP.getString("OTP") : "");
                                    Toast.makeText(PayUMTSend.this, MRRESP.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up the sender and branches on STCODE: 0 loads details and beneficiaries and switches
     * to the detail layout, 2 offers registration, 3 asks for an OTP, and anything else shows the
     * message. It appends to RecpArrayList without clearing it, which is why onActivityResult
     * clears the list before calling it again.
     */
    private void CustomerLogin(final String strSenderMob) {
        String chkPwd = sRequestClass.getNTDCustLogin("NCSL", strSenderMob);
        String chkPwd1 = basePage.soapRequestdata(chkPwd, "PYU_CustomerLogin", ResponseString.getLoginId(), ResponseString.getLoginPassword());
        AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(chkPwd1.getBytes())
                .setTag("PYU_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject json = GetJSON(response);
                                Log.d(TAG, json + "");
                                JSONObject MRRESP = json.getJSONObject("MRRESP");
                                int intStatusCode = MRRESP.getInt("STCODE");
                                if (intStatusCode == 0) {
                                    // Success shows the button's success state for 2000 ms and
                                    // moves stage to 1 before the details are parsed.
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    stage = 1;
                                    // Hides the soft keyboard from whichever view has focus; with
                                    // no focused view there is no keyboard token to use.
                                    View view = PayUMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    JSONObject s1Msg = MRRESP.getJSONObject("STMSG");

                                    // Stores the sender number, mobile, name, limit, a value named
                                    // RVC and the IMPS, NEFT and LOCATION integers in the session;
                                    // a missing key throws into the catch, which sets stage back
                                    // to 0.
                                    session.setSenderDetail(s1Msg.getInt("CNO")
                                            , s1Msg.getString("CMNO")
                                            , s1Msg.getString("CNM")
                                            , s1Msg.getString("LIMIT")
                                            , s1Msg.getString("RVC")
                                            , s1Msg.getInt("IMPS"), s1Msg.getInt("NEFT")
                                            , s1Msg.getInt("LOCATION"));

                                    txtSenderName.setText(s1Msg.getString("CNM"));
                                    txtSenderMob.setText(s1Msg.getString("CMNO"));
                                    txtSenderLimit.setText(s1Msg.getString("LIMIT"));

                                    // RECP may be missing, a JSON array or a single object;
                                    // without RECP the list, the adapter and the no-recipient text
                                    // are left as they were.
                                    if (s1Msg.has("RECP")) {
                                        Object RECP = s1Msg.get("RECP");
                                        if (RECP instanceof JSONArray) {
                                            JSONArray rArray = s1Msg.getJSONArray("RECP");
                                            for (int i = 0; i < rArray.length(); i++) {
                                                JSONObject rObj = rArray.getJSONObject(i);
                                                PayURecepientDetailGeSe pRecp = new PayURecepientDetailGeSe();
                                                pRecp.setRecepientNo(rObj.getString("RNO"));
                                                pRecp.setRecepientId(rObj.getString("RID"));
                                                pRecp.setRecepientName(rObj.getString("RNM"));
                                                pRecp.setRecepientMob(rObj.getString("RMNO"));
                                                pRecp.setRecepientBank(rObj.getString("RBNM"));
                                                pRecp.setRecepientIFSC(rObj.getString("RIFSC"));
                                                pRecp.setRecepientAcNo(rObj.getString("RACNO"));
                                                pRecp.setAPIStatus(rObj.getInt("ASTATUS"));
                                                RecpArrayList.add(pRecp);
                                            }
                                        } else if (RECP instanceof JSONObject) {
                                            JSONObject rObj = s1Msg.getJSONObject("RECP");
                                            PayURecepientDetailGeSe pRecp = new PayURecepientDetailGeSe();
                                            pRecp.setRecepientNo(rObj.getString("RNO"));
                                            pRecp.setRecepientId(rObj.getString("RID"));
                                            pRecp.setRecepientName(rObj.getString("RNM"));
                                            pRecp.setRecepientMob(rObj.getString("RMNO"));
                                            pRecp.setRecepientBank(rObj.getString("RBNM"));
                                            pRecp.setRecepientIFSC(rObj.getString("RIFSC"));
                                            pRecp.setRecepientAcNo(rObj.getString("RACNO"));
                                            pRecp.setAPIStatus(rObj.getInt("ASTATUS"));
                                            RecpArrayList.add(pRecp);
                                        }

                                        // With at least one beneficiary the no-recipient text is
                                        // hidden, the list shown and initView called; an empty
                                        // array shows the no-recipient text instead.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            if (txtNoRecp.getVisibility() == View.VISIBLE) {
                                                txtNoRecp.setVisibility(View.GONE);
                                            }
                                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            }
                                            // initView builds a new adapter over RecpArrayList
                                            // each time beneficiaries load, replacing the one the
                                            // delete and verify callbacks use.
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Reveals the menu items, among them add beneficiary, and
                                    // swaps the mobile input layout for the sender details.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                    // With the session location flag at 1, one reading is
                                    // requested now so coordinates can arrive before
                                    // FinalPayUMTSend checks them.
                                    if (session.getInt(PayUSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1)
                                        requestSingleLocationFix(easyLocationRequest);

                                } else if (intStatusCode == 2) {
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(PayUMTSend.this)
                                            .setTitle(R.string.app_name)
                                            .setMessage(MRRESP.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    // Unregistered sender: open the registration form
                                                    bd_sendMob.setText(strSenderMob);
                                                    bdRegistration = new BottomDialog.Builder(PayUMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();
                                } else if (intStatusCode == 3) {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    // This resend body is built inline; TextUtils.htmlEncode
                                    // escapes characters such as < and & in the typed mobile so
                                    // they cannot break the XML, while the stored mobile and SMS
                                    // password are only trimmed.
                                    String nTDDetail = "<MRREQ>";
                                    nTDDetail += "<REQTYPE>NRCOTP</REQTYPE>";
                                    nTDDetail += "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>";
                                    nTDDetail += "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
                                    nTDDetail += "<CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString()) + "</CM>";
                                    nTDDetail += "</MRREQ>";
                                    String OTPRequest = basePage.soapRequestdata(nTDDetail, "PYU_ResendCOTP", ResponseString.getLoginId(), ResponseString.getLoginPassword());
                                    ResendOTP(OTPRequest, "PYU_ResendCOTP");
                                    // The button is set to failed because login has not completed;
                                    // the user types the OTP and submits again.
                                    btnSubmit.loadingFailed();
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                    // Other codes keep the input layout visible so another number
                                    // can be tried, with stage left unchanged.
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // A network failure resets stage to 0 whatever it was, so the next submit
                        // starts with a new lookup.
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on this amount and mode to selectedRecp, then shows a
     * confirmation listing beneficiary, amount, mode and charge; only Yes calls FinalPayUMTSend,
     * and No just closes. The three empty strings fill the slots that FinalPayUMTSend fills with
     * longitude, latitude and accuracy.
     */
    private void GetTransactionCharge(final String strAmount, final int TrnMode) {
        try {
            BasePage.showProgressDialog(PayUMTSend.this);
            String nTDDetail = sRequestClass.getNTDTrnCharge("NGTC", strAmount, TrnMode, session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), "", "", "");
            String genPwd = basePage.soapRequestdata(nTDDetail, "PYU_GetTransactionCharge"
                    , ResponseString.getLoginId(), ResponseString.getLoginPassword());
            AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(genPwd.getBytes())
                    .setTag("PYU_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject json = GetJSON(response);
                                    Log.d(TAG, json + "");
                                    JSONObject MRRESP = json.getJSONObject("MRRESP");
                                    int intStatusCode = MRRESP.getInt("STCODE");
                                    // The progress dialog closes after STCODE is read, so a
                                    // response without STCODE closes it in the catch instead.
                                    BasePage.closeProgressDialog();
                                    if (intStatusCode == 0) {
                                        String TranMode = "NEFT";
                                        if (TrnMode == 1)
                                            TranMode = "IMPS";
                                        TrnCharge = MRRESP.getString("STMSG");
                                        // For an amount of 500 with IMPS the message has lines for
                                        // the recipient name, bank, account and mobile, then
                                        // Amount : 500, TrnMode : IMPS and the charge text exactly
                                        // as the server returned it.
                                        String Message = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " + selectedRecp.getRecepientAcNo() + "\nMobile No : " + selectedRecp.getRecepientMob() + "\nAmount : " + strAmount + "\nTrnMode : " + TranMode + "\nCharge : " + TrnCharge;
                                        new AwesomeInfoDialog(PayUMTSend.this)
                                                .setTitle(R.string.app_name)
                                                .setMessage(Message)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setNegativeButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // Yes passes the same amount and mode on; the charge
                                                        // itself is not sent again.
                                                        FinalPayUMTSend(strAmount, TrnMode);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();
                                    } else {
                                        nBasePage.showErrorDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                        // A failed quote clears the stored charge so no earlier
                                        // value remains.
                                        TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request, for example with selectedRecp null, closes
            // the progress dialog without showing a message.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Lays out the beneficiary list by screen width and attaches a new adapter over RecpArrayList,
     * replacing the adapter field used by the delete and verify callbacks.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        //make 3 columns (> 1200 dp), 2 columns (>800 & < 1200 dp) or 1 column recycle view depending on the screen size
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        recyclerView.setAdapter(adapter = new PayURecyclerViewAdapter(this));
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // Pull-to-refresh does not reload data: after 2000 ms it only advances the adapter colour
        // and stops the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps before incrementing: values 0 to 4 become 1 to 5, and 5 resets to
                        // 0 and becomes 1, so setColor only ever gets 1 to 5.
                        if (color_2 > 4) {
                            color_2 = 0;
                        }
                        adapter.setColor(++color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Submits the transfer with the same body builder as the charge quote but a different request
     * code and the current coordinates. When the session requires location and no reading has
     * arrived, it stops with an error before any request is made.
     */
    private void FinalPayUMTSend(final String strAmount, final int TrnMode) {
        try {
            // Only all three strings empty block the transfer; onLocationReceived sets them
            // together, so one reading is enough to pass.
            if (session.getInt(PayUSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1 && longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                nBasePage.showErrorDialog(PayUMTSend.this, "Location detail not found");
            } else {
                BasePage.showProgressDialog(PayUMTSend.this);
                String nTDDetail = sRequestClass.getNTDTrnCharge("NTR", strAmount, TrnMode, session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), longitude, latitude, accuracy);
                String genPwd = basePage.soapRequestdata(nTDDetail, "PYU_TransactionRequest"
                        , ResponseString.getLoginId(), ResponseString.getLoginPassword());
                // A dedicated client with 3-minute connect, read and write timeouts is used for
                // this request only; the other requests here set no client of their own.
                final OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();
                AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(genPwd.getBytes())
                        .setTag("PYU_TransactionRequest")
                        .setPriority(Priority.HIGH)
                        .setOkHttpClient(client)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        JSONObject json = GetJSON(response);
                                        Log.d(TAG, json + "");
                                        JSONObject MRRESP = json.getJSONObject("MRRESP");

                                        int intStatusCode = MRRESP.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        // Success dismisses the send dialog, stores the returned
                                        // balance, discount and outstanding in ResponseString,
                                        // shows the new sender limit and resets the form to IMPS
                                        // with empty amount and pin; a failure leaves the dialog
                                        // open with the entries.
                                        if (intStatusCode == 0) {
                                            bottomDialog.dismiss();
                                            nBasePage.showSuccessDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                            ResponseString.setBal(MRRESP.getString("BALANCE"));
                                            ResponseString.setCommision(MRRESP.getString("DISCOUNT"));
                                            ResponseString.setOutstanding(MRRESP.getString("OS"));
                                            txtSenderLimit.setText(MRRESP.getString("LIMIT"));
                                            summaryRecpName.setText("");
                                            summaryRecpAcNo.setText("");
                                            rb_imps.setChecked(true);
                                            bd_amount.setText("");
                                            bd_smspin.setText("");
                                        } else {
                                            nBasePage.showErrorDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Runs again on every invalidateOptionsMenu; while isHideMenu is true each item is hidden, yet
     * true is still returned so the menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                menuItem.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Only the add-beneficiary item starts anything, and its result returns through
     * onActivityResult; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent actAddRecp = new Intent(PayUMTSend.this, PayUAddRecipient.class);
            startActivityForResult(actAddRecp, Constants.add_recepient_code);
        }

        return true;
    }

    /**
     * After a beneficiary was added with RESULT_OK, the list is cleared and the sender reloaded,
     * because CustomerLogin appends to RecpArrayList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code && resultCode == RESULT_OK) {
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }
    }

    /**
     * Opens the send dialog for the beneficiary at position, first matching the IMPS and NEFT
     * radio buttons to the session switches; with both switches at 0 it only shows an error.
     */
    @Override
    public void selectRecepient(int position) {

        if (session.getInt(PayUSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(PayUSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(PayUMTSend.this, "Temporary Services Not Available");
        } else {
            // Each mode's button is hidden when its switch is 0, and the checked button is always
            // a visible one: IMPS unless the IMPS switch is 0, in which case NEFT.
            if (session.getInt(PayUSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);
            }

            if (session.getInt(PayUSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            if (session.getInt(PayUSessionManager.PREFS_NEFT_Status_KEY, 0) == 0)
                rb_imps.setChecked(true);
            else if (session.getInt(PayUSessionManager.PREFS_IMPS_Status_KEY, 0) == 0)
                rb_neft.setChecked(true);
            else
                rb_imps.setChecked(true);

            // position must be a valid index into RecpArrayList; the dialog is rebuilt each time
            // around the shared customView, which already holds the summary set here.
            selectedRecp = RecpArrayList.get(position);
            summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
            summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
            bottomDialog = new BottomDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.ntd_send_money))
                    .setIcon(R.drawable.icon)
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();
            bottomDialog.show();
        }
    }

    /**
     * Shows the success dialog, then replaces the shown beneficiaries with a copy of the given
     * list; a null or empty list shows the no-recipient text instead.
     */
    @Override
    public void verifyRecepient(ArrayList<PayURecepientDetailGeSe> rArrayList) {
        nBasePage.showSuccessDialog(PayUMTSend.this, "Beneficiary Added Successfully");
        if (rArrayList != null && rArrayList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(rArrayList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With OTPReq 1 it remembers rNo, sets OTPType to 2, prefills the given OTP and opens the OTP
     * dialog, whose submit then sends the deletion OTP; otherwise the deletion counts as done and
     * the given list replaces RecpArrayList. Any exception is caught and ignored.
     */
    @Override
    public void deleteRecepient(String rNo, int OTPReq, String OTP, ArrayList<PayURecepientDetailGeSe> rArrayList) {

        try {
            this.deleteRecpNo = rNo;
            if (OTPReq == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(OTP);
                btmOTPDialog = new BottomDialog.Builder(PayUMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                // No OTP step: OTPType goes back to 0 and the list passed in is shown as the
                // remaining beneficiaries.
                OTPType = 0;
                nBasePage.showSuccessDialog(PayUMTSend.this, "Beneficiary Deleted Successfully");
                if (rArrayList != null && rArrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(rArrayList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLocationPermissionGranted() {

    }

    /**
     * When the session flag requires location, a denial is followed by a new request, so the
     * permission prompt can appear again.
     */
    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        if (session.getInt(PayUSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1)
            requestSingleLocationFix(easyLocationRequest);
    }

    /**
     * Stores the reading as decimal text, for example a latitude of 12.97 becomes "12.97";
     * FinalPayUMTSend sends these strings unchanged.
     */
    @Override
    public void onLocationReceived(Location location) {
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        accuracy = "" + location.getAccuracy();
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    /**
     * Same retry as on permission denial while location is required.
     */
    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
        if (session.getInt(PayUSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1)
            requestSingleLocationFix(easyLocationRequest);
    }

    /**
     * Width in dp is pixels divided by density, truncated; for example 1080 px at density 2.625
     * gives 411 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return screenWidthDp;
    }

    /**
     * Loads the states for the registration spinner from a separate service endpoint, then selects
     * the state whose ID matches ResponseString.getStateID and copies its name into the third
     * address line.
     */
    public void GetStateList() {

        try {
            // The body is built inline with the stored mobile and SMS password, both trimmed.
            String nTDCustLogin = "<MRREQ>";
            nTDCustLogin += "<REQTYPE>GSTL</REQTYPE>";
            nTDCustLogin += "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>";
            nTDCustLogin += "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
            nTDCustLogin += "</MRREQ>";
            String finalRequest = basePage.soapRequestdata(nTDCustLogin, "GetStateList", ResponseString.getLoginId(), ResponseString.getLoginPassword());

            AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/Service.asmx")
                    .setPriority(Priority.HIGH)
                    .addByteBody(finalRequest.getBytes())
                    .setContentType("application/soap+xml")
                    .setTag("GetStateList")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // A null result from GetJSON is checked here and reported with a
                            // parsing toast instead of going through a catch.
                            JSONObject json = PayUMTSend.GetJSON(response);

                            if (json != null) {
                                PayUMTSend.WriteLog("SampleDev", json.toString());
                                try {

                                    JSONObject MRRESP = json.getJSONObject("MRRESP");
                                    int intStatusCode = MRRESP.getInt("STCODE");
                                    if (intStatusCode == 0) {

                                        Object STMSGobj = MRRESP.get("STMSG");
                                        // STMSG is an array for several states or one object for a
                                        // single state; strState is sized to match, while
                                        // stateArray is appended to, not cleared.
                                        if (STMSGobj instanceof JSONArray) {
                                            JSONArray STMSG = MRRESP.getJSONArray("STMSG");
                                            strState = new String[STMSG.length()];
                                            for (int i = 0; i < STMSG.length(); i++) {
                                                JSONObject obj = STMSG.getJSONObject(i);
                                                StateData stData = new StateData();
                                                stData.setStateID(obj.getInt("STID"));
                                                stData.setStateName(obj.getString("STNM"));
                                                stateArray.add(stData);
                                                strState[i] = obj.getString("STNM");
                                            }
                                        } else {
                                            JSONObject STMSG = MRRESP.getJSONObject("STMSG");

                                            strState = new String[1];
                                            StateData stData = new StateData();
                                            stData.setStateID(STMSG.getInt("STID"));
                                            stData.setStateName(STMSG.getString("STNM"));
                                            stateArray.add(stData);
                                            strState[0] = STMSG.getString("STNM");
                                        }


                                        // A new adapter over stateArray replaces the one set in
                                        // onCreate, and the match loop stops at the first equal
                                        // ID.
                                        SPStateAdapter adapter = new SPStateAdapter(PayUMTSend.this, R.layout.listview_raw, stateArray);
                                        adapter.notifyDataSetChanged();
                                        bd_sendState.setAdapter(adapter);
                                        for (int i = 0; i < stateArray.size(); i++) {
                                            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                                                bd_sendAddress3.setText(stateArray.get(i).getStateName());
                                                bd_sendState.setSelection(i);
                                                break;
                                            }
                                        }

                                    } else {
                                        // A non-zero STCODE shows the server message, while parse
                                        // exceptions are only printed.
                                        nBasePage.showErrorDialog(PayUMTSend.this, MRRESP.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(PayUMTSend.this, "Data Parsing Error" + " - State", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network failure only shows a toast, leaving the spinner without
                            // states.
                            Toast.makeText(PayUMTSend.this, PayUMTSend.this.getResources().getString(R.string.api_default_error) + " -Patterns", Toast.LENGTH_LONG).show();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the JSON object out of a SOAP response by taking the text from the first { through the
     * last }; for example <r>{"MRRESP":{"STCODE":0}}</r> yields {"MRRESP":{"STCODE":0}}. Without
     * braces, with malformed JSON or with a null response it prints the exception and returns
     * null.
     */
    public static JSONObject GetJSON(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void WriteLog(String tag, String error) {
    }

}
