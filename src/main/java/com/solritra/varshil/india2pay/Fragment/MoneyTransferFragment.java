/*
 * Inflates a container layout and immediately places a new PayUHorizontalPagerFragment into the
 * frame_container view, so the money transfer screens live inside that pager.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.BasePage;
import com.solritra.payumoneytransfer.PayUHorizontalPagerFragment;
import com.solritra.varshil.india2pay.R;

public class MoneyTransferFragment extends Fragment {

    LinearLayout lay;
    BasePage basePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        lay = (LinearLayout) inflater.inflate(R.layout.ntd_mt_homepage, container, false);
        basePage = new BasePage();
        initialize();

        return lay;
    }


    private void initialize() {

        // Uses getFragmentManager, the manager that holds this fragment, so frame_container is
        // resolved among that manager's host views.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        PayUHorizontalPagerFragment mf = new PayUHorizontalPagerFragment();
        transaction.replace(R.id.frame_container, mf);
        // commit runs asynchronously, so the pager attaches after onCreateView returns.
        transaction.commit();

    }
}
