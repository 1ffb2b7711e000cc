/*
 * Looks up complaint status through a SOAP request and lists the results in a RecyclerView. The
 * filter form accepts exactly one of a complaint ID or a date chosen in a DatePickerDialog; with
 * the checkbox ticked, both must be empty, and the request then carries an empty ID and an empty
 * date. CheckStatus validates the form, builds the GetComplaintStatus request and, on STCODE 0,
 * turns STMSG into ComplaintStatusGeSe rows for AdapterComplaintStatus. It then swaps the filter
 * layout for the report layout, and btnFilter swaps them back. The year, month and day fields are
 * shared by the picker's creation and its callback.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterComplaintStatus;
import com.solritra.varshil.india2pay.pojo.ComplaintStatusGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintStatusFragment extends Fragment {
    private LinearLayout reportLayout,filterLayout;
    private RecyclerView complaint_view;
    private EditText dateFilter, complaintID;
    private CheckBox chkRemember;
    private Button btnSubmit, btnFilter;
    private Typeface custom_regular, custom_light;
    /**
     * The selected date, initialised to today in onCreateView. month is 1-based here, so one is
     * subtracted when it is passed to the picker.
     */
    private int year, month, day;
    /**
     * Created once in onCreateView and shown again on each tap of the date field.
     */
    private DatePickerDialog smoothDateRangePickerFragment;
    /**
     * The picked date as day/month/year without zero padding; day 5 with month index 2 gives
     * "5/3/" followed by the year.
     */
    private String sFromDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_complaint_status, container, false);
        complaint_view = (RecyclerView) root.findViewById(R.id.ledger_recycler_view);
        reportLayout = (LinearLayout) root.findViewById(R.id.report_layout);
        filterLayout = (LinearLayout) root.findViewById(R.id.filter_layout);
        dateFilter = (EditText) root.findViewById(R.id.date_filter);
        complaintID = (EditText) root.findViewById(R.id.complaint_id);
        chkRemember = (CheckBox) root.findViewById(R.id.chknotRem);
        btnSubmit = (Button)root.findViewById(R.id.submit);
        btnFilter = (Button)root.findViewById(R.id.btnFilter);

        // The button that returns to the filter form stays hidden until a successful lookup shows
        // results.
        btnFilter.setVisibility(View.GONE);

        custom_regular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Bold.ttf");

        dateFilter.setTypeface(custom_light);
        complaintID.setTypeface(custom_light);
        chkRemember.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);

        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH) + 1; //as it return month index from 0
        year = calendar.get(Calendar.YEAR);

        smoothDateRangePickerFragment = new DatePickerDialog( getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, so index 0 becomes month 1 for display and
                // storage.
                int monthOfYear01 = monthOfYear + 1;
                // The leading "" makes this string concatenation; without it, dayOfMonth + '/'
                // would add the int and the char's code numerically.
                sFromDate = "" + dayOfMonth + '/' + (monthOfYear01) + '/'+ year ;
                day = dayOfMonth;
                month = monthOfYear01;
                // The qualifier is needed because the year parameter shadows the field of the same
                // name.
                ComplaintStatusFragment.this.year = year;
                dateFilter.setText(sFromDate);
            }
        }, year, month-1, day);

        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    smoothDateRangePickerFragment.show();
                }else{
                    smoothDateRangePickerFragment.show();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                       CheckStatus();
            }
        });

        // Goes back to the filter form and hides the report, leaving the previous adapter attached
        // until the next successful lookup replaces it.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFilter.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });
        return root;
    }

    /**
     * Validates the filter form, sends GetComplaintStatus and handles the reply on the callback
     * thread the networking library uses. It shows no dialog for an empty reply, a parse failure
     * or a network error; those paths only dismiss the progress indicator.
     */
    private void CheckStatus(){
        BasePage basePage = new BasePage();
        try {

                String complaintId = complaintID.getText().toString();
                String complaint_date = dateFilter.getText().toString();

                // Without the checkbox, exactly one of ID or date must be filled: ID "123" with no
                // date passes, while both filled or both empty fail. With the checkbox, both must
                // be empty. Lengths are untrimmed, so a space counts as filled.
                if (!chkRemember.isChecked()) {
                    if (complaintId.length() == 0 && complaint_date.length() == 0) {
                        basePage.showErrorDialog(getActivity(), "Please fill any one from Complaint ID  OR Complaint Date");
                        complaintID.requestFocus();
                        return;
                    } else if (complaintId.length() != 0 && complaint_date.length() != 0) {
                        basePage.showErrorDialog(getActivity(), "Please fill only one from Complaint ID  OR Complaint Date");
                        complaintID.requestFocus();
                        return;
                    }
                } else {
                    if (complaintId.length() > 0 && complaint_date.length() > 0) {
                        basePage.showErrorDialog(getActivity(), "Please Remove the value of Complaint ID AND Complaint Date");
                        complaintID.requestFocus();
                        return;
                    } else if (complaintId.length() > 0 || complaint_date.length() > 0) {
                        basePage.showErrorDialog(getActivity(), "Please Remove the value of Complaint ID OR Complaint Date");
                        complaintID.requestFocus();
                        return;
                    }
                }


                BasePage cf = new BasePage();
                if (!cf.CheckInternetConnection(getActivity())) {
                    cf.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                } else {

                    // user text is escaped so it cannot break the request XML
                    String ss = complaintId.equals("") ?
                            "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<CID></CID><CDATE>" + TextUtils.htmlEncode(complaint_date.trim()) + "</CDATE></MRREQ>" :
                            "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<CID>" + TextUtils.htmlEncode(complaintId.trim()) + "</CID><CDATE></CDATE></MRREQ>";


                    // The envelope is built before the progress indicator appears, so an exception
                    // here reaches the outer catch with no indicator left showing.
                    String envelope = new BasePage().soapRequestdata(ss,"GetComplaintStatus", new SessionManager(
                            getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                            new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    } else {
                        ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    }

                    AndroidNetworking.post("https://www.recharge-host.example/mRechargeWSA/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("GetComplaintStatus")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // The reply can arrive after the fragment has left its
                                    // activity; this return skips all UI work in that case.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    if (!response.isEmpty()) {
                                        try {
                                            // Keeps the text from the first "{" to the last "}" of
                                            // the SOAP reply. With no braces, substring(-1, 0)
                                            // throws, and the catch below only dismisses progress.
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject jsonObjectMain = new JSONObject(response);
                                            JSONObject j = jsonObjectMain.getJSONObject("MRRESP");
                                            int code = j.getInt("STCODE");
                                            // The list is rebuilt for each reply, so the results
                                            // never mix rows from different lookups.
                                            ArrayList<ComplaintStatusGeSe> complaintStatusArray = new ArrayList<>();

                                            if (code == 0) {

                                                // STMSG is either an array of complaints or a single
                                                // complaint object; both forms map the same six
                                                // keys. A missing key throws JSONException, which
                                                // ends in the catch below.
                                                if (j.get("STMSG") instanceof JSONArray) {
                                                    JSONArray jsonArray = j.getJSONArray("STMSG");

                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsrp = jsonArray.getJSONObject(i);
                                                        ComplaintStatusGeSe complaint = new ComplaintStatusGeSe();
                                                        complaint.setCid(jsrp.getString("COMPLAINTID"));
                                                        complaint.setCdate(jsrp.getString("COMPLAINTDATE"));
                                                        complaint.setCtype(jsrp.getString("COMPLAINTTYPE"));
                                                        complaint.setCdescription(jsrp.getString("DESCRIPTION"));
                                                        complaint.setCstatus(jsrp.getString("STATUS"));
                                                        complaint.setReply(jsrp.getString("REPLY"));
                                                        complaintStatusArray.add(complaint);
                                                    }
                                                } else {
                                                    JSONObject jsrp = j.getJSONObject("STMSG");
                                                    ComplaintStatusGeSe complaint = new ComplaintStatusGeSe();
                                                    complaint.setCid(jsrp.getString("COMPLAINTID"));
                                                    complaint.setCdate(jsrp.getString("COMPLAINTDATE"));
                                                    complaint.setCtype(jsrp.getString("COMPLAINTTYPE"));
                                                    complaint.setCdescription(jsrp.getString("DESCRIPTION"));
                                                    complaint.setCstatus(jsrp.getString("STATUS"));
                                                    complaint.setReply(jsrp.getString("REPLY"));
                                                    complaintStatusArray.add(complaint);
                                                }
                                                // A new adapter and layout manager are attached on
                                                // each success, replacing whatever the RecyclerView
                                                // showed before.
                                                AdapterComplaintStatus complaintStatus = new AdapterComplaintStatus(getContext(), complaintStatusArray);

                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

                                                complaint_view.setLayoutManager(linearLayoutManager);
                                                complaint_view.setItemAnimator(new DefaultItemAnimator());
                                                complaint_view.setAdapter(complaintStatus);
                                                // Results take the place of the filter form, and
                                                // btnFilter becomes visible so the user can go back.
                                                btnFilter.setVisibility(View.VISIBLE);
                                                reportLayout.setVisibility(View.VISIBLE);
                                                filterLayout.setVisibility(View.GONE);

                                            } else {
                                                // A nonzero STCODE carries the server's message in
                                                // STMSG; it is shown as an error and the filter form
                                                // stays visible.
                                                basePage.showErrorDialog(getActivity(), j.getString("STMSG"));
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }

                                        } catch (Exception e) {
                                            // A parse failure only dismisses the progress
                                            // indicator, so the user gets no error message.
                                            e.printStackTrace();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
                                    // The log entry is written before the attachment check, so
                                    // failures are recorded even after the fragment has left its
                                    // activity.
                                    if (anError.getErrorCode() != 0) {
                                        BasePage.WriteLog("LedgerFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                    } else {
                                        BasePage.WriteLog("LedgerFragment", anError.getErrorDetail());
                                    }
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            });
                }
        } catch (Exception ex) {
            // Exceptions from validation or request building are only printed; the user sees no
            // message for them.
            ex.printStackTrace();
        }
    }
}
