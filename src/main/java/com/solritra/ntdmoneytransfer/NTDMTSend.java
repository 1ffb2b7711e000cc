/*
 * Runs a money-transfer screen in which a sender mobile is looked up, enrolled or OTP-verified,
 * its recipients are listed, and a transfer to a chosen recipient is priced and then sent. Each
 * server call builds an MRREQ XML string, wraps it with basePage.soapRequestdata and posts it as
 * SOAP. Each reply is read by cutting out the JSON between the first '{' and the last '}' and then
 * branching on MRRESP.STCODE. The fields stage and OTPType record which step the submit button and
 * the shared OTP sheet serve. The send, registration and OTP sheet views are inflated once in
 * onCreate and reused by every dialog built later.
 */
package com.solritra.ntdmoneytransfer;

import android.app.Activity;
import android.content.Context;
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
import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;
import com.solritra.ntdmoneytransfer.Interface.onSendListener;
import com.solritra.ntdmoneytransfer.adapter.NTDRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its onSendListener methods are where a recipient is picked, added or deleted, and initView
 * passes this activity to the recipient adapter. It extends the location activity, so results of
 * requestSingleLocationFix arrive in the onLocation callbacks near the end of the class.
 */
public class NTDMTSend extends EasyLocationAppCompatActivity implements onSendListener{
    /**
     * Created in initView once a login returns recipients. The verify, delete and delete-OTP paths
     * call into it to swap the shown items.
     */
    private NTDRecyclerViewAdapter adapter;
    private EasyLocationRequest easyLocationRequest;
    private Context context;
    private LoadingButton btnSubmit;
    private BasePage basePage;
    private NTDSessionManager session;
    private EditText editSenderMobile,senderOTP;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView senderName, senderMob, senderLimit, txtNoRecp, resendOTPTxt;
    /**
     * Recipients shown by the adapter. CustomerLogin appends to this list, so a caller reloading
     * the same sender clears it first. The delete-OTP reply and the listener callbacks replace its
     * contents instead.
     */
    private ArrayList<NTDRecepientDetailGeSe> RecpArrayList;
    /**
     * The recipient the send sheet is open for. selectRecepient sets it and the sheet's cancel
     * button clears it. The charge and transfer requests read its RNO, and the confirmation
     * message reads its details.
     */
    private NTDRecepientDetailGeSe selectedRecp;
    /**
     * The submit button's step. At 0 it sends the sender login (NCSL), and at 2 it sends the OTP
     * check (NVC). CustomerLogin sets it to 1 on success, to 2 when STCODE is 3, and back to 0 on
     * a parse or network failure.
     */
    private int stage = 0;
    /**
     * Reassigned in each of the three inflation blocks in onCreate. Each listener is attached
     * right after its assignment, so every sheet keeps its own cancel handler even though the
     * field ends up holding the OTP sheet's button.
     */
    private Button cancelButton, sendButton;
    private EditText bd_amount, bd_smspin;
    private RadioButton rb_neft, rb_imps;
    /**
     * The send, registration and OTP sheets. Each is rebuilt around its pre-inflated view whenever
     * it is shown, so text typed into those views is still there on the next showing unless a
     * handler clears it.
     */
    private BottomDialog bottomDialog,bdRegistration,btmOTPDialog;
    private String TAG = NTDMTSend.class.getSimpleName();
    /**
     * The charge text from the last successful NGTC reply, shown in the confirmation message. It
     * is reset to empty when the server refuses to price.
     */
    private String TrnCharge = "";
    private View customView,registrationCustomView,otpCustomView;
    private TextView summaryRecpName,summaryRecpAcNo;
    private NTDBasePage nBasePage;
    /**
     * The value passed to adapter.setColor on each pull-to-refresh; the refresh handler makes it
     * cycle from 1 to 5.
     */
    private int color_2 = 0;
    /**
     * Inputs of the registration sheet, read when its register button is pressed. bd_sendAddress3
     * is also written with the default state's name, both in onCreate and by the state-list reply.
     */
    private EditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity;
    private Spinner bd_sendState;
    private String[] strState;
    /**
     * Backs the state spinner and is filled by GetStateList's reply. The spinner's selected
     * position is used as an index into it to get the name sent as STATE.
     */
    private ArrayList<StateData> stateArray;
    /**
     * Keeps every options-menu item hidden until a sender login succeeds.
     */
    private boolean isHideMenu = true;
    /**
     * The last fix from onLocationReceived, kept as text and placed in the LG, LT and GAC tags.
     * All three stay empty until a fix arrives.
     */
    private String longitude = "",latitude = "",accuracy = "";
    private Calendar cal;
    private static int birthYear;
    private static int birthMonth;
    private static int birthDay;
    private EditText bd_db_sendOTP;
    private TextView bd_db_txtResendOTP;
    /**
     * The recipient number from the last deleteRecepient call. It is sent as RNO by the delete-OTP
     * submit and resend requests.
     */
    private String deleteRecpNo;
    /**
     * Chooses what the shared OTP sheet does. At 1 it verifies a newly enrolled customer (NVC,
     * NRCOTP), and deleteRecepient sets 2. Every value other than 1, including 0, makes the sheet
     * send the delete requests (NSDBOTP, NRDBOTP).
     */
    private int OTPType = 0 ;
    /**
     * Binds the sender views, starts the state-list fetch and prepares the location request. It
     * then inflates the send, registration and OTP sheet views and wires their buttons. Nothing is
     * sent for a sender until the submit button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntd_mt_sendmoney);

        //---------------Initialize Layouts--------------
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout =  findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderName = findViewById(R.id.sender_name);
        senderMob = findViewById(R.id.sender_mobile);
        senderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        senderOTP = findViewById(R.id.senderOTP);
        resendOTPTxt = findViewById(R.id.resendOTPTxt);

        //---------------Initialize Classes--------------
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        nBasePage = new NTDBasePage();
        stateArray = new ArrayList<>();
        session = new NTDSessionManager(this);

        // Started before the registration views are bound. Its reply writes to bd_sendState and
        // bd_sendAddress3, which are assigned later in onCreate.
        GetStateList();

        // A high-accuracy request with a maximum wait of 6000 ms (3000 * 2).
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                //priority: priority of the request, which is used to select
                // the best location provider.
                .setMaxWaitTime(3000 * 2);

        // Falls back to the last known location after 3000 ms. This request is used only when the
        // session's location flag is 1: after a login, after permission is denied, and after the
        // provider is disabled.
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

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number stops here, before the button enters its loading state, so
                // nothing has to undo the animation.
                String mob = editSenderMobile.getText().toString();
                if (mob.isEmpty() || mob.equals("")){
                    nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                // The stage 0 and stage 2 branches below end this animation in their reply
                // handlers, through loadingSuccessful or loadingFailed.
                btnSubmit.startLoading();
                if (stage == 0){
                    CustomerLogin(mob);
                }else if (stage == 2) {
                    // Stage 2 means CustomerLogin got STCODE 3 and showed the OTP field. An empty
                    // OTP undoes the loading state at once without contacting the server.
                    if (senderOTP.getText().toString().length() == 0) {
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide OTP");
                        btnSubmit.loadingFailed();
                        return;
                    }
                    // NVC pairs the sender mobile (CM) with the typed OTP. Both user values pass
                    // through xmlText, while the agent mobile and SMS password come trimmed from
                    // ResponseString.
                    String strRequest = "<MRREQ><REQTYPE>NVC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM><OTP>" + xmlText(senderOTP.getText().toString()) + "</OTP>" +
                            "</MRREQ>";

                    String strFinalcode = "NTD_VerifyCustomer";
                    // soapRequestdata receives the XML, the method code and the login credentials.
                    // Its result is posted as the raw byte body, tagged with the same code.
                    final String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(request.getBytes())
                            .setTag(strFinalcode)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            // Shows the success animation, then resets the button
                                            // 2000 ms later so it can be pressed again.
                                            btnSubmit.loadingSuccessful();
                                            btnSubmit.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btnSubmit.reset();
                                                }
                                            }, 2000);
                                            // The reply is SOAP with JSON inside, and the JSON is
                                            // cut from the first '{' to the last '}'. For example,
                                            // <r>{"MRRESP":{"STCODE":0}}</r> gives
                                            // {"MRRESP":{"STCODE":0}}. A body with no '{' makes
                                            // substring(-1, 0) throw, and the catch shows the
                                            // common error.
                                            int startIndex = response.indexOf("{");
                                            int lastIndex = response.lastIndexOf("}");
                                            String jsonResponse = response.substring(startIndex, lastIndex + 1);
                                            JSONObject obj = new JSONObject(jsonResponse);
                                            obj = obj.getJSONObject("MRRESP");
                                            // STCODE 0 means the OTP was accepted. The OTP
                                            // controls are hidden and the login is sent again for
                                            // the same number, whose reply then goes through
                                            // CustomerLogin's normal STCODE handling.
                                            if (obj.getInt("STCODE") == 0) {
                                                nBasePage.showSuccessDialog(NTDMTSend.this, "" + obj.getString("STMSG"));
                                                senderOTP.setVisibility(View.GONE);
                                                resendOTPTxt.setVisibility(View.GONE);
                                                CustomerLogin(editSenderMobile.getText().toString());

                                            }else {
                                                nBasePage.showErrorDialog(NTDMTSend.this, "" + obj.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                            BasePage.closeProgressDialog();
                                        }

                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // An error code of 0 comes with no server body, so only
                                        // the detail is logged.
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    // Ends the loading state started by the submit click, so the
                                    // button can be pressed again.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            }
        });

        // Asks the server to resend the customer OTP (NRCOTP) for the number currently in the
        // sender field. ResendOTP then places any OTP it returns into the visible OTP field.
        resendOTPTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strRequest = "<MRREQ><REQTYPE>NRCOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM></MRREQ>";

                String strFinalcode = "NTD_ResendCOTP";
                String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());

                ResendOTP(request, strFinalcode);
            }
        });

        // Inflates the send-money sheet once. selectRecepient reuses this view for every
        // recipient, so the cancel button and a successful transfer both clear its fields.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            customView = layoutInflater.inflate(R.layout.ntd_send_detail_custom_view, null);
            cancelButton = customView.findViewById(R.id.bottomDialog_cancel);
            sendButton = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both service flags at 0 block the send; 0 is also the default passed for a
                    // missing key. selectRecepient checks the same pair of flags before opening
                    // the sheet.
                    if (session.getInt(NTDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(NTDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String amount = bd_amount.getText().toString();
                    String smspin = bd_smspin.getText().toString();
                    // Only the presence of an amount is checked here. The typed SMS PIN must equal
                    // the stored SMS password exactly, with no trimming.
                    if (amount.length() <= 0) {
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Enter Amount");
                        return;
                    } else if (!smspin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    // Mode 1 is IMPS and any other mode is NEFT, the same codes that
                    // GetTransactionCharge turns back into labels. With IMPS hidden and NEFT
                    // checked, this yields 2.
                    int trnMode = rb_imps.isChecked() ? 1 : 2;
                    // This only prices the transfer. The transfer itself is sent from the
                    // confirmation dialog that the charge reply opens.
                    GetTransactionCharge(amount, trnMode);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping selectedRecp and re-checking IMPS returns the shared sheet view to
                    // its empty state before it is dismissed.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
        }
        // Inflates the registration sheet once. CustomerLogin's STCODE 2 handler wraps it in
        // bdRegistration and fills in the mobile field.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = layoutInflater.inflate(R.layout.ntd_registration_custom_layout, null);
            cancelButton = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = registrationCustomView.findViewById(R.id.bottomDialog_register);

            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);

            // stateArray has not been filled yet, because the GetStateList reply is handled after
            // onCreate returns. That reply sets a new adapter on this spinner and selects the state.
            SPStateAdapter adapterState = new SPStateAdapter(NTDMTSend.this, R.layout.listview_raw, stateArray);
            adapterState.notifyDataSetChanged();
            bd_sendState.setAdapter(adapterState);

            boolean isStateFound = false;
            for (int i=0 ; i<stateArray.size(); i++ ){
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()){
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    isStateFound = true;
                }
                if (isStateFound){
                    break;
                }
            }

            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation stops at the first failing field, shows its message and focuses
                    // that field. The mobile is checked only for being exactly 10 characters long.
                    String sendMob = bd_sendMob.getText().toString();
                    String fName = bd_sendFName.getText().toString();
                    String lName = bd_sendLName.getText().toString();
                    String addr1 = bd_sendAddress1.getText().toString();
                    String addr2 = bd_sendAddress2.getText().toString();
                    String addr3 = bd_sendAddress3.getText().toString();
                    String pinCode = bd_sendPincode.getText().toString();
                    String city = bd_sendCity.getText().toString();

                    if (sendMob.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }else if (sendMob.length() != 10){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }else if (fName.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    }else if (lName.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    }else if (addr1.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    }else if (addr2.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    }else if (addr3.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    }else if (pinCode.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    }else if (city.isEmpty()){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    }else if (bd_sendState.getSelectedItemPosition() < 0){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }

                    // The state's name, not its ID, is sent in the STATE tag.
                    String senderState = stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName();

                    // Every user-entered field goes through xmlText, so characters such as '&' or
                    // '<' cannot break the request XML. For example, A & B becomes A &amp; B.
                    String strRequest = "<MRREQ><REQTYPE>NCENR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CUSTOMERNO>" + xmlText(sendMob) + "</CUSTOMERNO><FNAME>" + xmlText(fName.trim()) + "</FNAME><LNAME>" + xmlText(lName.trim()) + "</LNAME>" +
                            "<AD1>" + xmlText(addr1) + "</AD1><AD2>" + xmlText(addr2) + "</AD2><AD3>" + xmlText(addr3) + "</AD3><PC>" + xmlText(pinCode) + "</PC><CITY>" + xmlText(city) + "</CITY><STATE>" + xmlText(senderState) + "</STATE></MRREQ>";

                    String strFinalcode = "NTD_CustomerEnroll";
                    String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    // The progress dialog opened here is closed by the reply and error handlers
                    // below.
                    BasePage.showProgressDialog(NTDMTSend.this);
                    AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(request.getBytes())
                            .setTag(strFinalcode)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            int startIndex = response.indexOf("{");
                                            int lastIndex = response.lastIndexOf("}");
                                            String jsonResponse = response.substring(startIndex, lastIndex + 1);
                                            JSONObject obj = new JSONObject(jsonResponse);
                                            Log.d(TAG, "" + obj);
                                            obj = obj.getJSONObject("MRRESP");
                                            // STCODE is read before the dialog closes. A reply
                                            // without it lands in the catch, which closes the
                                            // dialog itself.
                                            int stcode = obj.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            if (stcode == 0){
                                                // OTPREQ 1 opens the shared OTP sheet in
                                                // customer-verify mode (OTPType 1). Any other value
                                                // skips the OTP, and the success dialog's OK button
                                                // logs the new sender in.
                                                int otpreq = obj.getInt("OTPREQ");
                                                OTPType = 1;
                                                // The OTP check that follows reads the number from
                                                // editSenderMobile, not from this field, so the
                                                // enrolled number is copied there first.
                                                editSenderMobile.setText(sendMob);
                                                bd_sendMob.setText("");
                                                bdRegistration.dismiss();
                                                if (otpreq == 1){
                                                    OTPType = 1;
                                                    btmOTPDialog = new BottomDialog.Builder(NTDMTSend.this)
                                                            .setTitle("Add Customer OTP")
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();
                                                    btmOTPDialog.show();
                                                }else {
                                                    OTPType = 0;
                                                    new AwesomeSuccessDialog(NTDMTSend.this)
                                                            .setTitle(R.string.app_name)
                                                            .setMessage(""+obj.getString("STMSG"))
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    // Puts the submit button back into its loading
                                                                    // state, because CustomerLogin's handlers end that
                                                                    // state with loadingSuccessful or loadingFailed.
                                                                    btnSubmit.startLoading();
                                                                    editSenderMobile.setText(sendMob);
                                                                    CustomerLogin(sendMob);
                                                                }
                                                            })
                                                            .show();

                                                }
                                            }else {
                                                nBasePage.showErrorDialog(NTDMTSend.this, ""+obj.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            BasePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    BasePage.closeProgressDialog();
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });

                }
            });

            // Clears every field, including the firm-based defaults set in onCreate. A reopened
            // sheet then holds only what CustomerLogin's STCODE 2 handler writes into the mobile
            // field.
            cancelButton.setOnClickListener(new View.OnClickListener() {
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
        }catch (Exception e){
            e.printStackTrace();
        }

        // Inflates the OTP sheet shared by customer verification and recipient deletion. OTPType,
        // set before each showing, decides which requests its submit and resend controls send.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            otpCustomView = layoutInflater.inflate(R.layout.ntd_db_otp_custom_layout, null);
            cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    // Re-enables the resend link that a successful ResendOTP disables, so a later
                    // showing can resend again.
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = bd_db_sendOTP.getText().toString();
                    if (otp.isEmpty() || otp.equals("")){
                        nBasePage.showErrorDialog(NTDMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    String strRequest = "";
                    String strFinalcode = "";
                    BasePage.showProgressDialog(NTDMTSend.this);
                    // OTPType 1 verifies the enrolled customer whose number was copied into
                    // editSenderMobile. Any other value submits the delete OTP for deleteRecpNo,
                    // with the sender mobile read from the session.
                    if (OTPType == 1) {
                        strRequest = "<MRREQ><REQTYPE>NVC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM><OTP>" + xmlText(otp) + "</OTP>" +
                                "</MRREQ>";
                        strFinalcode = "NTD_VerifyCustomer";
                    }else {
                        strRequest = "<MRREQ><REQTYPE>NSDBOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                                "<RNO>" + deleteRecpNo + "</RNO><OTP>" + xmlText(otp.trim()) + "</OTP></MRREQ>";
                        strFinalcode = "NTD_SubmitDBOTP";
                    }



                    final String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(request.getBytes())
                            .setTag(strFinalcode)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            int startIndex = response.indexOf("{");
                                            int lastIndex = response.lastIndexOf("}");
                                            String jsonResponse = response.substring(startIndex, lastIndex + 1);
                                            JSONObject obj = new JSONObject(jsonResponse);
                                            Log.d(TAG, "" + obj);
                                            obj = obj.getJSONObject("MRRESP");
                                            int stcode = obj.getInt("STCODE");
                                            if (stcode == 0){
                                                // The sheet is dismissed only on STCODE 0. On a
                                                // refusal it stays open with the typed OTP for
                                                // another try.
                                                btmOTPDialog.dismiss();
                                                if(OTPType == 1){
                                                    nBasePage.showSuccessDialog(NTDMTSend.this, ""+obj.getString("STMSG"));
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                }else {
                                                    // For a delete, STMSG carries the recipients that
                                                    // remain. It may be an array, a single object with
                                                    // RNO, or an object without RNO, which leaves the
                                                    // list empty. The list is cleared first so that it
                                                    // mirrors the reply exactly.
                                                    RecpArrayList.clear();
                                                    JSONArray jsonArray;
                                                    Object objData = obj.get("STMSG");
                                                    if (objData instanceof JSONArray) {
                                                        jsonArray = obj.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            NTDRecepientDetailGeSe recepient = new NTDRecepientDetailGeSe();
                                                            recepient.setRecepientNo(jsonObject.getString("RNO"));
                                                            recepient.setRecepientId(jsonObject.getString("RID"));
                                                            recepient.setRecepientName(jsonObject.getString("RNM"));
                                                            recepient.setRecepientMob(jsonObject.getString("RMNO"));
                                                            recepient.setRecepientBank(jsonObject.getString("RBNM"));
                                                            recepient.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            recepient.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            recepient.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(recepient);
                                                        }
                                                    } else if (objData instanceof JSONObject) {
                                                        JSONObject jsonObject = obj.getJSONObject("STMSG");
                                                        if (jsonObject.has("RNO")) {
                                                            NTDRecepientDetailGeSe recepient = new NTDRecepientDetailGeSe();
                                                            recepient.setRecepientNo(jsonObject.getString("RNO"));
                                                            recepient.setRecepientId(jsonObject.getString("RID"));
                                                            recepient.setRecepientName(jsonObject.getString("RNM"));
                                                            recepient.setRecepientMob(jsonObject.getString("RMNO"));
                                                            recepient.setRecepientBank(jsonObject.getString("RBNM"));
                                                            recepient.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            RecpArrayList.add(recepient);
                                                            // These setters run after add, but the list holds
                                                            // this same object, so the listed entry still
                                                            // receives the account number and status.
                                                            recepient.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            recepient.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                        }
                                                    }
                                                    bd_db_sendOTP.setText("");
                                                    nBasePage.showSuccessDialog(NTDMTSend.this,"Beneficiary Deleted Successfully");
                                                    // With recipients left, the adapter is refilled from
                                                    // the list. With none left, the empty-list text
                                                    // replaces the list view.
                                                    if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                        adapter.removeItems();
                                                        adapter.setItems(RecpArrayList);
                                                        adapter.notifyDataSetChanged();
                                                    }else {
                                                        txtNoRecp.setVisibility(View.VISIBLE);
                                                        swipeRefreshLayout.setVisibility(View.GONE);
                                                    }
                                                }
                                            }else {
                                                nBasePage.showErrorDialog(NTDMTSend.this, ""+obj.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                            BasePage.closeProgressDialog();
                                        }

                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Resends whichever OTP the sheet is serving: the customer OTP when OTPType is 1, and
            // the delete OTP for deleteRecpNo otherwise.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strRequest = "";
                    String strFinalcode = "";
                    BasePage.showProgressDialog(NTDMTSend.this);
                    if (OTPType == 1) {
                        strRequest = "<MRREQ><REQTYPE>NRCOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM></MRREQ>";
                        strFinalcode = "NTD_ResendCOTP";
                    }else {
                        strRequest = "<MRREQ><REQTYPE>NRDBOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                                "<RNO>" + deleteRecpNo + "</RNO></MRREQ>";
                        strFinalcode = "NTD_ResendDBOTP";
                    }
                    String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    ResendOTP(request, strFinalcode);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts an already wrapped resend request and shows the server's message as a toast. On STCODE
     * 0 it disables both resend links, and in this class only the OTP sheet's cancel button
     * enables its link again.
     */
    private void ResendOTP(String request, String strFinalCode) {
        try {
            AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag(strFinalCode)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    int startIndex = response.indexOf("{");
                                    int lastIndex = response.lastIndexOf("}");
                                    String jsonResponse = response.substring(startIndex, lastIndex + 1);
                                    JSONObject obj = new JSONObject(jsonResponse);
                                    obj = obj.getJSONObject("MRRESP");
                                    int stCode = obj.getInt("STCODE");
                                    if (stCode == 0){
                                        // bd_db_txtResendOTP is null if inflating the OTP sheet
                                        // failed in onCreate, hence the check. resendOTPTxt is
                                        // bound from the main layout.
                                        if (bd_db_txtResendOTP != null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        resendOTPTxt.setEnabled(false);
                                    }
                                    // If the reply carries an OTP, it is written into the OTP
                                    // field in view (the dialog's when it is open, otherwise the
                                    // sender's); otherwise that field is cleared. The server
                                    // message is toasted whatever STCODE is.
                                    EditText otpField = (bd_db_sendOTP != null && bd_db_sendOTP.isShown()) ? bd_db_sendOTP : senderOTP;
                                    otpField.setText(obj.has("OTP") ? obj.getString("OTP") : "");
                                    Toast.makeText(NTDMTSend.this, obj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up the sender mobile (NCSL) and routes on STCODE. Code 0 shows the sender and
     * recipients, 2 offers registration, 3 asks for an OTP and requests one, and any other code
     * returns to the number input. Recipients are appended to RecpArrayList, not replaced.
     */
    private void CustomerLogin(String strSenderMob) {

        String strRequest = "<MRREQ><REQTYPE>NCSL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + xmlText(strSenderMob) + "</CM></MRREQ>";

        String strFinalcode = "NTD_CustomerLogin";
        String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
        AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.getBytes())
                .setTag(strFinalcode)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                int startIndex = response.indexOf("{");
                                int lastIndex = response.lastIndexOf("}");
                                String jsonResponse = response.substring(startIndex, lastIndex + 1);
                                JSONObject obj = new JSONObject(jsonResponse);
                                Log.d(TAG, "" + obj);
                                obj = obj.getJSONObject("MRRESP");
                                int stcode = obj.getInt("STCODE");
                                if (stcode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    stage = 1;
                                    // Hides the keyboard only if some view has focus, since the
                                    // window token comes from that view.
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    JSONObject jsonObject = obj.getJSONObject("STMSG");
                                    // Passes the sender's number, mobile, name, limit, RVC value
                                    // and IMPS, NEFT and LOCATION flags to the session. Later
                                    // steps in this class read the service status, location flag
                                    // and sender mobile from session keys, not from this reply.
                                    session.setSenderDetail(jsonObject.getInt("CNO"),
                                            jsonObject.getString("CMNO"),
                                            jsonObject.getString("CNM"),
                                            jsonObject.getString("LIMIT"),
                                            jsonObject.getString("RVC"), jsonObject.getInt("IMPS"), jsonObject.getInt("NEFT"), jsonObject.getInt("LOCATION"));

                                    senderName.setText(jsonObject.getString("CNM"));
                                    senderMob.setText(jsonObject.getString("CMNO"));
                                    senderLimit.setText(jsonObject.getString("LIMIT"));
                                    JSONArray jsonArray;

                                    // RECP may be an array, a single object or missing. When it is
                                    // missing, neither initView nor the no-recipients branch runs,
                                    // so both views keep their current visibility.
                                    if (jsonObject.has("RECP")) {
                                        Object objData = jsonObject.get("RECP");
                                        if (objData instanceof JSONArray) {
                                            jsonArray = jsonObject.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject recpObj = jsonArray.getJSONObject(i);
                                                NTDRecepientDetailGeSe recepient = new NTDRecepientDetailGeSe();
                                                recepient.setRecepientNo(recpObj.getString("RNO"));
                                                recepient.setRecepientId(recpObj.getString("RID"));
                                                recepient.setRecepientName(recpObj.getString("RNM"));
                                                recepient.setRecepientMob(recpObj.getString("RMNO"));
                                                recepient.setRecepientBank(recpObj.getString("RBNM"));
                                                recepient.setRecepientIFSC(recpObj.getString("RIFSC"));
                                                recepient.setRecepientAcNo(recpObj.getString("RACNO"));
                                                recepient.setAPIStatus(recpObj.getInt("ASTATUS"));
                                                RecpArrayList.add(recepient);
                                            }

                                        } else if (objData instanceof JSONObject) {
                                            JSONObject recipientObj = jsonObject.getJSONObject("RECP");
                                            NTDRecepientDetailGeSe recepient = new NTDRecepientDetailGeSe();
                                            recepient.setRecepientNo(recipientObj.getString("RNO"));
                                            recepient.setRecepientId(recipientObj.getString("RID"));
                                            recepient.setRecepientName(recipientObj.getString("RNM"));
                                            recepient.setRecepientMob(recipientObj.getString("RMNO"));
                                            recepient.setRecepientBank(recipientObj.getString("RBNM"));
                                            recepient.setRecepientIFSC(recipientObj.getString("RIFSC"));
                                            recepient.setRecepientAcNo(recipientObj.getString("RACNO"));
                                            recepient.setAPIStatus(recipientObj.getInt("ASTATUS"));
                                            RecpArrayList.add(recepient);
                                        }
                                        // initView builds a fresh adapter over RecpArrayList each
                                        // time it runs.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            initView();
                                        }else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Clearing isHideMenu and calling invalidateOptionsMenu makes
                                    // onCreateOptionsMenu run again with its items visible.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                    // With the session's location flag at 1, a single fix is
                                    // requested now. This lets onLocationReceived fill in the
                                    // coordinates that FinalNTDMTSend requires while that flag is
                                    // 1.
                                    if (session.getInt(NTDSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1){
                                        requestSingleLocationFix(easyLocationRequest);
                                    }
                                } else if(stcode == 2) {
                                    // STCODE 2 leads to registration: the error dialog's button
                                    // opens the registration sheet with the looked-up mobile
                                    // already filled in.
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(NTDMTSend.this)
                                            .setTitle(R.string.app_name)
                                            .setMessage(""+obj.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(strSenderMob);
                                                    bdRegistration = new BottomDialog.Builder(NTDMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();
                                }else if (stcode == 3) {
                                    // STCODE 3 shows the OTP field and sets stage 2. It then sends
                                    // a resend request through ResendOTP at once, so an OTP is
                                    // requested without a tap on the resend link.
                                    senderOTP.setVisibility(View.VISIBLE);
                                    resendOTPTxt.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(NTDMTSend.this, "" + obj.getString("STMSG"));
                                    String strRequest = "<MRREQ><REQTYPE>NRCOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM></MRREQ>";

                                    String strFinalcode = "NTD_ResendCOTP";
                                    String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                                    ResendOTP(request, strFinalcode);
                                    btnSubmit.loadingFailed();
                                }else {
                                    // Any other code is a server refusal: its message is shown and
                                    // the number input returns.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(NTDMTSend.this, "" + obj.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                // A parse failure resets the step, so the next submit sends the
                                // login again.
                                stage = 0;
                            }

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Prices a transfer (NGTC) for selectedRecp with the typed amount and mode. On success it
     * shows a confirmation listing the recipient, amount, mode and charge, and only that dialog's
     * Yes button calls FinalNTDMTSend. The location strings are sent as they stand, empty if no
     * fix has arrived.
     */
    private void GetTransactionCharge(String amount, int TrnMode) {
        try {
            BasePage.showProgressDialog(NTDMTSend.this);

            // CM comes from the session and RNO from selectedRecp. A null selectedRecp throws
            // here, and the outer catch only closes the progress dialog.
            String strRequest = "<MRREQ><REQTYPE>NGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CM>" + session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + selectedRecp.getRecepientNo() + "</RNO><AMT>" + xmlText(amount.trim()) + "</AMT>" +
                    "<MODE>" + TrnMode + "</MODE><LG>" + longitude + "</LG><LT>"+ latitude +"</LT><GAC>"+ accuracy +"</GAC></MRREQ>";

            String strFinalcode = "NTD_GetTransactionCharge";
            String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
            AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag(strFinalcode)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int startIndex = response.indexOf("{");
                                    int lastIndex = response.lastIndexOf("}");
                                    String jsonResponse = response.substring(startIndex, lastIndex + 1);
                                    JSONObject obj = new JSONObject(jsonResponse);
                                    Log.d(TAG, "" + obj);
                                    obj = obj.getJSONObject("MRRESP");
                                    int stcode = obj.getInt("STCODE");
                                    // The dialog is closed after STCODE is read. A reply missing
                                    // STCODE falls into the catch, which also closes it.
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        String trnMode = "";
                                        // Mode 1 is labelled IMPS and any other mode NEFT. For
                                        // example, an amount of 500 in mode 1 with a charge of 5
                                        // puts the lines "Amount : 500", "TrnMode : IMPS" and
                                        // "Charge : 5" into the message.
                                        if (TrnMode == 1){
                                            trnMode = "IMPS";
                                        }else {
                                            trnMode = "NEFT";
                                        }

                                        TrnCharge = obj.getString("STMSG");
                                        String message = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\n" +
                                                "A/c no : " + selectedRecp.getRecepientAcNo() + "\nMobile No : " + selectedRecp.getRecepientMob() + "\n" +
                                                "Amount : " + amount + "\nTrnMode : " + trnMode + "\nCharge : " + TrnCharge;
                                        new AwesomeInfoDialog(NTDMTSend.this)
                                                .setTitle(R.string.app_name)
                                                .setMessage(message)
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
                                                        // Uses the amount and mode captured by this closure,
                                                        // so editing the sheet after pricing does not change
                                                        // what is sent.
                                                        FinalNTDMTSend(amount, TrnMode);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    // No leaves the send sheet open with its fields
                                                    // intact.
                                                    @Override
                                                    public void exec() {

                                                    }
                                                })
                                                .show();
                                    } else {
                                        nBasePage.showErrorDialog(NTDMTSend.this, "" + obj.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds the recipient list: a layout chosen by screen width, a new adapter fed RecpArrayList,
     * the list shown with the empty text hidden, and a pull-to-refresh that only changes the
     * adapter's colour.
     */
    private void initView() {
        // A width of 1200 dp or more gives 3 columns, 800 to 1199 gives 2, and below 800 gives a
        // single list. For example, 2560 px at density 2 is 1280 dp, so 3 columns.
        final RecyclerView recyclerView =  findViewById(R.id.recycler_view_recycler_view);

        // Select RecyclerView layout manager by screen width
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800){
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // Set Adapter
        adapter = new NTDRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);

        // Set automatically footer
        adapter.addFooter();

        // Remove footer
        adapter.removeFooter();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        txtNoRecp.setVisibility(View.GONE);

        // Set refresh color schemes
        swipeRefreshLayout.setColorSchemeResources(
                R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );

        // Set on refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // The refresh spinner is stopped 2000 ms later, and no recipients are fetched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Update widgets and UI
                        if (color_2 > 4)
                        {color_2 = 0;}
                        color_2++;
                        // color_2 runs 1, 2, 3, 4, 5, then 1 again, because at 5 the check sets it
                        // to 0 before the increment.
                        adapter.setColor(color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },2000);
            }
        });
    }

    /**
     * Sends the transfer (NTR) with the same fields as the charge request, but stops when the
     * session's location flag is 1 and no fix has arrived. On success it updates the shared
     * balance figures and the shown limit, and clears the send sheet.
     */
    private void FinalNTDMTSend(String amount, int TrnMode) {
        try {
            // onLocationReceived sets all three strings together, so they are either all empty or
            // all filled.
            if (session.getInt(NTDSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1 && longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()){
                nBasePage.showErrorDialog(this,"Location detail not found");
                return;
            }
            // The progress dialog opens only after the location check passes, so the early return
            // leaves no dialog open.
            BasePage.showProgressDialog(NTDMTSend.this);
            String strRequest = "<MRREQ><REQTYPE>NTR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CM>" + session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + selectedRecp.getRecepientNo() + "</RNO><AMT>" + xmlText(amount) + "</AMT>" +
                    "<MODE>" + TrnMode + "</MODE><LG>" + longitude + "</LG><LT>"+ latitude +"</LT><GAC>"+ accuracy +"</GAC></MRREQ>";

            String strFinalCode = "NTD_TransactionRequest";
            String request = basePage.soapRequestdata(strRequest, strFinalCode, ResponseString.getLoginId(), ResponseString.getLoginPassword());

            // This request gets its own client with three-minute connect, read and write timeouts,
            // so a slow transfer reply is waited for that long instead of the networking library's
            // default.
            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag(strFinalCode)
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int startIndex = response.indexOf("{");
                                    int lastIndex = response.lastIndexOf("}");
                                    String jsonResponse = response.substring(startIndex, lastIndex + 1);
                                    JSONObject obj = new JSONObject(jsonResponse);
                                    Log.d(TAG, "" + obj);
                                    obj = obj.getJSONObject("MRRESP");
                                    int stcode = obj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0){
                                        // The sheet is dismissed only on success. On a refusal it
                                        // stays open with the entered amount and PIN.
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(NTDMTSend.this, ""+obj.getString("STMSG"));

                                        // BALANCE, DISCOUNT and OS update the shared
                                        // ResponseString values, and LIMIT refreshes the sender's
                                        // shown limit.
                                        ResponseString.setBal(obj.getString("BALANCE"));
                                        ResponseString.setCommision(obj.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(obj.getString("OS"));
                                        senderLimit.setText(obj.getString("LIMIT"));
                                        // Resets the shared sheet the way cancel does, except that
                                        // selectedRecp is kept until the next selection replaces
                                        // it.
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                    }else {
                                        nBasePage.showErrorDialog(NTDMTSend.this, ""+obj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(NTDMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates add_menu and hides every item while isHideMenu is true. CustomerLogin's success
     * path clears the flag and rebuilds the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.add_menu, menu);

        if (isHideMenu){
            // hide every menu item until a sender is logged in
            for (int i = 0; i < menu.size(); ++i){
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-beneficiary item starts anything, and its result comes back through
        // onActivityResult with add_recepient_code. Every item returns true, which marks the
        // selection as handled.
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(this, NTDAddRecipient.class), Constants.add_recepient_code);
        }

        return true;
    }

    /**
     * RESULT_OK from the add screen clears the list and logs the sender in again, because
     * CustomerLogin appends recipients instead of replacing them. Any other result leaves the list
     * as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == Activity.RESULT_OK) {
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            }
        }
    }

    /**
     * Opens the send sheet for the recipient at position. The radio buttons are shown, hidden and
     * preselected from the session's IMPS and NEFT flags.
     */
    @Override
    public void selectRecepient(int position) {
        // Both flags at 0 uncheck both modes and refuse to open the sheet.
        if ( session.getInt(NTDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(NTDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0){
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(NTDMTSend.this, "Temporary Services Not Available");
            return;
        }
        // Each mode's button is visible only while its own flag is nonzero.
        if ( session.getInt(NTDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0){
            rb_imps.setVisibility(View.GONE);
        }else {
            rb_imps.setVisibility(View.VISIBLE);
        }
        if ( session.getInt(NTDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0){
            rb_neft.setVisibility(View.GONE);
        }else {
            rb_neft.setVisibility(View.VISIBLE);
        }
        // The default choice is IMPS when NEFT is off, NEFT when IMPS is off, and IMPS when both
        // are on. The case with both off cannot reach here because of the check above.
        if ( session.getInt(NTDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0){
            rb_imps.setChecked(true);
        }else if (session.getInt(NTDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0){
            rb_neft.setChecked(true);
        }else {
            rb_imps.setChecked(true);
        }
        // position is used directly as an index into RecpArrayList, and a value outside its range
        // throws IndexOutOfBoundsException.
        selectedRecp = RecpArrayList.get(position);
        summaryRecpName.setText(selectedRecp.getRecepientName()+" - "+selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank()+" - "+selectedRecp.getRecepientAcNo());
        // A new BottomDialog is built around the shared customView for each selection.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Replaces RecpArrayList with the list passed in and hands it to the adapter. A null or empty
     * list shows the no-recipients text instead and leaves RecpArrayList unchanged.
     */
    @Override
    public void verifyRecepient(ArrayList<NTDRecepientDetailGeSe> RecepientList) {
        nBasePage.showSuccessDialog(NTDMTSend.this, "Beneficiary Added Successfully");
        if (RecepientList != null && RecepientList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(RecepientList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        }else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * OTPStatus 1 means the delete needs an OTP, so the shared sheet opens in delete mode and its
     * submit handler finishes the delete. Any other status means the delete is already done, and
     * the list passed in replaces RecpArrayList.
     */
    @Override
    public void deleteRecepient(String recpNo, int OTPStatus, String OTP, ArrayList<NTDRecepientDetailGeSe> RecepientList) {
        try {
            // Stored before either branch, so the OTP submit and resend requests can send it as
            // RNO.
            deleteRecpNo = recpNo;
            if (OTPStatus == 1){
                // Delete mode. Any value other than 1 makes the sheet send NSDBOTP and NRDBOTP,
                // and the OTP passed in is placed in the field ahead of time.
                OTPType = 2;
                bd_db_sendOTP.setText(OTP);
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            }else {
                OTPType = 0;
                nBasePage.showSuccessDialog(NTDMTSend.this, "Beneficiary Deleted Successfully");
                if (RecepientList != null && RecepientList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(RecepientList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                }else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }

    }
    ///////////////////  getting location related callback function and listing the latitude, longitude and accuracy  ////////////////

    @Override
    public void onLocationPermissionDenied() {
        // When the session's location flag is 1, another single fix is requested, because
        // FinalNTDMTSend will not send a transfer without coordinates in that case.
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        if (session.getInt(NTDSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1){
            requestSingleLocationFix(easyLocationRequest);
        }
    }

    @Override
    public void onLocationPermissionGranted() {

    }

    /**
     * Stores the fix as decimal text, for example "12.34", "56.78" and an accuracy in metres such
     * as "12.5". The charge and transfer requests read these three strings.
     */
    @Override
    public void onLocationReceived(Location location) {
        latitude = ""+location.getLatitude();
        longitude = ""+location.getLongitude();
        accuracy = ""+location.getAccuracy();
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    /**
     * As with a denied permission, a new fix is requested when the location flag is 1, so the
     * transfer can still get coordinates.
     */
    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
        if (session.getInt(NTDSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1){
            requestSingleLocationFix(easyLocationRequest);
        }
    }

    /**
     * Converts pixels to dp and truncates the result: 1080 px at density 2.625 gives 411.4, which
     * is returned as 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    //this function is used to fetch the state list
    public void GetStateList() {
        // Fetches the state list (GSTL), appends each state to stateArray and each name to
        // strState, installs a new spinner adapter, and preselects the agent's state. STMSG may be
        // an array or a single object. A refusal shows an error dialog, a parse failure a toast,
        // and other exceptions are only logged.
        try {
            String strRequest = "<MRREQ><REQTYPE>GSTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            String strFinalcode = "GetStateList";
            String request = basePage.soapRequestdata(strRequest, strFinalcode, ResponseString.getLoginId(), ResponseString.getLoginPassword());
            AndroidNetworking.post("https://api.remitservice.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag(strFinalcode)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // GetJSON returns null on any cutting or parsing failure, and a null
                            // result leads to the toast below.
                            final JSONObject obj = GetJSON(response);

                            if (obj != null) {
                                WriteLog("Developer", obj.toString());
                                JSONObject jsonobj;
                                JSONArray jsonArray;
                                JSONObject job;
                                try {
                                    jsonobj = obj.getJSONObject("MRRESP");
                                    int StCode = jsonobj.getInt("STCODE");
                                    if (StCode == 0) {
                                        Object objData;
                                        objData = jsonobj.get("STMSG");

                                        if (objData instanceof JSONArray) {
                                            jsonArray = jsonobj.getJSONArray("STMSG");
                                            // strState is sized to the reply's count, so it holds
                                            // exactly these names.
                                            strState = new String[jsonArray.length()];
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                final JSONObject json_data = jsonArray.getJSONObject(i);
                                                StateData data=new StateData();
                                                data.setStateID(json_data.getInt("STID"));
                                                data.setStateName(json_data.getString("STNM"));
                                                stateArray.add(data);
                                                strState[i] = json_data.getString("STNM");
                                            }
                                        }
                                        else {
                                            // A single state arrives as one object rather than a
                                            // one-element array.
                                            job = jsonobj.getJSONObject("STMSG");
                                            strState = new String[1];

                                            StateData data=new StateData();
                                            data.setStateID(job.getInt("STID"));
                                            data.setStateName(job.getString("STNM"));
                                            stateArray.add(data);
                                            strState[0] = job.getString("STNM");
                                        }
                                        SPStateAdapter adapterState= new SPStateAdapter(NTDMTSend.this, R.layout.listview_raw, stateArray);
                                        adapterState.notifyDataSetChanged();
                                        bd_sendState.setAdapter(adapterState);
                                        for (int i = 0; i < stateArray.size(); i++) {
                                            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                                                bd_sendAddress3.setText(stateArray.get(i).getStateName());
                                                bd_sendState.setSelection(i);
                                                break;
                                            }
                                        }

                                    }else {
                                        nBasePage.showErrorDialog(NTDMTSend.this, ""+jsonobj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(NTDMTSend.this, "Data Parsing Error" + " - " + "State", Toast.LENGTH_LONG).show();
                            }
                         }

                        @Override
                        public void onError(ANError anError) {
                            Toast.makeText(NTDMTSend.this, getResources().getString(R.string.api_default_error) + " -Patterns", Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same brace cutting as the inline parsers, but any exception returns null instead of
     * propagating. That includes a null response, a missing '{' and invalid JSON.
     */
    public static JSONObject GetJSON(String response) {
        try {
            int startIndex = response.indexOf("{");
            int lastIndex = response.lastIndexOf("}");
            String jsonResponse = response.substring(startIndex, lastIndex + 1);
            JSONObject obj = new JSONObject(jsonResponse);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Escapes text for use as XML element content, and null becomes an empty string. For example,
     * Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
     */
    private static String xmlText(String value) {
        // Apostrophes are encoded as well, as &#39;, which XML element content accepts.
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    public static void WriteLog(String lo, String message) {
    }
}
