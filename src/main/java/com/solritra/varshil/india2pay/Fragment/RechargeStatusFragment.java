/*
 * Lets the user look up the status of recharge transactions by transaction number or by customer
 * mobile number, and shows the results as a list. onCreateView wires two buttons: submit runs
 * GetRechargeStatus, and filter goes back from the result list to the input form.
 * GetRechargeStatus checks the inputs, builds an XML request, wraps it with
 * BasePage.soapRequestdata and posts it asynchronously with AndroidNetworking. The response
 * callback cuts a JSON object out of the reply, turns the STMSG record or records into
 * TrnReportStatusGeSe items and swaps the visible layout from the form to the results.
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
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.RechargeHistoryAdapter;
import com.solritra.varshil.india2pay.pojo.TrnReportStatusGeSe;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three views historyLayout, filterLayout and btnFilter act as a two-state screen: form shown
 * with filter hidden, or results shown with filter visible.
 */
public class RechargeStatusFragment extends Fragment {
    /**
     * Gets a fresh layout manager and adapter on each successful lookup, so old results are
     * replaced rather than appended.
     */
    private RecyclerView history_view;
    private LinearLayout        historyLayout,filterLayout;
    private EditText            trnnoFilter,custidFilter;
    private Button              btnSubmit, btnFilter;
    /**
     * custom_light is loaded from a bold font file despite its name; it is applied to the two
     * input fields.
     */
    private Typeface custom_light, custom_regular;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view =  inflater.inflate(R.layout.fragment_recharge_status,container,false);
        history_view        = (RecyclerView)view.findViewById(R.id.history_recycler_view);
        historyLayout       = (LinearLayout)view.findViewById(R.id.report_layout);
        filterLayout        = (LinearLayout)view.findViewById(R.id.filter_layout);
        trnnoFilter         = (EditText)view.findViewById(R.id.trnNo);
        custidFilter        = (EditText)view.findViewById(R.id.customerid_edttxt);
        btnSubmit           = (Button)view.findViewById(R.id.submit);
        btnFilter           = (Button)view.findViewById(R.id.btnFilter);


