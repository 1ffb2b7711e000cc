/*
 * Shows a filterable recharge transaction report inside MainActivity. onCreateView sets up three
 * pickers: a date range, an operator list loaded from the local operator table, and a status list.
 * Each picker only writes text into a filter field or into the from/to date strings. Pressing
 * submit calls GetRechargeHistory, which turns that state into an XML request, wraps it as SOAP
 * and posts it. The JSON embedded in the reply becomes a list for the RecyclerView plus a summed
 * amount. The filter form and the result panel share the screen: a successful report hides the
 * form, and the filter button brings it back.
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
import com.solritra.varshil.india2pay.adapter.RechargeHistoryAdapter;
import com.solritra.varshil.india2pay.pojo.TrnReportStatusGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter state is kept in fields, so the listeners set up in onCreateView and the asynchronous
 * request callback all read and write the same values.
 */
public class RechargeHistoryFragment extends Fragment {

    /**
     * Only one of these two panels is meant to be visible at a time: filterLayout before a report,
     * historyLayout after a successful one.
     */
    private LinearLayout historyLayout, filterLayout;

    /**
     * Tapping these fields opens pickers. Their text, not any list index, is what
     * GetRechargeHistory later reads.
     */
    private EditText dateFilter, statusFilter, operatorFilter;


    /**
     * Filled once in onCreateView from the local database. operator_dialog shows its service
     * names, and GetRechargeHistory maps a chosen name back to its SMS code.
     */
    private ArrayList<OperatorListGeSe> operator_list = new ArrayList<>();

    private RecyclerView history_view;
    /**
     * Created once and reused, so each tap on the date field shows the same picker instance with
     * the same listener.
     */
    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;

    private Button btnSubmit, btnFilter;

    /**
     * custom_light is loaded from the bold Roboto file, while custom_regular is the Lato regular
     * face.
     */
    private Typeface custom_light, custom_regular;

    /**
     * Dates in day/month/year form without zero padding, sent unchanged in the FDT and TDT
     * elements. Both start as today.
     */
    private String sFromDate, sToDate;

