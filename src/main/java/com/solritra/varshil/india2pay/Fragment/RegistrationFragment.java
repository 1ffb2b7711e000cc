/*
 * Shows a member registration form and fills its four pick lists from a SOAP service before the
 * user submits. onCreateView starts a chain of posts: patterns, then groups, then states, then
 * schemes only when ResponseString reports member type 2. Each step starts the next from its
 * response handler, and one progress indicator shown at the start is dismissed by whichever step
 * ends the chain. Each reply becomes SearchListItem entries that a searchable dialog offers, and a
 * pick stores its id in a shared int field. The submit listener checks those ids and the typed
 * fields, posts the registration, and clears the form on success.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ajithvgiri.searchdialog.OnSearchItemSelected;
import com.ajithvgiri.searchdialog.SearchListItem;
import com.ajithvgiri.searchdialog.SearchableDialog;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every progress call casts getActivity() to MainActivity, so this fragment can only be hosted by
 * that activity; any other host makes the cast throw ClassCastException.
 */
public class RegistrationFragment extends Fragment {

    /**
     * Bean lists that grow in step with the matching SearchListItem lists below: each server entry
     * appends one bean and one item with the same id and name. The size of schemeArray decides
     * whether submit demands a scheme.
     */
    private ArrayList<PatternGroupGeSe> patternArray,schemeArray,groupArray,stateArray;
    /**
     * Items passed to SearchableDialog by the four picker listeners. Code here only appends to
     * them and never clears them; onCreateView replaces them with empty lists, so each new view
     * starts loading from nothing.
     */
    private List<SearchListItem> patternListItems,schemeListItems,groupListItems,stateListItems;
    /**
     * Root view from onCreateView; initialize() looks up every control through it, so it must be
     * set before initialize() runs.
     */
    private View lay;
    private BasePage basePage;
    private Button RegistrationButton;
    private Typeface custom_regular,custom_light;
    /**
     * editDiscount, editGroup, editScheme and editState act as pickers: a click opens a dialog and
     * the chosen title is written into the field. The other fields take typed text.
     */
    private EditText editFname,editFirm,editMobile,editEmail,editPincode,editAadharno,editLname,editPanno,editDiscount
            ,editGroup,editScheme,editState;
    /**
     * Ids of the picked pattern, group, state and scheme. They start at the int default 0,
     * clearControls sets them back to 0, and submit treats 0 as "not picked" for pattern, group
     * and state.
     */
    private int patternID,groupID,stateID,schemeID;

