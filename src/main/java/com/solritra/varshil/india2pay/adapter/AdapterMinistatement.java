/*
 * Shows mini-statement transaction records in a RecyclerView: onCreateViewHolder inflates a
 * ministatement_row, the ViewHolder finds its child views once, and onBindViewHolder fills them
 * from the record at that position. The status text is coloured by a case-insensitive match on the
 * status string. Only rows whose status is "Success" show a complaint icon, and tapping it opens a
 * CustomComplaintDialog for that row's transaction number and customer number. The adapter keeps
 * the caller's list object, so the item count and every bind follow later changes to that list.
 */
package com.solritra.varshil.india2pay.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.MinistatementGeSe;
import com.solritra.varshil.india2pay.CustomComplaintDialog;
import com.solritra.varshil.india2pay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterMinistatement extends RecyclerView.Adapter<AdapterMinistatement.ViewHolder> {
    private int layoutResourceId;
    private Context context;
    private ArrayList<MinistatementGeSe> data;
    private BasePage baseP;

    /**
     * Stores the caller's list itself rather than a copy, so whoever changes that list must also
     * tell the adapter through the RecyclerView notify methods.
     */
    public AdapterMinistatement(Context context, ArrayList<MinistatementGeSe> listData) {
        this.context = context;
        this.data = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.ministatement_row, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MinistatementGeSe list = data.get(position);
        holder.txtTrnNo.setText("Trn No. : " + list.getTrnNo());
        holder.txtTrnDate.setText(list.getLTrnDate());
        holder.txtMobNo.setText(list.getCustomerno());
        holder.txtAmount.setText("Rs : " + list.getAmount());
        holder.txtoprid.setText(list.getOperatorId());
        holder.txtDiscR.setText("Rs : " + list.getRTDiscountR());
        holder.txtDiscP.setText(list.getRTDiscountP()+"%");
        holder.txtStatusMsg.setText(list.getStatusMsg());

        // Each named status sets both a colour and the text; for example "success" matches the
        // second branch and turns dark green (0, 100, 0). The final else sets only the text, so an
        // unmatched status keeps whatever colour the recycled view last had, or the layout's
        // default.
        if (list.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.rgb(153, 50, 204));
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatus());
        } else {
            holder.txtStatus.setText(list.getStatus());
        }

        // Visibility is set in both branches because holders are reused, so a view that showed a
        // Success row must hide the icon again when it is rebound to any other status.
        if(list.getStatus().equalsIgnoreCase("Success")){
            holder.imgComplaint.setVisibility(View.VISIBLE);
        }
        else {
            holder.imgComplaint.setVisibility(View.GONE);
        }

        // Picasso scales the record's icon to fit the ImageView and shows the same drawable while
        // loading and when loading fails.
        Picasso.get()
                .load(list.getIcon()).fit()
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .into(holder.imgIcon);

        // A new listener replaces the old one on every bind. It reads data.get(position) using the
        // position captured when the row was bound.
        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // The dialog needs the framework FragmentManager, which is reached by casting
                    // the context to Activity. With any other context the cast throws, the catch
                    // only prints the stack trace, and no dialog appears.
                    FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                    CustomComplaintDialog newComplaintFragment = new CustomComplaintDialog(context, data.get(position).getTrnNo(),data.get(position).getCustomerno());
                    // Show DialogFragment
                    newComplaintFragment.show(fragmentManager, "dialog");
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();

    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout discount_layout;
        ImageView imgComplaint, imgIcon;
        TextView txtTrnNo;
        TextView txtMobNo;
        TextView txtTrnDate;
        TextView txtAmount;
        TextView txtStatus;
        TextView txtoprid;
        TextView txtDiscR;
        TextView txtDiscP;
        TextView txtStatusMsg;


        /**
         * Each child view is looked up once, when the row is created, so binding does not repeat
         * findViewById. All ids come from the ministatement_row layout.
         */
        ViewHolder(@NonNull View itemview) {
            super(itemview);

            imgComplaint = itemview.findViewById(R.id.cmplnt_image);
            imgIcon = itemview.findViewById(R.id.opr_image);
            txtTrnNo = itemview.findViewById(R.id.trnNo);
            txtMobNo = itemview.findViewById(R.id.mobNo);
            txtTrnDate = itemview.findViewById(R.id.trndate);
            txtAmount = itemview.findViewById(R.id.trnamount);
            txtStatus = itemview.findViewById(R.id.trnstatus);
            txtoprid = itemview.findViewById(R.id.oprid);
            txtDiscR = itemview.findViewById(R.id.disc_R);
            txtDiscP = itemview.findViewById(R.id.disc_P);
            txtStatusMsg = itemview.findViewById(R.id.statusmsg);
        }
    }
}
