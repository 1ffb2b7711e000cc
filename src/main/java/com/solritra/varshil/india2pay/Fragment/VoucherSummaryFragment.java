/*
 * Shows a voucher report for a chosen date range and wallet type. The date picker and member
 * dialog callbacks write the shared fields sFromDate, sToDate and strMCode, and these are read
 * only when submit is pressed. GetVoucherSummary then builds an XML request from the session
 * credentials and those fields and posts it as a SOAP body. It cuts the JSON out of the reply and
 * fills the recycler view with one row per voucher. A successful load swaps the filter panel for
 * the report panel, and the filter button swaps them back.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajithvgiri.searchdialog.OnSearchItemSelected;
import com.ajithvgiri.searchdialog.SearchListItem;
import com.ajithvgiri.searchdialog.SearchableDialog;
import com.norvalia.BasePage;
import com.norvalia.Beans.MemberGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterVoucherSummary;
import com.solritra.varshil.india2pay.pojo.VoucherGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherSummaryFragment extends Fragment {

    /**
     * Member code sent in MEMBERCODE. It stays empty until a member is picked in MemberDialog, and
     * the empty string is sent as-is.
     */
    private String strMCode = "";

    private Typeface custom_regular;
    private Typeface custom_light;

    private RadioGroup wallet_radio;
    private RadioButton rb_regular;
    private RecyclerView vsummary_view;
    private Button btnSubmit, btnFilter;
    private LinearLayout reportLayout, filterLayout;
    private EditText dateFilter, memberFilter;
    private BasePage basePage;
    private List<SearchListItem> searchListItems;
    private ArrayList<MemberGeSe> member_list;
    /**
     * Dates in day/month/year form with no zero padding, e.g. 7/3/y. They are set to today in
     * onCreateView and replaced by the picker callback.
     */
    private String sFromDate;
    private String sToDate;

    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_voucher_summary, container, false);

        vsummary_view = rootView.findViewById(R.id.ledger_recycler_view);
        reportLayout = rootView.findViewById(R.id.report_layout);
        filterLayout = rootView.findViewById(R.id.filter_layout);
        dateFilter = rootView.findViewById(R.id.date_filter);
        memberFilter = rootView.findViewById(R.id.member_filter);
        btnSubmit = rootView.findViewById(R.id.submit);
        btnFilter = rootView.findViewById(R.id.btnFilter);
        rb_regular = rootView.findViewById(R.id.rb_regular);
        wallet_radio = rootView.findViewById(R.id.wallet_radio);

        // Hidden until a report has loaded, so the user can only return to the filter panel once
        // there is a report to leave.
        btnFilter.setVisibility(View.GONE);

        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        dateFilter.setTypeface(custom_light);
        memberFilter.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);

        basePage = new BasePage();
        searchListItems = new ArrayList<>();
        // The member list is loaded once per view creation, and searchListItems is built from it
        // below.
        member_list = basePage.GetMemberList(getContext());
        // Nothing in this class makes the field visible again, so MemberDialog cannot be opened
        // from it and strMCode keeps its empty value.
        memberFilter.setVisibility(View.GONE);

        memberFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDialog();
            }
        });

        // Each item's id is its index i in member_list. MemberDialog uses getId() to look the
        // member back up, so both lists must keep the same order and length. The label reads code
        // - firm - mobile.
        for (int i = 0; i < member_list.size(); i++) {
            SearchListItem searchListItem = new SearchListItem(i, member_list.get(i).getMemberCode() + " - " + member_list.get(i).getFirmName() + " - " + member_list.get(i).getMobileNo());
            searchListItems.add(searchListItem);
        }

        // The wallet choice is shown only when DMR is 2. When it is hidden, VT is still decided by
        // rb_regular's checked state.
        if (ResponseString.getDMR() == 2) {
            wallet_radio.setVisibility(View.VISIBLE);
        } else {
            wallet_radio.setVisibility(View.GONE);
        }

        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added. Day 7 in month index 2 gives "7/3/"
        // followed by the year, and both ends default to today.
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mYear = c.get(Calendar.YEAR);
        sFromDate = mDay + "/" + mMonth + "/" + mYear;
        sToDate = mDay + "/" + mMonth + "/" + mYear;
        dateFilter.setText(sFromDate + " - " + sToDate);

        // Created once per view and reused on every click of the date field.
        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {

            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {

                // picker months are zero-based
                monthStart = monthStart + 1;
                monthEnd = monthEnd + 1;

                // For dayStart 1, monthStart 0, dayEnd 15, monthEnd 1 in year y, the adjusted
                // months give "1/1/y - 15/2/y". The shown text and the two request fields always
                // change together.
                String tvDateResult = dayStart + "/" + monthStart + "/" + yearStart + " - " + dayEnd + "/" + monthEnd + "/" + yearEnd;

                sFromDate = dayStart + "/" + monthStart + "/" + yearStart;
                sToDate = dayEnd + "/" + monthEnd + "/" + yearEnd;

                dateFilter.setText(tvDateResult);
            }
        });

        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches show the same dialog. The SDK 19+ branch only adds a
                // requireNonNull check on the activity.
                if (Build.VERSION.SDK_INT >= 19) {
                    smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
                } else {
                    smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GetVoucherSummary();

            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Undoes the layout switch made after a successful load, so the user can change
                // dates or wallet and submit again.
                btnFilter.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });



        return rootView;

    }

    /**
     * Checks connectivity, builds and posts the report request, and handles the reply in the
     * callbacks. An exception thrown while building the request is printed and swallowed. If that
     * happens before showProgress, no progress is shown and nothing else changes.
     */
    private void GetVoucherSummary() {
        try {

            if (!basePage.CheckInternetConnection(getActivity())) {

                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));

                return;
            }

            // The wallet type is sent as WT: 1 when the regular button is checked, 2 otherwise.
            int VT = 1;

            if (rb_regular.isChecked()) {
                VT = 1;
            } else {
                VT = 2;
            }

            // The mobile number, password and dates are trimmed before they go into the XML. The
            // member code is inserted as stored.
            String str = "<MRREQ><REQTYPE>VREP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE>" + strMCode + "</MEMBERCODE><FDT>" + sFromDate.trim() + "</FDT><TDT>" + sToDate.trim() + "</TDT><WT>" + VT + "</WT></MRREQ>";

            // Wraps the XML in a SOAP envelope for GetVoucherReport, using the service user name
            // and password kept in the session. Each is empty when not stored.
            String dataToSend = new BasePage().soapRequestdata(str, "GetVoucherReport",
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            // The progress is shown before posting. Every callback path below dismisses it,
            // including empty replies, parse failures and network errors.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }
            // The activity is captured at send time, so the callbacks dismiss the progress on the
            // same activity that showed it.
            final MainActivity mainActivity = (MainActivity) getActivity();

            // The envelope is sent as raw bytes from getBytes(), which uses the platform's default
            // charset.
            AndroidNetworking.post("https://api.voucherhub.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(dataToSend.getBytes())
                    .setTag("GetVoucherReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // An empty reply only closes the progress and leaves the previous report on screen.
                            if (!response.isEmpty()) {

                                try {

                                    // the JSON payload is wrapped inside the SOAP envelope
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    // If the reply has no "{", indexOf returns -1 and substring
                                    // throws. The catch below then only prints the trace and
                                    // dismisses the progress, so the old report stays.
                                    JSONObject object = new JSONObject(response);
                                    object = object.getJSONObject("MRRESP");
                                    // STCODE 0 means success and STMSG carries the voucher data.
                                    // Any other code means STMSG holds an error text.
                                    int statusCode = object.getInt("STCODE");

                                    ArrayList<VoucherGeSe> vsrList = new ArrayList<>();

                                    if (statusCode == 0) {

                                        // STMSG may be an array or a single object. Both paths
                                        // fill the same seven VoucherGeSe fields from the same
                                        // keys.
                                        if (object.get("STMSG") instanceof JSONArray) {

                                            JSONArray jsonArray = object.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                VoucherGeSe vsr = new VoucherGeSe();
                                                // A missing key makes getString throw, which drops
                                                // the whole report through the catch, not just this
                                                // row.
                                                vsr.setVoucheNo(jsonObject.getString("VOUCHERNO"));
                                                vsr.setmcode(jsonObject.getString("MEMBERCODE"));
                                                vsr.setFirmName(jsonObject.getString("FIRMNAME"));
                                                vsr.setVoucherDate(jsonObject.getString("VOUCHERDATE"));
                                                vsr.setRefno(jsonObject.getString("REFNO"));
                                                vsr.setAmount(jsonObject.getString("AMOUNT"));
                                                vsr.setRemarks(jsonObject.getString("REMARKS"));
                                                vsrList.add(vsr);

                                            }

                                        } else {
                                            JSONObject jsonObject = object.getJSONObject("STMSG");
                                            VoucherGeSe vsr = new VoucherGeSe();
                                            vsr.setVoucheNo(jsonObject.getString("VOUCHERNO"));
                                            vsr.setmcode(jsonObject.getString("MEMBERCODE"));
                                            vsr.setFirmName(jsonObject.getString("FIRMNAME"));
                                            vsr.setVoucherDate(jsonObject.getString("VOUCHERDATE"));
                                            vsr.setRefno(jsonObject.getString("REFNO"));
                                            vsr.setAmount(jsonObject.getString("AMOUNT"));
                                            vsr.setRemarks(jsonObject.getString("REMARKS"));
                                            vsrList.add(vsr);
                                        }

                                        // A new adapter and layout manager are set on each
                                        // success, so the previous report is replaced entirely,
                                        // not appended to. A zero-length array gives an empty
                                        // list.
                                        AdapterVoucherSummary adapter = new AdapterVoucherSummary(getContext(), vsrList);
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                                        vsummary_view.setLayoutManager(layoutManager);
                                        vsummary_view.setItemAnimator(new DefaultItemAnimator());
                                        vsummary_view.setAdapter(adapter);

                                        // Switches to the report view and exposes the filter
                                        // button for going back.
                                        btnFilter.setVisibility(View.VISIBLE);
                                        reportLayout.setVisibility(View.VISIBLE);
                                        filterLayout.setVisibility(View.GONE);

                                    } else {

                                        // The server's message is shown as an error, and the
                                        // panels keep their current visibility.
                                        basePage.showErrorDialog(getActivity(), object.getString("STMSG"));

                                    }
                                    // Runs after both the success and error-status branches, so
                                    // the progress closes either way.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull(mainActivity).dismissProgress();
                                    } else {
                                        mainActivity.dismissProgress();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull(mainActivity).dismissProgress();
                                    } else {
                                        mainActivity.dismissProgress();
                                    }
                                }
                            } else {
                                mainActivity.dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code logs the code, body and detail. A zero code
                            // logs only the detail.
                            if (anError.getErrorCode() != 0) {
                                BasePage.WriteLog("VoucherSummaryFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                            } else {
                                BasePage.WriteLog("VoucherSummaryFragment", anError.getErrorDetail());
                            }

                            if (Build.VERSION.SDK_INT >= 19) {
                                Objects.requireNonNull(mainActivity).dismissProgress();
                            } else {
                                mainActivity.dismissProgress();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a searchable list over searchListItems. The selection updates both the shown firm name
     * and the code used by the next request.
     */
    private void MemberDialog() {

        try {

            SearchableDialog md = new SearchableDialog((AppCompatActivity) getActivity(), searchListItems, "Member List");
            md.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int i, SearchListItem searchListItem) {

                    // searchListItem.getId() is the member_list index assigned when the items were
                    // built. The field shows the firm name while strMCode stores the member code
                    // for MEMBERCODE.
                    memberFilter.setText(member_list.get(searchListItem.getId()).getFirmName());

                    strMCode = member_list.get(searchListItem.getId()).getMemberCode();
                }

            });
            md.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
