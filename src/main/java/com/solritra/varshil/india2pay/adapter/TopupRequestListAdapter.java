/*
 * Shows pending top-up orders in a RecyclerView and lets the user accept or reject each one.
 * onBindViewHolder fills a row from a TopupRequestListItem and sets up its button. A click opens a
 * confirmation dialog. Its accept closure checks the connection, shows progress on the host
 * MainActivity, and posts XML built by BasePage.soapRequestdata through AndroidNetworking. It then
 * reads the JSON found in the reply. On a zero status the item is removed from the shared list and
 * every row is redrawn, so the context must be a MainActivity.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.solritra.varshil.india2pay.pojo.TopupRequestListItem;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class TopupRequestListAdapter extends RecyclerView.Adapter<TopupRequestListAdapter.MyViewHolder> {
    /**
     * Backing list, kept by reference and changed in place when an order is handled, so the
     * caller's list shrinks too.
     */
    private List<TopupRequestListItem> listItem;
    /**
     * Must be a MainActivity, because the action flow casts it to show and dismiss progress.
     */
    private Context context;

    public TopupRequestListAdapter(Context context, List<TopupRequestListItem> listItem) {
        this.context = context;
        this.listItem = listItem;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topup_request_list_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final TopupRequestListItem request = listItem.get(position);
        // Appending an empty string makes the CharSequence overload of setText apply, whatever
        // type the order id has.
        holder.order_id.setText(request.getORDERID() + "");
        holder.firmname.setText(request.getFIRMNAME() + " - " + request.getMEMBERCODE());
        holder.amount.setText("Rs: " + request.getORDERAMT());
        holder.topup.setText("Rs: " + request.getTOPUPAMT());
        holder.bank.setText(request.getBANKNAME());
        holder.payment_mode.setText(request.getPAYMENTMODE());
        holder.wallet_type.setText(request.getWTN());
        // A discount value of 2.5 shows as "(2.5%)".
        holder.discountper.setText("(" + request.getDISCPER() + "%)");
        holder.discountrs.setText("Rs: " + request.getDISCRS());
        holder.date.setText(request.getORDERDATE());
        holder.refno.setText(request.getREFNO());
        // The listener is replaced on every bind, so a recycled holder acts on the item and
        // position of its latest bind.
        holder.btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Closure acceptClosure = new Closure() {
                    @Override
                    public void exec() {
                        // Checked before progress is shown, so a missing connection leaves no
                        // progress to dismiss.
                        if (!new BasePage().CheckInternetConnection(context)) {
                            new BasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                            return;
                        }
                        ((MainActivity) context).showProgress(context.getResources().getString(R.string.loading_msg));
                        // 1 = accept, 9 = reject
                        int action = 9;
                        // Only a checked accept button gives 1; in every other state the reject
                        // code is sent.
                        if (holder.radio_accept.isChecked()) {
                            action = 1;
                        }
                        // Order id, amount and wallet come from the list item, while the typed
                        // remarks go through escapeXml: remarks "A&B" are sent as
                        // <REM>A&amp;B</REM>.
                        String xmlString = "<MRREQ>" +
                                "<REQTYPE>TRA</REQTYPE>" +
                                "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                                "<ORDERID>" + listItem.get(position).getORDERID() + "</ORDERID>" +
                                "<AMOUNT>" + listItem.get(position).getTOPUPAMT() + "</AMOUNT>" +
                                "<ACTION>" + action + "</ACTION>" +
                                "<REM>" + escapeXml(holder.remarks.getText().toString()) + "</REM>" +
                                "<WT>" + listItem.get(position).getWT() + "</WT>" +
                                "</MRREQ>";

                        // soapRequestdata gets the XML, the operation name and two values read
                        // from SessionManager, each empty if not stored, and its result is posted
                        // as raw bytes.
                        String data = new BasePage().soapRequestdata(xmlString, "TopupRequestAction",
                                new SessionManager(context).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                                new SessionManager(context).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                        // The tag reuses the operation name, and the outcome arrives in onResponse
                        // or onError.
                        AndroidNetworking.post("https://www.topupservice.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(data.getBytes())
                                .setTag("TopupRequestAction")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String responseJson) {
                                        // An empty reply only clears the progress and shows no
                                        // dialog.
                                        if (responseJson.isEmpty()) {
                                            ((MainActivity) context).dismissProgress();
                                            return;
                                        }
                                        try {
                                            // The JSON is cut from the first '{' to the last '}',
                                            // dropping the markup around it: from
                                            // x{"MRRESP":{"STCODE":0}}y the text
                                            // {"MRRESP":{"STCODE":0}} is parsed. If a brace is
                                            // missing, substring throws and control lands in the
                                            // catch.
                                            String jsonStr = responseJson.substring(responseJson.indexOf("{"), responseJson.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(jsonStr);
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                            int status_code = jsonObject1.getInt("STCODE");
                                            // Objects.requireNonNull exists only from API 19
                                            // (KITKAT), so older devices cast directly. Both
                                            // branches dismiss the progress before any dialog
                                            // appears.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(context)).dismissProgress();
                                            } else {
                                                ((MainActivity) context).dismissProgress();
                                            }
                                            // STCODE 0 means the action went through. The holder
                                            // is reset to empty remarks and accept because it will
                                            // be rebound to another item after the removal.
                                            if (status_code == 0) {
                                                new BasePage().showSuccessDialog(context, jsonObject1.getString("STMSG"));
                                                holder.remarks.setText("");
                                                holder.radio_accept.setChecked(true);
                                                // Removal is by object, looked up through the
                                                // position captured at bind time, and
                                                // notifyDataSetChanged then redraws every row.
                                                listItem.remove(listItem.get(position));
                                                notifyDataSetChanged();
                                            } else {
                                                // Any other code shows STMSG and leaves the item in
                                                // the list.
                                                new BasePage().showErrorDialog(context, jsonObject1.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            // Parse failures, including a missing MRRESP or
                                            // STCODE, only print the trace and clear the progress,
                                            // with no dialog.
                                            e.printStackTrace();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(context)).dismissProgress();
                                            } else {
                                                ((MainActivity) context).dismissProgress();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero code is logged with the error body and
                                        // detail, a zero code with the detail alone; either way
                                        // the progress is dismissed and nothing is shown.
                                        if (anError.getErrorCode() != 0) {
                                            BasePage.WriteLog("", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                        } else {
                                            BasePage.WriteLog("", anError.getErrorDetail());
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(context)).dismissProgress();
                                        } else {
                                            ((MainActivity) context).dismissProgress();
                                        }
                                    }
                                });
                    }
                };
                // Cancel runs no code and sends no request.
                Closure cancelClosure = new Closure() {
                    @Override
                    public void exec() {
                    }
                };
                // The summary reads the radio at click time, for example "Firm Name : X - M1",
                // then "Action Type : Accept", then "Amount : 500", one per line.
                String message = "Firm Name : " + listItem.get(position).getFIRMNAME() + " - " + listItem.get(position).getMEMBERCODE() + "\n";
                if (holder.radio_accept.isChecked()) {
                    message = message + "Action Type : Accept" + "\n";
                } else {
                    message = message + "Action Type : Reject" + "\n";
                }
                message = message + "Amount : " + listItem.get(position).getTOPUPAMT();
                new BasePage().showConfirmationDialog(context, message, acceptClosure, cancelClosure);
            }
        });
    }

    // Escapes user text before it is placed inside the XML request
    private static String escapeXml(String text) {
        // The ampersand is replaced first, so entities added by the later replacements are not
        // escaped again. For example, "<" becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Reads the live list size, so the count drops by one after each successful action.
     */
    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Finds each row view once when the row is created, so binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView order_id, firmname, amount, topup, bank, payment_mode, wallet_type, discountper, discountrs, date, refno;
        RadioButton radio_accept;
        EditText remarks;
        Button btnTopup;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            order_id = (TextView) itemView.findViewById(R.id.order_id);
            firmname = (TextView) itemView.findViewById(R.id.firm_name);
            amount = (TextView) itemView.findViewById(R.id.order_amount);
            topup = (TextView) itemView.findViewById(R.id.topup_amount);
            bank = (TextView) itemView.findViewById(R.id.bank_name);
            payment_mode = (TextView) itemView.findViewById(R.id.payment_mode);
            wallet_type = (TextView) itemView.findViewById(R.id.wallet_type);
            discountper = (TextView) itemView.findViewById(R.id.discount_per);
            discountrs = (TextView) itemView.findViewById(R.id.discount_rs);
            date = (TextView) itemView.findViewById(R.id.date);
            radio_accept = (RadioButton) itemView.findViewById(R.id.rb_accept);
            remarks = (EditText) itemView.findViewById(R.id.remarks);
            refno = (TextView) itemView.findViewById(R.id.refno);
            btnTopup = (Button) itemView.findViewById(R.id.topup_btn);
        }
    }
}
