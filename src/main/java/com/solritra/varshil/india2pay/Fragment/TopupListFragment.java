/*
 * Lets the user pick a date range and, optionally, one member, then fetches that member's top-up
 * history and shows it in a list. onCreateView wires the views, builds the searchable member
 * labels from the stored member list and sets both dates to today. The date picker and the member
 * dialog write into sFromDate, sToDate and strMCode, which GetTopupList reads when Submit is
 * pressed. It posts a SOAP request, pulls the JSON object out of the reply and turns each record
 * into a list row. On success it swaps the filter form for the results list, and the filter button
 * swaps them back.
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
import com.solritra.varshil.india2pay.adapter.AdapterTopupList;
import com.solritra.varshil.india2pay.pojo.TopupReceiveListGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopupListFragment extends Fragment {
    private BasePage basePage;
    private LinearLayout historyLayout;
    private LinearLayout filterLayout;
    private RecyclerView history_view;
    private EditText dateFilter;
    private EditText memberFilter;
    private Button btnFilter;
    private Button btnSubmit;
    /**
     * Loaded once in onCreateView. A row's index in this list is the id of its matching
     * SearchListItem, so the two lists must keep the same order.
     */
    private ArrayList<MemberGeSe>  member_list;
    /**
     * An empty value means no member was picked in the dialog, and it is sent as an empty
     * MEMBERCODE element.
     */
    private String strMCode = "";
    private List<SearchListItem> searchListItems;
    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;
    /**
     * Dates are kept as day/month/year with no zero padding, because they are built by joining
     * plain ints; day 5 of the third month gives "5/3/" followed by the year.
     */
    private String sFromDate, sToDate;
    /**
     * Fonts for the filter fields and the Submit button; custom_light actually loads a bold font
     * file.
     */
    private Typeface custom_regular; //** Setting Fonts
    private Typeface custom_light; //** Setting Fonts
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_topup_list, container, false);
        history_view = (RecyclerView) view.findViewById(R.id.history_recycler_view);
        historyLayout = (LinearLayout) view.findViewById(R.id.report_layout);
        filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
        dateFilter = (EditText) view.findViewById(R.id.data_filter);
        memberFilter = (EditText) view.findViewById(R.id.member_filter);
        btnSubmit = (Button) view.findViewById(R.id.submit);
        btnFilter = (Button) view.findViewById(R.id.btnFilter);
        // Stays hidden until a result list has been shown, since only then is there a filter form
        // to go back to.
        btnFilter.setVisibility(View.GONE);
        searchListItems = new ArrayList<>();
        basePage = new BasePage();
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        dateFilter.setTypeface(custom_light);
        memberFilter.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
        member_list = basePage.GetMemberList(getContext());
        memberFilter.setOnClickListener(new MemberDialog());
        // Each label reads "code - firm - mobile" and its id is the row's index, which the member
        // dialog uses later to find the chosen member.
        for (int i = 0; i < member_list.size(); i++) {
            SearchListItem searchListItem = new SearchListItem(i, member_list.get(i).getMemberCode() + " - " + member_list.get(i).getFirmName() + " - " + member_list.get(i).getMobileNo());
            searchListItems.add(searchListItem);
        }
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so 1 is added; both ends start at today, so pressing
        // Submit straight away asks for today's records only.
        sFromDate = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        sToDate = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        dateFilter.setText(sFromDate + " - " + sToDate);
        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
                // The picker also reports months from zero, so a start month of 0 becomes 1 before
                // the strings are built.
                monthStart = monthStart+1;
                monthEnd = monthEnd+1;
                String date = dayStart+"/"+monthStart+"/"+yearStart+" - "+dayEnd+"/"+monthEnd+"/"+yearEnd;
                // The "from" and "to" fields are stored separately here because they become the
                // FDT and TDT elements of the request.
                sFromDate = dayStart+"/"+monthStart+"/"+yearStart;
                sToDate = dayEnd+"/"+monthEnd+"/"+yearEnd;
                dateFilter.setText(date);
            }
        });
        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches make the same call; java.util.Objects only exists from API 19, so
                // the null check is only done on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
                } else {
                    smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTopupList();
            }
        });

        // Undoes the success path of GetTopupList by hiding the results and showing the filter
        // form again.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFilter.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    /**
     * Opens a searchable dialog over searchListItems; a choice sets both the visible firm name and
     * the code that is sent.
     */
    private class MemberDialog implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), searchListItems, "Member List");
            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int position, SearchListItem item) {
                    // The item's id is used, not the position, because position is counted in the
                    // list as filtered by the search, while the id is the original index into
                    // member_list.
                    memberFilter.setText(member_list.get(item.getId()).getFirmName());
                    strMCode = member_list.get(item.getId()).getMemberCode();
                }
            });
            searchableDialog.show();
        }
    }

    /**
     * Checks the connection, shows a progress indicator, checks the member choice, then sends the
     * request; the listener builds the results list or shows an error, and it dismisses the
     * indicator on every path it handles.
     */
    private void GetTopupList() {
        try {
            // With no connection only an error dialog is shown, and no progress indicator is
            // started.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            } else {
                // The progress indicator is shown before the member check, so that check has to
                // dismiss it itself before returning.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }

                // Text in the member field that did not come from a dialog choice leaves strMCode
                // empty and is rejected; an empty field with no code goes ahead with no member
                // selected.
                if(!memberFilter.getText().toString().isEmpty() && strMCode.isEmpty()){
                    ((MainActivity) getActivity()).dismissProgress();
                    basePage.showErrorDialog(getActivity(), "Select Member");
                    return;
                }

                // Builds the request body from the stored mobile number and SMS password, the
                // chosen member code and the two dates, trimming each one.
                String strReqXML = "<MRREQ>" +
                        "<REQTYPE>GTL</REQTYPE>" +
                        "<MOBILENO>"+ ResponseString.getMobno().trim()+"</MOBILENO>" +
                        "<SMSPWD>"+ ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                        "<MEMBERCODE>"+strMCode.trim()+"</MEMBERCODE>" +
                        "<FDT>"+sFromDate.trim()+"</FDT>" +
                        "<TDT>"+sToDate.trim()+"</TDT>" +
                        "</MRREQ>";

                // soapRequestdata wraps the body for the GetTopupList operation using the user
                // name and password kept in SessionManager; each falls back to an empty string if
                // it was never stored.
                String data = basePage.soapRequestdata(strReqXML,"GetTopupList",new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName",""),new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));

                // The envelope is sent as bytes from String.getBytes(), which uses the platform's
                // default charset.
                AndroidNetworking.post("https://www.paygate.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setTag("GetTopupList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty reply is handled in the else branch further down, with
                                // a generic error and the indicator dismissed.
                                if (!response.isEmpty()) {
                                    try{
                                        String startNodeStr = "{";
                                        String endNodeStr = "}";
                                        // Takes everything from the first '{' to the last '}'
                                        // inclusive, so the JSON inside the SOAP wrapper is
                                        // parsed; if there is no '{', indexOf gives -1, substring
                                        // throws, and the catch below handles it.
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf(startNodeStr), response.lastIndexOf(endNodeStr) + 1)).getJSONObject("MRRESP");
                                        // STCODE 0 means success and STMSG holds the records; any
                                        // other code means STMSG is a message string, which is
                                        // shown to the user.
                                        int stcode = jsonObject.getInt("STCODE");
                                        ArrayList<TopupReceiveListGeSe> list = new ArrayList<>();
                                        if (stcode == 0) {
                                            // Several records arrive as an array, while a single
                                            // record arrives as a bare object; both cases read the
                                            // same eight keys into a TopupReceiveListGeSe.
                                            if (jsonObject.get("STMSG") instanceof JSONArray) {
                                               JSONArray stmsg = jsonObject.getJSONArray("STMSG");
                                                for (int j = 0; j < stmsg.length(); j++) {
                                                    JSONObject jsonObject1 = stmsg.getJSONObject(j);
                                                    TopupReceiveListGeSe topupReceiveListGeSe = new TopupReceiveListGeSe();
                                                    topupReceiveListGeSe.setOrderDate(jsonObject1.getString("ORDERDATE"));
                                                    topupReceiveListGeSe.setOrderAmount(jsonObject1.getString("ORDERAMT"));
                                                    topupReceiveListGeSe.setPayMethod(jsonObject1.getString("PAYMENTMODE"));
                                                    topupReceiveListGeSe.setTopupDate(jsonObject1.getString("TOPUPDATE"));
                                                    topupReceiveListGeSe.setTopupAmount(jsonObject1.getString("TOPUPAMT"));
                                                    topupReceiveListGeSe.setFirmName(jsonObject1.getString("FIRMNAME"));
                                                    topupReceiveListGeSe.setMemberCode(jsonObject1.getString("MEMBERCODE"));
                                                    topupReceiveListGeSe.setWalletName(jsonObject1.getString("WTN"));
                                                    list.add(topupReceiveListGeSe);
                                                }
                                            }else{
                                                // Single-record form; a missing key in either branch
                                                // makes getString throw, which goes to the catch
                                                // block.
                                                JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                TopupReceiveListGeSe topupReceiveListGeSe = new TopupReceiveListGeSe();
                                                topupReceiveListGeSe.setOrderDate(jsonObject1.getString("ORDERDATE"));
                                                topupReceiveListGeSe.setOrderAmount(jsonObject1.getString("ORDERAMT"));
                                                topupReceiveListGeSe.setPayMethod(jsonObject1.getString("PAYMENTMODE"));
                                                topupReceiveListGeSe.setTopupDate(jsonObject1.getString("TOPUPDATE"));
                                                topupReceiveListGeSe.setTopupAmount(jsonObject1.getString("TOPUPAMT"));
                                                topupReceiveListGeSe.setFirmName(jsonObject1.getString("FIRMNAME"));
                                                topupReceiveListGeSe.setMemberCode(jsonObject1.getString("MEMBERCODE"));
                                                topupReceiveListGeSe.setWalletName(jsonObject1.getString("WTN"));
                                                list.add(topupReceiveListGeSe);
                                            }

                                            // A new adapter and layout manager are set on every
                                            // successful fetch, which replaces any earlier
                                            // results.
                                            AdapterTopupList adapterTopupList = new AdapterTopupList(getContext(), list);
                                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                            history_view.setLayoutManager(mLayoutManager);
                                            history_view.setItemAnimator(new DefaultItemAnimator());
                                            history_view.setAdapter(adapterTopupList);
                                            // The results become visible and the filter form is
                                            // hidden, which the filter button later reverses.
                                            btnFilter.setVisibility(View.VISIBLE);
                                            historyLayout.setVisibility(View.VISIBLE);
                                            filterLayout.setVisibility(View.GONE);
                                        } else {
                                            basePage.showErrorDialog(getActivity(), jsonObject.getString("STMSG"));
                                        }
                                        // Runs after both success and a non-zero STCODE, so the
                                        // indicator is cleared once the reply has been handled.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    } catch (Exception e) {
                                        // Any parse failure or missing key ends up here, showing a
                                        // generic error and then dismissing the indicator.
                                        e.printStackTrace();
                                        basePage.showErrorDialog(getActivity(), "Error Occured");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }
                                } else {
                                    // An empty reply body counts as a failure.
                                    basePage.showErrorDialog(getActivity(), "Error Occured");
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero error code means the server replied, so its status
                                // and body are logged along with the detail; otherwise only the
                                // detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    BasePage.WriteLog("TopupListFragment",anError.getErrorCode()+"-"+anError.getErrorBody()+"-"+anError.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("TopupListFragment",anError.getErrorDetail());
                                }
                                // Network failures are only logged and the indicator is dismissed;
                                // no dialog is shown to the user.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the request; the listener's own
            // failures are handled inside the listener.
            e.printStackTrace();
        }
    }
}
