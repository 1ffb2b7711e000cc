/*
 * Drives a mobile recharge form that sends either a prepaid recharge or a postpaid bill payment
 * for a typed or picked phone number. The Prepaid/Postpaid radio group sets the shared fields
 * `type` and `operator_list`, and every dialog, lookup and request builder reads those two fields.
 * Operator rows come from a local table filtered by service type, while operator detection, offer
 * lists, circle lists, plan pages and the payment itself go to remote SOAP services. Each remote
 * call builds an `MRREQ` XML string, has BasePage wrap it in a SOAP envelope with the stored
 * credentials, posts it, and parses the JSON found between the first '{' and the last '}' of the
 * reply. A `STCODE` of 0 means success; any other code shows `STMSG` as an error. The activity's
 * progress indicator is shown before a request and dismissed in its callbacks.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ajithvgiri.searchdialog.SearchListAdapter;
import com.norvalia.BasePage;
import com.norvalia.Beans.CircleListGeSe;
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
import com.solritra.varshil.india2pay.adapter.AdapterRofferPlan;
import com.solritra.varshil.india2pay.adapter.ArrayAdapterOperator;
import com.solritra.varshil.india2pay.adapter.MplanCircleAdapter;
import com.solritra.varshil.india2pay.pojo.RofferGeSe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose host activity must be MainActivity, because every request path casts
 * getActivity() to it to show and dismiss progress.
 */
public class MobileFragment extends Fragment {

    /**
     * Service-type value passed to OperatorList to select prepaid operator rows (ServiceType=1).
     */
    public static int PREPAID_SERVICETYPEID=1;
    /**
     * Service-type value passed to OperatorList to select postpaid operator rows (ServiceType=3).
     */
    public static int POSTPAID_SERVICETYPEID=3;
    private RelativeLayout lay;
    private TextView img_browse_plans;
    private ImageView ic_contacts;
    private RadioButton rb_postpaid, rb_prepaid, topup, special;
    private LinearLayout radio_lay;
    private CheckBox chkRem;
    /**
     * Text of the checked Prepaid/Postpaid radio button, compared case-insensitively everywhere;
     * starts as "Prepaid" in onCreateView.
     */
    private String type;
    private RadioGroup recharegtypes, preporadio_type;
    private EditText mobile_prepaid_mobilenum_edttxt, smspin_edttxt, circlelist_edttxt;
    EditText mobile_amount_edttxt;
    EditText  mobile_operator_edt_txt;
    private Button prepaid_recharge_btn, simpleplan_btn;
    private BasePage basePage;
    private DatabaseHelper dbHelper;
    private ListView operator_lv;
    /**
     * Set by RechargeTypeChanged to the service type matching the chosen radio button.
     */
    private int servicetypeid;
    /**
     * serviceID holds the ServiceID column of the chosen operator and is sent as SERID in offer
     * and plan requests; g_clicked_rechargetype is "Topup" or "Special" and appears in the
     * confirmation text.
     */
    private String opname, serviceID, g_clicked_rechargetype;
    private Snackbar snackbar;
    ArrayList<CircleListGeSe> circlearray;
    MplanCircleAdapter MPSAdapter;
    /**
     * Working name used by OperatorCheck: first the detected operator text, then the matched table
     * name if one is found.
     */
    String oprName = "";

    private Typeface custom_regular, custom_light;
    /**
     * Operators for the current `type`, loaded from the local table; replaced whenever the
     * recharge type changes and read by dialogs, checkArray and the operator-code lookup.
     */
    private ArrayList<OperatorListGeSe> operator_list = new ArrayList<>();
    private ArrayList<String> rctypes = new ArrayList<>();
    /**
     * Request code for the contact picker; onActivityResult tests the same value as the literal
     * 102.
     */
    private static final int Contact_requestcode = 102;
    private SessionManager session = null;
    /**
     * OperatorID values compared by checkArray; when the selected prepaid operator's OprID is in
     * this list, the Topup/Special layout is hidden.
     */
    public static String[] restrictedOprId = {"1","4","3","5","6","9","17","18"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in `lay`, because intialize looks up every view through it and
        // snackbars attach to it.
        lay = (RelativeLayout) inflater.inflate(R.layout.fragment_mobile, container, false);
        // Both branches build the same SessionManager; on newer APIs requireNonNull fails at once
        // if the fragment is detached, rather than later inside SessionManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            session = new SessionManager(Objects.requireNonNull(getActivity()));
        } else {
            session = new SessionManager(getActivity());
        }
        // basePage must exist before OperatorList runs at the line below, because an empty query
        // result shows its error dialog through basePage.
        basePage = new BasePage();

        // Fonts are loaded from assets and later applied by typeface(); a missing asset file would
        // throw here and abort view creation.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        // OperatorList replaces this helper with a new one on each call and closes it in its
        // finally block.
        dbHelper = new DatabaseHelper(getActivity());
        // The default type is set before the operator load and before the Prepaid check below, so
        // the form starts in prepaid mode.
        type = "Prepaid";
        // Loads prepaid operators at once so that the auto-detect and the operator dialog have
        // rows to match against before the user picks a type.
        operator_list = OperatorList(getActivity(), PREPAID_SERVICETYPEID);

        // intialize must run before typeface() and before any listener is set, since both
        // dereference the view fields it assigns.
        intialize();
        typeface();
        preporadio_type.setOnCheckedChangeListener(new RechargeTypeChanged());
        img_browse_plans.setOnClickListener(new BrowsePlanClickListener());
        ic_contacts.setOnClickListener(new ContactList());
        mobile_operator_edt_txt.setOnClickListener(new OperatorDialog());
        // Restores the auto-detect checkbox from the persisted "OprCheck" flag: any non-empty
        // stored value means checked.
        if(!session.getString("OprCheck","").equals("")){
            chkRem.setChecked(true);
        }
        else{
            chkRem.setChecked(false);
        }

        // type was set to "Prepaid" a few lines above, so this watcher is always attached; it
        // re-checks type on every change because the user may later switch to postpaid.
        if (type.equalsIgnoreCase("Prepaid")) {
            mobile_prepaid_mobilenum_edttxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Detect the operator once a full number is entered and the option is enabled
                    if (mobile_prepaid_mobilenum_edttxt.getText().toString().length() == 10 && (type.equalsIgnoreCase("Prepaid") && chkRem.isChecked())) {
                        // Persists the flag so the checkbox comes back checked the next time the
                        // view is created.
                        session.setString("OprCheck","OprCheck");
                        // Runs on every text change that leaves exactly 10 digits, so editing a
                        // digit inside a full number (for example replacing the last digit of
                        // 9876543210) sends a new detection request.
                        OperatorCheck(mobile_prepaid_mobilenum_edttxt.getText().toString());

                    } else {
                        // The flag is cleared only when the box is unchecked; typing fewer than 10
                        // digits with the box checked leaves the stored flag unchanged.
                        if ((type.equalsIgnoreCase("Prepaid") && !chkRem.isChecked())) {
                            session.setString("OprCheck","");

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Each tap fetches the circle list again from the service and then opens the selection
        // dialog with the result.
        circlelist_edttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetMplanCircleList();
            }
        });

