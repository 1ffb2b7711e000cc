/*
 * Shows ActivationDetails items in a spinner by language name. The base ArrayAdapter builds or
 * recycles each row, and named then overwrites the desc text, in both the selected view and the
 * drop-down rows.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.Beans.ActivationDetails;
import com.solritra.varshil.india2pay.R;

import java.util.ArrayList;

/**
 * Spinner of the DTH activation languages, showing each one's name in the row's desc.
 */
public class SpinnerAdapterDTHLanguange extends ArrayAdapter<ActivationDetails> {

    /**
     * R.id.desc must exist in the row layout, since the base adapter fills it with each item's
     * toString before named runs.
     */
    public SpinnerAdapterDTHLanguange(Context context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Called after the base binding, so getLanguangeName wins over the default text.
     */
    private View named(View row, int position) {
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getLanguangeName());
        return row;
    }
}
