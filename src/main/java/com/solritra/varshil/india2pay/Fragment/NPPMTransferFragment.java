/*
 * Inflates a container layout and nests a new NPPHorizontalPagerFragment inside it, in the
 * frame_container1 view, through the child fragment manager.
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
import com.solritra.nppmoneytransfer.NPPHorizontalPagerFragment;
import com.solritra.varshil.india2pay.R;

public class NPPMTransferFragment extends Fragment {

    LinearLayout lay;
    BasePage basePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        lay = (LinearLayout) inflater.inflate(R.layout.npp_mt_homepage, container, false);
        basePage = new BasePage();
        initialize();

        return lay;
    }


    private void initialize() {

        // The child manager resolves frame_container1 inside this fragment's own layout and ties
        // the pager's lifecycle to this fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        NPPHorizontalPagerFragment mf = new NPPHorizontalPagerFragment();
        transaction.replace(R.id.frame_container1, mf);
        // The commit is asynchronous, so it runs after the inflated layout has been returned and
        // attached.
        transaction.commit();

    }
}
