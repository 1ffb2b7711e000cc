/*
 * Shows a filter form (date range, operator, status) for utility-bill transactions and, on submit,
 * posts an offline-transaction report request wrapped in a SOAP envelope, then lists the parsed
 * rows in a RecyclerView. onCreateView wires the views, loads operators from the local database
 * through OperatorList, builds the status label-to-code map and sets the range to today; the two
 * picker dialogs write the chosen label back into their filter field. GetRechargeHistory reads
 * those fields, the date strings held in sFromDate and sToDate, and the status map to build the
 * request. Its response callback swaps the filter layout for the history layout, and the filter
 * button swaps them back.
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
import com.solritra.varshil.india2pay.adapter.UtilityHistoryAdapter;
import com.solritra.varshil.india2pay.pojo.TrnReportStatusGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilityReportFragment extends Fragment {

    private Typeface custom_regular, custom_light;
    private RecyclerView history_view;
    private LinearLayout historyLayout, filterLayout;
    private Button btnSubmit, btnFilter;
    private EditText dateFilter, statusFilter, operatorFilter;
    /**
     * Dates are kept as day/month/year with no zero padding, so the fifth of March is written 5/3
     * followed by the year; these exact strings go into the request's date elements.
     */
    private String sFromDate, sToDate;
    /**
     * Starts as an empty list and is replaced in onCreateView; the null check there keeps it
     * non-null, so the dialog and the operator lookup can always iterate it.
     */
    private ArrayList<OperatorListGeSe> operator_list = new ArrayList<OperatorListGeSe>();
    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;
    /**
     * Maps each display label from statusOption to the code at the same index in statusID. The
     * labels are what status_dialog shows, so the text in statusFilter can be turned back into a
     * code.
     */
    HashMap<String, String> detailStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_utility_history, container, false);

        history_view = v.findViewById(R.id.history_recycler_view);
        historyLayout = v.findViewById(R.id.report_layout);
        filterLayout = v.findViewById(R.id.filter_layout);
        dateFilter = v.findViewById(R.id.data_filter);
        statusFilter = v.findViewById(R.id.status_filter);
        operatorFilter = v.findViewById(R.id.operator_filter);
        btnSubmit = v.findViewById(R.id.submit);
        btnFilter = v.findViewById(R.id.btnFilter);
        // Hidden until a report has been loaded; the response handler shows it together with the
        // history layout.
        btnFilter.setVisibility(View.GONE);

        // Both typefaces are read from the activity's assets, so the fragment must be attached
        // here, which holds during onCreateView.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Bold.ttf");

        dateFilter.setTypeface(custom_light);
        statusFilter.setTypeface(custom_light);
        operatorFilter.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);

        // OperatorList returns null when reading the database throws; an empty list is used
        // instead, so the operator dialog opens empty rather than failing.
        operator_list = OperatorList(getActivity());
        if (operator_list == null) {
            operator_list = new ArrayList<>();
        }

        detailStatus = new HashMap();
        String[] parStatus = this.getResources().getStringArray(R.array.statusOption);
        String[] parStatusValue = this.getResources().getStringArray(R.array.statusID);
        // Pairs labels and codes by index, so statusID needs at least as many entries as
        // statusOption or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parStatus.length; i++) {
            detailStatus.put(parStatus[i], parStatusValue[i]);
        }
        // Both ends of the default range are today. Calendar.MONTH is zero-based, hence the +1: a
        // month index of 2 is written as 3.
        Calendar calendar = Calendar.getInstance();
        sFromDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        sToDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        dateFilter.setText(sFromDate + " - " + sToDate);

        // The picker also reports zero-based months, so both are incremented. Both the request
        // fields and the visible text are updated, keeping them in step.
        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
                monthStart += 1;
                monthEnd += 1;
                String string = dayStart + "/" + monthStart + "/" + yearStart + " - " + dayEnd + "/" + monthEnd + "/" + yearEnd;
                sFromDate = dayStart + "/" + monthStart + "/" + yearStart;
                sToDate = dayEnd + "/" + monthEnd + "/" + yearEnd;
                dateFilter.setText(string);
            }
        });

        // Both branches show the same picker; requireNonNull only turns a detached fragment into
        // an immediate NullPointerException. The activity's framework fragment manager is passed,
        // since that is what the picker's show accepts.
        dateFilter.setOnClickListener(v1 -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
            } else {
                smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

        operatorFilter.setOnClickListener(v12 -> operator_dialog(operatorFilter));

        statusFilter.setOnClickListener(v13 -> status_dialog(statusFilter));

        // Submit uses whatever is currently in the three filter fields and the two date fields.
        btnSubmit.setOnClickListener(v14 -> GetRechargeHistory());
        // Returns from the results to the filter form without clearing the chosen filters.
        btnFilter.setOnClickListener(v15 -> {
            btnFilter.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);
        });

        return v;
    }

    /**
     * Opens a searchable list of the loaded operator service names. Tapping a name copies it into
     * et and closes the dialog. Typing in the dialog's search field narrows the list through
     * ArrayAdapter's built-in filter, which matches, case-insensitively, items whose text or any
     * space-separated word starts with the typed text.
     */
    void operator_dialog(EditText et) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Must run before setContentView, otherwise the window rejects the feature request with an
        // AndroidRuntimeException.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);

        EditText et_operator = dialog_operator.findViewById(R.id.dialog_et_operator);

        ListView lv = dialog_operator
                .findViewById(R.id.dialog_operator);

        // Only the service names are shown; GetRechargeHistory later maps the chosen name back to
        // its SMS code by searching operator_list again.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < operator_list.size(); i++) {
            list.add(operator_list.get(i).getServiceName());
        }
        final ArrayAdapter<String> adp = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);

        lv.setAdapter(adp);

        lv.setOnItemClickListener((parent, view, position, id) -> {
            // The label is read from the tapped row view rather than list.get(position), because
            // after filtering the positions refer to the filtered rows, not to the original list.
            String data = ((TextView) view).getText().toString();
            et.setText(data);
            dialog_operator.dismiss();
        });

        lv.setTextFilterEnabled(true);

        et_operator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs asynchronously and refreshes the ListView through the adapter
                // when it finishes.
                adp.getFilter().filter(s);
            }
        });
        dialog_operator.show();
    }

    /**
     * Shows the status labels from statusOption in the same dialog layout, with the search field
     * hidden. The chosen label is written into et and later looked up in detailStatus.
     */
    void status_dialog(EditText et) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);

        EditText et_operator = dialog_operator.findViewById(R.id.dialog_et_operator);
        // The search field is hidden, so the text watcher attached below gets no input and the
        // full status list is always shown.
        et_operator.setVisibility(View.GONE);

        ListView lv = dialog_operator
                .findViewById(R.id.dialog_operator);

        // These labels are the same keys that onCreateView put into detailStatus, so any pick
        // resolves to a code.
        String[] parStatus = this.getResources().getStringArray(R.array.statusOption);
        final ArrayAdapter<String> adp = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, parStatus);

        lv.setAdapter(adp);

        lv.setOnItemClickListener((parent, view, position, id) -> {
            String data = ((TextView) view).getText().toString();
            et.setText(data);
            dialog_operator.dismiss();
        });

        lv.setTextFilterEnabled(true);

        et_operator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adp.getFilter().filter(s);
            }
        });
        dialog_operator.show();
    }

    /**
     * Reads every operator row with UBServices=1 into OperatorListGeSe beans. Returns an empty
     * list when the cursor is null or has no rows, and null when any read throws. The finally
     * block closes the cursor and the helper on every path, including the inner return null.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context cntxt) {

        Cursor res = null;
        DatabaseHelper dbh = null;
        try {
            ArrayList<OperatorListGeSe> io_list = null;
            dbh = new DatabaseHelper(cntxt);

            String strQry = "Select * From " + DatabaseHelper.sqtable_OperatorList + " Where UBServices=1";
            res = dbh.getData(strQry, DatabaseHelper.sqtable_OperatorList);

            try {
                io_list = new ArrayList<>();
                // The count check is needed because the do-while below reads the first row before
                // testing moveToNext.
                if (res != null && res.getCount() > 0) {

                    res.moveToFirst();
                    do {
                        // getColumnIndex gives -1 for a column that is not there; getString(-1)
                        // then throws, the inner catch handles it, and the method returns null.
                        String strOpeID = res.getString(res.getColumnIndex("OperatorID"));
                        String strSerName = res.getString(res.getColumnIndex("ServiceName"));
                        String strSMSCode = res.getString(res.getColumnIndex("SMSCode"));
                        String strServiceID = res.getString(res.getColumnIndex("ServiceID"));
                        String strPlanLink = res.getString(res.getColumnIndex("PLANS_LINK"));

                        OperatorListGeSe ioBeans = new OperatorListGeSe();
                        ioBeans.setServiceName(strSerName);
                        ioBeans.setSMSCode(strSMSCode);
                        ioBeans.setOprID(strOpeID);
                        ioBeans.setServiceId(strServiceID);
                        ioBeans.setPlansLink(strPlanLink);
                        io_list.add(ioBeans);
                    } while (res.moveToNext());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

            return io_list;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (res != null) {
                res.close();
            }
            if (dbh != null) {
                dbh.close();
            }
        }
        return null;
    }

    /**
     * Checks connectivity, shows the progress indicator on the host activity, builds the report
     * request from the filters and posts it asynchronously. Every response and error branch
     * dismisses the progress indicator. The host activity must be a MainActivity, because it is
     * cast to one for the progress calls.
     */
    private void GetRechargeHistory() {

        BasePage bp = new BasePage();
        try {

            if (bp.CheckInternetConnection(getActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }

                String sr;
                String strSerName = "";
                // The status label is turned back into its code; a label that is not in the map
                // gives null, which is concatenated as the text "null".
                String strStCode = detailStatus.get(statusFilter.getText().toString());
                // Scans the whole list, so when names repeat the last match's SMS code is used. An
                // unknown name leaves the code empty, which builds the same request as no
                // operator.
                if (!operatorFilter.getText().toString().isEmpty()) {
                    for (int i = 0; i < operator_list.size(); i++) {
                        if (operator_list.get(i).getServiceName().equals(operatorFilter.getText().toString())) {
                            strSerName = operator_list.get(i).getSMSCode();
                        }
                    }
                }
                String strRequestType;
                // The two requests differ only in SERSMSCODE, which stays empty when no operator
                // is chosen, so the report is not limited to one operator.
                if (operatorFilter.getText().toString().isEmpty()) {
                    strRequestType = "<MRREQ><REQTYPE>OFFTRNREP</REQTYPE>" +
                            "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                            "<SERSMSCODE></SERSMSCODE>" +
                            "<FDT>" + sFromDate + "</FDT>" +
                            "<TDT>" + sToDate + "</TDT>" +
                            "<STATUS>" + strStCode + "</STATUS></MRREQ>";
                } else {
                    strRequestType = "<MRREQ><REQTYPE>OFFTRNREP</REQTYPE>" +
                            "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                            "<SERSMSCODE>" + strSerName + "</SERSMSCODE>" +
                            "<FDT>" + sFromDate + "</FDT>" +
                            "<TDT>" + sToDate + "</TDT>" +
                            "<STATUS>" + strStCode + "</STATUS></MRREQ>";
                }

                // soapRequestdata wraps the XML payload in a SOAP envelope for the named
                // operation. The two credentials come from the stored session and default to empty
                // strings when they are not saved.
                sr = bp.soapRequestdata(strRequestType, "GetOfflineTransactionReport", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                // The envelope is sent as raw bytes with the SOAP content type. The tag names the
                // request in the networking library, which allows it to be cancelled by that tag.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(sr.getBytes())
                        .setTag("GetOfflineTransactionReport")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // the JSON payload is wrapped inside the SOAP envelope
                                int start = response.indexOf("{");
                                // Takes the text from the first opening brace through the last
                                // closing brace. For example, an envelope holding {"MRRESP":{...}}
                                // yields exactly that JSON. With no brace, indexOf gives -1 and
                                // substring throws, which the catch below turns into the error
                                // dialog.
                                int end = response.lastIndexOf("}");
                                String data = response.substring(start, end + 1);

                                JSONObject obj = new JSONObject(data);
                                JSONObject mrres = obj.getJSONObject("MRRESP");
                                // A code of 0 means STMSG holds transaction data; any other code
                                // means STMSG is a message string to show.
                                int strCode = mrres.getInt("STCODE");
                                ArrayList<TrnReportStatusGeSe> trnReportStatusGeSeArrayList = new ArrayList<>();
                                if (strCode == 0) {

                                    // STMSG is a JSON array when several transactions come back
                                    // and a single object when there is one, so both shapes are
                                    // read into the same list.
                                    if (mrres.get("STMSG") instanceof JSONArray) {
                                        JSONArray jsonArray = mrres.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject ind_trn = jsonArray.getJSONObject(i);
                                            TrnReportStatusGeSe trnReportStatusGeSe = new TrnReportStatusGeSe();
                                            trnReportStatusGeSe.setTrnNo(ind_trn.getString("TRNID"));
                                            trnReportStatusGeSe.setTrnDate(ind_trn.getString("TRNDATE"));
                                            trnReportStatusGeSe.setCustomerMob(ind_trn.getString("CSTMOB"));
                                            trnReportStatusGeSe.setAmount(ind_trn.getString("AMT"));
                                            trnReportStatusGeSe.setStatusText(ind_trn.getString("STTEXT"));
                                            // The icon address is built from the service id, one
                                            // image per service.
                                            trnReportStatusGeSe.setIcon("https://www.rechargeportal.example/web/Images/CompanyLogo/" + ind_trn.getString("SERID") + ".jpg");
                                            trnReportStatusGeSe.setService(ind_trn.getString("SERNAME"));
                                            trnReportStatusGeSeArrayList.add(trnReportStatusGeSe);
                                        }
                                    } else {
                                        JSONObject ind_trn = mrres.getJSONObject("STMSG");
                                        TrnReportStatusGeSe trnReportStatusGeSe = new TrnReportStatusGeSe();
                                        trnReportStatusGeSe.setTrnNo(ind_trn.getString("TRNID"));
                                        trnReportStatusGeSe.setTrnDate(ind_trn.getString("TRNDATE"));
                                        trnReportStatusGeSe.setCustomerMob(ind_trn.getString("CSTMOB"));
                                        trnReportStatusGeSe.setAmount(ind_trn.getString("AMT"));
                                        trnReportStatusGeSe.setStatusText(ind_trn.getString("STTEXT"));
                                        trnReportStatusGeSe.setIcon("https://www.rechargeportal.example/web/Images/CompanyLogo/" + ind_trn.getString("SERID") + ".jpg");
                                        trnReportStatusGeSe.setService(ind_trn.getString("SERNAME"));
                                        trnReportStatusGeSeArrayList.add(trnReportStatusGeSe);
                                    }
                                    // A fresh adapter and layout manager are set on each
                                    // successful response, replacing any earlier results rather
                                    // than appending to them.
                                    UtilityHistoryAdapter utilityHistoryAdapter = new UtilityHistoryAdapter(getContext(), trnReportStatusGeSeArrayList);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    history_view.setLayoutManager(mLayoutManager);
                                    history_view.setItemAnimator(new DefaultItemAnimator());
                                    history_view.setAdapter(utilityHistoryAdapter);
                                    // Switches from the filter form to the results and shows the
                                    // button that brings the form back.
                                    btnFilter.setVisibility(View.VISIBLE);
                                    historyLayout.setVisibility(View.VISIBLE);
                                    filterLayout.setVisibility(View.GONE);
                                } else {
                                    // The form stays visible, so the user can change the filters
                                    // and submit again.
                                    String rdesc = mrres.getString("STMSG");
                                    bp.showErrorDialog(getActivity(), rdesc);
                                }
                                // Dismissed after both the success and the message branch, so the
                                // indicator is cleared whichever way the code went.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            } catch (Exception ex) {
                                // Any JSON, brace-extraction or view error ends here with a
                                // generic error dialog.
                                ex.printStackTrace();
                                bp.showErrorDialog(getActivity(), "Error Occured - State");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }
                        } else {
                            // An empty body gets the same generic error. This branch casts without
                            // the null check used elsewhere.
                            bp.showErrorDialog(getActivity(), "Error Occured - State");
                            ((MainActivity) getActivity()).dismissProgress();
                        }

                    }

                    @Override
                    public void onError(ANError ex) {
                        // A non-zero error code means the server answered with an HTTP error, so
                        // the code and body are logged. Zero means the request failed before a
                        // response, so only the detail is logged.
                        if (ex.getErrorCode() != 0) {
                            BasePage.WriteLog("MinistatementFragment", ex.getErrorCode() + "-" + ex.getErrorBody() + "-" + ex.getErrorDetail());
                        } else {
                            BasePage.WriteLog("MinistatementFragment", ex.getErrorDetail());
                        }
                        bp.showErrorDialog(getActivity(), "Error Occured - State");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                        } else {
                            ((MainActivity) getActivity()).dismissProgress();
                        }
                    }
                });
            } else {
                // No progress indicator was shown on this branch, so there is nothing to dismiss.
                bp.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            }

        } catch (Exception ex) {
            // Catches exceptions thrown while building or sending the request, such as a missing
            // session value. The progress indicator may already be showing, so it is dismissed
            // when the activity is still attached.
            ex.printStackTrace();
            if (getActivity() != null) {
                ((MainActivity) getActivity()).dismissProgress();
                bp.showErrorDialog(getActivity(), "Error Occured - State");
            }
        }
    }
}
