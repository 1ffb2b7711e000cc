/*
 * Fetches the live status of each service from the recharge web service and lists it as "name :
 * status" rows. onCreateView inflates the layout, keeps the ListView and calls GetLiveServices, so
 * the request goes out again each time the view is created. GetLiveServices checks connectivity,
 * shows the activity's progress dialog and posts a SOAP envelope. The listener then hides the
 * progress dialog and fills the list or shows an error. The hosting activity must be MainActivity,
 * because the progress calls go through that cast.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "liveservice" tab: each operator (service) with its live status, as "name : status" rows,
 * fetched each time the view is created.
 */
public class LiveServiceFragment extends Fragment {
    /**
     * Set in onCreateView before the request starts, so the response callback always has a list to
     * fill.
     */
    private ListView listLiveService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_liveservice, container, false);
        listLiveService = view.findViewById(R.id.list_liveservice);
        GetLiveServices();
        return view;
    }

    /**
     * Posts GetLiveServiceStatus; STMSG is an array of {SERVICENAME, STATUS}, or one object.
     */
    private void GetLiveServices() {
        // BasePage is used here only for its helpers: the connectivity check, dialogs, the SOAP
        // envelope and JSON conversion.
        final BasePage basePage = new BasePage();
        final MainActivity activity = (MainActivity) requireActivity();
        // With no connection the method returns before the progress dialog is shown, so nothing is
        // left to dismiss.
        if (!basePage.CheckInternetConnection(activity)) {
            basePage.showErrorDialog(activity, activity.getResources().getString(R.string.checkinternet));
            return;
        }
        activity.showProgress(activity.getResources().getString(R.string.loading_msg));
        SessionManager session = new SessionManager(activity);
        // The GLSS request carries the mobile number and SMS password from ResponseString. The
        // envelope's user name and password come from the session, and each defaults to an empty
        // string when it is not stored.
        String soap = basePage.soapRequestdata("<MRREQ><REQTYPE>GLSS</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>",
                "GetLiveServiceStatus", session.getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), session.getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
        // The envelope goes as raw bytes with the SOAP 1.2 content type, and getBytes uses the
        // platform's default charset.
        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soap.getBytes())
                .setTag("GetLiveServiceStatus")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is dismissed first, so the same call covers the
                        // success, server-error and parse-error paths.
                        activity.dismissProgress();
                        try {
                            JSONObject js = basePage.GetJSON(response).getJSONObject("MRRESP");
                            // Any non-zero STCODE means failure, and STMSG then holds the message
                            // text shown to the user.
                            if (js.getInt("STCODE") != 0) {
                                basePage.showErrorDialog(activity, js.getString("STMSG"));
                                return;
                            }
                            // A single object in STMSG is wrapped in a one-element array, so the
                            // loop below handles one service and many services the same way.
                            JSONArray rows = js.get("STMSG") instanceof JSONArray ? js.getJSONArray("STMSG") : new JSONArray().put(js.getJSONObject("STMSG"));
                            ArrayList<String> services = new ArrayList<>();
                            for (int i = 0; i < rows.length(); i++) {
                                // For example, {SERVICENAME: "Mobile", STATUS: "Active"} becomes
                                // the row "Mobile : Active".
                                services.add(rows.getJSONObject(i).getString("SERVICENAME") + " : " + rows.getJSONObject(i).getString("STATUS"));
                            }
                            // A new adapter replaces any earlier one, so the rows show only the
                            // latest response.
                            listLiveService.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, services));
                        } catch (Exception e) {
                            // A malformed reply or a missing key lands here and shows the common
                            // error text instead of a partial list.
                            e.printStackTrace();
                            basePage.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures are logged under this class name before the generic
                        // error dialog is shown.
                        BasePage.WriteLog("LiveServiceFragment", anError.getErrorDetail());
                        activity.dismissProgress();
                        basePage.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                    }
                });
    }
}
