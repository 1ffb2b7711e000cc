/*
 * Gives the NPP screens BasePage's error and success dialogs and one shared way to call the
 * transfer service. post builds a SOAP body through BasePage.soapRequestdata with the stored login
 * and shows a progress dialog. It then sends the body asynchronously and, on reply, closes the
 * dialog and cuts the JSON out of the response text. Only when MRRESP's STCODE is 0 does the
 * MRRESP object reach the Reply; every other outcome ends in an error dialog on the same Context.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;

import org.json.JSONObject;

/**
 * The activity the NPP screens extend: the error and success dialogs as BasePage shows them, and
 * the request the add-recipient screen and the recipient list send.
 */
public class NPPBasePage extends AppCompatActivity {

    /**
     * Receives the MRRESP object of a successful reply; anything it throws is caught in post and
     * shown as the common error dialog.
     */
    public interface Reply {
        void ok(JSONObject mrresp) throws Exception;
    }

    /**
     * Delegates to BasePage on the given Context rather than on this activity, so any Context the
     * caller holds works.
     */
    public void showErrorDialog(Context ctx, String msg) {
        new BasePage().showErrorDialog(ctx, msg);
    }

    public void showSuccessDialog(Context ctx, String msg) {
        new BasePage().showSuccessDialog(ctx, msg);
    }

    /** Posts an NPP method to DMRService; STCODE 0 goes to reply, anything else to an error dialog. */
    public static void post(final Context ctx, String xml, String method, final Reply reply) {
        // method is used twice: inside the SOAP body built here and as the request tag below.
        String data = new BasePage().soapRequestdata(xml, method, ResponseString.getLoginId(), ResponseString.getLoginPassword());
        // The progress dialog opened here is closed in both onResponse and onError, so each
        // request ends with it closed.
        BasePage.showProgressDialog(ctx);
        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(data.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON may sit inside other response text, so only the span from
                            // the first '{' to the last '}' inclusive is parsed. For example, from
                            // <r>{"MRRESP":{...}}</r> only the braces part is kept. With no braces
                            // the substring call gets (-1, 0) and throws, which lands in the catch
                            // below.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1)).getJSONObject("MRRESP");
                            // A failure inside reply.ok is caught below as well and ends in the
                            // common error dialog.
                            if (resp.getInt("STCODE") == 0) reply.ok(resp);
                            else new BasePage().showErrorDialog(ctx, resp.getString("STMSG"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            new BasePage().showErrorDialog(ctx, ctx.getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        new BasePage().showErrorDialog(ctx, ctx.getString(R.string.common_error));
                    }
                });
    }
}
