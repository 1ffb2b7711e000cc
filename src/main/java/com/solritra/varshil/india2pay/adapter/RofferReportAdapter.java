/*
 * Shows offer records as cards in a RecyclerView, reusing the recharge_history_row layout from the
 * transaction history list. onBindViewHolder fills only the transaction number, amount, mobile
 * number and discount, hides four of the row's views, and loads a service image with Picasso. Only
 * the first card gets a top margin, so the spacing between cards stays even. Items are read
 * straight from the caller's list without copying.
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
import com.solritra.varshil.india2pay.pojo.RofferGeSe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RofferReportAdapter extends  RecyclerView.Adapter<RofferReportAdapter.HistoryViewHolder> {


    ArrayList<RofferGeSe> mList;
    Context _context;

    public RofferReportAdapter(Context context, ArrayList<RofferGeSe> arylist) {
        mList = arylist;
        _context = context;

    }

    @Override
    public RofferReportAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recharge_history_row, parent, false);
        return new HistoryViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder,
                                 int position) {
        // Built anew per bind so a recycled holder never carries the first card's top margin to
        // another position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With 0 on top for every card but the first, each gap comes only from the bottom margin
        // of the card above.
        if(position==0){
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


        // The image is fit to the view, one fallback drawable covers both loading and failure, and
        // RGB_565 halves bitmap memory by dropping alpha.
        Picasso.get()
                .load(mList.get(position).getServiceImage())
                .fit()
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .config(Bitmap.Config.RGB_565).into(holder.iv_cover);

        holder.tv_trnno.setText("Trn No : " + mList.get(position).getTrnNo());
        holder.tv_amount.setText("Amount : Rs. " + mList.get(position).getTrnAmount());
        // tv_status holds the mobile number here rather than a status.
        holder.tv_status.setText("Mobile No. : " + mList.get(position).getMobileNo());
        // GONE removes these views from the layout so they take no space; every bind sets the same
        // visibility, so a recycled holder never shows a stale value in them.
        holder.tv_oprid.setVisibility(View.GONE);
        holder.tv_mobileno.setVisibility(View.GONE);
        // Here tv_discrs carries a full "Discount" label, unlike the history list where it shows
        // only the amount.
        holder.tv_discrs.setText("Discount : Rs. " + mList.get(position).getDiscountRs());
        holder.tv_discper.setVisibility(View.GONE);
        holder.tv_statusmsg.setVisibility(View.GONE);

        // Replaced on every bind; it only writes a debug log line.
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
     * Uses the history holder's ids minus the date view, which is never looked up and so shows
     * whatever the shared layout defines.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover;
        private TextView tv_trnno, tv_amount, tv_status, tv_oprid, tv_mobileno,tv_statusmsg,tv_discrs,tv_discper;
        private CardView card_view;

        public HistoryViewHolder(View view) {
            super(view);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_trnno = (TextView) view.findViewById(R.id.tv_trnno);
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
