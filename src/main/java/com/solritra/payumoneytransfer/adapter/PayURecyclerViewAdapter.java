/*
 * Lists the sender's recipients in a RecyclerView and runs the requests each row can start. Each
 * row shows name, mobile, bank and account, and its buttons depend on ASTATUS: Send hands the row
 * position to the host, Delete asks for confirmation and posts PYU_DeleteBeneficiary, and Verify
 * opens an OTP sheet backed by PYU_ResendROTP and PYU_SubmitABOTP. Every request goes through
 * post, which closes the progress dialog and passes the MRRESP block to a Callback. Replies that
 * change the list are parsed by recipients and returned to the host, which must implement
 * onSendListener because the context is cast to it. The OTP sheet's views live in fields shared by
 * VerifyBeneficiary, ResendOTP and the sheet's buttons.
 */
package com.solritra.payumoneytransfer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.payumoneytransfer.Beans.PayURecepientDetailGeSe;
import com.solritra.payumoneytransfer.Interface.onSendListener;
import com.solritra.payumoneytransfer.PayUBasePage;
import com.solritra.payumoneytransfer.PayUMTSend;
import com.solritra.payumoneytransfer.PayUSessionManager;
import com.solritra.payumoneytransfer.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The PayU sender's recipients. A verified row (ASTATUS not 0) offers Send and Delete, an
 * unverified one Verify, which confirms the recipient with an OTP. The twin of
 * NTDRecyclerViewAdapter, with the PYU_ methods; results go back through onSendListener.
 */
