package com.solritra.varshil.india2pay.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.ScanQRBarcodeActivity;

/**
 * The "addmoney" tab: adds the typed amount to the main wallet through the UPI payment gateway.
 * The server opens a gateway order, UPIActivity shows its page, and the gateway's answer settles it.
 */
public class MRoboticFragment extends Fragment {

    private EditText etAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mrobotic, container, false);
        etAmount = view.findViewById(R.id.et_amount);
        view.findViewById(R.id.btn_addmoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etAmount.getText().toString().trim().isEmpty()) {
                    new BasePage().showErrorDialog(getActivity(), "Please Enter Amount");
                    etAmount.requestFocus();
                    return;
                }
                ScanQRBarcodeActivity.requestGateway(MRoboticFragment.this,
                        "<AMT>" + TextUtils.htmlEncode(etAmount.getText().toString().trim()) + "</AMT>");
            }
        });
        return view;
    }
}
