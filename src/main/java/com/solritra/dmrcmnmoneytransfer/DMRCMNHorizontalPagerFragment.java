package com.solritra.dmrcmnmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The page of the money transfer and payout tabs, titled with the tab's page name: Send Money
 * opens DMRCMNMTSend, which sends Constants.SPTP as the tab set it.
 */
public class DMRCMNHorizontalPagerFragment extends Fragment {

    /** For the fragment manager, which re-creates the page with its arguments. */
    public DMRCMNHorizontalPagerFragment() {
    }

    public DMRCMNHorizontalPagerFragment(String pageName) {
        Bundle args = new Bundle();
        args.putString("pageName", pageName);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_send_page, container, false);
        final String pageName = getArguments() == null ? "" : getArguments().getString("pageName", "");
        ((TextView) view.findViewById(R.id.page_title)).setText(pageName);
        view.findViewById(R.id.send_money).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), DMRCMNMTSend.class).putExtra("pageName", pageName)));
        return view;
    }
}
