/*
 * Supplies operator rows for a spinner, drawing both the closed view and the dropdown rows through
 * getCustomView. Each row shows the operator's service name and a logo fetched with Picasso from a
 * URL built from the service id. The constructor also creates a BasePage, reads its external
 * storage directory, and keeps a prefix string.
 */
package com.solritra.varshil.india2pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.Beans.OperatorListGeSe;
import com.solritra.varshil.india2pay.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterRecharge  extends ArrayAdapter<OperatorListGeSe> {

    private Activity context;
    ArrayList<OperatorListGeSe> data = null;
    int layoutResourceId;
    private BasePage baseP;
    private String prefix;
    private File extBaseDir;

    public SPAdapterRecharge(Activity context, int layoutResourceId,
                                 ArrayList<OperatorListGeSe> data,String prefix) {
        // Passing data to super ties ArrayAdapter's count to the same list that getItem and
        // getCustomView index.
        super(context, layoutResourceId, data);

        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        baseP = new BasePage();
        this.prefix = prefix;
        this.extBaseDir = baseP.getExternalStorage();


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    /**
     * Reads the field list directly; it is the list given to super, so the result matches
     * ArrayAdapter's own lookup.
     */
    @Override
    public OperatorListGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        listHolder holder = null;

        LayoutInflater inflater = context.getLayoutInflater();


        // Inflates a new row on each call using the layout id from the constructor, which must
        // contain spinnerimageIcon and spinnerOperator.
        View rowView = inflater.inflate(layoutResourceId, parent, false);

        holder = new listHolder();
        holder.imgIcon = (ImageView) rowView.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = (TextView) rowView.findViewById(R.id.spinnerOperator);
        final OperatorListGeSe imgList = data.get(position);

        holder.txtTitle.setText(imgList.getServiceName());


        // The service id plus a .jpg suffix is appended to a fixed image folder, so id 12 gives
        // .../CompanyLogo/12.jpg.
        String imgurl = "https://www.rechargeportal.example/web/Images/CompanyLogo/" + imgList.getServiceId() + ".jpg";

        // A logo that fails to load falls back to the same placeholder drawable shown while it
        // loads.
        Picasso.get().load(imgurl).fit().placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable).into(holder.imgIcon);


        return rowView;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
