package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.Beans.SelfBankGese;
import com.solritra.varshil.india2pay.R;

import java.util.ArrayList;

/**
 * Bank picker for the self-bank form. Rows show the bank name; typing filters on the banks'
 * toString, so getItem gives the bank of the tapped filtered row.
 */
public class SelfBankAdapter extends ArrayAdapter<SelfBankGese> {

    public SelfBankAdapter(Context context, int layoutResourceId, ArrayList<SelfBankGese> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.desc)).setText(getItem(position).getBankName());
        return view;
    }
}
