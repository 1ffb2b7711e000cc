/*
 * Lists voucher entries and lets the user delete one. Each row's cancel icon opens a yes/no
 * confirmation. "Yes" checks connectivity, shows the loading progress on MainActivity, wraps an
 * XML request in a SOAP envelope and posts it with AndroidNetworking. The JSON embedded in the
 * reply decides the result: STCODE 0 shows the server message as a success and removes that
 * voucher from the list, and any other code shows the message as an error. The context must be a
 * MainActivity for the progress calls to work.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.VoucherGeSe;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class AdapterVoucherSummary extends RecyclerView.Adapter<AdapterVoucherSummary.ViewHolder> {
    private ArrayList<VoucherGeSe> data;
    private Context mCon;

    public AdapterVoucherSummary(Context context, ArrayList<VoucherGeSe> list) {
        this.mCon = context;
        this.data = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listitem = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_custom_row, parent, false);
        return new ViewHolder(listitem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final VoucherGeSe list = data.get(position);
        holder.vno.setText(list.getVoucheNo());
        holder.firmname.setText(list.getFirmName());
        holder.vdate.setText(list.getVoucherDate());
        holder.refno.setText(list.getRefno());
        holder.amount.setText(list.getAmount());
        holder.remarks.setText(list.getRemarks());
        // The listener captures the record object rather than its position, so deleting it later
        // still removes the right entry even if other rows have moved.
        holder.imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new BasePage for each tap supplies the connectivity check, the dialogs and the
                // SOAP wrapping used below.
                final BasePage basePage = new BasePage();
                try {
                    // Network work happens only inside yesAction, that is, after the user
                    // confirms.
                    Closure yesAction = new Closure() {
                        @Override
                        public void exec() {
                            // When offline, an error is shown and the method returns before the
                            // progress is started, so there is nothing to dismiss.
                            if (!basePage.CheckInternetConnection(mCon)) {
                                basePage.showErrorDialog(mCon, mCon.getResources().getString(R.string.checkinternet));
                                return;
                            } else {
                                // Both branches call showProgress on the context cast to
                                // MainActivity. The version check only guards
                                // Objects.requireNonNull, which exists from API 19. Any other
                                // context type makes the cast throw.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Objects.requireNonNull((MainActivity) mCon).showProgress(mCon.getResources().getString(R.string.loading_msg));
                                } else {
                                    ((MainActivity) mCon).showProgress(mCon.getResources().getString(R.string.loading_msg));
                                }
                                String strURL = "https://www.rechargeportal.example/mRechargeWSA/Service.asmx";
                                String methodName = "DeleteVoucherEntry";
                                // Request type DVE carries the stored mobile number and SMS
                                // password, both trimmed. It also carries the voucher number of
                                // the tapped row.
                                String XMLStr = "<MRREQ><REQTYPE>DVE</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><VNO>" + list.getVoucheNo() + "</VNO></MRREQ>";
                                // soapRequestdata wraps the XML together with the method name and
                                // a user name and password read from SessionManager.
                                String soapedata = basePage.soapRequestdata(XMLStr, methodName, new SessionManager(mCon).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                                        new SessionManager(mCon).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                                // The envelope is sent as raw bytes with the SOAP 1.2 content
                                // type. The tag names the request so AndroidNetworking can cancel
                                // it by tag.
                                AndroidNetworking.post(strURL)
                                        .setContentType("application/soap+xml")
                                        .addByteBody(soapedata.getBytes())
                                        .setTag("DeleteVoucherEntry")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String soapresponse) {
                                                // An empty reply only dismisses the progress, and no
                                                // message is shown.
                                                if (!soapresponse.isEmpty()) {
                                                    String jsondata = null;
                                                    try {
                                                        // Takes the text from the first "{" to the last "}",
                                                        // inclusive. For example, a reply of
                                                        // <r>{"MRRESP":{"STCODE":0,"STMSG":"Deleted"}}</r>
                                                        // yields the JSON object, from which MRRESP is read.
                                                        // With no braces in the reply, indexOf returns -1,
                                                        // substring throws, and the catch only dismisses the
                                                        // progress.
                                                        jsondata = soapresponse.substring(soapresponse.indexOf("{"), soapresponse.lastIndexOf("}") + 1);
                                                        JSONObject jobj = new JSONObject(jsondata).getJSONObject("MRRESP");
                                                        // getInt throws if STCODE is missing or not numeric,
                                                        // which also lands in the catch.
                                                        int status = jobj.getInt("STCODE");
                                                        // The progress is dismissed before any result dialog
                                                        // is shown, so the two never overlap.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                            Objects.requireNonNull((MainActivity) mCon).dismissProgress();
                                                        } else {
                                                            ((MainActivity) mCon).dismissProgress();
                                                        }
                                                        if (status == 0) {
                                                            basePage.showSuccessDialog(mCon, (jobj.getString("STMSG")));
                                                            // Removes the first list element equal to the
                                                            // captured record. notifyDataSetChanged then rebinds
                                                            // every row, because the removed index is not
                                                            // tracked.
                                                            data.remove(list);
                                                            notifyDataSetChanged();
                                                        } else {
                                                            basePage.showErrorDialog(mCon, jobj.getString("STMSG"));
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                            Objects.requireNonNull((MainActivity) mCon).dismissProgress();
                                                        } else {
                                                            ((MainActivity) mCon).dismissProgress();
                                                        }
                                                    }
                                                } else {
                                                    ((MainActivity) mCon).dismissProgress();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                // A non-zero error code is logged together with the
                                                // error body and detail. A zero code is logged with
                                                // the detail only.
                                                if (anError.getErrorCode() != 0) {
                                                    BasePage.WriteLog("AdapterVoucherSummary", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                                } else {
                                                    BasePage.WriteLog("AdapterVoucherSummary", anError.getErrorDetail());
                                                }

                                                // As in onResponse, the progress is dismissed before
                                                // the error dialog appears.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    Objects.requireNonNull((MainActivity) mCon).dismissProgress();
                                                } else {
                                                    ((MainActivity) mCon).dismissProgress();
                                                }
                                                // The same generic error text is shown whatever the
                                                // cause of the failure.
                                                basePage.showErrorDialog(mCon, mCon.getResources().getString(R.string.common_error));
                                            }
                                        });
                            }
                        }
                    };
                    // Declining does nothing beyond closing the confirmation.
                    Closure noAction = new Closure() {
                        @Override
                        public void exec() {

                        }
                    };
                    // Exceptions thrown while building or showing the confirmation are only
                    // printed, so in that case the tap shows nothing.
                    basePage.showConfirmationDialog(mCon, "Are you sure you want to delete this?", yesAction, noAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView vno, firmname, vdate, refno, amount, remarks;
        ImageView imageIcon;

        /**
         * imageIcon is the cancel_voucher view whose tap starts the deletion. The other ids map to
         * the text fields in voucher_custom_row.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            vno = itemView.findViewById(R.id.voucherNo);
            firmname = itemView.findViewById(R.id.firmname);
            vdate = itemView.findViewById(R.id.vdate);
            refno = itemView.findViewById(R.id.refNo);
            amount = itemView.findViewById(R.id.amount);
            remarks = itemView.findViewById(R.id.remarks);
            imageIcon = itemView.findViewById(R.id.cancel_voucher);
        }
    }
}