    /**
     * Maps each visible status label to the ID sent in the STATUS element.
     */
    private HashMap<String, String> detailStatus;
    private TextView txtTotalTrn;
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public RechargeHistoryFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recharge_history, container, false);

        history_view = (RecyclerView) view.findViewById(R.id.history_recycler_view);

        historyLayout = (LinearLayout) view.findViewById(R.id.report_layout);

        filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);

        dateFilter = (EditText) view.findViewById(R.id.data_filter);
        statusFilter = (EditText) view.findViewById(R.id.status_filter);
        operatorFilter = (EditText) view.findViewById(R.id.operator_filter);

        btnSubmit = (Button) view.findViewById(R.id.submit);
        btnFilter = (Button) view.findViewById(R.id.btnFilter);

        txtTotalTrn = (TextView) view.findViewById(R.id.totalTrn);
        // The filter button is shown only with results, so it starts hidden while the filter form
        // is on screen.
        btnFilter.setVisibility(View.GONE);

        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");


        dateFilter.setTypeface(custom_light);
        statusFilter.setTypeface(custom_light);
        operatorFilter.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);

        // Loaded synchronously while the view is built. An empty list just leaves the operator
        // picker empty.
        operator_list = OperatorList(getActivity());
        detailStatus = new HashMap<>();

        // statusOption and statusID are paired by index, so statusID needs at least as many
        // entries as statusOption or the loop throws.
        String[] status = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        for (int i = 0; i < status.length; i++) {
            detailStatus.put(status[i], statusID[i]);
        }
        // Display Current date in the TextView
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, so month index 0 is written as 1. From and
        // to both start at today, so an unchanged filter asks for a single day.
        sFromDate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        sToDate =   c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        dateFilter.setText(sFromDate + " - " + sToDate);

        /***Set Listener for SmoothDateRangePickerFragment**/
        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart,
                                       int dayStart, int yearEnd, int monthEnd,
                                       int dayEnd) {
                // The picker also reports zero-based months, so both are shifted before formatting
                // to match the form used in onCreateView.
                monthStart++;
                monthEnd++;
                String date = dayStart + "/" + monthStart + "/" + yearStart +
                        " - " + dayEnd + "/" + monthEnd + "/" + yearEnd;

                // The request uses these fields, not the displayed text, so both are updated
                // together.
                sFromDate = dayStart + "/" + monthStart + "/" + yearStart;
                sToDate = dayEnd + "/" + monthEnd + "/" + yearEnd;
                dateFilter.setText(date);
            }
        });

        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches show the picker through the activity's framework FragmentManager.
                // The newer branch only adds a null check on the activity.
                if(Build.VERSION.SDK_INT >=19)
                {
                    smoothDateRangePickerFragment
                            .show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
                }
                else
                {
                    smoothDateRangePickerFragment
                            .show(getActivity().getFragmentManager(), "Datepickerdialog");

                }

            }
        });

        operatorFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the field in lets the dialog write the chosen name straight back into
                // it.
                operator_dialog(operatorFilter);
            }
        });

        statusFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                status_dialog(statusFilter);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests the report using whatever is currently in the filter fields and date
                // strings.
                GetRechargeHistory();

            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reverses the view swap done on a successful report. The last results stay in the
                // adapter until the next successful request replaces them.
                btnFilter.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);

            }
        });
        return view;

    }

    /**
     * Builds a fresh searchable dialog each time it opens, listing names from operator_list in
     * database order. Typing in the search box narrows the list through the ArrayAdapter filter.
     * Tapping a row copies that row's text into et and closes the dialog.
     */
    void operator_dialog(final EditText et) {

        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);

        if(Build.VERSION.SDK_INT >=19)
        {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        }
        else
        {
            dialog_operator.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature has to come before setContentView, because window features cannot
        // be requested once content is set.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);


        final EditText edt = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        ListView lv = (ListView) dialog_operator.findViewById(R.id.dialog_operator);

        // Holds service names only. The matching SMS code is looked up again by name when the
        // request is built.
        final ArrayList<String> operator_name_list = new ArrayList<>();

        for (int i = 0; i < operator_list.size(); i++) {

            operator_name_list.add(operator_list.get(i).getServiceName());

        }

        final ArrayAdapter<String> adp = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, operator_name_list);
        lv.setAdapter(adp);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View v,

                                    final int position, final long mylng) {

                // Reading the tapped view's text rather than operator_name_list.get(position)
                // keeps the choice correct after filtering, when positions no longer match the
                // unfiltered list.
                String selectedFromList = ((TextView) v).getText().toString();
                et.setText(selectedFromList);

                dialog_operator.dismiss();
            }
        });
        lv.setTextFilterEnabled(true);

        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The ArrayAdapter filter runs asynchronously and refreshes the ListView when it
                // completes. An empty string restores the full list.
                adp.getFilter().filter(s);


            }
        });

        dialog_operator.show();

    }

    /**
     * Reuses the operator dialog layout to offer the status labels from statusOption. The chosen
     * label, not an ID, goes into et and is translated through detailStatus only when the request
     * is built.
     */
    void status_dialog(final EditText et) {

        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);

        if(Build.VERSION.SDK_INT >=19)
        {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        }
        else
        {
            dialog_operator.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        }
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);


        final EditText edt = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        // With the search box hidden, the text watcher attached below receives no typed input, and
        // the list always shows every status.
        edt.setVisibility(View.GONE);
        ListView lv = (ListView) dialog_operator.findViewById(R.id.dialog_operator);


        String[] status = getResources().getStringArray(R.array.statusOption);
        final ArrayAdapter<String> adp = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, status);
        lv.setAdapter(adp);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View v,

                                    final int position, final long mylng) {

                String selectedFromList = ((TextView) v).getText().toString();
                et.setText(selectedFromList);

                dialog_operator.dismiss();
            }
        });
        lv.setTextFilterEnabled(true);

        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                adp.getFilter().filter(s);


            }
        });

        dialog_operator.show();

    }

    /**
     * Opens the helper, runs the query and copies each row's ServiceName, SMSCode, OperatorID,
     * ServiceID and PLANS_LINK columns into a bean. The finally block closes the cursor and the
     * helper on both the normal and the exception return.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context con)
    {
        Cursor res = null;
        DatabaseHelper dataBaseHelper = null;

        try {
            dataBaseHelper = new DatabaseHelper(con);

            // Only operators whose ServiceType is 1, 2 or 3 are offered. No matching rows, or an
            // exception, gives an empty list.
            String sSQL = "Select * From " + DatabaseHelper.sqtable_OperatorList + " Where ServiceType in(1,2,3)";
            res = dataBaseHelper.getData(sSQL, DatabaseHelper.sqtable_OperatorList);
            ArrayList<OperatorListGeSe> aolist = new ArrayList<OperatorListGeSe>();

            // moveToFirst is called only when the cursor has rows, so the do-while never reads
            // from an empty cursor.
            if (res != null && res.getCount() > 0)

            {
                res.moveToFirst();


                do {


                    String Iservicename = res.getString(res.getColumnIndex("ServiceName"));
                    String Iprefix = res.getString(res.getColumnIndex("SMSCode"));
                    String Ioperatorcode = res.getString(res.getColumnIndex("OperatorID"));
                    String IserviceId = res.getString(res.getColumnIndex("ServiceID"));
                    String IplanLink = res.getString(res.getColumnIndex("PLANS_LINK"));


                    OperatorListGeSe ol = new OperatorListGeSe();
                    ol.setServiceName(Iservicename);
                    ol.setSMSCode(Iprefix);
                    ol.setOprID(Ioperatorcode);
                    ol.setServiceId(IserviceId);
                    ol.setPlansLink(IplanLink);

                    aolist.add(ol);

                } while (res.moveToNext());

            }


            return aolist;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<OperatorListGeSe>();
        } finally {
            if (res != null) res.close();
            if (dataBaseHelper != null) dataBaseHelper.close();
        }
    }

    /**
     * Checks connectivity, shows the activity's progress indicator, builds the request from the
     * filter state and posts it asynchronously. Each callback path that still has an activity
     * dismisses the indicator again.
     */
    private void GetRechargeHistory() {
        BasePage basePage = new BasePage();
        try {


            // When offline, no request is sent and no progress indicator appears; the user sees
            // only the error dialog.
            if(!basePage.CheckInternetConnection(getActivity()))
            {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString( R.string.checkinternet));
                return;
            }

            // The progress indicator belongs to MainActivity, so the cast succeeds only when this
            // fragment is hosted by MainActivity.
            if(Build.VERSION.SDK_INT >=19)
            {
                ((MainActivity)Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString( R.string.loading_msg));
            }
            else
            {
                (( MainActivity)getActivity()).showProgress(getActivity().getResources().getString( R.string.loading_msg));

            }


            // Translates the chosen status label back to its ID through the map built in
            // onCreateView.
            String selectedstatus = detailStatus.get(statusFilter.getText().toString());
            String serSMSCode = "";


            // Looks up the SMS code by exact service name. The loop does not stop at the first
            // hit, so if two operators share a name, the later one's code is used. With no match,
            // serSMSCode stays empty.
            if (!operatorFilter.getText().toString().isEmpty()) {
                for (int i = 0; i < operator_list.size(); i++) {
                    if (operator_list.get(i).getServiceName().equals(operatorFilter.getText().toString())) {
                        serSMSCode = operator_list.get(i).getSMSCode();
                    }
                }
            }


            String dataXML;

            // The two branches differ only in the SERSMSCODE element: it holds the chosen
            // operator's code, or is empty when no operator is chosen.
            if (!operatorFilter.getText().toString().isEmpty()) {
                dataXML = "<MRREQ><REQTYPE>TRNREP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                        + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE>" + serSMSCode
                        + "</SERSMSCODE><FDT>" + sFromDate + "</FDT><TDT>" + sToDate + "</TDT>"
                        + "<STATUS>" + selectedstatus + "</STATUS></MRREQ>";
            }
            else {

                dataXML = "<MRREQ><REQTYPE>TRNREP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                        + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + sFromDate + "</FDT><TDT>" + sToDate + "</TDT>"
                        + "<STATUS>" + selectedstatus  + "</STATUS></MRREQ>";

            }

            // Wraps the XML payload as the GetTransactionReport SOAP call, adding service
            // credentials read from the session, which default to empty strings.
            String soapRequest = basePage.soapRequestdata(dataXML, "GetTransactionReport", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            // The byte body is sent as application/soap+xml, and the reply arrives on the listener
            // below rather than on this thread.
            AndroidNetworking.post("https://service.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("GetTransactionReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // The reply can arrive after the fragment has been detached. With no
                            // activity there is nothing to update, so the callback stops here.
                            if (getActivity() == null) {
                                return;
                            }
                            if (!response.isEmpty()) {
                                try {

                                    // The JSON sits inside the SOAP envelope. Cutting from the
                                    // first '{' to the last '}' keeps the outermost object. If
                                    // either brace is missing, substring throws and the catch
                                    // below shows the generic error.
                                    int first = response.indexOf("{");
                                    int last = response.lastIndexOf("}");
                                    String jsonResponse = response.substring(first, last + 1);
                                    JSONObject jsonObjectMain = new JSONObject(jsonResponse);

                                    JSONObject jsonObject =jsonObjectMain.getJSONObject("MRRESP");

                                    // STCODE 0 means a report was returned. Any other code carries
                                    // an error message in STMSG.
                                    int statusCode = jsonObject.getInt("STCODE");

                                    ArrayList<TrnReportStatusGeSe> trList = new ArrayList<>();
                                    if (statusCode == 0) {
                                        boolean isArray = false;
                                        // STMSG may arrive as an array of records or as one record
                                        // object. Its runtime type picks the branch, and both
                                        // branches build the same bean fields.
                                        Object checkArray = jsonObject.get("STMSG");
                                        if(checkArray instanceof JSONArray){isArray = true;}
                                        double amountotal = 0.0;

                                        if(isArray) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject obj = jsonArray.getJSONObject(i);


                                                TrnReportStatusGeSe ts = new TrnReportStatusGeSe();
                                                ts.setTrnNo(obj.getString("TRNNO"));
                                                ts.setTrnDate(obj.getString("TRNDATE"));
                                                ts.setCustomerMob(obj.getString("CUSTOMERMOBILE"));
                                                ts.setAmount(obj.getString("AMOUNT"));
                                                ts.setStatusText(obj.getString("STATUSTEXT"));
                                                ts.setOPRID(obj.getString("OPRID"));
                                                // The logo image address is built from the
                                                // transaction's SERVICEID.
                                                ts.setIcon("https://service.example/web/Images/CompanyLogo/" + obj.getString("SERVICEID") + ".jpg");
                                                ts.setRTDiscountP(obj.getString("RTDP"));
                                                ts.setRTDiscountR(obj.getString("RTDR"));
                                                ts.setStatusMsg(obj.getString("STATUSMSG"));
                                                trList.add(ts);
                                                // AMOUNT is read twice: as text for display and as a
                                                // double for the running total. A non-numeric amount
                                                // throws and sends the whole report into the catch
                                                // below.
                                                amountotal = amountotal + obj.getDouble("AMOUNT");

                                            }


                                        } else {
                                            JSONObject obj = jsonObject.getJSONObject("STMSG");
                                            TrnReportStatusGeSe ts = new TrnReportStatusGeSe();
                                            ts.setTrnNo(obj.getString("TRNNO"));
                                            ts.setTrnDate(obj.getString("TRNDATE"));
                                            ts.setCustomerMob(obj.getString("CUSTOMERMOBILE"));
                                            ts.setAmount(obj.getString("AMOUNT"));
                                            ts.setStatusText(obj.getString("STATUSTEXT"));
                                            ts.setOPRID(obj.getString("OPRID"));
                                            ts.setIcon("https://service.example/web/Images/CompanyLogo/" + obj.getString("SERVICEID") + ".jpg");
                                            ts.setRTDiscountP(obj.getString("RTDP"));
                                            ts.setRTDiscountR(obj.getString("RTDR"));
                                            ts.setStatusMsg(obj.getString("STATUSMSG"));
                                            trList.add(ts);
                                            amountotal = amountotal + obj.getDouble("AMOUNT");
                                        }

                                        // A new adapter and layout manager are set on each
                                        // successful request, replacing any earlier results.
                                        RechargeHistoryAdapter adapter = new RechargeHistoryAdapter(getContext(), trList);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                        history_view.setLayoutManager(mLayoutManager);
                                        history_view.setItemAnimator(new DefaultItemAnimator());
                                        history_view.setAdapter(adapter);


                                        // Shows the summed amount, not the count. Java double
                                        // formatting turns amounts 100 and 50.5 into 150.5, and
                                        // amounts 100 and 50 into 150.0.
                                        txtTotalTrn.setText("Total Trn : "+amountotal);

                                        // Switches to the result panel; btnFilter switches back.
                                        btnFilter.setVisibility(View.VISIBLE);
                                        historyLayout.setVisibility(View.VISIBLE);
                                        filterLayout.setVisibility(View.GONE);

                                    } else if (statusCode != 0) {
                                        // The server's STMSG text is shown as the error message,
                                        // and the filter form stays visible.
                                        basePage.showErrorDialog(getActivity(), jsonObject.getString("STMSG"));
                                    }

                                    // Runs after either status branch, so the progress indicator
                                    // is dismissed whether or not a report was shown.
                                    if(Build.VERSION.SDK_INT >=19)
                                    {
                                        ((MainActivity)Objects.requireNonNull(getActivity())).dismissProgress();
                                    }
                                    else
                                    {
                                        (( MainActivity)getActivity()).dismissProgress();

                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Any parsing failure, including one missing field in a single
                                    // record, discards the whole report and shows a generic
                                    // message.
                                    basePage.showErrorDialog(getActivity(), "Error Occured");

                                    if(Build.VERSION.SDK_INT >=19)
                                    {
                                        ((MainActivity)Objects.requireNonNull(getActivity())).dismissProgress();
                                    }
                                    else
                                    {
                                        (( MainActivity)getActivity()).dismissProgress();

                                    }
                                }
                            } else {
                                // An empty reply body gets the same generic error as a parse
                                // failure.
                                basePage.showErrorDialog(getActivity(), "Error Occured");
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero code means the server answered with an HTTP error, so its
                            // body is logged too. Zero means there was no response, such as a
                            // connection failure, and only the detail is available.
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                BasePage.WriteLog("MinistatementFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                BasePage.WriteLog("MinistatementFragment", anError.getErrorDetail());
                            }
                            // Logging happens even when detached, since only the UI update needs
                            // the activity. This path shows no error dialog; it only clears the
                            // progress indicator.
                            if (getActivity() == null) {
                                return;
                            }
                            if(Build.VERSION.SDK_INT >=19)
                            {
                                ((MainActivity)Objects.requireNonNull(getActivity())).dismissProgress();
                            }
                            else
                            {
                                (( MainActivity)getActivity()).dismissProgress();

                            }
                        }
                    });
        } catch (Exception ex) {
            // Catches exceptions thrown while building or posting the request, before any callback
            // has run.
            ex.printStackTrace();
            if (getActivity() != null) {
                ((MainActivity) getActivity()).dismissProgress();
                basePage.showErrorDialog(getActivity(), "Error Occured");
            }
        }
    }

}
