/*
 * Shows a vertical list of scan-and-pay report rows in a fragment, using ScanpayReportAdapter over
 * the static ScanQRPayReportInput.scanArray.
 */
package com.solritra.varshil.india2pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.adapter.ScanpayReportAdapter;

public class ScanQRPayReport extends Fragment {

    public ScanQRPayReport() {

    }

    RecyclerView recyclerview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.scanqrpayreport, container, false);

        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerview.setVisibility(View.VISIBLE);
        // scanArray is read once, when this view is created, and the adapter is built over that
        // value.
        ScanpayReportAdapter mAdapter = new ScanpayReportAdapter(ScanQRPayReportInput.scanArray, requireActivity());


        // A LinearLayoutManager built from only a context lays items out vertically, one per row.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(requireActivity());
        recyclerview.setLayoutManager(horizontalLayoutManagaer);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        return rootView;
    }


}