        prepaid_recharge_btn.setOnClickListener(new RechargeSubmit());
        // The simple-plan request needs both an operator (to find the ServiceID) and a circle, so
        // each missing field is flagged in turn before anything is sent.
        simpleplan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mobile_operator_edt_txt.getText().toString().length() == 0) {
                    mobile_operator_edt_txt.requestFocus();
                    mobile_operator_edt_txt.setError("Select Operator");
                } else if (circlelist_edttxt.getText().toString().length() == 0) {
                    circlelist_edttxt.requestFocus();
                    circlelist_edttxt.setError("Select Circle");
                } else {

                    // The circle text goes into the request as CIRCLE, XML-escaped inside
                    // getSimplePlan.
                    getSimplePlan(circlelist_edttxt.getText().toString());
                }

            }
        });

        return lay;
    }

    /**
     * Binds every view used by this fragment from the inflated layout; any id missing from the
     * layout leaves a null field that fails on first use.
     */
    private void intialize() {
        ic_contacts = (ImageView) lay.findViewById(R.id.ic_contacts);
        prepaid_recharge_btn = (Button) lay.findViewById(R.id.prepaid_recharge_btn);
        rb_prepaid = (RadioButton) lay.findViewById(R.id.rb_prepaid);
        rb_postpaid = (RadioButton) lay.findViewById(R.id.rb_postpaid);
        mobile_prepaid_mobilenum_edttxt = (EditText) lay.findViewById(R.id.mobile_prepaid_mobilenum_edttxt);

        circlelist_edttxt = (EditText) lay.findViewById(R.id.mobile_circle_edt_txt);
        smspin_edttxt = (EditText) lay.findViewById(R.id.mobile_smspin_edttxt);
        mobile_operator_edt_txt = (EditText) lay.findViewById(R.id.mobile_operator_edt_txt);
        mobile_amount_edttxt = (EditText) lay.findViewById(R.id.mobile_amount_edttxt);
        img_browse_plans = (TextView) lay.findViewById(R.id.img_browse_plans);
        chkRem = lay.findViewById(R.id.chkOpr);
        radio_lay = lay.findViewById(R.id.radio_lay);
        recharegtypes = (RadioGroup) lay.findViewById(R.id.mobile_recharge_type);
        preporadio_type = (RadioGroup) lay.findViewById(R.id.preporadio_type);
        simpleplan_btn = (Button) lay.findViewById(R.id.simpleplan);
        topup = (RadioButton) lay.findViewById(R.id.topup_radio);
        special = (RadioButton) lay.findViewById(R.id.special_radio);
        // The SMS PIN field is shown only when the account requires a PIN; RechargeSubmit tests
        // the same flag to decide whether to check it.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_edttxt.setVisibility(View.VISIBLE);
        } else {
            smspin_edttxt.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the regular font to the button and browse link, and the light font to the radio
     * buttons and input fields.
     */
    private void typeface() {
        prepaid_recharge_btn.setTypeface(custom_regular);
        rb_prepaid.setTypeface(custom_light);
        rb_postpaid.setTypeface(custom_light);
        smspin_edttxt.setTypeface(custom_light);
        mobile_prepaid_mobilenum_edttxt.setTypeface(custom_light);
        mobile_operator_edt_txt.setTypeface(custom_light);
        mobile_amount_edttxt.setTypeface(custom_light);
        img_browse_plans.setTypeface(custom_regular);
        topup.setTypeface(custom_light);
        special.setTypeface(custom_light);
    }

    /**
     * Opens a selection dialog listing operator_list; picking a row fills the operator field,
     * stores its ServiceID and sets whether the Topup/Special choice is shown.
     */
    void operator_dialog(final EditText edt) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature is called before setContentView, because Android rejects window
        // feature requests after content is set.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);

        EditText et_operator_search = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        // The search box in the shared layout is hidden, so the list shows every operator and the
        // filter watcher below gets no typed input.
        et_operator_search.setVisibility(View.GONE);
        // An empty list (for example after a failed database read) is reloaded for the current
        // type; any type other than Prepaid or Postpaid shows an error and returns before the
        // dialog is built.
        if (operator_list.size() == 0) {
            operator_list.clear();
            if (type.equalsIgnoreCase("Prepaid")) {
                operator_list = OperatorList(getActivity(), PREPAID_SERVICETYPEID);
            } else if (type.equalsIgnoreCase("Postpaid")) {
                operator_list = OperatorList(getActivity(), POSTPAID_SERVICETYPEID);
            } else {
                basePage.showErrorDialog(getContext(), "Operator Not Found");
                return;
            }
        }
        operator_lv = (ListView) dialog_operator.findViewById(R.id.dialog_operator);

        // The adapter is built from operator_list as it is now; the click handler below reads the
        // same field by position.
        final ArrayAdapterOperator adp = new ArrayAdapterOperator(getActivity(), operator_list);

        operator_lv.setAdapter(adp);
        operator_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                String Str = operator_list.get(pos).getServiceName();
                serviceID = operator_list.get(pos).getServiceId();
                mobile_operator_edt_txt.setText(Str);

                if (type.equalsIgnoreCase("Prepaid")) {
                    // checkArray looks up the operator by name and tests its OprID against
                    // restrictedOprId; a restricted prepaid operator hides the Topup/Special
                    // radios, and an unrestricted one shows them.
                    if (checkArray(restrictedOprId, Str)) {
                        radio_lay.setVisibility(View.GONE);
                    } else {
                        radio_lay.setVisibility(View.VISIBLE);
                    }
                } else if (type.equalsIgnoreCase("Postpaid")) {
                    // Postpaid payments never offer Topup/Special, so the choice is hidden
                    // whatever operator is picked.
                    radio_lay.setVisibility(View.GONE);
                }
                dialog_operator.dismiss();
            }
        });
        // Enables list filtering so the adapter's filter, driven by the search watcher, can narrow
        // the rows.
        operator_lv.setTextFilterEnabled(true);

        et_operator_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                adp.getFilter().filter(s);
            }
        });
        dialog_operator.show();
    }

    /**
     * Returns true only when the first character is a digit from 6 to 9, for example "9876543210"
     * gives true and "5876543210" gives false.
     */
    public boolean checkValid(String coll) {
        boolean valid = false;
        // charAt(0) sits outside the try, so an empty string throws
        // StringIndexOutOfBoundsException to the caller instead of returning false.
        char c = coll.charAt(0);
        try {
            // A non-digit first character makes parseInt throw, and the catch leaves valid as
            // false.
            if (Integer.parseInt("" + c) > 5 && Integer.parseInt("" + c) <= 9) {
                valid = true;
            }
        } catch (Exception ignored) {
        }
        return valid;
    }

    /**
     * Shows a long snackbar explaining that contacts need permission, with a Settings action that
     * opens this app's system details screen where the user can grant it.
     */
    private void snack_bar() {
        snackbar = Snackbar.make(lay, "Until you grant the permission, we can't display the Contacts", Snackbar.LENGTH_LONG)
                .setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" URI names this app, so the details screen opens for it
                        // rather than a generic settings list.
                        i.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(i);
                        snackbar.dismiss();

                    }
                }).setActionTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryApp));
        View snack = snackbar.getView();
        // Reaches into the snackbar's own text view to set a 14sp text size.
        TextView txt = (TextView) snack.findViewById(R.id.snackbar_text);
        txt.setTextSize(14);
        snackbar.show();
    }

    /**
     * A denial for request code 100 (the contacts request from ContactList) or 101 shows the
     * settings snackbar; a grant does nothing, so the user must tap the contacts icon again to
     * open the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            snack_bar();
        }
        if (requestCode == 101 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            snack_bar();
        }
    }

    /**
     * Validates the number and operator, resolves the operator's ServiceID, then requests the
     * prepaid offers for that number and shows them in roofer_dialog.
     */
    private void browseROffer() {
        // Cleared first so that an operator name matching no table row sends an empty SERID rather
        // than a value from an earlier call.
        serviceID = "";
        try {
            // The pattern accepts exactly 10 digits starting with 6 to 9: "9876543210" passes,
            // while "5876543210" and "98765" fail.
            if (mobile_prepaid_mobilenum_edttxt.getText().toString().length() == 0 || !mobile_prepaid_mobilenum_edttxt.getText().toString().matches("^[6-9][0-9]{9}$")) {
                mobile_prepaid_mobilenum_edttxt.requestFocus();
                mobile_prepaid_mobilenum_edttxt.setError("Enter valid mobile number");
            } else if (mobile_operator_edt_txt.getText().toString().length() == 0) {
                mobile_operator_edt_txt.requestFocus();
                mobile_operator_edt_txt.setError("Select Operator");
            } else {
                // Every row is compared against the same mapped name, so when several rows carry
                // that name the last one's ServiceID wins.
                for (int i = 0; i < operator_list.size(); i++) {
                    // Map short operator names to the names stored in the operator table
                    String oprName = "";
                    switch (mobile_operator_edt_txt.getText().toString().trim()) {
                        case "JIO":
                            oprName = "RELIANCE JIO";
                            break;

                        case "AIRTEL":
                        case "DOCOMO":
                            oprName = "AIRTEL/DOCOMO";
                            break;
                        default:
                            oprName = mobile_operator_edt_txt.getText().toString().trim();
                    }
                    if (operator_list.get(i).getServiceName().equals(oprName)) {
                        serviceID = operator_list.get(i).getServiceId();
                    }
                }
                // Offline, an error dialog is shown and no progress indicator is started, so
                // nothing is left to dismiss.
                if (!basePage.CheckInternetConnection(getActivity())) {
                    basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }
                // Progress is shown here, and each response, parse-failure and error path below
                // dismisses it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }

                // GPROD request carrying the account number and SMS password of the logged-in
                // user, the resolved ServiceID and the customer number.
                String xmlreq = "<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + serviceID + "</SERID><MOBILE>" + mobile_prepaid_mobilenum_edttxt.getText().toString() + "</MOBILE></MRREQ>";
                // soapRequestdata wraps the XML for the GetPrepaidROffer_Dynamic method together
                // with the service user name and password stored in SessionManager.
                String requestString = basePage.soapRequestdata(xmlreq, "GetPrepaidROffer_Dynamic", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                // Offers, circles, plans and operator detection go to the other-service endpoint;
                // only the recharge and bill payment go to the main service endpoint.
                AndroidNetworking.post("https://api.rechargedesk.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestString.getBytes())
                        .setTag("GetPrepaidROffer_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty response body falls through with no dialog.
                                if (!response.isEmpty()) {
                                    try {
                                        // Cuts the JSON out of the SOAP text: from the first '{'
                                        // to the last '}', so "<r>{"MRRESP":{...}}</r>" yields
                                        // {"MRRESP":{...}}; a reply with no '{' makes substring
                                        // throw, which the catch turns into the common error
                                        // dialog.
                                        String json_start = response.substring(response.indexOf("{"));
                                        String json_string = json_start.substring(0, json_start.lastIndexOf("}") + 1);
                                        JSONObject response_json = new JSONObject(json_string);
                                        JSONObject mrresp_json = response_json.getJSONObject("MRRESP");

                                        // STCODE 0 means success; for any other code STMSG is a
                                        // plain message shown in an error dialog.
                                        int response_code = mrresp_json.getInt("STCODE");
                                        String response_msg = mrresp_json.getString("STMSG");

                                        if (response_code == 0) {
                                            Object check_json = mrresp_json.get("STMSG");
                                            ArrayList<RofferGeSe> strOffer = new ArrayList<RofferGeSe>();
                                            // STMSG arrives as an array when there are several
                                            // offers and as a single object when there is one, so
                                            // both shapes are turned into the same list; three
                                            // offers give three RofferGeSe items.
                                            if (check_json instanceof JSONArray) {
                                                JSONArray detail_array = mrresp_json.getJSONArray("STMSG");
                                                for (int l = 0; l < detail_array.length(); l++) {
                                                    JSONObject jsonobject_data = detail_array.getJSONObject(l);
                                                    RofferGeSe rofferGeSe = new RofferGeSe();
                                                    rofferGeSe.setAmount(jsonobject_data.getString("RS"));
                                                    rofferGeSe.setDescription(jsonobject_data.getString("DESC"));
                                                    strOffer.add(rofferGeSe);
                                                }
                                            } else {
                                                JSONObject jsonobject_data = mrresp_json.getJSONObject("STMSG");
                                                RofferGeSe rofferGeSe = new RofferGeSe();
                                                rofferGeSe.setAmount(jsonobject_data.getString("RS"));
                                                rofferGeSe.setDescription(jsonobject_data.getString("DESC"));
                                                strOffer.add(rofferGeSe);

                                            }
                                            // The offer dialog is opened before the progress
                                            // indicator is dismissed below.
                                            roofer_dialog(strOffer);

                                        } else {
                                            basePage.showErrorDialog(getActivity(), response_msg);
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }

                                    } catch (Exception e) {
                                        // A parse or field error (for example a missing RS or DESC
                                        // key) dismisses progress and shows the common error
                                        // rather than a partial list.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                        e.printStackTrace();
                                        basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                    }
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                // A nonzero error code is logged with the response body and
                                // detail; otherwise only the detail text is logged.
                                if (anError.getErrorCode() != 0) {
                                    BasePage.WriteLog("MobileFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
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

        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only printed; no dialog
            // is shown for them.
            e.printStackTrace();

        }
    }

    /**
     * Lists the fetched offers in the operator-selection layout; tapping one copies its amount
     * into the amount field.
     */
    void roofer_dialog(final ArrayList<RofferGeSe> strOffer) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);
        EditText et_operator_search = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        // The shared layout's search box is not used for offers, so it is hidden.
        et_operator_search.setVisibility(View.GONE);
        operator_lv = (ListView) dialog_operator.findViewById(R.id.dialog_operator);
        operator_lv.setDividerHeight(1);
        // AdapterRofferPlan renders each offer with the roffer_plan_row layout.
        AdapterRofferPlan adapterRofferPlan = new AdapterRofferPlan(getContext(), R.layout.roffer_plan_row, strOffer);
        operator_lv.setAdapter(adapterRofferPlan);
        operator_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Only the amount is copied from the tapped offer; the operator and number fields
                // keep their values.
                mobile_amount_edttxt.setText(strOffer.get(pos).getAmount());
                dialog_operator.dismiss();
            }
        });
        dialog_operator.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the operators whose ServiceType equals serviceType from the local table. Note that the
     * OperatorID column goes into OprID and the ServiceID column into serviceId. An empty result
     * shows an error dialog and returns an empty list. An exception also returns an empty list.
     */
    public ArrayList<OperatorListGeSe>

    OperatorList(Context context, int serviceType) {
        Cursor operatorCursor = null;
        try {
            // A new helper replaces the field on every call; the finally block closes it together
            // with the cursor.
            dbHelper = new DatabaseHelper(context);
            // The int service type is concatenated into the query, so 1 produces "... Where
            // ServiceType=1".
            operatorCursor = dbHelper.getData("Select * From " +
                            DatabaseHelper.sqtable_OperatorList + " Where ServiceType=" + serviceType,
                    DatabaseHelper.sqtable_OperatorList);
            ArrayList<OperatorListGeSe> operatorArray = new ArrayList<>();

            // moveToFirst followed by the do/while reads each row exactly once; a null or empty
            // cursor skips the loop.
            if (operatorCursor != null && operatorCursor.getCount() > 0) {
                operatorCursor.moveToFirst();
                do {
                    String SERVICEID = operatorCursor.getString(operatorCursor.getColumnIndex("OperatorID"));
                    String SERVICENAME = operatorCursor.getString(operatorCursor.getColumnIndex("ServiceName"));
                    String OpratorCodeSms = operatorCursor.getString(operatorCursor.getColumnIndex("SMSCode"));
                    String ServiceTypeId = operatorCursor.getString(operatorCursor.getColumnIndex("ServiceID"));
                    String PlansLink = operatorCursor.getString(operatorCursor.getColumnIndex("PLANS_LINK"));
                    OperatorListGeSe operatorListGeSe = new OperatorListGeSe();
                    operatorListGeSe.setServiceName(SERVICENAME);
                    operatorListGeSe.setSMSCode(OpratorCodeSms);
                    operatorListGeSe.setOprID(SERVICEID);
                    operatorListGeSe.setServiceId(ServiceTypeId);
                    operatorListGeSe.setPlansLink(PlansLink);
                    operatorArray.add(operatorListGeSe);

                } while (operatorCursor.moveToNext());
            } else {
                // An empty result shows an error dialog through basePage, which therefore must be
                // set before the first call.
                basePage.showErrorDialog(getContext(), "Operator Not Found,Please try after sometime");
            }
            // Returning from inside the try still runs the finally block, so the cursor and
            // database are closed before the caller gets the list.
            return operatorArray;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (operatorCursor != null) {
                operatorCursor.close();
            }
            // Closes the helper even after an exception, after which the method returns an empty
            // list.
            dbHelper.close();
        }

        return new ArrayList<>();

    }


    /**
     * Handles the browse-plans link: it needs a selected operator, and does nothing when there is
     * no connection.
     */
    class BrowsePlanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mobile_operator_edt_txt.getText().toString().isEmpty()) {
                Snackbar.make(lay, "Select Operator", Snackbar.LENGTH_SHORT).show();
            } else {
                // browseROffer repeats this connection check and shows a dialog when offline, but
                // this outer check stops it from being reached in that case.
                if (basePage.CheckInternetConnection(getActivity())) {

                    browseROffer();

                }
            }
        }
    }

    /**
     * Validates the form, builds a confirmation message, and only after the user confirms sends
     * either a prepaid recharge or a postpaid bill payment.
     */
    class RechargeSubmit implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Captured as finals because the confirmation closure and the request callbacks run
            // later and use these values.
            final String Mobilenumber = mobile_prepaid_mobilenum_edttxt.getText().toString();
            final String amount = mobile_amount_edttxt.getText().toString();
            // Same 10-digit pattern as browseROffer; an invalid number flags the number field in
            // the final else branch.
            if (!mobile_prepaid_mobilenum_edttxt.getText().toString().isEmpty() && mobile_prepaid_mobilenum_edttxt.getText().toString().matches("^[6-9][0-9]{9}$")) {
                if (mobile_operator_edt_txt.getText().toString().isEmpty()) {
                    mobile_operator_edt_txt.requestFocus();
                    mobile_operator_edt_txt.setError("Please Select Operator");
                } else if (mobile_amount_edttxt.getText().toString().isEmpty()) {
                    mobile_amount_edttxt.requestFocus();
                    mobile_amount_edttxt.setError("Please Enter amount");
                } else {
                    // When a PIN is required, the typed PIN must equal the stored SMS password
                    // before the confirmation dialog is shown.
                    if (ResponseString.getRequiredSmsPin()) {
                        if (smspin_edttxt.getText().toString().isEmpty()) {
                            smspin_edttxt.requestFocus();
                            smspin_edttxt.setError("Please Enter SMSPin");
                        } else if (!ResponseString.getSmspwd().equals(smspin_edttxt.getText().toString())) {
                            smspin_edttxt.requestFocus();
                            smspin_edttxt.setError("SMS Pin is wrong");

                        } else {

                            // STV is "0" when Topup is checked and "1" otherwise; the value is
                            // sent for postpaid payments as well, following whichever radio is
                            // checked.
                            String STV;
                            if (topup.isChecked()) {
                                g_clicked_rechargetype = "Topup";
                                STV = "0";
                            } else {
                                g_clicked_rechargetype = "Special";
                                STV = "1";


                            }

                            // Copied into a final local so the confirmation closure can use it.
                            final String msgtype = STV;

                            // Prepaid confirmation text includes the Topup/Special type line;
                            // postpaid text leaves it out.
                            String msg = "";
                            if (type.equalsIgnoreCase("Prepaid")) {
                                msg = "Operator : " + mobile_operator_edt_txt.getText().toString() + "\nType : " + g_clicked_rechargetype + "\nMobile No : " + Mobilenumber + "\nAmount : " + amount;
                            } else {
                                msg = "Operator : " + mobile_operator_edt_txt.getText().toString() + "\nMobile No : " + Mobilenumber + "\nAmount : " + amount;
                            }

                            // Runs only when the user confirms; the network check happens here, so
                            // a connection lost while the dialog was open is still caught.
                            Closure alertClick = new Closure() {
                                @Override
                                public void exec() {
                                    if (!basePage.CheckInternetConnection(getActivity())) {
                                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                                        return;
                                    }
                                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                                    // Resolves the operator code from the operator field text and
                                    // the current operator_list.
                                    String oprCode = basePage.GetOperatorCodePrepaid(mobile_operator_edt_txt.getText().toString(), operator_list);


                                    String xmlreq;
                                    String method;
                                    // Prepaid sends an MRCH request to MobileRecharge; every other
                                    // type sends a PPB request to PostPaidBillPay with the same
                                    // fields.
                                    if (type.equalsIgnoreCase("Prepaid")) {

                                        xmlreq = "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() +
                                                "</SMSPWD><OPCODE>" + oprCode.trim() + "</OPCODE><CMOBNO>" + Mobilenumber.trim() + "</CMOBNO><AMT>" + escapeXml(amount) +
                                                "</AMT><STV>" + msgtype.trim() + "</STV></MRREQ>";
                                        method = "MobileRecharge";
                                    }  else {

                                        xmlreq = "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() +
                                                "</SMSPWD><OPCODE>" + oprCode.trim() + "</OPCODE><CMOBNO>" + Mobilenumber.trim() + "</CMOBNO><AMT>" + escapeXml(amount) +
                                                "</AMT><STV>" + msgtype.trim() + "</STV></MRREQ>";
                                        method = "PostPaidBillPay";

                                    }

                                    // The method name chosen above is both the SOAP action given
                                    // to soapRequestdata and the request tag.
                                    String requestString = basePage.soapRequestdata(xmlreq, method, new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                                    AndroidNetworking.post("https://api.rechargedesk.example/mRechargeWSA/Service.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(requestString.getBytes())
                                            .setTag(method)
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    // An empty body falls through with no dialog.
                                                    if (!response.isEmpty()) {
                                                        try {
                                                            // Same JSON extraction as the other calls: from the
                                                            // first '{' to the last '}'.
                                                            String json_start = response.substring(response.indexOf("{"));
                                                            String json_string = json_start.substring(0, json_start.lastIndexOf("}") + 1);
                                                            JSONObject response_json = new JSONObject(json_string);
                                                            JSONObject mrresp_json = response_json.getJSONObject("MRRESP");
                                                            int response_code = mrresp_json.getInt("STCODE");
                                                            // Progress is dismissed before branching, so the
                                                            // success and failure dialogs both appear without
                                                            // it.
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                            } else {
                                                                ((MainActivity) getActivity()).dismissProgress();
                                                            }
                                                            // On success the form is reset for a new recharge:
                                                            // fields cleared, Topup and Prepaid radios
                                                            // re-checked, focus back on the number.
                                                            if (response_code == 0) {
                                                                basePage.showSuccessDialog(getActivity(), mrresp_json.getString("STMSG"));
                                                                mobile_prepaid_mobilenum_edttxt.setText("");
                                                                mobile_amount_edttxt.setText("");
                                                                mobile_operator_edt_txt.setText("");
                                                                circlelist_edttxt.setText("");
                                                                topup.setChecked(true);
                                                                rb_prepaid.setChecked(true);
                                                                mobile_prepaid_mobilenum_edttxt.requestFocus();
                                                                smspin_edttxt.setText("");

                                                            } else {
                                                                // A nonzero STCODE keeps the form filled and shows
                                                                // the server message.
                                                                basePage.showErrorDialog(getActivity(), mrresp_json.getString("STMSG"));
                                                            }


                                                        } catch (Exception e) {
                                                            // Parse failures dismiss progress and show the
                                                            // common error; the entered values stay in the form.
                                                            e.printStackTrace();
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                            } else {
                                                                ((MainActivity) getActivity()).dismissProgress();
                                                            }
                                                            basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));

                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    // Network failures are logged, progress is dismissed
                                                    // and the common error is shown.
                                                    if (anError.getErrorCode() != 0) {
                                                        BasePage.WriteLog("MobileFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                                    } else {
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
                            };

                            // Cancelling the confirmation sends nothing and keeps the form as it
                            // is.
                            Closure cancelClick = new Closure() {
                                @Override
                                public void exec() {


                                }
                            };
                            // The request is sent only through alertClick, when the user confirms
                            // this dialog.
                            basePage.showConfirmationDialog(getActivity(), msg, alertClick, cancelClick);
                        }

                    } else {

                        // No PIN is required: the same Topup/Special choice, confirmation text and
                        // request as in the PIN branch, without the PIN check.
                        String STV;
                        if (topup.isChecked()) {
                            g_clicked_rechargetype = "Topup";
                            STV = "0";
                        } else {
                            g_clicked_rechargetype = "Special";
                            STV = "1";
                        }
                        final String msgtype = STV;

                        String msg = "";
                        if (type.equalsIgnoreCase("Prepaid")) {
                            msg = "Operator : " + mobile_operator_edt_txt.getText().toString() + "\nType : " + g_clicked_rechargetype + "\nMobile No : " + Mobilenumber + "\nAmount : " + amount;
                        } else {
                            msg = "Operator : " + mobile_operator_edt_txt.getText().toString() + "\nMobile No : " + Mobilenumber + "\nAmount : " + amount;
                        }

                        // Same confirm-time connection check, request building and response
                        // handling as the PIN branch's closure.
                        Closure alertClick = new Closure() {
                            @Override
                            public void exec() {

                                if (!basePage.CheckInternetConnection(getActivity())) {
                                    basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                                    return;
                                }
                                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                                String oprCode = basePage.GetOperatorCodePrepaid(mobile_operator_edt_txt.getText().toString(), operator_list);

                                String xmlreq;
                                String method;

                                // Prepaid goes to MobileRecharge with REQTYPE MRCH, anything else
                                // to PostPaidBillPay with PPB.
                                if (type.equalsIgnoreCase("Prepaid")) {

                                    xmlreq = "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() +
                                            "</SMSPWD><OPCODE>" + oprCode.trim() + "</OPCODE><CMOBNO>" + Mobilenumber.trim() + "</CMOBNO><AMT>" + escapeXml(amount) +
                                            "</AMT><STV>" + msgtype.trim() + "</STV></MRREQ>";
                                    method = "MobileRecharge";
                                } else {

                                    xmlreq = "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() +
                                            "</SMSPWD><OPCODE>" + oprCode.trim() + "</OPCODE><CMOBNO>" + Mobilenumber.trim() + "</CMOBNO><AMT>" + escapeXml(amount) +
                                            "</AMT><STV>" + msgtype.trim() + "</STV></MRREQ>";
                                    method = "PostPaidBillPay";

                                }

                                // Wraps the XML with the chosen method and the stored service
                                // credentials before posting to the main endpoint.
                                String requestString = basePage.soapRequestdata(xmlreq, method, new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                                AndroidNetworking.post("https://api.rechargedesk.example/mRechargeWSA/Service.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(requestString.getBytes())
                                        .setTag(method)
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                if (!response.isEmpty()) {
                                                    try {
                                                        String json_start = response.substring(response.indexOf("{"));
                                                        String json_string = json_start.substring(0, json_start.lastIndexOf("}") + 1);
                                                        JSONObject response_json = new JSONObject(json_string);
                                                        JSONObject mrresp_json = response_json.getJSONObject("MRRESP");
                                                        int response_code = mrresp_json.getInt("STCODE");
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                        } else {
                                                            ((MainActivity) getActivity()).dismissProgress();
                                                        }
                                                        // Success clears the form and re-checks Topup and
                                                        // Prepaid, as in the PIN branch.
                                                        if (response_code == 0) {
                                                            basePage.showSuccessDialog(getActivity(), mrresp_json.getString("STMSG"));
                                                            mobile_prepaid_mobilenum_edttxt.setText("");
                                                            mobile_amount_edttxt.setText("");
                                                            mobile_operator_edt_txt.setText("");
                                                            circlelist_edttxt.setText("");
                                                            topup.setChecked(true);
                                                            rb_prepaid.setChecked(true);
                                                            mobile_prepaid_mobilenum_edttxt.requestFocus();
                                                            smspin_edttxt.setText("");

                                                        } else {
                                                            basePage.showErrorDialog(getActivity(), mrresp_json.getString("STMSG"));
                                                        }


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                        } else {
                                                            ((MainActivity) getActivity()).dismissProgress();
                                                        }
                                                        basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                if (anError.getErrorCode() != 0) {
                                                    BasePage.WriteLog("MobileFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                                } else {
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
                        };

                        Closure cancelClick = new Closure() {
                            @Override
                            public void exec() {


                            }
                        };
                        // Shows the confirmation; the recharge request is sent only through
                        // alertClick.
                        basePage.showConfirmationDialog(getActivity(), msg, alertClick, cancelClick);

                    }
                }
            } else {
                // Reached for an empty number or one that fails the 10-digit 6-to-9 pattern.
                mobile_prepaid_mobilenum_edttxt.requestFocus();
                mobile_prepaid_mobilenum_edttxt.setError("Please Enter valid mobile number");
            }
        }
    }

    /**
     * Opens the operator selection dialog when the operator field is tapped.
     */
    class OperatorDialog implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            operator_dialog(mobile_operator_edt_txt);
        }
    }

    /**
     * Switches the form between prepaid and postpaid: reloads operator_list for the new service
     * type, clears the entered values and shows or hides the plan-related controls.
     */
    class RechargeTypeChanged implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Scans the group's children to find the checked button; each child is cast to
            // RadioButton, so any other view in the group would throw here.
            int childCount = group.getChildCount();
            for (int x = 0; x < childCount; x++) {
                RadioButton btn = (RadioButton) group.getChildAt(x);
                if (btn.getId() == checkedId) {
                    // type comes from the button's label, so the labels must read "Prepaid" or
                    // "Postpaid" (case ignored) or neither branch below runs.
                    type = btn.getText().toString();
                    if (type.equalsIgnoreCase("Prepaid")) {
                        servicetypeid = PREPAID_SERVICETYPEID;
                        // The old list is cleared and a freshly loaded one assigned, so no rows
                        // from the other type remain.
                        operator_list.clear();
                        mobile_operator_edt_txt.setText("");
                        operator_list = OperatorList(getActivity(), PREPAID_SERVICETYPEID);
                        mobile_amount_edttxt.setText("");
                        img_browse_plans.setVisibility(View.VISIBLE);
                        simpleplan_btn.setVisibility(View.VISIBLE);
                        chkRem.setVisibility(View.VISIBLE);
                        mobile_prepaid_mobilenum_edttxt.setText("");
                        circlelist_edttxt.setVisibility(View.VISIBLE);
                        circlelist_edttxt.setText("");
                        // The Topup/Special choice stays hidden until an operator is picked, which
                        // decides its visibility.
                        radio_lay.setVisibility(View.GONE);
                        prepaid_recharge_btn.setText("Recharge");

                    }
                    // Postpaid hides the auto-detect checkbox, circle field, browse link and
                    // simple-plan button, since only prepaid uses them.
                    if (type.equalsIgnoreCase("Postpaid")) {
                        operator_list.clear();
                        operator_list = OperatorList(getActivity(), POSTPAID_SERVICETYPEID);
                        servicetypeid = POSTPAID_SERVICETYPEID;
                        mobile_amount_edttxt.setText("");
                        chkRem.setVisibility(View.GONE);
                        circlelist_edttxt.setVisibility(View.GONE);
                        mobile_operator_edt_txt.setText("");
                        mobile_prepaid_mobilenum_edttxt.setText("");
                        img_browse_plans.setVisibility(View.GONE);
                        radio_lay.setVisibility(View.GONE);
                        simpleplan_btn.setVisibility(View.GONE);
                        // The submit button reads "Pay" for bills and "Recharge" for prepaid.
                        prepaid_recharge_btn.setText("Pay");


                    }

                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 is Contact_requestcode; a cancelled pick or another request code is ignored.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {

            // basePage extracts a phone number from the picked contact row.
            String num = basePage.getContactData(data, getContext());
            // Setting the text runs the number watcher, so a 10-digit result with auto-detect
            // checked also starts operator detection.
            mobile_prepaid_mobilenum_edttxt.setText(num);
        }


    }

    /**
     * Opens the contact picker when READ_CONTACTS is granted; otherwise it requests the
     * permission, and the picker is not opened in that tap.
     */
    class ContactList implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // The settings snackbar is shown when no rationale is expected, which also covers
                // a permission the user blocked for good.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS))
                    snack_bar();
                // Request code 100 is the one onRequestPermissionsResult checks for a denial.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 100);


            } else {

                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Restricting the picker to phone entries makes the result point at a phone row,
                // from which getContactData reads the number.
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, Contact_requestcode);

            }

        }


    }

    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        // The "&" must be replaced first. Otherwise the "&lt;" produced for "<" would be escaped
        // again into "&amp;lt;". For example, "a<b&c" becomes "a&lt;b&amp;c". A null value yields
        // an empty string.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Finds the first operator in operator_list whose name equals toCheckValue, ignoring case, and
     * tests whether its OprID is in arr; no matching operator gives false.
     */
    public boolean checkArray(String[] arr, String toCheckValue) {

        for(int i=0;i<operator_list.size();i++)
        {
            if(toCheckValue.equalsIgnoreCase(operator_list.get(i).getServiceName()))
            {
                // For example, an operator whose OprID is "17" gives true against restrictedOprId,
                // while one with OprID "2" gives false.
                return Arrays.asList(arr).contains(operator_list.get(i).getOprID());
            }
        }
        return false;
    }

    /**
     * Asks the service which operator and circle a 10-digit number belongs to, then fills the
     * circle and operator fields and decides whether to show the Topup/Special choice.
     */
    public void OperatorCheck( final String mobileno) {
        try {
            ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            // MOPRCH request; only the customer number is XML-escaped, the account fields are
            // inserted trimmed.
            String xmlreq = "<MRREQ><REQTYPE>MOPRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MOBNO>" + escapeXml(mobileno) + "</MOBNO></MRREQ>";
            String requestString = basePage.soapRequestdata(xmlreq, "MobileOperatorCheck", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            // Posted to the other-service endpoint with the MobileOperatorCheck method as tag.
            AndroidNetworking.post("https://api.rechargedesk.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestString.getBytes())
                    .setTag("MobileOperatorCheck")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body leaves the progress indicator showing.
                            if (!response.isEmpty()) {
                                try {
                                    // Same first-'{' to last-'}' JSON extraction as the other
                                    // calls.
                                    String json_start = response.substring(response.indexOf("{"));

                                    String json_string = json_start.substring(0, json_start.lastIndexOf("}") + 1);

                                    JSONObject response_json = new JSONObject(json_string);
                                    JSONObject mrresp_json = response_json.getJSONObject("MRRESP");

                                    int response_code = mrresp_json.getInt("STCODE");
                                    String response_msg = mrresp_json.getString("STMSG");

                                    // On success STMSG is an object with CIRC and OPER fields; on
                                    // failure it is a message string.
                                    if (response_code == 0) {


                                        // getJSONObject throws if STMSG is a plain string, and the
                                        // catch then shows the generic error.
                                        JSONObject jsonObject = mrresp_json.getJSONObject("STMSG");

                                        // The circle is uppercased before display, so the
                                        // simple-plan request later sends it in that form.
                                        circlelist_edttxt.setText(jsonObject.getString("CIRC").toUpperCase());
                                        ((MainActivity) getActivity()).dismissProgress();
                                        // The detected operator is shown uppercased until it is
                                        // matched to a table name below.
                                        String detectedOperator = jsonObject.getString("OPER").toUpperCase();
                                        mobile_operator_edt_txt.setText(detectedOperator);

                                        // Only prepaid tries to map the detected operator onto a
                                        // local operator row.
                                        if (type.equalsIgnoreCase("Prepaid")) {
                                            // The first row whose name matches wins (break), so it
                                            // sets both the displayed name and serviceID.
                                            for (int i = 0; i < operator_list.size(); i++) {
                                                // Re-read from the field on each pass; after a match
                                                // the field holds the table name, but the loop stops
                                                // right there.
                                                oprName = mobile_operator_edt_txt.getText().toString().trim().toUpperCase();
                                                // Matches when either name contains the other, case
                                                // ignored: detected "AIRTEL" matches a row named
                                                // "AIRTEL/DOCOMO", and detected "RELIANCE JIO 4G"
                                                // matches a row named "RELIANCE JIO".
                                                if(operator_list.get(i).getServiceName().toUpperCase().contains(oprName) || oprName.contains(operator_list.get(i).getServiceName().toUpperCase())) {
                                                    oprName = operator_list.get(i).getServiceName();
                                                    serviceID = operator_list.get(i).getServiceId();
                                                    mobile_operator_edt_txt.setText(oprName);
                                                    break;
                                                }
                                            }
                                            // When no row matched, oprName still holds the
                                            // uppercased detected name; checkArray then finds no
                                            // operator with that name and returns false, so the
                                            // choice is shown.
                                            if (checkArray(restrictedOprId, oprName)==true) {
                                                radio_lay.setVisibility(View.GONE);
                                            } else {
                                                radio_lay.setVisibility(View.VISIBLE);
                                            }
                                        } else if (type.equalsIgnoreCase("Postpaid")) {
                                            radio_lay.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // A failed detection clears the operator field so the user
                                        // must pick one by hand.
                                        mobile_operator_edt_txt.setText("");
                                        ((MainActivity) getActivity()).dismissProgress();
                                        basePage.showErrorDialog(getContext(), response_msg);
                                    }
                                    ((MainActivity) getActivity()).dismissProgress();
                                } catch (Exception e) {
                                    ((MainActivity) getActivity()).dismissProgress();
                                    e.printStackTrace();
                                    basePage.showErrorDialog(getContext(), getResources().getString(R.string.error_occured));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // Failures are logged under the search adapter's tag, progress is
                            // dismissed and the generic error is shown.
                            if (anError.getErrorCode() != 0) {
                                Log.d(SearchListAdapter.TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(SearchListAdapter.TAG, anError.getErrorDetail());
                            }
                            ((MainActivity) getActivity()).dismissProgress();
                            basePage.showErrorDialog(getContext(), getResources().getString(R.string.error_occured));

                        }
                    });
        } catch (Exception e) {
            // Exceptions while building the request close the progress dialog through BasePage
            // rather than through MainActivity.
            BasePage.closeProgressDialog();
            e.printStackTrace();
            basePage.showErrorDialog(getContext(), getResources().getString(R.string.error_occured));
        }

    }

    /**
     * Fetches the circle names from the service and opens viewplan_dialog with them; a nonzero
     * code is shown as a toast instead of a dialog.
     */
    public void GetMplanCircleList() {
        try {
            // GCRL request carrying only the account number and SMS password.
            String xmlreq = "<MRREQ><REQTYPE>GCRL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            String requestString = basePage.soapRequestdata(xmlreq, "GetMplanCircleList", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://api.rechargedesk.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestString.getBytes())
                    .setTag("GetMplanCircleList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String json_start = response.substring(response.indexOf("{"));
                                    String json_string = json_start.substring(0, json_start.lastIndexOf("}") + 1);
                                    JSONObject response_json = new JSONObject(json_string);
                                    JSONObject mrresp_json = response_json.getJSONObject("MRRESP");

                                    int response_code = mrresp_json.getInt("STCODE");
                                    // Read as a plain Object first so the code can tell an array
                                    // of circles from a single circle object.
                                    Object obj = mrresp_json.get("STMSG");

                                    if (response_code == 0) {
                                        circlearray = new ArrayList<CircleListGeSe>();
                                        // Several circles come as an array, one circle as an
                                        // object; both give a list, and any other STMSG shape
                                        // gives an empty list that still opens the dialog.
                                        if (obj instanceof JSONArray) {
                                            JSONArray jsonArray = mrresp_json.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                CircleListGeSe circleitem = new CircleListGeSe();
                                                circleitem.setCircleName(jsonObject.getString("CIRNM"));
                                                circlearray.add(circleitem);

                                            }
                                        } else if (obj instanceof JSONObject) {
                                            JSONObject jsonObject = mrresp_json.getJSONObject("STMSG");
                                            CircleListGeSe circleitem = new CircleListGeSe();
                                            circleitem.setCircleName(jsonObject.getString("CIRNM"));
                                            circlearray.add(circleitem);
                                        }
                                        // The dialog opens before progress is dismissed.
                                        viewplan_dialog(circlearray);
                                    } else {
                                        // The failure message is also stored in ResponseString
                                        // before being shown as a toast.
                                        ResponseString.setStmsg(mrresp_json.getString("STMSG"));
                                        Toast.makeText(getContext(), ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                    }
                                    ((MainActivity) getActivity()).dismissProgress();
                                } catch (Exception e) {
                                    ((MainActivity) getActivity()).dismissProgress();
                                    e.printStackTrace();
                                    basePage.showErrorDialog(getContext(), getResources().getString(R.string.error_occured));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            ((MainActivity) getActivity()).dismissProgress();
                            basePage.showErrorDialog(getContext(), getResources().getString(R.string.error_occured));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Shows the fetched circles in a list dialog; tapping one writes its name into the circle
     * field.
     */
    private void viewplan_dialog(ArrayList<CircleListGeSe> circlearray) {
        final Dialog productdialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        productdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        productdialog.setContentView(R.layout.product_fragment_layout);
        productdialog.setCancelable(true);
        ListView prod_lv = (ListView) productdialog.findViewById(R.id.product_listview);
        prod_lv.setDividerHeight(1);
        // The adapter is kept in a field so the click handler reads items through it.
        MPSAdapter = new MplanCircleAdapter(getActivity(), R.layout.listview_raw, circlearray);
        prod_lv.setAdapter(MPSAdapter);
        prod_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are read from the adapter rather than the list passed in, so positions
                // follow the adapter's current rows.
                CircleListGeSe item = MPSAdapter.getItem(i);
                circlelist_edttxt.setText(item.getCircleName());
                productdialog.dismiss();
            }
        });
        prod_lv.setTextFilterEnabled(true);
        productdialog.show();
    }

    /**
     * Resolves the ServiceID for the operator field, requests the simple-plan page for that
     * operator and circle, and shows the returned HTML.
     */
    private void getSimplePlan(String mycircle) {
        // Cleared before the lookup so no ServiceID from an earlier call is sent.
        serviceID = "";
        for (int i = 0; i < operator_list.size(); i++) {
            // Map short operator names to the names stored in the operator table
            String oprName = "";
            switch (mobile_operator_edt_txt.getText().toString().trim()) {
                case "JIO":
                    oprName = "RELIANCE JIO";
                    break;

                case "AIRTEL":
                case "DOCOMO":
                    oprName = "AIRTEL/DOCOMO";
                    break;
                default:
                    oprName = mobile_operator_edt_txt.getText().toString().trim();
            }
            // serviceID is reset before this loop, so an operator name that matches no entry
            // sends an empty SERID.
            if (operator_list.get(i).getServiceName().equals(oprName)) {


                serviceID = operator_list.get(i).getServiceId();
            }
        }
        try {
            ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            // GSPLAN request with the resolved ServiceID and the XML-escaped circle name.
            String xmlreq = "<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + serviceID + "</SERID><CIRCLE>" + escapeXml(mycircle) + "</CIRCLE></MRREQ>";
            String requestString = basePage.soapRequestdata(xmlreq, "GetSimplePlan", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://api.rechargedesk.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestString.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String json_start = response.substring(response.indexOf("{"));
                                    String json_string = json_start.substring(0, json_start.lastIndexOf("}") + 1);
                                    JSONObject response_json = new JSONObject(json_string);
                                    JSONObject mrresp_json = response_json.getJSONObject("MRRESP");

                                    int response_code = mrresp_json.getInt("STCODE");

                                    if (response_code == 0) {

                                        // The plan page arrives as Base64-encoded HTML
                                        byte[] data = Base64.decode(mrresp_json.getString("STMSG"), Base64.DEFAULT);
                                        // The decoded bytes are read as UTF-8 to rebuild the HTML
                                        // text.
                                        String HtmlData = new String(data, "UTF-8");
                                        // The web dialog opens before progress is dismissed below.
                                        viewplanwaeb_dialog(HtmlData);

                                    } else {

                                        // For a nonzero code STMSG is shown as an error message
                                        // instead of being decoded.
                                        String msg = mrresp_json.getString("STMSG");
                                        basePage.showErrorDialog(getContext(), msg);
                                    }
                                    ((MainActivity) getActivity()).dismissProgress();
                                } catch (Exception e) {
                                    ((MainActivity) getActivity()).dismissProgress();
                                    e.printStackTrace();
                                    basePage.showErrorDialog(getContext(), getResources().getString(R.string.error_occured));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            ((MainActivity) getActivity()).dismissProgress();
                            basePage.showErrorDialog(getContext(), getResources().getString(R.string.error_occured));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Shows the plan HTML in a WebView inside a cancelable dialog.
     */
    private void viewplanwaeb_dialog(String HtmlData) {
        final Dialog simpledialog = new Dialog(getContext(), R.style.DialogSlideAnim);
        simpledialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        simpledialog.setContentView(R.layout.view_plans_layout);
        simpledialog.setCancelable(true);
        WebView mywebview = (WebView) simpledialog.findViewById(R.id.webview);
        // The HTML is encoded back to Base64 so loadData is given data in the "base64" encoding
        // named on the next line.
        String base64 = Base64.encodeToString(HtmlData.getBytes(), 1);
        // With base64 data, characters in the page such as '#' or '%' are not read as URL syntax
        // by loadData.
        mywebview.loadData(base64, "text/html", "base64");
        simpledialog.show();
    }


}
