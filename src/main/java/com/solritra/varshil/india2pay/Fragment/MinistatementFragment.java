/*
 * Loads the member's recent transactions once, when the view is created, and lists them in a
 * RecyclerView. The request uses REQTYPE LASTRECH with the trimmed mobile number and SMS password.
 * BasePage.soapRequestdata wraps it for the GetLastRecharge operation, and AndroidNetworking posts
 * it while MainActivity shows progress. On status 0 the reply's MRRESP.STMSG becomes
 * MinistatementGeSe rows for AdapterMinistatement. Other statuses and parse errors show a dialog,
 * and a finally block dismisses progress.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.MinistatementGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterMinistatement;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinistatementFragment extends Fragment {

    /**
     * Configured once in onCreateView; a later response only sets its adapter.
     */
    private RecyclerView statement_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ministatement,container, false);

        this.statement_view = (RecyclerView) view.findViewById(R.id.ministatement_recycler_view);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout.
        this.statement_view.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        this.statement_view.setLayoutManager(linearLayoutManager);
        this.statement_view.setItemAnimator(new DefaultItemAnimator());

        // One request is made per view creation; this fragment has no other refresh path.
        GetMiniStatementData();

        return view;
    }

    private void GetMiniStatementData()
    {
        // Declared outside the try so the listener can use it to show dialogs.
        final BasePage basePage = new BasePage();
        try {
            // Without a connection only a dialog is shown, and no progress is started.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            String _userName = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "");
            String _password = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", "");
            // Unlike the outstanding request, both values are trimmed here. trim throws if a
            // getter returns null, and the outer catch absorbs that.
            String GetLastRechInfo = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";

            String data = basePage.soapRequestdata(GetLastRechInfo,"GetLastRecharge",_userName,_password);

            AndroidNetworking.post("https://www.payportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag("GetLastRecharge")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response)
                {
                    if (!response.isEmpty()) {
                        try {
                            int i;
                            String json = null;
                            // Keeps the text from the first '{' to the last '}' inclusive. For
                            // example, xx{"MRRESP":{...}}yy yields {"MRRESP":{...}}.
                            json = response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1);

                            JSONObject xmlJSONObj = new JSONObject(json);
                            JSONObject obj =xmlJSONObj.getJSONObject("MRRESP");

                            i = obj.getInt("STCODE");

                            // Created before the status check and filled by whichever STMSG branch
                            // runs.
                            final ArrayList<MinistatementGeSe> arrayListObj = new ArrayList<>();
                            MinistatementGeSe geSe;

                            if(i==0){//for successful response status code is 0

                                // Any STMSG that is not an array is treated as one object.
                                // getJSONObject throws for any other type, and that ends in the
                                // catch with its fixed message.
                                if (obj.get("STMSG") instanceof JSONArray) {
                                    JSONArray m_jArry;
                                    m_jArry = obj.getJSONArray("STMSG");
                                    for (int j = 0; j < m_jArry.length(); j++) {
                                        JSONObject innerObj = m_jArry.getJSONObject(j);
                                        geSe = new MinistatementGeSe();
                                        geSe.setTrnNo(innerObj.getString("TRNNO"));
                                        geSe.setLTrnDate(innerObj.getString("TRNDATE"));
                                        geSe.setServiceName(innerObj.getString("SERNAME"));
                                        geSe.setCustomerno(innerObj.getString("CUSTNO"));
                                        geSe.setAmount(innerObj.getString("AMT"));
                                        geSe.setStatus(innerObj.getString("STATUS"));
                                        geSe.setStatusMsg(innerObj.getString("STATUSMSG"));
                                        // The icon path is built from the service id: a SERID of
                                        // 12 gives a file named 12.jpg in the company logo folder.
                                        geSe.setIcon("https://www.payportal.example/web/Images/CompanyLogo/"+innerObj.getString("SERID") + ".jpg");
                                        // OPRID fills both the operator image field and the
                                        // operator id.
                                        geSe.setImageOpr(innerObj.getString("OPRID"));
                                        geSe.setServiceType(innerObj.getString("SERTYPE"));
                                        geSe.setOperatorId(innerObj.getString("OPRID"));
                                        geSe.setServiceId(innerObj.getString("SERID"));
                                        // RTDP and RTDR are stored as raw strings.
                                        geSe.setRTDiscountP(innerObj.getString("RTDP"));
                                        geSe.setRTDiscountR(innerObj.getString("RTDR"));
                                        arrayListObj.add(geSe);

                                    }
                                }else {
                                    // The single-object case parses exactly like one array
                                    // element, which gives a one-row list.
                                    JSONObject innerObj = obj.getJSONObject("STMSG");
                                    geSe = new MinistatementGeSe();
                                    geSe.setTrnNo(innerObj.getString("TRNNO"));
                                    geSe.setLTrnDate(innerObj.getString("TRNDATE"));
                                    geSe.setServiceName(innerObj.getString("SERNAME"));
                                    geSe.setCustomerno(innerObj.getString("CUSTNO"));
                                    geSe.setAmount(innerObj.getString("AMT"));
                                    geSe.setStatus(innerObj.getString("STATUS"));
                                    geSe.setStatusMsg(innerObj.getString("STATUSMSG"));
                                    geSe.setIcon("https://www.payportal.example/web/Images/CompanyLogo/"+ innerObj.getString("SERID") + ".jpg");
                                    geSe.setImageOpr(innerObj.getString("OPRID"));
                                    geSe.setServiceType(innerObj.getString("SERTYPE"));
                                    geSe.setOperatorId(innerObj.getString("OPRID"));
                                    geSe.setServiceId(innerObj.getString("SERID"));
                                    geSe.setRTDiscountP(innerObj.getString("RTDP"));
                                    geSe.setRTDiscountR(innerObj.getString("RTDR"));

                                    arrayListObj.add(geSe);
                                }

                                // A new adapter replaces any earlier one.
                                AdapterMinistatement ministatementAdapter = new AdapterMinistatement(getContext(), arrayListObj);
                                statement_view.setAdapter(ministatementAdapter);
                            }else{
                                // On a non-zero status, STMSG carries the message to show.
                                basePage.showErrorDialog(getActivity(), obj.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A failure in any entry, such as a missing key, discards every row
                            // and shows a fixed message.
                            basePage.showErrorDialog(getActivity(), "Error Occured - State");
                        } finally {
                            // Runs after the success path, the error-status path and the exception
                            // path alike, so progress is dismissed once per non-empty reply while
                            // the fragment is attached.
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    } else if (getActivity() != null) {
                        ((MainActivity) getActivity()).dismissProgress();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // An error code of 0 means no HTTP response was received, so only the detail
                    // is logged.
                    if (anError.getErrorCode() != 0) {
                        BasePage.WriteLog("MinistatementFragment", anError.getErrorCode()+ "-" + anError.getErrorBody()+ "-" + anError.getErrorDetail());
                    } else {
                        BasePage.WriteLog("MinistatementFragment", anError.getErrorDetail());
                    }

                    // The activity check avoids a null cast once the fragment has been detached.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).dismissProgress();
                    }
                }
            });
        } catch (Exception ex) {
            // Failures while building or sending the request are only printed.
            ex.printStackTrace();
        }
    }
}
