/*
 * Collects a beneficiary's bank, account number, IFSC code, name and mobile number, and registers
 * them with a remote SOAP service. At start it loads a bank list into the autocomplete field.
 * Picking a bank sets the bank id, fills a master IFSC, and turns account verification on or off
 * per bank. Verify, add, OTP submit and OTP resend each build an XML request, wrap it with
 * basePage.soapRequestdata, post it asynchronously, pull the JSON out of the reply and branch on
 * MRRESP.STCODE. An add reply may demand an OTP step in a bottom dialog, which reuses the
 * recipient number stored from that reply. Recipient lists parsed from successful replies are kept
 * so the back button can hand them to the caller.
 */
package com.solritra.ntdmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.ntdmoneytransfer.Beans.NTDBankGeSe;
import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends NTDBasePage, which supplies showErrorDialog and showSuccessDialog. These carry every
 * user-visible message here except the resend toast and the final success dialogs.
 */
public class NTDAddRecipient extends NTDBasePage {

    /**
     * The four form fields supply request values. editOTP lives in the inflated OTP view, not the
     * activity layout, so it is assigned only when that inflation succeeds in onCreate.
     */
    private EditText editAcNo,editIFSC,editRecName,editRecMobno, editOTP;
    private KMPAutoComplTextView autoCompleteBank;
    private Button btnVerify,btnSubmit;
    private TextView txt_verifycharge, resendOTPtxt;
    private BasePage basePage;
    /**
     * Recipient number from an add reply that asked for an OTP. OTP submit and resend send it as
     * RNO. It is set to "0" when an add needs no OTP, and it goes into the XML without encoding.
     */
    private String newRecpNo;
    /**
     * Inflated once in onCreate and passed to every OTP bottom dialog built later, so its buttons
     * and listeners are wired only once.
     */
    private View otpCustomView;
    /**
     * Assigned only when an add reply asks for an OTP. The cancel and submit buttons that dismiss
     * it sit inside the view it shows, so it is set before they can be clicked.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Keeps the int default of 0 until a popup pick matches a loaded bank. Verify and submit treat
     * 0 as no bank chosen.
     */
    private int selectedbankID;
    /**
     * Log tag used by every request callback.
     */
    private String TAG = NTDAddRecipient.class.getSimpleName();
    /**
     * Refilled from STMSG in a successful add or OTP reply, cleared before each refill, and
     * returned to the caller by onBackPressed.
     */
    private ArrayList<NTDRecepientDetailGeSe> RecpArrayList;
    private TextView txtupdateBank;
    /**
     * Bank names in the same order as bankArray; this list is what the autocomplete field
     * suggests.
     */
    private ArrayList<String> bankNameList;
    /**
     * Bank entries from the last successful bank-list reply. The popup click looks up the picked
     * name here to get the id, IFSC and verification flag.
     */
    private ArrayList<NTDBankGeSe> bankArray;
    /**
     * Session store that supplies the sender mobile number and the verify charge.
     */
    NTDSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntd_addrecepients);
        autoCompleteBank = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        // Starts with focus on the bank field, the first value both verify and submit check.
        autoCompleteBank.requestFocus();
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        bankArray = new ArrayList<NTDBankGeSe>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<NTDRecepientDetailGeSe>();
        bankNameList = new ArrayList<String>();
        session = new NTDSessionManager(NTDAddRecipient.this);
        // Runs only after basePage and both bank lists exist: the request is built with basePage
        // at once, and the reply fills the lists. The reply arrives asynchronously, so the setup
        // below finishes before any banks are loaded.
        GetNTDBankListServer();

        // Shows the stored verify charge. With no stored value the label simply ends after "Rs. ".
        txt_verifycharge.setText("A/c Verify Charge Rs. "+session.getString(NTDSessionManager.PREFS_Verify_Charge_KEY, ""));

        // Pre-fills the recipient mobile with the sender's stored number. The user can overwrite
        // it before submitting.
        editRecMobno.setText(session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,""));


        // Runs when a suggestion is picked. This is the only place that sets selectedbankID, the
        // IFSC default and the verify button state.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence,int i) {
                // Scans all banks without stopping at the first hit, so if two entries share a
                // name, the last one wins. String.equals is true only when the picked CharSequence
                // is a String with the same characters. With no match, the earlier selection
                // stays.
                if (bankArray.size()>0){
                    for (int in = 0; in<bankArray.size(); in++){
                        if (bankArray.get(in).getBankName().equals(charSequence)){
                            selectedbankID = bankArray.get(in).getBankId();
                            // Fills the bank's master IFSC, which the user can still edit before
                            // sending.
                            editIFSC.setText(bankArray.get(in).getIFSCCode());

                            // ACCVERIFY 0 disables the verify button; any other value, for example
                            // 1, enables it.
                            if (bankArray.get(in).getAccountVerification() == 0){
                                btnVerify.setEnabled(false);
                            }else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // The OTP view and its three listeners share one try block. If inflation or a lookup
        // fails, the common error dialog is shown and editOTP and resendOTPtxt stay null.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because it is later attached as the custom view of a
            // BottomDialog.
            otpCustomView = inflater.inflate(R.layout.ntd_otp_custom_layout, null);

            // Both buttons come from the OTP view, so they only exist on screen while an OTP
            // dialog shows that view.
            Button cancelButton = (Button)otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = (Button)otpCustomView.findViewById(R.id.bottomDialog_submit);

            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the code so a dialog shown after a later add does not keep the old
                    // OTP.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Reads the OTP the user typed, or the one pre-filled from the add reply.
                   String otpTxt = editOTP.getText().toString();

                    // Stops only on an empty OTP. Whitespace-only input passes here and becomes
                    // empty after the trim in the request.
                    if (otpTxt.isEmpty() || otpTxt.equals("")){
                        showErrorDialog(NTDAddRecipient.this,"Kindly Enter OTP");
                        return;
                    }

                           // Every callback path below closes this progress dialog.
                           BasePage.showProgressDialog(NTDAddRecipient.this);
                           // The sender number and OTP go through TextUtils.htmlEncode so
                           // characters such as & or < cannot break the XML; "A&B" becomes
                           // "A&amp;B". newRecpNo comes from the add reply and is inserted as is.
                           String PostData = "<MRREQ><REQTYPE>NSABOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</CM><RNO>" + newRecpNo + "</RNO><OTP>" + TextUtils.htmlEncode(otpTxt.trim()) + "</OTP></MRREQ>";


                           // The XML, the SOAP method name and the login credentials go to
                           // basePage.soapRequestdata. Its string result is posted as raw bytes
                           // with a SOAP content type.
                           final String requestByteData = basePage.soapRequestdata(PostData, "NTD_SubmitABOTP", ResponseString.getLoginId(), ResponseString.getLoginPassword());

                           AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                                   .setContentType("application/soap+xml")
                                   .addByteBody(requestByteData.getBytes())
                                   .setTag("NTD_SubmitABOTP")
                                   .setPriority(Priority.HIGH)
                                   .build()
                                   .getAsString(new StringRequestListener() {
                                       // Called on the main thread, so the UI and the shared lists
                                       // can be updated directly.
                                       @Override
                                       public void onResponse(String response) {
                                           Log.d(TAG, response);
                                           // An empty reply only closes the progress dialog and
                                           // returns; the user sees no message.
                                           if (response.isEmpty()) {
                                               BasePage.closeProgressDialog();
                                               return;
                                           } else {

                                               try {
                                                   BasePage.closeProgressDialog();

                                                   // Keeps everything from the first { to the last }
                                                   // inclusive, pulling the JSON out of the surrounding
                                                   // SOAP text. For <r>{"MRRESP":{...}}</r>, both outer
                                                   // braces are kept. With no {, indexOf returns -1,
                                                   // substring throws, and the catch shows the common
                                                   // error.
                                                   String PAcmsg = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                   JSONObject jsonObject = new JSONObject(PAcmsg);
                                                   Log.d(TAG, "" + jsonObject);
                                                   jsonObject = jsonObject.getJSONObject("MRRESP");
                                                   // STCODE 0 means success. Any other code shows STMSG
                                                   // as the error text.
                                                   int responsecode = jsonObject.getInt("STCODE");
                                                   if (responsecode == 0) {

                                                       // Cleared first so the list holds only this reply's
                                                       // recipients.
                                                       RecpArrayList.clear();
                                                       // STMSG may be an array of recipients or a single
                                                       // object, and both give the same fields. Any other
                                                       // type leaves the list empty after the clear above.
                                                       Object object = jsonObject.get("STMSG");
                                                       if (object instanceof JSONArray) {
                                                           JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                           for (int in = 0; in < jsonArray.length(); in++) {
                                                               JSONObject jsonObject1 = jsonArray.getJSONObject(in);
                                                               NTDRecepientDetailGeSe recepientDetailBeans = new NTDRecepientDetailGeSe();
                                                               // getString and getInt throw JSONException when a
                                                               // key is missing or ASTATUS is not numeric. That
                                                               // aborts parsing and reaches the common error
                                                               // dialog.
                                                               recepientDetailBeans.setRecepientNo(jsonObject1.getString("RNO"));
                                                               recepientDetailBeans.setRecepientId(jsonObject1.getString("RID"));
                                                               recepientDetailBeans.setRecepientName(jsonObject1.getString("RNM"));
                                                               recepientDetailBeans.setRecepientMob(jsonObject1.getString("RMNO"));
                                                               recepientDetailBeans.setRecepientBank(jsonObject1.getString("RBNM"));
                                                               recepientDetailBeans.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                               recepientDetailBeans.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                               recepientDetailBeans.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                               RecpArrayList.add(recepientDetailBeans);
                                                           }
                                                       } else if (object instanceof JSONObject) {
                                                           JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                           NTDRecepientDetailGeSe recepientDetailBeans = new NTDRecepientDetailGeSe();
                                                           recepientDetailBeans.setRecepientNo(jsonObject1.getString("RNO"));
                                                           recepientDetailBeans.setRecepientId(jsonObject1.getString("RID"));
                                                           recepientDetailBeans.setRecepientName(jsonObject1.getString("RNM"));
                                                           recepientDetailBeans.setRecepientMob(jsonObject1.getString("RMNO"));
                                                           recepientDetailBeans.setRecepientBank(jsonObject1.getString("RBNM"));
                                                           recepientDetailBeans.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                           recepientDetailBeans.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                           recepientDetailBeans.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                           RecpArrayList.add(recepientDetailBeans);
                                                       }

                                                       // Clears every field, including the OTP, once the
                                                       // recipient is saved.
                                                       autoCompleteBank.setText("");
                                                       editAcNo.setText("");
                                                       editIFSC.setText("");
                                                       editRecMobno.setText("");
                                                       editRecName.setText("");
                                                       editOTP.setText("");

                                                       // Closes the OTP sheet before the non-cancellable
                                                       // success dialog appears.
                                                       btmOTPDialog.dismiss();

                                                       AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(NTDAddRecipient.this);
                                                       dialog.setTitle("https://www.paygateway.example/mRechargeWSA/")
                                                               .setMessage("Beneficiary added successfully")
                                                               .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                               .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                               .setCancelable(false)
                                                               .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                               .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                               .setPositiveButtonTextColor(R.color.white)
                                                               .setPositiveButtonClick(new Closure() {
                                                                   @Override
                                                                   public void exec() {
                                                                       // Ends with RESULT_OK but no intent data. The parsed
                                                                       // list reaches the caller only through
                                                                       // onBackPressed.
                                                                       setResult(RESULT_OK);
                                                                       finish();
                                                                   }
                                                               })
                                                               .show();

                                                   } else {
                                                       //Alert fail
                                                       NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, jsonObject.getString("STMSG"));
                                                   }
                                               } catch (Exception ex) {
                                                   // Parse failures land here after the progress dialog
                                                   // is already closed.
                                                   ex.printStackTrace();
                                                   NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                               }
                                           }
                                       }

                                       @Override
                                       public void onError(ANError anError) {
                                           // A non-zero errorCode is an HTTP status from the
                                           // server, logged with its body. Zero means no response
                                           // arrived, for example a network failure, so only the
                                           // detail is logged.
                                           if (anError.getErrorCode() != 0) {
                                               // received error from server
                                               Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                               Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                               Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                           } else {
                                               Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                           }
                                           // For any error, the progress dialog closes and the
                                           // common error dialog is shown.
                                           BasePage.closeProgressDialog();
                                           NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                       }
                                   });
                }
            });

            // Asks the service to send a new OTP for the pending recipient.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                           BasePage.showProgressDialog(NTDAddRecipient.this);
                            // Same envelope as the OTP submit, but with an empty OTP element. The
                            // stored newRecpNo names the pending recipient.
                            String PostData = "<MRREQ><REQTYPE>NROTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</CM><RNO>" + newRecpNo + "</RNO><OTP></OTP></MRREQ>";


                            final String requestByteData = basePage.soapRequestdata(PostData, "NTD_ResendROTP", ResponseString.getLoginId(), ResponseString.getLoginPassword());

                    AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(requestByteData.getBytes())
                            .setTag("NTD_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (response.isEmpty()) {
                                        BasePage.closeProgressDialog();
                                        return;
                                    } else {

                                        try {
                                            BasePage.closeProgressDialog();

                                            // Extracts the JSON the same way as the other replies.
                                            // A reply without braces throws and reaches the catch.
                                            String PAcmsg = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(PAcmsg);
                                            Log.d(TAG, "" + jsonObject);
                                            jsonObject = jsonObject.getJSONObject("MRRESP");
                                            int responsecode = jsonObject.getInt("STCODE");
                                            if (responsecode == 0) {
                                              // A successful resend disables the link so it cannot
                                              // be tapped again in this view.
                                              resendOTPtxt.setEnabled(false);
                                            }
                                            // Shows STMSG for both success and failure codes.
                                            Toast.makeText(NTDAddRecipient.this,jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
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
                                    // Closed before the error dialog so the two are not on screen
                                    // together.
                                    BasePage.closeProgressDialog();
                                    NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                        }

            });



        } catch (Exception e) {
            // Also covers a missing view id inside the OTP layout, which surfaces as an exception
            // when a listener is set.
            e.printStackTrace();
            showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
        }



        // Reloads the bank list on demand. selectedbankID keeps its last value until another popup
        // pick.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetNTDBankListServer();
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recName is sent as BN, so the request carries whatever name is typed, even an
                // empty one.
                String acNo = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String recName = editRecName.getText().toString();
                editRecMobno.getText().toString();

                // Typing a bank name without picking a suggestion leaves selectedbankID at 0,
                // which the next check rejects.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (selectedbankID==0){
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                // Verification needs the bank, account number and IFSC. The name may be empty
                // because a successful reply fills it in.
                if (acNo.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }

                if (ifsc.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }


                try {
                    // When offline, nothing is sent and no message is shown from here.
                    if (BasePage.isInternetConnected(NTDAddRecipient.this)) {
                        BasePage.showProgressDialog(NTDAddRecipient.this);
                        // Unlike the add request, the sender number is encoded without trimming.
                        // BKID is the int id, so it needs no escaping.
                        String PostData = "<MRREQ><REQTYPE>NVB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</CM><BN>" + TextUtils.htmlEncode(recName) + "</BN><BKID>" + selectedbankID + "</BKID><ACNO>" + TextUtils.htmlEncode(acNo.trim()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifsc.trim()) + "</IFSC></MRREQ>";


                        final String requestByteData = basePage.soapRequestdata(PostData, "NTD_VerifyBeneficiary", ResponseString.getLoginId(), ResponseString.getLoginPassword());

                        // Only verify gets its own OkHttp client, with three-minute connect, read
                        // and write timeouts. The other requests use the library's default client.
                        OkHttpClient okHttpClient =new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3,TimeUnit.MINUTES)
                                .writeTimeout(3,TimeUnit.MINUTES)
                                .build();

                        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestByteData.getBytes())
                                .setTag("NTD_VerifyBeneficiary")
                                .setOkHttpClient(okHttpClient)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (response.isEmpty()) {
                                            BasePage.closeProgressDialog();
                                            return;
                                        } else {

                                            try {
                                                BasePage.closeProgressDialog();

                                                // Same brace extraction as the other replies.
                                                String PAcmsg = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(PAcmsg);
                                                Log.d(TAG, "" + jsonObject);
                                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                                int responsecode = jsonObject.getInt("STCODE");
                                                // On success, STMSG is shown and the name field is
                                                // filled from RNM. If RNM is missing, getString
                                                // throws after the success dialog appears and the
                                                // catch shows the common error too.
                                                if (responsecode == 0) {
                                                    NTDAddRecipient.this.showSuccessDialog(NTDAddRecipient.this, jsonObject.getString("STMSG"));
                                                    editRecName.setText(jsonObject.getString("RNM"));
                                                } else {
                                                    //Alert fail
                                                    NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, jsonObject.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                BasePage.closeProgressDialog();
                                                NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Same split as the other requests: HTTP errors are logged
                                        // with their body, other failures with their detail only.
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        // Closes the progress dialog that was opened before the
                                        // request.
                                        BasePage.closeProgressDialog();
                                        NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                } catch (Exception ex) {
                    // Exceptions while building or sending the request are only logged, with no
                    // message to the user.
                    ex.printStackTrace();
                }
            }
        });

        // Adds the beneficiary. Depending on the reply, it finishes at once or opens the OTP
        // dialog.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acNo = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String recName = editRecName.getText().toString();
                String recMobno = editRecMobno.getText().toString();

                // Checks stop at the first failure and focus the offending field, in this order:
                // bank text, bank id, account number, name, mobile, IFSC.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (selectedbankID == 0) {
                    showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (acNo.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }

                // The name is required here, unlike verify, because it is sent as RNM.
                if (recName.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                    return;
                }

                // The mobile must be exactly 10 characters before trimming. 9876543210 passes;
                // 98765 and 11-digit input fail. Only the length is checked, not that every
                // character is a digit.
                if (recMobno.length() != 10) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                }

                if (ifsc.length() <= 0) {
                    showErrorDialog(NTDAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }


                try {
                    // When offline, nothing is sent and nothing is shown.
                    if (BasePage.isInternetConnected(NTDAddRecipient.this)) {
                        BasePage.showProgressDialog(NTDAddRecipient.this);
                        // Every user value is trimmed and then encoded, and the sender number is
                        // trimmed as well.
                        String PostData = "<MRREQ><REQTYPE>NAB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY, "").trim()) + "</CM><RNM>" + TextUtils.htmlEncode(recName.trim()) + "</RNM><BKID>" + selectedbankID + "</BKID><RMNO>" + TextUtils.htmlEncode(recMobno.trim()) + "</RMNO><ACNO>" + TextUtils.htmlEncode(acNo.trim()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifsc.trim()) + "</IFSC></MRREQ>";


                        final String requestByteData = basePage.soapRequestdata(PostData, "NTD_AddBeneficiary", ResponseString.getLoginId(), ResponseString.getLoginPassword());

                        // Uses the library's default client, so the long verify timeouts do not
                        // apply.
                        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestByteData.getBytes())
                                .setTag("NTD_AddBeneficiary")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (response.isEmpty()) {
                                            BasePage.closeProgressDialog();
                                            return;
                                        } else {

                                            try {
                                                BasePage.closeProgressDialog();

                                                // Same brace extraction. A reply without braces
                                                // reaches the catch.
                                                String PAcmsg = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(PAcmsg);
                                                Log.d(TAG, "" + jsonObject);
                                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                                int responsecode = jsonObject.getInt("STCODE");
                                                if (responsecode == 0) {
                                                    // OTPREQ 1 means the service wants an OTP before
                                                    // finishing. Any other value takes the branch that
                                                    // parses STMSG as the recipient list and reports
                                                    // success.
                                                    if (jsonObject.getInt("OTPREQ") == 1) {
                                                            // Stored for the OTP submit and resend requests that
                                                            // follow.
                                                            newRecpNo = jsonObject.getString("RNO");
                                                        // Pre-fills the OTP when the reply carries one;
                                                        // otherwise clears any earlier code.
                                                        editOTP.setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : "");

                                                        // A new non-cancellable dialog is built on each such
                                                        // reply, reusing otpCustomView. It closes only
                                                        // through its cancel button or a successful OTP
                                                        // submit.
                                                        btmOTPDialog = new BottomDialog.Builder(NTDAddRecipient.this)
                                                                .setTitle("Add Beneficiary OTP")
                                                                .setIcon(R.drawable.icon)
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();


                                                    } else {

                                                        // Marks that no OTP step is pending.
                                                        newRecpNo = "0";

                                                        // Parsed the same way as the OTP submit reply, so
                                                        // both paths leave RecpArrayList in the same shape.
                                                        RecpArrayList.clear();
                                                        Object object = jsonObject.get("STMSG");
                                                        if (object instanceof JSONArray) {
                                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                            for (int in = 0; in < jsonArray.length(); in++) {
                                                                JSONObject jsonObject1 = jsonArray.getJSONObject(in);
                                                                NTDRecepientDetailGeSe recepientDetailBeans = new NTDRecepientDetailGeSe();
                                                                recepientDetailBeans.setRecepientNo(jsonObject1.getString("RNO"));
                                                                recepientDetailBeans.setRecepientId(jsonObject1.getString("RID"));
                                                                recepientDetailBeans.setRecepientName(jsonObject1.getString("RNM"));
                                                                recepientDetailBeans.setRecepientMob(jsonObject1.getString("RMNO"));
                                                                recepientDetailBeans.setRecepientBank(jsonObject1.getString("RBNM"));
                                                                recepientDetailBeans.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                                recepientDetailBeans.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                                recepientDetailBeans.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetailBeans);
                                                            }
                                                        } else if (object instanceof JSONObject) {
                                                            JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                            NTDRecepientDetailGeSe recepientDetailBeans = new NTDRecepientDetailGeSe();
                                                            recepientDetailBeans.setRecepientNo(jsonObject1.getString("RNO"));
                                                            recepientDetailBeans.setRecepientId(jsonObject1.getString("RID"));
                                                            recepientDetailBeans.setRecepientName(jsonObject1.getString("RNM"));
                                                            recepientDetailBeans.setRecepientMob(jsonObject1.getString("RMNO"));
                                                            recepientDetailBeans.setRecepientBank(jsonObject1.getString("RBNM"));
                                                            recepientDetailBeans.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                            recepientDetailBeans.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                            recepientDetailBeans.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                            RecpArrayList.add(recepientDetailBeans);
                                                        }

                                                        // Clears the form after a direct add, including any
                                                        // OTP left from an earlier attempt.
                                                        autoCompleteBank.setText("");
                                                        editAcNo.setText("");
                                                        editIFSC.setText("");
                                                        editRecMobno.setText("");
                                                        editRecName.setText("");
                                                        editOTP.setText("");

                                                        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(NTDAddRecipient.this);
                                                        // Titled with the app name. OK ends the screen with
                                                        // RESULT_OK and no intent data.
                                                        dialog.setTitle(R.string.app_name)
                                                                .setMessage("Beneficiary added successfully")
                                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        setResult(RESULT_OK);
                                                                        finish();
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                } else {
                                                    //Alert fail
                                                    NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, jsonObject.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                // Missing keys such as OTPREQ or RNO land here,
                                                // after the progress dialog has closed.
                                                ex.printStackTrace();
                                                NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // HTTP errors are logged with code and body; other
                                        // failures only with their detail.
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        // Closes the progress dialog before showing the common
                                        // error.
                                        BasePage.closeProgressDialog();
                                        NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });




    }




    /**
     * Fetches banks with request type NGBL using only the login credentials. On STCODE 0 it
     * rebuilds bankArray and bankNameList together and gives the names to the autocomplete field.
     * It runs at start and from the update link, and does nothing while offline.
     */
    private void GetNTDBankListServer() {
        if (BasePage.isInternetConnected(NTDAddRecipient.this)) {

            BasePage.showProgressDialog(NTDAddRecipient.this);

            // Only the login mobile and SMS password are sent; no form input goes into this
            // request.
            String PostData = "<MRREQ><REQTYPE>NGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";

            final String requestByteData = basePage.soapRequestdata(PostData, "NTD_GetBankList", ResponseString.getLoginId(), ResponseString.getLoginPassword());

            AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestByteData.getBytes())
                    .setTag("NTD_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply closes the progress dialog and leaves the previous
                            // bank lists as they were.
                            if (response.isEmpty()) {
                                BasePage.closeProgressDialog();
                                return;
                            } else {

                                try {
                                    // Closed before parsing, so a parse error shows only the
                                    // common error dialog.
                                    BasePage.closeProgressDialog();

                                    String PAcmsg = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(PAcmsg);
                                    Log.d(TAG, "" + jsonObject);
                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                    // A non-zero STCODE keeps the previous lists and shows STMSG.
                                    int responsecode = jsonObject.getInt("STCODE");
                                    if (responsecode == 0) {
                                        // Both lists are cleared and filled together to stay
                                        // aligned by index. After a reply with 3 banks, each holds
                                        // 3 entries in reply order.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object object = jsonObject.get("STMSG");
                                        // STMSG may be an array or a single bank object. Any other
                                        // type leaves both lists empty, and the field then gets no
                                        // suggestions.
                                        if (object instanceof JSONArray){
                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                            for (int i=0; i<jsonArray.length(); i++){
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                NTDBankGeSe bankGeSe = new NTDBankGeSe();
                                                bankGeSe.setBankId(jsonObject1.getInt("BANKID"));
                                                bankGeSe.setBankName(jsonObject1.getString("BANKNAME"));
                                                bankGeSe.setIFSCCode(jsonObject1.getString("MASTERIFSC"));
                                                // The popup click reads this flag later to enable or
                                                // disable the verify button.
                                                bankGeSe.setAccountVerification(jsonObject1.getInt("ACCVERIFY"));
                                                bankArray.add(bankGeSe);
                                                bankNameList.add(jsonObject1.getString("BANKNAME"));
                                            }
                                        }else if (object instanceof JSONObject){
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                            NTDBankGeSe bankGeSe = new NTDBankGeSe();
                                            bankGeSe.setBankId(jsonObject1.getInt("BANKID"));
                                            bankGeSe.setBankName(jsonObject1.getString("BANKNAME"));
                                            bankGeSe.setIFSCCode(jsonObject1.getString("MASTERIFSC"));
                                            bankGeSe.setAccountVerification(jsonObject1.getInt("ACCVERIFY"));
                                            bankArray.add(bankGeSe);
                                            bankNameList.add(jsonObject1.getString("BANKNAME"));
                                        }

                                        // Gives the refreshed names to the field as its new
                                        // suggestion data.
                                        autoCompleteBank.setDatas(bankNameList);



                                    } else {
                                        //Alert fail
                                        NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, jsonObject.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    // A missing key in any bank entry stops parsing partway.
                                    // Entries added before it stay in the lists, but the field is
                                    // not updated.
                                    ex.printStackTrace();
                                    NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // HTTP errors are logged with their body; other failures only with
                            // their detail.
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // Closes the progress dialog before the common error is shown.
                            BasePage.closeProgressDialog();
                            NTDAddRecipient.this.showErrorDialog(NTDAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }



    /**
     * Returns the recipients from the last successful add or OTP reply with RESULT_OK, or
     * RESULT_CANCELED if none were parsed.
     */
    @Override
    public void onBackPressed() {
        if (RecpArrayList.size()>0) {
            Intent returnIntent = new Intent();
            // The whole ArrayList goes in as an extra, and the caller reads it back under the key
            // Beneficiary.
            returnIntent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, returnIntent);
        }else {
            setResult(RESULT_CANCELED);
        }
        // finish runs first, so the result set above is the one the caller receives.
        finish();
        super.onBackPressed();
    }


}