    /**
     * Only defers to the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Builds the view and starts loading the pick lists. With no container there is nowhere to
     * attach the layout, so null is returned and nothing is set up or loaded. The order matters:
     * lists are allocated before GetPatternsFromServer, whose callbacks append to them, and
     * initialize() runs before typeface(), which needs the fonts and views it sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        lay  = inflater.inflate(R.layout.fragment_registration,container,false);
        // This one helper handles every connection check, dialog and SOAP wrapping in the
        // fragment.
        basePage = new BasePage();
        patternArray = new ArrayList<>();
        schemeArray = new ArrayList<>();
        groupArray = new ArrayList<>();
        stateArray = new ArrayList<>();

        patternListItems = new ArrayList<>();
        schemeListItems = new ArrayList<>();
        groupListItems = new ArrayList<>();
        stateListItems = new ArrayList<>();

        initialize();
        typeface();
        // Only the first request starts here; each later one is started from the previous response
        // handler, so the lists load one after another, not in parallel.
        GetPatternsFromServer();
        return lay;
    }

    /**
     * First link of the chain and the only place the progress indicator is shown. With no
     * connection it shows an error and returns before showing progress, so nothing needs
     * dismissing, and no later list is requested.
     */
    private void GetPatternsFromServer() {
        try {
            String sRequest;
            String sOutput;
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

            // Objects.requireNonNull exists only from API 19, hence the version split; both
            // branches show the same loading text on the host. The same split recurs for every
            // showProgress and dismissProgress call below.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // Plain XML built by concatenation: a request type tag plus the mobile number and SMS
            // password held in ResponseString.
            sRequest = "<MRREQ>"
                    + "<REQTYPE>GPL</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "</MRREQ>";

            // BasePage.soapRequestdata receives this XML, the web method name and two values read
            // from SessionManager, each defaulting to an empty string when nothing is stored; its
            // return value is the entire POST body.
            sOutput = basePage.soapRequestdata(sRequest, "GetPatternList"
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_UserName","")
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));


            // sOutput.getBytes() uses the platform default charset, which is UTF-8 on Android. The
            // tag equals the web method name, and the library can cancel requests by tag.
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sOutput.getBytes())
                    .setTag("GetPatternList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body skips parsing and ends the chain, so the progress indicator is dismissed.
                            if (!response.isEmpty()) {
                                try {
                                    // Keeps the text from the first '{' through the last '}',
                                    // dropping the SOAP envelope around the JSON. Example:
                                    // <r>{"MRRESP":{...}}</r> becomes {"MRRESP":{...}}. If either
                                    // brace is missing the start index exceeds the end and
                                    // substring throws, which lands in the catch below.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobj = new JSONObject(response);
                                    JSONObject mainObject = jobj.getJSONObject("MRRESP");
                                    // STCODE 0 means the list came back. Any other code shows
                                    // STMSG as error text, yet control still reaches
                                    // GetGroupFromServer, so one failed list does not stop the
                                    // chain.
                                    if (mainObject.getInt("STCODE") == 0) {

                                        // STMSG may arrive as an array of entries or as a single
                                        // object, and both shapes add entries the same way. Any
                                        // other type adds nothing, and the chain still continues.
                                        Object aObj = mainObject.get("STMSG");
                                        if (aObj instanceof JSONArray) {
                                            JSONArray arrayObject = mainObject.getJSONArray("STMSG");
                                            // Entries are appended in the order the server lists
                                            // them; nothing is deduplicated, so a repeated entry
                                            // shows twice in the dialog.
                                            for (int i = 0; i < arrayObject.length(); i++) {
                                                JSONObject jsonObject = arrayObject.getJSONObject(i);

                                                // The bean and the list item get the same id and
                                                // name, so patternArray and patternListItems stay
                                                // index-aligned.
                                                PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                                patternGroupGeSe.setPatternId(jsonObject.getInt("PATTERNID"));
                                                patternGroupGeSe.setPatternName(jsonObject.getString("PATTERNNAME"));

                                                // The dialog shows this item's title and returns its
                                                // id, which patternDialog stores in patternID.
                                                SearchListItem listItem = new SearchListItem(jsonObject.getInt("PATTERNID"),jsonObject.getString("PATTERNNAME"));

                                                patternListItems.add(listItem);
                                                patternArray.add(patternGroupGeSe);
                                            }
                                        } else if (aObj instanceof JSONObject) {
                                            // Single-object form: exactly one pattern is added.
                                            JSONObject jsonObject = mainObject.getJSONObject("STMSG");

                                            PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                            patternGroupGeSe.setPatternId(jsonObject.getInt("PATTERNID"));
                                            patternGroupGeSe.setPatternName(jsonObject.getString("PATTERNNAME"));
                                            SearchListItem listItem = new SearchListItem(jsonObject.getInt("PATTERNID"),jsonObject.getString("PATTERNNAME"));

                                            patternListItems.add(listItem);
                                            patternArray.add(patternGroupGeSe);
                                        }
                                    } else {
                                        // Non-zero STCODE: the server's message is shown and the
                                        // list stays as it was.
                                        basePage.showErrorDialog(getActivity(), mainObject.getString("STMSG"));
                                    }
                                    // Starts the next list while the progress indicator is still
                                    // showing; from here on GetGroupFromServer and the steps after
                                    // it are responsible for dismissing it.
                                    GetGroupFromServer();
                                } catch (Exception ex) {
                                    // Any parse failure, such as a missing MRRESP, STCODE or entry
                                    // key, ends the chain here: groups, states and schemes are not
                                    // requested. Entries appended before the failure stay in the
                                    // lists.
                                    ex.printStackTrace();
                                    basePage.showErrorDialog(getActivity(), "Error Occured - Patterns");
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }

                        }

                        // Logged under the name MobileFragment, like every network failure in this
                        // fragment.
                        @Override
                        public void onError(ANError error) {
                            // A non-zero code comes with a server response, so code, body and
                            // detail are logged together; with code 0 only the detail is logged.
                            if (error.getErrorCode() != 0) {
                                BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                            }
                            // The fragment may be detached when the callback arrives; then there
                            // is no host to dismiss progress on, and the method returns after
                            // logging.
                            if (getActivity() == null) {
                                return;
                            }
                            // A network failure also ends the chain; the later lists are not
                            // requested.
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Second link, called only from the pattern response handler. Progress is already showing, so
     * unlike the first link the no-connection path must dismiss it as well as report the error.
     */
    private void GetGroupFromServer() {
        try {
            String sRequest;
            String sOutput;
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                if (Build.VERSION.SDK_INT >= 19) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                } else {
                    ((MainActivity) getActivity()).dismissProgress();
                }
                return;
            }
            // Same shape as the pattern request, with its own request type tag.
            sRequest = "<MRREQ>"
                    + "<REQTYPE>GGL</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "</MRREQ>";

            sOutput = basePage.soapRequestdata(sRequest, "GetGroupList"
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_UserName","")
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));


            // Posted to the same endpoint as every other call here, under the GetGroupList tag.
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sOutput.getBytes())
                    .setTag("GetGroupList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Same envelope stripping as for patterns; a reply without
                                    // braces throws into the catch.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobj = new JSONObject(response);
                                    JSONObject mainObject = jobj.getJSONObject("MRRESP");
                                    // On STCODE 0, GROUPID and GROUPNAME fill groupArray and
                                    // groupListItems; a non-zero code only shows STMSG and the
                                    // chain goes on to states.
                                    if (mainObject.getInt("STCODE") == 0) {

                                        Object aObj = mainObject.get("STMSG");
                                        if (aObj instanceof JSONArray) {
                                            JSONArray arrayObject = mainObject.getJSONArray("STMSG");
                                            for (int i = 0; i < arrayObject.length(); i++) {
                                                JSONObject jsonObject = arrayObject.getJSONObject(i);

                                                PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                                patternGroupGeSe.setGroupId(jsonObject.getInt("GROUPID"));
                                                patternGroupGeSe.setGroupName(jsonObject.getString("GROUPNAME"));
                                                SearchListItem listItem = new SearchListItem(jsonObject.getInt("GROUPID"),jsonObject.getString("GROUPNAME"));

                                                groupListItems.add(listItem);
                                                groupArray.add(patternGroupGeSe);
                                            }
                                        } else if (aObj instanceof JSONObject) {
                                            JSONObject jsonObject = mainObject.getJSONObject("STMSG");

                                            PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                            patternGroupGeSe.setGroupId(jsonObject.getInt("GROUPID"));
                                            patternGroupGeSe.setGroupName(jsonObject.getString("GROUPNAME"));
                                            SearchListItem listItem = new SearchListItem(jsonObject.getInt("GROUPID"),jsonObject.getString("GROUPNAME"));

                                            groupListItems.add(listItem);
                                            groupArray.add(patternGroupGeSe);
                                        }
                                    } else {
                                        basePage.showErrorDialog(getActivity(), mainObject.getString("STMSG"));
                                    }
                                    // Next link; the progress indicator is handed on without being
                                    // dismissed.
                                    GetStateFromServer();

                                } catch (Exception ex) {
                                    // A parse error here stops the chain before states and schemes
                                    // are requested, and dismisses progress.
                                    ex.printStackTrace();
                                    basePage.showErrorDialog(getActivity(), "Error Occured - Group");
                                    if (Build.VERSION.SDK_INT >= 19) {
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
                        public void onError(ANError error) {
                            // Here the detached check comes before logging, so nothing is logged
                            // when the fragment has no host.
                            if (getActivity() == null) {
                                return;
                            }
                            if (error.getErrorCode() != 0) {
                                BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third link. Whether it ends the chain depends on ResponseString.getMemberType(): for 2 it
     * hands on to the scheme request, for any other type it dismisses progress itself.
     */
    private void GetStateFromServer() {
        try {
            String sRequest;
            String sOutput;
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                if (Build.VERSION.SDK_INT >= 19) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                } else {
                    ((MainActivity) getActivity()).dismissProgress();
                }
                return;
            }
            // Same shape as the other list requests, with the state request type tag.
            sRequest = "<MRREQ>"
                    + "<REQTYPE>GSTL</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "</MRREQ>";

            sOutput = basePage.soapRequestdata(sRequest, "GetStateList"
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_UserName","")
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));


            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sOutput.getBytes())
                    .setTag("GetStateList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // A detached fragment drops the reply; no state is added.
                            if (getActivity() == null) {
                                return;
                            }
                            if (!response.isEmpty()) {
                                try {
                                    // Same envelope stripping; a reply without braces throws into
                                    // the catch.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobj = new JSONObject(response);
                                    JSONObject mainObject = jobj.getJSONObject("MRRESP");
                                    if (mainObject.getInt("STCODE") == 0) {

                                        Object aObj = mainObject.get("STMSG");
                                        if (aObj instanceof JSONArray) {
                                            JSONArray arrayObject = mainObject.getJSONArray("STMSG");
                                            for (int i = 0; i < arrayObject.length(); i++) {
                                                JSONObject jsonObject = arrayObject.getJSONObject(i);

                                                PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                                // Each state's STID and STNM become the id and name
                                                // of both the bean and the stateListItems entry.
                                                patternGroupGeSe.setGroupId(jsonObject.getInt("STID"));
                                                patternGroupGeSe.setGroupName(jsonObject.getString("STNM"));
                                                SearchListItem listItem = new SearchListItem(jsonObject.getInt("STID"),jsonObject.getString("STNM"));

                                                stateListItems.add(listItem);
                                                stateArray.add(patternGroupGeSe);
                                            }
                                        } else if (aObj instanceof JSONObject) {
                                            JSONObject jsonObject = mainObject.getJSONObject("STMSG");

                                            PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                            patternGroupGeSe.setGroupId(jsonObject.getInt("STID"));
                                            patternGroupGeSe.setGroupName(jsonObject.getString("STNM"));
                                            SearchListItem listItem = new SearchListItem(jsonObject.getInt("STID"),jsonObject.getString("STNM"));

                                            stateListItems.add(listItem);
                                            stateArray.add(patternGroupGeSe);
                                        }
                                    } else {
                                        basePage.showErrorDialog(getActivity(), mainObject.getString("STMSG"));
                                    }
                                    // Only member type 2 fetches schemes. For any other type
                                    // schemeListItems stays empty, no scheme can be picked, and
                                    // submit sends SCMID 0. Example: member type 1 ends the chain
                                    // here with patterns, groups and states loaded.
                                    if(ResponseString.getMemberType()==2){
                                        GetSchemeFromServer();
                                    }else{
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // A parse error here also skips the scheme request.
                                    basePage.showErrorDialog(getActivity(), "Error Occured - State");
                                    if (Build.VERSION.SDK_INT >= 19) {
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
                        public void onError(ANError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (error.getErrorCode() != 0) {
                                BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last link, reached only for member type 2, so it dismisses progress itself on each path that
     * still has a host: no connection, empty body, parsed reply, parse error and network error.
     */
    private void GetSchemeFromServer() {
        try {
            String sRequest;
            String sOutput;
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                if (Build.VERSION.SDK_INT >= 19) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                } else {
                    ((MainActivity) getActivity()).dismissProgress();
                }
                return;
            }
            // Besides the usual tag, mobile number and SMS password, this request carries an
            // SCMFOR element with the fixed value 3.
            sRequest = "<MRREQ>"
                    + "<REQTYPE>GMSL</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<SCMFOR>3</SCMFOR>"
                    + "</MRREQ>";

            sOutput = basePage.soapRequestdata(sRequest, "GetMembershipSchemeList"
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_UserName","")
                    , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));


            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sOutput.getBytes())
                    .setTag("GetMembershipSchemeList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // A detached fragment drops the reply; no scheme is added.
                            if (getActivity() == null) {
                                return;
                            }
                            if (!response.isEmpty()) {
                                try {
                                    // Same envelope stripping as the other list replies.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobj = new JSONObject(response);
                                    JSONObject mainObject = jobj.getJSONObject("MRRESP");
                                    // On STCODE 0, SCMID and SCMNAME fill schemeArray and
                                    // schemeListItems; the size of schemeArray later decides
                                    // whether submit demands a scheme.
                                    if (mainObject.getInt("STCODE") == 0) {

                                        Object aObj = mainObject.get("STMSG");
                                        if (aObj instanceof JSONArray) {
                                            JSONArray arrayObject = mainObject.getJSONArray("STMSG");
                                            for (int i = 0; i < arrayObject.length(); i++) {
                                                JSONObject jsonObject = arrayObject.getJSONObject(i);

                                                PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                                patternGroupGeSe.setSchemeId(jsonObject.getInt("SCMID"));
                                                patternGroupGeSe.setSchemeName(jsonObject.getString("SCMNAME"));
                                                SearchListItem listItem = new SearchListItem(jsonObject.getInt("SCMID"),jsonObject.getString("SCMNAME"));

                                                schemeListItems.add(listItem);
                                                schemeArray.add(patternGroupGeSe);
                                            }
                                        } else if (aObj instanceof JSONObject) {
                                            JSONObject jsonObject = mainObject.getJSONObject("STMSG");

                                            PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                                            patternGroupGeSe.setSchemeId(jsonObject.getInt("SCMID"));
                                            patternGroupGeSe.setSchemeName(jsonObject.getString("SCMNAME"));
                                            SearchListItem listItem = new SearchListItem(jsonObject.getInt("SCMID"),jsonObject.getString("SCMNAME"));

                                            schemeListItems.add(listItem);
                                            schemeArray.add(patternGroupGeSe);
                                        }
                                    } else {
                                        basePage.showErrorDialog(getActivity(), mainObject.getString("STMSG"));
                                    }
                                    // End of the chain: the indicator is dismissed whether or not
                                    // STCODE was 0.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    basePage.showErrorDialog(getActivity(), "Error Occured - Scheme");
                                    if (Build.VERSION.SDK_INT >= 19) {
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
                        public void onError(ANError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (error.getErrorCode() != 0) {
                                BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every control in lay and wires the four picker fields and the submit button to
     * their listeners. It also loads the two typefaces that typeface() applies, so it must run
     * before typeface().
     */
    private void initialize()
    {
        editFname = lay.findViewById(R.id.fname);
        editLname = lay.findViewById(R.id.lname);
        editFirm = lay.findViewById(R.id.firm);
        editEmail = lay.findViewById(R.id.email);
        editMobile = lay.findViewById(R.id.mobile);
        editPanno = lay.findViewById(R.id.pancard);
        editAadharno = lay.findViewById(R.id.aadharno);
        editPincode = lay.findViewById(R.id.pincode);
        RegistrationButton= lay.findViewById(R.id.btn_submit);

        editDiscount = lay.findViewById(R.id.sDiscount);
        editGroup = lay.findViewById(R.id.sGroup);
        editScheme = lay.findViewById(R.id.sScheme);
        editState = lay.findViewById(R.id.sState);

        // Each picker has its own listener class; editDiscount opens the pattern list.
        editDiscount.setOnClickListener(new patternDialog());
        editGroup.setOnClickListener(new groupDialog());
        editScheme.setOnClickListener(new schemeDialog());
        editState.setOnClickListener(new stateDialog());

        RegistrationButton.setOnClickListener(new doRegistration());

        // Fonts are read from the app's assets folder; Typeface.createFromAsset throws a
        // RuntimeException if the file cannot be found.
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    /**
     * Applies custom_light to every form field and custom_regular to the submit button; the views
     * must already be looked up, so it follows initialize().
     */
    private void typeface()
    {
        editFname.setTypeface(custom_light);
        editLname.setTypeface(custom_light);
        editFirm.setTypeface(custom_light);
        editEmail.setTypeface(custom_light);
        editMobile.setTypeface(custom_light);
        editPanno.setTypeface(custom_light);
        editAadharno.setTypeface(custom_light);
        editPincode.setTypeface(custom_light);
        editDiscount.setTypeface(custom_light);
        editGroup.setTypeface(custom_light);
        editScheme.setTypeface(custom_light);
        editState.setTypeface(custom_light);

        RegistrationButton.setTypeface(custom_regular);
    }

    /**
     * Resets the form after a successful registration. The four ids go back to 0, so the next
     * submit needs fresh picks; the loaded pick lists are kept, so the dialogs work without
     * reloading. Focus moves to the firm field, which is also the first field submit checks.
     */
    private void clearControls(){
        stateID=0;
        patternID=0;
        schemeID=0;
        groupID=0;

        editFirm.requestFocus();
        editFname.setText("");
        editLname.setText("");
        editMobile.setText("");
        editEmail.setText("");
        editFirm.setText("");
        editPanno.setText("");
        editAadharno.setText("");
        editPincode.setText("");
        editDiscount.setText("");
        editScheme.setText("");
        editGroup.setText("");
        editState.setText("");
    }

    /**
     * Builds a new searchable dialog over patternListItems on each click, so it offers whatever
     * the pattern reply has added so far, and nothing if that reply has not arrived or failed. A
     * pick writes the title into editDiscount and the id into patternID.
     */
    private class patternDialog implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The cast requires the host to be an AppCompatActivity.
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), patternListItems, "Pattern List");
            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int i, SearchListItem searchListItem) {
                    editDiscount.setText(searchListItem.getTitle());
                    // This id is what goes out as PATTERNID; the shown title is only checked for
                    // being non-empty.
                    patternID = searchListItem.getId();
                }
            });
            searchableDialog.show();
        }
    }

    /**
     * Same flow for groups: a pick fills editGroup and groupID, which goes out as GROUPID.
     */
    private class groupDialog implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), groupListItems, "Group List");
            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int i, SearchListItem searchListItem) {
                    editGroup.setText(searchListItem.getTitle());
                    groupID = searchListItem.getId();
                }
            });
            searchableDialog.show();
        }
    }

