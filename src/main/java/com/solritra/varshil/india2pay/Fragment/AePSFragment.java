/*
 * Runs the AePS screen. Three buttons start three flows: launching EkoPayActivity with parameters
 * fetched from the server, a two-step settlement of the available amount, and a transaction report
 * filtered by date range and status. Each network method follows the same order: check
 * connectivity, show the host activity's progress indicator, build an MRREQ XML request from the
 * mobile number and SMS password held in ResponseString, wrap it with basePage.soapRequestdata,
 * post it, and read the JSON object embedded in the SOAP reply, where MRRESP.STCODE 0 means
 * success and STMSG carries the payload or an error text. Dialog widgets and user choices are kept
 * in fields so the asynchronous callbacks can read them after the dialogs have been built.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.OfflineReportGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.SelfBankGese;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterAEPSRpt;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every progress call casts getActivity() to MainActivity, so this fragment works only inside that
 * activity. Settlement state (the bank list, the selected bank ID and the confirmation text) lives
 * in fields shared between the dialog listeners and the three settlement requests.
 */
public class AePSFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult. A
     * fragment may only use the low 16 bits, and 10923 is below 65535, so it fits.
     */
    int AEPS_REQUEST_CODE = 10923;
    RecyclerView topup_view;
    Button BtnAeps, BtnAepsReport, BtnAepsSettlement;

    /**
     * Maps each status label shown to the user to the ID sent as STATUS. It is rebuilt on every
     * report button press and read only by GetAepsReport.
     */
    private HashMap<String, String> detailStatus;
    /**
     * Created anew each time the report dialog opens. Its listener writes sFromDate and sToDate.
     */
    SmoothDateRangePickerFragment smoothDateRangePickerFragment;

    Typeface custom_light, custom_regular;
    /**
     * Held in a field so that SendAEPSRequest, which runs two network round trips later, can close
     * it after a successful settlement.
     */
    Dialog dialog_aepssettlement;

    /**
     * Checked selects wallet settlement (STYPE 1). Unchecked selects bank settlement (STYPE 2) and
     * reveals bankLayout.
     */
    private RadioButton radioWallet;
    private LinearLayout bankLayout;
    private EditText editAvAmount, editSAmount, editAcNo, editRemarks;
    private Button btnaepssettlementSubmit;
    private Spinner spinnerBank;
    /**
     * Row 0 is always the "Select Bank" placeholder with an empty account number. Server banks
     * follow in reply order, so a spinner position indexes straight into this list.
     */
    private ArrayList<SelfBankGese> settlementbankArray;
    /**
     * BANKID of the last real spinner pick, sent as BID in both settlement requests. It starts at
     * 0 and is not reset when a new settlement dialog opens.
     */
    private int bankSelectedId = 0;
    LinearLayout lay, topupLayout, filterLayout;
    Button btnSubmit;
    Button btnFilter;
    /**
     * Day/month/year strings without zero padding, sent as FDT and TDT. Both start as today's date
     * when the report dialog opens.
     */
    String sFromDate, sToDate;
    EditText dateFilter, statusFilter;

    /**
     * Used only for its helpers: the connectivity check, the error and success dialogs, and the
     * SOAP envelope builder.
     */
    final BasePage basePage = new BasePage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching here would add the view twice.
        lay = (LinearLayout) inflater.inflate(R.layout.fragment_aeps, container, false);

        BtnAeps = (Button) lay.findViewById(R.id.aeps);
        BtnAepsReport = (Button) lay.findViewById(R.id.aepsrept);
        BtnAepsSettlement = (Button) lay.findViewById(R.id.aepssettlemtnt);
        BtnAeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launching EkoPayActivity needs keys that only the server supplies, so the click
                // fetches them first and the activity starts from the reply.
                FetchAepsParemeter();
            }
        });

        BtnAepsReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pairs labels and IDs by index. The statusID array needs at least as many entries
                // as statusOption, or the loop throws ArrayIndexOutOfBoundsException. If a label
                // repeats, its later ID wins.
                detailStatus = new HashMap<String, String>();
                String[] statusOpt = getResources().getStringArray(R.array.statusOption);
                String[] statusID = getResources().getStringArray(R.array.statusID);

                for (int i = 0; i < statusOpt.length ; i++) {
                    detailStatus.put(statusOpt[i], statusID[i]);
                }
                // The map is filled before the dialog opens because the dialog's submit button
                // reads it through GetAepsReport.
                aepsreportdilog();
            }
        });

        BtnAepsSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settlement begins with the bank list. The dialog itself opens only from that
                // request's successful reply.
                getBanklist();
            }
        });
        return lay;
    }

    /**
     * Asks the server for the user's settlement banks (REQTYPE GBL) and, on STCODE 0, opens the
     * settlement dialog with them. Any exception thrown while building or sending the request is
     * printed and dropped, so the user then sees no dialog.
     */
    private void getBanklist() {
        try {
            // Returning before showProgress leaves no progress indicator to dismiss.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            // Objects.requireNonNull exists only from API 19, hence the split. Both branches cast
            // to MainActivity, so this fragment must be hosted by MainActivity; the network
            // callbacks return early once it is detached.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                (((MainActivity) getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // Plain request XML. soapRequestdata wraps it with the method name GetBankList and the
            // web-service user name and password from SessionManager, each read with an
            // empty-string default.
            String sRequest = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TYPE>11</TYPE></MRREQ>";
            String rData = basePage.soapRequestdata(sRequest, "GetBankList", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            // The envelope is posted as raw bytes with a SOAP 1.2 content type. The tag names the
            // request inside AndroidNetworking so it can be found or cancelled by name.
            AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rData.getBytes())
                    .setTag("GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has left its activity. With
                            // no activity there is nothing to show, and every later getActivity()
                            // cast would fail.
                            if (getActivity() == null) {
                                return;
                            }
                            // An empty reply is not parsed and produces no dialog.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON object sits inside the SOAP text, so everything
                                    // from the first "{" to the last "}" is kept. With no brace,
                                    // indexOf returns -1, substring throws, and the catch below
                                    // shows the common error.
                                    String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(xmlString);

                                    JSONObject groupObject = jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 means success, and STMSG then holds the data. Any
                                    // other code shows STMSG as the error text.
                                    int code = groupObject.getInt("STCODE");
                                    if (code == 0) {
                                        // The list is rebuilt on each reply, with the placeholder
                                        // added first so that position 0 always means that no bank
                                        // is chosen.
                                        settlementbankArray = new ArrayList<SelfBankGese>();
                                        SelfBankGese selectBank = new SelfBankGese();
                                        selectBank.setBankName("Select Bank");
                                        selectBank.setAccountNo("");
                                        settlementbankArray.add(selectBank);

                                        // get() returns STMSG as whatever type it parsed to. An
                                        // array holds several banks, a lone object holds one bank,
                                        // and anything else is treated as message text.
                                        Object json = groupObject.get("STMSG");
                                        if (json instanceof JSONArray) {
                                            JSONArray bankDetails = groupObject.getJSONArray("STMSG");
                                            for (int i = 0; i < bankDetails.length(); i++) {
                                                JSONObject bankList = bankDetails.getJSONObject(i);
                                                SelfBankGese gese = new SelfBankGese();
                                                // getLong and getString throw JSONException when a
                                                // field is missing. One bad entry therefore abandons
                                                // the whole list and shows the common error.
                                                long bankId = bankList.getLong("BANKID");
                                                String bankName = bankList.getString("BANKNAME");
                                                String accNo = bankList.getString("ACNO");
                                                gese.setBankId(bankId);
                                                gese.setBankName(bankName);
                                                gese.setAccountNo(accNo);
                                                settlementbankArray.add(gese);

                                            }
                                        } else if (json instanceof JSONObject) {
                                            JSONObject bankList = groupObject.getJSONObject("STMSG");
                                            SelfBankGese gese = new SelfBankGese();
                                            long bankId = bankList.getLong("BANKID");
                                            String bankName = bankList.getString("BANKNAME");
                                            String accNo = bankList.getString("ACNO");
                                            gese.setBankId(bankId);
                                            gese.setBankName(bankName);
                                            gese.setAccountNo(accNo);

                                            settlementbankArray.add(gese);

                                        } else {
                                            // Text STMSG is stored for other screens through
                                            // ResponseString, and the list keeps only the
                                            // placeholder.
                                            ResponseString.setStmsg(groupObject.getString("STMSG"));
                                        }

                                        // The list was assigned just above, so the dialog opens on
                                        // every zero STCODE. When STMSG was text, it opens with
                                        // only the "Select Bank" row.
                                        if (settlementbankArray != null) {

                                            settlementdilog(settlementbankArray);
                                        }


                                        } else {
                                        // Non-zero STCODE shows the server's own message, and no
                                        // dialog opens.
                                        basePage.showErrorDialog(getContext(), groupObject.getString("STMSG"));
                                    }
                                    // Reached on both the success and the error path, after any
                                    // dialog has been created, so the progress indicator always
                                    // closes once a reply has been parsed.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Covers malformed JSON, a missing MRRESP or STCODE, and
                                    // missing bank fields.
                                    basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }
                            // In AndroidNetworking a non-zero error code means a reply with an
                            // HTTP error status arrived, so its body and detail are logged. Zero
                            // means no reply was received, so only the detail exists.
                            if (anError.getErrorCode() != 0) {
                                Log.d("Alex", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Alex", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Alex", "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d("Alex", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            // The user gets one generic message whatever the cause, and the
                            // specifics go only to the log above.
                            basePage.showErrorDialog(getContext(), getResources().getString(R.string.common_error));                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the settlement dialog from the list that getBanklist just fetched. Every widget field
     * is reassigned on each call, so the listeners and later network callbacks always use the
     * newest dialog.
     */
    private void settlementdilog(ArrayList<SelfBankGese> settlementbankArray) {
        dialog_aepssettlement = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog_aepssettlement.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_aepssettlement.setContentView(R.layout.fragment_aeps_settlement);
        dialog_aepssettlement.setCancelable(true);
        editAvAmount = dialog_aepssettlement.findViewById(R.id.avamount);
        editSAmount = dialog_aepssettlement.findViewById(R.id.samount);
        editRemarks = dialog_aepssettlement.findViewById(R.id.remarks);
        editAcNo = dialog_aepssettlement.findViewById(R.id.acno);
        radioWallet = dialog_aepssettlement.findViewById(R.id.rd_wallet);
        spinnerBank = dialog_aepssettlement.findViewById(R.id.bankOption);
        bankLayout = dialog_aepssettlement.findViewById(R.id.bank_layout);
        btnaepssettlementSubmit = dialog_aepssettlement.findViewById(R.id.btn_submit);
        ArrayAdapter<SelfBankGese> adapter;
        if (Build.VERSION.SDK_INT >= 19) {
            // ArrayAdapter fills the R.id.desc view in each row of R.layout.spinner_row from each
            // item's toString(). It wraps this same list, so adapter positions and list indexes
            // match.
            adapter = new ArrayAdapter<SelfBankGese>(Objects.requireNonNull(getContext()), R.layout.spinner_row, R.id.desc, settlementbankArray);
        } else {
            adapter = new ArrayAdapter<SelfBankGese>(getContext(), R.layout.spinner_row, R.id.desc, settlementbankArray);
        }
        spinnerBank.setAdapter(adapter);
        // Bank fields start hidden and appear only when radioWallet becomes unchecked.
        bankLayout.setVisibility(View.GONE);

        // Keeps only the text after the first "|" of the stored balance, so "A|B" shows B. With no
        // bar, indexOf gives -1, the start becomes 0, and the whole string is kept.
        editAvAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));
        // Read-only because this value is the upper limit that the submit check compares against.
        editAvAmount.setEnabled(false);
        // Prefilled with the full available amount. The user may lower it.
        editSAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));

        radioWallet.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is false when the wallet option is cleared, which means bank mode. Both
                // branches reset the spinner and clear the account number so that a pick made in
                // one mode does not carry into the other.
                if (!b) {

                    bankLayout.setVisibility(View.VISIBLE);
                    spinnerBank.setSelection(0);
                    editAcNo.setText("");
                } else {
                    bankLayout.setVisibility(View.GONE);
                    spinnerBank.setSelection(0);
                    editAcNo.setText("");

                }
            }

        });

        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the "Select Bank" entry and counts as no choice, both here and in
                // the submit checks. Picking 0 leaves bankSelectedId at its previous value.
                if (position > 0) {
                    SelfBankGese gese = settlementbankArray.get(position);
                    // The cast keeps only the low 32 bits of the long BANKID.
                    bankSelectedId = (int) gese.getBankId();
                    editAcNo.setText(gese.getAccountNo());
                    // The account number comes from the bank record, so it is locked once a bank
                    // is chosen.
                    editAcNo.setEnabled(false);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnaepssettlementSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order. The first one that fails shows its message,
                // focuses the related field and stops the submit.
                double snecAmt = 0, enterAmt = 0;
                String enterAmount = editSAmount.getText().toString();
                String avBal = editAvAmount.getText().toString();
                String acNo = editAcNo.getText().toString();
                String iremarks = editRemarks.getText().toString();


                if (avBal.isEmpty()) {
                    basePage.showErrorDialog(getContext(), "Current Available Amount Not Found");
                    editAvAmount.requestFocus();
                } else if (enterAmount.isEmpty()) {
                    basePage.showErrorDialog(getContext(), "Please Enter Settlement Amount");
                    editSAmount.requestFocus();
                } else {

                    try {
                        // Both texts must parse as decimals. A non-numeric value in either field
                        // lands in the catch, which stops the submit.
                        enterAmt = Double.parseDouble(enterAmount);
                        snecAmt = Double.parseDouble(avBal);
                    } catch (NumberFormatException e) {
                        basePage.showErrorDialog(getContext(), "Please Enter Valid Settlement Amount");
                        editSAmount.requestFocus();
                        return;
                    }
                    // Amounts below one are rejected. For example, 0.5 fails here, while 1 passes.
                    if (enterAmt < 1) {
                        basePage.showErrorDialog(getContext(), "Please Enter Valid Settlement Amount");
                        editSAmount.requestFocus();
                    } else {
                        // Equal amounts are allowed. With an available amount of 340, entering 340
                        // proceeds and entering 340.01 is rejected.
                        if (snecAmt < enterAmt) {
                            basePage.showErrorDialog(getContext(), "Insufficient Available Amount for Settlement");
                            editSAmount.requestFocus();
                        } else {
                            // In bank mode, position 0 is the placeholder and counts as no bank
                            // chosen.
                            if (!radioWallet.isChecked() && spinnerBank.getSelectedItemPosition() == 0) {
                                basePage.showErrorDialog(getContext(), "Please Select Bank");
                                spinnerBank.requestFocus();
                            } else {
                                if (!radioWallet.isChecked() && spinnerBank.getSelectedItemPosition() == 0) {
                                    basePage.showErrorDialog(getContext(), "Please Select Bank");
                                    spinnerBank.requestFocus();
                                } else {
                                    // Bank mode also needs a non-empty account number, which is
                                    // normally filled by the spinner pick.
                                    if (!radioWallet.isChecked() && acNo.isEmpty()) {
                                        basePage.showErrorDialog(getContext(), "Please Enter Account No");
                                        spinnerBank.requestFocus();
                                    } else {

                                        String strAc = acNo;
                                        double sAmount = enterAmt;
                                        // Only the charge quote is requested here. The money moves
                                        // in SendAEPSRequest, which runs only after the user
                                        // confirms that quote.
                                        GetAEPSCommission(sAmount, strAc);

                                    }
                                }

                            }
                        }
                    }
                }


            }
        });

        dialog_aepssettlement.show();
    }

    /**
     * First settlement step (REQTYPE ASR). It sends the same type, amount, bank ID and account as
     * the final request, without remarks, and on success shows the server's STYPE, DPER, DRS and
     * TAMT values for the user to confirm. Confirming calls SendAEPSRequest with the same amount
     * and account.
     */
    private void GetAEPSCommission(final double sAmount, final String strAc) {
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                (((MainActivity) getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<MRREQ><REQTYPE>ASR</REQTYPE><MOBILENO>");
            // Mobile number and SMS password are trimmed so that stray spaces in the stored values
            // do not reach the server.
            stringBuilder.append(ResponseString.getMobno().trim());
            stringBuilder.append("</MOBILENO><SMSPWD>");
            stringBuilder.append(ResponseString.getSmspwd().trim());
            stringBuilder.append("</SMSPWD><STYPE>");
            // The radio state is read at send time. The confirm step reads it again, so both
            // requests carry the same type only if the user leaves the dialog untouched in
            // between.
            stringBuilder.append((radioWallet.isChecked()) ? 1 : 2);
            stringBuilder.append("</STYPE><SAMOUNT>");
            // A double is appended through Double.toString, so an entered 250 is sent as "250.0".
            stringBuilder.append(sAmount);
            stringBuilder.append("</SAMOUNT><BID>");
            // BID is sent in wallet mode too, holding the last bank picked or 0.
            stringBuilder.append(bankSelectedId);
            stringBuilder.append("</BID><ACNO>");
            // htmlEncode escapes characters such as <, > and &, so the typed account text cannot
            // break the XML structure.
            stringBuilder.append(TextUtils.htmlEncode(strAc));
            stringBuilder.append("</ACNO></MRREQ>");
            String sRequest = stringBuilder.toString();

            String rData = basePage.soapRequestdata(sRequest, "AEPSSettlementRequest", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rData.getBytes())
                    .setTag("AEPSSettlementRequest")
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
                                    String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(xmlString);

                                    JSONObject groupObject = jsonObject.getJSONObject("MRRESP");
                                    int code = groupObject.getInt("STCODE");
                                    if (code == 0) {
                                        // On success STMSG must be an object. Text here throws,
                                        // and the catch shows its message.
                                        JSONObject AEPSValue = groupObject.getJSONObject("STMSG");
                                        // Member type 3 also sees the chosen bank name and account
                                        // number. Every other member type sees only the amounts.
                                        if (ResponseString.getMemberType() != 3) {
                                            // Stored in the message field, which
                                            // ShowConfirmationDialog receives below.
                                            message = "Type : " + AEPSValue.getString("STYPE") +
                                                    "\nAmount : " + sAmount + "" +
                                                    "\nDisc(%) : " + AEPSValue.getString("DPER") +
                                                    "\nDisc(Rs) : " + AEPSValue.getString("DRS") +
                                                    "\nTransfer Amount : " + AEPSValue.getString("TAMT") + "\n";
                                        } else {
                                            message = "Type : " + AEPSValue.getString("STYPE") +
                                                    "\nAmount : " + sAmount + "" +
                                                    "\nDisc(%) : " + AEPSValue.getString("DPER") +
                                                    "\nDisc(Rs) : " + AEPSValue.getString("DRS") +
                                                    "\nTransfer Amount : " + AEPSValue.getString("TAMT") + "\n";
                                            if (!radioWallet.isChecked()) {
                                                // Looks the bank up by the spinner's current
                                                // position. This works because the adapter wraps
                                                // this same list.
                                                message += "Bank Name : " + settlementbankArray.get(spinnerBank.getSelectedItemPosition()).getBankName() +
                                                        "\nAccount No : " + strAc;
                                            } else {
                                                message += "Bank Name : N/A \nAccount No : N/A";
                                            }

                                        }
                                        // Runs when the user taps Yes, with the amount and account
                                        // captured when the quote was requested.
                                        Closure confirmationClosure = new Closure() {
                                            @Override
                                            public void exec() {
                                                SendAEPSRequest(sAmount, strAc);
                                            }
                                        };
                                        // Tapping No passes null, so declining starts no request.
                                        ShowConfirmationDialog(getContext(), message, confirmationClosure, null);
                                    } else {
                                        // A rejected quote, for example over a server-side limit,
                                        // shows the server's STMSG, and no confirmation appears.
                                        basePage.showErrorDialog(getActivity(), groupObject.getString("STMSG"));
                                    }
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.showErrorDialog(getActivity(), "Error Occured - Group");
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (getActivity() == null) {
                                return;
                            }
                            // Failures here are only written to BasePage's log. After dismissing
                            // the progress indicator, no dialog is shown to the user.
                            if (anError.getErrorCode() != 0) {
                                BasePage.WriteLog("AepsFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                BasePage.WriteLog("AepsFragment", anError.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Confirmation text built by GetAEPSCommission and passed to ShowConfirmationDialog.
     */
    String message="";
    /**
     * Final settlement step (REQTYPE ASCR). It carries the same fields as the quote request plus
     * the remarks. On success it stores the new balance, closes the settlement dialog and shows
     * the server's message.
     */
    private void SendAEPSRequest(final double sAmount, final String strAc) {
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                (((MainActivity) getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<MRREQ><REQTYPE>ASCR</REQTYPE><MOBILENO>");
            stringBuilder.append(ResponseString.getMobno().trim());
            stringBuilder.append("</MOBILENO><SMSPWD>");
            stringBuilder.append(ResponseString.getSmspwd().trim());
            stringBuilder.append("</SMSPWD><STYPE>");
            // Wallet mode sends STYPE 1 and bank mode sends STYPE 2, matching the quote request.
            stringBuilder.append((radioWallet.isChecked()) ? 1 : 2);
            stringBuilder.append("</STYPE><SAMOUNT>");
            stringBuilder.append(sAmount);
            stringBuilder.append("</SAMOUNT><BID>");
            stringBuilder.append(bankSelectedId);
            stringBuilder.append("</BID><ACNO>");
            stringBuilder.append(TextUtils.htmlEncode(strAc));
            stringBuilder.append("</ACNO><REMARKS>");
            // Remarks are read from the dialog at send time and escaped like the account number.
            stringBuilder.append(TextUtils.htmlEncode(editRemarks.getText().toString()));
            stringBuilder.append("</REMARKS></MRREQ>");

            String sRequest = stringBuilder.toString();
            String rData = basePage.soapRequestdata(sRequest, "AEPSSettlementConfirmRequest", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rData.getBytes())
                    .setTag("AEPSSettlementConfirmRequest")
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
                                    String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(xmlString);
                                    JSONObject groupObject = jsonObject.getJSONObject("MRRESP");
                                    int code = groupObject.getInt("STCODE");
                                    if (code == 0) {
                                        // Storing the returned BAL means the next settlement
                                        // dialog prefills the updated amount through the "|" split
                                        // in settlementdilog.
                                        ResponseString.setBal(groupObject.getString("BAL"));
                                        // The settlement dialog closes before the success dialog
                                        // opens, so the success dialog is not left behind it.
                                        dialog_aepssettlement.dismiss();
                                        basePage.showSuccessDialog(getContext(), groupObject.getString("STMSG"));
                                    } else {
                                        // On failure the settlement dialog stays open, so the user
                                        // can change the values and submit again.
                                        basePage.showErrorDialog(getActivity(), groupObject.getString("STMSG"));
                                    }
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.showErrorDialog(getActivity(), "Error Occured - Group");
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (anError.getErrorCode() != 0) {
                                BasePage.WriteLog("AepsFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                BasePage.WriteLog("AepsFragment", anError.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks the server for the AEPS launch parameters (REQTYPE AEP) and starts EkoPayActivity with
     * them. Without a successful reply the activity never starts.
     */
    private void FetchAepsParemeter() {
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                (((MainActivity) getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }
            // Unlike the other requests, the mobile number and SMS password are sent untrimmed.
            String sRequest = "<MRREQ><REQTYPE>AEP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String rData = basePage.soapRequestdata(sRequest, "AEPSParameter", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rData.getBytes())
                    .setTag("AEPSParameter")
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
                                    String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(xmlString);
                                    JSONObject groupObject = jsonObject.getJSONObject("MRRESP");
                                    int code = groupObject.getInt("STCODE");
                                    if (code == 0) {
                                        // STMSG must be an object holding every key read below.
                                        // Any missing key throws, the catch shows its message, and
                                        // no activity starts.
                                        JSONObject AEPSValue = groupObject.getJSONObject("STMSG");
                                        Intent intent = new Intent(getContext(), EkoPayActivity.class);
                                        Bundle bundle = new Bundle();
                                        // Environment and product are fixed. Every other extra is
                                        // copied one for one from the STMSG fields.
                                        bundle.putString("environment", "production");
                                        bundle.putString("product", "aeps");
                                        bundle.putString("secret_key_timestamp", AEPSValue.getString("SKT"));
                                        bundle.putString("secret_key", AEPSValue.getString("SK"));
                                        bundle.putString("developer_key", AEPSValue.getString("DK"));
                                        bundle.putString("initiator_id", AEPSValue.getString("IID"));
                                        bundle.putString("callback_url", AEPSValue.getString("ACBU"));
                                        bundle.putString("user_code", AEPSValue.getString("UC"));
                                        bundle.putString("initiator_logo_url", AEPSValue.getString("ILU"));
                                        bundle.putString("partner_name", AEPSValue.getString("SN"));
                                        bundle.putString("language", AEPSValue.getString("LNG"));
                                        intent.putExtras(bundle);
                                        // Starting from the fragment rather than the activity
                                        // routes the result back to this fragment's
                                        // onActivityResult under AEPS_REQUEST_CODE.
                                        startActivityForResult(intent, AEPS_REQUEST_CODE);
                                    } else {
                                        basePage.showErrorDialog(getActivity(), groupObject.getString("STMSG"));
                                    }
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.showErrorDialog(getActivity(), "Error Occured - Group");
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (getActivity() == null) {
                                return;
                            }
                            // Both log branches record the failure only. The progress indicator
                            // closes next, and the user sees no dialog.
                            if (anError.getErrorCode() != 0) {
                                BasePage.WriteLog("AepsPara", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                BasePage.WriteLog("AepPara", anError.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles only the EkoPayActivity request code. A successful result is read but not shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AEPS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                data.getStringExtra("result");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel with a missing or empty result string shows a toast. A cancel that
                // carries text shows nothing.
                if (data != null) {
                    String result = data.getStringExtra("result");
                    if (result == null || result.equalsIgnoreCase("")) {
                        Toast.makeText(getContext(), "response is blank", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


/**
 * Builds the report dialog. The filter form is shown first, and after a successful GetAepsReport
 * the dialog switches to the results list, with btnFilter leading back to the form. The widget
 * fields are reassigned on each call so the report callbacks update the newest dialog.
 */
private void aepsreportdilog() {
    final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.fragment_aeps_report);
    dialog.setCancelable(true);
    topup_view = dialog.findViewById(R.id.topup_recycler_view);
    topupLayout = dialog.findViewById(R.id.report_layout);
    filterLayout = dialog.findViewById(R.id.filter_layout);

    dateFilter = dialog.findViewById(R.id.data_filter);
    statusFilter = dialog.findViewById(R.id.status_filter);
    btnSubmit = dialog.findViewById(R.id.submit);
    btnFilter = dialog.findViewById(R.id.btnFilter);
    // Hidden until a report has loaded, because there are no results yet to switch away from.
    btnFilter.setVisibility(View.GONE);
    // Fonts load from the app's assets every time the dialog opens. createFromAsset throws if a
    // file is missing.
    custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
    custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
    dateFilter.setTypeface(custom_light);
    statusFilter.setTypeface(custom_light);
    btnSubmit.setTypeface(custom_regular);

    final Calendar calendar = Calendar.getInstance();
    // Calendar.MONTH is zero-based, hence the +1. Days and months are not zero-padded, so day 5 of
    // month 3 gives "5/3/" followed by the year.
    sFromDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
    sToDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
    // The range defaults to today only, with the same date on both sides.
    dateFilter.setText(sFromDate + " - " + sToDate);
    smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
            new SmoothDateRangePickerFragment.OnDateRangeSetListener() {

                @Override
                public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                           int yearStart, int monthStart,
                                           int dayStart, int yearEnd,
                                           int monthEnd, int dayEnd) {
                    // picker months are zero-based
                    monthStart = monthStart + 1;
                    monthEnd = monthEnd + 1;

                    // The displayed text and the two fields are built from the same numbers, so
                    // what the user sees is what FDT and TDT will send.
                    String date = "" + dayStart + "/" + monthStart + "/" + yearStart + " - " + dayEnd + "/" + monthEnd + "/" + yearEnd;
                    sFromDate = "" + dayStart + "/" + monthStart + "/" + yearStart;
                    sToDate = "" + dayEnd + "/" + monthEnd + "/" + yearEnd;
                    dateFilter.setText(date);
                }
            });

    dateFilter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= 19) {
                // The picker is shown through the activity's fragment manager, not this fragment's
                // child manager.
                smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
            } else {
                smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        }
    });


    statusFilter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen label is written into the field, where GetAepsReport reads it back.
            status_dialog(statusFilter);
        }
    });

    btnSubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the date fields and the status field as they are at the moment of the click.
            GetAepsReport();
        }
    });
    btnFilter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Swaps back from the results to the filter form so the user can run another report.
            btnFilter.setVisibility(View.GONE);
            topupLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);
        }
    });


    // The picker, the status list and the submit button all act on fields that this call has just
    // assigned.
    dialog.show();

}

    /**
     * Requests AEPS transactions (REQTYPE AER) for the chosen date range and status, then shows
     * them in the dialog's RecyclerView. A lone object or an array in STMSG both become rows. Any
     * other STCODE shows the server's message.
     */
    private void GetAepsReport() {
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));

                return;
            }
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                (((MainActivity) getActivity())).
                        showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // The filter text must match a statusOption label exactly; status_dialog writes only
            // those labels. Any other text, including none picked yet, gets null and asks for a status.
            String strStatusID = detailStatus.get(statusFilter.getText().toString());
            // The progress indicator was already shown, so it is closed before the early return.
            if (strStatusID == null) {
                ((MainActivity) getActivity()).dismissProgress();
                basePage.showErrorDialog(getActivity(), getResources().getString(R.string.plsselectstatusoption));
                return;
            }
            // FDT and TDT come from sFromDate and sToDate, and STATUS from the label lookup.
            // SERSMSCODE and CN are sent empty.
            String sRequest = "<MRREQ><REQTYPE>AER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + sFromDate.trim() + "</FDT><TDT>" + sToDate.trim() + "</TDT><STATUS>" + strStatusID.trim() + "</STATUS><CN></CN></MRREQ>";


            String rData = basePage.soapRequestdata(sRequest, "AEPSReport", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rData.getBytes())
                    .setTag("AEPSReport")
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
                                    String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(xmlString);
                                    JSONObject groupObject = jsonObject.getJSONObject("MRRESP");
                                    int code = groupObject.getInt("STCODE");
                                    if (code == 0) {
                                        // If STMSG is neither an array nor an object, this list
                                        // stays empty and an empty list is shown.
                                        ArrayList<OfflineReportGeSe> reportlist = new ArrayList<OfflineReportGeSe>();
                                        Object json = groupObject.get("STMSG");
                                        if (json instanceof JSONArray) {
                                            JSONArray reportArray = groupObject.getJSONArray("STMSG");
                                            for (int i = 0; i < reportArray.length(); i++) {
                                                JSONObject reportData = reportArray.getJSONObject(i);
                                                OfflineReportGeSe gese = new OfflineReportGeSe();
                                                gese.setTrnNo(reportData.getString("TRNNO"));
                                                gese.setTrnDate(reportData.getString("TRNDATE"));
                                                gese.setCustomerMob(reportData.getString("CID"));
                                                gese.setAmount(reportData.getString("AMT"));
                                                gese.setStatusText(reportData.getString("STATUSTEXT"));
                                                // Bean fields are reused under other names:
                                                // STATUSMSG goes into the email slot, BC into the
                                                // customer name, BREF into the bill number and CID
                                                // into the mobile. AdapterAEPSRpt has to read the
                                                // same getters.
                                                gese.setCustomerEmail(reportData.getString("STATUSMSG"));
                                                gese.setServiceType(reportData.getString("ST"));
                                                gese.setBillNo(reportData.getString("BREF"));
                                                gese.setCustomerName(reportData.getString("BC"));
                                                reportlist.add(gese);
                                            }
                                        } else if (json instanceof JSONObject) {
                                            JSONObject reportArray = groupObject.getJSONObject("STMSG");
                                            OfflineReportGeSe gese = new OfflineReportGeSe();
                                            gese.setTrnNo(reportArray.getString("TRNNO"));
                                            gese.setTrnDate(reportArray.getString("TRNDATE"));
                                            gese.setCustomerMob(reportArray.getString("CID"));
                                            gese.setAmount(reportArray.getString("AMT"));
                                            gese.setStatusText(reportArray.getString("STATUSTEXT"));
                                            gese.setCustomerEmail(reportArray.getString("STATUSMSG"));
                                            gese.setServiceType(reportArray.getString("ST"));
                                            gese.setBillNo(reportArray.getString("BREF"));
                                            gese.setCustomerName(reportArray.getString("BC"));
                                            reportlist.add(gese);

                                        }


                                        // A fresh adapter and layout manager are set on each
                                        // report, replacing any earlier results.
                                        AdapterAEPSRpt mAdapter = new AdapterAEPSRpt(getContext(), reportlist);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                        topup_view.setLayoutManager(mLayoutManager);
                                        topup_view.setItemAnimator(new DefaultItemAnimator());
                                        topup_view.setAdapter(mAdapter);
                                        // Switches the dialog from the filter form to the results
                                        // and makes the button back to the filter visible.
                                        btnFilter.setVisibility(View.VISIBLE);
                                        topupLayout.setVisibility(View.VISIBLE);
                                        filterLayout.setVisibility(View.GONE);

                                    } else {
                                        basePage.showErrorDialog(getActivity(), groupObject.getString("STMSG"));
                                    }
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Parsing failures land here, including a missing report field
                                    // in any row.
                                    basePage.showErrorDialog(getActivity(), "Error Occured - State");
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity)getActivity()).dismissProgress();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (getActivity() == null) {
                                return;
                            }
                            // Network failures are only logged. After the progress indicator
                            // closes, the filter form stays as it was.
                            if (anError.getErrorCode() != 0) {
                                BasePage.WriteLog("Aepsreport", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                BasePage.WriteLog("Aepsreport", anError.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the statusOption labels in a list dialog. A tap writes the tapped label into editText
     * and closes the dialog.
     */
    void status_dialog(final EditText editText) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 19) {
            // Transparent window background, so only the layout's own drawing shows around the
            // list.
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);
        final EditText et_operator = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        // The search box is hidden, so the list always shows every status label.
        et_operator.setVisibility(View.GONE);
        ListView list_operator = (ListView) dialog_operator.findViewById(R.id.dialog_operator);


        // The same resource array that fills detailStatus, so every label offered here has an ID
        // in the map.
        String[] statusOpt = getResources().getStringArray(R.array.statusOption);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, statusOpt);
        list_operator.setAdapter(adapter);
        list_operator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // simple_list_item_1 rows are TextViews, so the text written is exactly the label,
                // which the detailStatus lookup needs to match.
                String operatorname = ((TextView) view).getText().toString();
                editText.setText(operatorname);
                dialog_operator.dismiss();
            }
        });

        // Enables the ListView's built-in type-to-filter on the adapter's Filter.
        list_operator.setTextFilterEnabled(true);
        et_operator.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                //Call back the Adapter with current character to Filter
                adapter.getFilter().filter(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        dialog_operator.show();
    }

    /**
     * Shows a Yes/No info dialog with the app name as its title. Yes runs btnOKClick and No runs
     * btnCancelClick. The only caller passes the settlement closure for Yes and null for No.
     */
    private void ShowConfirmationDialog(Context context, String message, Closure btnOKClick, Closure btnCancelClick) {
        new AwesomeInfoDialog(context)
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
                .setPositiveButtonClick(btnOKClick)
                .setNegativeButtonClick(btnCancelClick)
                .show();
    }
}
