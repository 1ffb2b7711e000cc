/*
 * Builds the NPP tab's page from the mt_send_page layout, sets its NPP title, and makes the Send
 * Money button open NPPMTSend.
 */
package com.solritra.nppmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The page of the NPP money transfer tab: Send Money opens NPPMTSend.
 */
public class NPPHorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.mt_send_page, container, false);
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.npp_page_title);
        view.findViewById(R.id.send_money).setOnClickListener(v -> startActivity(new Intent(getActivity(), NPPMTSend.class)));
        return view;
    }
}
