/*
 * Shows circle names in an ArrayAdapter list, using the layout resource passed to the constructor.
 * getView reuses a recycled row and its tagged listHolder, or inflates a new row through the
 * Activity's inflater. It then sets only the name TextView from the record at that position.
 */
package com.solritra.varshil.india2pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.Beans.CircleListGeSe;
import com.solritra.varshil.india2pay.R;

import java.io.File;
import java.util.ArrayList;

public class MplanCircleAdapter extends ArrayAdapter<CircleListGeSe> {

    ArrayList<CircleListGeSe> data = null;
    /**
     * holder and list are adapter-wide scratch fields overwritten on each getView call. They refer
     * only to the row most recently bound.
     */
    listHolder holder = null;
    int layoutResourceId;
    CircleListGeSe list;
    private Activity context;
    private File extBaseDir;

    /**
     * The context is typed as Activity because getView takes its LayoutInflater from it.
     */
    public MplanCircleAdapter(Activity context, int layoutResourceId, ArrayList<CircleListGeSe> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.CircleName = (TextView) view.findViewById(R.id.desc);
            view.setTag(holder);
        } else {
            holder = (listHolder) view.getTag();
        }
        // The record is read from the same list given to super, so positions match the base
        // adapter's count.
        list = data.get(position);
        holder.CircleName.setText(list.getCircleName());
        return view;
    }

    static class listHolder {
        TextView CircleId;
        TextView CircleName;
    }
}