    /**
     * Same flow for states: a pick fills editState and stateID, which goes out as STID.
     */
    private class stateDialog implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), stateListItems, "State List");
            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int i, SearchListItem searchListItem) {
                    editState.setText(searchListItem.getTitle());
                    stateID = searchListItem.getId();
                }
            });
            searchableDialog.show();
        }
    }

    /**
     * Same flow for schemes: a pick fills editScheme and schemeID. For member types other than 2
     * schemes are never loaded, so the dialog is empty.
     */
    private class schemeDialog implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), schemeListItems, "Scheme List");
            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int i, SearchListItem searchListItem) {
                    editScheme.setText(searchListItem.getTitle());
                    schemeID = searchListItem.getId();
                }
            });
            searchableDialog.show();
        }
    }

    /**
     * Submit listener: checks rules in a fixed order, stops at the first one that fails with an
     * error dialog, then posts the registration. Only the empty-text checks for firm, names and
     * mobile move focus to the field.
     */
    private class doRegistration implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            try {
                String sRequest;
                String sOutput;
                String strFirm,strFname,strLname,strMobile,strEmail,strPanno,strAadharno,strPincode;

                // Required text fields are checked as firm, first name, last name, then mobile.
                // Length counts spaces, so a value of only spaces passes here; the values are
                // trimmed later when the request is built.
                if (editFirm.getText().toString().length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter Firm Name");
                    editFirm.requestFocus();
                    return;
                }

                if (editFname.getText().toString().length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter First Name");
                    editFname.requestFocus();
                    return;
                }

                if (editLname.getText().toString().length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter Last Name");
                    editLname.requestFocus();
                    return;
                }

                if (editMobile.getText().toString().length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter Mobile No");
                    editMobile.requestFocus();
                    return;
                }
                // The mobile number must be exactly 10 characters; this code counts characters
                // only. Example: "98765" has length 5 and is rejected.
                if (editMobile.getText().toString().length() != 10) {
                    basePage.showErrorDialog(getActivity(), "Enter 10 Digit Mobile No");
                    return;
                }

                // A pick needs both its shown title and a non-zero id; 0 is the value before any
                // pick and after clearControls.
                if (editDiscount.getText().toString().length() == 0 || patternID == 0) {
                    basePage.showErrorDialog(getActivity(), "Select Discount Pattern");
                    return;
                }

                if (editGroup.getText().toString().length() == 0 || groupID == 0) {
                    basePage.showErrorDialog(getActivity(), "Select Group");
                    return;
                }

                if (editState.getText().toString().length() == 0 || stateID == 0) {
                    basePage.showErrorDialog(getActivity(), "Select State");
                    return;
                }

                // Email is optional: an empty field passes, and only non-empty text goes through
                // BasePage.isValidEmail.
                if (editEmail.getText().toString().length() > 0 && !basePage.isValidEmail(editEmail.getText().toString())) {
                    basePage.showErrorDialog(getActivity(), "Enter Emailid in proper format");
                    return;
                }

                // A scheme is demanded only when all three hold: the field is empty, at least one
                // scheme was loaded, and the member type is 2. Example: type 2 with two schemes
                // loaded and none picked is rejected; type 1 skips the check and sends SCMID 0.
                if (editScheme.getText().toString().isEmpty() && schemeArray.size() > 0 && ResponseString.getMemberType()==2) {
                    basePage.showErrorDialog(getActivity(), "Select Scheme");
                    return;
                }

                // PAN, Aadhaar and pincode are read without any check; empty values go out as
                // empty elements.
                strFirm = editFirm.getText().toString();
                strFname = editFname.getText().toString();
                strLname = editLname.getText().toString();
                strMobile = editMobile.getText().toString();
                strEmail = editEmail.getText().toString();
                strPanno = editPanno.getText().toString();
                strAadharno = editAadharno.getText().toString();
                strPincode = editPincode.getText().toString();

                // The connection check comes after validation, so input errors are reported even
                // offline. With no connection nothing is sent and no progress is shown.
                if (!basePage.CheckInternetConnection(getActivity())) {
                    basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }

                if (Build.VERSION.SDK_INT >= 19) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                // Typed values are trimmed and passed through TextUtils.htmlEncode, so characters
                // such as "<" or "&" in a name cannot break the XML. For example "A & B" is sent
                // as "A &amp; B". The IDs are ints and are sent as numbers.
                sRequest = "<MRREQ>"
                        + "<REQTYPE>MREG</REQTYPE>"
                        + "<REGBY>" + ResponseString.getMemberId().trim() + "</REGBY>"
                        + "<FIRM>" + TextUtils.htmlEncode(strFirm.trim()) + "</FIRM>"
                        + "<FNAME>" + TextUtils.htmlEncode(strFname.trim()) + "</FNAME>"
                        + "<MNAME></MNAME>"
                        + "<LNAME>" + TextUtils.htmlEncode(strLname.trim()) + "</LNAME>"
                        + "<MOBILE>" + TextUtils.htmlEncode(strMobile.trim()) + "</MOBILE>"
                        + "<EMAIL>" + TextUtils.htmlEncode(strEmail.trim()) + "</EMAIL>"
                        + "<REFMOBILE></REFMOBILE>"
                        + "<MTYPE></MTYPE>"
                        + "<GROUPID>" + groupID + "</GROUPID>"
                        + "<PATTERNID>" + patternID + "</PATTERNID>"
                        + "<SCMID>" + schemeID + "</SCMID>"
                        + "<PANNO>" + TextUtils.htmlEncode(strPanno.trim()) + "</PANNO>"
                        + "<AADHARNO>" + TextUtils.htmlEncode(strAadharno.trim()) + "</AADHARNO>"
                        + "<STID>" + stateID + "</STID>"
                        + "<PC>" + TextUtils.htmlEncode(strPincode.trim()) + "</PC>"
                        + "</MRREQ>";

                // The request also carries REGBY from ResponseString.getMemberId(), and MNAME,
                // REFMOBILE and MTYPE as empty elements. It is wrapped for the MemberRegistration
                // method with the same SessionManager values as the list requests.
                sOutput = basePage.soapRequestdata(sRequest, "MemberRegistration"
                        , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_UserName","")
                        , (new SessionManager(getActivity())).getString("https://www.india2pay.com/mRechargeWSA/_Password",""));

                // Posted to the same endpoint as the list requests, under the MemberRegistration
                // tag.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(sOutput.getBytes())
                        .setTag("MemberRegistration")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // A detached fragment drops the reply; progress is not dismissed
                                // here and the form is untouched.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (!response.isEmpty()) {
                                    try {
                                        // Same envelope stripping as the list replies; a reply
                                        // without braces throws into the catch.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jobj = new JSONObject(response);
                                        JSONObject mainObject = jobj.getJSONObject("MRRESP");
                                        // STCODE 0: the server's STMSG is shown as a success
                                        // message and the form is cleared for the next member. Any
                                        // other code shows STMSG as an error and keeps the typed
                                        // values so the user can correct them and submit again.
                                        if (mainObject.getInt("STCODE") == 0) {
                                            basePage.showSuccessDialog(getActivity(), mainObject.getString("STMSG"));
                                            clearControls();
                                        } else {
                                            basePage.showErrorDialog(getActivity(), mainObject.getString("STMSG"));
                                        }
                                        // Dismissed for both outcomes; on success the form has
                                        // already been cleared.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    } catch (Exception ex) {
                                        // A malformed reply shows a generic error and dismisses
                                        // progress; the form keeps its values.
                                        ex.printStackTrace();
                                        basePage.showErrorDialog(getActivity(), "Error Occured - Scheme");
                                        if (Build.VERSION.SDK_INT >= 19) {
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
                            public void onError(ANError error) {
                                // Network failure: logged and progress dismissed, and the form
                                // keeps its values so the user can submit again.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (error.getErrorCode() != 0) {
                                    BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                                }
                                if (Build.VERSION.SDK_INT >= 19) {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }
                        });
            } catch (Exception e) {
                // Exceptions raised before the post, for example while building the request, are
                // only printed.
                e.printStackTrace();
            }
        }
    }
}
