/*
 * Shows the member's money-transfer report as pages of a ViewPager. onCreate inflates the layout,
 * keeps the pager and starts one SOAP request. The reply's MRRESP block becomes one card per
 * transfer, and the adapter is attached only after every row has been read. A non-zero STCODE
 * shows STMSG as the error, while a parse failure or network error shows the common error and
 * leaves the pager without an adapter.
 */
package com.solritra.payumoneytransfer;

import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.payumoneytransfer.PayUMTCardsClass.CardItem;
import com.solritra.payumoneytransfer.adapter.PayUMTReportAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PayU transaction report: one card per money transfer of the member, each with an inquiry
 * button (PayUMTReportAdapter). The list comes from PYU_TransactionReport.
 */
public class PayUMTReport extends PayUBasePage {
    private String TAG = PayUMTReport.class.getSimpleName();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_mt_report);
        // The pager must be found before GetTransactionReport runs, because the asynchronous reply
        // writes its adapter into this field.
        viewPager = (ViewPager) findViewById(R.id.payu_report_pager);
        GetTransactionReport();
    }

    private void GetTransactionReport() {
        // The progress dialog opened here is closed first thing in both onResponse and onError, so
        // every reply path dismisses it.
        BasePage.showProgressDialog(PayUMTReport.this);
        String soapData = new BasePage().soapRequestdata(sRequestClass.getProof("NTRPT"), "PYU_TransactionReport",
                ResponseString.getLoginId(), ResponseString.getLoginPassword());
        AndroidNetworking.post("https://www.mtransfer.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapData.getBytes())
                .setTag("PYU_TransactionReport")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // GetJSON turns the SOAP reply into JSON; a missing MRRESP or STCODE
                            // throws and lands in the catch below.
                            JSONObject MRRESP = PayUMTSend.GetJSON(response).getJSONObject("MRRESP");
                            if (MRRESP.getInt("STCODE") == 0) {
                                // STMSG is an array for several transfers and one object for one.
                                JSONArray rows = MRRESP.optJSONArray("STMSG");
                                // optJSONArray returns null when STMSG is not an array, and the
                                // single object is then wrapped into a one-element array. If STMSG
                                // is neither, getJSONObject throws and the common error is shown.
                                if (rows == null) rows = new JSONArray().put(MRRESP.getJSONObject("STMSG"));
                                PayUMTReportAdapter adapter = new PayUMTReportAdapter(PayUMTReport.this);
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject row = rows.getJSONObject(i);
                                    // Each row must carry all eleven keys; one missing key throws,
                                    // the catch shows the common error and no partial list is
                                    // displayed. An empty array yields an adapter with no cards.
                                    adapter.addCardItem(new CardItem(row.getString("TRNID"), row.getString("TRNDATE"),
                                            row.getString("CNM"), row.getString("RNM"), row.getString("AMT"), row.getString("BANK"),
                                            row.getString("ACNO"), row.getString("CHANNEL"), row.getString("STATUS"),
                                            row.getString("FEE"), row.getString("REMARK")));
                                }
                                // Set once, after the loop, so the pager never shows a half-built
                                // list.
                                viewPager.setAdapter(adapter);
                            } else {
                                showErrorDialog(PayUMTReport.this, MRRESP.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(PayUMTReport.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();
                        showErrorDialog(PayUMTReport.this, getResources().getString(R.string.common_error));
                    }
                });
    }
}
