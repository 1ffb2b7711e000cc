/*
 * Fills an ArrayAdapter-backed list with plan offers, showing each offer's amount and description
 * in the row layout passed to the constructor. getView reuses a recycled row when one is given and
 * reads its cached listHolder from the view tag. Otherwise it inflates a new row through the
 * Activity's inflater and stores a fresh holder as the tag.
 */
package com.solritra.varshil.india2pay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.RofferGeSe;

import java.util.ArrayList;

public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {
    private int layoutResourceId;
    Context context;
    ArrayList<RofferGeSe> data = null;
    /**
     * This field is overwritten on every getView call, so it only ever refers to the holder of the
     * row currently being bound.
     */
    listHolder holder = null;

    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = list;
    }

    /**
     * Reads from the same list object that was handed to the superclass, so both return the same
     * element for a position.
     */
    public RofferGeSe getItem(int position) {
        return data.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The context must be an Activity, because the inflater is taken from it through a
            // cast.
            view = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
            this.holder = new listHolder();
            this.holder.txtAmount = (TextView) view.findViewById(R.id.amount);
            this.holder.txtDescription = (TextView) view.findViewById(R.id.description);
            view.setTag(this.holder);
        } else {
            this.holder = (listHolder) view.getTag();
        }
        RofferGeSe l = (RofferGeSe) this.data.get(position);
        this.holder.txtAmount.setText(l.getAmount());
        this.holder.txtDescription.setText(l.getDescription());
        return view;
    }

    /**
     * Holds the two TextViews found in a row, so a recycled row is rebound without searching its
     * views again.
     */
    public static class listHolder {
        TextView txtAmount;
        TextView txtDescription;

        listHolder() {
        }
    }
}
