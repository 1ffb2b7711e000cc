/*
 * Validates a change-password form on the device, then sends the change as a SOAP request and
 * reports the server's verdict in a dialog. onCreateView inflates the layout, binds the views and
 * fonts, creates the BasePage helper and attaches SubmitPassword to the submit button. initialize
 * must run before typeface, because typeface reads the fields that initialize assigns. On a tap,
 * SubmitPassword runs its checks in a fixed order and stops at the first failure, focusing the
 * field at fault. Input that passes is wrapped in escaped request XML and posted, and the JSON
 * embedded in the reply chooses between the success and error dialogs.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.graphics.Typeface;
import android.os.Build;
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

public class ChangePasswordFragment extends Fragment {
    private LinearLayout lay;
    private EditText oldPassword,newPassword,confirmPassword,editSMSPin;
    private Button btnSubmit;
    private BasePage basePage;
    private Typeface custom_regular, custom_light;

    /**
     * Characters rejected in both the old and the new password: single quote, double quote and
     * space. The click handler tests each one with String.contains.
     */
    char[] chars = new char[] {'\'', '"', ' ' };

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching (false), because the fragment manager adds the returned view
        // to container itself. lay must be set before initialize, which looks up every view inside
        // it.
        lay = (LinearLayout)inflater.inflate(R.layout.fragment_change_password, container, false);
        initialize();
        typeface();
        // Created after initialize and typeface but before any tap can arrive, since only
        // SubmitPassword uses it.
        basePage = new BasePage();
        btnSubmit.setOnClickListener(new SubmitPassword());
        return lay;
    }
    private void initialize()
    {
        oldPassword = (EditText) lay.findViewById(R.id.old_password);
        newPassword = (EditText) lay.findViewById(R.id.new_password);
        editSMSPin = (EditText) lay.findViewById(R.id.smspin_edttxt);
        confirmPassword = (EditText) lay.findViewById(R.id.confirm_password);
        btnSubmit = (Button) lay.findViewById(R.id.btn_submit);
        // Both fonts are loaded through the activity's assets, so the fragment must be attached
        // when this runs. custom_light holds the Roboto-Bold face and is applied to the input
        // fields.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        // The pin field is shown only when the session flag asks for it, and GONE also removes its
        // layout space. The click handler checks the pin under the same flag.
        if (ResponseString.getRequiredSmsPin()) {
            editSMSPin.setVisibility(View.VISIBLE);
        } else {
            editSMSPin.setVisibility(View.GONE);
        }
    }

    /**
     * Escapes the five XML special characters so typed text cannot break the request element
     * structure, e.g. "a<b&c" becomes "a&lt;b&amp;c". Null comes back as null, which string
     * concatenation then writes as "null".
     */
    private static String xmlEscape(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Must run after initialize; on a null field, setTypeface would throw.
     */
    private void typeface()
    {
        oldPassword.setTypeface(custom_light);
        newPassword.setTypeface(custom_light);
        confirmPassword.setTypeface(custom_light);
        editSMSPin.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
    }
    /**
     * Each check returns early, so one tap shows at most one error and sends no request unless
     * every check passes.
     */
    private class SubmitPassword implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try
            {
                if(oldPassword.getText().toString().isEmpty())
                {
                    basePage.showErrorDialog(getActivity(),"Enter Old Password");
                    oldPassword.requestFocus();
                    return;
                }
                if(newPassword.getText().toString().isEmpty())
                {
                    basePage.showErrorDialog(getActivity(),"Enter New Password");
                    newPassword.requestFocus();
                    return;
                }
                if(confirmPassword.getText().toString().isEmpty())
                {
                    basePage.showErrorDialog(getActivity(),"Enter Confirm Password");
                    confirmPassword.requestFocus();
                    return;
                }
                // This runs before the stored-password check, so reusing the old value is reported
                // even when the typed old value is wrong.
                if((newPassword.getText().toString()).equals(oldPassword.getText().toString()))
                {
                    basePage.showErrorDialog(getActivity(),"New Password must not same as Old Password");
                    newPassword.requestFocus();
                    return;
                }
                // The typed old password is compared untrimmed with the login password held in
                // ResponseString. For example, with "abc1" stored, typing "abc1 " shows this
                // error.
                if(!(oldPassword.getText().toString()).equals(ResponseString.getLoginPassword()))
                {
                    basePage.showErrorDialog(getActivity(),"Enter Correct Old Password");
                    oldPassword.requestFocus();
                    return;
                }
                // On a mismatch, focus goes to newPassword rather than confirmPassword.
                if(!(newPassword.getText().toString()).equals(confirmPassword.getText().toString()))
                {
                    basePage.showErrorDialog(getActivity(),"New and Confirm Password Must Be Same");
                    newPassword.requestFocus();
                    return;
                }
                // This is reached only once the old password already equals the stored one, so
                // this loop rejects a stored password that itself holds a forbidden character.
                for (char c : chars) {
                    if (oldPassword.getText().toString().contains(Character.toString(c))) {
                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.pwd_errormsg));
                        oldPassword.requestFocus();
                        return;
                    }
                }
                for (char c : chars) {
                    if (newPassword.getText().toString().contains(Character.toString(c))) {
                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.pwd_errormsg));
                        newPassword.requestFocus();
                        return;
                    }
                }

                // Errors here use setError on the field instead of a dialog. The typed pin must
                // exactly equal the stored SMS pin.
                if(ResponseString.getRequiredSmsPin()){
                    if(editSMSPin.getText().toString().length() == 0){
                        editSMSPin.requestFocus();
                        editSMSPin.setError("Enter SMSPin");
                        return;
                    }else if(!ResponseString.getSmspwd().equals(editSMSPin.getText().toString())){
                        editSMSPin.requestFocus();
                        editSMSPin.setError("SMSPin is wrong");
                        return;
                    }
                }

                // Connectivity is checked last, so an offline user still sees validation errors
                // first.
                if(!basePage.CheckInternetConnection(getActivity()))
                {
                    basePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }

                // Objects.requireNonNull exists only from API 19, hence the split. Both branches
                // cast the host to MainActivity, so this screen needs that activity.
                if (Build.VERSION.SDK_INT >= 19) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                // SMSPWD comes from the stored pin, not the field. The passwords are trimmed only
                // here; since spaces were rejected above, trimming can strip only other leading or
                // trailing control characters, such as tabs.
                String sXMLString="<MRREQ><REQTYPE>CHPAS</REQTYPE><MOBILENO>"+xmlEscape(ResponseString.getMobno())+"</MOBILENO><SMSPWD>"+xmlEscape(ResponseString.getSmspwd())+"</SMSPWD><OLDPWD>"+xmlEscape(oldPassword.getText().toString().trim())+"</OLDPWD><NEWPWD>"+xmlEscape(newPassword.getText().toString().trim())+"</NEWPWD></MRREQ>";
                // The service credentials are read from SessionManager, with "" as the default
                // when absent. soapRequestdata wraps the request XML together with the operation
                // name ChangePassword.
                String soapAction = basePage.soapRequestdata(sXMLString,"ChangePassword",new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName",""),new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));

                // The envelope goes out as raw bytes in the platform default charset. The tag lets
                // the networking library identify this request.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapAction.getBytes())
                        .setTag("ChangePassword")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body only closes the progress indicator, and no dialog
                                // appears.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON is cut out of the SOAP text from the first '{'
                                        // to the last '}'. If there is no brace, indexOf gives -1,
                                        // so substring(-1, 0) throws and control lands in the
                                        // catch below.
                                        JSONObject Jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject MRows = Jobj.getJSONObject("MRRESP");
                                        int Stcode = MRows.getInt("STCODE");
                                        // Progress is dismissed only after parsing succeeds; when
                                        // parsing throws, the catch block dismisses it instead.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                        // An STCODE of 0 means success. Any other code shows the
                                        // server's STMSG text as an error and leaves the fields as
                                        // typed.
                                        if (Stcode == 0) {
                                            basePage.showSuccessDialog(getActivity(),MRows.getString("STMSG"));
                                            oldPassword.setText("");
                                            newPassword.setText("");
                                            editSMSPin.setText("");
                                            oldPassword.requestFocus();
                                        } else {
                                            basePage.showErrorDialog(getActivity(),MRows.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The reply can arrive after the fragment has detached,
                                        // leaving no activity to dismiss progress on.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }

                                } else if (getActivity() != null) {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // With no error code there is no response body, so only the detail
                                // is logged.
                                if (error.getErrorCode() != 0) {
                                    BasePage.WriteLog("ChangePasswordFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("ChangePasswordFragment", error.getErrorDetail());
                                }
                                if (getActivity() == null) {
                                    return;
                                }
                                if (Build.VERSION.SDK_INT >= 19) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }

                            }
                        });

            } catch (Exception ex) {
                // Exceptions raised while building or sending the request are only printed, and no
                // dialog is shown.
                ex.printStackTrace();
            }
        }
    }
}
