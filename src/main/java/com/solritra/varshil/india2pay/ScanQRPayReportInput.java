/*
 * Lets the user pick a date range, a status and an optional UPI ID, then posts a SOAP report
 * request and lists the returned transactions. onCreateView wires the status spinner, two date
 * pickers and the submit button. The button reads the current inputs and calls getReports, which
 * builds the payload and sends it asynchronously. On success it refills the shared static
 * scanArray with ScanQRpayReportGeSe rows and hands it to a ScanpayReportAdapter. Picked dates
 * live in static fields shared by every instance of this fragment, and the text shown in the date
 * views, not those int fields, is what gets sent.
 */
package com.solritra.varshil.india2pay;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.solritra.varshil.india2pay.adapter.ScanpayReportAdapter;
import com.solritra.varshil.india2pay.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanQRPayReportInput extends Fragment {
    /**
     * Static list handed to the adapter; it is cleared and refilled on each successful response,
     * so rows from an earlier query never mix with new ones.
     */
    public static ArrayList<ScanQRpayReportGeSe> scanArray = new ArrayList<>();
    static TextView dateFromEdit;
    static TextView dateToEdit;
    /**
     * Months here are 1-based (January is 1), while Calendar and DatePickerDialog use 0-based
     * months, hence the +1 when reading a month and the -1 when opening a picker.
     */
    static int today, tomonth, toyear;
    static int fromday, frommonth, fromyear;
    Button trnreport_btn;
    String currentdate, frmdate, todate;
    /**
     * Holds "-1" only until the first submit, when it is replaced by the ID mapped from the
     * selected spinner label.
     */
    String stusId = "-1";
    BasePage basePage;
    RecyclerView listTrnReport;
    /**
     * Maps each displayed status label to the status ID sent in the request.
     */
    HashMap<String, String> detailStatus;
    Spinner spinnerStatus;
    Calendar c;
    EditText et_upiId;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    String opertorID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanpayqrbarcode_report_layout, container, false);

        basePage = new BasePage();
        trnreport_btn = view.findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();

        dateFromEdit = view.findViewById(R.id.setTrnFromdate);
        dateToEdit = view.findViewById(R.id.setTrnTodate);
        listTrnReport = view.findViewById(R.id.listTrnReport);
        spinnerStatus = view.findViewById(R.id.trn_status);
        et_upiId = view.findViewById(R.id.et_upiId);

        String[] statusOption = getResources().getStringArray(R.array.scanstatusOption);
        String[] statusID = getResources().getStringArray(R.array.scanstatusID);

        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(statusOption));

        // Pairs each label with the ID at the same index, so scanstatusID needs at least as many
        // entries as scanstatusOption, in the same order; a duplicate label keeps the ID of its
        // last occurrence.
        for (int i = 0; i < statusOption.length; i++) {
            detailStatus.put(statusOption[i], statusID[i]);
        }

        SpinnerAdapter scanstatusspinnerAdapter = new SpinnerAdapter(requireActivity(), R.layout.listview_raw, R.id.desc, statusList);
        spinnerStatus.setAdapter(scanstatusspinnerAdapter);

        // Both ends of the range start at today, so submitting without opening a picker requests a
        // single day.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Day and month are not zero-padded, so day 5 of month 3 shows as 5/3/ followed by the
        // year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the last chosen from-date read from the static fields; it
                // reports a 0-based monthOfYear.
                fromDatePickerDialog = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // A trailing space is appended here; getReports trims it before sending.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/"
                                + fromyear + " ");

                    }
                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();

            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the from-date picker, but updates only the to-date fields and view.
                toDatePickerDialog = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;

                        dateToEdit.setText(today + "/" + tomonth + "/"
                                + toyear + " ");

                    }
                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();

            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is negative only when the spinner has no selection, for example
                // when the status array is empty.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    basePage.showErrorDialog(requireActivity(), getResources().getString(R.string.plsselectstatusoption));
                    spinnerStatus.requestFocus();
                    return;
                }

                String statusTyp = spinnerStatus.getSelectedItem().toString();
                // The ID is looked up by the displayed label, so each label must be unique to map
                // back to its own ID.
                stusId = detailStatus.get(statusTyp);

                // Dates are read from the view text rather than the int fields, so whatever the
                // views show is what is sent.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();
                // An empty UPI ID is sent as an empty TRNID element.
                String upiId = et_upiId.getText().toString();

                getReports(frmdate, todate, stusId, upiId);

            }
        });

        return view;
    }

    private void getReports(String fromDate, String toDate, String status, String upiId) {
        try {
            // Returns before any progress dialog is shown, so nothing needs closing on this path.
            if (!BasePage.isInternetConnected(requireActivity())) {
                basePage.showErrorDialog(requireActivity(), getResources().getString(R.string.checkinternet));
                return;
            }

            // The payload carries the type code, the mobile number and SMS password from
            // ResponseString, the trimmed dates, the status ID, the UPI ID in TRNID and an empty
            // ACNO, all concatenated as they are.
            String _reqData = ("<MRREQ>" + "<REQTYPE>PEAPOUTR</REQTYPE>" + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" + "<FDT>" + fromDate.trim() + "</FDT>" + "<TDT>" + toDate.trim() + "</TDT>" + "<ST>" + status + "</ST>" + "<TRNID>" + upiId + "</TRNID>" + "<ACNO></ACNO>" + "</MRREQ>");

            String Url = "https://www.paygateway.example/mRechargeWSA/OtherService.asmx";
            String METHOD = "PEAPO_UPITranReport";
            String methodSignature = "https://www.india2pay.com/mRechargeWSA/_";
            SessionManager sessionManager = new SessionManager(requireActivity());
            // Service credentials are read from SessionManager under keys made of a fixed prefix
            // plus "UserName" or "Password"; a missing key gives an empty string.
            String _UserName = sessionManager.getString(methodSignature + "UserName", "");
            String _Password = sessionManager.getString(methodSignature + "Password", "");
            // soapRequestdata wraps the payload, method name and credentials into the body posted
            // below.
            String soapString = new BasePage().soapRequestdata(_reqData, METHOD, _UserName, _Password);

            // Shown before the asynchronous post; onResponse and onError each close it.
            BasePage.showProgressDialog(requireActivity());

            // The reply is taken as a raw string because the JSON sits inside a SOAP envelope; the
            // request is tagged with the method name.
            AndroidNetworking.post(Url).setContentType("application/soap+xml").addByteBody(soapString.getBytes()).setTag(METHOD).setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    BasePage.closeProgressDialog();
                    // The callback can arrive after the fragment is detached, when requireActivity
                    // would throw, so the response is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // An empty body shows nothing and leaves the previous list in place.
                    if (!response.isEmpty()) {
                        try {
                            Integer starCode;
                            String startStr = "{";
                            String endStr = "}";
                            // Keeps the text from the first '{' to the last '}' inclusive, pulling
                            // the JSON out of the surrounding markup. If there is no '{', indexOf
                            // returns -1, substring throws, and the catch below shows the common
                            // error.
                            response = response.substring(response.indexOf(startStr), response.lastIndexOf(endStr) + 1);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                            // getInt throws if STCODE is missing or not numeric, which the catch
                            // below also handles.
                            starCode = jsonObject1.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            Log.d("ReportLog", jsonObject1.toString());
                            // Any non-zero code is a failure: STMSG then holds the message shown
                            // to the user, and the old list stays as it was.
                            if (starCode != 0) {
                                BasePage.closeProgressDialog();
                                basePage.showErrorDialog(requireActivity(), jsonObject1.getString("STMSG"));
                                return;
                            }
                            // STMSG is a JSONArray when there are several rows and a single
                            // JSONObject when there is one; both branches map the same keys.
                            Object stmsg = jsonObject1.get("STMSG");
                            // Cleared only after a zero code, so a failed query keeps the previous
                            // rows.
                            scanArray.clear();
                            if (stmsg instanceof JSONArray) {
                                JSONArray stmsgArray = jsonObject1.getJSONArray("STMSG");
                                // If a row lacks any mapped key, getString or getLong throws,
                                // which stops the parse and shows the common error.
                                for (int i = 0; i < stmsgArray.length(); i++) {
                                    JSONObject stmsg1 = stmsgArray.getJSONObject(i);
                                    ScanQRpayReportGeSe scanQRpayReportGeSe = new ScanQRpayReportGeSe();
                                    scanQRpayReportGeSe.setTransactionID(stmsg1.getString("TID"));
                                    scanQRpayReportGeSe.setTransactionDate(stmsg1.getString("TD"));
                                    scanQRpayReportGeSe.setCustomerName(stmsg1.getString("CN"));
                                    scanQRpayReportGeSe.setCustomerMobileNo(stmsg1.getString("CM"));
                                    scanQRpayReportGeSe.setRecipientName(stmsg1.getString("RN"));
                                    scanQRpayReportGeSe.setRecipientMobileNo(stmsg1.getString("RM"));
                                    scanQRpayReportGeSe.setBankName(stmsg1.getString("BN"));
                                    scanQRpayReportGeSe.setAccountNo(stmsg1.getString("AC"));
                                    scanQRpayReportGeSe.setAmount(stmsg1.getString("AMT"));
                                    scanQRpayReportGeSe.setBankRefNo(stmsg1.getString("UTR"));
                                    scanQRpayReportGeSe.setTransactionFee(stmsg1.getString("FEE"));
                                    scanQRpayReportGeSe.setChannel(stmsg1.getString("CH"));
                                    scanQRpayReportGeSe.setStatusMsg(stmsg1.getString("ST"));
                                    scanQRpayReportGeSe.setStatus(stmsg1.getString("STC"));
                                    scanQRpayReportGeSe.setRemarks(stmsg1.getString("REM"));
                                    // getLong accepts a number or a numeric string; any other
                                    // value throws.
                                    scanQRpayReportGeSe.setRecipientNo(stmsg1.getLong("RNO"));
                                    scanArray.add(scanQRpayReportGeSe);
                                }
                            } else if (stmsg instanceof JSONObject) {
                                JSONObject stmsg1 = jsonObject1.getJSONObject("STMSG");
                                ScanQRpayReportGeSe scanQRpayReportGeSe = new ScanQRpayReportGeSe();
                                scanQRpayReportGeSe.setTransactionID(stmsg1.getString("TID"));
                                scanQRpayReportGeSe.setTransactionDate(stmsg1.getString("TD"));
                                scanQRpayReportGeSe.setCustomerName(stmsg1.getString("CN"));
                                scanQRpayReportGeSe.setCustomerMobileNo(stmsg1.getString("CM"));
                                scanQRpayReportGeSe.setRecipientName(stmsg1.getString("RN"));
                                scanQRpayReportGeSe.setRecipientMobileNo(stmsg1.getString("RM"));
                                scanQRpayReportGeSe.setBankName(stmsg1.getString("BN"));
                                scanQRpayReportGeSe.setAccountNo(stmsg1.getString("AC"));
                                scanQRpayReportGeSe.setAmount(stmsg1.getString("AMT"));
                                scanQRpayReportGeSe.setBankRefNo(stmsg1.getString("UTR"));
                                scanQRpayReportGeSe.setTransactionFee(stmsg1.getString("FEE"));
                                scanQRpayReportGeSe.setChannel(stmsg1.getString("CH"));
                                scanQRpayReportGeSe.setStatusMsg(stmsg1.getString("ST"));
                                scanQRpayReportGeSe.setStatus(stmsg1.getString("STC"));
                                scanQRpayReportGeSe.setRemarks(stmsg1.getString("REM"));
                                scanQRpayReportGeSe.setRecipientNo(stmsg1.getLong("RNO"));
                                scanArray.add(scanQRpayReportGeSe);
                            }
                            // If STMSG was neither an array nor an object, the list stays empty
                            // and the view is hidden.
                            if (!scanArray.isEmpty()) {
                                listTrnReport.setVisibility(View.VISIBLE);
                                // A new adapter and layout manager are created on every successful
                                // query.
                                ScanpayReportAdapter payReportAdapter = new ScanpayReportAdapter(scanArray, requireActivity());
                                // Vertical scrolling is turned off on the list itself.
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireActivity()) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                listTrnReport.setLayoutManager(layoutManager);
                                listTrnReport.setItemAnimator(new DefaultItemAnimator());
                                listTrnReport.setAdapter(payReportAdapter);
                            } else {
                                listTrnReport.setVisibility(View.GONE);
                            }
                        } catch (Exception er) {
                            BasePage.closeProgressDialog();
                            er.printStackTrace();
                            basePage.showErrorDialog(requireActivity(), getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // Network and server errors are only logged: no dialog is shown and the list
                    // keeps its previous contents.
                    BasePage.closeProgressDialog();
                    if (anError.getErrorCode() != 0) {
                        // received ANError from server
                        Log.d("ReportLog", "onError errorCode : " + anError.getErrorCode());
                        Log.d("ReportLog", "onError errorBody : " + anError.getErrorBody());
                        Log.d("ReportLog", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // connection ANError, parsing ANError, etc.
                        Log.d("ReportLog", "onError errorDetail : " + anError.getErrorDetail());
                    }
                }
            });
        } catch (Exception ert) {
            // Synchronous failures while building or sending, such as requireActivity on a
            // detached fragment, only print a stack trace.
            ert.printStackTrace();
        }
    }
}
