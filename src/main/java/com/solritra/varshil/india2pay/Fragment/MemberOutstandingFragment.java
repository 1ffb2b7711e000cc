/*
 * Shows the logged-in member's outstanding amounts in a list, with a total above it. A request for
 * wallet type 1 is sent when the view is created, and toggling the regular radio button sends it
 * again with wallet type 1 or 2. Each request builds an MRREQ XML payload and wraps it with
 * BasePage.soapRequestdata using credentials read from SessionManager. It is posted through
 * AndroidNetworking while MainActivity shows progress. The listener pulls the embedded JSON out of
 * the reply and reads MRRESP; on status 0 it sets the total and fills the RecyclerView, otherwise
 * it shows the server message in a dialog.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterMOutstanding;
import com.solritra.varshil.india2pay.pojo.MOutstandingGeSe;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its views are looked up once in onCreateView and then reused by every response callback, so the
 * layout must contain all four ids.
 */
public class MemberOutstandingFragment extends Fragment {

    private RecyclerView history_view;
    private RadioGroup walletGroup;
    private RadioButton tb_regular;
    /**
     * Holds the total line; it is rewritten only when a response has status 0.
     */
    TextView moutstanding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_outstanding,container, false);
        history_view = (RecyclerView) view.findViewById(R.id.history_recycler_view);
        walletGroup = (RadioGroup) view.findViewById(R.id.wallet_type);
        tb_regular = (RadioButton) view.findViewById(R.id.regular_radio);
        moutstanding = (TextView) view.findViewById(R.id.txt_ttloutstanding);

        // The wallet choice is shown only when ResponseString.getDMR() returns 2; INVISIBLE still
        // reserves the group's space in the layout, unlike GONE.
        if(ResponseString.getDMR() == 2){
            walletGroup.setVisibility(View.VISIBLE);
        }else {
            walletGroup.setVisibility(View.INVISIBLE);
        }

        // Fires on both check and uncheck, so picking the other radio in the group unchecks this
        // one and requests wallet type 2. Every change starts a new network call.
        tb_regular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    GetMemberOutStanding(1);
                }else{
                    GetMemberOutStanding(2);
                }
            }
        });

        // The first load always uses wallet type 1, without reading the radio state.
        GetMemberOutStanding(1);

        return view;
    }

    /**
     * walletType becomes the WT element of the request. The method returns at once, and the
     * results arrive later in the listener below.
     */
    private void GetMemberOutStanding(int walletType)
    {
        try {
            // A new BasePage is made on each call and captured by the listener for its dialogs.
            final BasePage basePage = new BasePage();

            // Without a connection only a dialog is shown, and progress is never started.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

            // Both branches call showProgress. Objects.requireNonNull is used only on KITKAT and
            // newer because that class exists from API 19. Both casts require the host activity to
            // be MainActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // A missing preference yields an empty string, which is then sent as the credential.
            String _userName = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "");
            String _password = new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", "");
            // MCODE is sent empty, and the mobile number and SMS password are used untrimmed. For
            // example, with wallet type 2 the payload ends in <WT>2</WT></MRREQ>.
            String rechargeinfo = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + ResponseString.getMobno() +"</MOBILENO><SMSPWD>" +ResponseString.getSmspwd() + "</SMSPWD><MCODE></MCODE><WT>"+walletType+"</WT></MRREQ>";

            // Wraps the payload in a SOAP envelope for the GetMemberOutstanding operation.
            String data = basePage.soapRequestdata(rechargeinfo,"GetMemberOutstanding",_userName,_password);

            AndroidNetworking.post("https://www.payportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag("GetMemberOutstanding")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener(){
                @Override
                public void onResponse(String response)
                {
                    // The fragment may be detached while the request is in flight, and the
                    // activity casts and dialogs below need a live activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (!response.isEmpty()) {
                        try {
                            final int i,arrSize;
                            String json = null;
                            // Keeps the text from the first '{' through the last '}'. If the reply
                            // has no brace, indexOf gives -1, so substring(-1, 0) throws and
                            // control goes to the catch.
                            json = response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1);

                            JSONObject xmlJSONObj = new JSONObject(json);
                            // Throws if MRRESP is missing or is not an object, which the catch
                            // also handles.
                            JSONObject obj =xmlJSONObj.getJSONObject("MRRESP");

                            i = obj.getInt("STCODE");

                            // Progress is dismissed once the status is parsed, before either the
                            // success branch or the error branch runs.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }

                            if(i==0){//for successful response status code is 0
                                MOutstandingGeSe geSe = null;
                                final ArrayList<MOutstandingGeSe> arrayListObj = new ArrayList<>();
                                // TOTALOS is shown exactly as the server sends it.
                                moutstanding.setText("Total Outstanding : "+obj.getString("TOTALOS"));

                                JSONArray m_jArry = null;
                                // STMSG may be an array of entries or one bare object, and the
                                // instanceof checks choose the parser. Any other type leaves the
                                // list empty, so no rows are shown.
                                Object mr_msg = obj.get("STMSG");

                                if (mr_msg instanceof JSONArray) {

                                    m_jArry = obj.getJSONArray("STMSG");
                                    arrSize = m_jArry.length();

                                    // Each entry needs all eight keys. getString throws on a
                                    // missing key, which abandons the whole response in the catch.
                                    for (int j = 0; j < arrSize; j++) {
                                        JSONObject innerObj = m_jArry.getJSONObject(j);
                                        geSe = new MOutstandingGeSe();
                                        geSe.setMemberId(innerObj.getString("MEMBERID"));
                                        geSe.setMemberCode(innerObj.getString("MEMBERCODE"));
                                        geSe.setFirmName(innerObj.getString("FIRMNAME"));
                                        geSe.setRefill(innerObj.getString("REFILL"));
                                        geSe.setReceived(innerObj.getString("RECEIVED"));
                                        geSe.setDebit(innerObj.getString("DEBIT"));
                                        geSe.setOutstanding(innerObj.getString("OUTSTANDING"));
                                        geSe.setBalance(innerObj.getString("BAL"));
                                        arrayListObj.add(geSe);

                                    }
                                }else if (mr_msg instanceof JSONObject) {
                                    JSONObject innerObj = obj.getJSONObject("STMSG");
                                    geSe = new MOutstandingGeSe();
                                    geSe.setMemberId(innerObj.getString("MEMBERID"));
                                    geSe.setMemberCode(innerObj.getString("MEMBERCODE"));
                                    geSe.setFirmName(innerObj.getString("FIRMNAME"));
                                    geSe.setRefill(innerObj.getString("REFILL"));
                                    geSe.setReceived(innerObj.getString("RECEIVED"));
                                    geSe.setDebit(innerObj.getString("DEBIT"));
                                    geSe.setOutstanding(innerObj.getString("OUTSTANDING"));
                                    geSe.setBalance(innerObj.getString("BAL"));
                                    arrayListObj.add(geSe);

                                }

                                // A new adapter and layout manager are installed on each
                                // successful response, which replaces the rows of the previously
                                // shown wallet.
                                AdapterMOutstanding outstandingAdapter = new AdapterMOutstanding(getContext(), arrayListObj);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                history_view.setLayoutManager(linearLayoutManager);
                                history_view.setItemAnimator(new DefaultItemAnimator());
                                history_view.setAdapter(outstandingAdapter);
                            }else{
                                // On a non-zero status, STMSG carries the error text.
                                basePage.showErrorDialog(getActivity(), obj.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            // A parse failure only logs and dismisses progress. No dialog is
                            // shown, and the total keeps its old text.
                            ex.printStackTrace();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    } else {
                        ((MainActivity) getActivity()).dismissProgress();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // An error code of 0 means no HTTP response was received, so only the detail
                    // is logged. Otherwise the code, body and detail are joined with hyphens.
                    if (anError.getErrorCode() != 0) {
                        BasePage.WriteLog("MemberOutstandingFragment", anError.getErrorCode()+ "-" + anError.getErrorBody()+ "-" + anError.getErrorDetail());
                    } else {
                        BasePage.WriteLog("MemberOutstandingFragment", anError.getErrorDetail());
                    }

                    // The log is written even after detachment; only the UI step is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                    } else {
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
