/*
 * Shows a filterable list of received top-ups: the user picks a date range and a status, and
 * Submit sends one request to a remote service and fills a RecyclerView with the rows it returns.
 * sFromDate and sToDate are shared state: they are set to today when the view is built,
 * overwritten by the range picker, and read by GetTopupList along with the status field's text. A
 * successful reply swaps the filter form for the results and reveals a filter button, which swaps
 * them back so another query can be made. Each response or error callback that finds an attached
 * activity dismisses the progress shown before the request.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.Dialog;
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
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterTopupReceiveList;
import com.solritra.varshil.india2pay.pojo.TopupReceiveListGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopupReceiveListFragment extends Fragment {


    private RecyclerView topup_view;
    private LinearLayout topupLayout,filterLayout;
    private EditText dateFilter, statusFilter;
    private Button btnSubmit, btnFilter;
    /**
     * Range bounds sent as FDT and TDT, formatted day/month/year with no zero padding; written by
     * onCreateView and the range listener, read only by GetTopupList.
     */
    private String sFromDate, sToDate;
    /**
     * Built once per view and reused on every tap of the date field, so the listener keeps writing
     * into this fragment's fields.
     */
    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;

    private Typeface custom_regular,custom_light;

    /**
     * Choices offered by status_dialog; GetTopupList compares the chosen text against three of
     * these exact strings, so renaming one changes which status code is sent.
     */
    String[] mtStatus = new String[]{"All Status", "Accepted", "Rejected","Pending"};

    public TopupReceiveListFragment() {
        // Required empty public constructor
    }

    /**
     * Wires the filter form only; no request is made until Submit is tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_topup_receive_list, container, false);

        topup_view = view.findViewById(R.id.topup_recycler_view);
        topupLayout = view.findViewById(R.id.report_layout);
        filterLayout = view.findViewById(R.id.filter_layout);
        dateFilter = view.findViewById(R.id.data_filter);
        statusFilter = view.findViewById(R.id.status_filter);
        btnSubmit = view.findViewById(R.id.submit);
        btnFilter = view.findViewById(R.id.btnFilter);
        // Hidden until a successful response shows results, since it only leads back to the form.
        btnFilter.setVisibility(View.GONE);

        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light =  Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        dateFilter.setTypeface(custom_light);
        statusFilter.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: month index 0 is written as "1". Both bounds
        // start at today, giving a one-day range.
        sFromDate = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        sToDate = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);

        dateFilter.setText(sFromDate + " - " + sToDate);

        smoothDateRangePickerFragment =  SmoothDateRangePickerFragment.newInstance(
                new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                    // Hold the one-based months of the last picked range; only the local strings
                    // below use them.
                    int fmonth;
                    int tmonth;
                    @Override
                    public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                               int yearStart, int monthStart,
                                               int dayStart, int yearEnd,
                                               int monthEnd, int dayEnd) {
                        // The picker also reports zero-based months, so both are shifted like the
                        // defaults above.
                        fmonth = monthStart+1;
                        tmonth = monthEnd+1;
                        String date = dayStart + "/" + fmonth+ "/" + yearStart +" - "+dayEnd + "/" +tmonth+ "/"+yearEnd;
                        sFromDate = dayStart + "/" + (fmonth) + "/" + yearStart;
                        sToDate = dayEnd + "/" + (tmonth) + "/" + yearEnd;
                        dateFilter.setText(date);

                    }


        });
        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Objects.requireNonNull exists only from API 19, so older devices skip the null
                // check; the same split recurs throughout this file.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
                }
                else {
                    smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        });


        statusFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status_dialog(statusFilter);
            }
        });



        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request using whatever range and status are shown at that
                // moment.
                GetTopupList();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnFilter.setVisibility(View.GONE);
                topupLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });

      return view;
    }

    /**
     * Validates connectivity, shows progress, builds the request from the filter state and posts
     * it; the list is filled asynchronously in the listener below.
     */
    private void GetTopupList() {

        BasePage basePage = new BasePage();

        try {
            // Returning here happens before showProgress, so there is no progress to dismiss.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));

                return;
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull((MainActivity)getActivity()).showProgress(getActivity().getResources().getString(
                        R.string.loading_msg));
            } else {
                ((MainActivity)getActivity()).showProgress(getActivity().getResources().getString(
                        R.string.loading_msg));
            }
            // Maps the status label to the code sent as ST: "All Status" gives -1, "Rejected" 9,
            // "Accepted" 1, and anything else, including "Pending" or an empty field, gives 0.
            int status=-1;

            if(statusFilter.getText().toString().equals("All Status")) status=-1;
            else if(statusFilter.getText().toString().equals("Rejected")) status=9;
            else if(statusFilter.getText().toString().equals("Accepted")) status=1;
            else status=0;
            // MEMBERCODE is left empty; the status code is inserted as decimal text, for example
            // "<ST>-1</ST>".
            String json_str = "<MRREQ><REQTYPE>TRL</REQTYPE><MOBILENO>" +
                    ResponseString.getMobno().trim() +
                    "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                    "</SMSPWD><MEMBERCODE></MEMBERCODE><FDT>"+sFromDate+"</FDT><TDT>"+sToDate+"</TDT><ST>"+status+"</ST></MRREQ>";

            String tagName = "GetTopupReceiveList";
            // Wraps the body in the service envelope together with a user name and password read
            // from SessionManager, each defaulting to an empty string.
            String request = basePage.soapRequestdata(json_str, tagName, new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            // The envelope is sent as raw bytes using the platform default charset, and the tag
            // names the request for the networking library.
            AndroidNetworking.post("https://www.payportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag(tagName)
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // A detached fragment has no activity to show dialogs or dismiss progress on,
                    // so the response is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // An empty body shows no list and no error dialog; only the progress is dismissed.
                    if (!response.isEmpty()) {

                        try {
                            // Keeps the text from the first "{" to the last "}" inclusive, the
                            // JSON carried inside the reply; with no brace, substring throws and
                            // the catch below shows the generic error.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jobj = new JSONObject(response);
                            JSONObject json = jobj.getJSONObject("MRRESP");
                            // STCODE 0 means success with rows in STMSG; any other code means
                            // STMSG holds a message to show.
                            int stcode = json.getInt("STCODE");
                            ArrayList<TopupReceiveListGeSe> list = new ArrayList<>();

                            if (stcode == 0) {

                                // Several rows arrive as an array and a single row as a bare
                                // object; any other shape makes getJSONObject throw into the
                                // catch.
                                if (json.get("STMSG") instanceof JSONArray) {
                                    JSONArray stArray = json.getJSONArray("STMSG");

                                    for (int i = 0; i < stArray.length(); i++) {

                                        JSONObject explrObject = stArray.getJSONObject(i);
                                        TopupReceiveListGeSe topupOrderSet = new TopupReceiveListGeSe();
                                        // A missing key throws JSONException, discarding the whole
                                        // list rather than skipping the row.
                                        topupOrderSet.setOrderDate(explrObject.getString("ORDERDATE"));
                                        topupOrderSet.setOrderAmount(explrObject.getString("ORDERAMT"));
                                        topupOrderSet.setPayMethod(explrObject.getString("PAYMENTMODE"));
                                        topupOrderSet.setTopupDate(explrObject.getString("TOPUPDATE"));
                                        topupOrderSet.setTopupAmount(explrObject.getString("TOPUPAMT"));
                                        topupOrderSet.setTopupBy(explrObject.getString("TOPUPBY"));
                                        topupOrderSet.setWalletName(explrObject.getString("WTN"));
                                        topupOrderSet.setStatus(explrObject.getString("STATUS"));
                                        list.add(topupOrderSet);
                                    }
                                } else {
                                    JSONObject explrObject = json.getJSONObject("STMSG");
                                    TopupReceiveListGeSe topupOrderSet = new TopupReceiveListGeSe();
                                    topupOrderSet.setOrderDate(explrObject.getString("ORDERDATE"));
                                    topupOrderSet.setOrderAmount(explrObject.getString("ORDERAMT"));
                                    topupOrderSet.setPayMethod(explrObject.getString("PAYMENTMODE"));
                                    topupOrderSet.setTopupDate(explrObject.getString("TOPUPDATE"));
                                    topupOrderSet.setTopupAmount(explrObject.getString("TOPUPAMT"));
                                    topupOrderSet.setTopupBy(explrObject.getString("TOPUPBY"));
                                    topupOrderSet.setWalletName(explrObject.getString("WTN"));
                                    topupOrderSet.setStatus(explrObject.getString("STATUS"));
                                    list.add(topupOrderSet);
                                }

                                // A new adapter and layout manager are set on each success, so
                                // earlier results are replaced, not appended.
                                AdapterTopupReceiveList adapter = new AdapterTopupReceiveList(getContext(), list);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                topup_view.setLayoutManager(linearLayoutManager);
                                topup_view.setItemAnimator(new DefaultItemAnimator());
                                topup_view.setAdapter(adapter);
                                // Switches from the form to the results; the filter button
                                // reverses this.
                                btnFilter.setVisibility(View.VISIBLE);
                                topupLayout.setVisibility(View.VISIBLE);
                                filterLayout.setVisibility(View.GONE);

                            } else {
                                String stmsg = json.getString("STMSG");
                                basePage.showErrorDialog(getActivity(), stmsg);
                            }

                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Objects.requireNonNull((MainActivity)getActivity()).dismissProgress();

                            } else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // All parsing failures share this one message; the stack trace is
                            // printed before it.
                            basePage.showErrorDialog(getActivity(), "Error Occured - State");

                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Objects.requireNonNull((MainActivity)getActivity()).dismissProgress();

                            } else {
                                ((MainActivity)getActivity()).dismissProgress();
                            }
                        }
                    } else {
                        ((MainActivity)getActivity()).dismissProgress();
                    }
                }

                @Override
                public void onError(ANError anError) {

                    // Code and body are logged together only for a nonzero code; otherwise only
                    // the detail is written.
                    if (anError.getErrorCode() != 0) {
                        BasePage.WriteLog("MinistatementFragment", anError.getErrorCode()
                                + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        BasePage.WriteLog("MinistatementFragment", anError.getErrorDetail());
                    }

                    // No dialog is shown on network failure here; the progress is simply
                    // dismissed.
                    if (getActivity() == null) {
                        return;
                    }

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Objects.requireNonNull((MainActivity)getActivity()).dismissProgress();

                    } else {
                        ((MainActivity)getActivity()).dismissProgress();
                    }

                }
            });
        } catch (Exception ex) {
            // Exceptions while building or posting the request are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Opens a picker dialog listing mtStatus and writes the chosen label into the given field.
     */
    void status_dialog(final EditText editText) {
        final Dialog dialog_operator = new Dialog(getActivity(), R.style.DialogSlideAnim);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView adds content.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);

        final EditText dialog_et_operator = (EditText) dialog_operator.findViewById(R.id.dialog_et_operator);
        // The search box is hidden, so the list always shows all four choices.
        dialog_et_operator.setVisibility(View.GONE);
        final ListView lst_dialog_operator = (ListView) dialog_operator.findViewById(R.id.dialog_operator);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mtStatus);
        lst_dialog_operator.setAdapter(adapter);
        lst_dialog_operator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Rows of simple_list_item_1 are TextViews, so the cast yields the label, which
                // becomes the field's text before the dialog closes.
                String st = ((TextView) view).getText().toString();
                editText.setText(st);
                dialog_operator.dismiss();
            }
        });
        lst_dialog_operator.setTextFilterEnabled(true);
        dialog_et_operator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg) {
                // Narrows the list to entries matching the typed text.
                adapter.getFilter().filter(arg);
            }
        });
        dialog_operator.show();
    }

}
