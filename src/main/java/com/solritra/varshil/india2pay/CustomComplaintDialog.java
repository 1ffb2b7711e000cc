/*
 * Files a complaint about a transaction. The dialog shows the transaction and mobile numbers, lets
 * the user pick a remark from a fixed list, and on submit posts a complaint-register SOAP request.
 * onCreateView finds the views, then onActivityCreated restores the values from the arguments and
 * wires the button and spinner, so it depends on those views existing. The host must be
 * MainActivity, since progress is shown and dismissed through it. STCODE in the reply's MRRESP
 * object decides whether the dialog closes.
 */
package com.solritra.varshil.india2pay;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.CustomSpinners.CustomSpinner;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Objects;

import org.json.JSONObject;

public class CustomComplaintDialog extends DialogFragment{

    /**
     * Used when the framework recreates the fragment. The fields are then filled only from the
     * arguments in onActivityCreated.
     */
    public CustomComplaintDialog(){}

    public CustomComplaintDialog(Context context, String trnId, String mobileno){
        this.context=context;
        this.trnId=trnId;
        this.mobileno=mobileno;
        // Kept as arguments too, so the dialog comes back with them after a rotation.
        Bundle args = new Bundle();
        args.putString("trnId", trnId);
        args.putString("mobileno", mobileno);
        setArguments(args);
    }

    Button btnSubmit;
    Context context;
    /**
     * remarks starts empty, so submitting before any real selection sends an empty remark.
     */
    String trnId,mobileno,remarks="";
    String remarkArray[];
    TextView trnid,txtmobileno;
    CustomSpinner cmplntRemarks;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_complaint_dialog, null,false);

        trnid=(TextView)view.findViewById(R.id.trnno);
        txtmobileno=(TextView)view.findViewById(R.id.mobileno);
        btnSubmit=(Button)view.findViewById(R.id.btnSubmit);
        cmplntRemarks = (CustomSpinner)view.findViewById(R.id.number_spinner);


        getDialog().setTitle("Complaint");

        // These strings are the spinner's entries in order. The hint passed next must match the
        // string the selection listener compares against.
        String[] stringValue ={"Customer Not Get Balance",
                "Wrong Operator Recharge",
                "Wrong Sub ID Recharge",
                "Wrong Number Recharge",
                "Wrong Amount Recharge",
                "Late Recharge Success",
                "Wrong Benefit Recharge",
                "Double Recharge Success"
        };
        cmplntRemarks.initializeStringValues(stringValue,"--- Select Remark ---");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the constructor's context, which is null after a recreation through the no-arg
        // constructor.
        context = getActivity();
        trnId = getArguments().getString("trnId");
        mobileno = getArguments().getString("mobileno");
        trnid.setText(trnId);
        txtmobileno.setText(mobileno);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads remarks when the button is tapped, so it uses the latest selection.
                callWebService(trnId,remarks);
            }
        });

        cmplntRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?>adapterView, View view, int i, long l) {
                // Only a selection that differs from the hint text updates remarks, and a later
                // selection overwrites an earlier one.
                if(!adapterView.getSelectedItem().equals("--- Select Remark ---")){
                    remarks=adapterView.getSelectedItem().toString();

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Checks connectivity, shows progress, builds the complaint XML, wraps it in SOAP with
     * credentials from the session, and posts it. The progress indicator is dismissed in each
     * reply and error path.
     */
    private void callWebService(final String trnNo, final  String remarks)
    {
        final BasePage objBase=new BasePage();
        try {
            if (!objBase.CheckInternetConnection(getActivity())) {
                objBase.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
            } else {
                // Both branches cast the activity to MainActivity. The first one turns a null
                // activity into a NullPointerException at this point.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Objects.requireNonNull(((MainActivity) getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                // Mobile number and SMS password come trimmed from ResponseString. CDTL joins the
                // remark and transaction number, so "Late Recharge Success" with transaction 123
                // gives "Late Recharge Success Trn No.: 123".
                String request= "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>" +
                        ResponseString.getMobno().trim()+
                        "</MOBILENO><SMSPWD>"+
                        ResponseString.getSmspwd().trim()+
                        "</SMSPWD" +
                        "><CTYPE>1</CTYPE><CDTL>"+remarks+" Trn No.: "+trnNo+"</CDTL></MRREQ>";

                String strmethodname = "ComplaintRegister";
                // The SOAP user name and password come from SessionManager, defaulting to empty
                // strings when the keys are not stored.
                String reqData=objBase.soapRequestdata(request, strmethodname,
                        new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                        new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                AndroidNetworking.post("https://api.remit.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqData.getBytes())
                        .setTag("ComplaintRegister")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // Reduces the reply to the JSON between the first '{' and
                                        // the last '}'. A reply with no braces throws, and the
                                        // catch below handles it.
                                        int startindex = response.indexOf("{");
                                        int endindex = response.lastIndexOf("}") + 1;
                                        JSONObject jObject = new JSONObject(response.substring(startindex, endindex));
                                        jObject = jObject.getJSONObject("MRRESP");

                                        // STCODE 0 closes the dialog. Both branches toast the
                                        // reply's STMSG.
                                        if(jObject.getInt("STCODE")==0){
                                            getDialog().dismiss();
                                            Toast.makeText(context,jObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        }
                                        else{
                                            Toast.makeText(context,jObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        }

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }

                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        // Parse failures show a fixed message rather than anything
                                        // from the server.
                                        objBase.showErrorDialog(getActivity(),"Error Occured - State");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                    // An empty reply dismisses progress first, then shows the
                                    // generic error.
                                    objBase.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A code of 0 means no HTTP status was received, so only the error
                                // detail is logged.
                                if(anError.getErrorCode() != 0) {
                                    BasePage.WriteLog("CustomComplaintDialog", anError.getErrorCode() + "-" + anError.getErrorBody() + "-"
                                            + anError.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("CustomComplaintDialog", anError.getErrorDetail());
                                }

                                // A failed request only logs and dismisses progress; no dialog is
                                // shown to the user.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }
                        });
            }
        }catch (Exception ex){
            // Exceptions raised while building or sending the request are only printed, and any
            // progress already shown is not dismissed here.
            ex.printStackTrace();
        }
    }
}
