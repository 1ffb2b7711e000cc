/*
 * Opens a UPI payment either by handing a "upi:" link to an installed UPI app or by loading any
 * other URL in a WebView, and then reports the outcome to the server. Page script calls the
 * JavaScript object named Interface, whose errorResponse and paymentResponse pass a status to
 * GetupiPgTrnUpdate. That method posts a UPIPGTRNU request and shows the server's message in a
 * dialog whose Ok button returns to MainActivity. The payment URL and order id come from static
 * getters on UpiTrnGese, and getUrl must be non-null when this activity is created.
 */
package com.solritra.varshil.india2pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.Fragment.UpiTrnGese;

import java.util.ArrayList;

import org.json.JSONObject;

public class UPIActivity extends Activity {

    WebView mWebView;
    Context context;
    final BasePage basePage = new BasePage();
    public static ArrayList<UpiTrnGese> upiTrnGese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_activity);

        // Remote WebView debugging is enabled only when the application's flags mark the build as
        // debuggable.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        context = this;
        mWebView = findViewById(R.id.payment_webview);
        initWebView();

        // Only the scheme prefix decides. A "upi:..." link goes to an external app through
        // ACTION_VIEW and leaves the WebView empty, while anything else, such as an https page, is
        // loaded here.
        if ((UpiTrnGese.getUrl()).startsWith("upi:")) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(UpiTrnGese.getUrl()));
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                // If no app handles the upi: link, only a toast is shown and the activity stays
                // open.
                Toast.makeText(context, "No UPI app found.", Toast.LENGTH_SHORT).show();
            }
        } else {
            mWebView.loadUrl(UpiTrnGese.getUrl());
        }
    }

    private void initWebView() {
        // JavaScript must be on, because the payment page reports back through the Interface
        // object registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(new WebviewInterface(), "Interface");
    }

    /**
     * Each annotated method can be called from page script as Interface.methodName(...).
     */
    public class WebviewInterface {
        @JavascriptInterface
        public void errorResponse() {
            Toast.makeText(context, "Transaction Error.", Toast.LENGTH_SHORT).show();
            // Status "2" marks a failed payment and is sent with an empty transaction id.
            GetupiPgTrnUpdate("", "2");

        }

        @JavascriptInterface
        public void paymentResponse(String paymentRef, String oid) {
            // A null oid sends no update at all; otherwise status "1" is sent with the oid as
            // TXNID.
            if (oid != null) {
                Toast.makeText(context, "Payment has been Done.", Toast.LENGTH_SHORT).show();

                GetupiPgTrnUpdate(oid, "1");
            }

        }
    }

    /**
     * oprid becomes TXNID, while ORDID is the order id from UpiTrnGese and REQ repeats the payment
     * URL.
     */
    private void GetupiPgTrnUpdate(final String oprid, String status) {

        try {
            if (!basePage.CheckInternetConnection(UPIActivity.this)) {
                basePage.showErrorDialog(UPIActivity.this, getResources().getString(R.string.checkinternet));
                return;
            }


            String inputXML;
            inputXML = "<MRREQ><REQTYPE>UPIPGTRNU</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><REQ>"
                    + UpiTrnGese.getUrl() + "</REQ><TXNID>" + oprid
                    + "</TXNID><ORDID>" + UpiTrnGese.getOprid() + "</ORDID><APST>" + status + "</APST></MRREQ>";

            String packageData = basePage.soapRequestdata(inputXML, "UPIPG_TransactionUpdate", new SessionManager(UPIActivity.this).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(UPIActivity.this).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(packageData.getBytes())
                    .setTag("UPIPG_TransactionUpdate")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // An empty reply is ignored silently, leaving the activity open with
                            // no dialog.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON is cut from the first '{' to the last '}'; a reply
                                    // without braces makes substring throw, which leads to the
                                    // error dialog below.
                                    String rechresp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobj = new JSONObject(rechresp);
                                    JSONObject js = jobj.getJSONObject("MRRESP");
                                    int statuscode = js.getInt("STCODE");
                                    String statusMsg = js.getString("STMSG");

                                    // Either way the message goes through upiresponsetoastMessage,
                                    // whose dialog closes this activity when confirmed; only the
                                    // icon depends on STCODE.
                                    if (statuscode == 0) {
                                        upiresponsetoastMessage(UPIActivity.this, statusMsg, R.drawable.ic_success);
                                    }else{
                                        upiresponsetoastMessage(UPIActivity.this, statusMsg, R.drawable.ic_dialog_error);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.showErrorDialog(UPIActivity.this, getResources().getString(R.string.error_occured));

                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            // Network failures show the error object's text, and the activity
                            // stays open.
                            basePage.showErrorDialog(UPIActivity.this, anError.toString());
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable dialog with a fixed title and the given icon. Its Ok button starts
     * MainActivity and finishes this activity, so Ok is the only way to close the dialog.
     */
    public void upiresponsetoastMessage(Context context, String msg, int icon) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setMessage(msg).setTitle("PayDesk").setIcon(icon).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Intent i = new Intent(context, MainActivity.class);
                    context.startActivity(i);
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            throw ne;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    @Override
    public void onBackPressed()
    {
        // Back always returns to MainActivity with CLEAR_TOP, so any MainActivity instance already
        // in the task is reused and the activities above it are cleared, rather than only this
        // screen being popped.
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        this.finish();
    }
}
