/*
 * RecyclerView adapter that shows OfflineReportGeSe report entries, one aeps_report_row layout per
 * entry. onCreateViewHolder inflates a row, and ViewHolder looks up its text views once.
 * onBindViewHolder then copies the entry's getter values into those views each time a row is shown
 * or recycled. The list is held by reference, so the caller must notify the adapter after changing
 * it.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Beans.OfflineReportGeSe;
import com.solritra.varshil.india2pay.R;

import java.util.ArrayList;

public class AdapterAEPSRpt extends RecyclerView.Adapter<AdapterAEPSRpt.ViewHolder> {


    private ArrayList<OfflineReportGeSe> data;
    private double discount;


    // data is passed into the constructor
    public AdapterAEPSRpt(Context context, ArrayList<OfflineReportGeSe> data) {
        // The caller's list is stored as given, and the context is not kept.
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the XML layout params are applied.
        View view = inflater.inflate(R.layout.aeps_report_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the ViewHolder views
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes data directly, so the list must not shrink without a notify call, or
        // get throws IndexOutOfBoundsException.
        OfflineReportGeSe matrixGeSe = data.get(position);

        holder.txtTrnNo.setText(matrixGeSe.getTrnNo());
        holder.txtTrnDate.setText(matrixGeSe.getTrnDate());
        holder.txtCustNo.setText(matrixGeSe.getCustomerMob());
        holder.txtAmount.setText(matrixGeSe.getAmount());
        holder.txtServiceType.setText(matrixGeSe.getServiceType());
        holder.txtCustNo.setText(matrixGeSe.getCustomerMob());
        holder.txtStatus.setText(matrixGeSe.getStatusText());
        // The remarks view receives the customer email, the bank-ref view the bill number and the
        // bank-code view the customer name.
        holder.txtRemark.setText(matrixGeSe.getCustomerEmail());
        holder.txtBankRef.setText(matrixGeSe.getBillNo());
        holder.txtBankCode.setText(matrixGeSe.getCustomerName());
    }
    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txtTrnNo, txtCustNo, txtTrnDate,txtAmount,txtStatus, txtServiceType, txtBankCode, txtBankRef, txtRemark;

        /**
         * The lookups run once per holder, so binding only sets text and never searches the view
         * tree.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtTrnNo = itemView.findViewById(R.id.trn_id);
            txtCustNo = itemView.findViewById(R.id.cust_no);
            txtTrnDate = itemView.findViewById(R.id.trn_date);
            txtAmount = itemView.findViewById(R.id.amount);
            txtStatus = itemView.findViewById(R.id.status);
            txtServiceType = itemView.findViewById(R.id.service_type);
            txtBankCode = itemView.findViewById(R.id.bank_code);
            txtBankRef = itemView.findViewById(R.id.bank_refno);
            txtRemark = itemView.findViewById(R.id.remarks);
        }



    }

}
