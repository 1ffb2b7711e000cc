/*
 * Fills rows of an ArrayAdapter, each showing a listview_data item's name and a logo drawable
 * looked up by that item's service id, with rows reused through a holder kept in the row's tag.
 */
package com.solritra.varshil.india2pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvalia.Beans.listview_data;
import com.solritra.varshil.india2pay.R;

import java.io.File;
import java.util.ArrayList;

public class UPIAppListAdapter extends ArrayAdapter<listview_data> {

    private Activity context;
    ArrayList<listview_data> data = null;
    int layoutResourceId;
    listview_data list;
    /**
     * holder and list are instance fields overwritten by every getView call, so they only hold the
     * row currently being filled.
     */
    listHolder holder = null;

    private File extBaseDir;

    public UPIAppListAdapter(Activity context, int layoutResourceId,
                            ArrayList<listview_data> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        // A row is inflated and given a new holder only when no recycled view is passed in; a
        // recycled row brings its holder back through its tag.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();


            holder.Upiappanme = (TextView) row.findViewById(R.id.txtTitle);
            holder.upiapplogo = (ImageView) row.findViewById(R.id.imgIcon);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        list = data.get(position);
        holder.Upiappanme.setText(list.getName());

        // The service id names the drawable used as the app logo
        int resId = context.getResources(). getIdentifier(list.getSERVICEID(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        holder.upiapplogo.setImageResource(resId);

        return row;
    }

    static class listHolder {
        ImageView upiapplogo;
        TextView Upiappanme;

    }
}
