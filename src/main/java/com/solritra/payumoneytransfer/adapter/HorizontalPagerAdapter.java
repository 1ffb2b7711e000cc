/*
 * Builds the pages of a two-entry menu pager. Each page inflates the item layout, is filled by
 * Utils.setupItem from the matching LIBRARIES entry, and starts an activity chosen by its position
 * when tapped. Pages are added to the container when created and removed when destroyed, and the
 * returned view is the key object the pager tracks. The context is cast to Activity on every tap,
 * so it must be one.
 */
package com.solritra.payumoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.payumoneytransfer.PayUMTReport;
import com.solritra.payumoneytransfer.PayUMTSend;
import com.solritra.payumoneytransfer.R;
import com.solritra.payumoneytransfer.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * Array order sets page order and the tap mapping in instantiateItem: index 0 opens PayUMTSend
     * and index 1 opens PayUMTReport. Reordering the entries changes which screen each card opens.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below. Attaching it here as well would add it twice.
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(itemView, LIBRARIES[position]);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures its own final position, so the page index alone picks the
                // target. A position outside 0 and 1 does nothing.
                if(position==0){
                    Intent payumtIntent = new Intent(mContext, PayUMTSend.class);
                    ((Activity)mContext).startActivity(payumtIntent);
                }
                else if(position==1){
                    Intent payReportIntent = new Intent(mContext, PayUMTReport.class);
                    payReportIntent.putExtra("TAG","PayUMTReport");
                    ((Activity)mContext).startActivity(payReportIntent);
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping existing views.
        return POSITION_NONE;
    }
}
