/*
 * Renders state names for a spinner, using one layout and one bold typeface for both the selected
 * view and the dropdown rows. The typeface is loaded once in the constructor and applied to each
 * row that getCustomView inflates, with the text read from the StateData at the requested
 * position.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.Beans.StateData;
import com.solritra.varshil.india2pay.R;

import java.util.ArrayList;

public class SPStateAdapter  extends ArrayAdapter<StateData> {

    private Context context;
    private ArrayList<StateData> data;
    private Typeface custom_light;
    private int layoutResourceId;

    public SPStateAdapter(Context context, int layoutResourceId,
                              ArrayList<StateData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        // Loaded once here, so every row shares one Typeface object instead of reading the asset
        // per row.
        custom_light = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Bold.ttf");


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        listHolder holder = null;

        // getContext() returns the context given to super, so this inflater belongs to the
        // constructor's context.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Each call inflates a new row, whose layout must contain a TextView with id desc.
        View rowView = inflater.inflate(layoutResourceId, parent, false);

        holder = new listHolder();
        holder.txtTitle = (TextView) rowView.findViewById(R.id.desc);
        holder.txtTitle.setTypeface(custom_light);

        // Position indexes the same list given to super, so it stays within the count ArrayAdapter
        // reports.
        final StateData imgList = data.get(position);
        holder.txtTitle.setText(imgList.getStateName());
        return rowView;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
