/*
 * Collects a complaint and posts it to the recharge web service as a SOAP request, then shows the
 * server's status message. The complaint has a type picked from a list dialog, free-text details
 * and, when the session flag requires it, an SMS PIN. onCreateView inflates the layout, looks up
 * the views, applies fonts and wires two click handlers: the type field opens
 * complaint_type_dialog and the button runs ComplaintSubmit. The dialog stores the picked row
 * index in cType_position, which ComplaintSubmit later sends as the complaint type code.
 * Submission validates the form, shows the host MainActivity's progress indicator and builds the
 * request, and each network callback path dismisses that indicator.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.Objects;

import org.json.JSONObject;

public class ComplaintEntryFragment extends Fragment {
    private EditText editComplaintDetails, editComplaintType, editSMSPin;
    private Button btnSubmit;
    private Typeface custom_regular, custom_light;
    private RelativeLayout lay;
    private ListView cmpType_lv;
    private BasePage basePage;
    /**
     * Zero-based index of the row last tapped in the type dialog, sent as CTYPE. The order of
     * R.array.array_complaint_type therefore defines the code the server receives: the first entry
     * is 0, the second 1, and so on.
     */
    private int cType_position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root must be a RelativeLayout because of this cast; it is kept in lay so that
        // initialize can look up child views through it.
        lay = (RelativeLayout) inflater.inflate(R.layout.fragment_complaint_entry, container, false);
        // custom_light, loaded from the Roboto-Bold asset, goes on the input fields and
        // custom_regular on the button, both in typeface().
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Bold.ttf");
        basePage = new BasePage();
        // initialize must run before typeface() and the listener setup, because both dereference
        // the view fields it assigns.
        initialize();
        typeface();
        btnSubmit.setOnClickListener(new ComplaintSubmit());
        // Tapping the type field opens a pick list, so the type text normally comes from an array
        // entry rather than from typing.
        editComplaintType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complaint_type_dialog();
            }
        });
        return lay;
    }

    private void initialize(){
        editComplaintDetails = (EditText) lay.findViewById(R.id.complaint_details);
        editSMSPin = (EditText) lay.findViewById(R.id.smspin_edttxt);
        editComplaintType = (EditText) lay.findViewById(R.id.complaint_type_edt_txt);
        btnSubmit = (Button) lay.findViewById(R.id.btn_submit);

        // ComplaintSubmit reads the same flag, so a hidden PIN field is never validated or
        // required.
        if (ResponseString.getRequiredSmsPin()) {
            editSMSPin.setVisibility(View.VISIBLE);
        } else {
            editSMSPin.setVisibility(View.GONE);
        }
    }
    private void typeface(){
        editComplaintDetails.setTypeface(custom_light);
        editSMSPin.setTypeface(custom_light);
        editComplaintType.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
    }

    /**
     * Builds a new cancelable dialog on every call, reusing the select_opertor list layout.
     * Picking a row records its index, copies its label into the type field and closes the dialog;
     * cancelling leaves the previous choice unchanged.
     */
    void complaint_type_dialog() {
        final Dialog dialog_operator = new Dialog(getActivity(),
                R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull makes a dialog without a window fail here with NullPointerException
            // instead of later.
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);

        final EditText searchedt = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        // The layout's search box is hidden, so the whole complaint type list is always shown.
        searchedt.setVisibility(View.GONE);

        cmpType_lv = (ListView) dialog_operator.findViewById(R.id.dialog_operator);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.array_complaint_type, android.R.layout.simple_list_item_1);

        cmpType_lv.setAdapter(adapter);
        cmpType_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    final int position, long id) {

                cType_position = position;
                // The cast holds because simple_list_item_1 rows are a single TextView.
                String selecteditem = ((TextView) itemView).getText().toString();
                editComplaintType.setText(selecteditem);
                dialog_operator.dismiss();
            }
        });
        cmpType_lv.setTextFilterEnabled(true);
        searchedt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        dialog_operator.show();
    }

    /**
     * Click handler for the submit button. It checks the form in a fixed order: type, details,
     * PIN, then connectivity. The first failure shows an error and stops, so no request is sent.
     */
    private class ComplaintSubmit  implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            try {

                // The type is checked without trimming, but the details are trimmed, so details of
                // only spaces are rejected as empty.
                if (editComplaintType.getText().toString().length()==0){
                    basePage.showErrorDialog(getContext(), "Select Complaint Type");
                }else if (editComplaintDetails.getText().toString().trim().length()==0){
                    basePage.showErrorDialog(getContext(), "Enter Complaint Details");
                }else{
                    if (ResponseString.getRequiredSmsPin()) {
                        // The entered PIN must exactly match the SMS password held in
                        // ResponseString. Both an empty PIN and a mismatch mark the field and
                        // return before any network call.
                        if (editSMSPin.getText().toString().length() == 0) {
                            editSMSPin.requestFocus();
                            editSMSPin.setError("Enter SMSPin");
                            return;
                        } else if (!ResponseString.getSmspwd().equals(editSMSPin.getText().toString())) {
                            editSMSPin.requestFocus();
                            editSMSPin.setError("SMSPin is wrong");
                            return;
                        }
                    }

                    if (!basePage.CheckInternetConnection(getActivity())) {
                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                    } else {
                        // The progress indicator is shown before the request is queued; every
                        // branch of both callbacks below calls dismissProgress.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        } else {
                            ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        }

                        // user text is escaped so it cannot break the request XML
                        String ss = "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>"+ ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ ResponseString.getSmspwd()+"</SMSPWD>"+
                                "<CTYPE>"+cType_position+"</CTYPE><CDTL>"+ TextUtils.htmlEncode(editComplaintDetails.getText().toString().trim())+"</CDTL></MRREQ>";

                        // soapRequestdata wraps the MRREQ XML with the ComplaintRegister method
                        // name and the service credentials read from SessionManager, each
                        // defaulting to "" if not stored.
                        String envelope = basePage.soapRequestdata(ss
                                ,"ComplaintRegister", new SessionManager(
                                        getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                                new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));

                        // The body is the envelope's bytes in the platform default charset. The
                        // tag lets the networking library refer to this request by name.
                        AndroidNetworking.post("https://www.recharge-host.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("ComplaintRegister")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        if (!response.isEmpty()) {
                                            try {
                                                // The reply is expected to carry a JSON object
                                                // inside the SOAP XML; this keeps the text from the
                                                // first "{" to the last "}". For example,
                                                // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                                // "{"MRRESP":{"STCODE":0}}". With no braces,
                                                // substring(-1, 0) throws and the catch below
                                                // handles it.
                                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                JSONObject jsonObjectMain = new JSONObject(response);
                                                JSONObject j = jsonObjectMain.getJSONObject("MRRESP");
                                                // STCODE 0 means the complaint was registered; any
                                                // other code shows STMSG as an error.
                                                int status = j.getInt("STCODE");
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                }else{
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                }

                                                if (status == 0) {
                                                    basePage.showSuccessDialog(getActivity(), j.getString("STMSG"));
                                                    // The type field is emptied, so the first validation
                                                    // check blocks another submit until a type is picked
                                                    // again.
                                                    editComplaintType.setText("");
                                                    editComplaintDetails.setText("");
                                                    editSMSPin.setText("");
                                                    editComplaintDetails.requestFocus();
                                                } else {
                                                    basePage.showErrorDialog(getActivity(), j.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                }else{
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                }
                                                // A parse failure does not prove the complaint
                                                // failed, so the message warns the user against
                                                // submitting a duplicate.
                                                basePage.showErrorDialog(getActivity(), "Unable to confirm complaint status, please check before submitting again");
                                            }
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                            basePage.showErrorDialog(getActivity(), "Unable to confirm complaint status, please check before submitting again");
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A nonzero error code is logged together with the
                                        // response body; otherwise only the error detail is
                                        // available to log.
                                        if (anError.getErrorCode() != 0) {
                                            BasePage.WriteLog("MobileFragment", anError.getErrorCode() + "-" + anError.getErrorBody()+"-" + anError.getErrorDetail());
                                        }  else {
                                            BasePage.WriteLog("MobileFragment", anError.getErrorDetail());
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                        basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            } catch (Exception e) {
               // Exceptions thrown during validation or request building are only printed, so the
               // user sees no message for them.
               e.printStackTrace();
            }
        }
    }
}
