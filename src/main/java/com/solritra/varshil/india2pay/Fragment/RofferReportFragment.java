/*
 * Shows a report of Roffer records filtered by date range, an optional operator and an optional
 * mobile number. onCreateView wires the filter form: the date field opens a range picker that
 * rewrites sFromDate and sToDate, the operator field opens a searchable list built from
 * operator_list, and the submit button calls GetRofferReport. GetRofferReport checks input and
 * connectivity, shows MainActivity's progress dialog and posts a SOAP request. On a success code
 * it fills the RecyclerView and swaps the filter layout for the report layout. The filter button
 * swaps them back, so both layouts share the same filter state.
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.OperatorListGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.RofferReportAdapter;
import com.solritra.varshil.india2pay.pojo.RofferGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, since every progress call casts getActivity() to it.
 */
public class RofferReportFragment extends Fragment {

    private RecyclerView history_view;
    private LinearLayout historyLayout, filterLayout;
    private EditText dateFilter, operatorFilter;
    EditText mobile_no;
    private Typeface custom_light, custom_regular;
    /**
     * Dates are kept as day/month/year with no zero padding and are sent unchanged as the FD and
     * TD request fields.
     */
    private String sFromDate, sToDate;
    private TextView txtTotalTrn;
    /**
     * Operators loaded from the local database; the dialog lists their names, and GetRofferReport
     * maps the chosen name back to a service ID.
     */
    private ArrayList<OperatorListGeSe> operator_list = new ArrayList<>();
    /**
     * Created once per view and reused by every click on the date field.
     */
    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;
    private Button btnFilter, btnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_recharge_history, container, false);
        history_view = (RecyclerView) root.findViewById(R.id.history_recycler_view);
        historyLayout = (LinearLayout) root.findViewById(R.id.report_layout);
        filterLayout = (LinearLayout) root.findViewById(R.id.filter_layout);
        dateFilter = (EditText) root.findViewById(R.id.data_filter);
        mobile_no = (EditText) root.findViewById(R.id.status_filter);
        TextView txtTitle = root.findViewById(R.id.personaldetails);
        operatorFilter = (EditText) root.findViewById(R.id.operator_filter);
        txtTotalTrn = root.findViewById(R.id.totalTrn);
        btnSubmit = root.findViewById(R.id.submit);
        btnFilter = root.findViewById(R.id.btnFilter);
        // Hidden until a report has loaded, because its only job is to return from the report to
        // the filter form.
        btnFilter.setVisibility(View.GONE);
        txtTitle.setText("Roffer Report");
        // Objects.requireNonNull exists only from API 19, so older versions call getActivity()
        // directly.
        if (Build.VERSION.SDK_INT >= 19) {
            mobile_no.setHint(Objects.requireNonNull(getActivity()).getResources().getString(R.string.lbl_mobile));
        } else {
            mobile_no.setHint(getActivity().getResources().getString(R.string.lbl_mobile));
        }
        // custom_regular is used only on the submit button, and custom_light on the three filter
        // fields.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Bold.ttf");
        dateFilter.setTypeface(custom_light);
        mobile_no.setTypeface(custom_light);
        operatorFilter.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);

        // Holds an empty list when no operator rows exist or when the query throws.
        operator_list = OperatorList(getActivity());
        if (operator_list == null) {
            operator_list = new ArrayList<>();
        }

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        // Calendar.MONTH counts from 0, so 1 is added and January reads as 1.
        int mMonth = c.get(Calendar.MONTH) + 1; // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // Both ends start at today, so submitting without picking dates requests only today's
        // records.
        sFromDate = mDay + "/" + mMonth + "/" + mYear;
        sToDate = mDay + "/" + mMonth + "/" + mYear;

        dateFilter.setText(sFromDate + " - " + sToDate);

        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                    @Override
                    public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                               int yearStart, int monthStart,
                                               int dayStart, int yearEnd,
                                               int monthEnd, int dayEnd) {
                        // The picker also gives 0-based months, hence the +1; these two fields are
                        // what the request sends, while the text field only displays them.
                        sFromDate = dayStart + "/" + (monthStart + 1) + "/" + yearStart;
                        sToDate = dayEnd + "/" + (monthEnd + 1) + "/" + yearEnd;
                        dateFilter.setText(dayStart + "/" + (monthStart + 1) + "/" + yearStart + " - " +
                                dayEnd + "/" + (monthEnd + 1) + "/" + yearEnd);
                    }
                });

        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // Each click shows the same picker instance, whose listener above updates the
                    // date fields.
                    smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
                } else {
                    smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        operatorFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog writes the chosen name into this field, and GetRofferReport later
                // reads it back from the field.
                operator_dialog(operatorFilter);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRofferReport();

            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the filter form; the earlier dates, operator and mobile number stay
                // as they were for the next submit.
                btnFilter.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });

        return root;
    }
    /**
     * Shows operator names in a dialog with a search box that narrows the list; tapping a row
     * copies its text into et and closes the dialog. Names are rebuilt from operator_list on each
     * call, so an empty list gives an empty dialog.
     */
    void operator_dialog(final EditText et) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 19) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature must come before setContentView, because the framework throws if a
        // window feature is requested after content is set.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);
        final EditText dialog_et_operator = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        final ListView dialog_ListView = (ListView) dialog_operator.findViewById(R.id.dialog_operator);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < operator_list.size(); i++) {
            names.add(operator_list.get(i).getServiceName());
        }
        final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is read from the tapped row rather than from names by position, so it
                // stays correct after filtering has shortened the list.
                String s = ((TextView) view).getText().toString();
                et.setText(s);
                dialog_operator.dismiss();
            }
        });
        dialog_ListView.setTextFilterEnabled(true);
        dialog_et_operator.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter's filter matches names by case-insensitive prefix of the whole name
                // or of any word in it; an empty query restores the full list.
                adapter.getFilter().filter(s);
            }
        });
        dialog_operator.show();
    }

    /**
     * Reads operators with ServiceType 1, 2 or 3 from the local operator table, one bean per row.
     * Returns an empty list when the cursor is null or has no rows, and null when anything throws.
     * The cursor and helper are closed on both paths.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context con) {

        DatabaseHelper dh = null;
        Cursor cur = null;
        ArrayList<OperatorListGeSe> OpList = null;
        try {
            dh = new DatabaseHelper(con);
            cur = dh.getData("Select * From "
                    + DatabaseHelper.sqtable_OperatorList
                    + " Where ServiceType in(1,2,3)", DatabaseHelper.sqtable_OperatorList);
            OpList = new ArrayList<OperatorListGeSe>();
            // moveToFirst is called only when at least one row exists, so the do-while body never
            // runs on an empty cursor.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    String oprId = cur.getString(cur.getColumnIndex("OperatorID"));
                    String serviceName = cur.getString(cur.getColumnIndex("ServiceName"));
                    String smsCode = cur.getString(cur.getColumnIndex("SMSCode"));
                    String sId = cur.getString(cur.getColumnIndex("ServiceID"));
                    String planLink = cur.getString(cur.getColumnIndex("PLANS_LINK"));

                    OperatorListGeSe record = new OperatorListGeSe();
                    record.setServiceName(serviceName);
                    record.setSMSCode(smsCode);
                    record.setOprID(oprId);
                    record.setServiceId(sId);
                    record.setPlansLink(planLink);
                    OpList.add(record);

                } while (cur.moveToNext());
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (dh != null) {
                dh.close();
            }
        }
        return OpList;
    }

    /**
     * Validates the mobile field, builds the GRR request from session values and the current
     * filters, and posts it, leaving rendering to the listener. The two early returns happen
     * before the progress dialog appears, so they have nothing to dismiss.
     */
    private void GetRofferReport() {

        final BasePage bp = new BasePage();
        try {
            String MobileNo = mobile_no.getText().toString();
            // An empty field means no number filter; otherwise exactly 10 characters are required,
            // so 9 or 11 are rejected. Only the length is checked.
            if (MobileNo.length() > 0 && MobileNo.length() != 10) {
                bp.showErrorDialog(getContext(), "Enter 10 digit mobile number");
                mobile_no.requestFocus();
                return;
            }
            if (!bp.CheckInternetConnection(getActivity())) {

                bp.showErrorDialog(getActivity(),
                        getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            // Shown here and dismissed on every path out of the listener, as well as in the outer
            // catch.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }


            // Stays empty when no operator is chosen, so SERID is sent empty. Otherwise the last
            // operator whose name equals the field text supplies the ID.
            String sId = "";
            if (!operatorFilter.getText().toString().isEmpty()) {
                for (int i = 0; i < operator_list.size(); i++) {
                    if (operator_list.get(i).getServiceName().equals(operatorFilter.getText().toString()))
                        sId = operator_list.get(i).getServiceId();
                }
            }

            String URL = "https://www.recharge-service.example/mRechargeWSA/Service.asmx";
            // The logged-in user's number and SMS password from ResponseString fill MOBILENO and
            // SMSPWD, while the optional customer number from the form goes in MOBNO.
            String strXML = "<MRREQ><REQTYPE>GRR</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><SERID>" + sId + "</SERID><FD>" + sFromDate +
                    "</FD><TD>" + sToDate + "</TD><MOBNO>" + MobileNo
                    + "</MOBNO></MRREQ>";

            // Wraps the body in a SOAP envelope for the GetRofferReport operation, using the user
            // name and password stored in the session; both fall back to empty when not saved.
            strXML = bp.soapRequestdata(strXML, "GetRofferReport",
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            String tag_json_obj = "GetRofferReport";
            // The call is asynchronous, so the listener may run after the fragment is detached;
            // that is why it checks getActivity() before touching the UI.
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(strXML.getBytes())
                    .setTag(tag_json_obj)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The fragment is no longer attached, so there is no view to update
                            // and no activity to dismiss progress on.
                            if (getActivity() == null) {
                                return;
                            }
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON sits inside the SOAP response, so the text from the
                                    // first '{' to the last '}' is cut out. With no braces both
                                    // indexes are -1, substring(-1, 0) throws, and the catch shows
                                    // the generic error.
                                    int i1 = response.indexOf("{");
                                    int i2 = response.lastIndexOf("}");
                                    String loginrecharge = response.substring(i1,
                                            i2 + 1);
                                    JSONObject jsonObj = new JSONObject(loginrecharge);
                                    JSONObject jObj = jsonObj
                                            .getJSONObject("MRRESP");
                                    int stCode = jObj.getInt("STCODE");
                                    ArrayList<RofferGeSe> rofferList = new ArrayList<>();
                                    double totalTrnAmt = 0.0;
                                    // STCODE 0 means STMSG carries records; any other code means
                                    // STMSG is a message string shown to the user.
                                    if (stCode == 0) {
                                        // STMSG may be either an array of records or a single
                                        // record object, and both shapes produce the same list.
                                        if(jObj.get("STMSG") instanceof JSONArray) {
                                            JSONArray msg = jObj.getJSONArray("STMSG");
                                            for (int i = 0; i < msg.length(); i++) {
                                                JSONObject msgObj = msg.getJSONObject(i);
                                                RofferGeSe record = new RofferGeSe();
                                                record.setTrnNo(msgObj.getString("TRN"));
                                                record.setServiceName(msgObj.getString("SERNAME"));
                                                record.setRofferSMS(msgObj.getString("ROSMS"));
                                                record.setMobileNo(msgObj.getString("MOBNO"));
                                                record.setTrnAmount(msgObj.getString("TRNAMT"));
                                                record.setRofferSMSTime(msgObj.getString("ROSMSTIME"));
                                                // The logo address is built from the record's SERID,
                                                // one image per service.
                                                record.setServiceImage("https://www.recharge-service.example/web/Images/CompanyLogo/" + msgObj.getString("SERID") + ".jpg");
                                                record.setDiscountRs(msgObj.getString("DISCRS"));
                                                record.setMemberID(msgObj.getInt("MID"));
                                                rofferList.add(record);
                                                // TRNAMT is read twice, as a string for display and
                                                // as a double for the total, so amounts 100 and 50.5
                                                // total 150.5. A non-numeric amount throws, and the
                                                // whole report then fails with the generic error.
                                                totalTrnAmt = totalTrnAmt + msgObj.getDouble("TRNAMT");
                                            }
                                        }else {
                                            JSONObject msgObj = jObj.getJSONObject("STMSG");
                                            RofferGeSe record = new RofferGeSe();
                                            record.setTrnNo(msgObj.getString("TRN"));
                                            record.setServiceName(msgObj.getString("SERNAME"));
                                            record.setRofferSMS(msgObj.getString("ROSMS"));
                                            record.setMobileNo(msgObj.getString("MOBNO"));
                                            record.setTrnAmount(msgObj.getString("TRNAMT"));
                                            record.setRofferSMSTime(msgObj.getString("ROSMSTIME"));
                                            record.setServiceImage("https://www.recharge-service.example/web/Images/CompanyLogo/" + msgObj.getString("SERID") + ".jpg");
                                            record.setDiscountRs(msgObj.getString("DISCRS"));
                                            record.setMemberID(msgObj.getInt("MID"));
                                            rofferList.add(record);
                                            totalTrnAmt = totalTrnAmt + msgObj.getDouble("TRNAMT");
                                        }
                                        // A new adapter and layout manager are set on each
                                        // successful load, so a result replaces the previous one
                                        // instead of adding to it.
                                        RofferReportAdapter rofferReportAdapter = new RofferReportAdapter(getContext(), rofferList);
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                                        history_view.setLayoutManager(layoutManager);
                                        history_view.setItemAnimator(new DefaultItemAnimator());
                                        history_view.setAdapter(rofferReportAdapter);
                                        // Uses Double's default formatting, so amounts 100 and 50
                                        // show as 150.0.
                                        txtTotalTrn.setText("Total Trn : "+totalTrnAmt);
                                        // Switches to the report view and reveals the filter
                                        // button that leads back to the form.
                                        btnFilter.setVisibility(View.VISIBLE);
                                        historyLayout.setVisibility(View.VISIBLE);
                                        filterLayout.setVisibility(View.GONE);
                                    } else {
                                        bp.showErrorDialog(getActivity(), jObj.getString("STMSG"));
                                    }
                                    // Progress is dismissed after either the success branch or the
                                    // server-message branch.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    bp.showErrorDialog(getActivity(), "Error Occured");

                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Error code 0 means no server response was received, so only the
                            // detail is logged; otherwise the code, body and detail are joined
                            // with dashes.
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                BasePage.WriteLog("MinistatementFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                BasePage.WriteLog("MinistatementFragment", anError.getErrorDetail());
                            }

                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception ex) {
            // Catches failures while building or sending the request, which can happen after
            // progress is already showing, so progress is dismissed here too.
            ex.printStackTrace();
            if (getActivity() != null) {
                ((MainActivity) getActivity()).dismissProgress();
                bp.showErrorDialog(getActivity(), "Error Occured");
            }
        }
    }
}
