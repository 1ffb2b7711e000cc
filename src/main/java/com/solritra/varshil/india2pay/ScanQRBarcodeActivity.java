/*
 * Pays a scanned UPI payee, or adds money through requestGateway, which is also used by the
 * add-money tab. The scan button launches an external scanner for a result, and onActivityResult
 * passes the scanned text to onScanned. onScanned parses the text with UpiQrExtractor and keeps
 * the payee. The pay button sends the amount and the payee fields to requestGateway, which posts a
 * UPIPG_TransactionRequest. On success it stores the returned order id and URL in UpiTrnGese and
 * starts UPIActivity. The report buttons replace this fragment through MainActivity.
 */
package com.solritra.varshil.india2pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.norvalia.utils.UpiQrExtractor;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.Fragment.UpiTrnGese;

import org.json.JSONObject;

/**
 * The "upipayment" tab, a Fragment despite its name. A QR scanner app reads the payee's UPI QR
 * code, the payee is taken from its EMVCo payload, and a gateway order for the amount is asked of
 * the server; UPIActivity then shows that order's payment page. The report screens open from here.
 */
public class ScanQRBarcodeActivity extends Fragment {

    /**
     * The scanner app's intent and the extra its result carries the scanned text in.
     */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    /**
     * The request code passed to startActivityForResult and checked in onActivityResult, so
     * results for other requests are ignored.
     */
    private static final int SCAN_REQUEST = 49374;

    private TextView tvPayee;
    private EditText etAmount;
    /**
     * One BasePage instance serves every dialog shown by this fragment's own handlers.
     */
    private final BasePage basePage = new BasePage();
    /**
     * The payee of the last good scan; null until a scan gives a UPI id.
     */
    private UpiQrExtractor.UpiResult payee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanqrbarcode_layout, container, false);
        tvPayee = view.findViewById(R.id.tv_payee);
        etAmount = view.findViewById(R.id.et_amount);

        view.findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QR_CODE_MODE asks the scanner to read QR codes only.
                Intent intent = new Intent(SCAN_ACTION);
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                try {
                    // The result is started from the fragment, so it comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, SCAN_REQUEST);
                } catch (ActivityNotFoundException e) {
                    // This is thrown when no installed app handles the scan action, and the user
                    // is then asked to install one.
                    basePage.showErrorDialog(getActivity(), "Please install a QR Code Scanner");
                }
            }
        });
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payee is checked before the amount, so an empty form reports the missing
                // scan first.
                if (payee == null) {
                    basePage.showErrorDialog(getActivity(), "Please Scan QR Code");
                } else if (etAmount.getText().toString().trim().isEmpty()) {
                    basePage.showErrorDialog(getActivity(), "Please Enter Amount");
                    etAmount.requestFocus();
                } else {
                    // Each value is HTML-encoded so that characters such as < or & cannot break
                    // the XML request. A null name or bank code is sent as an empty element.
                    requestGateway(ScanQRBarcodeActivity.this, "<AMT>" + TextUtils.htmlEncode(etAmount.getText().toString().trim()) + "</AMT>"
                            + "<UPIID>" + TextUtils.htmlEncode(payee.upiId) + "</UPIID>"
                            + "<PN>" + TextUtils.htmlEncode(payee.name == null ? "" : payee.name) + "</PN>"
                            + "<BC>" + TextUtils.htmlEncode(payee.bankCode == null ? "" : payee.bankCode) + "</BC>");
                }
            }
        });
        // Opens the input screen where a scan-and-pay report is requested.
        view.findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).replaceFragment(new ScanQRPayReportInput(), ScanQRPayReportInput.class.getSimpleName());
            }
        });
        // The rows of the last report loaded in ScanQRPayReportInput.
        view.findViewById(R.id.btn_last_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).replaceFragment(new ScanQRPayReport(), ScanQRPayReport.class.getSimpleName());
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing result intent skips onScanned, so the payee from an
        // earlier good scan stays set.
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            onScanned(data.getStringExtra(SCAN_RESULT));
        }
    }

    /**
     * Takes the payee from the scanned text. A payload that is not EMVCo or has no UPI id clears
     * the payee and shows an error.
     */
    private void onScanned(String qrText) {
        // The old payee is cleared first, so a failed scan can never leave the previous payee
        // ready to pay.
        payee = null;
        tvPayee.setText("");
        try {
            // Any exception from the extractor is caught and handled the same as a result with no
            // UPI id.
            UpiQrExtractor.UpiResult result = new UpiQrExtractor().extract(qrText);
            if (result.upiId != null) {
                payee = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payee == null) {
            basePage.showErrorDialog(getActivity(), "Invalid UPI QR Code");
            return;
        }
        // The payee text shows the name line only if a name is present, then the UPI id, then the
        // city line only if a city is present.
        tvPayee.setText((payee.name == null ? "" : payee.name + "\n") + payee.upiId
                + (payee.city == null ? "" : "\n" + payee.city));
    }

    /**
     * Posts a UPIPG_TransactionRequest with the given fields (the AMT, and the payee for a payment;
     * none for adding money). The reply's ORDID and URL go to UpiTrnGese, and UPIActivity opens the
     * payment page. The fragment's activity must be MainActivity.
     */
    public static void requestGateway(final Fragment fragment, String fields) {
        // The cast fails with ClassCastException if the fragment is hosted by any other activity.
        final MainActivity activity = (MainActivity) fragment.requireActivity();
        final BasePage basePage = new BasePage();
        // The connectivity check runs before showProgress, so a failure here leaves no progress
        // dialog to dismiss.
        if (!basePage.CheckInternetConnection(activity)) {
            basePage.showErrorDialog(activity, activity.getResources().getString(R.string.checkinternet));
            return;
        }
        activity.showProgress(activity.getResources().getString(R.string.loading_msg));
        // The caller's fields go after the credentials inside MRREQ. For example, "<AMT>100</AMT>"
        // gives "...</SMSPWD><AMT>100</AMT></MRREQ>".
        String reqData = "<MRREQ><REQTYPE>UPIPGTRNR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD>" + fields + "</MRREQ>";
        SessionManager session = new SessionManager(activity);
        // The envelope names the UPIPG_TransactionRequest method and uses the session's stored
        // user name and password, each empty if not stored.
        String soap = basePage.soapRequestdata(reqData, "UPIPG_TransactionRequest",
                session.getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                session.getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
        AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soap.getBytes())
                .setTag("UPIPG_TransactionRequest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so every outcome below runs with the progress dialog
                        // closed.
                        activity.dismissProgress();
                        try {
                            JSONObject js = basePage.GetJSON(response).getJSONObject("MRRESP");
                            // STCODE 0 means the order was created, and STMSG then holds the order
                            // object. Any other code leaves the error text in STMSG.
                            if (js.getInt("STCODE") == 0) {
                                JSONObject order = js.getJSONObject("STMSG");
                                // The order id and URL are stored in UpiTrnGese's static setters
                                // before UPIActivity is started.
                                UpiTrnGese.setOprid(order.getString("ORDID"));
                                UpiTrnGese.setUrl(order.getString("URL"));
                                activity.startActivity(new Intent(activity, UPIActivity.class));
                            } else {
                                basePage.showErrorDialog(activity, js.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            // A reply without ORDID or URL, or one that is not valid, ends here
                            // with the common error and no activity is started.
                            e.printStackTrace();
                            basePage.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are logged under the request name, and then the progress dialog
                        // is dismissed and the generic error is shown.
                        BasePage.WriteLog("UPIPG_TransactionRequest", anError.getErrorDetail());
                        activity.dismissProgress();
                        basePage.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                    }
                });
    }
}
