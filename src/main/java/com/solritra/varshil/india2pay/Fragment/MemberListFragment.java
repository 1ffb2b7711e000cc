/*
 * Fetches the member list from the web service each time its view is created and shows it in a
 * RecyclerView. GetMember builds an XML request from the stored mobile number and SMS password,
 * wraps it in SOAP with credentials from SessionManager, and posts it. The callback pulls the JSON
 * out of the response, turns STMSG into MemebrListGeSe objects, and passes them to
 * AdapterMemberList in a vertical linear layout. Both callbacks return early when the fragment is
 * no longer attached to an activity.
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
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterMemberList;
import com.solritra.varshil.india2pay.pojo.MemebrListGeSe;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberListFragment extends Fragment {

        private RecyclerView list_member;
        private ArrayList<String> memberArray;

        /**
         * Fragments need a public no-argument constructor so the framework can re-create them.
         */
        public MemberListFragment() {}

        /**
         * GetMember runs on every view creation, so coming back to this screen fetches the list
         * again.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_memberlist, container, false);
            list_member=view.findViewById(R.id.member_recycler_view);
            memberArray= new ArrayList<>();
            GetMember();

            return view;
        }

    /**
     * Checks connectivity, shows progress, and posts the list request; the callbacks dismiss the
     * progress and fill the RecyclerView. Exceptions thrown while the request is being built are
     * only printed.
     */
    private void GetMember() {
        try {
            // One BasePage instance is made final so the response callback can show its error
            // dialog with it.
            final BasePage basePage = new BasePage();
            if (!basePage.CheckInternetConnection(getActivity()))
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            else {
                // java.util.Objects exists only from API level 19, so the null check is used only
                // there.
                if (Build.VERSION.SDK_INT >= 19)
                    Objects.requireNonNull(((MainActivity) getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                else
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));

                // Only the session's mobile number and SMS password go into this request; no
                // member code is sent.
                String strRequest = "<MRREQ>" +
                        "<REQTYPE>GML</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "</MRREQ>";

                String strURL = "https://api.paygateway.example/mRechargeWSA/Service.asmx";
                String strNameSpace = "https://www.india2pay.com/mRechargeWSA/";
                String strMethodName = "GetMemberList";

                // The credentials are read under the namespace plus "_UserName" or "_Password" and
                // default to empty strings.
                String strCommand = basePage.soapRequestdata(strRequest, strMethodName, new SessionManager(getActivity()).getString(strNameSpace + "_UserName", ""), new SessionManager(getActivity()).getString(strNameSpace + "_Password", ""));



                AndroidNetworking.post(strURL)

                        .setContentType("application/soap+xml")
                        .addByteBody(strCommand.getBytes())
                        .setTag(strMethodName)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // A response can arrive after the fragment is detached;
                                // getActivity() is then null, and every later step needs the
                                // activity.
                                if (getActivity() == null)
                                    return;
                                // An empty body only dismisses the progress, with no message, and
                                // leaves the list empty.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON is cut out of the SOAP text from the first '{'
                                        // to the last '}'; if there are no braces, substring
                                        // throws and the catch runs.
                                        JSONObject objResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        objResponse = objResponse.getJSONObject("MRRESP");
                                        int iStCode = objResponse.getInt("STCODE");
                                        if (Build.VERSION.SDK_INT >= 19)
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        else
                                            ((MainActivity) getActivity()).dismissProgress();
                                        if (iStCode == 0) {
                                            ArrayList<MemebrListGeSe> member_list = new ArrayList<MemebrListGeSe>();
                                            MemebrListGeSe memberListGeSe;
                                            // STMSG is an array for several members, a single object for one
                                            Object object = objResponse.get("STMSG");
                                            // If STMSG is neither an array nor an object,
                                            // member_list stays empty and the adapter is given no
                                            // rows.
                                            if (object instanceof JSONArray) {
                                                JSONArray jsonArray = objResponse.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                    memberListGeSe = new MemebrListGeSe();
                                                    // Every key is required: getString throws on a
                                                    // missing one, which drops the whole list into the
                                                    // catch, and no rows are shown.
                                                    memberListGeSe.setMemberId(jsonObject.getString("MEMBERID"));
                                                    memberListGeSe.setMemberCode(jsonObject.getString("MEMBERCODE"));
                                                    memberListGeSe.setFirmName(jsonObject.getString("FIRMNAME"));
                                                    memberListGeSe.setMemebrName(jsonObject.getString("MEMBERNAME"));
                                                    memberListGeSe.setMobileNo(jsonObject.getString("MOBILENO"));
                                                    memberListGeSe.setCommision(jsonObject.getString("COMMISSION"));
                                                    memberListGeSe.setBalance(jsonObject.getString("BALANCE"));
                                                    memberListGeSe.setDMRBal(jsonObject.getString("DMRBAL"));
                                                    member_list.add(memberListGeSe);
                                                }
                                            } else if (object instanceof JSONObject) {
                                                // A single member is read with the same eight fields
                                                // as each array element.
                                                JSONObject jsonObject = objResponse.getJSONObject("STMSG");
                                                memberListGeSe = new MemebrListGeSe();
                                                memberListGeSe.setMemberId(jsonObject.getString("MEMBERID"));
                                                memberListGeSe.setMemberCode(jsonObject.getString("MEMBERCODE"));
                                                memberListGeSe.setFirmName(jsonObject.getString("FIRMNAME"));
                                                memberListGeSe.setMemebrName(jsonObject.getString("MEMBERNAME"));
                                                memberListGeSe.setMobileNo(jsonObject.getString("MOBILENO"));
                                                memberListGeSe.setCommision(jsonObject.getString("COMMISSION"));
                                                memberListGeSe.setBalance(jsonObject.getString("BALANCE"));
                                                memberListGeSe.setDMRBal(jsonObject.getString("DMRBAL"));
                                                member_list.add(memberListGeSe);
                                            }
                                            // The adapter is given the fragment as well as the
                                            // context and the parsed list.
                                            AdapterMemberList adapterRechargeList = new AdapterMemberList(getContext(), MemberListFragment.this, member_list);
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                            list_member.setLayoutManager(mLayoutManager);
                                            list_member.setItemAnimator(new DefaultItemAnimator());
                                            list_member.setAdapter(adapterRechargeList);
                                        } else {
                                            // A non-zero status means STMSG holds message text,
                                            // which is shown as an error.
                                            basePage.showErrorDialog(getActivity(), objResponse.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        // A parse failure only dismisses the progress; no dialog
                                        // is shown and the list stays empty.
                                        ex.printStackTrace();
                                        if (Build.VERSION.SDK_INT >= 19)
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        else
                                            ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero error code comes with a body, which is logged along
                                // with the detail; otherwise only the detail is logged.
                                if (error.getErrorCode() != 0) {
                                    BasePage.WriteLog("NotificationFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("NotificationFragment", error.getErrorDetail());

                                }
                                // The log line is written before this check, so failures are
                                // recorded even after the fragment has detached.
                                if (getActivity() == null)
                                    return;
                                if (Build.VERSION.SDK_INT >= 19)
                                    Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                else
                                    ((MainActivity) getActivity()).dismissProgress();
                            }
                        });
            }
        }catch (Exception ex) {
            // Failures while the request is being built are only printed, so a progress dialog
            // already shown may stay open.
            ex.printStackTrace();
        }
    }
}