        // Fonts are read from the activity's assets, so this runs only while the fragment is
        // attached to an activity.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        trnnoFilter.setTypeface(custom_light);
        custidFilter.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
        btnFilter.setTypeface(custom_regular);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRechargeStatus();
            }
        });
        // Returns to the input state so a new lookup can be entered, hiding the results and the
        // filter button itself.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFilter.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }
        });
        // Starts in the input state; the filter button only appears after a successful response.
        btnFilter.setVisibility(View.GONE);
        return view;
    }

 /**
  * Runs on the UI thread from the submit click; only validation and request setup happen here, and
  * the result arrives later through the listener.
  */
 private void GetRechargeStatus() {
     BasePage bp = new BasePage();
     try {
         String trnno = trnnoFilter.getText().toString();
         String custid = custidFilter.getText().toString();

         // Exactly one of the two fields must be non-empty. Lengths are checked before trimming,
         // so a field holding only spaces counts as filled but is sent as an empty tag.
         if (trnno.length() > 0 && custid.length() > 0) {
             bp.showErrorDialog(getContext(), "Please fill only one from Transaction No OR Customer Mobile No");
         } else if (trnno.length() == 0 && custid.length() == 0) {
             bp.showErrorDialog(getContext(), "Please fill any one from Transaction No  OR  Customer Mobile No");
         } else {
             // With no connection, the error dialog is shown and no progress indicator is started,
             // so nothing needs dismissing.
             boolean isConnected = bp.CheckInternetConnection(getActivity());
             if (!isConnected) {
                 bp.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
             } else {
                 // java.util.Objects exists only from API 19, so older devices take the plain
                 // cast; both branches show the same progress message.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                     ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                 } else {
                     ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                 }

                 String Url = "https://www.rechargehub.example/mRechargeWSA/Service.asmx";

                 // The tags are joined into one flat MRREQ element, so tag order here decides
                 // element order in the payload.
                 String MRREQ_OPEN = "<MRREQ>";
                 String MRREQ_CLOSE = "</MRREQ>";
                 String REQTYPE_OPEN = "<REQTYPE>";
                 String REQTYPE_CLOSE = "</REQTYPE>";
                 String UID_OPEN = "<UID>";
                 String UID_CLOSE = "</UID>";
                 String PWD_OPEN = "<PWD>";
                 String PWD_CLOSE = "</PWD>";
                 String TRNID_OPEN = "<TRNNO>";
                 String TRNID_CLOSE = "</TRNNO>";
                 String CNUMBER_OPEN = "<CNO>";
                 String CNUMBER_CLOSE = "</CNO>";
                 String REQTYPE = "TRNST";
                 // User id and password come from values that ResponseString holds for the
                 // logged-in session, and are trimmed before use.
                 String MobileNo = ResponseString.getMobno();
                 String PWD = ResponseString.getSmspwd();

                 // Example: trnno "123" and empty custid give
                 // <MRREQ><REQTYPE>TRNST</REQTYPE><UID>…</UID><PWD>…</PWD><TRNNO>123</TRNNO><CNO></CNO></MRREQ>.
                 // Because of the check above, one of TRNNO or CNO is always empty.
                 String xmldata = MRREQ_OPEN +
                         REQTYPE_OPEN + REQTYPE + REQTYPE_CLOSE +
                         UID_OPEN + MobileNo.trim() + UID_CLOSE +
                         PWD_OPEN + PWD.trim() + PWD_CLOSE +
                         TRNID_OPEN + trnno.trim() + TRNID_CLOSE +
                         CNUMBER_OPEN + custid.trim() + CNUMBER_CLOSE +
                         MRREQ_CLOSE;

                 // Wraps the XML in a SOAP envelope for the GetTransactionStatus operation, with
                 // credentials read from SessionManager; an empty string is passed when a key is
                 // not stored.
                 xmldata = bp.soapRequestdata(xmldata, "GetTransactionStatus", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "")
                         , new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                 // Sent as a raw byte body with a SOAP 1.2 content type; the tag makes the request
                 // identifiable to the networking library.
                 AndroidNetworking.post(Url)
                         .setContentType("application/soap+xml")
                         .addByteBody(xmldata.getBytes())
                         .setTag("GetTransactionStatus")
                         .setPriority(Priority.HIGH)
                         .build()
                         .getAsString(new StringRequestListener() {
                             // Runs after the request finishes, possibly after the user has left
                             // the screen.
                             @Override
                             public void onResponse(String response) {
                                 // A detached fragment has no activity, so the UI and progress
                                 // calls below would fail; the callback stops here.
                                 if (getActivity() == null) {
                                     return;
                                 }
                                 if (!response.isEmpty()) {
                                     try {

                                         // The SOAP reply embeds a JSON object; everything from
                                         // the first '{' to the last '}' is kept. If the reply has
                                         // no '{', start is -1 and substring throws, which the
                                         // catch turns into the generic error dialog.
                                         int start = response.indexOf("{");// starting position of JSON string
                                         int end = response.lastIndexOf("}") + 1;
                                         response = response.substring(start, end);

                                         JSONObject jsonObject = new JSONObject(response);
                                         JSONObject jsonObjectMain = jsonObject.getJSONObject("MRRESP");
                                         // STCODE 0 means success; any other code shows STMSG as
                                         // the error text.
                                         int sts = jsonObjectMain.getInt("STCODE");
                                         if (sts == 0) {

                                             BasePage.WriteLog("Nikhil",jsonObject.toString());

                                             ArrayList<TrnReportStatusGeSe> rechstatusList = new ArrayList<>();
                                             // STMSG is an array for several records, a single object otherwise
                                             if(jsonObjectMain.get("STMSG") instanceof JSONArray){
                                                 // Each array element becomes one list item, with the
                                                 // same field mapping as the single-object branch
                                                 // below.
                                                 JSONArray stMsgArray = jsonObjectMain.getJSONArray("STMSG");
                                                 for (int j = 0; j < stMsgArray.length(); j++) {
                                                     JSONObject jsonObject1 = stMsgArray.getJSONObject(j);
                                                     TrnReportStatusGeSe rechargeHistory = new TrnReportStatusGeSe();
                                                     rechargeHistory.setTrnNo(jsonObject1.getString("TRNNO"));
                                                     rechargeHistory.setTrnDate(jsonObject1.getString("TRNDATE"));
                                                     rechargeHistory.setCustomerMob(jsonObject1.getString("CUSTOMERMOBILE"));
                                                     rechargeHistory.setAmount(jsonObject1.getString("AMOUNT"));
                                                     rechargeHistory.setStatusText(jsonObject1.getString("STATUSTEXT"));
                                                     rechargeHistory.setOPRID(jsonObject1.getString("OPRID"));
                                                     rechargeHistory.setRTDiscountP(jsonObject1.getString("RTDP"));
                                                     rechargeHistory.setRTDiscountR(jsonObject1.getString("RTDR"));
                                                     // The icon name is the service id plus ".jpg", so a
                                                     // SERVICEID of "12" gives the image "12.jpg" under
                                                     // the company logo path.
                                                     String statusIcon = jsonObject1.getString("SERVICEID") + ".jpg";
                                                     rechargeHistory.setIcon("https://www.rechargehub.example/web/Images/CompanyLogo/" + statusIcon);
                                                     rechargeHistory.setStatusMsg(jsonObject1.getString("STATUSTEXT"));
                                                     rechstatusList.add(rechargeHistory);
                                                 }
                                             }else {
                                                 // A single result arrives as an object rather than a
                                                 // one-element array, so it is wrapped into the same
                                                 // list.
                                                 JSONObject jsonObject1 = jsonObjectMain.getJSONObject("STMSG");

                                                 TrnReportStatusGeSe rechargeHistory = new TrnReportStatusGeSe();
                                                 rechargeHistory.setTrnNo(jsonObject1.getString("TRNNO"));
                                                 rechargeHistory.setTrnDate(jsonObject1.getString("TRNDATE"));
                                                 rechargeHistory.setCustomerMob(jsonObject1.getString("CUSTOMERMOBILE"));
                                                 rechargeHistory.setAmount(jsonObject1.getString("AMOUNT"));
                                                 rechargeHistory.setStatusText(jsonObject1.getString("STATUSTEXT"));
                                                 rechargeHistory.setOPRID(jsonObject1.getString("OPRID"));
                                                 rechargeHistory.setRTDiscountP(jsonObject1.getString("RTDP"));
                                                 rechargeHistory.setRTDiscountR(jsonObject1.getString("RTDR"));
                                                 String statusIcon = jsonObject1.getString("SERVICEID") + ".jpg";
                                                 rechargeHistory.setIcon("https://www.rechargehub.example/web/Images/CompanyLogo/" + statusIcon);
                                                 rechargeHistory.setStatusMsg(jsonObject1.getString("STATUSTEXT"));
                                                 rechstatusList.add(rechargeHistory);
                                             }

                                             // A new adapter, layout manager and animator are set
                                             // on every success, which replaces any list from an
                                             // earlier lookup.
                                             RechargeHistoryAdapter rechargeHistoryAdapter = new RechargeHistoryAdapter(getContext(), rechstatusList);
                                             LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                             history_view.setLayoutManager(mLayoutManager);
                                             history_view.setItemAnimator(new DefaultItemAnimator());
                                             history_view.setAdapter(rechargeHistoryAdapter);
                                             // Switches to the result state; btnFilter leads back
                                             // to the form.
                                             btnFilter.setVisibility(View.VISIBLE);
                                             historyLayout.setVisibility(View.VISIBLE);
                                             filterLayout.setVisibility(View.GONE);

                                         } else {
                                             bp.showErrorDialog(getActivity(), jsonObjectMain.getString("STMSG"));
                                         }
                                         // Dismisses the progress shown before the request, on
                                         // both the success and server-error paths.
                                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                             ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                         } else {
                                             ((MainActivity) getActivity()).dismissProgress();
                                         }
                                     } catch (Exception e) {
                                         // A missing JSON key, a wrong type or a bad substring
                                         // range all end here with the same generic message.
                                         e.printStackTrace();
                                         bp.showErrorDialog(getActivity(), "Error Occured");
                                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                             ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                         } else {
                                             ((MainActivity) getActivity()).dismissProgress();
                                         }
                                     }
                                 } else {
                                     // An empty body is handled as a failure, without parsing.
                                     bp.showErrorDialog(getActivity(), "Error Occured");
                                     ((MainActivity) getActivity()).dismissProgress();
                                 }
                             }

                             // Network or HTTP failures are logged and the progress is dismissed;
                             // no dialog is shown to the user on this path.
                             @Override
                             public void onError(ANError error) {
                                 if (getActivity() == null) {
                                     return;
                                 }
                                 // A non-zero code means the server answered, so its code and body
                                 // are logged as well; otherwise only the error detail is
                                 // available.
                                 if (error.getErrorCode() != 0) {
                                     BasePage.WriteLog("RechargeStatusFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                 } else {
                                     BasePage.WriteLog("RechargeStatusFragment", error.getErrorDetail());
                                 }
                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                     ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                 } else {
                                     ((MainActivity) getActivity()).dismissProgress();
                                 }
                             }
                         });

             }
         }
     } catch (Exception e) {
         // Catches only exceptions raised while validating or building the request; the
         // asynchronous callbacks run later, outside this try.
         e.printStackTrace();
     }
 }
}
