/*
 * Shows a list of discount rates per service, fetched from a SOAP web service, and for member
 * types 1 and 2 first lets the user pick a pattern. onCreateView chooses the path: member types 1
 * and 2 get a pattern field and a submit button and trigger GetPatterns, which fills patternArray
 * and strPatternArray. Every other type calls GetMatrix(0) at once. Tapping the pattern field
 * opens PatternDialog, which lists strPatternArray and writes the chosen name back into the field.
 * Submit maps that name to its id and calls GetMatrix, which binds rows to the RecyclerView and
 * swaps the filter layout for the report layout, and btnFilter swaps them back.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.PatternGroupGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.AdapterDiscMatrix;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountMatrixFragment extends Fragment {
    /**
     * Holds one row of the matrix as the server sends it: the SN, DP and DT values are stored as
     * strings without parsing, and AdapterDiscMatrix receives a list of these. As a non-static
     * inner class, each instance holds a reference to the enclosing fragment, so it is created
     * from fragment code such as GetMatrix's response handler.
     */
    public class discountMatrixGeSe{
        String service_name, discount, dis_type;

        public void setServiceName (String service_name){
            this.service_name = service_name;
        }

        public String getServiceName(){
            return service_name;
        }

        public void setDiscount (String discount){
            this.discount = discount;
        }

        public String getDiscount(){
            return discount;
        }

        public void setDiscountType (String dis_type){
            this.dis_type = dis_type;
        }

        public String getDiscountType(){
            return dis_type;
        }
    }

    private RecyclerView matrix_view;
    private EditText pattern;
    private Button btnFilter;
    /**
     * The two layouts are shown one at a time: a completed GetMatrix response shows the report and
     * hides the filter, and btnFilter does the reverse.
     */
    private LinearLayout reportLayout, filterLayout;
    /**
     * Pattern objects returned by GetPatterns; submit searches this list by name to find the id
     * sent as PATID.
     */
    private ArrayList<PatternGroupGeSe> patternArray;
    /**
     * Pattern names in the same order as patternArray, used directly as the backing list of the
     * dialog's ArrayAdapter.
     */
    private ArrayList<String> strPatternArray;
    public DiscountMatrixFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dicount_matrix, container, false);
        matrix_view = (RecyclerView)view.findViewById(R.id.matrix_recycler_view);
        pattern = (EditText)view.findViewById(R.id.pattern_filter);
        Button submit = (Button) view.findViewById(R.id.submit);
        btnFilter = (Button)view.findViewById(R.id.btnFilter);
        reportLayout = (LinearLayout) view.findViewById(R.id.report_layout);
        filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
        // Fresh lists for each view creation; GetPatterns appends to them asynchronously, so a
        // dialog opened before its response arrives shows no names.
        patternArray = new ArrayList<>();
        strPatternArray = new ArrayList<>();

        // Member types 1 and 2 choose a pattern before the matrix is fetched; every other type
        // gets GetMatrix(0) immediately, which sends 0 as PATID.
        if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2){
            pattern.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            GetPatterns();
        } else{
            pattern.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            GetMatrix(0);
        }

        // Hidden until a matrix response has been handled; GetMatrix's response handler decides
        // whether it reappears.
        btnFilter.setVisibility(View.GONE);
        // A click on the pattern field opens the selection dialog, so the field's text normally
        // comes from a list pick.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatternDialog();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasePage bp = new BasePage();
                try{
                    int selPatIdVal = 0;
                    String patName = pattern.getText().toString();
                    // An empty field stops here with an error dialog, and no request is sent.
                    if(patName.length() == 0){
                        bp.showErrorDialog(getActivity(), "Select Pattern");
                    } else{
                        // Case-insensitive name match against the loaded patterns. If several
                        // match, the last one wins. If none matches, selPatIdVal stays 0. For
                        // example, field text "gold" matches a pattern named "Gold" with id 5,
                        // giving GetMatrix(5).
                        for(int i = 0; i < patternArray.size(); i++){
                            if (patternArray.get(i).getPatternName().equalsIgnoreCase(pattern.getText().toString())) {
                                selPatIdVal = patternArray.get(i).getPatternId();
                            }
                        }
                        GetMatrix(selPatIdVal);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        // Reverses the state set by a handled GetMatrix response: hides the report and this button
        // and shows the filter layout again.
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
     * Sends a GDM request for the given pattern id and, once a response is parsed, replaces the
     * RecyclerView adapter with the new rows. A progress indicator is shown on the host before
     * posting and dismissed in the callbacks, so the hosting activity must be a MainActivity.
     */
    private void GetMatrix(int patternId){
        BasePage bp = new BasePage();
        try {
            if (bp.CheckInternetConnection(getActivity())) {
                // Objects.requireNonNull is called only on API 19 and above, where
                // java.util.Objects exists; older devices take the branch without it and do the
                // same cast.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                String Url = "https://www.rechargeservice.example/mRechargeWSA/Service.asmx";
                String Method = "GetDiscountMatrix";
                // The request XML carries the mobile number and SMS password from ResponseString
                // plus the pattern id, concatenated as they are.
                String Parameter = "<MRREQ><REQTYPE>GDM</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<PATID>" + patternId + "</PATID></MRREQ>";

                SessionManager session = new SessionManager(getActivity());
                // BasePage.soapRequestdata builds the posted body from the payload, the method
                // name, and the user name and password stored in SessionManager, with an empty
                // string when either is absent.
                String RequestData = bp.soapRequestdata(Parameter, Method, session.getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), session.getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                // The request is posted asynchronously and tagged with the method name; the
                // callbacks run later, possibly after the fragment has left its activity.
                AndroidNetworking.post(Url)
                        .setContentType("application/soap+xml")
                        .addByteBody(RequestData.getBytes())
                        .setTag(Method)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                // Returning early when detached avoids using an activity that is
                                // no longer there.
                                if (getActivity() == null) return;
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON object is cut from the first "{" to the last
                                        // "}", so any text wrapped around it is dropped. With no
                                        // braces, indexOf gives -1, substring throws, and the
                                        // catch block shows the error dialog.
                                        String JSONResultSet = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj = new JSONObject(JSONResultSet);
                                        JSONObject josnobj = obj.getJSONObject("MRRESP");
                                        int StatusCode = josnobj.getInt("STCODE");
                                        ArrayList<discountMatrixGeSe> discountMatrixArray = new ArrayList<>();
                                        // STCODE 0 means success. STMSG may then be either an
                                        // array or a single object, and both shapes produce the
                                        // same list. Any other code shows STMSG as the error text
                                        // and leaves the list empty.
                                        if (StatusCode == 0) {
                                            Object check = josnobj.get("STMSG");
                                            if ((check instanceof JSONArray)) {
                                                JSONArray patterns = josnobj.getJSONArray("STMSG");
                                                for (int i = 0; i < patterns.length(); i++) {
                                                    JSONObject obj1 = patterns.getJSONObject(i);
                                                    discountMatrixGeSe dm = new discountMatrixGeSe();
                                                    dm.setServiceName(obj1.getString("SN"));
                                                    dm.setDiscount(obj1.getString("DP"));
                                                    dm.setDiscountType(obj1.getString("DT"));
                                                    discountMatrixArray.add(dm);
                                                }
                                            } else if (check instanceof JSONObject) {
                                                JSONObject obj1 = josnobj.getJSONObject("STMSG");
                                                discountMatrixGeSe dm = new discountMatrixGeSe();
                                                dm.setServiceName(obj1.getString("SN"));
                                                dm.setDiscount(obj1.getString("DP"));
                                                dm.setDiscountType(obj1.getString("DT"));
                                                discountMatrixArray.add(dm);
                                            }
                                        } else {
                                            bp.showErrorDialog(getActivity(), josnobj.getString("STMSG"));
                                        }
                                        // Runs after both success and error codes, so an error
                                        // code still replaces earlier rows with an empty list and
                                        // switches to the report layout.
                                        AdapterDiscMatrix adapter = new AdapterDiscMatrix(getContext(), discountMatrixArray);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());;
                                        matrix_view.setLayoutManager(mLayoutManager);
                                        matrix_view.setItemAnimator(new DefaultItemAnimator());
                                        matrix_view.setAdapter(adapter);
                                        // Member type 3 never gets the filter button; every other
                                        // type can return to the filter layout.
                                        if (ResponseString.getMemberType() == 3)
                                            btnFilter.setVisibility(View.GONE);
                                        else
                                            btnFilter.setVisibility(View.VISIBLE);

                                        reportLayout.setVisibility(View.VISIBLE);
                                        filterLayout.setVisibility(View.GONE);
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    } catch (Exception ex) {
                                        // JSON errors, such as a missing MRRESP, STCODE, SN, DP or
                                        // DT key, land here before the adapter is replaced, so the
                                        // previous rows stay on screen.
                                        ex.printStackTrace();
                                        bp.showErrorDialog(getActivity(), "Error Occured - Patterns");
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (getActivity() == null) return;
                                // A non-zero code means the server answered with an error status,
                                // so the code, body and detail are logged; with code 0 only the
                                // detail is logged. This path shows no dialog.
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    BasePage.WriteLog("DiscountMatrixFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("DiscountMatrixFragment", anError.getErrorDetail());
                                }
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                        });
            } else {
                // Without a connection, no progress is shown and nothing is sent.
                bp.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            }
        }catch(Exception ex){
            // Catches failures while building or posting the request, such as a ClassCastException
            // when the host is not a MainActivity; they are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the pattern list with a GPL request. For each entry it appends a PATTERNID and
     * PATTERNNAME pair to patternArray and the name alone to strPatternArray, keeping both lists
     * index-aligned. Nothing is bound to views here; the names only appear when PatternDialog
     * opens.
     */
    private void GetPatterns(){
        BasePage bp = new BasePage();
        try {
            if (bp.CheckInternetConnection(getActivity())) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                String Url = "https://www.rechargeservice.example/mRechargeWSA/Service.asmx";
                String Method = "GetPatternList";
                String Parameter = "<MRREQ><REQTYPE>GPL</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";

                SessionManager session = new SessionManager(getActivity());
                String RequestData = bp.soapRequestdata(Parameter, Method, session.getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), session.getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                AndroidNetworking.post(Url)
                        .setContentType("application/soap+xml")
                        .addByteBody(RequestData.getBytes())
                        .setTag(Method)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                if (getActivity() == null) return;
                                if (!response.isEmpty()) {
                                    try {
                                        // Same extraction and STCODE/STMSG handling as GetMatrix:
                                        // a success STMSG may be either an array or a single
                                        // object.
                                        String JSONResultSet = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj = new JSONObject(JSONResultSet);
                                        JSONObject josnobj = obj.getJSONObject("MRRESP");
                                        int StatusCode = josnobj.getInt("STCODE");
                                        if (StatusCode == 0) {
                                            Object check = josnobj.get("STMSG");
                                            if ((check instanceof JSONArray)) {
                                                JSONArray patterns = josnobj.getJSONArray("STMSG");
                                                for (int i = 0; i < patterns.length(); i++) {
                                                    JSONObject obj1 = patterns.getJSONObject(i);
                                                    // This local variable shadows the pattern EditText
                                                    // field inside the loop.
                                                    PatternGroupGeSe pattern = new PatternGroupGeSe();
                                                    pattern.setPatternId(obj1.getInt("PATTERNID"));
                                                    pattern.setPatternName(obj1.getString("PATTERNNAME"));
                                                    strPatternArray.add(obj1.getString("PATTERNNAME"));
                                                    patternArray.add(pattern);
                                                }
                                            } else if (check instanceof JSONObject) {
                                                JSONObject obj1 = josnobj.getJSONObject("STMSG");
                                                PatternGroupGeSe pattern = new PatternGroupGeSe();
                                                pattern.setPatternId(obj1.getInt("PATTERNID"));
                                                pattern.setPatternName(obj1.getString("PATTERNNAME"));
                                                strPatternArray.add(obj1.getString("PATTERNNAME"));
                                                patternArray.add(pattern);
                                            }
                                        } else {
                                            bp.showErrorDialog(getActivity(), josnobj.getString("STMSG"));
                                        }
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        bp.showErrorDialog(getActivity(), "Error Occured - Patterns");
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (getActivity() == null) return;
                                // Unlike GetMatrix's error path, a failed pattern request also
                                // shows an error dialog before logging.
                                bp.showErrorDialog(getActivity(), "Error Occured - Patterns");
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    BasePage.WriteLog("DiscountMatrixFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("DiscountMatrixFragment", anError.getErrorDetail());
                                }
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                        });
            } else {
                bp.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new list dialog of pattern names each time it is opened. Picking a row copies its
     * text into the pattern field, which submit later resolves back to an id.
     */
    private void PatternDialog(){
        try {
            final Dialog member_dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
            member_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background define the dialog's
            // look.
            member_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            member_dialog.setContentView(R.layout.selectmember);
            // Requests that the soft keyboard be visible when the dialog opens.
            member_dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            member_dialog.setCancelable(true);

            final EditText et_patternName = (EditText) member_dialog.findViewById(R.id.dialog_et_circle);
            // The layout's search box is hidden, so the text filter wired below only receives
            // input if this visibility changes.
            et_patternName.setVisibility(View.GONE);
            Toolbar toolbar = (Toolbar) member_dialog.findViewById(R.id.toolbar);
            TextView title = (TextView) member_dialog.findViewById(R.id.toolbar_title);
            title.setText("Select Pattern");
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    member_dialog.dismiss();
                }
            });

            ListView member = (ListView) member_dialog.findViewById(R.id.dialog_circle);
            // The adapter is backed by strPatternArray, so it shows whatever GetPatterns has
            // appended so far.
            final ArrayAdapter adp1 = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, strPatternArray);
            member.setAdapter(adp1);

            member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Rows inflated from simple_list_item_1 are TextViews, so the clicked view's
                    // text is the pattern name.
                    String pattle = ((TextView) view).getText().toString();
                    pattern.setText(pattle);
                    member_dialog.dismiss();
                }
            });

            member.setTextFilterEnabled(true);
            et_patternName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Narrows the list to names matching the typed text through ArrayAdapter's
                    // built-in filter.
                    adp1.getFilter().filter(editable);
                }
            });
            member_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
