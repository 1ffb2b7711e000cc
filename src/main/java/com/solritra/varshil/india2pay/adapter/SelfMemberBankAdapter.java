/*
 * Binds the member's saved bank accounts into rows of a caller-supplied layout. Seven fields are
 * shown in each row. A tap passes those seven fields plus UA and AUTONO to
 * SelfbankeditInf.bankdetails, in that order.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Beans.SelfBankListGeSe;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.SelfbankeditInf;

import java.util.ArrayList;

/**
 * Lists the member's saved bank accounts. Tapping a row hands its values to bankdetails, in the
 * order SelfBankFragment reads them: bank, branch, account no, holder, IFSC, account type, UPI id,
 * UA and AUTONO.
 */
public class SelfMemberBankAdapter extends RecyclerView.Adapter<SelfMemberBankAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<SelfBankListGeSe> data;
    private final int layoutResourceId;
    /**
     * Receives the tapped row's values; the interface is implemented by the screen that edits the
     * bank.
     */
    private final SelfbankeditInf selfbankeditInf;

    /**
     * The list is kept by reference, and the layout id decides which row layout onCreateViewHolder
     * inflates.
     */
    public SelfMemberBankAdapter(Context context, ArrayList<SelfBankListGeSe> data, int layoutResourceId, SelfbankeditInf selfbankeditInf) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.selfbankeditInf = selfbankeditInf;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The chosen layout must contain every view id looked up in ViewHolder.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener captures this row's entry and not whatever is bound to the
        // holder later.
        final SelfBankListGeSe bank = data.get(position);
        holder.bankName.setText(bank.getBankName());
        holder.branch.setText(bank.getBranchName());
        holder.acno.setText(bank.getAccountNo());
        holder.acname.setText(bank.getAccoutHoldName());
        holder.ifsc.setText(bank.getIFSCCode());
        holder.accounttype.setText(bank.getAccountType());
        holder.upiid.setText(bank.getUpiid());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order must match bankdetails' parameters. UA and AUTONO are passed
                // even though this row does not show them.
                selfbankeditInf.bankdetails(bank.getBankName(), bank.getBranchName(), bank.getAccountNo(), bank.getAccoutHoldName(),
                        bank.getIFSCCode(), bank.getAccountType(), bank.getUpiid(), bank.getUa(), bank.getAutono());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView bankName, branch, acno, acname, ifsc, accounttype, upiid;

        /**
         * All seven views are looked up once for each holder, not on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.bank_name);
            branch = itemView.findViewById(R.id.branch);
            acno = itemView.findViewById(R.id.acno);
            acname = itemView.findViewById(R.id.acname);
            ifsc = itemView.findViewById(R.id.ifsc);
            accounttype = itemView.findViewById(R.id.accounttype);
            upiid = itemView.findViewById(R.id.upiid);
        }
    }
}
