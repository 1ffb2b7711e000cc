/*
 * Binds a list of scan-and-pay report rows to a RecyclerView with one fixed row layout. Each bind
 * joins several fields of a row into five TextViews.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.ScanQRpayReportGeSe;

import java.util.ArrayList;

/**
 * Shows one scan-and-pay transaction per row: id and date, recipient and account, amount and
 * fee, bank reference and status.
 */
public class ScanpayReportAdapter extends RecyclerView.Adapter<ScanpayReportAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller's changes to the list show after the caller notifies the
     * adapter.
     */
    private final ArrayList<ScanQRpayReportGeSe> data;
    private final Context context;

    public ScanpayReportAdapter(ArrayList<ScanQRpayReportGeSe> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the Context given to the constructor, not the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_scanpay_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanQRpayReportGeSe row = data.get(position);
        // The id and date share one line, separated by two spaces.
        holder.trnid.setText(row.getTransactionID() + "  " + row.getTransactionDate());
        // For example, a recipient, bank and account give "recipient - bank - account".
        holder.recipient.setText(row.getRecipientName() + " - " + row.getBankName() + " - " + row.getAccountNo());
        // The amount and fee are shown as "Rs: <amount>  Fee: <fee>".
        holder.amount.setText("Rs: " + row.getAmount() + "  Fee: " + row.getTransactionFee());
        holder.utr.setText("UTR: " + row.getBankRefNo());
        holder.status.setText(row.getStatusMsg());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView trnid, recipient, amount, utr, status;

        ViewHolder(View itemView) {
            super(itemView);
            trnid = itemView.findViewById(R.id.scanpay_trnid);
            recipient = itemView.findViewById(R.id.scanpay_recipient);
            amount = itemView.findViewById(R.id.scanpay_amount);
            utr = itemView.findViewById(R.id.scanpay_utr);
            status = itemView.findViewById(R.id.scanpay_status);
        }
    }
}
