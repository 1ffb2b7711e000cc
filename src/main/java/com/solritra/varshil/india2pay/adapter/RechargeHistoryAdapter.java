/*
 * Displays recharge transactions as cards in a RecyclerView, one card per TrnReportStatusGeSe in
 * the list handed to the constructor. onCreateViewHolder inflates the recharge_history_row layout,
 * the holder caches its child views once, and onBindViewHolder fills them with labelled text and
 * an icon loaded by Picasso. Margins are set per position so that only the first card gets space
 * above it.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.TrnReportStatusGeSe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RechargeHistoryAdapter extends  RecyclerView.Adapter<RechargeHistoryAdapter.HistoryViewHolder>{


    /**
     * Backing list held by reference; its size is the item count and each position indexes into
     * it.
     */
    ArrayList<TrnReportStatusGeSe> mList;
    Context _context;

    public RechargeHistoryAdapter(Context context, ArrayList<TrnReportStatusGeSe> arylist) {
        mList = arylist;
        _context = context;

    }

    @Override
    public RechargeHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recharge_history_row, parent, false);
        return new HistoryViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder,
                                                 int position) {
        // A fresh LayoutParams is built on every bind because holders are recycled, and a card
        // first bound at position 0 must not keep its top margin at another position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the first card gets a top margin; later cards use 0 on top and rely on the bottom
        // margin of the card above, so each gap between cards is one 12sdp margin rather than two.
        if(position==0){
            // getDimension returns pixels as a float and the cast truncates toward zero, so 31.5
            // becomes 31.
            params.setMargins((int)_context.getResources().getDimension(R.dimen._12sdp),
                    (int)_context.getResources().getDimension(R.dimen._12sdp),
                    (int)_context.getResources().getDimension(R.dimen._12sdp),
                    (int)_context.getResources().getDimension(R.dimen._12sdp));
        }else {
            params.setMargins((int)_context.getResources().getDimension(R.dimen._12sdp),
                    0,
                    (int)_context.getResources().getDimension(R.dimen._12sdp),
                    (int)_context.getResources().getDimension(R.dimen._12sdp));
        }
       holder.card_view.setLayoutParams(params);

        // fit() scales the image to the ImageView's measured size, and the same drawable is shown
        // while loading and when the icon fails to load; RGB_565 uses two bytes per pixel instead
        // of four and has no alpha.
        Picasso.get()
                .load(mList.get(position).getIcon())
                .fit()
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .config(Bitmap.Config.RGB_565).into(holder.iv_cover);

        // Each getter result is concatenated into a label, so a null value prints as the text
        // "null".
        holder.tv_trnno.setText("Trn No : " + mList.get(position).getTrnNo());
        holder.tvtrndate.setText("Date : " + mList.get(position).getTrnDate());
        holder.tv_amount.setText("Amount : Rs. " + mList.get(position).getAmount());
        holder.tv_status.setText("Status : " + mList.get(position).getStatusText());
        holder.tv_oprid.setText("Opr ID : " + mList.get(position).getOPRID());
        holder.tv_mobileno.setText("Mobile No. : " + mList.get(position).getCustomerMob());
        holder.tv_discrs.setText("Rs. " + mList.get(position).getRTDiscountR());
        // The percentage gets a trailing percent sign, while the rupee discount above gets a
        // currency prefix but no label.
        holder.tv_discper.setText(mList.get(position).getRTDiscountP() + " %");
        holder.tv_statusmsg.setText((mList.get(position).getStatusMsg()));

        // A new listener is set on each bind, replacing the one left from the holder's previous
        // position; it only writes a debug log line.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("k9", "clicked");
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each child view once per inflated row so binds don't repeat findViewById; any id
     * missing from recharge_history_row leaves its field null.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover;
        private TextView tv_trnno, tvtrndate, tv_amount, tv_status, tv_oprid, tv_mobileno,tv_statusmsg,tv_discrs,tv_discper;
        private CardView card_view;

        public HistoryViewHolder(View view) {
            super(view);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_trnno = (TextView) view.findViewById(R.id.tv_trnno);
            tvtrndate = (TextView) view.findViewById(R.id.tv_trndate);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_oprid = (TextView) view.findViewById(R.id.tv_oprid);
            tv_mobileno = (TextView) view.findViewById(R.id.tv_mobileno);
            tv_statusmsg = (TextView) view.findViewById(R.id.tv_statusmsg);
            tv_discrs = (TextView) view.findViewById(R.id.tv_discrs);
            tv_discper = (TextView) view.findViewById(R.id.tv_discper);

            card_view = view.findViewById(R.id.card_view);

        }
    }
}
