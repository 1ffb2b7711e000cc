/*
 * Shows a money-transfer pager inside this fragment. newInstance puts the page name into the
 * argument bundle. onCreate copies it into the static pageName and commits a child transaction
 * that places a DMRCMNHorizontalPagerFragment built with that name into frame_container1.
 * onCreateView inflates the layout that holds that container.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.BasePage;
import com.solritra.dmrcmnmoneytransfer.DMRCMNHorizontalPagerFragment;
import com.solritra.varshil.india2pay.R;

public class DMRCMFragment extends Fragment {

    BasePage basePage;
    LinearLayout lay;
    /**
     * Static, so every instance reads and overwrites one shared value, and the last fragment
     * created sets it.
     */
    public static String pageName = "";

    public DMRCMFragment() {
    }

    public static DMRCMFragment newInstance(String s) {
        DMRCMFragment fragment = new DMRCMFragment();
        Bundle args = new Bundle();
        args.putString("pageName", s);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the no-argument constructor is used without newInstance, there are no arguments, so
        // no pager is added and pageName keeps its earlier value.
        if (getArguments() != null) {
            pageName = getArguments().getString("pageName");
            basePage = new BasePage();
            initialize();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return lay = (LinearLayout) inflater.inflate(R.layout.dmrcm_mt_homepage, container, false);
    }
    private void initialize() {
        FragmentManager fm1 = getChildFragmentManager();
        FragmentTransaction ft1 = fm1.beginTransaction();
        ft1.replace(R.id.frame_container1, new DMRCMNHorizontalPagerFragment(pageName));
        ft1.commit();
    }
}
