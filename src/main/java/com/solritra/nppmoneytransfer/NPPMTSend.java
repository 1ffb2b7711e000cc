/*
 * Runs a money-transfer screen that talks to one SOAP endpoint. Every request is an XML string
 * wrapped by basePage.soapRequestdata with a method name and the member's login, and every reply
 * is read by cutting the JSON between the first '{' and the last '}' and branching on
 * MRRESP.STCODE. The sender mobile goes through CustomerLogin, whose status decides the next step:
 * show the sender and recipients, open the registration sheet, ask for an OTP, or open the
 * fingerprint KYC dialog. Choosing a recipient opens the send sheet, and a send runs
 * GetTransactionCharge, then the OTP confirmation dialog, then FinalNTDMTSend. Fields such as
 * stage, OTPType, OtpRefID, NPRDCI, selectedRecp and RecpArrayList carry state between these
 * asynchronous callbacks, and location values live in ResponseString.
 */
package com.solritra.nppmoneytransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.adapter.NPPRecyclerViewAdapter;
import com.solritra.nppmoneytransfer.utils.XmlUtils;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPMTSend extends NPPBasePage implements onSendListener, PermissionListener {

    /**
     * Holds the fingerprint capture result. onRDServiceCaptureResponse stores the raw PID_DATA
     * here and then replaces it with its Base64 form. The KYC submit refuses to continue while it
     * is empty, and cancelling the confirmation dialog, a finished transfer or a new capture
     * attempt empties it again.
     */
    String NPRDCI = "";
    String faceBase64 = "";
    /**
     * Reference returned with the transaction charge or by GetGenerate_Restotp. FinalNTDMTSend
     * sends it as OTPREF next to the typed OTP. It is cleared after a successful transfer, and
     * also when regenerating the OTP fails.
     */
    String OtpRefID = "";
    /**
     * Package of the fingerprint device app chosen in the KYC dialog, looked up from
     * detailservice. Both the INFO and the CAPTURE intents are limited to this package.
     */
    String NPPRD_SERVICE_PACKAGE = "";
    /**
     * This code and NPPRD_SERVICE_CAPTURE are the request codes that onActivityResult uses to tell
     * the device-info result from the capture result. An INFO result leads to a CAPTURE request,
     * and a CAPTURE result fills NPRDCI.
     */
    int NPPRD_SERVICE_INFO = 7006;
    int NPPRD_SERVICE_CAPTURE = 7000;

    private static int birthYear;
    private static int birthMonth;
    private static int birthDay;
    private LoadingButton btnSubmit;
    private BasePage basePage;
    private NPPSessionManager session;
    private EditText editSenderMobile, editSenderOTP;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private NPPRecyclerViewAdapter adapter;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, txtSenderResendOTP;
    /**
     * Decides what the main submit button does. 0 sends a customer login, and 2 verifies the OTP
     * typed in editSenderOTP. A successful login sets 1, and at 1 a click only starts the loading
     * animation because neither branch matches. Failed logins and failed parses set it back to 0.
     */
    private int stage = 0;
    /**
     * Recipient list shared with the adapter. CustomerLogin appends to it without clearing, so the
     * reload after adding a recipient clears it first. Delete and verify callbacks replace its
     * contents with the list the server or adapter sends back.
     */
    private ArrayList<NPPRecepientDetailGeSe> RecpArrayList;
    private BottomDialog bottomDialog, btmOTPDialog;
    private View customView, otpCustomView;
    private Button btnsubmit;
    private EditText bd_amount, bd_smspin;
    private RadioButton rb_imps, rb_neft;
    private TextView summaryRecpName, summaryRecpAcNo;
    /**
     * Recipient chosen in selectRecepient. GetTransactionCharge and FinalNTDMTSend read it for the
     * recipient number and the summary text, and the send sheet's cancel button sets it to null.
     */
    private NPPRecepientDetailGeSe selectedRecp;
    private Calendar cal;
    private String TAG = NPPMTSend.class.getSimpleName();
    /**
     * Charge text taken from STMSG of a successful charge request and shown in the confirmation
     * summary. A failed charge request empties it.
     */
    private String TrnCharge = "";
    private View registrationCustomView;
    private BottomDialog bdRegistration;
    private EditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode,
            bd_sendCity;
    private Spinner bd_sendState;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Counter for the pull-to-refresh colour. Each refresh resets it to 0 once it is above 4 and
     * then increments it, so it runs 1, 2, 3, 4, 5, 1, and so on.
     */
    private int color_2 = 0;
    TextInputLayout text_senderOTP;
    private EditText bd_db_sendOTP;
    private TextView bd_db_txtResendOTP;
    /**
     * Recipient number passed to deleteRecepient. The delete OTP submit and resend requests read
     * it later, so it must be set before the OTP sheet opens in delete mode.
     */
    private String deleteRecpNo;
    /**
     * Stays true until a login succeeds. While it is true, onCreateOptionsMenu hides every menu
     * item, so a recipient cannot be added before a sender is loaded.
     */
    private boolean isHideMenu = true;

    Dialog dialogKYC, dialogMainTrnKYC;
    private EditText edtadharno;
    private TextView tvcusno, tvTxtService;
    private ImageView ivDoneFinger;
    private Spinner spinnerkycStatus, spinnerfingerStatus;
    private LinearLayout llCaptureFingerprint;
    /**
     * Maps each KYC option label to its id string. Getcustkycdialog fills it from two resource
     * arrays paired by index, and the KYC submit parses the id of the selected label.
     */
    private HashMap<String, String> kyctypeStatus = new HashMap<>();
    /**
     * Maps each fingerprint device label to the app package for that device, filled from two
     * resource arrays paired by index.
     */
    private HashMap<String, String> detailservice = new HashMap<>();
    int kycId;
    /**
     * Selects the purpose of the shared OTP sheet. 1 means verifying a newly registered customer.
     * Every other value (0, or 2 set by deleteRecepient) makes submit and resend use the
     * delete-beneficiary requests.
     */
    private int OTPType = 0;
    private PermissionHelper permissionHelper;
    private EasyLocationUtility locationUtility;
    private ArrayList<StateData> stateArray;
    /**
     * Permission array set by getlocation just before requestPermission. onPermissionsGranted
     * compares its length with the granted list to decide whether to retry.
     */
    String[] PERMISSIONS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);
        text_senderOTP = findViewById(R.id.text_senderOTP);

        // BasePage here provides the state list fetch and soapRequestdata. soapRequestdata builds
        // the SOAP envelope used for every request on this screen.
        basePage = new BasePage();
        session = new NPPSessionManager(this);
        RecpArrayList = new ArrayList<>();
        stateArray = new ArrayList<>();
        // States are collected into stateArray, and the registration spinner below gets a new
        // adapter on them, with the member's state selected.
        basePage.GetStateList(new BasePage.OnStateFetchListener() {
            @Override
            public void onFetchState(ArrayList<StateData> stateData) {
                stateArray.addAll(stateData);
                bd_sendState.setAdapter(new SPStateAdapter(NPPMTSend.this, R.layout.listview_raw, stateArray));
                // Stops at the first state whose id equals the member's stored state id. It
                // selects that state in the spinner and also writes its name into the third
                // address line, which registration sends as an address field.
                for (int i = 0; i < stateArray.size(); i++) {
                    if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                        bd_sendAddress3.setText(stateArray.get(i).getStateName());
                        bd_sendState.setSelection(i);
                        break;
                    }
                }
            }
        });
        // Location is fetched only when longitude, latitude or accuracy is missing. The charge,
        // OTP, KYC and transfer requests all send these three values.
        if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
            String locationPermission[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!BasePage.hasPermissions(this, locationPermission)) {
                // Request code 1 asks for both location permissions together. If they are already
                // granted, getlocation reads the position directly.
                ActivityCompat.requestPermissions(this, locationPermission, 1);
            } else {
                getlocation();
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sender mobile typed on the main screen. Both the login and the OTP verification
                // read this field, so changing it between the two steps changes which customer is
                // verified.
                String smob = editSenderMobile.getText().toString();
                if (smob.isEmpty() || smob.equals("")) {
                    showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    // The loading state starts before branching. Each network path later calls
                    // loadingSuccessful or loadingFailed, and the empty-OTP check below calls
                    // loadingFailed itself before returning.
                    btnSubmit.startLoading();
                    if (stage == 0) CustomerLogin(smob);
                    else if (stage == 2) {
                        // An OTP is only needed in stage 2, which CustomerLogin sets when the
                        // server reports status 3.
                        if (editSenderOTP.getText().toString().length() == 0) {
                            showErrorDialog(NPPMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                            return;
                        }
                        // NVC request carrying the sender mobile and the OTP, the same request
                        // type the OTP sheet uses when OTPType is 1.
                        String xml = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                        // The XML is wrapped with the SOAP method name and the member's stored
                        // login id and password. The same wrapping call is used for every request
                        // on this screen.
                        String data = basePage.soapRequestdata(xml, "NPP_VerifyCustomer", ResponseString.getLoginId(), ResponseString.getLoginPassword());
                        // Each call posts the envelope as application/soap+xml with the byte body.
                        // The tag names the request for the networking library.
                        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(data.getBytes())
                                .setTag("NPP_VerifyCustomer")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                btnSubmit.loadingSuccessful();
                                                // The success animation is turned back into a normal
                                                // button after 2000 ms, so it can be pressed again.
                                                btnSubmit.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        btnSubmit.reset();
                                                    }
                                                }, 2000);
                                                // The reply is a SOAP envelope with JSON text
                                                // inside. Cutting from the first '{' to one past the
                                                // last '}' keeps only the JSON; for example,
                                                // '<r>{"MRRESP":{"STCODE":0}}</r>' becomes
                                                // '{"MRRESP":{"STCODE":0}}'. A reply without braces
                                                // makes substring throw, and the catch shows the
                                                // common error.
                                                JSONObject resobj = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
                                                // MRRESP is turned back into a string and parsed
                                                // again, so resobj then holds only the inner object
                                                // with STCODE and STMSG.
                                                response = resobj.getJSONObject("MRRESP").toString();
                                                resobj = new JSONObject(response);
                                                int status = resobj.getInt("STCODE");
                                                // STCODE 0 means the OTP was accepted. The OTP
                                                // inputs are hidden and a new login loads the
                                                // sender; any other code shows the server message
                                                // and keeps stage 2.
                                                if (status == 0) {
                                                    showSuccessDialog(NPPMTSend.this, resobj.getString("STMSG"));

                                                    editSenderOTP.setVisibility(View.GONE);
                                                    txtSenderResendOTP.setVisibility(View.GONE);
                                                    text_senderOTP.setVisibility(View.GONE);
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                } else {
                                                    showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero error code comes with a server reply, so its
                                        // body is logged as well. Otherwise only the error detail
                                        // is logged.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        btnSubmit.loadingFailed();
                                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            }
        });

        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NRCOTP asks the server to send the customer OTP again for the typed mobile. The
                // second argument to ResendOTP is used only as the networking tag.
                String xmalrequest = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                String data = basePage.soapRequestdata(xmalrequest, "NPP_ResendCOTP", ResponseString.getLoginId(), ResponseString.getLoginPassword());
                ResendOTP(data, "NTD_ResendCOTP");
            }
        });

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The send sheet view is inflated once here and reused, because selectRecepient builds
            // a new BottomDialog around this same customView on every selection.
            customView = inflater.inflate(R.layout.npp_send_detail_custom_view, null);
            Button bottomDialogCancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialogSend = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);

            bottomDialogSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The IMPS and NEFT flags come from the last login through
                    // session.setSenderDetail. With both at 0 no mode can be used, so the send
                    // stops here.
                    if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String trnamt = bd_amount.getText().toString();
                    String smspin = bd_smspin.getText().toString();
                    if (trnamt.length() <= 0) {
                        showErrorDialog(NPPMTSend.this, "Kindly Enter Amount");
                        return;
                    }
                    // The typed PIN is compared locally with the member's stored SMS password
                    // before any request is made.
                    if (!smspin.equals(ResponseString.getSmspwd())) {
                        showErrorDialog(NPPMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    // Mode code 1 is IMPS and 2 is NEFT. GetTransactionCharge uses the same
                    // mapping to label the summary, and FinalNTDMTSend sends it as MODE.
                    int trnmode = rb_imps.isChecked() ? 1 : 2;
                    GetTransactionCharge(trnamt, trnmode);
                }
            });

            bottomDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling drops the chosen recipient and empties the form. IMPS is ticked
                    // again as the default for the next selection.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The registration sheet view is inflated once and reused. CustomerLogin status 2 and
            // a successful KYC both wrap it in a new BottomDialog.
            registrationCustomView = inflater.inflate(R.layout.npp_registration_custom_layout, null);
            Button btnCancel = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnRegister = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);
            boolean stateFind = false;
            // This adapter uses whatever stateArray holds at this moment. The fetch callback above
            // sets a fresh adapter and repeats the same selection once the states arrive.
            SPStateAdapter spStateAdapter = new SPStateAdapter(NPPMTSend.this, R.layout.listview_raw,
                    stateArray);
            spStateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(spStateAdapter);
            // Finds the member's state and selects it. stateFind ends the loop after the first
            // match, which gives the same result as the loop in the fetch callback.
            for (int i=0;i<stateArray.size();i++){
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    stateFind = true;
                }
                if (stateFind){
                    break;
                }
            }
            // The first two address lines and the city are prefilled with the member's firm city,
            // and the pincode with the member's pincode. The user can edit them.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String smob = bd_sendMob.getText().toString();
                    String fname = bd_sendFName.getText().toString();
                    String lname = bd_sendLName.getText().toString();
                    String add1 = bd_sendAddress1.getText().toString();
                    String add2 = bd_sendAddress2.getText().toString();
                    String add3 = bd_sendAddress3.getText().toString();
                    String pin = bd_sendPincode.getText().toString();
                    String city = bd_sendCity.getText().toString();
                    // Checks run in field order. The first empty or invalid field shows its
                    // message, gets focus and stops the registration.
                    if (smob.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }
                    // Only the length is checked, so exactly ten characters are required, but they
                    // do not have to be digits.
                    if (smob.length() != 10) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }
                    if (fname.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    }
                    if (lname.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    }
                    if (add1.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    }
                    if (add2.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    }
                    if (add3.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    }
                    if (pin.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    }
                    if (city.isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    }
                    // getSelectedItemPosition returns -1 when the spinner has no selection, for
                    // example when the state list is still empty.
                    if (bd_sendState.getSelectedItemPosition() < 0) {
                        showErrorDialog(NPPMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }
                    // NCENR enrolment carries the mobile, names, three address lines, pincode,
                    // city, and the name of the selected state read from stateArray at the spinner
                    // position.
                    String xmlrequest = sRequestClass.getNTDRegDetail("NCENR", smob, fname, lname, add1, add2, add3, pin, city, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                    String data = basePage.soapRequestdata(xmlrequest, "NPP_CustomerEnroll", ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    BasePage.showProgressDialog(NPPMTSend.this);
                    AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(data.getBytes())
                            .setTag("NPP_CustomerEnroll")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            // The same brace cut as the other replies, followed by
                                            // reading the MRRESP object directly.
                                            response = response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1);
                                            JSONObject mainobjet = new JSONObject(response);
                                            Log.d(TAG, "" + mainobjet);
                                            mainobjet = mainobjet.getJSONObject("MRRESP");
                                            int stcode = mainobjet.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            if (stcode == 0) {
                                                // OTPREQ decides how enrolment finishes. 1 opens the
                                                // shared OTP sheet in verification mode; any other
                                                // value shows the server message, and its OK button
                                                // logs the new sender in.
                                                int OTPREQ = mainobjet.getInt("OTPREQ");
                                                OTPType = 1;
                                                bd_sendMob.setText("");
                                                bdRegistration.dismiss();
                                                if (OTPREQ == 1) {
                                                    OTPType = 1;
                                                    // The new mobile is copied into the main field
                                                    // because the OTP sheet, with OTPType 1, verifies
                                                    // the number read from editSenderMobile.
                                                    editSenderMobile.setText(smob);
                                                    // Enables the resend link again, since a successful
                                                    // earlier resend left it disabled.
                                                    bd_db_txtResendOTP.setEnabled(true);
                                                    btmOTPDialog = new BottomDialog.Builder(NPPMTSend.this)
                                                            .setTitle("Add Customer OTP")
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();
                                                    btmOTPDialog.show();
                                                } else {
                                                    OTPType = 0;
                                                    new AwesomeSuccessDialog(NPPMTSend.this)
                                                            .setTitle(R.string.app_name)
                                                            .setMessage(mainobjet.getString("STMSG"))
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    // OK starts the loading state of the main button and
                                                                    // logs the registered number in, as if it had been
                                                                    // typed and submitted.
                                                                    btnSubmit.startLoading();
                                                                    editSenderMobile.setText(smob);
                                                                    CustomerLogin(smob);
                                                                }
                                                            })
                                                            .show();
                                                }
                                            } else {
                                                // On a non-zero code only the message is shown. The
                                                // registration sheet stays open with its fields, so
                                                // the user can correct and retry.
                                                showErrorDialog(NPPMTSend.this, mainobjet.getString("STMSG"));
                                            }
                                        } catch (Exception exception) {
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                            exception.printStackTrace();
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
                                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel empties every field and moves the state spinner back to its first
                    // item. It also resets OTPType to 0, so a later OTP sheet is not left in
                    // verification mode.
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

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One OTP sheet view serves both customer verification and beneficiary deletion.
            // OTPType, set before the sheet is shown, decides which requests its buttons send.
            otpCustomView = inflater.inflate(R.layout.npp_db_otp_custom_layout, null);
            Button btm_btnCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btm_btnSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            btm_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel empties the OTP and re-enables the resend link for the next time the
                    // sheet opens.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });
            btm_btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String OTP = bd_db_sendOTP.getText().toString();
                    if (OTP.isEmpty() || OTP.equals("")){
                        showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgressDialog(NPPMTSend.this);
                    String xmlrequest = "";
                    String tag = "";
                    // With OTPType 1 the OTP verifies the customer typed on the main screen (NVC).
                    // Otherwise it confirms deleting deleteRecpNo for the sender mobile stored in
                    // the session (NSDBOTP).
                    if (OTPType == 1) {
                        xmlrequest = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), OTP);
                        tag = "NPP_VerifyCustomer";
                    } else {
                        xmlrequest = sRequestClass.getNTDDetail("NSDBOTP", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, OTP);
                        tag = "NPP_SubmitDBOTP";
                    }
                    String data = basePage.soapRequestdata(xmlrequest, tag, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(data.getBytes())
                            .setTag(tag)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject resobj = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
                                            Log.d(TAG, "" + resobj);
                                            resobj = resobj.getJSONObject("MRRESP");
                                            int stcode = resobj.getInt("STCODE");
                                            if (stcode == 0) {
                                                btmOTPDialog.dismiss();
                                                // After a successful verification, a fresh login
                                                // loads the new sender. After a successful deletion,
                                                // the reply's STMSG holds the recipients that
                                                // remain.
                                                if (OTPType == 1) {
                                                    showSuccessDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                } else {
                                                    // The list is rebuilt from the reply. STMSG can be
                                                    // an array with several recipients, or a single
                                                    // object that counts only when it has an RNO key;
                                                    // anything else leaves the list empty.
                                                    RecpArrayList.clear();
                                                    if (resobj.get("STMSG") instanceof JSONArray) {
                                                        JSONArray jsonArray = resobj.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            NPPRecepientDetailGeSe detailGeSe = new NPPRecepientDetailGeSe();
                                                            detailGeSe.setRecepientNo(jsonObject.getString("RNO"));
                                                            detailGeSe.setRecepientId(jsonObject.getString("RID"));
                                                            detailGeSe.setRecepientName(jsonObject.getString("RNM"));
                                                            detailGeSe.setRecepientMob(jsonObject.getString("RMNO"));
                                                            detailGeSe.setRecepientBank(jsonObject.getString("RBNM"));
                                                            detailGeSe.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            detailGeSe.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            detailGeSe.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(detailGeSe);
                                                        }
                                                    } else if (resobj.get("STMSG") instanceof JSONObject) {
                                                        JSONObject jsonObject = resobj.getJSONObject("STMSG");
                                                        if (jsonObject.has("RNO")) {
                                                            NPPRecepientDetailGeSe detailGeSe = new NPPRecepientDetailGeSe();
                                                            detailGeSe.setRecepientNo(jsonObject.getString("RNO"));
                                                            detailGeSe.setRecepientId(jsonObject.getString("RID"));
                                                            detailGeSe.setRecepientName(jsonObject.getString("RNM"));
                                                            detailGeSe.setRecepientMob(jsonObject.getString("RMNO"));
                                                            detailGeSe.setRecepientBank(jsonObject.getString("RBNM"));
                                                            detailGeSe.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            detailGeSe.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            detailGeSe.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(detailGeSe);
                                                        }
                                                    }
                                                    bd_db_sendOTP.setText("");
                                                    showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                                    // With recipients left, the adapter is emptied and
                                                    // refilled from the rebuilt list. With none, the
                                                    // empty-list label replaces the list.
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
                                                showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NPPMTSend.this);
                    String xmlrequest = "";
                    String tag = "";
                    // Resend follows the same mode switch as submit. OTPType 1 resends the
                    // customer OTP (NRCOTP); any other value resends the delete OTP (NRDBOTP) for
                    // the stored sender and deleteRecpNo.
                    if (OTPType == 1) {
                        xmlrequest = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                        tag = "NPP_ResendCOTP";
                    } else {
                        xmlrequest = sRequestClass.getNTDBenDelete("NRDBOTP", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        tag = "NPP_ResendDBOTP";
                    }
                    String data = basePage.soapRequestdata(xmlrequest, tag, ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    ResendOTP(data, tag);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Sends an already wrapped resend request and applies the reply to both OTP inputs. Used by
     * the main-screen resend link, the OTP sheet's resend link, and CustomerLogin when it reaches
     * status 3.
     */
    private void ResendOTP(String data, String tag) {
        try {
            AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject resobj = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
                                    resobj = resobj.getJSONObject("MRRESP");
                                    int stcode = resobj.getInt("STCODE");
                                    // Only a zero code changes the resend links. The main link is
                                    // enabled and the sheet link disabled.
                                    if (stcode == 0) {
                                        // This view exists only if the OTP sheet layout inflated
                                        // in onCreate. A successful resend disables the sheet's
                                        // resend link until the sheet is cancelled or opened again.
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Whatever the code, the main OTP field gets the OTP value if
                                    // the reply carries one and is emptied otherwise. The server
                                    // message is then shown as a toast.
                                    editSenderOTP.setText(resobj.has("OTP") ? resobj.getString("OTP") : "");
                                    Toast.makeText(NPPMTSend.this, resobj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs a sender in with NCSL and routes on STCODE. 0 fills the session, labels, recipient list
     * and menu; 2 offers registration; 3 switches to OTP entry and requests an OTP; 4 opens the
     * KYC dialog. Any other code shows the message and returns to the input layout.
     */
    private void CustomerLogin(String senderno) {
        String xml = sRequestClass.getNTDCustLogin("NCSL", senderno);
        String data = basePage.soapRequestdata(xml, "NPP_CustomerLogin", ResponseString.getLoginId(), ResponseString.getLoginPassword());
        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(data.getBytes())
                .setTag("NPP_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // The brace cut keeps the JSON, and MRRESP is then taken out and
                                // parsed again as its own object.
                                response = response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1);
                                JSONObject resobj = new JSONObject(response);
                                Log.d(TAG, "" + resobj);
                                response = resobj.getJSONObject("MRRESP").toString();
                                resobj = new JSONObject(response);
                                int status = resobj.getInt("STCODE");
                                if (status == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // Stage 1 records that a sender is loaded. The submit button
                                    // no longer sends a login or an OTP.
                                    stage = 1;

                                    // The keyboard is hidden only if some view has focus, because
                                    // hideSoftInputFromWindow needs that view's window token.
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    JSONObject mainobjet = resobj.getJSONObject("STMSG");
                                    // Stores customer number, mobile, name, limit, RVC and the
                                    // IMPS, NEFT and LOCATION flags. The session mobile is what
                                    // later charge, transfer, OTP and delete requests send, and
                                    // the IMPS and NEFT flags decide which transfer modes are
                                    // offered.
                                    session.setSenderDetail(mainobjet.getInt("CNO"), mainobjet.getString("CMNO"), mainobjet.getString("CNM"), mainobjet.getString("LIMIT"), mainobjet.getString("RVC"), mainobjet.getInt("IMPS"), mainobjet.getInt("NEFT"), mainobjet.getInt("LOCATION"));
                                    txtSenderName.setText(mainobjet.getString("CNM"));
                                    txtSenderMob.setText(mainobjet.getString("CMNO"));
                                    txtSenderLimit.setText(mainobjet.getString("LIMIT"));

                                    // RECP may be absent, a single object, or an array. Each
                                    // recipient is appended to RecpArrayList, which this method
                                    // does not clear.
                                    if (mainobjet.has("RECP")) {
                                        if (mainobjet.get("RECP") instanceof JSONArray) {
                                            JSONArray jsonArray = mainobjet.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                NPPRecepientDetailGeSe detailGeSe = new NPPRecepientDetailGeSe();
                                                detailGeSe.setRecepientNo(jsonObject.getString("RNO"));
                                                detailGeSe.setRecepientId(jsonObject.getString("RID"));
                                                detailGeSe.setRecepientName(jsonObject.getString("RNM"));
                                                detailGeSe.setRecepientMob(jsonObject.getString("RMNO"));
                                                detailGeSe.setRecepientBank(jsonObject.getString("RBNM"));
                                                detailGeSe.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                detailGeSe.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                detailGeSe.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                RecpArrayList.add(detailGeSe);
                                            }
                                        } else if (mainobjet.get("RECP") instanceof JSONObject) {
                                            JSONObject jsonObject = mainobjet.getJSONObject("RECP");
                                            NPPRecepientDetailGeSe detailGeSe = new NPPRecepientDetailGeSe();
                                            detailGeSe.setRecepientNo(jsonObject.getString("RNO"));
                                            detailGeSe.setRecepientId(jsonObject.getString("RID"));
                                            detailGeSe.setRecepientName(jsonObject.getString("RNM"));
                                            detailGeSe.setRecepientMob(jsonObject.getString("RMNO"));
                                            detailGeSe.setRecepientBank(jsonObject.getString("RBNM"));
                                            detailGeSe.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                            detailGeSe.setRecepientAcNo(jsonObject.getString("RACNO"));
                                            detailGeSe.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                            RecpArrayList.add(detailGeSe);
                                        }
                                    }
                                    // initView builds the list and a new adapter only when
                                    // recipients exist. Otherwise the empty label is shown and the
                                    // list is hidden.
                                    if (RecpArrayList != null && !RecpArrayList.isEmpty()) {
                                        initView();
                                    } else {
                                        txtNoRecp.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                    }
                                    // Clearing isHideMenu and invalidating the menu makes
                                    // onCreateOptionsMenu run again, this time leaving the
                                    // add-beneficiary item visible.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (status == 2) {
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(NPPMTSend.this)
                                            .setTitle(R.string.app_name)
                                            .setMessage(resobj.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(senderno);
                                                    bdRegistration = new BottomDialog.Builder(NPPMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();
                                } else if (status == 3) {
                                    // Status 3 shows the OTP input and its resend link, and sets
                                    // stage 2 so the next submit verifies the OTP. It also asks
                                    // the server to send one straight away.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    text_senderOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                    String xmalrequest = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                                    String data = basePage.soapRequestdata(xmalrequest, "NPP_ResendCOTP", ResponseString.getLoginId(), ResponseString.getLoginPassword());
                                    ResendOTP(data, "NTD_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                } else if (status == 4) {
                                    btnSubmit.loadingFailed();
                                    // Status 4 opens the KYC dialog for this number. A successful
                                    // KYC later leads to the registration sheet.
                                    Getcustkycdialog(senderno);
                                } else {
                                    btnSubmit.loadingFailed();
                                    showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                    // For other codes the input layout is shown again, so a
                                    // different mobile can be tried.
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception exception) {
                                btnSubmit.loadingFailed();
                                exception.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                // A reply that cannot be parsed resets the stage, so the next
                                // submit starts again with a login.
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
                        btnSubmit.loadingFailed();
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks for the charge of a transfer before it is confirmed. It sends amount, mode, session
     * sender mobile, recipient number and location, keeps the charge and OTP reference on success,
     * and opens the OTP confirmation dialog with a summary. If selectedRecp is null, the outer
     * catch only closes the progress dialog.
     */
    private void GetTransactionCharge(String trnamt, int trnmode) {
        try {
            BasePage.showProgressDialog(NPPMTSend.this);
            String xml = sRequestClass.getNTDTrnCharge("NGTC", trnamt, trnmode, session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), ResponseString.getLongitude(), ResponseString.getLatitude(), ResponseString.getAccuracy());
            String data = basePage.soapRequestdata(xml, "NPP_GetTransactionCharge", ResponseString.getLoginId(), ResponseString.getLoginPassword());
            AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag("NPP_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1);
                                    JSONObject resobj = new JSONObject(response);
                                    Log.d(TAG, "" + resobj);
                                    response = resobj.getJSONObject("MRRESP").toString();
                                    resobj = new JSONObject(response);
                                    int status = resobj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (status == 0) {
                                        // Turns the mode code back into its label for the summary;
                                        // 1 gives IMPS and any other value gives NEFT.
                                        String trnmodestr = trnmode == 1 ? "IMPS" : "NEFT";
                                        TrnCharge = resobj.getString("STMSG");
                                        OtpRefID = resobj.getString("OTPREF");
                                        // Summary lines for the confirmation. For example, amount
                                        // 500 by mode 1 with charge 5 ends with "Amount : 500",
                                        // "TrnMode : IMPS" and "Charge : 5".
                                        String msg = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " + selectedRecp.getRecepientAcNo() + "\nMobile No : " + selectedRecp.getRecepientMob() + "\nAmount : " + trnamt + "\nTrnMode : " + trnmodestr + "\nCharge : " + TrnCharge;
                                        GetTranactionKycdialog(msg, trnamt, trnmode);
                                    } else {
                                        showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Shows the transfer summary with an OTP input. Confirming requires a non-empty OTP, closes
     * the dialog and sends the transfer with KYC type 2 and an empty PID. A new Dialog is created
     * on every call.
     */
    private void GetTranactionKycdialog(String msg, String trnAmt, int trnmode) {
        try {
            dialogMainTrnKYC = new Dialog(this);
            dialogMainTrnKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMainTrnKYC.setContentView(R.layout.npp_trnconf_dialog);
            // This local btnSubmit is the dialog's button and hides the activity's loading button
            // of the same name inside this method.
            Button btnSubmit = (Button) dialogMainTrnKYC.findViewById(R.id.btnSubmit);
            Button btn_cancel = (Button) dialogMainTrnKYC.findViewById(R.id.btn_cancel);
            final EditText et_otp = (EditText) dialogMainTrnKYC.findViewById(R.id.et_otp);
            TextView txt_msg = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_msg);
            TextView txt_resendotp = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_resendotp);

            txt_msg.setText(msg);
            txt_resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Regenerating the OTP replaces OtpRefID, which the confirm button's
                    // FinalNTDMTSend call then sends.
                    GetGenerate_Restotp();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (et_otp.getText().toString().isEmpty()) {
                        showErrorDialog(NPPMTSend.this, "Please Enter Otp");
                        return;
                    }
                    dialogMainTrnKYC.dismiss();
                    FinalNTDMTSend(trnAmt, trnmode, et_otp.getText().toString().trim(), 2, "");
                }
            });
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NPRDCI = "";
                    faceBase64 = "";
                    dialogMainTrnKYC.dismiss();
                }
            });
            dialogMainTrnKYC.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            showErrorDialog(this, getResources().getString(R.string.error_occured));
        }
    }

    /**
     * Requests a fresh transaction OTP (NGO) for the session sender, sending the member mobile,
     * SMS password and location. The XML is built inline, and only the customer number is
     * HTML-escaped. On success the new reference replaces OtpRefID; on any failure OtpRefID is
     * emptied.
     */
    private void GetGenerate_Restotp() {
        String xmlrequest = "<MRREQ>" +
                "<REQTYPE>NGO</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + TextUtils.htmlEncode(session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</CUSTOMERNO>" +
                "<LT>" + ResponseString.getLatitude() + "</LT>" +
                "<LG>" + ResponseString.getLongitude() + "</LG>" +
                "<GAC>" + ResponseString.getAccuracy() + "</GAC>" +
                "</MRREQ>";
        String data = basePage.soapRequestdata(xmlrequest, "NPP_GenerateOTP", ResponseString.getLoginId(), ResponseString.getLoginPassword());
        BasePage.showProgressDialog(NPPMTSend.this);
        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(data.getBytes())
                .setTag("NPP_GenerateOTP")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                JSONObject resobj = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
                                Log.d(TAG, "" + resobj);
                                resobj = resobj.getJSONObject("MRRESP");
                                int stcode = resobj.getInt("STCODE");
                                if (stcode == 0) {
                                    OtpRefID = resobj.getString("OTPREF");
                                    showSuccessDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                } else {
                                    OtpRefID = "";
                                    showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                }
                            } catch (Exception exception) {
                                OtpRefID = "";
                                exception.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                // A failed parse also resets the main stage to 0, as in
                                // CustomerLogin.
                                stage = 0;
                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        OtpRefID = "";
                        BasePage.closeProgressDialog();
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Sets up the recipient list: three grid columns at 1200 dp width or more, two from 800 dp,
     * otherwise a single list. For example, a 411 dp wide phone gets a LinearLayoutManager. Each
     * call builds a new adapter holding RecpArrayList and makes the list visible.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // The activity is given to the adapter. The activity implements onSendListener, whose
        // callbacks are selectRecepient, verifyRecepient and deleteRecepient.
        adapter = new NPPRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();
        txtNoRecp.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green,
                R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh does not reload anything. After 2000 ms it moves the adapter to
                        // the next colour index and stops the spinner.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (color_2 > 4) {
                                    color_2 = 0;
                                }
                                adapter.setColor(++color_2);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);
                    }
                }
        );
    }

    /**
     * Sends the final transfer (NTR) with the session sender, selected recipient, amount, mode,
     * location, PID, OTP reference, OTP and KYC type. If longitude and latitude are both empty, it
     * only starts getting location and returns, so the user has to confirm again. On success it
     * updates balance, commission, outstanding and limit, and resets the send form.
     */
    private void FinalNTDMTSend(String trnamt, int trnmode, String otp, int kyctype, String pid) {
        try {
            // The send stops only when both coordinates are missing. If just one is set, the
            // transfer goes ahead with the other empty.
            if (ResponseString.getLongitude().isEmpty() && ResponseString.getLatitude().isEmpty()) {
                String locationPermission[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                if (!BasePage.hasPermissions(this, locationPermission)) {
                    ActivityCompat.requestPermissions(this, locationPermission, 1);
                } else {
                    getlocation();
                }
                return;
            }
            BasePage.showProgressDialog(NPPMTSend.this);
            // Amount, recipient number, PID, OTP reference, OTP and the session mobile are
            // HTML-escaped before being placed in the XML. The member mobile, SMS password and
            // location values are inserted as they are.
            String xmlrequest = "<MRREQ>" +
                    "<REQTYPE>NTR</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CM>" + TextUtils.htmlEncode(session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</CM>" +
                    "<RNO>" + TextUtils.htmlEncode(selectedRecp.getRecepientNo()) + "</RNO>" +
                    "<AMT>" + TextUtils.htmlEncode(trnamt) + "</AMT>" +
                    "<MODE>" + trnmode + "</MODE>" +
                    "<LG>" + ResponseString.getLongitude() + "</LG>" +
                    "<LT>" + ResponseString.getLatitude() + "</LT>" +
                    "<GAC>" + ResponseString.getAccuracy() + "</GAC>" +
                    "<PID>" + TextUtils.htmlEncode(pid) + "</PID>" +
                    "<OTPREF>" + TextUtils.htmlEncode(OtpRefID) + "</OTPREF>" +
                    "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP>" +
                    "<KYCTYPE>" + kyctype + "</KYCTYPE>" +
                    "</MRREQ>";
            String data = basePage.soapRequestdata(xmlrequest, "NPP_TransactionRequest", ResponseString.getLoginId(), ResponseString.getLoginPassword());

            // This request alone gets a client with three-minute connect, read and write timeouts,
            // passed in through setOkHttpClient. The other requests use the library's default
            // client.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();
            AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag("NPP_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject resobj = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
                                    Log.d(TAG, "" + resobj);
                                    resobj = resobj.getJSONObject("MRRESP");
                                    int stcode = resobj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // Success closes the send sheet and stores the new balance,
                                    // commission and outstanding in ResponseString. It shows the
                                    // new limit, clears the OTP reference and capture data, and
                                    // resets the send form with IMPS ticked.
                                    if (stcode == 0) {
                                        bottomDialog.dismiss();
                                        showSuccessDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                        ResponseString.setBal(resobj.getString("BALANCE"));
                                        ResponseString.setCommision(resobj.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(resobj.getString("OS"));
                                        txtSenderLimit.setText(resobj.getString("LIMIT"));
                                        OtpRefID = "";
                                        NPRDCI = "";
                                        faceBase64 = "";
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                    } else {
                                        showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.npp_add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adding a beneficiary opens NPPAddRecipient for a result. An OK result reloads the sender
        // in onActivityResult.
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent addrecp = new Intent(this, NPPAddRecipient.class);
            startActivityForResult(addrecp, Constants.add_recepient_code);
        }
        return true;
    }

    @Override
    public void selectRecepient(int pos) {
        // With both modes disabled, both radio buttons are unticked and the sheet is not opened.
        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            showErrorDialog(this, "Temporary Services Not Available");
            return;
        }
        if (session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }
        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }
        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else if (session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_neft.setChecked(true);
        } else {
            rb_imps.setChecked(true);
        }
        // pos indexes RecpArrayList, which the adapter was filled from.
        selectedRecp = RecpArrayList.get(pos);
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

    @Override
    public void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> arrayList) {
        showSuccessDialog(this, "Beneficiary Added Successfully");
        if (arrayList != null && arrayList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(arrayList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteRecepient(String getrecid, int otpreq, String OTP, ArrayList<NPPRecepientDetailGeSe> arrayList) {
        try {
            // Stored before anything else, because the OTP sheet's submit and resend read it
            // later.
            deleteRecpNo = getrecid;
            if (otpreq == 1) {
                // Any value other than 1 sends the OTP sheet's buttons down the delete-beneficiary
                // requests.
                OTPType = 2;
                bd_db_sendOTP.setText(OTP);
                bd_db_txtResendOTP.setEnabled(true);
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                showSuccessDialog(this, "Beneficiary Deleted Successfully");
                if (arrayList != null && arrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(arrayList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Fills ResponseString's longitude, latitude and accuracy. It does nothing unless both fine
     * and coarse location are granted. It first uses the last known fix of the best coarse,
     * no-cost provider, counting disabled ones too, and falls back to live updates through
     * EasyLocationUtility.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(NPPMTSend.this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NPPMTSend.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String bestProvider = locationManager.getBestProvider(criteria, false);
            // getLastKnownLocation can return null when that provider has no cached fix. That case
            // leads to the live-update path.
            Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                ResponseString.setLongitude("" + location.getLongitude());
                ResponseString.setLatitude("" + location.getLatitude());
                ResponseString.setAccuracy("" + location.getAccuracy());
            } else {
                // The utility and PERMISSIONS are set here, before requestPermission, because
                // requestPermission and onPermissionsGranted both read them.
                locationUtility = new EasyLocationUtility(NPPMTSend.this);
                PERMISSIONS =new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }

    /**
     * If the permission is missing, it asks through PermissionHelper with request code 5000, and
     * the answer comes back to onPermissionsGranted. If it is present, it checks device location
     * settings and takes the first live fix into ResponseString, then stops updates. A failed
     * request does nothing.
     */
    private void requestPermission(String[] locationPermission){
        if (!BasePage.hasPermissions(this, locationPermission)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }else {
            if (locationUtility.permissionIsGranted()){
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        ResponseString.setLatitude(String.valueOf(location.getLatitude()));
                        ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                        ResponseString.setAccuracy(String.valueOf(location.getAccuracy()));
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // Retries only when every requested permission was granted. The retry then finds the
        // permission and starts live updates.
        if (PERMISSIONS.length == acceptedPermissionList.size()){
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {
    }

    /**
     * Converts pixels to density-independent pixels. For example, 1080 px at density 2.625 gives
     * 411 dp, and the cast drops any fraction.
     */
    int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        return (int) (metrics.widthPixels / density);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results carry data. An OK add-recipient result reloads the sender; device-info
        // and capture results must carry an Intent. A result that is not OK shows a failure
        // message for the two device steps only.
        if (resultCode == RESULT_OK){
            if (requestCode == Constants.add_recepient_code) {
                // The list is cleared first because CustomerLogin appends recipients rather than
                // replacing them.
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            } else if (requestCode == NPPRD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data);
                } else {
                    showErrorDialog(NPPMTSend.this, "Device Info Data invalid , please try again");
                }
            } else if (requestCode == NPPRD_SERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCaptureResponse(data);
                } else {
                    showErrorDialog(NPPMTSend.this, "Device Capture Data invalid , please try again");
                }
            }
        } else {
            if (requestCode == NPPRD_SERVICE_INFO) {
                showErrorDialog(NPPMTSend.this, "Device Info Failed! , please try again");
            } else if (requestCode == NPPRD_SERVICE_CAPTURE) {
                showErrorDialog(NPPMTSend.this, "Fingerprint capture failed! , please try again");
            }
        }
    }

    /**
     * Builds the KYC dialog for a sender who got login status 4. The user picks a KYC type and a
     * device, enters the number, captures a fingerprint through the device-info and capture
     * intents, and submits. The capture empties NPRDCI first and onRDServiceCaptureResponse fills
     * it, so submit only passes with a fresh, valid capture.
     */
    private void Getcustkycdialog(String senderno) {
        faceBase64 = "";
        NPRDCI = "";
        dialogKYC = new Dialog(this, R.style.DialogSlideAnim);
        dialogKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKYC.setContentView(R.layout.npp_kyc_dialog_layout);
        dialogKYC.setCancelable(true);
        tvcusno = dialogKYC.findViewById(R.id.edt_cus_no);
        edtadharno = dialogKYC.findViewById(R.id.edt_aadhaarcard_no);
        btnsubmit = dialogKYC.findViewById(R.id.submitBtn);
        spinnerkycStatus = dialogKYC.findViewById(R.id.kyc_status);
        spinnerfingerStatus = dialogKYC.findViewById(R.id.npp_serviceOption);
        ivDoneFinger = dialogKYC.findViewById(R.id.iv_done_finger);
        tvTxtService = dialogKYC.findViewById(R.id.tv_txt_service);
        llCaptureFingerprint = dialogKYC.findViewById(R.id.ll_capture_finger);
        tvcusno.setText(senderno);

        String statusoption[] = getResources().getStringArray(R.array.kyctypeoption);
        String kycid[] = getResources().getStringArray(R.array.kyctypeid);

        // The label and id arrays are paired by index, so both resources must list the same
        // entries in the same order. A shorter id array would throw here.
        for (int i = 0; i < statusoption.length; i++) {
            kyctypeStatus.put(statusoption[i], kycid[i]);
        }
        ArrayAdapter<String> aa = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statusoption);
        spinnerkycStatus.setAdapter(aa);
        // Index 2 is preselected, and the selection listener below shows the capture row, the
        // device label and the device spinner only for that index.
        spinnerkycStatus.setSelection(2);
        spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the KYC type discards any earlier capture and hides the done mark.
                // Index 2 then shows the capture controls again; other indexes leave the device
                // spinner and its label hidden.
                faceBase64 = "";
                NPRDCI = "";
                ivDoneFinger.setVisibility(View.GONE);
                tvTxtService.setVisibility(View.GONE);
                spinnerfingerStatus.setVisibility(View.GONE);
                if (position == 2) {
                    llCaptureFingerprint.setVisibility(View.VISIBLE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String statuoption[] = getResources().getStringArray(R.array.RDserviceType);
        String statuoptio[] = getResources().getStringArray(R.array.RDservicePackage);

        for (int i = 0; i < statuoption.length; i++) {
            detailservice.put(statuoption[i], statuoptio[i]);
        }
        ArrayAdapter<String> stadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statuoption);
        spinnerfingerStatus.setAdapter(stadapter);
        spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each device choice sets the package used by the INFO and CAPTURE intents.
                String name = spinnerfingerStatus.getSelectedItem().toString();
                NPPRD_SERVICE_PACKAGE = detailservice.get(name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDoneFinger.setVisibility(View.GONE);
                faceBase64 = "";
                NPRDCI = "";

                // Position 0 of the device spinner counts as no device chosen, so capture is
                // refused until a real device is picked.
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(NPPMTSend.this, "Please Select Device Type.");
                    edtadharno.requestFocus();
                    spinnerfingerStatus.requestFocus();
                } else {
                    try {
                        // The INFO intent is limited to the chosen package and sent through a
                        // chooser. Its result arrives under NPPRD_SERVICE_INFO.
                        Intent infoIntent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        infoIntent.setPackage(NPPRD_SERVICE_PACKAGE);
                        Intent intent = Intent.createChooser(infoIntent, "Select app for fingerprint capture");
                        startActivityForResult(intent, NPPRD_SERVICE_INFO);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String SelectedKyctype = spinnerkycStatus.getSelectedItem().toString();
                // The selected label is mapped back to its id string and parsed. That id is sent
                // as KYCTYP.
                kycId = Integer.parseInt(kyctypeStatus.get(SelectedKyctype));
                if (edtadharno.getText().toString().isEmpty()) {
                    showErrorDialog(NPPMTSend.this, "Please Enter Valid Adhar No.");
                    edtadharno.requestFocus();
                    return;
                }
                // NPRDCI is only non-empty after a capture that onRDServiceCaptureResponse
                // accepted, so an empty value means no usable fingerprint yet.
                if (NPRDCI.isEmpty()) {
                    showErrorDialog(NPPMTSend.this, "Invalid Fingerprint Data, please try again");
                    return;
                }
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(NPPMTSend.this, "Please Select Device Type");
                    spinnerfingerStatus.requestFocus();
                    return;
                } else {
                    CustomerKycRegistraion(edtadharno.getText().toString(), senderno, kycId);
                }
            }
        });

        dialogKYC.show();
    }

    /**
     * Sends the KYC request (NCEKYC) with customer number, the typed number, the Base64 capture in
     * PID, the KYC type and location. On success it closes the KYC dialog, hides the keyboard and
     * opens the registration sheet with the mobile filled in.
     */
    private void CustomerKycRegistraion(String adNo, String cusno, int kycid) {
        String request = "<MRREQ>" +
                "<REQTYPE>NCEKYC</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + TextUtils.htmlEncode(cusno) + "</CUSTOMERNO>" +
                "<ADRNO>" + TextUtils.htmlEncode(adNo) + "</ADRNO>" +
                "<PID>" + TextUtils.htmlEncode(NPRDCI) + "</PID>" +
                "<KYCTYP>" + kycid + "</KYCTYP>" +
                "<LT>" + ResponseString.getLatitude() + "</LT>" +
                "<LG>" + ResponseString.getLongitude() + "</LG>" +
                "<GAC>" + ResponseString.getAccuracy() + "</GAC>" +
                "</MRREQ>";
        String data = basePage.soapRequestdata(request, "NPP_CustomerEKYC", ResponseString.getLoginId(), ResponseString.getLoginPassword());
        BasePage.showProgressDialog(NPPMTSend.this);
        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(data.getBytes())
                .setTag("NPP_CustomerEKYC")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                JSONObject resobj = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
                                Log.d(TAG, "" + resobj);
                                resobj = resobj.getJSONObject("MRRESP");
                                int stcode = resobj.getInt("STCODE");
                                if (stcode == 0) {
                                    if (dialogKYC != null) {
                                        dialogKYC.dismiss();
                                    }
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    bd_sendMob.setText(cusno);
                                    bdRegistration = new BottomDialog.Builder(NPPMTSend.this)
                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                            .setIcon(R.drawable.icon)
                                            .setCancelable(false)
                                            .setCustomView(registrationCustomView)
                                            .build();
                                    bdRegistration.show();

                                } else {
                                    showErrorDialog(NPPMTSend.this, resobj.getString("STMSG"));
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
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
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });

    }

    /**
     * Handles the device-info reply. RD_SERVICE_INFO containing NOTREADY, or being empty, stops
     * the flow with a message. Otherwise it copies the device's additional_info into the capture
     * options and starts the capture intent for the same package, whose result comes back under
     * NPPRD_SERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String additionalInfo = "";

            String deviceInfo = bundle.getString("DEVICE_INFO", "");
            Log.i("", "onRDServiceInfoResponse: Device Info: " + "\nDevice = " + deviceInfo + "\nRDService = " + bundle.getString("RD_SERVICE_INFO", ""));
            String rdservicestatus = bundle.getString("RD_SERVICE_INFO", "");
            if (rdservicestatus != null && rdservicestatus.contains("NOTREADY")) {
                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.rdservicestatus));
            } else {
                String rdservicestatusother = bundle.getString("RD_SERVICE_INFO", "");
                if (rdservicestatusother == null || rdservicestatusother.isEmpty()) {
                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.rdservicestatusother));
                } else {
                    try {
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage(NPPRD_SERVICE_PACKAGE);
                        getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        try {
                            if (deviceInfo.contains("<additional_info>")) {
                                // 17 is the length of the opening tag "<additional_info>", so the
                                // text starts right after it and is cut at the closing tag. For
                                // example, "<additional_info>X</additional_info>" yields X.
                                // Without the tag the value stays empty.
                                additionalInfo = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17);
                                additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The capture options are fixed attributes with the extracted additional
                        // info placed inside CustOpts.
                        String pidOption = "" + "<PidOptions ver=\"1.0\">" + "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\"/>" + "<CustOpts>" + additionalInfo + "</CustOpts>" + "</PidOptions>";
                        try {
                            intent.putExtra("PID_OPTIONS", pidOption);
                            intent.setPackage(NPPRD_SERVICE_PACKAGE);
                            startActivityForResult(intent, NPPRD_SERVICE_CAPTURE);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            showErrorDialog(this, "Device not found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Checks the captured PID data and keeps it for KYC. XmlUtils.getErrorDetails gives an error
     * code and message. Code "0" keeps the data, encoded as UTF-8 and Base64 without line breaks,
     * and shows the done mark. Any other code, a null result or empty data leaves NPRDCI empty and
     * shows an error.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            NPRDCI = "";
            NPRDCI = bundle.getString("PID_DATA", "");
            if (!NPRDCI.isEmpty()) {
                Pair<String, String> errorDetails = XmlUtils.getErrorDetails(NPRDCI);
                if (errorDetails != null) {
                    String errCode = errorDetails.first;
                    String errInfo = errorDetails.second;
                    if (!"0".equals(errCode)) {
                        NPRDCI = "";
                        showErrorDialog(NPPMTSend.this, errInfo);
                    } else {
                        // Location is refreshed here if latitude or longitude is missing, because
                        // the KYC request sends both.
                        if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                            getlocation();
                        }
                        byte[] newByte = null;
                        try {
                            newByte = NPRDCI.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // NO_WRAP keeps the Base64 text on one line, so it can be placed in the
                        // PID element as a single value.
                        NPRDCI = Base64.encodeToString(newByte, Base64.NO_WRAP);
                        ivDoneFinger.setVisibility(View.VISIBLE);
                    }
                } else {
                    NPRDCI = "";
                    showErrorDialog(NPPMTSend.this, "Failed to parse XML Data");
                }
            } else {
                showErrorDialog(NPPMTSend.this, "Empty data capture , please try again");
            }
        }
    }

}
