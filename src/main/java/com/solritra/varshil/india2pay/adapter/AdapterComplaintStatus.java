/*
 * RecyclerView adapter that lists ComplaintStatusGeSe entries, one complaint_status_custom_row per
 * entry. Binding copies the id, type and date as they are and prefixes the description and reply
 * with labels. It then colours the status text by its value: blue for PENDING, green for
 * COMPLETED, red for REJECTED, and the layout's own colour for anything else. ViewHolder records
 * that default colour when it is created, so recycled rows can be reset to it.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.ComplaintStatusGeSe;

import java.util.ArrayList;

public class AdapterComplaintStatus extends RecyclerView.Adapter<AdapterComplaintStatus.ViewHolder> {


    private ArrayList<ComplaintStatusGeSe> data;
    private Context context;
    private int layoutResourceId;

    // data is passed into the constructor
    public AdapterComplaintStatus(Context context, ArrayList<ComplaintStatusGeSe> data) {
        this.context = context;
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = inflater.inflate(R.layout.complaint_status_custom_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the ViewHolder views
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ComplaintStatusGeSe memebrListGeSe = data.get(position);

        holder.cid.setText(memebrListGeSe.getCid());
        holder.ctype.setText(memebrListGeSe.getCtype());
        // String concatenation turns a null description into the text "Description :null", and the
        // same applies to the reply.
        holder.description.setText("Description :"+memebrListGeSe.getCdescription());
        holder.cdate.setText(memebrListGeSe.getCdate());
        holder.reply.setText("Reply :"+memebrListGeSe.getReply());

        // Matching ignores case, so "pending" and "Pending" both turn blue. A null status throws a
        // NullPointerException here.
        if(memebrListGeSe.getCstatus().equalsIgnoreCase("PENDING")){
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(memebrListGeSe.getCstatus());

        }else if(memebrListGeSe.getCstatus().equalsIgnoreCase("COMPLETED")){
            holder.status.setTextColor(Color.GREEN);
            holder.status.setText(memebrListGeSe.getCstatus());
        }else if(memebrListGeSe.getCstatus().equalsIgnoreCase("REJECTED")){
            holder.status.setTextColor(Color.RED);
            holder.status.setText(memebrListGeSe.getCstatus());
        }else{
            // Any status other than the three known ones is shown in the layout's default colour.
            holder.status.setTextColor(holder.defaultStatusColors);
            holder.status.setText(memebrListGeSe.getCstatus());
        }
    }
    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cid, ctype, cdate,description,status,reply;
        ColorStateList defaultStatusColors;

        ViewHolder(View itemView) {
            super(itemView);

            cid = itemView.findViewById(R.id.c_id);
            ctype = itemView.findViewById(R.id.c_type);
            cdate = itemView.findViewById(R.id.cdate);
            description = itemView.findViewById(R.id.description);
            status = itemView.findViewById(R.id.status);
            // Captured right after lookup, before any bind changes it. Without it, a recycled
            // holder that last showed a REJECTED row would stay red for an unknown status.
            defaultStatusColors = status.getTextColors();
            reply = itemView.findViewById(R.id.reply);
        }


    }

}
