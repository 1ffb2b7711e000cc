/*
 * Shows a ledger report. The user picks a date range and, for member types 1 or 2, optionally
 * another member, then submits to fetch ledger rows from a SOAP web service and list them in a
 * RecyclerView. onCreateView wires the views, sets today as both ends of the range and builds the
 * searchable member list. Its listeners write the shared fields sFromDate, sToDate and strMCode,
 * which GetLedger reads to build its XML request. On status code 0 the rows are bound to an
 * AdapterLedger and the filter panel is swapped for the report panel; btnFilter swaps them back.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.solritra.varshil.india2pay.adapter.AdapterLedger;
import com.solritra.varshil.india2pay.pojo.LedgerGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LedgerFragment extends Fragment {
    private RecyclerView ledger_view;
    private EditText dateFilter, memberFilter;
    private LinearLayout filterLayout, reportLayout;
    private Button btnSubmit, btnFilter;
    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;
    /**
     * sFromDate and sToDate hold day/month/year with no zero padding, so day 5 of the third month
     * in year Y is "5/3/Y". strMCode stays empty until a member is picked in MemberDialog, and it
     * is sent as-is in MEMBERCODE.
     */
    private String sFromDate, sToDate, strMCode = "";
    private Typeface custom_regular, custom_light;
    private BasePage basePage;
    /**
     * Positions in member_list match the ids given to searchListItems in onCreateView, and
     * MemberDialog relies on that to map a picked item back to its member.
     */
    private ArrayList<MemberGeSe> member_list;
    private List<SearchListItem> searchListItems;
    private RadioGroup member_type_radio, wallet_radio;
    private RadioButton rb_regular, rb_self;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_ledger, container, false);

        ledger_view = (RecyclerView) view.findViewById(R.id.ledger_recycler_view);

        reportLayout = (LinearLayout) view.findViewById(R.id.report_layout);

        filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);

        dateFilter = (EditText) view.findViewById(R.id.date_filter);

        memberFilter = (EditText) view.findViewById(R.id.member_filter);

        btnSubmit = (Button) view.findViewById(R.id.submit);

        btnFilter = (Button) view.findViewById(R.id.btnFilter);

        member_type_radio = (RadioGroup) view.findViewById(R.id.member_type_radio);

        wallet_radio = (RadioGroup) view.findViewById(R.id.wallet_radio);

        rb_regular = (RadioButton) view.findViewById(R.id.rb_regular);

        rb_self = (RadioButton) view.findViewById(R.id.rb_self);

        // The button that reopens the filter stays hidden until a report has been shown by
        // GetLedger.
        btnFilter.setVisibility(View.GONE);

        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");

        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        dateFilter.setTypeface(custom_light);

        memberFilter.setTypeface(custom_light);

        btnSubmit.setTypeface(custom_regular);

        basePage = new BasePage();

        searchListItems = new ArrayList<>();

        // Only member types 1 and 2 get the member chooser; every other type submits with strMCode
        // left empty.
        if(ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {

            member_type_radio.setVisibility(View.VISIBLE);

            member_list = basePage.GetMemberList(getContext());

            // The member field starts hidden and only appears when rb_self is unchecked, through
            // the listener below.
            memberFilter.setVisibility(View.GONE);

            memberFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberDialog();
                }
            });

            // Each search item's id is its list index i, and its text joins member code, firm name
            // and mobile number with " - ".
            for(int i=0; i< member_list.size(); i++){
                String str_member = member_list.get(i).getMemberCode()+" - "+
                        member_list.get(i).getFirmName()+" - "+
                        member_list.get(i).getMobileNo();
                SearchListItem searchListItem = new SearchListItem(i, str_member);
                searchListItems.add(searchListItem);
            }

            rb_self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking "self" clears both the shown name and strMCode, so a member picked
                    // earlier is not sent with a self request.
                    if(b){
                        memberFilter.setText("");
                        strMCode = "";
                        memberFilter.setVisibility(View.GONE);
                    }else{
                        memberFilter.setVisibility(View.VISIBLE);
                    }
                }
            });

        }else{
            member_type_radio.setVisibility(View.GONE);
            memberFilter.setVisibility(View.GONE);
        }

        // The wallet choice is only shown when getDMR() is 2, but GetLedger reads rb_regular
        // whether or not this group is visible.
        if(ResponseString.getDMR() == 2) {
            wallet_radio.setVisibility(View.VISIBLE);
        }else{
            wallet_radio.setVisibility(View.GONE);
        }

        // Both ends default to today, so submitting without opening the picker requests a single
        // day.
        Calendar now = Calendar.getInstance();

        sFromDate = now.get(Calendar.DAY_OF_MONTH)
                + "/" +  // Month is 0 based so add 1
                (now.get(Calendar.MONTH) + 1)
                + "/" +
                now.get(Calendar.YEAR);
        sToDate = now.get(Calendar.DAY_OF_MONTH)
                + "/" +  // Month is 0 based so add 1
                (now.get(Calendar.MONTH) + 1)
                + "/" +
                now.get(Calendar.YEAR);
        dateFilter.setText(sFromDate+" - "+sToDate);

        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {

            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart,
                                       int dayStart, int yearEnd, int monthEnd,
                                       int dayEnd) {

                // The picker reports months from 0, as Calendar does, so a start month of 0
                // becomes 1 here.
                monthStart = monthStart + 1;

                monthEnd = monthEnd + 1;

                // The text shown uses the same "from - to" format as the default set in
                // onCreateView.
                String date = dayStart + "/" + (monthStart) + "/" + yearStart
                        + " - " + dayEnd + "/" + (monthEnd)
                        + "/" + yearEnd;

                sFromDate = dayStart + "/" + monthStart + "/" + yearStart;

                sToDate = dayEnd + "/" + monthEnd + "/" + yearEnd;

                dateFilter.setText(date);
            }
        });

        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Objects.requireNonNull only exists from API 19, hence the version check; both
                // branches show the picker on the activity's platform FragmentManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
                } else {
                    smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetLedger();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFilter.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * Validates the member choice and checks connectivity, then builds the LEDGER request from
     * session values and the shared filter fields. It wraps the request in a SOAP envelope and
     * posts it asynchronously. The progress dialog is shown before the post, and each path through
     * the callbacks dismisses it.
     */
    private void GetLedger(){
        try {

            if(ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                if (!rb_self.isChecked()) {
                    // Member types 1 and 2 must either check "self" or have a picked member;
                    // strMCode is only set by a selection in MemberDialog.
                    if (memberFilter.getText().toString().length() == 0 || strMCode.length() == 0) {
                        basePage.showErrorDialog(getActivity(), "Select Member");
                        return;
                    }
                }
            }

            if(basePage.CheckInternetConnection(getActivity())) {

                // Wallet type is 1 when rb_regular is checked and 2 otherwise.
                int walletType = 2;

                if(rb_regular.isChecked()){
                    walletType = 1;
                }else{
                    walletType = 2;
                }

                // The fields go in this order: mobile number, SMS password, member code, from
                // date, to date, wallet type. Dates use the day/month/year strings built by the
                // picker or the default.
                String strRequest = "<MRREQ><REQTYPE>LEDGER</REQTYPE><MOBILENO>" + ResponseString.getMobno() +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><MEMBERCODE>" +
                        strMCode + "</MEMBERCODE><FDT>" + sFromDate + "</FDT><TDT>" + sToDate+ "</TDT>" +
                        "<WT>"+walletType+"</WT></MRREQ>";

                BasePage bsPg = new BasePage();

                SessionManager sessionManager = new SessionManager(getActivity());

                // Both credentials fall back to an empty string when nothing is stored under these
                // keys.
                String strUserName = sessionManager.getString("https://www.india2pay.com/mRechargeWSA/_UserName","");

                String strPassword = sessionManager.getString("https://www.india2pay.com/mRechargeWSA/_Password","");
                String sRequestData = bsPg.soapRequestdata(strRequest, "GetMemberLedger",strUserName,strPassword );

                // The host must be MainActivity; otherwise the cast throws, the outer catch
                // swallows it, and no request is sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }

                // The body is the SOAP string encoded with the platform default charset. The tag
                // names the request so it can be looked up or cancelled later.
                AndroidNetworking.post("https://service.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(sRequestData.getBytes())
                        .setTag("GetMemberLedger")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String s) {
                                // The response can arrive after the fragment has left its
                                // activity; returning here keeps the code below from working with
                                // a null activity.
                                if (getActivity() == null) {
                                    return;
                                }

                                if(!s.isEmpty()){
                                    try {
                                        JSONObject json = null;

                                        // The JSON payload is embedded in the SOAP envelope
                                        int start = s.indexOf("{");
                                        // The JSON is cut from the first '{' to the last '}'
                                        // inclusive, so "<r>{"MRRESP":{...}}</r>" yields
                                        // {"MRRESP":{...}}. With no brace, substring throws and
                                        // the catch below dismisses the progress dialog.
                                        int end = s.lastIndexOf("}");
                                        String jsonStr = s.substring(start, end + 1);
                                        json = new JSONObject(jsonStr);

                                        JSONObject jsonObject = json.getJSONObject("MRRESP");

                                        // STCODE 0 means success and STMSG carries the rows; any
                                        // other code means STMSG is a message shown to the user.
                                        int stCode = jsonObject.getInt("STCODE");

                                        ArrayList<LedgerGeSe> ledger_ge_se_list = new ArrayList<>();

                                        if (stCode == 0) {

                                            // STMSG arrives either as an array of rows or as a
                                            // single object holding one row; both branches read
                                            // the same five keys into a LedgerGeSe.
                                            if(jsonObject.get("STMSG") instanceof JSONArray){
                                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                                for(int i=0; i<jsonArray.length(); i++){
                                                    JSONObject temp = jsonArray.getJSONObject(i);
                                                    LedgerGeSe ledgerGeSe = new LedgerGeSe();
                                                    ledgerGeSe.setTrnDate(temp.getString("TRNDATE"));
                                                    ledgerGeSe.setParticulars(temp.getString("PARTICULARS"));
                                                    ledgerGeSe.setCredit(temp.getString("CRAMT"));
                                                    ledgerGeSe.setDebit(temp.getString("DRAMT"));
                                                    ledgerGeSe.setBalance(temp.getString("BALANCE"));
                                                    ledger_ge_se_list.add(ledgerGeSe);
                                                }

                                            }else{
                                                JSONObject temp = jsonObject.getJSONObject("STMSG");
                                                LedgerGeSe ledgerGeSe = new LedgerGeSe();
                                                ledgerGeSe.setTrnDate(temp.getString("TRNDATE"));
                                                ledgerGeSe.setParticulars(temp.getString("PARTICULARS"));
                                                ledgerGeSe.setCredit(temp.getString("CRAMT"));
                                                ledgerGeSe.setDebit(temp.getString("DRAMT"));
                                                ledgerGeSe.setBalance(temp.getString("BALANCE"));
                                                ledger_ge_se_list.add(ledgerGeSe);
                                            }

                                            // A new adapter and layout manager are set on each
                                            // success, so the previous report's rows are replaced,
                                            // not appended.
                                            AdapterLedger adapterHotelList = new AdapterLedger(getContext(), ledger_ge_se_list);
                                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                            ledger_view.setLayoutManager(mLayoutManager);
                                            ledger_view.setItemAnimator(new DefaultItemAnimator());
                                            ledger_view.setAdapter(adapterHotelList);
                                            // Swaps to the report view and shows the button that
                                            // brings the filter panel back.
                                            btnFilter.setVisibility(View.VISIBLE);
                                            reportLayout.setVisibility(View.VISIBLE);
                                            filterLayout.setVisibility(View.GONE);

                                        }else{
                                            basePage.showErrorDialog(getActivity(), jsonObject.getString("STMSG"));
                                        }

                                        // Runs after both the success and the error-status
                                        // branches, so the progress dialog closes in either case.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity)getActivity()).dismissProgress();
                                        }

                                    }catch (Exception e){
                                        // A parse failure, such as a missing key or an unexpected
                                        // STMSG type, only logs the trace and closes the progress
                                        // dialog; no error is shown to the user.
                                        e.printStackTrace();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity)getActivity()).dismissProgress();
                                        }
                                    }

                                }else{
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // When the error carries a nonzero code, the server's body is
                                // logged along with the detail; otherwise only the detail is
                                // logged.
                                if(anError.getErrorCode() != 0) {
                                    BasePage.WriteLog("LedgerFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                }else{
                                    BasePage.WriteLog("LedgerFragment", anError.getErrorDetail());
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity)getActivity()).dismissProgress();
                                }

                            }
                        });
            }else {
                // With no connection nothing is sent and no progress dialog is opened.
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            }
        }catch (Exception e){
            // Anything thrown while validating or building the request is only printed, so the
            // user sees no change.
            e.printStackTrace();
        }
    }

    /**
     * Opens a searchable dialog over searchListItems. The picked item's id indexes member_list:
     * the firm name is shown in memberFilter, while the member code goes into strMCode for
     * GetLedger.
     */
    private void MemberDialog(){
        try {
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), searchListItems, "Member List");

            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int position, SearchListItem searchListItem) {
                    memberFilter.setText(member_list.get(searchListItem.getId()).getFirmName());
                    strMCode = member_list.get(searchListItem.getId()).getMemberCode();
                }
            });
            searchableDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
