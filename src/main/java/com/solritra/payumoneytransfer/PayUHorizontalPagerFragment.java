package com.solritra.payumoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solritra.payumoneytransfer.adapter.HorizontalPagerAdapter;

/**
 * The PayU money-transfer home: a pager of two pages, Send Money (PayUMTSend) and Transaction
 * Report (PayUMTReport). MoneyTransferFragment places it in its frame_container.
 */
public class PayUHorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payu_horizontal_pager, container, false);
        ViewPager pager = view.findViewById(R.id.payu_pager);
        // The adapter's clicks start activities through this Context, so it must be the activity.
        pager.setAdapter(new HorizontalPagerAdapter(getActivity()));
        return view;
    }
}
