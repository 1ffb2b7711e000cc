/*
 * Shows the user's notifications as a plain text list. onCreateView inflates the layout, makes an
 * empty list and at once calls GetNotifications. GetNotifications checks connectivity, raises the
 * activity's progress indicator and posts a SOAP-wrapped XML request built from the ResponseString
 * mobile number and password. The asynchronous callback pulls the JSON out of the reply. On status
 * code 0 it copies each TEXT value into the list and binds the list to the ListView through a
 * one-line-per-item adapter.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private LinearLayout lay;
    private ListView list_notifiaction;
    /**
     * Filled only by the response callback and recreated empty on every onCreateView, so a rebuilt
     * view never appends to entries from an earlier one.
     */
    private ArrayList<String> notificationArray;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lay = (LinearLayout) inflater.inflate(R.layout.fragment_notification, container, false);
        list_notifiaction = (ListView) lay.findViewById(R.id.list_notification);
        notificationArray = new ArrayList<>();
        // The callback runs after the view is returned, possibly once the fragment has lost its
        // activity, which is why it checks getActivity before dismissing progress.
        GetNotifications();

        return lay;
    }


    private void GetNotifications() {
        try {
            BasePage basePage = new BasePage();
            // Without a connection only an error dialog is shown; the progress indicator was never
            // raised, so there is nothing to dismiss.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

            // Objects.requireNonNull exists only from API 19, so older devices take the plain
            // cast; on either path a fragment without an activity throws here and the outer catch
            // ends the call before any request is sent.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }
            //getting soap request data
            String soapreqdata = basePage.soapRequestdata("<MRREQ><REQTYPE>GNOTL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>", "GetNotificationsList", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            // The SOAP envelope is posted as a raw byte body, and the tag gives the networking
            // library a name for this request.
            AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreqdata.getBytes())
                    .setTag("GetNotificationsList")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // An empty body carries no status, so the list is left unbound and only the
                    // progress indicator is dismissed.
                    if (response.isEmpty()) {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).dismissProgress();
                        }
                        return;
                    } else {
                        try {
                            // The JSON sits inside the SOAP reply, so only the text from the first
                            // '{' to the last '}' inclusive is kept. With no '{', the start index
                            // is -1 and substring throws into the catch below.
                            String mrrsp = response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(mrrsp);

                            JSONObject jObject = jsonObject.getJSONObject("MRRESP");
                            int stcode = jObject.getInt("STCODE");

                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                               ((MainActivity) getActivity()).dismissProgress();
                            }

                            if (stcode == 0) {
                                Object check = jObject.get("STMSG");
                                // STMSG may arrive as an array or as a single object, and both
                                // shapes are read; a value of any other type adds nothing and an
                                // empty list is bound.
                                if (check instanceof JSONArray) {

                                    JSONArray nfcArrayNew = jObject.getJSONArray("STMSG");
                                    for (int i = 0; i < nfcArrayNew.length(); i++) {
                                        JSONObject e = nfcArrayNew.getJSONObject(i);
                                        notificationArray.add(e.getString("TEXT"));

                                    }
                                } else if (check instanceof JSONObject) {

                                    JSONObject nfcArrayNew = jObject.getJSONObject("STMSG");
                                    notificationArray.add(nfcArrayNew.getString("TEXT"));
                                }

                                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, notificationArray);
                                list_notifiaction.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                basePage.showErrorDialog(getActivity(), jObject.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            // Reached when the reply lacks braces, MRRESP, STCODE or a TEXT value;
                            // entries added before the failure stay in the list, but no adapter is
                            // set.
                            e.printStackTrace();

                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    }

                }

                @Override
                public void onError(ANError anError) {
                    // A non-zero error code is logged with the error body and detail; a zero code
                    // logs the detail alone. Progress is then dismissed if the fragment still has
                    // an activity.
                    if (anError.getErrorCode() != 0) {
                        BasePage.WriteLog("NotificationFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        BasePage.WriteLog("NotificationFragment", anError.getErrorDetail());
                    }
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
