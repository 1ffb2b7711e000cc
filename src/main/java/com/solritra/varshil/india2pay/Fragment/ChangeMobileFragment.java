/*
 * Lets the user replace the registered mobile number. onCreateView inflates the form, initialize
 * binds the three inputs and the button and decides whether the SMS PIN field shows, and typeface
 * styles them. The SubmitMobile listener validates the entries, builds an XML request wrapped by
 * BasePage.soapRequestdata and posts it with AndroidNetworking. The reply handler cuts the JSON
 * out of the response text, reads MRRESP.STCODE and STMSG, and shows a success or error dialog.
 * The host activity must be a MainActivity, because the listener casts it to show and dismiss the
 * progress indicator.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class ChangeMobileFragment extends Fragment {

    private  Typeface custom_regular,custom_light;
    private EditText oldMobile,newMobile,editSMSPin;
    private Button btnSubmit;
    private LinearLayout lay;
    private BasePage basePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        lay = (LinearLayout) inflater.inflate(R.layout.fragment_change_mobileno, container, false);

        // initialize must run before typeface, because typeface sets fonts on the views and faces
        // that initialize assigns; in the other order it would dereference null fields.
        initialize();
        typeface();

        // basePage is created only after initialize and typeface, so neither may use it; the click
        // listener reads it only when a click happens.
        basePage = new BasePage();

        btnSubmit.setOnClickListener(new SubmitMobile());

        return lay;
    }

    private void initialize(){

        oldMobile = (EditText) lay.findViewById(R.id.old_mob_no);
        newMobile = (EditText) lay.findViewById(R.id.new_mob_no);
        editSMSPin  = (EditText)lay.findViewById(R.id.smspin_edttxt);
        btnSubmit = (Button) lay.findViewById(R.id.btn_submit);

        // Both faces are read from the activity's assets, so the fragment must be attached when
        // this runs, which holds inside onCreateView.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Lato-Regular.ttf");
        // custom_light is given the Roboto-Bold face, and typeface applies it to all three inputs.
        custom_light = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Roboto-Bold.ttf");

        // The same getRequiredSmsPin flag is checked again on submit, so the PIN is demanded only
        // when this field is visible.
        if(ResponseString.getRequiredSmsPin())
        {
            editSMSPin.setVisibility(View.VISIBLE);

        }
        else
        {
            editSMSPin.setVisibility(View.GONE);

        }
    }

    private void  typeface(){

        oldMobile.setTypeface(custom_light);
        newMobile.setTypeface(custom_light);
        editSMSPin.setTypeface(custom_light);

        btnSubmit.setTypeface(custom_regular);



    }

    /**
     * Checks run in a fixed order and stop at the first failure, focusing the field concerned: old
     * number empty, new number empty, old length, new length, then the PIN, then connectivity.
     * Only after all of them pass is the progress indicator shown and the request sent.
     */
    private class SubmitMobile implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            String inputXML;

            try{
                if(oldMobile.getText().toString().isEmpty()){
                    basePage.showErrorDialog(getActivity(),"Enter Old Mobile No");
                    oldMobile.requestFocus();
                    return;
                }

                if(newMobile.getText().toString().isEmpty()){
                    basePage.showErrorDialog(getActivity(),"Enter New Mobile No");
                    newMobile.requestFocus();
                    return;
                }
                // Exactly ten characters are required, so an entry of 9 or 11 characters stops
                // here with the 10-digit message.
                if(oldMobile.getText().toString().length()!=10){
                    basePage.showErrorDialog(getActivity(),"Enter 10 Digit Old Mobile No");
                    oldMobile.requestFocus();
                    return;
                }

                if(newMobile.getText().toString().length()!=10){
                    basePage.showErrorDialog(getActivity(),"Enter 10 Digit New Mobile No");
                    newMobile.requestFocus();
                    return;
                }
                // PIN problems use the field's inline setError instead of a dialog. The typed PIN
                // must equal ResponseString.getSmspwd, the same value that is later sent as
                // SMSPWD.
                if (ResponseString.getRequiredSmsPin()) {
                    if (editSMSPin.getText().toString().length() == 0) {

                        editSMSPin.requestFocus();
                        editSMSPin.setError("Enter SMSPin");
                        return;
                    }

                    if(!ResponseString.getSmspwd().equals(editSMSPin.getText().toString())){
                        editSMSPin.requestFocus();
                        editSMSPin.setError("SMSPin is wrong");
                        return;
                    }
                }


                // Connectivity is checked after all local validation, so the network dialog never
                // appears for a form that is still incomplete.
                if (!basePage.CheckInternetConnection(getActivity())) {
                    basePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }

                // Both branches cast the activity to MainActivity. From KitKat on,
                // Objects.requireNonNull throws if the fragment is detached, and that exception
                // reaches only the outer catch, which prints it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                else
                {
                    ((MainActivity)getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));

                }

                // The logged-in mobile number and stored SMS password identify the caller, while
                // OLDMOB and NEWMOB carry the trimmed inputs.
                inputXML = "<MRREQ><REQTYPE>CHMOB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><OLDMOB>" + oldMobile.getText().toString().trim() + "</OLDMOB><NEWMOB>" + newMobile.getText().toString().trim() + "</NEWMOB></MRREQ>";
                // soapRequestdata wraps the XML for the ChangeMobileNo operation, using
                // credentials read from SessionManager that default to empty strings when none are
                // stored.
                String packageData2 = basePage.soapRequestdata(inputXML,"ChangeMobileNo",new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName",""),new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));


                // The post runs asynchronously, so the listener below may run after the user has
                // left this fragment.
                AndroidNetworking.post("https://service.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(packageData2.getBytes())
                        .setTag("ChangeMobileNo")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // The fragment may already be detached when the reply arrives; in
                                // that case nothing is shown.
                                if (getActivity() == null) return;
                                if (!response.isEmpty()) {
                                    try {

                                        // The JSON sits inside a wrapper, so the text from the
                                        // first '{' to the last '}' is cut out. If the reply holds
                                        // no brace, both indexes are -1, substring throws, and the
                                        // catch below shows the common error dialog.
                                        String rechresp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jobj = new JSONObject(rechresp);
                                        JSONObject js = jobj.getJSONObject("MRRESP");
                                        int statuscode = js.getInt("STCODE");
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        }
                                        else
                                        {
                                            ((MainActivity)getActivity()).dismissProgress();
                                        }
                                        // STCODE 0 means success: the form is cleared and focus
                                        // returns to the old number. Any other code shows the
                                        // server's STMSG as an error.
                                        if (statuscode == 0) {

                                            basePage.showSuccessDialog(getActivity(),js.getString("STMSG"));
                                            oldMobile.setText("");
                                            newMobile.setText("");

                                            editSMSPin.setText("");
                                            oldMobile.requestFocus();


                                        } else {
                                            basePage.showErrorDialog(getActivity(), js.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        }
                                        else
                                        {
                                            ((MainActivity)getActivity()).dismissProgress();
                                        }




                                    }

                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                    basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // An error code of 0 means no HTTP response arrived, so only the
                                // detail is logged. Otherwise the code, body and detail are joined
                                // with hyphens.
                                if (anError.getErrorCode() != 0) {

                                    BasePage.WriteLog("ChangeMobileFragment",anError.getErrorCode()+"-"+anError.getErrorBody()+"-"+anError.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("ChangeMobileFragment",anError.getErrorDetail());
                                }

                                // Logging happens even when the fragment is detached; only the
                                // progress dismissal needs the activity.
                                if (getActivity() == null) return;

                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                }
                                else
                                {
                                    ((MainActivity)getActivity()).dismissProgress();
                                }

                            }
                        });


            }catch (Exception ex){
                // Exceptions thrown while validating or building the request are only printed, and
                // the user gets no dialog.
                ex.printStackTrace();
            }

        }


    }
}