public class PayURecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String URL = "https://www.mtransfer.example/mRechargeWSA/DMRService.asmx";
    private String TAG = PayURecyclerViewAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<PayURecepientDetailGeSe> mItems;
    /**
     * One shared placeholder row named "Footer"; addFooter appends it, and removeFooter drops
     * whatever is last, so it should only follow addFooter.
     */
    private final PayURecepientDetailGeSe FOOTER = new PayURecepientDetailGeSe();
    private int color_2 = 0;
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;
    private AwesomeInfoDialog infoDialog = null;
    private BasePage basePage = new BasePage();

    public PayURecyclerViewAdapter(Context context) {
        this.context = context;
        this.mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows; a fresh list needs removeItems first, or rows repeat.
     */
    public void setItems(ArrayList<PayURecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    public void removeFooter() {
        // Removes the last row unconditionally, and throws IndexOutOfBoundsException on an empty
        // list. After removal the size equals the old last index, so the notify call reports the
        // right position: with four rows plus the footer, size drops from 5 to 4 and index 4 is
        // reported.
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color) {
        color_2 = color;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        // position is captured as a final by the click listeners below, so Send reports the index
        // the row had when it was bound.
        final PayURecepientDetailGeSe recp = mItems.get(position);
        viewHolder.txtName.setText(recp.getRecepientName() + " - " + recp.getRecepientMob());
        viewHolder.txtAcNo.setText(recp.getRecepientBank() + " - " + recp.getRecepientAcNo());
        viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((onSendListener) context).selectRecepient(position);
            }
        });
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(recp);
            }
        });
        viewHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VerifyBeneficiary must run first. It inflates otpCustomView and assigns editOTP
                // and resendOTPtxt. ResendOTP's reply writes to those fields, and the builder
                // below installs otpCustomView as the sheet's content.
                VerifyBeneficiary(recp.getRecepientNo());
                ResendOTP(recp.getRecepientNo());
                // Not cancelable, so the sheet closes only through its cancel button or a
                // successful OTP submit.
                btmOTPDialog = new BottomDialog.Builder(context)
                        .setTitle("Add Beneficiary OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            }
        });
        // ASTATUS 0 marks an unverified recipient, so only Verify is visible. Any other value
        // shows Send and Delete and hides Verify. Visibility is set on every bind because holders
        // are recycled.
        boolean verified = recp.getAPIStatus() != 0;
        viewHolder.btnSend.setVisibility(verified ? View.VISIBLE : View.GONE);
        viewHolder.btnDelete.setVisibility(verified ? View.VISIBLE : View.GONE);
        viewHolder.btnVerify.setVisibility(verified ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        Button btnSend, btnDelete, btnVerify;
        TextView txtName, txtAcNo;

        private RecyclerViewHolder(View view) {
            super(view);
            btnSend = (Button) view.findViewById(R.id.sendButton);
            btnDelete = (Button) view.findViewById(R.id.deleteButton);
            btnVerify = (Button) view.findViewById(R.id.verifyButton);
            txtName = (TextView) view.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) view.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Inflated again by each VerifyBeneficiary call; the sheet built right after it uses the
     * newest one.
     */
    private View otpCustomView;

    /**
     * Read on every request, so the number stored most recently in PayUSessionManager is used; an
     * unset number is sent as an empty string.
     */
    private String senderMobile() {
        return new PayUSessionManager(context).getString(PayUSessionManager.PREFS_Sender_Mob_No_KEY, "");
    }

    /** Posts one PYU_ request and hands its MRRESP to the callback; failures show the common error. */
    private void post(String requestXml, String method, final Callback callback) {
        // The request XML is wrapped into a SOAP envelope together with the login id and password
        // from ResponseString.
        String param = basePage.soapRequestdata(requestXml, method, ResponseString.getLoginId(), ResponseString.getLoginPassword());
        AndroidNetworking.post(URL)
                .setContentType("application/soap+xml")
                .addByteBody(param.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Closed on both outcomes, so callers open the progress dialog before
                        // calling post.
                        BasePage.closeProgressDialog();
                        try {
                            // Exceptions thrown inside the callback, including a missing JSON key,
                            // are caught here too and shown as the common error.
                            callback.onReply(PayUMTSend.GetJSON(response).getJSONObject("MRRESP"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            new PayUBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        BasePage.closeProgressDialog();
                        new PayUBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                    }
                });
    }

    private interface Callback {
        void onReply(JSONObject mrresp) throws Exception;
    }

    /** The recipients in STMSG: an array, one object, or an object without RNO for none. */
    private static ArrayList<PayURecepientDetailGeSe> recipients(Object stmsg) throws Exception {
        ArrayList<PayURecepientDetailGeSe> list = new ArrayList<>();
        // Accepts three shapes. A JSONArray is used as is, and a JSONObject with RNO is wrapped as
        // a single row. Anything else, such as a plain message or an object without RNO, gives an
        // empty list. Example: STMSG {"RNO":"7",...} yields one recipient.
        JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray();
        if (stmsg instanceof JSONObject && ((JSONObject) stmsg).has("RNO")) rows.put(stmsg);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject obj = rows.getJSONObject(i);
            PayURecepientDetailGeSe recp = new PayURecepientDetailGeSe();
            // Each row needs all seven string keys and an integer ASTATUS; one missing key throws,
            // and the caller's whole reply fails.
            recp.setRecepientNo(obj.getString("RNO"));
            recp.setRecepientId(obj.getString("RID"));
            recp.setRecepientName(obj.getString("RNM"));
            recp.setRecepientMob(obj.getString("RMNO"));
            recp.setRecepientBank(obj.getString("RBNM"));
            recp.setRecepientIFSC(obj.getString("RIFSC"));
            recp.setRecepientAcNo(obj.getString("RACNO"));
            recp.setAPIStatus(obj.getInt("ASTATUS"));
            list.add(recp);
        }
        return list;
    }

    /** Builds the OTP sheet's content for confirming the recipient recepientNo. */
    private void VerifyBeneficiary(final String recepientNo) {
        // Inflated with a null parent, since the BottomDialog attaches it as its custom view.
        otpCustomView = LayoutInflater.from(context).inflate(R.layout.payu_otp_custom_layout, null);
        editOTP = otpCustomView.findViewById(R.id.benOTP);
        resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);
        otpCustomView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editOTP.setText("");
                btmOTPDialog.dismiss();
            }
        });
        otpCustomView.findViewById(R.id.bottomDialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otpText = editOTP.getText().toString();
                // An empty OTP is rejected locally, before any request or progress dialog.
                if (otpText.isEmpty()) {
                    new PayUBasePage().showErrorDialog(context, "Kindly Enter OTP");
                    return;
                }
                BasePage.showProgressDialog(context);
                // Sends the sender's mobile, the recipient number and the typed OTP. On STCODE 0
                // the returned recipients are parsed before the sheet closes, so a parse failure
                // leaves the sheet open and shows the common error.
                post(sRequestClass.getNTDDetail("NSABOTP", senderMobile(), recepientNo, otpText), "PYU_SubmitABOTP", new Callback() {
                    @Override
                    public void onReply(JSONObject mrresp) throws Exception {
                        if (mrresp.getInt("STCODE") == 0) {
                            ArrayList<PayURecepientDetailGeSe> list = recipients(mrresp.get("STMSG"));
                            editOTP.setText("");
                            btmOTPDialog.dismiss();
                            ((onSendListener) context).verifyRecepient(list);
                        } else {
                            new PayUBasePage().showErrorDialog(context, mrresp.getString("STMSG"));
                        }
                    }
                });
            }
        });
        resendOTPtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown here because post closes it when the reply arrives.
                BasePage.showProgressDialog(context);
                ResendOTP(recepientNo);
            }
        });
    }

    private void ResendOTP(String recepientNo) {
        post(sRequestClass.getNTDDetail("NROTP", senderMobile(), recepientNo, ""), "PYU_ResendROTP", new Callback() {
            @Override
            public void onReply(JSONObject mrresp) throws Exception {
                if (mrresp.getInt("STCODE") == 0) {
                    // A successful resend disables this link; the next Verify click inflates a
                    // fresh, enabled one.
                    resendOTPtxt.setEnabled(false);
                }
                // The OTP field is overwritten on every reply: with OTP when present, otherwise
                // with an empty string. STMSG is toasted whether or not STCODE was 0.
                editOTP.setText(mrresp.has("OTP") ? mrresp.getString("OTP") : "");
                Toast.makeText(context, mrresp.getString("STMSG"), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Asks for confirmation, then deletes; the screen takes over when the server wants an OTP. */
    private void deleteItem(final PayURecepientDetailGeSe recp) {
        // Kept in a field so the button closures below can hide the dialog they belong to.
        infoDialog = new AwesomeInfoDialog(context).setTitle(R.string.app_name)
                .setMessage("Are you sure you want to delete " + recp.getRecepientName() + "?")
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        infoDialog.hide();
                        // Connectivity is checked only after the user confirms; when offline, no
                        // progress dialog is opened.
                        if (!BasePage.isInternetConnected(context)) {
                            new PayUBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                            return;
                        }
                        BasePage.showProgressDialog(context);
                        final String rno = recp.getRecepientNo();
                        post(sRequestClass.getNTDBenDelete("NDB", senderMobile(), rno), "PYU_DeleteBeneficiary", new Callback() {
                            @Override
                            public void onReply(JSONObject mrresp) throws Exception {
                                if (mrresp.getInt("STCODE") != 0) {
                                    new PayUBasePage().showErrorDialog(context, mrresp.getString("STMSG"));
                                    return;
                                }
                                // With OTPREQ 1, STMSG is not parsed and an empty list is passed;
                                // any other value parses STMSG as the updated recipients. The host
                                // receives the number, the flag and the OTP or an empty string. A
                                // missing OTPREQ throws and shows the common error.
                                int OTPreq = mrresp.getInt("OTPREQ");
                                ArrayList<PayURecepientDetailGeSe> list = OTPreq == 1
                                        ? new ArrayList<PayURecepientDetailGeSe>() : recipients(mrresp.get("STMSG"));
                                ((onSendListener) context).deleteRecepient(rno, OTPreq, mrresp.has("OTP") ? mrresp.getString("OTP") : "", list);
                            }
                        });
                    }
                })
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        infoDialog.hide();
                    }
                });
        infoDialog.show();
    }
}
