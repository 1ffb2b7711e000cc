/*
 * Lets the user register a beneficiary (bank, account number, IFSC, name, mobile) with a SOAP web
 * service, with an optional OTP step. The bank choices come from a local table. That table is
 * filled from the service when it is empty or when the update link is tapped. Picking a bank sets
 * selectedbankID, fills the IFSC field and decides whether Verify is enabled. Verify and Submit
 * check the form, build a request through sRequestClass and BasePage.soapRequestdata, and post it;
 * each reply has its JSON cut out of the body and is judged by MRRESP.STCODE, where 0 means
 * success. When Submit's reply asks for an OTP, the recipient number it returns is kept in
 * newRecpNo for the OTP bottom dialog's submit and resend actions, and recipients returned on
 * success land in RecpArrayList for onBackPressed to hand back.
 */
package com.solritra.payumoneytransfer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.payumoneytransfer.Beans.PayUBankGeSe;
import com.solritra.payumoneytransfer.Beans.PayURecepientDetailGeSe;
import com.solritra.payumoneytransfer.DBHelper.PayUDatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * showErrorDialog and showSuccessDialog, used throughout, are not declared here and come from the
 * PayUBasePage parent chain. All network callbacks below run against the fields of this one
 * instance, so their order of arrival decides what the form shows.
 */
