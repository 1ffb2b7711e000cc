/*
 * Lists received top-ups as cards in a RecyclerView, binding order date, amounts, pay method,
 * top-up date, who topped up, the wallet and the status from each record. onBindViewHolder also
 * gives each card new layout params with margins that depend on the card's position. The adapter
 * keeps the caller's list object and uses the stored context only to resolve dimension resources.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.TopupReceiveListGeSe;

import java.util.ArrayList;

public class AdapterTopupReceiveList extends RecyclerView.Adapter<AdapterTopupReceiveList.TopupViewHolder> {
    ArrayList<TopupReceiveListGeSe> mList;
    Context _context;

    public AdapterTopupReceiveList(Context context, ArrayList<TopupReceiveListGeSe> list) {
        this.mList = list;
        this._context = context;
    }

    @NonNull
    @Override
    public TopupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topupreceivelist, parent, false);
        return new TopupViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull TopupViewHolder holder, final int position) {
        // New params are built on every bind: full width and wrap-content height. Because nothing
        // is reused, a card recycled from position 0 to another position also loses its top
        // margin.
        LinearLayout.LayoutParams ownCart_params = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);

        // Only the first card gets a top margin. Every other card has a top margin of 0, so
        // neighbouring cards are separated by one 12sdp bottom margin instead of two. getDimension
        // returns pixels as a float and the int cast drops the fraction, so a value of 30.6 px
        // becomes 30.
        if (position == 0) {
            ownCart_params.setMargins((int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp));
        } else {
            ownCart_params.setMargins((int) _context.getResources().getDimension(R.dimen._12sdp), 0, (int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp));
        }
        holder.card_view.setLayoutParams(ownCart_params);
        // The record is read only after the params are set. The text fields are then copied from
        // it one-for-one.
        final TopupReceiveListGeSe list = mList.get(position);
        holder.trndate.setText(list.getOrderDate());
        holder.particulars.setText(list.getOrderAmount());
        holder.credit.setText(list.getPayMethod());
        holder.dabit.setText(list.getTopupDate());
        holder.balance.setText(list.getTopupAmount());
        holder.tby.setText(list.getTopupBy());
        holder.twallet.setText(list.getWalletName());
        holder.tstatus.setText(list.getStatus());

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class TopupViewHolder extends RecyclerView.ViewHolder {
        private CardView card_view;
        TextView trndate,particulars,credit,dabit,balance, tby, twallet,tstatus;

        /**
         * The ids come from item_topupreceivelist. card_view is the root card whose layout params
         * are replaced on each bind.
         */
        public TopupViewHolder(@NonNull View itemView) {
            super(itemView);
            trndate = itemView.findViewById(R.id.o_date);
            particulars = itemView.findViewById(R.id.o_amount);
            credit = itemView.findViewById(R.id.pmode);
            dabit = itemView.findViewById(R.id.tdate);
            balance = itemView.findViewById(R.id.tamount);
            tby = itemView.findViewById(R.id.tby);
            twallet = itemView.findViewById(R.id.twallet);
            tstatus = itemView.findViewById(R.id.tstatus);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
