/*
 * Feeds a list of StateData items to a widget that uses both getView and getDropDownView, such as
 * a Spinner. The closed view and each dropdown row are both built by getCustomView, which shows
 * the item's state name in a bold Roboto font loaded once in the constructor. The adapter indexes
 * its own reference to the same list it passes to the ArrayAdapter superclass, so changes to that
 * list show up in both.
 */
package com.norvalia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.Beans.StateData;

import java.util.ArrayList;

public class SPStateAdapter extends ArrayAdapter<StateData> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<StateData> data;
    private Typeface custom_light;

    public SPStateAdapter(Context context, int layoutResourceId,
                          ArrayList<StateData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        // The typeface is loaded from the asset file once per adapter rather than once per row; if
        // the asset is missing, Typeface.createFromAsset throws and the adapter is never built.
        this.custom_light=Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Builds the row view for the given position; a new row is always inflated
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();
        // The row layout must contain a TextView with id desc, or the setTypeface call below
        // throws a NullPointerException.
        holder.txtTitle = (TextView) row.findViewById(R.id.desc);
        holder.txtTitle.setTypeface(custom_light);

        StateData objBean = data.get(position);
        holder.txtTitle.setText(objBean.getStateName());
        return row;
    }

    static class listHolder
    {
        TextView txtTitle;

    }
}
