/*
 * Feeds a RecyclerView with drawer rows, each showing a title and an icon taken from a
 * NavDrawerItem in the list passed to the constructor. The adapter keeps a reference to that list
 * rather than a copy, so delete edits the caller's list and then tells the RecyclerView which row
 * to animate away.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.NavDrawerItem;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    private List<NavDrawerItem> data;
    private LayoutInflater inflater;
    private Context context;
    private String label;
    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data,String label)
    {
        this.context = context;
        this.label=label;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Removes the item at position from the shared list and reports only that removal, so just
     * that row is animated out; position must lie in 0..size-1 or List.remove throws.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }




    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NavigationDrawerAdapter.MyViewHolder holder, int position) {

        // Rows index straight into the list, so getItemCount and the bound positions always refer
        // to the same list.
        NavDrawerItem current = data.get(position);

        holder.title.setText(current.getTitle());

        // getImageId must hold a drawable resource id, since setImageResource resolves it against
        // the app's resources.
        holder.icon_home.setImageResource(current.getImageId());


    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon_home;

        MyViewHolder(View itemView) {
            super(itemView);
            // The assets come from the outer adapter's context field, which is why the holder is
            // an inner, non-static class; the bold font asset is loaded again for every new
            // holder.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Roboto-Bold.ttf");
            title = (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(custom_font);
            icon_home = (ImageView) itemView.findViewById(R.id.img);

        }
    }

}
