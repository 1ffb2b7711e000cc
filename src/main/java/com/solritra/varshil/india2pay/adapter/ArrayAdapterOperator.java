/*
 * Shows operators in an ArrayAdapter list, each row pairing the service name with a logo loaded by
 * Picasso. getView inflates rowlayout for a new row and caches its two views in a listHolder tag,
 * or reads that tag back from a recycled row. The logo address is built from the record's service
 * id.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.Beans.OperatorListGeSe;
import com.solritra.varshil.india2pay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArrayAdapterOperator extends ArrayAdapter<OperatorListGeSe> {

    private final Context context;
    private final ArrayList<OperatorListGeSe> values;

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }

    public ArrayAdapterOperator(Context context, ArrayList<OperatorListGeSe> values) {
        // -1 is passed as the resource because getView inflates rowlayout itself and never uses
        // the resource id given to super.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        listHolder holder = null;
        // The inflater is fetched on every call, even when the row is recycled and nothing is
        // inflated.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If holder not exist then locate all view from UI file.

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rowlayout, parent, false);
            holder = new listHolder();
            holder.imgIcon = convertView.findViewById(R.id.icon);
            holder.txtTitle = convertView.findViewById(R.id.text_item);
            convertView.setTag(holder);
        } else {
            holder = (listHolder) convertView.getTag();
        }
        // Values are read from the stored list, which is the same object passed to super.
        OperatorListGeSe l = values.get(position);
        holder.txtTitle.setText(l.getServiceName());

        // The logo path is the fixed image folder followed by the service id and ".jpg", so
        // service id 12 loads 12.jpg. The placeholder drawable shows while loading and on failure.
        Picasso.get()
                .load("https://www.rechargeportal.example/web/Images/CompanyLogo/" + l.getServiceId() + ".jpg").fit()
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .into(holder.imgIcon);
        return convertView;
    }

}
