/*
 * Lets the user pick a date range and fetches a discount ledger for it from a SOAP web service,
 * then lists the returned entries. onCreateView wires the views, seeds the range to today and
 * hooks a range picker that rewrites sFromDate and sToDate. The submit button calls GetLedger,
 * which builds an XML request from those dates, wraps and posts it, then parses the JSON embedded
 * in the reply. A successful reply swaps the filter layout for the report layout and shows the
 * filter button, and the filter button swaps them back. A progress indicator on the host
 * MainActivity is shown before posting and dismissed in each callback path that still has an
 * activity.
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
import com.solritra.varshil.india2pay.adapter.AdapterLedger;
import com.solritra.varshil.india2pay.pojo.LedgerGeSe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountLedgerFragment extends Fragment {
    private RecyclerView ledger_view;
    private SmoothDateRangePickerFragment smoothDateRangePickerFragment;
    private EditText dateFilter;
    /**
     * Both hold dates as day/month/year with no zero padding; the picker callback writes them and
     * GetLedger reads them.
     */
    private String sFromDate, sToDate;
    private Button btnFilter;
    /**
     * These two are shown alternately: filterLayout while choosing dates, reportLayout once a
     * ledger has loaded.
     */
    private LinearLayout reportLayout, filterLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dicount_ledger, container, false);
        ledger_view= view.findViewById(R.id.ledger_recycler_view);
        reportLayout = view.findViewById(R.id.report_layout);
        filterLayout = view.findViewById(R.id.filter_layout);
        dateFilter = view.findViewById(R.id.date_filter);
        Button btnSubmit = view.findViewById(R.id.submit);
        btnFilter=view.findViewById(R.id.btnFilter);

        // The filter button stays hidden until a successful load makes it visible again in
        // onResponse.
        btnFilter.setVisibility(View.GONE);

        // getActivity() is assumed attached here, since the fonts are loaded from its assets.
        Typeface typefaceReguler = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        dateFilter.setTypeface(typefaceBold);
        btnSubmit.setTypeface(typefaceReguler);


        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; day 5, MONTH 2, year Y gives "5/3/Y".
        sFromDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        // Both ends start as today, so submitting without opening the picker requests a single
        // day.
        sToDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        dateFilter.setText(sFromDate + " - " + sToDate);
        // The picker is built once and reused on every tap of the date field.
        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                    @Override
                    public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart,
                                               int dayStart, int yearEnd, int monthEnd,
                                               int dayEnd) {
                        // The picker also reports zero-based months, so both are shifted by one
                        // like the initial dates.
                        int monthStartRv = monthStart + 1;
                        int monthEndRv = monthEnd + 1;
                        String dateFormat = dayStart + "/" + monthStartRv + "/" + yearStart + " - " + dayEnd + "/" + monthEndRv + "/" + yearEnd;
                        // Overwriting the fields is what makes the next submit use the picked
                        // range; the text set on dateFilter is only for display.
                        sFromDate = dayStart + "/" + monthStartRv + "/" + yearStart;
                        sToDate = dayEnd + "/" + monthEndRv + "/" + yearEnd;
                        dateFilter.setText(dateFormat);
                    }
                });

        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches make the same call; the newer one adds requireNonNull, which
                // throws at once if the fragment is detached. The activity's framework
                // FragmentManager is used, not this fragment's child manager.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    smoothDateRangePickerFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "Datepickerdialog");
                } else {
                    smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever range sFromDate and sToDate hold at the moment of the tap.
                GetLedger();
            }
        });

        // Returns to the date filter; the recycler keeps its old adapter until another load
        // succeeds.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFilter.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    /**
     * Checks connectivity, sends the ledger request for the current range, and fills the list from
     * the reply. Every failure is caught and printed, and none is rethrown to the caller.
     */
    private void GetLedger() {
        try {

            // When offline, an error dialog is shown and nothing is sent, so no progress indicator
            // is left open.
            if (!new BasePage().CheckInternetConnection(getActivity())) {
                new BasePage().showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

            StringBuilder sBuild = new StringBuilder();

            // The login values are trimmed before insertion, MEMBERCODE is sent empty, and FDT/TDT
            // carry the day/month/year strings.
            sBuild.append("<MRREQ>")
                    .append("<REQTYPE>DLEDGER</REQTYPE>")
                    .append("<MOBILENO>").append(ResponseString.getMobno().trim()).append("</MOBILENO>")
                    .append("<SMSPWD>").append(ResponseString.getSmspwd().trim()).append("</SMSPWD>")
                    .append("<MEMBERCODE></MEMBERCODE>")
                    .append("<FDT>").append(sFromDate.trim()).append("</FDT>")
                    .append("<TDT>").append(sToDate.trim()).append("</TDT>")
                    .append("</MRREQ>");

            // The XML is wrapped for the GetMemberDiscLedger method, with service credentials read
            // from SessionManager; missing keys yield empty strings.
            String soapRequest = new BasePage().soapRequestdata(sBuild.toString(), "GetMemberDiscLedger", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            // Progress is shown before the post, so each response path below must dismiss it.
            if (Build.VERSION.SDK_INT >= 19) {
                Objects.requireNonNull(((MainActivity) getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // The envelope is posted as raw bytes in the platform default charset; the tag names
            // the request so it can be cancelled by tag.
            AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("GetMemberDiscLedger")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has detached; it then
                            // returns before touching views or the activity.
                            if (getActivity() == null) {
                                return;
                            }
                            // An empty body skips parsing and only dismisses the progress
                            // indicator.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON sits inside the SOAP envelope, so the text from the
                                    // first "{" to the last "}" is cut out. With no brace, indexOf
                                    // gives -1 and substring throws, which the catch below
                                    // handles.
                                    String responseData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(responseData);
                                    JSONObject jBsObj = jObj.getJSONObject("MRRESP");
                                    // STCODE 0 takes the success branch; any other code treats
                                    // STMSG as a message string.
                                    int iStatusCode = jBsObj.getInt("STCODE");

                                    ArrayList<LedgerGeSe> arrLeder = new ArrayList<>();

                                    if (iStatusCode == 0) {

                                        // STMSG is an array when there are several entries and a
                                        // single object otherwise; both branches map the same five
                                        // fields, so two entries give two rows and one entry gives
                                        // one.
                                        if (jBsObj.get("STMSG") instanceof JSONArray) {
                                            JSONArray jArrayResponseBillsArray = jBsObj.getJSONArray("STMSG");
                                            for (int i = 0; i < jArrayResponseBillsArray.length(); i++) {
                                                JSONObject jResponseObject = jArrayResponseBillsArray.getJSONObject(i);
                                                LedgerGeSe ledgerObject = new LedgerGeSe();
                                                ledgerObject.setTrnDate(jResponseObject.getString("TRNDATE"));
                                                ledgerObject.setParticulars(jResponseObject.getString("PARTICULARS"));
                                                ledgerObject.setCredit(jResponseObject.getString("CRAMT"));
                                                ledgerObject.setDebit(jResponseObject.getString("DRAMT"));
                                                ledgerObject.setBalance(jResponseObject.getString("BALANCE"));
                                                arrLeder.add(ledgerObject);
                                            }
                                        } else {
                                            JSONObject jResponseObject = jBsObj.getJSONObject("STMSG");
                                            LedgerGeSe ledgerObject = new LedgerGeSe();
                                            ledgerObject.setTrnDate(jResponseObject.getString("TRNDATE"));
                                            ledgerObject.setParticulars(jResponseObject.getString("PARTICULARS"));
                                            ledgerObject.setCredit(jResponseObject.getString("CRAMT"));
                                            ledgerObject.setDebit(jResponseObject.getString("DRAMT"));
                                            ledgerObject.setBalance(jResponseObject.getString("BALANCE"));
                                            arrLeder.add(ledgerObject);
                                        }


                                        // A fresh adapter and layout manager are set on every
                                        // successful load, replacing the previous list in full.
                                        AdapterLedger adapter = new AdapterLedger(getContext(), arrLeder);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                        ledger_view.setLayoutManager(mLayoutManager);
                                        ledger_view.setItemAnimator(new DefaultItemAnimator());
                                        ledger_view.setAdapter(adapter);

                                        // Switches to the report view so the loaded rows are
                                        // visible and the filter button can bring the date form
                                        // back.
                                        btnFilter.setVisibility(View.VISIBLE);
                                        reportLayout.setVisibility(View.VISIBLE);
                                        filterLayout.setVisibility(View.GONE);

                                    } else {
                                        // On a nonzero code the server's STMSG text is shown in a
                                        // dialog as-is.
                                        String sStatusMsg = jBsObj.getString("STMSG");
                                        new BasePage().showErrorDialog(getActivity(), sStatusMsg);
                                    }
                                    // Dismissal follows both status branches so the indicator
                                    // closes whether or not rows were loaded.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON or a missing key ends up here; it is only
                                    // printed and the progress closed, with no dialog.
                                    e.printStackTrace();
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A nonzero code means the server replied, so its body is logged as
                            // well; otherwise only the detail is logged. Logging runs before the
                            // detached check.
                            if (error.getErrorCode() != 0) {
                                BasePage.WriteLog("LedgerFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                BasePage.WriteLog("LedgerFragment", error.getErrorDetail());
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception ex) {
            // Failures while building or sending the request are printed only, so the user gets no
            // message.
            ex.printStackTrace();
        }
    }
}
