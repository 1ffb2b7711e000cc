/*
 * RecyclerView adapter that shows LedgerGeSe entries, one ledger_custom_row per entry.
 * onCreateViewHolder inflates the row and ViewHolder finds its five text views once.
 * onBindViewHolder writes the particulars, date, credit, debit and balance into those views each
 * time the row is shown.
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
import com.solritra.varshil.india2pay.pojo.LedgerGeSe;

import java.util.ArrayList;

public class AdapterLedger extends RecyclerView.Adapter<AdapterLedger.ViewHolder> {


    private ArrayList<LedgerGeSe> data;

    // data is passed into the constructor
    public AdapterLedger(Context context, ArrayList<LedgerGeSe> data) {
        // The list is kept by reference, so later edits by the caller show only after the adapter
        // is notified.
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ledger_custom_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the ViewHolder views
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Values are shown exactly as the getters return them, with no number or date formatting.
        LedgerGeSe ledgerGeSe = data.get(position);
        holder.particulars.setText(ledgerGeSe.getParticulars());
        holder.trndate.setText(ledgerGeSe.getTrnDate());
        holder.credit.setText(ledgerGeSe.getCredit());
        holder.debit.setText(ledgerGeSe.getDebit());
        holder.balance.setText(ledgerGeSe.getBalance());

    }
    // total number of rows
    @Override
    public int getItemCount() {
        // The row count follows the list's current size on every call.
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder  {
        TextView particulars, trndate, credit, debit,balance;

        ViewHolder(View itemView) {
            super(itemView);
            particulars = itemView.findViewById(R.id.particulars);
            trndate = itemView.findViewById(R.id.trndate);
            credit = itemView.findViewById(R.id.credit);
            debit = itemView.findViewById(R.id.debit);
            balance = itemView.findViewById(R.id.bal);
        }



    }

}
