/*
 * Shows utility transaction history as cards in a RecyclerView, one per TrnReportStatusGeSe, using
 * the recharge history row layout. Each bind sets the card margins from its position, loads the
 * icon with Picasso, fills the text fields and hides the two discount views.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.TrnReportStatusGeSe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UtilityHistoryAdapter extends RecyclerView.Adapter<UtilityHistoryAdapter.HistoryViewHolder> {

    /**
     * Kept by reference; the adapter neither copies nor changes the list.
     */
    ArrayList<TrnReportStatusGeSe> mList;
    Context _context;

    public UtilityHistoryAdapter(Context activity, ArrayList<TrnReportStatusGeSe> mList) {
        this.mList = mList;
        _context = activity;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_history_row, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // New params are built on each bind and replace the card's own, so margins always match
        // the current position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only the first card gets a top margin. The others rely on the previous card's bottom
        // margin, so the list starts with a 12sdp gap and each gap between cards is 12sdp rather
        // than 24sdp.
        if (position == 0) {
            params.setMargins((int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp)); // 12sdp margins
        } else {
            params.setMargins((int) _context.getResources().getDimension(R.dimen._12sdp), 0, (int) _context.getResources().getDimension(R.dimen._12sdp), (int) _context.getResources().getDimension(R.dimen._12sdp)); // no top margin
        }
        holder.card_view.setLayoutParams(params);

        // fit() scales the image to the ImageView's size. The placeholder shows while loading and
        // on failure, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, with no
        // transparency.
        Picasso.get()
                .load(mList.get(position).getIcon())
                .fit()
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .config(Bitmap.Config.RGB_565)
                .into(holder.iv_cover);

        holder.tv_trnno.setText("Trn No : " + mList.get(position).getTrnNo());
        holder.tv_amount.setText("Amount : Rs. " + mList.get(position).getAmount());
        holder.tv_status.setText("Status : " + mList.get(position).getStatusText());
        holder.tv_oprid.setText("Service : " + mList.get(position).getService());
        holder.tv_mobileno.setText("Mobile No. : " + mList.get(position).getCustomerMob());
        // The shared row layout has discount fields that this history does not fill, so they are
        // hidden.
        holder.tv_discrs.setVisibility(View.GONE);
        holder.tv_discper.setVisibility(View.GONE);
        holder.tv_statusmsg.setText(mList.get(position).getStatusMsg());
        // A card click only writes a debug log entry.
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
     * Looks up the row views once per created row, so each bind only sets values.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cover;
        private TextView tv_trnno, tv_amount, tv_status, tv_oprid, tv_mobileno, tv_statusmsg, tv_discrs, tv_discper;
        private CardView card_view;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_trnno = (TextView) itemView.findViewById(R.id.tv_trnno);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_oprid = (TextView) itemView.findViewById(R.id.tv_oprid);
            tv_mobileno = (TextView) itemView.findViewById(R.id.tv_mobileno);
            tv_statusmsg = (TextView) itemView.findViewById(R.id.tv_statusmsg);
            tv_discrs = (TextView) itemView.findViewById(R.id.tv_discrs);
            tv_discper = (TextView) itemView.findViewById(R.id.tv_discper);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

}
