/*
 * RecyclerView adapter that shows MOutstandingGeSe entries, one moutstanding_custom_row per entry.
 * ViewHolder finds the firm, member code, received, refill, debit and outstanding views once.
 * onBindViewHolder fills them from the matching getters whenever a row is shown or recycled.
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
import com.solritra.varshil.india2pay.pojo.MOutstandingGeSe;

import java.util.ArrayList;

public class AdapterMOutstanding extends RecyclerView.Adapter<AdapterMOutstanding.ViewHolder> {


    private ArrayList<MOutstandingGeSe> data;

    // data is passed into the constructor
    public AdapterMOutstanding(Context context, ArrayList<MOutstandingGeSe> data) {
        // The caller's list is stored as given, and the context argument is not kept.
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.moutstanding_custom_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the ViewHolder views
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes the list directly, so it must match the size last reported through
        // getItemCount.
        MOutstandingGeSe mOutstandingGeSe = data.get(position);
        // Each value is shown as the getter returns it; no totals are computed here, and
        // outstanding comes straight from the bean.
        holder.firm.setText(mOutstandingGeSe.getFirmName());
        holder.received.setText(mOutstandingGeSe.getReceived());
        holder.refill.setText(mOutstandingGeSe.getRefill());
        holder.debit.setText(mOutstandingGeSe.getDebit());
        holder.outstanding.setText(mOutstandingGeSe.getOutstanding());
        holder.mcode.setText(mOutstandingGeSe.getMemberCode());

    }
    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder  {
        TextView firm, received, refill,debit,mcode, outstanding;

        ViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in moutstanding_custom_row, or the field stays null and binding
            // throws a NullPointerException.
            firm = itemView.findViewById(R.id.firm);
            received = itemView.findViewById(R.id.receivedValue);
            refill = itemView.findViewById(R.id.refillValue);
            debit = itemView.findViewById(R.id.debitvalue);
             mcode = itemView.findViewById(R.id.mcode);
            outstanding = itemView.findViewById(R.id.outstandingValue);
        }



    }

}
