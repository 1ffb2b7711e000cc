/*
 * Fills the support screen with the contact number and email held in ResponseString when the view
 * is created.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvalia.Beans.ResponseString;
import com.solritra.varshil.india2pay.R;

public class SupportFragment extends Fragment {

    TextView txtContact, txtEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_support, container, false);
        txtContact = root.findViewById(R.id.contact_no);
        txtEmail = root.findViewById(R.id.contact_email);
        // Both values are read only at view creation, so later changes to ResponseString appear
        // only after the view is recreated.
        txtContact.setText(ResponseString.getCUmobile());
        txtEmail.setText(ResponseString.getCUemail());
        return root;
    }
}
