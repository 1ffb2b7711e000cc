/*
 * Loads the user's top-up request list as soon as the view is created and shows it in a
 * RecyclerView. onCreateView gives the list a vertical layout manager and a fresh arrList, then
 * FetchRequestList posts one request to the remote service; on a success code it appends each
 * returned item to arrList and attaches an adapter over it. The view is returned before the reply
 * arrives, so the list starts empty and fills in asynchronously. Connection, service, parsing and
 * network failures are reported through BasePage error dialogs.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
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
import com.solritra.varshil.india2pay.adapter.TopupRequestListAdapter;
import com.solritra.varshil.india2pay.pojo.TopupRequestListItem;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopupRequestListFragment extends Fragment {

    RecyclerView recyclerView;
    RelativeLayout lay;
    /**
     * Shared by the parser and the adapter; recreated in each onCreateView, so a rebuilt view does
     * not repeat earlier rows.
     */
    ArrayList<TopupRequestListItem> arrList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout's root must be a RelativeLayout for this cast to succeed.
        lay = (RelativeLayout) inflater.inflate(R.layout.fragment_topup_request_list, container, false);
        recyclerView=lay.findViewById(R.id.topup_request_list_recyler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        arrList=new ArrayList<>();
        // Starts the request immediately; the adapter is attached only when a successful reply is
        // parsed.
        FetchRequestList();
    return lay;
    }

    /**
     * Builds and posts the request; parsing and adapter setup happen in the listener below.
     */
    private void FetchRequestList()  {


        try {
            BasePage basePage=new BasePage();
            // Without a connection, an error dialog is shown and no request is made.
            if(!basePage.CheckInternetConnection(getActivity())){
                basePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

           // Body carries only the mobile number and SMS password, inserted as returned.
           String json_str="<MRREQ><REQTYPE>GTRL</REQTYPE><MOBILENO>"+ ResponseString.getMobno() +"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD></MRREQ>";
            // Envelope also carries a user name and password from SessionManager, each defaulting
            // to an empty string.
            String soaprequest=basePage.soapRequestdata(json_str,"GetTopupRequestList", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            AndroidNetworking.post("https://www.payportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soaprequest.getBytes())
                    .setTag("GetTopupRequestList")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // An empty body is ignored entirely: no list and no dialog.
                    if(!response.isEmpty())
                    {
                        try {
                            // Takes the JSON between the first "{" and the last "}"; with no
                            // brace, substring throws and the catch shows the generic error.
                            String s1=response.substring(response.indexOf("{"),response.lastIndexOf("}")+1);
                            JSONObject jobject = new JSONObject(s1);
                            JSONObject jsonObject=jobject.getJSONObject("MRRESP");
                            int STCODE=jsonObject.getInt("STCODE");

                            // STCODE 0 means STMSG holds rows; any other value means STMSG is a
                            // message to show.
                            if(STCODE==0)
                            {
                                Object obj1=jsonObject.get("STMSG");

                                // Several rows arrive as an array, one row as a bare object; any
                                // other shape adds nothing but still attaches an adapter over the
                                // current list.
                                if(obj1 instanceof JSONArray)
                                {
                                    JSONArray array1=jsonObject.getJSONArray("STMSG");
                                    for(int i=0; i<array1.length(); i++)
                                    {
                                        JSONObject obj=array1.getJSONObject(i);
                                        TopupRequestListItem item=new TopupRequestListItem();
                                        // org.json's numeric getters accept numbers or numeric
                                        // strings; a missing or non-numeric value throws,
                                        // abandoning the parse at that row.
                                        item.setORDERID(obj.getLong("ORDERID"));
                                        item.setORDERAMT(obj.getLong("ORDERAMT"));
                                        item.setTOPUPAMT(obj.getDouble("TOPUPAMT"));
                                        item.setBANKNAME(obj.getString("BANKNAME"));
                                        item.setFIRMNAME(obj.getString("FIRMNAME"));
                                        item.setREFNO(obj.getString("REFNO"));
                                        item.setDISCPER(obj.getDouble("DISCPER"));
                                        item.setDISCRS(obj.getDouble("DISCRS"));
                                        item.setMEMBERCODE(obj.getString("MEMBERCODE"));
                                        item.setPAYMENTMODE(obj.getString("PAYMENTMODE"));
                                        item.setWT(obj.getInt("WT"));
                                        item.setORDERDATE(obj.getString("ORDERDATE"));
                                        item.setWTN(obj.getString("WTN"));
                                        item.setFILE(obj.getInt("FILE"));
                                        arrList.add(item);
                                    }
                                }
                                else if(obj1 instanceof JSONObject)
                                {
                                    JSONObject obj=jsonObject.getJSONObject("STMSG");
                                    TopupRequestListItem item=new TopupRequestListItem();
                                    item.setORDERID(obj.getLong("ORDERID"));
                                    item.setORDERAMT(obj.getLong("ORDERAMT"));
                                    item.setTOPUPAMT(obj.getDouble("TOPUPAMT"));
                                    item.setBANKNAME(obj.getString("BANKNAME"));
                                    item.setFIRMNAME(obj.getString("FIRMNAME"));
                                    item.setREFNO(obj.getString("REFNO"));
                                    item.setDISCPER(obj.getDouble("DISCPER"));
                                    item.setDISCRS(obj.getDouble("DISCRS"));
                                    item.setMEMBERCODE(obj.getString("MEMBERCODE"));
                                    item.setPAYMENTMODE(obj.getString("PAYMENTMODE"));
                                    item.setWT(obj.getInt("WT"));
                                    item.setORDERDATE(obj.getString("ORDERDATE"));
                                    item.setWTN(obj.getString("WTN"));
                                    item.setFILE(obj.getInt("FILE"));
                                    arrList.add(item);
                                }

                                // The adapter wraps arrList itself, so it shows every item
                                // appended above.
                                TopupRequestListAdapter topupRequestListAdapter=new TopupRequestListAdapter(getActivity(),arrList);
                                recyclerView.setAdapter(topupRequestListAdapter);
                                topupRequestListAdapter.notifyDataSetChanged();
                            }
                            else{
                                basePage.showErrorDialog(getActivity(),jsonObject.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every parsing failure shows this same message, then dismisses any
                            // progress MainActivity holds.
                            basePage.showErrorDialog(getActivity(),"Error Occured - Group");

                            if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
                                Objects.requireNonNull((MainActivity)getActivity()).dismissProgress();

                            }
                            else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {

                    // A zero error code has no server response body, so only the detail is logged.
                    // The user is then shown an error dialog.
                    if (anError.getErrorCode() != 0) {
                        BasePage.WriteLog("TopupRequestListFragment", anError.getErrorCode()
                                + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        BasePage.WriteLog("TopupRequestListFragment", anError.getErrorDetail());
                    }

                    // A detached fragment has no activity for dialogs or progress, so nothing more
                    // is done.
                    if (getActivity() == null) {
                        return;
                    }
                    basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));

                    if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {

                        Objects.requireNonNull((MainActivity)getActivity()).dismissProgress();
                    }
                    else {
                        ((MainActivity)getActivity()).dismissProgress();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }
}
