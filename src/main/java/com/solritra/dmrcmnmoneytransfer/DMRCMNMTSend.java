/*
 * onCreate wires three flows that all go through post: the login, which stores the sender's mobile
 * number in DMRCMNBSessionManager and shows the recipients; the amount sheet, which sends a
 * transaction; and the OTP sheet, which deletes a recipient. The two sheet views are inflated once
 * and reused by each BottomDialog that selectRecepient and deleteRecepient build. The chosen
 * recipient and the one being deleted are held in fields between a sheet opening and its submit.
 * showList keeps recpList and the adapter in step.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The send screen of the money transfer (SPTP 2) and payout (SPTP 5) tabs: the sender logs in by
 * mobile number, which lists the recipients; a recipient's Send opens the amount sheet, and a
 * delete that the server guards with an OTP opens the OTP sheet. Every request carries
 * Constants.SPTP as the tab set it.
 */
public class DMRCMNMTSend extends DMRCMNBasePage implements onSendListener {

    /**
     * The list the adapter shows and selectRecepient indexes; showList replaces its contents but
     * keeps the same object.
     */
    private final ArrayList<DMRCMNRecepientDetailGeSe> recpList = new ArrayList<>();
    private DMRCMNRecyclerViewAdapter adapter;
    private DMRCMNBSessionManager session;
    private EditText editSenderMobile, editAmount, editSmsPin, editOTP;
    private TextView txtSenderName, txtSenderLimit, txtNoRecp, txtSummary;
    private View senderDetailLayout, sendView, otpView;
    private BottomDialog sendDialog, otpDialog;
    /**
     * Set by selectRecepient and read by the send button, so the send sheet acts on the row chosen
     * last.
     */
    private DMRCMNRecepientDetailGeSe selectedRecp;
    /**
     * Set when a delete needs an OTP, and sent as RNO by the OTP submit.
     */
    private String deleteRecpNo;

