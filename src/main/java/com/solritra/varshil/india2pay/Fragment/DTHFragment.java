/*
 * Lets the user recharge a DTH account by picking an operator from a list loaded from the local
 * operator table, entering a customer id and amount, and, when the session requires it, an SMS PIN
 * that must match the session password. The browse-plans action posts a GetDTHInfo_Dynamic SOAP
 * request and fills the amount from the reply. The recharge action shows a confirmation dialog
 * whose yes action posts a DTHRecharge request. Both calls show the host MainActivity's progress
 * indicator first, then read MRRESP.STCODE and STMSG from a JSON object embedded in the SOAP
 * reply. The operator_list field is shared by the picker, the service id lookup and the operator
 * code lookup, so it must be loaded before either request is built.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.OperatorListGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.ArrayAdapterOperator;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class DTHFragment extends Fragment {
    /**
     * Service type id passed to OperatorList, which matches it against the ServiceType column; it
     * is used both in initialize and when the picker reloads an empty list.
     */
    public static int DTH_SERVICETYPEID = 2;
    /**
     * Root view inflated in onCreateView; every findViewById and Snackbar in this class goes
     * through it, so it must be set before initialize runs.
     */
    RelativeLayout lay;

    Typeface custom_light, custom_regular;

    EditText customerid_edttxt, dth_operator_edt_txt, dth_amount_edttxt, smspin_edttxt;
    Button dth_recharge_btn;
    TextView browseplans;

    ListView operator_lv;

    /**
     * Helper that supplies connectivity checks, result dialogs, SOAP envelope building and the
     * operator code lookup; a new one is created each time the view is created.
     */
    BasePage basePage;

    /**
     * Operators for DTH_SERVICETYPEID, loaded in initialize and replaced by operator_dialog when
     * empty; OperatorList returns null if loading throws, so the field can hold null.
     */
    private ArrayList<OperatorListGeSe> operator_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        lay = (RelativeLayout) inflater.inflate(R.layout.fragment_dth, container, false);


        // Fonts are read from the activity's assets on every view creation; getActivity() is
        // non-null here because onCreateView runs while the fragment is attached.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        basePage = new BasePage();

        // initialize must run before typeface and the listener setup, since it binds the views
        // they use.
        initialize();
        typeface();
        dth_operator_edt_txt.setOnClickListener(new OperatorDialog());

        browseplans.setOnClickListener(new BrowsePlanClickListener());
        dth_recharge_btn.setOnClickListener(new RechargeSubmit());

        return lay;
    }

    private void initialize() {
        customerid_edttxt = (EditText) lay.findViewById(R.id.customerid_edttxt);
        dth_operator_edt_txt = (EditText) lay.findViewById(R.id.dth_operator_edt_txt);
        dth_recharge_btn = (Button) lay.findViewById(R.id.dth_recharge_btn);
        dth_amount_edttxt = (EditText) lay.findViewById(R.id.dth_amount_edttxt);
        browseplans = lay.findViewById(R.id.img_browse_plans);

        smspin_edttxt = lay.findViewById(R.id.mobile_smspin_edttxt);

        // Loading here lets browseROffer and the recharge flow resolve ids even if the picker is
        // never opened; an empty result also shows the 'Operator Not Found' dialog.
        operator_list = OperatorList(getActivity(), DTH_SERVICETYPEID);
        /*Used For SMSPassword*/
        if (ResponseString.getRequiredSmsPin()) {
            // The PIN field is visible only when the session requires an SMS PIN; RechargeSubmit
            // reads the same flag before validating it.
            smspin_edttxt.setVisibility(View.VISIBLE);
        } else {
            smspin_edttxt.setVisibility(View.GONE);
        }
    }

    /**
     * custom_light goes to the input fields and the PIN field, custom_regular to the button and
     * the browse-plans text.
     */
    private void typeface() {
        customerid_edttxt.setTypeface(custom_light);
        dth_operator_edt_txt.setTypeface(custom_light);
        dth_recharge_btn.setTypeface(custom_regular);
        dth_amount_edttxt.setTypeface(custom_light);
        smspin_edttxt.setTypeface(custom_light);
        browseplans.setTypeface(custom_regular);
    }

    /**
     * Checks the operator first, then the customer id, so only the first missing field is
     * reported.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (dth_operator_edt_txt.getText().toString().length() == 0) {
                Snackbar.make(lay, "Select Operator", Snackbar.LENGTH_SHORT).show();
            } else if (customerid_edttxt.getText().toString().length() == 0) {
                Snackbar.make(lay, "Enter valid customer id", Snackbar.LENGTH_SHORT).show();
                customerid_edttxt.requestFocus();
            } else {
                // When offline this branch shows nothing; browseROffer repeats the check and would
                // show the no-internet dialog.
                if (basePage.CheckInternetConnection(getActivity())) {
                    browseROffer();
                }
            }
        }

    }

    /**
     * Finds the chosen operator's service id, builds a GDID request wrapped by soapRequestdata,
     * and posts it. On STCODE 0 the reply's AMT fills the amount field and fields F1 to F6 are
     * shown one per line in a success dialog. An exception while the request is being built is
     * only printed.
     */
    private void browseROffer() {
        String serviceid = "";
        try {

            // The scan has no break, so if two operators share a name the last match's id wins;
            // with no match serviceid stays empty and is sent as an empty SERID.
            for (int i = 0; i < operator_list.size(); i++) {
                if (operator_list.get(i).getServiceName().equals(dth_operator_edt_txt.getText().toString().trim())) {
                    serviceid = operator_list.get(i).getServiceId();
                }
            }

            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            // Objects.requireNonNull needs API 19, hence the split; both branches cast to
            // MainActivity, so this fragment must be hosted by a MainActivity.
            if (Build.VERSION.SDK_INT >= 19) {
                Objects.requireNonNull((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // The customer id is HTML-encoded so characters such as < or & cannot break the XML;
            // the mobile number and SMS password come from the session and are trimmed but not
            // encoded.
            String myData1 = "<MRREQ>" +
                    "<REQTYPE>GDID</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SERID>" + serviceid + "</SERID>" +
                    "<MOBILE>" + TextUtils.htmlEncode(customerid_edttxt.getText().toString()) + "</MOBILE>" +
                    "</MRREQ>";

            // soapRequestdata wraps the inner XML in a SOAP envelope for the named method; the
            // credentials come from SessionManager with empty defaults.
            String myData = basePage.soapRequestdata(myData1, "GetDTHInfo_Dynamic",
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            // The body is the envelope's bytes in the platform default charset; the tag names the
            // request inside the networking library.
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(myData.getBytes())
                    .setTag("GetDTHInfo_Dynamic")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has been detached, and every
                            // later step needs the activity, so it returns at once.
                            if (getActivity() == null) {
                                return;
                            }
                            if (!response.isEmpty()) {
                                try {
                                    String replaceStr = response;
                                    // Keeps the text from the first { to the last } inclusive,
                                    // which pulls the JSON object out of the SOAP wrapper; for
                                    // example '<r>{"MRRESP":{...}}</r>' yields '{"MRRESP":{...}}'.
                                    // A reply with no braces makes substring throw, which ends in
                                    // the catch and the common error dialog.
                                    String JSON = replaceStr.substring(replaceStr.indexOf("{"), replaceStr.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(JSON);
                                    JSONObject msg = jsonObject.getJSONObject("MRRESP");

                                    int stcode = msg.getInt("STCODE");
                                    // STMSG is read as a string here; on success it is read again
                                    // as an object.
                                    String stmsg = msg.getString("STMSG");

                                    if (stcode == 0) {
                                        JSONObject obj = msg.getJSONObject("STMSG");
                                        dth_amount_edttxt.setText(obj.getString("AMT"));

                                        // getString throws on a missing key, so if any of F1 to F6
                                        // is absent control goes to the catch and the common error
                                        // is shown instead of a partial message.
                                        String msz = obj.getString("F1") + "\n" + obj.getString("F2") + "\n" + obj.getString("F3") + "\n"
                                                + obj.getString("F4") + "\n" + obj.getString("F5") + "\n" + obj.getString("F6");

                                        basePage.showSuccessDialog(getActivity(), msz);
                                    } else if (stcode != 0) {
                                        basePage.showErrorDialog(getActivity(), stmsg);
                                    }
                                    // Progress is dismissed only after the result dialog has been
                                    // shown, on both outcomes.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                    e.printStackTrace();
                                    // Covers any parse failure, missing key or wrong value type in
                                    // the reply.
                                    basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                }
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                                basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            // A non-zero code means the server answered with an HTTP status, so
                            // its code and body are logged; otherwise only the detail is logged.
                            if (error.getErrorCode() != 0) {
                                Log.d("DTHFragment", "onError errorCode : " + error.getErrorCode());
                                Log.d("DTHFragment", "onError errorBody : " + error.getErrorBody());
                                Log.d("DTHFragment", "onError errorDetail : " + error.getErrorDetail());
                            } else Log.d("DTHFragment", "onError errorDetail : " + error.getErrorDetail());

                            if (Build.VERSION.SDK_INT >= 19) {
                                Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }

                            // Network errors always end with the same generic message; the details
                            // go only to the log.
                            basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                        }

                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Requires all three fields, a customer id of at least 5 characters and, when the flag is set,
     * a PIN equal to the session SMS password, and only then asks for confirmation. Example: the
     * id '1234' with operator and amount filled shows 'Enter Valid Customer Id'.
     */
    class RechargeSubmit implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (dth_operator_edt_txt.getText().toString().length() == 0 || customerid_edttxt.getText().toString().length() == 0
                    || dth_amount_edttxt.getText().toString().length() == 0) {
                Snackbar.make(lay, "Enter All Fields", Snackbar.LENGTH_LONG).show();
            } else if (customerid_edttxt.getText().toString().length() < 5) {
                Snackbar.make(lay, "Enter Valid Customer Id", Snackbar.LENGTH_LONG).show();
            } else {
                /*Used For SMSPassword*/
                if (ResponseString.getRequiredSmsPin()) {
                    // Returning here stops the flow before any dialog; the error is shown on the
                    // field itself.
                    if (smspin_edttxt.getText().toString().length() == 0) {
                        smspin_edttxt.requestFocus();
                        smspin_edttxt.setError("Enter SMSPin");
                        return;
                    } else {
                        // The comparison is exact and case-sensitive with no trimming, so a PIN
                        // typed with a trailing space fails.
                        if (!ResponseString.getSmspwd().equals(smspin_edttxt.getText().toString())) {
                            smspin_edttxt.requestFocus();
                            smspin_edttxt.setError("SMSPin is wrong");
                            return;
                        }
                    }
                }

                // Summary text for the confirmation dialog; the customer id appears under the
                // 'Mobile No' label.
                String msg = "Operator : " + dth_operator_edt_txt.getText().toString() + "\nMobile No : " + customerid_edttxt.getText().toString() + "\nAmount : " + dth_amount_edttxt.getText().toString() + "";
                // Runs only when the user confirms; it checks connectivity again because time may
                // pass between validation and confirmation.
                Closure yes = new Closure() {
                    @Override
                    public void exec() {
                        if (!basePage.CheckInternetConnection(getActivity())) {
                            basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 19) {
                            Objects.requireNonNull((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        } else {
                            ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        }
                        // Resolves the SMS operator code from operator_list by the displayed name;
                        // the trim on the lines below needs a non-null result.
                        String opcode = basePage.GetOperatorCode(dth_operator_edt_txt.getText().toString(), operator_list);

                        // STV is always sent as 0; the customer id and amount are HTML-encoded,
                        // and the amount goes out as typed with no numeric check.
                        String myData1 = "<MRREQ>" +
                                "<REQTYPE>DRCH</REQTYPE>" +
                                "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                                "<OPCODE>" + opcode.trim() + "</OPCODE>" +
                                "<CID>" + TextUtils.htmlEncode(customerid_edttxt.getText().toString().trim()) + "</CID>" +
                                "<AMT>" + TextUtils.htmlEncode(dth_amount_edttxt.getText().toString()) + "</AMT>" +
                                "<STV>0</STV>" +
                                "</MRREQ>";

                        String myData = basePage.soapRequestdata(myData1, "DTHRecharge",
                                new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                                new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(myData.getBytes())
                                .setTag("DTHRecharge")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (!response.isEmpty()) {
                                            try {
                                                String replaceStr = response;
                                                String JSON = replaceStr.substring(replaceStr.indexOf("{"), replaceStr.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(JSON);
                                                JSONObject msg = jsonObject.getJSONObject("MRRESP");
                                                int stcode = msg.getInt("STCODE");
                                                // Unlike the plan lookup, progress is dismissed
                                                // before the result dialog is shown.
                                                if (Build.VERSION.SDK_INT >= 19) {
                                                    Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                                } else {
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                }
                                                // On success all four inputs are cleared, including
                                                // the operator, so the next recharge starts empty;
                                                // on failure they stay filled for a retry.
                                                if (stcode == 0) {
                                                    basePage.showSuccessDialog(getActivity(), msg.getString("STMSG"));
                                                    dth_operator_edt_txt.setText("");
                                                    customerid_edttxt.setText("");
                                                    dth_amount_edttxt.setText("");
                                                    smspin_edttxt.setText("");
                                                    customerid_edttxt.requestFocus();
                                                } else {
                                                    basePage.showErrorDialog(getActivity(), msg.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                if (Build.VERSION.SDK_INT >= 19) {
                                                    Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                                } else {
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                }
                                                basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                            }
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                            basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                        }

                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (error.getErrorCode() != 0) {
                                            // Errors are written with BasePage.WriteLog, with
                                            // code, body and detail joined by dashes.
                                            BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody()
                                                    + "-" + error.getErrorDetail());
                                        } else {
                                            BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                                        }

                                        if (Build.VERSION.SDK_INT >= 19) {
                                            Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                        basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                    }

                                });
                    }
                };
                // no button clicklistener
                Closure no = new Closure() {
                    @Override
                    public void exec() {
                    }
                };
                // The no action is empty, so declining runs nothing and leaves the inputs as
                // typed.
                basePage.showConfirmationDialog(getActivity(), msg, yes, no);
            }
        }

    }

    class OperatorDialog implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            operator_dialog(dth_operator_edt_txt);
        }
    }

    /**
     * Builds a title-less picker over operator_list; choosing a row writes that operator's name
     * into et and dismisses the dialog.
     */
    void operator_dialog(final EditText et) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);

        // The transparent window background lets the layout's own background show through.
        if (Build.VERSION.SDK_INT >= 19) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);

        final EditText search_operator = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        // The search box is hidden, so the filter watcher below only runs if the field is made
        // visible.
        search_operator.setVisibility(View.GONE);

        operator_lv = (ListView) dialog_operator.findViewById(R.id.dialog_operator);

        // Reloads only when the list is empty, and the reload replaces the field's reference; the
        // adapter below is built afterwards, so it sees the new list.
        if (operator_list.size() == 0) {
            operator_list.clear();
            operator_list = OperatorList(getActivity(), DTH_SERVICETYPEID);
        }

        final ArrayAdapterOperator adapter = new ArrayAdapterOperator(getActivity(), operator_list);
        operator_lv.setAdapter(adapter);

        operator_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes operator_list directly, the same list the adapter
                // was built from.
                String opname = operator_list.get(position).getServiceName();
                et.setText(opname);
                dialog_operator.dismiss();

            }
        });

        operator_lv.setTextFilterEnabled(true);

        search_operator.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is left to ArrayAdapterOperator's own Filter.
                adapter.getFilter().filter(s);
            }
        });

        dialog_operator.show();

    }

    /**
     * Reads every row of the operator table whose ServiceType equals servicetypeId and maps
     * OperatorID, ServiceName, SMSCode, ServiceID and PLANS_LINK into beans. It returns an empty
     * list after showing an error dialog when no rows match, and null if any exception occurs; the
     * finally block closes the cursor and helper on every path.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context activity, int servicetypeId) {
        OperatorListGeSe operator;
        ArrayList<OperatorListGeSe> arraylist = null;
        DatabaseHelper db = null;
        Cursor rs = null;

        // servicetypeId is an int, so the concatenated query can only hold digits there; for
        // example 2 gives '... Where ServiceType=2'.
        String sqlQry = "Select * From " + DatabaseHelper.sqtable_OperatorList + " Where " + "ServiceType" + "=" + servicetypeId;
        try {
            db = new DatabaseHelper(activity);
            rs = db.getData(sqlQry, DatabaseHelper.sqtable_OperatorList);

            arraylist = new ArrayList<>();
            // moveToFirst followed by do-while visits each row once, which is sound because the
            // count is known to be positive.
            if (rs != null && rs.getCount() > 0) {
                rs.moveToFirst();

                do {
                    // getColumnIndex returns -1 for a missing column, which makes getString throw,
                    // so the whole load returns null.
                    String opid = rs.getString(rs.getColumnIndex("OperatorID"));
                    String opname = rs.getString(rs.getColumnIndex("ServiceName"));
                    String opcode = rs.getString(rs.getColumnIndex("SMSCode"));
                    String sid = rs.getString(rs.getColumnIndex("ServiceID"));
                    String plansLink = rs.getString(rs.getColumnIndex("PLANS_LINK"));

                    operator = new OperatorListGeSe();
                    operator.setServiceName(opname);
                    operator.setSMSCode(opcode);
                    operator.setOprID(opid);
                    operator.setServiceId(sid);
                    operator.setPlansLink(plansLink);

                    arraylist.add(operator);

                } while (rs.moveToNext());
            } else {
                // Uses getContext() rather than the passed context, so this dialog needs the
                // fragment to be attached.
                basePage.showErrorDialog(getContext(), "Operator Not Found,Please try after sometime");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block also runs after the return null in the catch, so the cursor and
            // helper are closed there too.
            if (rs != null) {
                rs.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return arraylist;
    }
}
