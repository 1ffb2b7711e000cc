/*
 * Collects bank account details in a form and submits them as XML requests to a SOAP service
 * through AndroidNetworking. On creation it builds the form, fetches the bank catalogue (GBL) into
 * an autocomplete box, and wires a link that fetches the member's saved accounts (GSBL) into a
 * dialog, plus a submit button that posts the form (AMSB). Choosing a saved account fills the form
 * through bankdetails and keeps its AUTONO for the next submit; a fresh form sends AUTONO 0. The
 * bank goes out by id, so BankId and BankName are assigned together, either from the autocomplete
 * pick or by matching the name against the loaded catalogue. Each non-empty reply is handled the
 * same way: the JSON object is cut out of the text, MRRESP is read, and the code branches on
 * STCODE 0.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.SelfBankGese;
import com.norvalia.Beans.SelfBankListGeSe;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.SelfbankeditInf;
import com.solritra.varshil.india2pay.adapter.SelfBankAdapter;
import com.solritra.varshil.india2pay.adapter.SelfMemberBankAdapter;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SelfbankeditInf so that the saved-account adapter, which is given this fragment, can
 * pass a chosen entry back through bankdetails.
 */
public class SelfBankFragment extends Fragment implements SelfbankeditInf {
    private Typeface custom_regular, custom_light;
    private LinearLayout rootLayout;
    private BasePage basePage;
    /**
     * Form inputs read by SubmitBank and filled by bankdetails; upiid here is the field, which the
     * bankdetails parameter of the same name shadows.
     */
    private EditText BranchName, AccountNo, AccountName, IFSCCode, AccType, upiid;
    private Button BtnSubmit;
    private AutoCompleteTextView selectbank;
    private CheckBox chkua;
    /**
     * Boxed and null until a bank is picked; it is assigned only together with a non-empty
     * BankName, which SubmitBank checks first, so the later comparison with 0 unboxes a set value.
     */
    Long BankId;
    private TextView selfbankllist;
    /**
     * Null until the first GSBL call with STCODE 0 replaces it; the list dialog shows whatever
     * this holds.
     */
    private ArrayList<SelfBankListGeSe> selfbankArray;
    /**
     * Starts empty rather than null, so the name-matching loop in bankdetails runs with no
     * iterations before GBL has answered.
     */
    private ArrayList<SelfBankGese> bankArray = new ArrayList<>();
    private String strMCode = "";
    SelfBankAdapter dadapter;
    SelfMemberBankAdapter selfMemberBankAdapter;
    /**
     * Assigned by selfbanklistdilog and dismissed by bankdetails, so bankdetails relies on the
     * dialog having been built first.
     */
    Dialog dialog_selfbankdilog;
    /**
     * BankName empty means no bank chosen; Autono is "0" for a new entry and takes a saved entry's
     * AUTONO after bankdetails.
     */
    String BankName = "", Autono = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_selfbank, container, false);

        // The order matters: initialize must find the views before typeface styles them and before
        // the listeners below are attached.
        basePage = new BasePage();
        initialize();
        typeface();
        // Asynchronous; the bank adapter is set only when the reply arrives, so the autocomplete
        // shows no suggestions until then.
        getBanklist();
        // Member type 3 hides the UPI id field and its checkbox; bankdetails repeats the same rule
        // when it fills the form.
        if (ResponseString.getMemberType() == 3) {
            upiid.setVisibility(View.GONE);
            chkua.setVisibility(View.GONE);
        } else {
            upiid.setVisibility(View.VISIBLE);
            chkua.setVisibility(View.VISIBLE);
        }
        // Tapping the list link fetches saved accounts on every tap, so each dialog shows a fresh
        // server list.
        selfbankllist.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 getselfbanklist();
                                             }
                                         }
        );
        // The dropdown can only appear after getBanklist has set dadapter on selectbank, so
        // dadapter is not null when this fires.
        selectbank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Takes the item at the tapped position from the adapter and records its name and
                // id together; setting the text puts the chosen name back in the box.
                if (dadapter.getCount() > 0) {

                    SelfBankGese agl = dadapter.getItem(position);
                    BankName = agl.getBankName();
                    BankId = agl.getBankId();
                    selectbank.setText(BankName);

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // SubmitBank validates the form and sends AMSB; see the inner class below.
        BtnSubmit.setOnClickListener(new SubmitBank());
        return rootLayout;
    }

    /**
     * Fetches the member's saved accounts (GSBL) and opens them in a dialog. It shows progress
     * first and returns early with an error dialog when there is no connection.
     */
    private void getselfbanklist() {
        try {
            // Checked before showing progress, so the early return leaves no spinner behind.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

            // java.util.Objects exists only from API 19, so older devices take the branch without
            // requireNonNull; both branches call the same MainActivity method.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // Plain string concatenation builds the request; only the mobile number and SMS
            // password stored in ResponseString are inserted, unescaped.
            String requestData = "<MRREQ>" + "<REQTYPE>GSBL</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "</MRREQ>";

            String Url = "https://www.paysite.example/mRechargeWSA/OtherService.asmx";
            // Service credentials come from SessionManager with an empty default, so a missing
            // value sends empty credentials rather than failing here.
            String Auth_Username = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "");
            String Auth_Password = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", "");
            String setSOAPAction = "GetMemberSelfBank";

            // The wrapped envelope is posted as the raw byte body with the SOAP+XML content type;
            // the action name is also the request tag, which AndroidNetworking can use to cancel
            // by tag.
            String soapRequest = basePage.soapRequestdata(requestData, setSOAPAction, Auth_Username, Auth_Password);
            AndroidNetworking.post(Url)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(setSOAPAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has detached; returning here
                            // avoids using a null activity or context.
                            if (getActivity() == null) {
                                return;
                            }
                            // An empty reply is ignored entirely, so no dialog appears.
                            if (!response.isEmpty()) {
                                try {
                                    // Takes the text from the first opening brace to the last
                                    // closing brace inclusive, so for a reply like
                                    // <r>{"MRRESP":{...}}</r> only the JSON object is parsed; with
                                    // no brace indexOf gives -1, substring throws, and the catch
                                    // below shows the common error.
                                    JSONObject xmlJSONObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("jsonObject", xmlJSONObject + "");
                                    JSONObject mainObject = xmlJSONObject.getJSONObject("MRRESP");
                                    // Unlike the other two calls, STCODE is read as a string here
                                    // and stored in ResponseString before the comparison with "0".
                                    ResponseString.setStcode(mainObject.getString("STCODE"));
                                    if (ResponseString.getStcode().equals("0")) {

                                        // A new list on each success, so entries from an earlier
                                        // fetch never pile up in the dialog.
                                        selfbankArray = new ArrayList<SelfBankListGeSe>();
                                        // STMSG is an array for several entries and a single object for one
                                        Object json = mainObject.get("STMSG");
                                        // Both shapes fill the same nine fields from the same
                                        // keys; getString throws if a key is absent, which ends in
                                        // the catch below.
                                        if (json instanceof JSONArray) {

                                            JSONArray STMSG = mainObject.getJSONArray("STMSG");
                                            for (int i = 0; i < STMSG.length(); i++) {
                                                JSONObject obj = STMSG.getJSONObject(i);
                                                SelfBankListGeSe selfGese = new SelfBankListGeSe();
                                                selfGese.setBankName(obj.getString("BNM"));
                                                selfGese.setBranchName(obj.getString("BRNM"));
                                                selfGese.setAccountNo(obj.getString("ACNO"));
                                                selfGese.setAccoutHoldName(obj.getString("ACNM"));
                                                selfGese.setIFSCode(obj.getString("IFSC"));
                                                selfGese.setAccoutType(obj.getString("ACTY"));
                                                selfGese.setUa(obj.getString("UA"));
                                                selfGese.setUpiid(obj.getString("UPIID"));
                                                selfGese.setAutono(obj.getString("AUTONO"));
                                                selfbankArray.add(selfGese);
                                            }
                                        } else if (json instanceof JSONObject) {
                                            JSONObject obj = mainObject.getJSONObject("STMSG");
                                            SelfBankListGeSe selfGese = new SelfBankListGeSe();
                                            selfGese.setBankName(obj.getString("BNM"));
                                            selfGese.setBranchName(obj.getString("BRNM"));
                                            selfGese.setAccoutHoldName(obj.getString("ACNM"));
                                            selfGese.setAccountNo(obj.getString("ACNO"));
                                            selfGese.setIFSCode(obj.getString("IFSC"));
                                            selfGese.setAccoutType(obj.getString("ACTY"));
                                            selfGese.setUa(obj.getString("UA"));
                                            selfGese.setUpiid(obj.getString("UPIID"));
                                            selfGese.setAutono(obj.getString("AUTONO"));
                                            selfbankArray.add(selfGese);
                                        } else {
                                            // A plain string STMSG adds no entries; the list stays
                                            // empty and the dialog below still opens, showing no
                                            // rows.
                                            ResponseString.setStmsg(mainObject.getString("STMSG"));
                                        }
                                        // selfbankArray was just assigned, so this test always
                                        // passes on this path.
                                        if (selfbankArray != null) {
                                            selfbanklistdilog();
                                        }

                                    } else {
                                        //fail
                                        basePage.showErrorDialog(getContext(), mainObject.getString("STMSG"));
                                    }
                                    // Progress is dismissed on both the success and failure
                                    // branches, and again in the catch when parsing throws.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                    // getResources is safe to call here because the detached case
                                    // returned at the top of onResponse.
                                    basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));

                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Same detach guard as in onResponse; the progress is dismissed before
                            // logging so the spinner never outlives a failed request.
                            if (getActivity() == null) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                            // A non-zero code means the server answered with an HTTP error; the
                            // else branch covers failures with no response, as the comment inside
                            // it lists.
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submit handler: checks the required fields in order, stops at the first one that is empty
     * with a dialog and focus on that field, then sends AMSB. Account type and UPI id are optional
     * and are sent even when empty.
     */
    private class SubmitBank implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                //Validate User
                if (BankName.equals("")) {
                    basePage.showErrorDialog(getContext(), "Please Select Bank");
                    selectbank.requestFocus();
                    return;
                }

                // BankName is assigned only together with BankId, so once the previous check
                // passes BankId is set; this rejects an id of 0 coming from the catalogue.
                if (BankId == 0) {
                    basePage.showErrorDialog(getContext(), "Please Select Bank");
                    selectbank.requestFocus();
                    return;
                }
                // Only an exactly empty string fails; a value of spaces passes these checks and is
                // sent as typed.
                if (BranchName.getText().toString().equals("")) {
                    basePage.showErrorDialog(getContext(), "Please Enter Branch Name");
                    BranchName.requestFocus();
                    return;
                }
                if (AccountNo.getText().toString().equals("")) {
                    basePage.showErrorDialog(getContext(), "Please Enter Account Number");
                    AccountNo.requestFocus();
                    return;

                }
                if (AccountName.getText().toString().equals("")) {
                    basePage.showErrorDialog(getContext(), "Please Enter Account Holder Name");
                    AccountName.requestFocus();
                    return;

                }

                if (IFSCCode.getText().toString().equals("")) {
                    basePage.showErrorDialog(getContext(), "Please Enter IFSC Code");
                    IFSCCode.requestFocus();
                    return;
                }
                // The checkbox is sent as UA "1" when checked and "0" otherwise; it is read even
                // when hidden for member type 3.
                String Userach = "0";
                if (chkua.isChecked()) {
                    Userach = "1";
                }
                // Validation runs before the connection check, so form errors show even when
                // offline.
                if (!basePage.CheckInternetConnection(getActivity())) {
                    basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }

                if (Build.VERSION.SDK_INT >= 19) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                // Every typed value goes through htmlEncode so characters such as < and & cannot
                // break the XML; BankId and Userach are numbers or fixed strings and go in
                // unescaped. Fields hidden for member type 3 are still sent with whatever text
                // they hold.
                String requestData = "<MRREQ>"
                        + "<REQTYPE>AMSB</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                        + "<BKID>" + BankId + "</BKID>"
                        + "<BRNM>" + TextUtils.htmlEncode(BranchName.getText().toString()) + "</BRNM>"
                        + "<ACNO>" + TextUtils.htmlEncode(AccountNo.getText().toString()) + "</ACNO>"
                        + "<IFSC>" + TextUtils.htmlEncode(IFSCCode.getText().toString()) + "</IFSC>"
                        + "<ACTP>" + TextUtils.htmlEncode(AccType.getText().toString()) + "</ACTP>"
                        + "<ACNM>" + TextUtils.htmlEncode(AccountName.getText().toString()) + "</ACNM>"
                        + "<UPIID>" + TextUtils.htmlEncode(upiid.getText().toString()) + "</UPIID>"
                        + "<UA>" + Userach + "</UA>"
                        + "<AUTONO>" + TextUtils.htmlEncode(Autono) + "</AUTONO>"
                        + "</MRREQ>";

                String Url = "https://www.paysite.example/mRechargeWSA/OtherService.asmx";
                String Auth_Username = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "");
                String Auth_Password = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", "");
                String setSOAPAction = "AddMemberSelfBank";

                // Same envelope and headers as getselfbanklist, but with the AddMemberSelfBank
                // action and this request's data.
                String soapRequest = basePage.soapRequestdata(requestData, setSOAPAction, Auth_Username, Auth_Password);
                AndroidNetworking.post(Url)
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag(setSOAPAction)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // As in the other handlers, an empty reply does nothing, including
                                // leaving the progress on screen.
                                if (!response.isEmpty()) {
                                    try {

                                        // Same brace-to-brace extraction as in getselfbanklist; a
                                        // reply without JSON throws and shows the common error.
                                        JSONObject xmlJSONObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject mainObject = xmlJSONObject.getJSONObject("MRRESP");
                                        // STCODE is read as an int here, so a non-numeric code
                                        // throws into the catch instead of taking the fail branch.
                                        int status = mainObject.getInt("STCODE");
                                        if (status == 0) {
                                            //success
                                            basePage.showSuccessDialog(getContext(), mainObject.getString("STMSG"));
                                            // Clearing the form after success means the next
                                            // submit must pick a bank again, because BankName goes
                                            // back to empty.
                                            selectbank.setText("");
                                            BranchName.setText("");
                                            AccountNo.setText("");
                                            AccountName.setText("");
                                            IFSCCode.setText("");
                                            AccType.setText("");
                                            upiid.setText("");
                                            chkua.setChecked(false);
                                            // BankId is left as it was, but the empty BankName
                                            // check in SubmitBank still blocks a submit until a
                                            // new pick; Autono "0" marks the next entry as new.
                                            BankName = "";
                                            Autono = "0";
                                        } else {
                                            //fail
                                            basePage.showErrorDialog(getContext(), mainObject.getString("STMSG"));
                                        }
                                        // Dismissed on both branches; the catch repeats it for
                                        // parse failures.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));

                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // Detach guard, then dismissal, logging and the common error
                                // dialog, as in getselfbanklist.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }
                                basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a titleless, cancelable dialog each time it is called and binds selfbankArray to a
     * vertical list in it. It stores the dialog in the field so bankdetails can dismiss it.
     */
    private void selfbanklistdilog() {

        // DialogSlideAnim is the style applied to this dialog; it reuses the top-up request list
        // layout, whose RecyclerView id is looked up below.
        dialog_selfbankdilog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog_selfbankdilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_selfbankdilog.setContentView(R.layout.fragment_topup_request_list);
        dialog_selfbankdilog.setCancelable(true);
        RecyclerView recyclerView =  dialog_selfbankdilog.findViewById(R.id.topup_request_list_recyler);

        // Passing this lets the adapter reach bankdetails when a row is chosen; selfbank_list is
        // the row layout.
        selfMemberBankAdapter = new SelfMemberBankAdapter(getContext(), selfbankArray, R.layout.selfbank_list, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(selfMemberBankAdapter);
        dialog_selfbankdilog.show();

    }

    /**
     * Loads the bank catalogue (GBL) into the autocomplete box. Called from onCreateView, it shows
     * no progress and does no connection check; network failures go to onError.
     */
    private void getBanklist() {

        try {
            // TYPE 12 is sent as is and selects which catalogue the server returns.
            String requestData = "<MRREQ>"
                    + "<REQTYPE>GBL</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<TYPE>12</TYPE>"
                    + "</MRREQ>";

            // Posts to Service.asmx, unlike the other two calls, which post to OtherService.asmx.
            String Url = "https://www.paysite.example/mRechargeWSA/Service.asmx";
            String Auth_Username = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "");
            String Auth_Password = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", "");
            String setSOAPAction = "GetBankList";

            String soapRequest = basePage.soapRequestdata(requestData, setSOAPAction, Auth_Username, Auth_Password);
            // The reply handling mirrors getselfbanklist, but with catalogue entries holding only
            // BANKID and BANKNAME.
            AndroidNetworking.post(Url)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(setSOAPAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (!response.isEmpty()) {
                                try {

                                    JSONObject xmlJSONObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject mainObject = xmlJSONObject.getJSONObject("MRRESP");
                                    // Any STCODE other than 0 shows the server's STMSG as an
                                    // error.
                                    int status = mainObject.getInt("STCODE");
                                    if (status == 0) {

                                        // Replaced wholesale, so bankdetails always matches
                                        // against the latest catalogue.
                                        bankArray = new ArrayList<SelfBankGese>();
                                        Object json = mainObject.get("STMSG");
                                        // getLong throws when BANKID is missing or not numeric,
                                        // which ends in the common error dialog.
                                        if (json instanceof JSONArray) {

                                            JSONArray STMSG = mainObject.getJSONArray("STMSG");
                                            for (int i = 0; i < STMSG.length(); i++) {
                                                JSONObject obj = STMSG.getJSONObject(i);
                                                SelfBankGese agl = new SelfBankGese();
                                                agl.setBankId(obj.getLong("BANKID"));
                                                agl.setBankName(obj.getString("BANKNAME"));
                                                bankArray.add(agl);
                                            }
                                        } else if (json instanceof JSONObject) {
                                            JSONObject obj = mainObject.getJSONObject("STMSG");
                                            SelfBankGese agl = new SelfBankGese();
                                            agl.setBankId(obj.getLong("BANKID"));
                                            agl.setBankName(obj.getString("BANKNAME"));
                                            bankArray.add(agl);
                                        } else {
                                            // A plain string STMSG leaves the catalogue empty; the
                                            // adapter is still set, so the box simply offers
                                            // nothing.
                                            ResponseString.setStmsg(mainObject.getString("STMSG"));
                                        }
                                        // Always true here; the adapter is rebuilt on each
                                        // successful load and replaces the previous one on
                                        // selectbank.
                                        if (bankArray != null) {
                                            dadapter = new SelfBankAdapter(getContext(), R.layout.listview_raw, bankArray);
                                            selectbank.setAdapter(dadapter);
                                        }

                                    } else {
                                        //fail
                                        basePage.showErrorDialog(getContext(), mainObject.getString("STMSG"));
                                    }
                                    // This dismisses a progress view that getBanklist never showed
                                    // itself.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                    basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));

                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after rootLayout is inflated; it loads the two fonts and looks up every view the
     * rest of the fragment uses.
     */
    private void initialize() {

        // custom_regular is loaded from the Lato regular asset and custom_light from the Roboto
        // bold asset; createFromAsset throws if the file is missing.
        custom_regular = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        // Each id must exist in fragment_selfbank; findViewById returns null otherwise and later
        // calls on the field fail.
        selectbank = rootLayout.findViewById(R.id.selectbank);
        BranchName = rootLayout.findViewById(R.id.branch);
        AccountNo = rootLayout.findViewById(R.id.acno);
        AccountName = rootLayout.findViewById(R.id.acname);
        IFSCCode = rootLayout.findViewById(R.id.ifsc);
        AccType = rootLayout.findViewById(R.id.accounttype);
        upiid = rootLayout.findViewById(R.id.upiid);
        chkua = rootLayout.findViewById(R.id.upichk);
        BtnSubmit = rootLayout.findViewById(R.id.btn_submit);
        selfbankllist = rootLayout.findViewById(R.id.selfbankllist);

    }

    /**
     * Applies the bold font to the bank box and text inputs and the regular font to the submit
     * button; the account type field is not styled.
     */
    private void typeface() {
        selectbank.setTypeface(custom_light);
        BranchName.setTypeface(custom_light);
        AccountNo.setTypeface(custom_light);
        AccountName.setTypeface(custom_light);
        IFSCCode.setTypeface(custom_light);
        upiid.setTypeface(custom_light);
        BtnSubmit.setTypeface(custom_regular);

    }

    /**
     * Called when a saved entry is chosen in the list dialog: closes the dialog, copies the entry
     * into the form and keeps its AUTONO for the next submit. The UPI fields follow the same
     * member type 3 rule as onCreateView.
     */
    @Override
    public void bankdetails(String bankname, String branch, String accoutno, String accountname, String Ifsc, String accounttype, String upiid, String ua, String autono) {
        // dialog_selfbankdilog is assigned only in selfbanklistdilog, so this callback must come
        // from that dialog's list.
        dialog_selfbankdilog.dismiss();
        selectbank.setText(bankname);
        BranchName.setText(branch);
        AccountNo.setText(accoutno);
        AccountName.setText(accountname);
        IFSCCode.setText(Ifsc);
        AccType.setText(accounttype);
        // For member type 3 the UPI id text and checkbox are not touched, so they keep whatever
        // they held before.
        if (ResponseString.getMemberType() == 3) {
            this.upiid.setVisibility(View.GONE);
            chkua.setVisibility(View.GONE);
        } else {
            this.upiid.setVisibility(View.VISIBLE);
            chkua.setVisibility(View.VISIBLE);
            this.upiid.setText(upiid);
            // Only "1" and "0" change the checkbox; any other UA value leaves its state as it was.
            if (ua.equals("1"))
                chkua.setChecked(true);
            else if (ua.equals("0"))
                chkua.setChecked(false);
        }
        // Kept unencoded here; SubmitBank applies htmlEncode when it builds the request.
        Autono = autono;
        // The list entry carries only the bank name, so BankId is recovered by matching the name
        // against bankArray, which stays empty until the GBL bank list has loaded. With no match,
        // BankId and BankName keep their previous values. With duplicate names, the last match wins
        // because the loop does not stop.
        for (int i = 0; i < bankArray.size(); i++) {
            if (bankname.equals(bankArray.get(i).getBankName())) {
                BankId = bankArray.get(i).getBankId();
                BankName = bankname;
            }
        }

    }
}