    /**
     * Lets post hand a successful MRRESP to each flow; anything a callback throws is caught in
     * post and shown as the common error.
     */
    private interface Reply {
        void ok(JSONObject mrresp) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);
        String pageName = getIntent().getStringExtra("pageName");
        if (!TextUtils.isEmpty(pageName)) setTitle(pageName);
        session = new DMRCMNBSessionManager(this);
        editSenderMobile = findViewById(R.id.senderMob);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DMRCMNRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            final String cm = editSenderMobile.getText().toString();
            if (cm.isEmpty()) {
                showErrorDialog(this, "Kindly Provide Sender Mobile No.");
                return;
            }
            // DMRCL carries no fields beyond CM; its STMSG object holds the sender's name, number,
            // limit and the RECP recipients.
            post(request("DMRCL", cm, ""), "DMRCMN_CustomerLogin", resp -> {
                JSONObject sender = resp.getJSONObject("STMSG");
                // Later requests take CM from this stored CMNO through sender(), not from the text
                // box, which can be edited after login.
                session.setString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, sender.getString("CMNO"));
                txtSenderName.setText(sender.getString("CNM") + " - " + sender.getString("CMNO"));
                txtSenderLimit.setText(sender.getString("LIMIT"));
                senderDetailLayout.setVisibility(View.VISIBLE);
                // opt gives null when RECP is absent, which recipients turns into an empty list,
                // so the not-found text shows.
                showList(recipients(sender.opt("RECP")));
            });
        });

        sendView = LayoutInflater.from(this).inflate(R.layout.dmrcmn_send_detail_custom_view, null);
        editAmount = sendView.findViewById(R.id.send_amount);
        editSmsPin = sendView.findViewById(R.id.smsPin);
        txtSummary = sendView.findViewById(R.id.summary_recepient_name);
        sendView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(v -> sendDialog.dismiss());
        sendView.findViewById(R.id.bottomDialog_send).setOnClickListener(v -> {
            if (editAmount.getText().toString().isEmpty()) {
                showErrorDialog(this, "Kindly Enter Amount");
                return;
            }
            // The PIN must equal the stored SMS password character for character; nothing is
            // trimmed.
            if (!editSmsPin.getText().toString().equals(ResponseString.getSmspwd())) {
                showErrorDialog(this, "Kindly Check SMS Pin");
                return;
            }
            // DMRTR escapes RNO and AMT, while latitude, longitude and accuracy go in as
            // ResponseString holds them.
            post(request("DMRTR", sender(), "<RNO>" + TextUtils.htmlEncode(selectedRecp.getRecepientNo()) + "</RNO><AMT>"
                    + TextUtils.htmlEncode(editAmount.getText().toString()) + "</AMT><LT>" + ResponseString.getLatitude()
                    + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccuracy() + "</GAC>"),
                    "DMRCMN_TransactionRequest", resp -> {
                        sendDialog.dismiss();
                        // BALANCE updates the shared balance, and LIMIT updates the sender's limit
                        // shown on screen.
                        ResponseString.setBal(resp.getString("BALANCE"));
                        txtSenderLimit.setText(resp.getString("LIMIT"));
                        editAmount.setText("");
                        editSmsPin.setText("");
                        new BasePage().showSuccessDialog(this, resp.getString("STMSG"));
                    });
        });

        otpView = LayoutInflater.from(this).inflate(R.layout.dmrcmn_otp_custom_layout, null);
        editOTP = otpView.findViewById(R.id.benOTP);
        otpView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(v -> otpDialog.dismiss());
        // DMRCO asks for a new OTP for the stored sender and only toasts the reply's message; the
        // sheet stays open.
        otpView.findViewById(R.id.resendOTPTxt).setOnClickListener(v -> post(request("DMRCO", sender(), ""), "DMRCMN_ResendCOTP",
                resp -> Toast.makeText(this, resp.getString("STMSG"), Toast.LENGTH_LONG).show()));
        otpView.findViewById(R.id.bottomDialog_submit).setOnClickListener(v -> {
            if (editOTP.getText().toString().isEmpty()) {
                showErrorDialog(this, "Kindly Enter OTP");
                return;
            }
            // DMRSDBO confirms the delete; its STMSG is the remaining recipients, as an array, one
            // object, or a value without RNO when none remain.
            post(request("DMRSDBO", sender(), "<RNO>" + TextUtils.htmlEncode(deleteRecpNo) + "</RNO><OTP>"
                    + TextUtils.htmlEncode(editOTP.getText().toString()) + "</OTP>"), "DMRCMN_SubmitDBOTP", resp -> {
                otpDialog.dismiss();
                editOTP.setText("");
                showList(recipients(resp.get("STMSG")));
                new BasePage().showSuccessDialog(this, "Beneficiary Deleted Successfully");
            });
        });
    }

    @Override
    public void selectRecepient(int pos) {
        selectedRecp = recpList.get(pos);
        txtSummary.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        // A new dialog is built on each call around the same sendView; as it is not cancelable,
        // Cancel and a successful send are what close it.
        sendDialog = new BottomDialog.Builder(this)
                .setTitle(getString(R.string.ntd_send_money))
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setCustomView(sendView)
                .build();
        sendDialog.show();
    }

    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> arrayList) {
        showList(arrayList);
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpReq, String otp, ArrayList<DMRCMNRecepientDetailGeSe> arrayList) {
        // otpReq 1 means the server wants an OTP: the given otp is prefilled and the number kept
        // for the submit; any other value means the delete is done and arrayList is the new list.
        if (otpReq == 1) {
            deleteRecpNo = recepientNo;
            editOTP.setText(otp);
            otpDialog = new BottomDialog.Builder(this)
                    .setTitle("Delete Beneficiary OTP")
                    .setIcon(R.drawable.icon)
                    .setCancelable(false)
                    .setCustomView(otpView)
                    .build();
            otpDialog.show();
        } else {
            // The list may be the adapter's own, which showList empties first.
            showList(new ArrayList<>(arrayList));
            new BasePage().showSuccessDialog(this, "Beneficiary Deleted Successfully");
        }
    }

    /**
     * list is copied into recpList before the adapter is cleared, so passing recpList itself would
     * leave it empty once clear() runs.
     */
    private void showList(ArrayList<DMRCMNRecepientDetailGeSe> list) {
        recpList.clear();
        recpList.addAll(list);
        adapter.removeItems();
        adapter.setItems(recpList);
        txtNoRecp.setVisibility(recpList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String sender() {
        return session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "");
    }

    /**
     * cm is escaped here, fields must arrive already escaped, and Constants.SPTP is read at call
     * time, so a request from the money transfer tab ends with <SPTP>2</SPTP>.
     */
    private static String request(String reqType, String cm, String fields) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD><CM>" + TextUtils.htmlEncode(cm) + "</CM>" + fields + "<SPTP>"
                + Constants.SPTP + "</SPTP></MRREQ>";
    }

    /** STMSG or RECP as a list: an array, one object, or none (no value, or an object without RNO). */
    private static ArrayList<DMRCMNRecepientDetailGeSe> recipients(Object value) throws Exception {
        ArrayList<DMRCMNRecepientDetailGeSe> list = new ArrayList<>();
        // A JSONArray is used as it is; any other value, one object or null, is wrapped as a
        // single row.
        JSONArray rows = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            // Rows that are not objects or lack RNO are skipped, so an empty-list reply gives no
            // recipients; a row with RNO but missing any other field throws.
            if (o == null || !o.has("RNO")) continue;
            DMRCMNRecepientDetailGeSe recp = new DMRCMNRecepientDetailGeSe();
            recp.setRecepientNo(o.getString("RNO"));
            recp.setRecepientId(o.getString("RID"));
            recp.setRecepientName(o.getString("RNM"));
            recp.setRecepientMob(o.getString("RMNO"));
            recp.setRecepientBank(o.getString("RBNM"));
            recp.setRecepientIFSC(o.getString("RIFSC"));
            recp.setRecepientAcNo(o.getString("RACNO"));
            recp.setAPIStatus(o.getInt("ASTATUS"));
            list.add(recp);
        }
        return list;
    }

    /** Posts a DMRCMN method to AppService; STCODE 0 goes to reply, anything else to an error dialog. */
    private void post(String xml, String method, final Reply reply) {
        // The SOAP body carries the XML under the method name, with the stored login id and
        // password.
        String data = new BasePage().soapRequestdata(xml, method, ResponseString.getLoginId(), ResponseString.getLoginPassword());
        BasePage.showProgressDialog(this);
        AndroidNetworking.post("https://service.example/mRechargeWSA/AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(data.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON is cut from the first { to the last } of the reply and
                            // MRRESP is taken from it; a reply with no braces makes substring
                            // throw, which ends in the common error.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1)).getJSONObject("MRRESP");
                            if (resp.getInt("STCODE") == 0) reply.ok(resp);
                            else showErrorDialog(DMRCMNMTSend.this, resp.getString("STMSG"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(DMRCMNMTSend.this, getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The progress dialog is closed on failure as well as on a response.
                        BasePage.closeProgressDialog();
                        showErrorDialog(DMRCMNMTSend.this, getString(R.string.common_error));
                    }
                });
    }
}
