/*
 * Shows top-up records in a RecyclerView, one topuplist_custom_row for each item. On each bind,
 * onBindViewHolder copies seven string fields from the record into the row's TextViews. The
 * adapter keeps the caller's list object, so getItemCount and binding follow later changes to it.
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
import com.solritra.varshil.india2pay.pojo.TopupReceiveListGeSe;

import java.util.ArrayList;

public class AdapterTopupList extends RecyclerView.Adapter<AdapterTopupList.ViewHolder>  {
    private ArrayList<TopupReceiveListGeSe> data;

    public AdapterTopupList(Context context, ArrayList<TopupReceiveListGeSe> list) {
        this.data = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.topuplist_custom_row, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TopupReceiveListGeSe list = data.get(position);
        holder.trndate.setText(list.getOrderDate());
        // The holder field names differ from what they show: particulars shows the order amount,
        // credit the pay method, dabit the top-up date, and balance the top-up amount.
        holder.particulars.setText(list.getOrderAmount());
        holder.credit.setText(list.getPayMethod());
        holder.dabit.setText(list.getTopupDate());
        holder.balance.setText(list.getTopupAmount());
        holder.firm.setText(list.getFirmName());
        holder.twallet.setText(list.getWalletName());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so a change to it must be followed by a
        // notify call before the next layout.
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView trndate,particulars,credit,dabit,balance,firm,twallet;

        /**
         * Each TextView is located once per created row. The ids map in order to order date, order
         * amount, pay mode, top-up date, top-up amount, firm name and wallet.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            trndate = itemView.findViewById(R.id.o_date);
            particulars = itemView.findViewById(R.id.o_amount);
            credit = itemView.findViewById(R.id.pmode);
            dabit = itemView.findViewById(R.id.tdate);
            balance = itemView.findViewById(R.id.tamount);
            firm = itemView.findViewById(R.id.fname);
            twallet = itemView.findViewById(R.id.twallet);
        }
    }
}