public class PayUAddRecipient extends PayUBasePage {
    private EditText editAcNo,editIFSC,editRecName,editRecMobno;
    private KMPAutoComplTextView autoCompleteBank;
    private TextView txtupdateBank;
    private Button btnVerify,btnSubmit;
    /**
     * Kept in step with bankNameList: both are cleared and filled together, one entry per bank in
     * the same order. The popup shows names from bankNameList, and the click handler looks the
     * chosen name up here to get the ID, IFSC and verification flag.
     */
    private ArrayList<PayUBankGeSe> bankArray;
    /**
     * newRecpNo holds the recipient number ("RNO") from a Submit reply that demanded an OTP; the
     * OTP submit and resend requests both send it, so they are only meaningful after such a reply.
     * A direct add with no OTP sets it to "0".
     */
    private String TAG=PayUAddRecipient.class.getSimpleName(),newRecpNo,deleteRecpNo;
    /**
     * Used only for its instance method soapRequestdata; progress dialogs and connectivity checks
     * are called statically on BasePage instead.
     */
    private BasePage basePage;
    /**
     * Recipients parsed from the last successful add, replacing the previous contents each time.
     * onBackPressed sends them to the caller when the list is non-empty.
     */
    private ArrayList<PayURecepientDetailGeSe> RecpArrayList;
    private TextView txt_verifycharge;
    /**
     * Rebuilt on every Submit reply with OTPREQ equal to 1, always around the same otpCustomView.
     * The cancel button and a successful OTP submit dismiss it, so it must be assigned before
     * either can be pressed, which holds because it is only shown after being built.
     */
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;
    /**
     * Inflated once in onCreate, with its buttons and resend link wired there, and then reused as
     * the body of each new OTP dialog.
     */
    private View otpCustomView;
    private ArrayList<String> bankNameList;
    /**
     * Stays 0 until a popup click matches a bank, and both Verify and Submit reject 0 as "no bank
     * chosen". The value is the numeric BankID from the table or service and is sent as is in both
     * requests.
     */
    private int selectedbankID;
    /**
     * Source of the sender's mobile number, sent with every request, and of the verify charge
     * shown on screen.
     */
    PayUSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_addrecepients);
        autoCompleteBank=(KMPAutoComplTextView)findViewById(R.id.autoCompleteBank);
        // Initial focus goes to the bank field, the first thing both Verify and Submit check.
        autoCompleteBank.requestFocus();
        editAcNo=(EditText)findViewById(R.id.acno);
        editIFSC=(EditText)findViewById(R.id.ifsc);
        editRecName=(EditText)findViewById(R.id.rec_name);
        editRecMobno=(EditText)findViewById(R.id.rec_mobno);
        btnVerify=(Button)findViewById(R.id.btnVerify);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        txt_verifycharge=(TextView)findViewById(R.id.txt_verifycharge);
        txtupdateBank=(TextView)findViewById(R.id.updateBank);

        bankArray=new ArrayList<>();
        basePage=new BasePage();
        RecpArrayList=new ArrayList<>();
        bankNameList=new ArrayList<>();
        session=new PayUSessionManager(PayUAddRecipient.this);

        // An unset charge falls back to the empty default, so the label then reads just "A/c
        // Verify Charge Rs. " with no amount.
        String verifyCharge = session.getString(PayUSessionManager.PREFS_Verify_Charge_KEY, "");
        txt_verifycharge.setText("A/c Verify Charge Rs. "+verifyCharge);

        // Opened for the single local read below and closed in the finally block whether the read
        // succeeds or throws.
        final PayUDatabaseHelper db=new PayUDatabaseHelper(PayUAddRecipient.this);
        // Prefills the beneficiary mobile with the sender's own stored number; the user can
        // overwrite it before submitting.
        editRecMobno.setText(session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY, ""));

        try
        {
            String []bankCol={"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            // Reads the four bank columns ordered by BankID ascending, so the popup lists banks in
            // ID order, not by name.
            Cursor cursor=db.GetDetail(DatabaseHelper.sqtable_PayUBank,bankCol,null,null,"BankID ASC");
            // A missing or empty table triggers a server fetch instead; that fetch is
            // asynchronous, so the popup stays empty until its reply arrives.
            if(cursor!=null && cursor.getCount()>0)
            {
                if (cursor.moveToFirst()) {
                    do {
                        PayUBankGeSe payUBankGeSe=new PayUBankGeSe();
                        // Columns are looked up by name on each row; the IFSCStatus column feeds
                        // the IFSC code that later prefills the IFSC field.
                        payUBankGeSe.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        payUBankGeSe.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        payUBankGeSe.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        payUBankGeSe.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankArray.add(payUBankGeSe);

                        // Added in the same iteration as the bean above, keeping bankNameList
                        // index-aligned with bankArray.
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }
                // Hands the full name list to the autocomplete view only after the cursor loop, so
                // it sees every row at once.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                GetPayUBankListServer();
            }
            cursor.close();
        }
        catch (Exception e)
        {
            // Any read failure is only logged; the screen then opens with an empty bank list and
            // no server fetch.
            e.printStackTrace();
        }
        finally {
            db.close();
        }

        // Maps the tapped name back to its bank by a linear scan of bankArray. The position
        // argument is not used, so the lookup does not depend on the popup's filtered order.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence selectedBank, int position) {
                if(bankArray.size()>0)
                {
                    for (int i=0;i<bankArray.size();i++)
                    {
                        // String.equals matches only when selectedBank is itself a String with the
                        // same text. The loop does not break, so if two banks share a name, the
                        // last one in bankArray sets the ID, IFSC and button state.
                        if (bankArray.get(i).getBankName().equals(selectedBank))
                        {
                            selectedbankID=bankArray.get(i).getBankId();
                            // Prefills the bank's IFSC value; the user can still edit it, and the
                            // edited field is what Verify and Submit send.
                            editIFSC.setText(bankArray.get(i).getIFSCCode());

                            // An account-verification flag of 0 disables Verify for this bank, and
                            // any other value enables it. For example, a bank stored with ACC_VER
                            // 1 lets the user verify the account before submitting.
                            if(bankArray.get(i).getAccountVerification()==0)
                            {
                                btnVerify.setEnabled(false);
                            }
                            else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Everything for the OTP bottom dialog is prepared here once; a failure shows the generic
        // error but leaves the rest of the form usable.
        try 
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the view is later attached as the custom content
            // of each BottomDialog.
            otpCustomView = inflater.inflate(R.layout.payu_otp_custom_layout, null);

            Button btmcancel = (Button)otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btmsubmit = (Button)otpCustomView.findViewById(R.id.bottomDialog_submit);

            editOTP=(EditText)otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt=(TextView)otpCustomView.findViewById(R.id.resendOTPTxt);

            btmcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the field first means a reopened dialog starts empty unless the
                    // next Submit reply prefills an OTP.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            btmsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otpNo=editOTP.getText().toString();
                    // Blocks empty OTPs locally, so no request goes out; any non-empty text, even
                    // spaces, is sent as typed.
                    if(otpNo.isEmpty() || otpNo.equals(""))
                    {
                        showErrorDialog(PayUAddRecipient.this,"Kindly Enter OTP");
                    }
                    else
                    {
                        BasePage.showProgressDialog(PayUAddRecipient.this);
                        // The request carries the sender mobile, the newRecpNo saved from the
                        // Submit reply and the typed OTP, so pressing this before such a reply
                        // would send a null recipient number.
                        String ntdDetail=sRequestClass.getNTDDetail("NSABOTP",session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY,""),
                                newRecpNo,otpNo);
                        // Wraps the detail string in the SOAP envelope for the PYU_SubmitABOTP
                        // operation with the logged-in user's credentials.
                        String soapData=basePage.soapRequestdata(ntdDetail,"PYU_SubmitABOTP",
                                ResponseString.getLoginId(), ResponseString.getLoginPassword());
                        // Posted with the SOAP 1.2 content type and the envelope bytes in the
                        // platform default charset, using AndroidNetworking's default client; the
                        // reply arrives on its callback.
                        AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapData.getBytes())
                                .setTag("PYU_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG,response);
                                        BasePage.closeProgressDialog();
                                        // An empty body only closes the progress dialog and shows
                                        // the user nothing further.
                                        if(!response.isEmpty())
                                        {
                                            try
                                            {
                                                BasePage.closeProgressDialog();
                                                // Keeps the text from the first "{" to the last "}"
                                                // inclusive, so JSON wrapped in a SOAP envelope
                                                // comes out whole. For example,
                                                // <r>{"MRRESP":{"STCODE":0}}</r> becomes
                                                // {"MRRESP":{"STCODE":0}}. A body with no braces
                                                // makes substring throw, and the catch below shows
                                                // the generic error.
                                                JSONObject detailsObj = new JSONObject(response.substring(response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1));

                                                Log.d(TAG,""+detailsObj);
                                                JSONObject mrrespObj=detailsObj.getJSONObject("MRRESP");

                                                // getInt also accepts a numeric string such as "0".
                                                // The value is then turned back into text, so only a
                                                // code of exactly 0 counts as success, and any other
                                                // number shows STMSG as the error text.
                                                String errorcode=String.valueOf(mrrespObj.getInt("STCODE"));
                                                if (errorcode.equals("0"))
                                                {
                                                    // Cleared before parsing, so the list reflects only
                                                    // this reply. If STMSG is neither an array nor an
                                                    // object, the list stays empty and the success
                                                    // dialog still appears.
                                                    RecpArrayList.clear();

                                                    // STMSG holds recipient records on success but a
                                                    // plain message on failure. It can also be a single
                                                    // object when there is one record, so both shapes
                                                    // are handled with the same field mapping.
                                                    Object object = mrrespObj.get("STMSG");
                                                    if (object instanceof JSONArray)
                                                    {
                                                        JSONArray sttusArray=mrrespObj.getJSONArray("STMSG");
                                                        for (int i=0;i<sttusArray.length();i++)
                                                        {
                                                            JSONObject objBen=sttusArray.getJSONObject(i);

                                                            PayURecepientDetailGeSe payURecepientDetailGeSe = new PayURecepientDetailGeSe();
                                                            // Every key from RNO to ASTATUS is required. A
                                                            // missing one throws and lands in the catch below,
                                                            // so a success reply with one incomplete entry is
                                                            // shown as the generic error.
                                                            payURecepientDetailGeSe.setRecepientNo(objBen.getString("RNO"));
                                                            payURecepientDetailGeSe.setRecepientId(objBen.getString("RID"));
                                                            payURecepientDetailGeSe.setRecepientName(objBen.getString("RNM"));
                                                            payURecepientDetailGeSe.setRecepientMob(objBen.getString("RMNO"));
                                                            payURecepientDetailGeSe.setRecepientBank(objBen.getString("RBNM"));
                                                            payURecepientDetailGeSe.setRecepientIFSC(objBen.getString("RIFSC"));
                                                            payURecepientDetailGeSe.setRecepientAcNo(objBen.getString("RACNO"));
                                                            payURecepientDetailGeSe.setAPIStatus(objBen.getInt("ASTATUS"));
                                                            RecpArrayList.add(payURecepientDetailGeSe);
                                                        }

                                                    }
                                                    else if (object instanceof JSONObject)
                                                    {
                                                        JSONObject objBen=mrrespObj.getJSONObject("STMSG");

                                                        PayURecepientDetailGeSe payURecepientDetailGeSe = new PayURecepientDetailGeSe();
                                                        payURecepientDetailGeSe.setRecepientNo(objBen.getString("RNO"));
                                                        payURecepientDetailGeSe.setRecepientId(objBen.getString("RID"));
                                                        payURecepientDetailGeSe.setRecepientName(objBen.getString("RNM"));
                                                        payURecepientDetailGeSe.setRecepientMob(objBen.getString("RMNO"));
                                                        payURecepientDetailGeSe.setRecepientBank(objBen.getString("RBNM"));
                                                        payURecepientDetailGeSe.setRecepientIFSC(objBen.getString("RIFSC"));
                                                        payURecepientDetailGeSe.setRecepientAcNo(objBen.getString("RACNO"));
                                                        payURecepientDetailGeSe.setAPIStatus(objBen.getInt("ASTATUS"));
                                                        RecpArrayList.add(payURecepientDetailGeSe);
                                                    }
                                                    // Clears the whole form and the OTP field so the
                                                    // view starts blank if it is ever shown again, then
                                                    // dismisses the OTP sheet before the success dialog.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    // Made non-cancelable, so the only way out is the
                                                    // positive button, which closes the screen.
                                                    new  AwesomeSuccessDialog(PayUAddRecipient.this)
                                                            .setTitle(R.string.app_name)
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
                                                                    // -1 is Activity.RESULT_OK. No Intent is passed
                                                                    // here, so the caller receives no extras from this
                                                                    // path.
                                                                    setResult(-1);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                }
                                                else
                                                {
                                                    // On a non-zero STCODE, STMSG is expected to be a
                                                    // plain string and is shown as the error text; the
                                                    // OTP sheet stays open so the user can retry.
                                                    String errorMsg=mrrespObj.getString("STMSG");
                                                    showErrorDialog(PayUAddRecipient.this,errorMsg);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // When the code is non-zero, the code and body are logged
                                        // as well as the detail. In both cases the progress dialog
                                        // closes and the user sees the generic error.
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(PayUAddRecipient.this);
                    // Sends an NROTP request for the same sender and newRecpNo with an empty OTP
                    // value.
                    String ntdDetail=sRequestClass.getNTDDetail("NROTP",
                            session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY,""),
                            newRecpNo,"");
                    String soapData=basePage.soapRequestdata(ntdDetail,"PYU_ResendROTP",
                            ResponseString.getLoginId(), ResponseString.getLoginPassword());
                    AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapData.getBytes())
                            .setTag("PYU_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    BasePage.closeProgressDialog();
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject detailsObj = new JSONObject(response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1));

                                            Log.d(TAG,""+detailsObj);
                                            JSONObject mrrespObj=detailsObj.getJSONObject("MRRESP");

                                            String errorcode=String.valueOf(mrrespObj.getInt("STCODE"));
                                            // A code of 0 disables the resend link, and nothing
                                            // here enables it again, so only one successful resend
                                            // is possible while this screen lives.
                                            if (errorcode.equals("0"))
                                            {
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            String msg=mrrespObj.getString("STMSG");
                                            // STMSG is toasted whatever the code, so the user sees
                                            // the service's own success or failure text.
                                            Toast.makeText(PayUAddRecipient.this,msg,Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
        }

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces a fresh server fetch even when the local table has banks; on success that
                // replaces both the table and the popup list.
                GetPayUBankListServer();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read at click time, so edits made after picking a bank, such as a
                // changed IFSC, are what get sent.
                String benac=editAcNo.getText().toString();
                String benifsc=editIFSC.getText().toString();
                String benname=editRecName.getText().toString();
                String benmoile=editRecMobno.getText().toString();

                // Checks run in order, and only the first failing check shows its message and
                // moves focus; the return here and the else-if chain both stop further checks.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                else if(selectedbankID==0)
                {
                    // Text in the bank field without a popup pick leaves the ID at 0 and is
                    // rejected with the same message as an empty field.
                    showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }

                else if(benac.length()<=0)
                {
                    showErrorDialog(PayUAddRecipient.this,"Please Enter Account No");
                    editAcNo.requestFocus();
                }

                else if(benmoile.length()>1 && benmoile.length()!=10)
                {
                    // The mobile is optional for Verify: empty or one-character input passes, and
                    // otherwise exactly 10 characters are required. For example, "98765" (5
                    // characters) fails, while "" and "9876543210" pass.
                    showErrorDialog(PayUAddRecipient.this,"Please Enter Beneficiary Mobile No");
                    editRecMobno.requestFocus();
                }

                else if(benifsc.length()<=0)
                {
                    showErrorDialog(PayUAddRecipient.this,"Please Enter IFSC Code");
                    editIFSC.requestFocus();
                }
                else
                {
                    try
                    {
                        // When isInternetConnected returns false, the click ends here without a
                        // request or a message.
                        if (BasePage.isInternetConnected(PayUAddRecipient.this))
                        {
                            BasePage.showProgressDialog(PayUAddRecipient.this);
                            // Beneficiary name, bank ID, account, IFSC and mobile go to
                            // sRequestClass in this order. The name may still be empty, since
                            // Verify does not require it.
                            String ntdDetail=sRequestClass.getPayuVerifyDetail("NVB",session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY,""),
                                    benname,selectedbankID,benac,benifsc,benmoile);
                            String soapData=basePage.soapRequestdata(ntdDetail,"PYU_VerifyBeneficiary",
                                    ResponseString.getLoginId(), ResponseString.getLoginPassword());

                            // A dedicated client with three-minute connect, read and write
                            // timeouts is used only for this call; the other requests use
                            // AndroidNetworking's default client.
                            OkHttpClient okHttpClient=new OkHttpClient()
                                    .newBuilder()
                                    .connectTimeout(3, TimeUnit.MINUTES)
                                    .readTimeout(3, TimeUnit.MINUTES)
                                    .writeTimeout(3, TimeUnit.MINUTES)
                                    .build();

                            AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapData.getBytes())
                                    .setTag("PYU_VerifyBeneficiary")
                                    .setOkHttpClient(okHttpClient)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG,response);
                                            BasePage.closeProgressDialog();
                                            if(!response.isEmpty())
                                            {
                                                try
                                                {
                                                    BasePage.closeProgressDialog();

                                                    JSONObject detailsObj = new JSONObject(response.substring(response.indexOf("{"),
                                                            response.lastIndexOf("}") + 1));
                                                    Log.d(TAG,""+detailsObj);
                                                    JSONObject mrrespObj=detailsObj.getJSONObject("MRRESP");

                                                    String errorcode=String.valueOf(mrrespObj.getInt("STCODE"));
                                                    if (errorcode.equals("0"))
                                                    {
                                                        // A successful verify shows STMSG and overwrites the
                                                        // name field with the account holder name from RNM.
                                                        // A reply without RNM throws after the success
                                                        // dialog has opened, and the generic error follows.
                                                        showSuccessDialog(PayUAddRecipient.this,mrrespObj.getString("STMSG"));
                                                        editRecName.setText(mrrespObj.getString("RNM"));
                                                    }
                                                    else
                                                    {
                                                        String errorMsg=mrrespObj.getString("STMSG");
                                                        showErrorDialog(PayUAddRecipient.this,errorMsg);
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike Verify, Submit requires a beneficiary name and always requires a mobile
                // number.
                String benac=editAcNo.getText().toString();
                String benifsc=editIFSC.getText().toString();
                String benname=editRecName.getText().toString();
                String benmoile=editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                else if(selectedbankID==0)
                {
                    showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                }


                else if(benac.length()<=0)
                {
                    showErrorDialog(PayUAddRecipient.this,"Please Enter Account No");
                    editAcNo.requestFocus();
                }

                else if(benname.length()<=0)
                {
                    showErrorDialog(PayUAddRecipient.this,"Please Enter Recepient Name");
                    editRecName.requestFocus();
                }

                else if(benmoile.length()!=10)
                {
                    // Here the mobile must be exactly 10 characters, so an empty field, which
                    // Verify accepts, is rejected.
                    showErrorDialog(PayUAddRecipient.this,"Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                }

                else if(benifsc.length()<=0)
                {
                    showErrorDialog(PayUAddRecipient.this,"Please Enter IFSC Code");
                    editIFSC.requestFocus();
                }
                else
                {
                    try {
                        if (BasePage.isInternetConnected(PayUAddRecipient.this)) {
                            BasePage.showProgressDialog(PayUAddRecipient.this);
                            // The argument order differs from the verify call: name, mobile,
                            // account, IFSC, and then bank ID last.
                            String ntdDetail=sRequestClass.getBeneficiaryDetail("NAB",session.getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY,""),
                                    benname,benmoile,benac,benifsc,selectedbankID);
                            String soapData=basePage.soapRequestdata(ntdDetail,"PYU_AddBeneficiary",
                                    ResponseString.getLoginId(), ResponseString.getLoginPassword());
                            AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapData.getBytes())
                                    .setTag("PYU_AddBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG,response);
                                            BasePage.closeProgressDialog();
                                            if(!response.isEmpty())
                                            {
                                                try
                                                {
                                                    BasePage.closeProgressDialog();
                                                    JSONObject detailsObj = new JSONObject(response.substring(response.indexOf("{"),
                                                            response.lastIndexOf("}") + 1));

                                                    Log.d(TAG,""+detailsObj);
                                                    JSONObject mrrespObj=detailsObj.getJSONObject("MRRESP");

                                                    String errorcode=String.valueOf(mrrespObj.getInt("STCODE"));
                                                    if (errorcode.equals("0"))
                                                    {
                                                        // Three outcomes follow a 0 code: OTPREQ equal to 1
                                                        // opens the OTP sheet; OTPREQ present with another
                                                        // value, or OTPREQ absent, both treat the add as
                                                        // done. A non-numeric OTPREQ throws and shows the
                                                        // generic error.
                                                        if (mrrespObj.has("OTPREQ"))
                                                        {
                                                            if (mrrespObj.getInt("OTPREQ")==1)
                                                            {
                                                                // Saved for the OTP sheet's submit and resend, which
                                                                // both send it back to identify the pending
                                                                // recipient.
                                                                newRecpNo=mrrespObj.getString("RNO");

                                                                // Prefills the OTP when the reply includes one,
                                                                // otherwise clears the field so no stale value from
                                                                // an earlier attempt remains.
                                                                editOTP.setText(mrrespObj.has("OTP")?mrrespObj.getString("OTP"):"");
                                                                // A new non-cancelable sheet is built on each reply
                                                                // around the shared otpCustomView; it closes only
                                                                // through its cancel button or a successful OTP
                                                                // submit.
                                                                btmOTPDialog=new BottomDialog.Builder(PayUAddRecipient.this)
                                                                .setTitle("Add Beneficiary OTP")
                                                                .setIcon(R.drawable.icon)
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                                btmOTPDialog.show();
                                                            }
                                                            else
                                                            {
                                                                // "0" marks that no OTP step is pending; the
                                                                // recipient list then comes straight from this
                                                                // reply's STMSG, parsed like in the OTP submit
                                                                // handler.
                                                                newRecpNo="0";
                                                                RecpArrayList.clear();

                                                                Object object = mrrespObj.get("STMSG");
                                                                if (object instanceof JSONArray)
                                                                {
                                                                    JSONArray sttusArray=mrrespObj.getJSONArray("STMSG");
                                                                    for (int i=0;i<sttusArray.length();i++)
                                                                    {
                                                                        JSONObject objBen=sttusArray.getJSONObject(i);

                                                                        PayURecepientDetailGeSe payURecepientDetailGeSe = new PayURecepientDetailGeSe();
                                                                        payURecepientDetailGeSe.setRecepientNo(objBen.getString("RNO"));
                                                                        payURecepientDetailGeSe.setRecepientId(objBen.getString("RID"));
                                                                        payURecepientDetailGeSe.setRecepientName(objBen.getString("RNM"));
                                                                        payURecepientDetailGeSe.setRecepientMob(objBen.getString("RMNO"));
                                                                        payURecepientDetailGeSe.setRecepientBank(objBen.getString("RBNM"));
                                                                        payURecepientDetailGeSe.setRecepientIFSC(objBen.getString("RIFSC"));
                                                                        payURecepientDetailGeSe.setRecepientAcNo(objBen.getString("RACNO"));
                                                                        payURecepientDetailGeSe.setAPIStatus(objBen.getInt("ASTATUS"));
                                                                        RecpArrayList.add(payURecepientDetailGeSe);
                                                                    }

                                                                }
                                                                else if (object instanceof JSONObject)
                                                                {
                                                                    JSONObject objBen=mrrespObj.getJSONObject("STMSG");

                                                                    PayURecepientDetailGeSe payURecepientDetailGeSe = new PayURecepientDetailGeSe();
                                                                    payURecepientDetailGeSe.setRecepientNo(objBen.getString("RNO"));
                                                                    payURecepientDetailGeSe.setRecepientId(objBen.getString("RID"));
                                                                    payURecepientDetailGeSe.setRecepientName(objBen.getString("RNM"));
                                                                    payURecepientDetailGeSe.setRecepientMob(objBen.getString("RMNO"));
                                                                    payURecepientDetailGeSe.setRecepientBank(objBen.getString("RBNM"));
                                                                    payURecepientDetailGeSe.setRecepientIFSC(objBen.getString("RIFSC"));
                                                                    payURecepientDetailGeSe.setRecepientAcNo(objBen.getString("RACNO"));
                                                                    payURecepientDetailGeSe.setAPIStatus(objBen.getInt("ASTATUS"));
                                                                    RecpArrayList.add(payURecepientDetailGeSe);
                                                                }
                                                                autoCompleteBank.setText("");
                                                                editAcNo.setText("");
                                                                editIFSC.setText("");
                                                                editRecMobno.setText("");
                                                                editRecName.setText("");
                                                                editOTP.setText("");

                                                                new  AwesomeSuccessDialog(PayUAddRecipient.this)
                                                                        .setTitle(R.string.app_name)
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
                                                                                // Returns RESULT_OK with no Intent data and closes
                                                                                // the screen, the same as after an OTP-confirmed
                                                                                // add.
                                                                                setResult(-1);
                                                                                finish();
                                                                            }
                                                                        })
                                                                        .show();
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // With no OTPREQ key at all, the reply is handled
                                                            // exactly like OTPREQ other than 1: the list is
                                                            // parsed, the form cleared and success shown.
                                                            newRecpNo="0";
                                                            RecpArrayList.clear();

                                                            Object object = mrrespObj.get("STMSG");
                                                            if (object instanceof JSONArray)
                                                            {
                                                                JSONArray sttusArray=mrrespObj.getJSONArray("STMSG");
                                                                for (int i=0;i<sttusArray.length();i++)
                                                                {
                                                                    JSONObject objBen=sttusArray.getJSONObject(i);

                                                                    PayURecepientDetailGeSe payURecepientDetailGeSe = new PayURecepientDetailGeSe();
                                                                    payURecepientDetailGeSe.setRecepientNo(objBen.getString("RNO"));
                                                                    payURecepientDetailGeSe.setRecepientId(objBen.getString("RID"));
                                                                    payURecepientDetailGeSe.setRecepientName(objBen.getString("RNM"));
                                                                    payURecepientDetailGeSe.setRecepientMob(objBen.getString("RMNO"));
                                                                    payURecepientDetailGeSe.setRecepientBank(objBen.getString("RBNM"));
                                                                    payURecepientDetailGeSe.setRecepientIFSC(objBen.getString("RIFSC"));
                                                                    payURecepientDetailGeSe.setRecepientAcNo(objBen.getString("RACNO"));
                                                                    payURecepientDetailGeSe.setAPIStatus(objBen.getInt("ASTATUS"));
                                                                    RecpArrayList.add(payURecepientDetailGeSe);
                                                                }

                                                            }
                                                            else if (object instanceof JSONObject)
                                                            {
                                                                JSONObject objBen=mrrespObj.getJSONObject("STMSG");

                                                                PayURecepientDetailGeSe payURecepientDetailGeSe = new PayURecepientDetailGeSe();
                                                                payURecepientDetailGeSe.setRecepientNo(objBen.getString("RNO"));
                                                                payURecepientDetailGeSe.setRecepientId(objBen.getString("RID"));
                                                                payURecepientDetailGeSe.setRecepientName(objBen.getString("RNM"));
                                                                payURecepientDetailGeSe.setRecepientMob(objBen.getString("RMNO"));
                                                                payURecepientDetailGeSe.setRecepientBank(objBen.getString("RBNM"));
                                                                payURecepientDetailGeSe.setRecepientIFSC(objBen.getString("RIFSC"));
                                                                payURecepientDetailGeSe.setRecepientAcNo(objBen.getString("RACNO"));
                                                                payURecepientDetailGeSe.setAPIStatus(objBen.getInt("ASTATUS"));
                                                                RecpArrayList.add(payURecepientDetailGeSe);
                                                            }
                                                            autoCompleteBank.setText("");
                                                            editAcNo.setText("");
                                                            editIFSC.setText("");
                                                            editRecMobno.setText("");
                                                            editRecName.setText("");
                                                            editOTP.setText("");

                                                            new  AwesomeSuccessDialog(PayUAddRecipient.this)
                                                                    .setTitle(R.string.app_name)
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
                                                                            setResult(-1);
                                                                            finish();
                                                                        }
                                                                    })
                                                                    .show();
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // On a non-zero code, STMSG is shown as the error
                                                        // text and the form keeps its values for another
                                                        // attempt.
                                                        String errorMsg=mrrespObj.getString("STMSG");
                                                        showErrorDialog(PayUAddRecipient.this,errorMsg);
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                    showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the bank list with the PYU_GetBankList operation and, on a 0 code, rebuilds
     * bankArray and bankNameList, replaces the local bank table and refreshes the popup. It is
     * called from onCreate when the table is empty and from the update link.
     */
    private void GetPayUBankListServer() {
        // Created before the connectivity check and closed in the response's finally block, after
        // the table has been rewritten.
        final PayUDatabaseHelper db=new PayUDatabaseHelper(PayUAddRecipient.this);
        // Without a connection, no request is sent and no message is shown, and the current bank
        // list stays as it is.
        if (BasePage.isInternetConnected(PayUAddRecipient.this)) {
            BasePage.showProgressDialog(PayUAddRecipient.this);
            // The request body here is the string getProof builds for NGBL, not an NTD detail like
            // the other calls.
            String proof = sRequestClass.getProof("NGBL");
            String soapData=basePage.soapRequestdata(proof,"PYU_GetBankList", ResponseString.getLoginId(), ResponseString.getLoginPassword());
            AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapData.getBytes())
                    .setTag("PYU_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            if(!response.isEmpty())
                            {
                                try
                                {
                                    BasePage.closeProgressDialog();
                                    JSONObject detailsObj = new JSONObject(response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));

                                    Log.d(TAG,""+detailsObj);
                                    JSONObject mrrespObj=detailsObj.getJSONObject("MRRESP");

                                    String errorcode=String.valueOf(mrrespObj.getInt("STCODE"));
                                    if (errorcode.equals("0"))
                                    {
                                        // Both lists are emptied only after a successful code, so
                                        // an error reply leaves the current choices usable.
                                        bankNameList.clear();
                                        bankArray.clear();

                                        Object object = mrrespObj.get("STMSG");
                                        if (object instanceof JSONArray)
                                        {
                                            JSONArray bankarray=mrrespObj.getJSONArray("STMSG");
                                            for (int i=0;i<bankarray.length();i++)
                                            {
                                                JSONObject objBank=bankarray.getJSONObject(i);

                                                PayUBankGeSe payUBankGeSe=new PayUBankGeSe();
                                                // Server keys differ from the table columns: BANKID,
                                                // BANKNAME, MASTERIFSC and ACCVERIFY feed the same
                                                // bean fields that BankID, BankName, IFSCStatus and
                                                // ACC_VER fill when reading locally.
                                                payUBankGeSe.setBankId(objBank.getInt("BANKID"));
                                                payUBankGeSe.setBankName(objBank.getString("BANKNAME"));
                                                payUBankGeSe.setIFSCCode(objBank.getString("MASTERIFSC"));
                                                payUBankGeSe.setAccountVerification(objBank.getInt("ACCVERIFY"));
                                                bankArray.add(payUBankGeSe);

                                                bankNameList.add(objBank.getString("BANKNAME"));
                                            }
                                        }
                                        else if (object instanceof JSONObject)
                                        {
                                            JSONObject objBank=mrrespObj.getJSONObject("STMSG");

                                            PayUBankGeSe payUBankGeSe=new PayUBankGeSe();
                                            payUBankGeSe.setBankId(objBank.getInt("BANKID"));
                                            payUBankGeSe.setBankName(objBank.getString("BANKNAME"));
                                            payUBankGeSe.setIFSCCode(objBank.getString("MASTERIFSC"));
                                            payUBankGeSe.setAccountVerification(objBank.getInt("ACCVERIFY"));
                                            bankArray.add(payUBankGeSe);

                                            bankNameList.add(objBank.getString("BANKNAME"));
                                        }

                                        // The delete runs before the insert, so the table ends up
                                        // holding exactly this reply's banks. If the insert
                                        // throws, the catch shows the generic error.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_PayUBank);
                                        db.insertpayuBank(DatabaseHelper.sqtable_PayUBank,bankArray);

                                        // Updated after the table write, so on success the popup
                                        // and the stored table list the same banks in the same
                                        // order.
                                        autoCompleteBank.setDatas(bankNameList);
                                    }
                                    else
                                    {
                                        String errorMsg=mrrespObj.getString("STMSG");
                                        showErrorDialog(PayUAddRecipient.this,errorMsg);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                                finally
                                {
                                    // Runs on success, error code and parse failure alike, so
                                    // every non-empty reply closes the connection opened in this
                                    // method.
                                    db.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(PayUAddRecipient.this,getResources().getString(R.string.common_error));
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty list returns RESULT_OK (-1) with the recipients attached. Otherwise the
        // result is RESULT_CANCELED (0), for example when the user backs out before any successful
        // add.
        if(RecpArrayList.size()>0)
        {
            Intent intent=new Intent();
            // The list is attached under the key "Beneficiary" as a Serializable ArrayList, so
            // each PayURecepientDetailGeSe must be Serializable for the extra to reach the caller.
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(-1,intent);
        }
        else
        {
            setResult(0);
        }

        // setResult has already run above, so the result is set before the screen finishes.
        finish();
        super.onBackPressed();
    }
}
