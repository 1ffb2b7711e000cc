/*
 * Lets the user replace their SMS pin: the form is checked on the device, the new pin is sent in a
 * SOAP request, and on success the stored pin is replaced in memory and in session storage.
 * onCreateView inflates the layout, binds views and fonts, creates BasePage and attaches
 * SubmitSMSPin; initialize must run before typeface. SubmitSMSPin stops at the first failed check,
 * then builds escaped request XML, posts it, and reads the JSON embedded in the reply to choose a
 * dialog. ResponseString holds the mobile number and current pin; validation and the request read
 * them, and a successful reply rewrites the pin.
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

public class ChangeSMSPinFragment extends Fragment {
    private LinearLayout lay;
    private EditText oldSMSPin,newSMSPin;
    private Button btnSubmit;
    private BasePage basePage;
    private Typeface custom_regular, custom_light;
    public ChangeSMSPinFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // lay must be assigned before initialize, which finds every view inside it. Passing false
        // leaves attaching to the fragment manager.
        lay = (LinearLayout)inflater.inflate(R.layout.fragment_change_smspin, container, false);
        initialize();
        typeface();
        basePage = new BasePage();
        btnSubmit.setOnClickListener(new SubmitSMSPin());
        return lay;
    }
    private void initialize()
    {
        oldSMSPin = (EditText)lay.findViewById(R.id.old_smspin);
        newSMSPin = (EditText)lay.findViewById(R.id.new_smspin);
        btnSubmit = (Button) lay.findViewById(R.id.btn_submit);
        // The fonts are loaded through the activity's assets, so this needs an attached fragment.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    /**
     * Escapes the five XML special characters so typed text cannot break the request element
     * structure, e.g. "1<2" becomes "1&lt;2". Null comes back as null, which concatenation writes
     * as "null".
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
     * Must run after initialize has filled these fields.
     */
    private void typeface()
    {
        oldSMSPin.setTypeface(custom_light);
        newSMSPin.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
    }
    /**
     * Checks run in order and return on the first failure, so no request is sent until all pass.
     */
    private class SubmitSMSPin implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try
            {
                if(oldSMSPin.getText().toString().isEmpty())
                {
                    basePage.showErrorDialog(getActivity(),"Enter Old SMSPin");
                    oldSMSPin.requestFocus();
                    return;
                }
                // Only the new pin is trimmed before the empty test, so a new pin made only of
                // spaces counts as empty. For example, "   " shows Enter New SMSPin.
                if(newSMSPin.getText().toString().trim().isEmpty())
                {
                    basePage.showErrorDialog(getActivity(),"Enter New SMSPin");
                    newSMSPin.requestFocus();
                    return;
                }

                // This runs before the stored-pin comparison, so reusing the old pin is reported
                // even if the typed old pin is wrong.
                if((newSMSPin.getText().toString()).equals(oldSMSPin.getText().toString()))
                {
                    basePage.showErrorDialog(getActivity(),"New SMSPin must not same as Old SMSPin");
                    newSMSPin.requestFocus();
                    return;
                }
                // The typed old pin must equal the pin held in ResponseString exactly, with no
                // trimming.
                if(!(oldSMSPin.getText().toString()).equals(ResponseString.getSmspwd()))
                {
                    basePage.showErrorDialog(getActivity(),"Enter Correct SMSPin");
                    oldSMSPin.requestFocus();
                    return;
                }

                // Connectivity is checked last, so validation messages come first even when
                // offline.
                if(!basePage.CheckInternetConnection(getActivity()))
                {
                    basePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }

                // Objects.requireNonNull exists only from API 19, hence the split. The host is
                // cast to MainActivity in both branches.
                if (Build.VERSION.SDK_INT >= 19) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                // SMSPWD carries the stored pin, which the check above made equal to the typed old
                // pin. NEWPWD is the trimmed new pin, escaped.
                String sXMLString="<MRREQ><REQTYPE>CHPAS</REQTYPE><MOBILENO>"+xmlEscape(ResponseString.getMobno())+"</MOBILENO><SMSPWD>"+xmlEscape(ResponseString.getSmspwd())+"</SMSPWD><NEWPWD>"+xmlEscape(newSMSPin.getText().toString().trim())+"</NEWPWD></MRREQ>";
                // Credentials come from SessionManager with "" as the default. The operation name
                // passed to soapRequestdata is ChangeSMSPin.
                String soapAction = basePage.soapRequestdata(sXMLString,"ChangeSMSPin",new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName",""),new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));

                // The envelope is posted as raw bytes in the platform default charset, tagged
                // ChangeSMSPin.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapAction.getBytes())
                        .setTag("ChangeSMSPin")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON lies between the first '{' and the last '}' of
                                        // the reply. With no brace, substring(-1, 0) throws, and
                                        // the catch shows the common error.
                                        JSONObject Jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject MRows = Jobj.getJSONObject("MRRESP");
                                        int Stcode = MRows.getInt("STCODE");
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                        // An STCODE of 0 means success; any other code shows the
                                        // server's STMSG as an error.
                                        if (Stcode == 0) {
                                            basePage.showSuccessDialog(getActivity(),MRows.getString("STMSG"));
                                            // The new pin is the one the screens check and the requests carry from now on.
                                            ResponseString.setSmspwd(newSMSPin.getText().toString().trim());
                                            // Storage receives the value just set in memory, so
                                            // both copies of the pin match.
                                            new SessionManager(getActivity()).setString(SessionManager.PREFS_SMSPIN, ResponseString.getSmspwd());
                                            // The fields are cleared only after the new pin has
                                            // been read from newSMSPin above; clearing first would
                                            // store an empty pin.
                                            oldSMSPin.setText("");
                                            newSMSPin.setText("");
                                            oldSMSPin.requestFocus();
                                        } else {
                                            basePage.showErrorDialog(getActivity(),MRows.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                        // A parse failure dismisses progress and also shows a
                                        // generic error dialog.
                                        basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                    }

                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // With no error code there is no response body, so only the detail
                                // is logged.
                                if (error.getErrorCode() != 0) {
                                    BasePage.WriteLog("ChangeSMSPinFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("ChangeSMSPinFragment", error.getErrorDetail());
                                }
                                // Progress is closed before the generic error dialog is shown.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                                basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));

                            }
                        });

            } catch (Exception ex) {
                // Exceptions raised while building or sending the request are only printed, with
                // no dialog.
                ex.printStackTrace();
            }
        }
    }
}
