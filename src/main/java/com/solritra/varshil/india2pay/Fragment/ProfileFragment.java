/*
 * Lets the user view and edit a profile form. onCreateView inflates the form, prefills its fields
 * from ResponseString, sets fonts, attaches the submit listener and requests the state list. That
 * list fills the spinner and preselects the state whose ID matches ResponseString. Submitting
 * validates three required fields, then SubmitProfileServer posts the edited values with the
 * selected state's ID as a SOAP-wrapped XML request. Both requests follow one pattern:
 * connectivity check, progress indicator, asynchronous post, JSON cut out of the reply text, and
 * progress dismissed in each callback branch.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.StateData;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.SPStateAdapter;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private View rootView;
    private Button edit_btn;
    private EditText editfirm, editfname, editlname, editfirmaddress, editAadharno, editPanno, editPincode;
    private Spinner spinnerState;
    private SPStateAdapter stateAdapter;
    /**
     * Holds the states in server order; the spinner position indexes this list directly, so a
     * selected position maps to its StateID through it.
     */
    private ArrayList<StateData> stateArray;
    /**
     * Working copies of the form: loaded from ResponseString by intialize, overwritten from the
     * fields on every submit, then read by the submit callback when saving.
     */
    private String edit_firm, edit_fname, edit_lname, edit_firmadres, edit_aadharno, edit_panno, edit_pincode;
    /**
     * custom_light is loaded from the Roboto-Bold asset and set on the text fields; custom_regular
     * goes on the button.
     */
    private Typeface custom_regular, custom_light;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // intialize binds the views that typeface then styles and that the submit listener uses,
        // so it must run first.
        intialize();
        typeface();
        // Must exist before GetStateFromServer, whose callback appends to it; recreating it here
        // keeps a rebuilt view from listing states twice.
        stateArray = new ArrayList<>();
        edit_btn.setOnClickListener(new SubmitProfile());
        GetStateFromServer();
        return rootView;
    }

    /**
     * Binds every view and prefills the text fields from ResponseString; the spinner's selection
     * waits for the state list request.
     */
    private void intialize() {
        editfirm = (EditText) rootView.findViewById(R.id.firm_name);
        editfname = (EditText) rootView.findViewById(R.id.first_name);
        editlname = (EditText) rootView.findViewById(R.id.last_name);
        editfirmaddress = (EditText) rootView.findViewById(R.id.firm_address);
        editPanno = (EditText) rootView.findViewById(R.id.panno);
        editAadharno = (EditText) rootView.findViewById(R.id.aadharno);
        editPincode = (EditText) rootView.findViewById(R.id.pincode);

        edit_btn = (Button) rootView.findViewById(R.id.edit_btn);

        spinnerState = (Spinner) rootView.findViewById(R.id.state);

        edit_firm = ResponseString.getFirm();
        edit_fname = ResponseString.getFirstName();
        edit_lname = ResponseString.getLastName();
        edit_firmadres = ResponseString.getFirmAddress();
        edit_aadharno = ResponseString.getAadharNo();
        edit_panno = ResponseString.getPanCardNo();
        edit_pincode = ResponseString.getPincode();


        editfirm.setText(edit_firm);
        editfname.setText(edit_fname);
        editlname.setText(edit_lname);
        editfirmaddress.setText(edit_firmadres);
        editAadharno.setText(edit_aadharno);
        editPanno.setText(edit_panno);
        editPincode.setText(edit_pincode);
    }

    /**
     * Called after intialize, since it styles the views bound there; both fonts are read from the
     * activity's assets on every view creation.
     */
    public void typeface() {
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        editfirm.setTypeface(custom_light);
        editfname.setTypeface(custom_light);
        editlname.setTypeface(custom_light);
        editfirmaddress.setTypeface(custom_light);
        editPanno.setTypeface(custom_light);
        editAadharno.setTypeface(custom_light);
        editPincode.setTypeface(custom_light);
        edit_btn.setTypeface(custom_regular);
    }

    /**
     * Reads every field into the working copies before validating, so the values sent and later
     * saved are exactly what was on screen at the click.
     */
    private class SubmitProfile implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                BasePage basePage = new BasePage();
                edit_firm = editfirm.getText().toString();
                edit_fname = editfname.getText().toString();
                edit_lname = editlname.getText().toString();
                edit_firmadres = editfirmaddress.getText().toString();
                edit_aadharno = editAadharno.getText().toString();
                edit_panno = editPanno.getText().toString();
                edit_pincode = editPincode.getText().toString();

                // Only first name, last name and firm address are required, checked in that order;
                // the first empty one gets an error and focus, and nothing is sent. Length is
                // tested before trimming, so a field of spaces passes and is sent trimmed to
                // empty.
                if (edit_fname.length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter First Name");
                    editfname.requestFocus();
                } else if (edit_lname.length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter Last Name");
                    editlname.requestFocus();
                } else if (edit_firmadres.length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter Firm Address");
                    editfirmaddress.requestFocus();
                } else {
                    SubmitProfileServer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the validated form; exceptions before the request is queued are printed and nothing is
     * sent.
     */
    private void SubmitProfileServer() {
        int stateID;
        BasePage basePage = new BasePage();

        try {
            // The state is looked up first. If the state list has not arrived or failed, the
            // spinner has no adapter, its selected position is -1 and get throws, so the outer
            // catch ends the submit. stateID is assigned once, which lets the callback capture it.
            stateID = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }


            // Objects.requireNonNull exists only from API 19; older devices use the plain cast.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }
            //getting soap request data
            String soapreqdata = basePage.soapRequestdata("<MRREQ><REQTYPE>EMP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FIRM>" + xmlText(edit_firm.trim()) + "</FIRM><FNAME>" + xmlText(edit_fname.trim()) + "</FNAME><LNAME>" + xmlText(edit_lname.trim()) + "</LNAME><ADD>" + xmlText(edit_firmadres.trim()) + "</ADD><CITY></CITY><PANNO>" + xmlText(edit_panno) + "</PANNO><AADHARNO>" + xmlText(edit_aadharno) + "</AADHARNO><STID>" + stateID + "</STID><PC>" + xmlText(edit_pincode) + "</PC></MRREQ>", "EditMyProfile", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            // The body built just above trims and escapes the firm, name and address fields
            // through xmlText, escapes PAN, Aadhaar and pincode untrimmed, and sends an empty CITY
            // element.
            AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreqdata.getBytes())
                    .setTag("EditMyProfile")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // An empty reply carries no status, so nothing is saved and only the progress
                    // is dismissed.
                    if (response.isEmpty()) {
                        ((MainActivity) getActivity()).dismissProgress();
                        return;
                    } else {
                        try {
                            // Keeps the JSON between the first '{' and the last '}' of the SOAP
                            // reply; with no '{' substring gets -1 and throws into the catch
                            // below.
                            String mrrsp = response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(mrrsp);

                            JSONObject jObject = jObj.getJSONObject("MRRESP");
                            int stcode = jObject.getInt("STCODE");
                            // Only on success are the submitted values copied into ResponseString,
                            // so the next created view prefills with them. The copies keep their
                            // untrimmed form.
                            if (stcode == 0) {

                                basePage.showSuccessDialog(getActivity(), jObject.getString("STMSG"));
                                ResponseString.setFirm(edit_firm);
                                ResponseString.setFirstName(edit_fname);
                                ResponseString.setLastName(edit_lname);
                                ResponseString.setFirmAddress(edit_firmadres);
                                ResponseString.setAadharNo(edit_aadharno);
                                ResponseString.setPanCardNo(edit_panno);
                                // stateID was captured when the request was built, so changing the
                                // spinner while waiting does not change what is saved.
                                ResponseString.setStateID(stateID);
                                ResponseString.setPincode(edit_pincode);
                            } else {
                                basePage.showErrorDialog(getActivity(), jObject.getString("STMSG"));
                            }
                            // Progress is dismissed after either outcome dialog has been raised.
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                               ((MainActivity) getActivity()).dismissProgress();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, such as a missing MRRESP or STCODE, shows a fixed
                            // message instead of the server text.
                            basePage.showErrorDialog(getActivity(), "Error Occured - State");
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                               ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    }

                }

                @Override
                public void onError(ANError anError) {
                    // A non-zero error code is logged with the body and detail, a zero code with
                    // the detail alone; nothing is saved to ResponseString.
                    if (anError.getErrorCode() != 0) {
                        BasePage.WriteLog("ProfileFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        BasePage.WriteLog("ProfileFragment", anError.getErrorDetail());
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                    } else {
                       ((MainActivity) getActivity()).dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Escapes user text for the XML body, so "A & B" becomes "A &amp; B". A null value becomes an
     * empty element instead of the text "null".
     */
    private static String xmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Fills the state spinner once per view creation; the list it appends to is recreated just
     * before it in onCreateView.
     */
    private void GetStateFromServer() {
        BasePage basePage = new BasePage();
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }


            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
               ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }
            //getting soap request data
            String soapreqdata = basePage.soapRequestdata("<MRREQ><REQTYPE>GSTL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>", "GetStateList", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreqdata.getBytes())
                    .setTag("GetStateList")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // No states are added, so the spinner gets no adapter and a later submit stops
                    // at the state lookup.
                    if (response.isEmpty()) {
                        ((MainActivity) getActivity()).dismissProgress();
                        return;
                    } else {
                        try {
                            String mrrsp = response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(mrrsp);
                            JSONObject jObject = jObj.getJSONObject("MRRESP");
                            int stcode = jObject.getInt("STCODE");
                            if (stcode == 0) {
                                Object check = jObject.get("STMSG");
                                // STMSG may be an array of states or a single state object, and
                                // each entry supplies STID and STNM. A value of any other type
                                // leaves the list empty, yet the adapter is still attached.
                                if (check instanceof JSONArray) {

                                    JSONArray nfcArrayNew = jObject.getJSONArray("STMSG");
                                    for (int i = 0; i < nfcArrayNew.length(); i++) {
                                        JSONObject e = nfcArrayNew.getJSONObject(i);
                                        StateData stateData = new StateData();
                                        stateData.setStateID(e.getInt("STID"));
                                        stateData.setStateName(e.getString("STNM"));
                                        stateArray.add(stateData);
                                    }
                                } else if (check instanceof JSONObject) {

                                    JSONObject nfcArrayNew = jObject.getJSONObject("STMSG");
                                    StateData stateData = new StateData();
                                    stateData.setStateID(nfcArrayNew.getInt("STID"));
                                    stateData.setStateName(nfcArrayNew.getString("STNM"));
                                    stateArray.add(stateData);
                                }

                                // The adapter wraps stateArray after all entries are in, so
                                // spinner positions match list indexes.
                                stateAdapter = new SPStateAdapter(getContext(), R.layout.listview_raw, stateArray);
                                stateAdapter.notifyDataSetChanged();
                                spinnerState.setAdapter(stateAdapter);

                                // Finds the first state whose ID equals the saved ResponseString
                                // state ID, breaking right after the match. With IDs [5, 9, 12]
                                // and saved ID 9, pos becomes 1. With no match pos stays 0, so the
                                // first state appears selected and a submit would save it.
                                boolean selected = false;
                                int pos = 0;
                                for (int i = 0; i < stateArray.size(); i++) {
                                    if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                                        pos = i;
                                        selected = true;
                                    }
                                    if (selected) {
                                        break;
                                    }
                                }

                                spinnerState.setSelection(pos);
                            } else {
                                // A non-zero status shows STMSG as the error text, and the spinner
                                // is left without an adapter.
                                basePage.showErrorDialog(getActivity(), jObject.getString("STMSG"));
                            }
                            // When the activity is both finishing and destroyed, the callback
                            // returns without dismissing progress or, in the catch, showing a
                            // dialog.
                            if (requireActivity().isFinishing() && requireActivity().isDestroyed()) {
                                return;
                            }
                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (requireActivity().isFinishing() && requireActivity().isDestroyed()) {
                                return;
                            }
                            // Parse failures, such as a state without STID or STNM, show a fixed
                            // message; states read before the failure stay in the list, but no
                            // adapter is attached.
                            basePage.showErrorDialog(getActivity(), "Error Occurred - State");
                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();

                        }
                    }

                }

                @Override
                public void onError(ANError anError) {
                    // Logged the same way as the profile request's errors; the spinner stays
                    // without an adapter.
                    if (anError.getErrorCode() != 0) {
                        BasePage.WriteLog("ProfileFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        BasePage.WriteLog("ProfileFragment", anError.getErrorDetail());
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                    } else {
                       ((MainActivity) getActivity()).dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            // Only failures before the request is queued reach here, and they are just printed.
            e.printStackTrace();
        }
    }
}
