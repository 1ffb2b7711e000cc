/*
 * Provides shared helpers for screens: dialogs, connectivity checks, input checks, lookups in
 * operator lists, reads of the local member table, and calls to one SOAP service. Each service
 * call builds a small MRREQ XML string from the stored mobile number and SMS PIN, wraps it with
 * soapRequestdata, and POSTs it under MAINURL. The JSON between the reply's first "{" and last "}"
 * is then parsed, and MRRESP's STCODE and STMSG are read. STMSG may be a JSON array or a single
 * object. Results go to a callback, into DatabaseHelper tables, or to an image file.
 * Constants.pleaseWaitDialog is the one dialog shared between showProgressDialog and
 * closeProgressDialog.
 */
package com.norvalia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvalia.Beans.MemberGeSe;
import com.norvalia.Beans.OperatorListGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.StateData;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SessionManager.SessionManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.io.File;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePage
{

    public static final String URL = "https://rechargeportal.example/";
    /**
     * Base of the SOAP endpoint; each service call in this class appends "Service.asmx" to it, and
     * requestForImageDownload appends "service.asmx".
     */
    public static final String MAINURL = "https://www.rechargeportal.example/mRechargeWSA/";
    public static String strMeCode = "";
    /**
     * One minute, 1 * 60 * 1000 = 60000 ms. requestForImageDownload passes it as the starting
     * timeout of its Volley retry policy.
     */
    public static int connectTimeout = 1 * 60 * 1000; // milliseconds
    /**
     * Log tag that the network listeners pass to WriteLog; it resolves to "BasePage".
     */
    private static final String TAG = BasePage.class.getSimpleName();
    static TextView userbal, userdisc, userOutstanding, footer, name;
    SessionManager session;


    /**
     * Returns false as soon as one permission is not granted, and true once every permission has
     * passed. A null context, a null array or an empty array skips the loop and returns true, so a
     * caller can't tell "nothing was checked" from "all granted". For example, if CAMERA is
     * granted and a later permission is denied, the result is false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a non-cancelable error dialog with the app name as its title and an OK button whose
     * closure does nothing, so the button only closes it. An exception thrown while the dialog is
     * built or shown is printed and not passed on.
     */
    public void showErrorDialog(final Context ctx, String Msg)
    {
        try
        {

            new AwesomeErrorDialog(ctx)
                    .setTitle(ctx.getResources().getString(R.string.app_name))
                    .setMessage(Msg)
                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                    .setCancelable(false)
                    .setButtonText(ctx.getString(R.string.dialog_ok_button))
                    .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                    .setButtonText(ctx.getString(R.string.dialog_ok_button))
                    .setErrorButtonClick(new Closure() {
                        @Override
                        public void exec() {
                        }
                    })
                    .show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like showErrorDialog but with the success style. It has no try/catch, so a failure while
     * building or showing the dialog reaches the caller. GetOperatorFromServer and
     * GetMemberFromServer call it after a save.
     */
    public void showSuccessDialog(final Context ctx, String Msg)
    {
        new AwesomeSuccessDialog(ctx)
                .setTitle(ctx.getResources().getString(R.string.app_name))
                .setMessage(Msg)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(ctx.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }

    /**
     * Receives the result of GetStateList. Every failure path there passes a new empty list, so an
     * empty list can mean an error or a server that returned no states.
     */
    public interface OnStateFetchListener {
        void onFetchState(ArrayList<StateData> stateGeSes);
    }

    /**
     * Fetches the state list using the mobile number, SMS PIN and login taken from the static
     * ResponseString getters. It returns at once, and the answer arrives later through callback
     * from the networking listener.
     */
    public void GetStateList(final OnStateFetchListener callback) {

        final ArrayList<StateData> stateArray = new ArrayList<StateData>();
        String reqString = "";
        String sReq = "";
        try {

            // trim() is called on the stored mobile number and PIN. If either is null, the
            // NullPointerException is caught by the outer catch, which hands the callback an empty
            // list.
            sReq = "<MRREQ><REQTYPE>GSTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            reqString = soapRequestdata(sReq, "GetStateList", ResponseString.getLoginId(), ResponseString.getLoginPassword());

            // The body is the SOAP envelope encoded with String.getBytes, so the platform default
            // charset applies.
            AndroidNetworking.post(MAINURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqString.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetStateList")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String reps) {

                            JSONObject jsonObject = null;
                            try {
                                // The reply is a SOAP envelope with a JSON object inside its body.
                                // Slicing from the first "{" to the last "}" keeps the outermost
                                // object: "<r>{\"MRRESP\":{...}}</r>" becomes
                                // "{\"MRRESP\":{...}}". A reply without braces or valid JSON
                                // leaves jsonObject null, which also gives an empty list.
                                jsonObject = new JSONObject(reps.substring(reps.indexOf("{"), reps.lastIndexOf("}") + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null) {
                                try {
                                    // If MRRESP is missing, getJSONObject throws JSONException.
                                    // The catch below turns that into an empty list.
                                    JSONObject respnseRootObject = jsonObject.getJSONObject("MRRESP");
                                    // STCODE must be an integer; 0 is the only value that leads to
                                    // parsing. Any other code gives an empty list.
                                    int statusCode = respnseRootObject.getInt("STCODE");
                                    if (statusCode == 0) {
                                        try {
                                            // STMSG is an array when several states come back and
                                            // a plain object when there is one. The else branch
                                            // handles the single object, so {"STID":5,"STNM":"X"}
                                            // still yields a one-element list.
                                            if (respnseRootObject.get("STMSG") instanceof JSONArray) {
                                                JSONArray respnseArray = respnseRootObject.getJSONArray("STMSG");
                                                String[] srno = new String[respnseArray.length()];
                                                for (int i = 0; i < respnseArray.length(); i++) {

                                                    JSONObject jsonObject2 = respnseArray.getJSONObject(i);

                                                    StateData idList = new StateData();
                                                    // STID is read with getInt, so a value that is not
                                                    // numeric throws. Because the whole loop sits in one
                                                    // try, one bad entry discards the states already
                                                    // added and the callback gets a new empty list
                                                    // instead of a partial one.
                                                    idList.setStateID(jsonObject2.getInt("STID"));
                                                    idList.setStateName(jsonObject2.getString("STNM"));
                                                    stateArray.add(idList);

                                                    srno[i] = jsonObject2.getString("STNM");
                                                }
                                            } else {
                                                JSONObject jsonObject3 = respnseRootObject.getJSONObject("STMSG");
                                                StateData idList = new StateData();
                                                idList.setStateID(jsonObject3.getInt("STID"));
                                                idList.setStateName(jsonObject3.getString("STNM"));
                                                stateArray.add(idList);

                                                jsonObject3.getString("STNM");
                                            }
                                            // This is the only path that delivers the filled list.
                                            callback.onFetchState(stateArray);

                                        } catch (Exception e) {
                                            callback.onFetchState(new ArrayList<>());
                                            e.printStackTrace();
                                        }
                                    } else {
                                        callback.onFetchState(new ArrayList<>());
                                    }

                                } catch (Exception ex) {
                                    callback.onFetchState(new ArrayList<>());
                                    ex.printStackTrace();
                                }

                            } else {
                                callback.onFetchState(new ArrayList<>());
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Network and HTTP failures also give an empty list. Unlike the other
                            // service calls, nothing is logged here.
                            callback.onFetchState(new ArrayList<>());
                        }
                    });
        } catch (Exception ex) {
            callback.onFetchState(new ArrayList<>());
            ex.printStackTrace();
        }
    }

    /**
     * Shows a yes/no dialog that cannot be cancelled, so it closes only through one of the two
     * buttons. ok runs on the positive button and cancel on the negative one. Exceptions are
     * printed and not passed on.
     */
    public void showConfirmationDialog(final Context ctx, String Msg, Closure ok, Closure cancel)
    {

        try
        {
            new AwesomeInfoDialog(ctx)
                    .setTitle(ctx.getResources().getString(R.string.app_name))
                    .setMessage(Msg)
                    .setCancelable(false)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setPositiveButtonText(ctx.getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(ctx.getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(ok)
                    .setNegativeButtonClick(cancel)
                    .show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Info dialog with a caller-chosen title. It is cancelable, and its OK closure does nothing.
     */
    public void showInfoDialog(final Context ctx, String title, String Msg)
    {

        new AwesomeInfoDialog(ctx)
                .setTitle(title)
                .setMessage(Msg)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(ctx.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }

    /**
     * Unlike the three-argument overload, this dialog is not cancelable, so it is meant to be left
     * through the OK button, which runs callback.
     */
    public void showInfoDialog(final Context ctx, String title, String Msg, Closure callback)
    {

        new AwesomeInfoDialog(ctx)
                .setTitle(title)
                .setMessage(Msg)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(ctx.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(callback)
                .show();
    }

    /**
     * Cuts out the text from the first "{" to the last "}" and parses it, returning null on any
     * failure. For "abc", both indexOf and lastIndexOf give -1, so substring(-1, 0) throws and
     * null is returned. A null reply also ends in the catch and returns null.
     */
    public JSONObject GetJSON(String reps)
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(reps.substring(reps.indexOf("{"), reps.lastIndexOf("}") + 1));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Looks only at the active network and counts a network that is connecting as available. An
     * exception, such as one from a null context, is printed and the result stays false.
     */
    public boolean CheckInternetConnection(Context con)
    {
        boolean bln = false;
        try
        {
            ConnectivityManager conMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting())
                bln = true;
            else
                bln = false;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bln;
    }

    /**
     * Logs at debug level; strCode becomes the log tag.
     */
    public static void WriteLog(String strCode, String strMsg)
    {
        Log.d(strCode, strMsg);
    }

    /**
     * The whole sequence must match Patterns.EMAIL_ADDRESS, not just part of it. Null returns
     * false without running the matcher.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    /**
     * Sends regId to the server in a MapDeviceID call, reading the mobile number, SMS PIN, user
     * name and password from SessionManager. Missing preferences fall back to empty strings. The
     * reply is only logged, so the caller never learns whether the mapping succeeded.
     */
    public void sendRegistrationToServer(Context context, String regId)
    {

        String reqString = "";
        String sReq = "";

        try
        {
            SessionManager sm = new SessionManager(context);
            sReq = "<MRREQ><REQTYPE>MDI</REQTYPE><MOBILENO>" + sm.getString(SessionManager.PREFS_MOBILENO, "") + "</MOBILENO><SMSPWD>" + sm.getString(SessionManager.PREFS_SMSPIN, "") + "</SMSPWD><DEVID>" + regId + "</DEVID></MRREQ>";

            reqString = soapRequestdata(sReq, "MapDeviceID", sm.getString(SessionManager.PREFS_UserName, ""), sm.getString(SessionManager.PREFS_Password, ""));

            AndroidNetworking.post(MAINURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqString.getBytes())
                    .setTag("MapDeviceID")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String reps)
                        {
                            // An empty reply is ignored without any log entry.
                            if (reps.isEmpty()) { }
                            else {
                                try
                                {
                                    JSONObject jObj = new JSONObject(reps.substring(reps.indexOf("{"), reps.lastIndexOf("}") + 1));
                                    BasePage.WriteLog(TAG, jObj.toString());
                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError)
                        {
                            // In Fast Android Networking a non-zero error code is the HTTP status
                            // of a response that did arrive, so its body is logged too. Zero means
                            // no response was received, leaving only the detail text.
                            if (anError.getErrorCode() != 0)
                            {
                                BasePage.WriteLog(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else
                            {
                                BasePage.WriteLog(TAG, anError.getErrorDetail());
                            }
                        }
                    });


        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, fetches the service list, and on STCODE 0 replaces the operator
     * table and shows a success dialog. Each listener path, including empty replies, non-zero
     * codes, parse errors and network errors, dismisses the loading dialog.
     */
    public void GetOperatorFromServer(final Context con)
    {
        String reqString = "";
        String sReq = "";
        try
        {
            final ProgressDialog mProgressDialog = new ProgressDialog(con);

            mProgressDialog.setMessage(con.getResources().getString(R.string.loading_msg));
            mProgressDialog.show();
            SessionManager sm = new SessionManager(con);
            sReq = "<MRREQ><REQTYPE>GSL</REQTYPE><MOBILENO>" + sm.getString(SessionManager.PREFS_MOBILENO, "") + "</MOBILENO><SMSPWD>" + sm.getString(SessionManager.PREFS_SMSPIN, "") + "</SMSPWD></MRREQ>";
            reqString = soapRequestdata(sReq, "GetServiceList", sm.getString(SessionManager.PREFS_UserName, ""), sm.getString(SessionManager.PREFS_Password, ""));

            AndroidNetworking.post(MAINURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqString.getBytes())
                    .setTag("GetServiceList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String reps)
                        {
                            if (reps.isEmpty()){
                                mProgressDialog.dismiss();
                            }
                            else
                            {
                                try
                                {
                                    JSONObject jObj = new JSONObject(reps.substring(reps.indexOf("{"), reps.lastIndexOf("}") + 1));

                                    JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                    // STMSG is read before STCODE is checked. A reply without
                                    // STMSG therefore throws and goes to the catch, even when the
                                    // code is non-zero.
                                    Object aObj = jObjResp.get("STMSG");

                                    if (jObjResp.getInt("STCODE") == 0)
                                    {
                                        //save operator

                                        DatabaseHelper db = new DatabaseHelper(con);
                                        // The old rows are removed before any entry is parsed. If
                                        // a later field read throws, saveOperator is never reached
                                        // and the table stays empty until the next successful
                                        // fetch.
                                        db.deleteData(DatabaseHelper.sqtable_OperatorList);

                                        ArrayList<OperatorListGeSe> oprList = new ArrayList<OperatorListGeSe>();
                                        // When STMSG is neither an array nor an object, for
                                        // example a plain message string, oprList stays empty. The
                                        // emptied table is then saved with no rows and the success
                                        // dialog still appears.
                                        if (aObj instanceof JSONArray) {
                                            JSONArray jArr = jObjResp.getJSONArray("STMSG");
                                            for (int i = 0; i < jArr.length(); i++)
                                            {
                                                JSONObject jsonObject = jArr.getJSONObject(i);
                                                OperatorListGeSe opr = new OperatorListGeSe();
                                                opr.setServiceId(jsonObject.getString("SERVICEID"));
                                                opr.setServiceName(jsonObject.getString("SERVICENAME"));
                                                opr.setSMSCode(jsonObject.getString("SMSCODE"));
                                                opr.setServicetype(jsonObject.getString("SERVICETYPE"));
                                                opr.setOprID(jsonObject.getString("OPERATORID"));
                                                opr.setServicemode(jsonObject.getString("SERVICEMODE"));
                                                opr.setPlansLink(jsonObject.getString("LINK"));
                                                // UB is read as an int, so a value that is not
                                                // numeric fails the whole fetch. Every other field
                                                // is read with getString, which also accepts numbers
                                                // by turning them into text.
                                                opr.setUBFlag(jsonObject.getInt("UB"));
                                                oprList.add(opr);
                                            }
                                        }
                                        else if (aObj instanceof JSONObject)
                                        {
                                            JSONObject jsonObject = jObjResp.getJSONObject("STMSG");
                                            OperatorListGeSe opr = new OperatorListGeSe();
                                            opr.setServiceId(jsonObject.getString("SERVICEID"));
                                            opr.setServiceName(jsonObject.getString("SERVICENAME"));
                                            opr.setSMSCode(jsonObject.getString("SMSCODE"));
                                            opr.setServicetype(jsonObject.getString("SERVICETYPE"));
                                            opr.setOprID(jsonObject.getString("OPERATORID"));
                                            opr.setServicemode(jsonObject.getString("SERVICEMODE"));
                                            opr.setPlansLink(jsonObject.getString("LINK"));
                                            opr.setUBFlag(jsonObject.getInt("UB"));
                                            oprList.add(opr);
                                        }
                                        db.saveOperator(DatabaseHelper.sqtable_OperatorList, oprList);
                                        //end save

                                        mProgressDialog.dismiss();
                                        // Shown after any save with STCODE 0, including a save of
                                        // zero operators.
                                        showSuccessDialog(con, "Data Updated Successfully");

                                    }
                                    else
                                    {
                                        mProgressDialog.dismiss();
                                    }
                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    mProgressDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError)
                        {
                            if (anError.getErrorCode() != 0)
                            {

                                BasePage.WriteLog(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            }
                            else
                            {
                                BasePage.WriteLog(TAG, anError.getErrorDetail());
                            }
                            mProgressDialog.dismiss();
                        }
                    });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Same flow as GetOperatorFromServer, but for the member table with the GetMemberList request.
     * It shows a loading dialog, on STCODE 0 clears and refills the table, then shows the success
     * dialog, and each listener path dismisses the loading dialog.
     */
    public void GetMemberFromServer(final Context con)
    {
        String reqString = "";
        String sReq = "";

        try {
            final ProgressDialog mProgressDialog = new ProgressDialog(con);

            mProgressDialog.setMessage(con.getResources().getString(R.string.loading_msg));
            mProgressDialog.show();

            SessionManager sm = new SessionManager(con);

            sReq = "<MRREQ><REQTYPE>GML</REQTYPE><MOBILENO>" + sm.getString(SessionManager.PREFS_MOBILENO, "") + "</MOBILENO><SMSPWD>" + sm.getString(SessionManager.PREFS_SMSPIN, "") + "</SMSPWD></MRREQ>";
            reqString = soapRequestdata(sReq, "GetMemberList", sm.getString(SessionManager.PREFS_UserName, ""), sm.getString(SessionManager.PREFS_Password, ""));

            AndroidNetworking.post(MAINURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqString.getBytes())
                    .setTag("GetMemberList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String reps)
                        {
                            if (reps.isEmpty()){
                                mProgressDialog.dismiss();
                            }
                            else
                            {
                                try
                                {
                                    JSONObject jObj = new JSONObject(reps.substring(reps.indexOf("{"), reps.lastIndexOf("}") + 1));

                                    JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                                    Object aObj = jObjResp.get("STMSG");

                                    if (jObjResp.getInt("STCODE") == 0) {
                                        //save members
                                        DatabaseHelper db = new DatabaseHelper(con);
                                        // Clearing comes first here as well, so a member entry
                                        // that can't be parsed leaves the member table empty.
                                        db.deleteData(DatabaseHelper.sqtable_MemberList);

                                        ArrayList<MemberGeSe> memberList = new ArrayList<MemberGeSe>();
                                        if (aObj instanceof JSONArray)
                                        {
                                            JSONArray jArr = jObjResp.getJSONArray("STMSG");
                                            for (int i = 0; i < jArr.length(); i++)
                                            {
                                                JSONObject jsonObject = jArr.getJSONObject(i);
                                                MemberGeSe idList = new MemberGeSe();
                                                idList.setMemberId(jsonObject.getString("MEMBERID"));
                                                idList.setMemberCode(jsonObject.getString("MEMBERCODE"));
                                                idList.setFirmName(jsonObject.getString("FIRMNAME"));
                                                idList.setMemebrName(jsonObject.getString("MEMBERNAME"));
                                                idList.setMobileNo(jsonObject.getString("MOBILENO"));
                                                idList.setCommision(jsonObject.getString("COMMISSION"));
                                                // getString turns a JSON number into its text, so a
                                                // BALANCE of 125.5 is stored as "125.5".
                                                idList.setBalance(jsonObject.getString("BALANCE"));
                                                idList.setDMRBal(jsonObject.getString("DMRBAL"));
                                                memberList.add(idList);
                                            }
                                        }
                                        else if (aObj instanceof JSONObject)
                                        {
                                            JSONObject jsonObject = jObjResp.getJSONObject("STMSG");
                                            MemberGeSe idList = new MemberGeSe();
                                            idList.setMemberId(jsonObject.getString("MEMBERID"));
                                            idList.setMemberCode(jsonObject.getString("MEMBERCODE"));
                                            idList.setFirmName(jsonObject.getString("FIRMNAME"));
                                            idList.setMemebrName(jsonObject.getString("MEMBERNAME"));
                                            idList.setMobileNo(jsonObject.getString("MOBILENO"));
                                            idList.setCommision(jsonObject.getString("COMMISSION"));
                                            idList.setBalance(jsonObject.getString("BALANCE"));
                                            idList.setDMRBal(jsonObject.getString("DMRBAL"));
                                            memberList.add(idList);
                                        }
                                        // Receives an empty list when STMSG is neither an array
                                        // nor an object.
                                        db.saveMember(DatabaseHelper.sqtable_MemberList, memberList);
                                        //end save

                                        mProgressDialog.dismiss();
                                        showSuccessDialog(con, "Data Updated Successfully");

                                    }
                                    else
                                    {
                                        mProgressDialog.dismiss();
                                    }
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    mProgressDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError)
                        {
                            if (anError.getErrorCode() != 0)
                            {
                                BasePage.WriteLog(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            }
                            else
                            {
                                BasePage.WriteLog(TAG, anError.getErrorDetail());
                            }
                            mProgressDialog.dismiss();
                        }
                    });


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Wraps one MRREQ request in a SOAP 1.2 envelope, matching the application/soap+xml content
     * type the callers send. The inner XML is URL-encoded so its angle brackets cannot break the
     * envelope: "<MRREQ>" becomes "%3CMRREQ%3E". UserName and Password are XML-escaped; type goes
     * in unencoded, so it must not contain XML markup. Returns null if encoding throws, and callers call getBytes
     * on the result without a check.
     */
    public String soapRequestdata(String reqData, String type, String UserName, String Password)
    {
        String strCon = "";
        try
        {

            // URLEncoder uses form encoding: a space becomes "+", "+" becomes "%2B", and "<MRREQ>"
            // becomes "%3CMRREQ%3E".
            String encodedURL = URLEncoder.encode(reqData, "utf-8");
            // type is used as both the opening and the closing element name, so "GetStateList"
            // produces <GetStateList ...><sRequest>...</sRequest></GetStateList>. The Version
            // header comes from SessionManager.PREFS_APPVERSION and is inserted without escaping.
            strCon = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><NRSoapHeader xmlns=\"http://tempuri.org/\"><UserID>" + xmlEscape(UserName) + "</UserID><Password>" + xmlEscape(Password) + "</Password><Version>" + SessionManager.PREFS_APPVERSION + "</Version></NRSoapHeader></soap:Header><soap:Body><" + type + " xmlns=\"http://tempuri.org/\"><sRequest>" + encodedURL + "</sRequest></" + type + "></soap:Body></soap:Envelope>";

        }
        catch (Exception ex)
        {

            ex.printStackTrace();
            strCon = null;
        }
        return strCon;
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, " and ', so "a&b" becomes "a&amp;b". A null value
     * stays null, and string concatenation then writes the four letters "null" into the header.
     */
    private static String xmlEscape(String s)
    {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Reads the contact picked through data's URI and returns only the digits of its number,
     * keeping the last 10 when there are more. For example, "+1 (555) 010-2233" gives
     * "15550102233", which has 11 digits and becomes "5550102233". If no number can be read, the
     * result is "". data must be non-null because it is used before the try.
     */
    public String getContactData(Intent data, Context con)
    {
        String strMobno = "";

        Uri uri = data.getData();
        String regexStr = "\\d+";

        String name = "";
        final Pattern NUMERIC_PATTERN = Pattern.compile(regexStr);
        final String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
        // The projection asks for the display name, number and photo thumbnail, but only the first
        // two columns are read.
        Cursor c1 = con.getContentResolver().query(uri, projection, null, null,
                null);
        try {
        // Only the first row is used. On an empty cursor, moveToFirst returns false, the next
        // getString throws, and the catch leaves strMobno as "".
        c1.moveToFirst();
        int column = c1
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int phoneNumberColumn = c1
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        name = c1.getString(column);
        String updatedNumber = c1.getString(phoneNumberColumn);
        if (updatedNumber != null) {
            // keep only the digits of the picked number
            Matcher matcher = NUMERIC_PATTERN.matcher(updatedNumber);
            while (matcher.find()) {
                strMobno = strMobno + matcher.group(0);
            }
        }
        // A number with 10 digits or fewer is returned unchanged; only longer ones are cut down to
        // their last 10 digits.
        if (strMobno.length() > 10) {
            strMobno = strMobno.substring(strMobno.length() - 10,
                    strMobno.length());
        }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c1.close();
        }
        return strMobno;
    }

    /**
     * Turns escaped angle brackets back into markup, so "&lt;A&gt;" becomes "<A>".
     */
    public String convertXMLData(String data)
    {

        String ConvertedData = "";

        try
        {
            // Only &lt; and &gt; are restored; other entities such as &amp; stay as they are. A
            // null input gives "".
            ConvertedData = data.replace("&lt;", "<");
            ConvertedData = ConvertedData.replace("&gt;", ">");
        } catch (Exception e)
        {

            e.printStackTrace();
        }

        return ConvertedData;
    }

    /**
     * Searches olist in order for an exact, case-sensitive service-name match and returns that
     * entry's SMS code. A null list, or an entry with a null name reached before any match, throws
     * into the catch, which returns "" even if a later entry would have matched.
     */
    public String GetOperatorCode(String strServiceName, ArrayList<OperatorListGeSe> olist)
    {
        try
        {
            for (int j = 0; j < olist.size(); j++)
            {
                if (olist.get(j).getServiceName().equals(strServiceName))
                {
                    return olist.get(j).getSMSCode();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public String GetOperatorCodePrepaid(String strServiceName, ArrayList<OperatorListGeSe> olist)
    {
        try
        {

            // Maps short names to the names used in the list before the same search: "JIO" becomes
            // "RELIANCE JIO", and "AIRTEL" and "DOCOMO" both become "AIRTEL/DOCOMO". The switch is
            // case-sensitive, so "jio" is not mapped. A null name throws into the catch and gives
            // "".
            switch (strServiceName)
            {
                case "JIO":
                    strServiceName = "RELIANCE JIO";
                    break;
                case "AIRTEL":
                case "DOCOMO":
                    strServiceName = "AIRTEL/DOCOMO";
                    break;
            }

            for (int j = 0; j < olist.size(); j++)
            {

                if (olist.get(j).getServiceName().equals(strServiceName))
                {
                    return olist.get(j).getSMSCode();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads every row of the member table into new MemberGeSe objects. It returns an empty list
     * when there are no rows and null when any step throws. Only firm name, mobile number, member
     * code, balance and DMR balance are copied; the other fields of each bean stay unset.
     */
    public ArrayList<MemberGeSe> GetMemberList(Context con)
    {

        ArrayList<MemberGeSe> MemberList = null;
        DatabaseHelper db = null;
        Cursor c = null;
        try
        {
            db = new DatabaseHelper(con);
            String selectQuery = "Select * From " + DatabaseHelper.sqtable_MemberList;
            c = db.getData(selectQuery, DatabaseHelper.sqtable_MemberList);
            MemberList = new ArrayList<MemberGeSe>();
            if (c != null && c.getCount() > 0)
            {
                c.moveToFirst();
                do
                {
                    // Columns are looked up by name. For a name the cursor lacks, getColumnIndex
                    // returns -1 and the read fails, so the catch sets the whole result to null
                    // rather than returning the rows already read.
                    String firmName = c.getString(c.getColumnIndex("FirmName"));
                    String mobNO = c.getString(c.getColumnIndex("MobileNumber"));
                    String MEMCODE = c.getString(c.getColumnIndex("MemberCode"));
                    String BALANCE = c.getString(c.getColumnIndex("Balance"));
                    String DMRBAL = c.getString(c.getColumnIndex("DMRBal"));
                    MemberGeSe member = new MemberGeSe();
                    member.setFirmName(firmName);
                    member.setMobileNo(mobNO);
                    member.setMemberCode(MEMCODE);
                    member.setBalance(BALANCE);
                    member.setDMRBal(DMRBAL);
                    MemberList.add(member);
                } while (c.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            MemberList = null;
        } finally
        {
            // The cursor and the helper are closed on every path, including after an exception.
            if (c != null)
            {
                c.close();
            }
            if (db != null)
            {
                db.close();
            }
        }

        return MemberList;
    }

    /**
     * Does nothing when the shared dialog was never created or is already hidden, so it can be
     * called more than once.
     */
    public static void closeProgressDialog() {
        if (Constants.pleaseWaitDialog != null && Constants.pleaseWaitDialog.isShowing()) {
            Constants.pleaseWaitDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and overwrites Constants.pleaseWaitDialog. closeProgressDialog
     * therefore dismisses only the most recently created one.
     */
    public static void showProgressDialog(Context context) {

        try {

            Constants.pleaseWaitDialog = new ProgressDialog(context);

            Constants.pleaseWaitDialog.setMessage(context.getResources().getString(R.string.waitMsg));
            Constants.pleaseWaitDialog.setTitle(context.getResources().getString(R.string.app_name));

            Constants.pleaseWaitDialog.setIndeterminate(true);
            Constants.pleaseWaitDialog.setIcon(R.drawable.icon);
            Constants.pleaseWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Constants.pleaseWaitDialog.setCancelable(false);
            if (!Constants.pleaseWaitDialog.isShowing()) {

                // context must be an AppCompatActivity. Any other kind throws ClassCastException,
                // which is caught, so the dialog is not shown even though the shared reference has
                // already been replaced. A finishing activity also skips show.
                if (!((AppCompatActivity)context).isFinishing()) {
                    Constants.pleaseWaitDialog.show();
                }
            }
        } catch (ClassCastException e) {

            e.printStackTrace();
        }

    }

    /**
     * Unlike CheckInternetConnection, this checks every network, not just the active one, and
     * counts only the CONNECTED state. It returns true on the first connected network and logs
     * each state it sees at info level.
     */
    public static boolean isInternetConnected(Context ctx) {

        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityMgr != null) {

            NetworkInfo[] netInfo = connectivityMgr.getAllNetworkInfo();

            if (netInfo != null) {

                for (NetworkInfo net : netInfo) {

                    Log.i("Class", net.getState().toString());

                    if (net.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks dates only when screenFlag is "validatebothFromToDate"; any other flag returns true
     * without checking. The range is invalid when the from date is after the to date, or when
     * either date is after the current time.
     */
    public boolean validateDate(Context con, final int fMonth, final int fYear, final int fDay,
                                final int tMonth, final int tYear, final int tDay, String screenFlag) {
        boolean isValidDate = true;
        try {
            SimpleDateFormat validDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // The "00" pattern pads to two digits, so 5 becomes "05" while 123 stays "123". The
            // month is put into the MM field as given, so 3 means March.
            DecimalFormat myFormatter = new DecimalFormat("00");

            myFormatter.setRoundingMode(RoundingMode.DOWN);
            Calendar c = Calendar.getInstance();
            Calendar fromSelectedDate = Calendar.getInstance();
            Calendar toSelectedDate = Calendar.getInstance();

            if ("validatebothFromToDate".equals(screenFlag)) {

                // SimpleDateFormat is lenient by default, so an impossible date rolls over instead
                // of failing: 31/02/2023 parses as 3 March 2023.
                Date fDate = validDateFormat.parse(myFormatter.format((double) fDay)
                        + "/" + myFormatter.format((double) Integer.parseInt(myFormatter.format((double) fMonth)))
                        + "/" + (fYear));
                fromSelectedDate.setTime(fDate);

                Date tDate = validDateFormat.parse(myFormatter.format((double) tDay)
                        + "/" + myFormatter.format((double) Integer.parseInt(myFormatter.format((double) tMonth))) + "/"
                        + tYear);
                toSelectedDate.setTime(tDate);
            }

            if ("validatebothFromToDate".equals(screenFlag)) {
                // Parsed dates fall at midnight, so a to date equal to today lies before the
                // current moment and still passes.
                if (fromSelectedDate.after(toSelectedDate) == true ||
                        toSelectedDate.before(fromSelectedDate) == true ||
                        fromSelectedDate.after(c) == true || toSelectedDate.after(c) == true) {
                    isValidDate = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidDate;
    }


    /**
     * Requests one service logo through Volley and saves it as a JPEG file. STCODE is stored in
     * ResponseString; on success the Base64 LOGO is written out, otherwise STMSG is stored.
     * Exceptions are caught and printed inside the method, and the shared progress dialog is
     * closed on the paths that handle them.
     */
    public void requestForImageDownload(final Context context, final String strServiceID, final String OprCode_Name, final String TAG) throws Exception {
        try {
            SessionManager sessionManager = new SessionManager();
            // This local URL hides the class constant of the same name inside this method.
            String URL = MAINURL + "service.asmx";
            String getRequestType = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + strServiceID + "</SID></MRREQ>";

            String envelopdata = soapRequestdata(getRequestType, "GetServiceLogo", sessionManager.getString(SessionManager.PREFS_UserName, ""), sessionManager.getString(SessionManager.PREFS_Password, ""));

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        closeProgressDialog();
                        try {
                            JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jObj);
                            JSONObject jObjResp = jObj.getJSONObject("MRRESP");
                            String stcode = jObjResp.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // STCODE is compared as text here, while the other calls use getInt. A
                            // reply of "00" therefore counts as a failure here but would pass as 0
                            // elsewhere.
                            if (stcode.equals("0")) {

                                JSONObject jObjDetail = jObjResp.getJSONObject("STMSG");
                                String getData = jObjDetail.getString("LOGO");
                                // "0" in OprCode_Name selects the service id as the file name.
                                // Service id "12" with name "0" gives "12.jpg"; name "AT" gives
                                // "AT.jpg".
                                if (OprCode_Name.equals("0")) {
                                   saveToFileAndUri(getData, strServiceID + ".jpg", ".jpg");
                                } else {
                                    saveToFileAndUri(getData, OprCode_Name + ".jpg", ".jpg");
                                }

                            } else {
                                ResponseString.setStmsg(jObjResp.getString("STMSG"));
                            }
                        } catch (JSONException e) {
                            closeProgressDialog();
                            e.printStackTrace();
                        } catch (Exception e) {
                            closeProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    closeProgressDialog();
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            }) {


                // Volley sends whatever getBody returns, so overriding it is what puts the SOAP
                // envelope into the POST body. It is encoded in the platform default charset.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelopdata.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Volley grows the timeout by timeout × multiplier before a retry. With the default
            // single retry and multiplier 1, the first attempt waits 60000 ms and the retry waits
            // 120000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(strReq, "ImgDwnld_Req");
        } catch (Exception e) {
            closeProgressDialog();
            e.printStackTrace();
        }
    }


    /**
     * Decodes base64Image and writes it to <storage
     * root>/<ResponseString.getAppname()>/<fileName>, replacing any existing file, then returns
     * that File. mimeType is really an extension compared case-insensitively: ".jpg" and ".jpeg"
     * give JPEG output, ".png" gives PNG, and any other value leaves the file created but empty.
     */
    public File saveToFileAndUri(String base64Image, String fileName, String mimeType) throws Exception {
        FileOutputStream fos = null;
        String imagePath = null;
        String fileExtension = mimeType;

        // decodeBase64 returns null when the bytes are not an image. The compress call below then
        // throws inside the try, which deletes the file and rethrows.
        Bitmap bmpPic = decodeBase64(base64Image);

        File root1 = getExternalStorage();
        String storageDir = root1.getAbsoluteFile() + "/" + ResponseString.getAppname();

        File dir = new File(storageDir);
        // If the first mkdirs fails, it is tried once more and the result is not checked. A
        // directory that still does not exist makes the FileOutputStream constructor throw.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }

        File file = new File(root1.getAbsoluteFile() + "/" + ResponseString.getAppname() + "/" + fileName);

        if (file.exists()) {
            file.delete();
        }

        String storageDir1 = dir.getAbsolutePath()+"/"+fileName;

        imagePath = storageDir1;



        // The stream is opened outside the try, so a failure to open goes straight to the caller
        // with no partial file to remove.
        fos = new FileOutputStream(imagePath);

        try {
        if ((fileExtension.equalsIgnoreCase(".jpeg"))
                || (fileExtension.equalsIgnoreCase(".jpg"))) {
            // Both formats are given quality 90; PNG is lossless, so Bitmap.compress ignores the
            // quality value for it.
            bmpPic.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } else if (fileExtension.equalsIgnoreCase(".png")) {
            bmpPic.compress(Bitmap.CompressFormat.PNG, 90, fos);
        }


        fos.flush();
        } catch (Exception e) {
            // On a write failure the stream is closed, the partial file deleted and the exception
            // rethrown. requestForImageDownload catches it and closes the progress dialog.
            fos.close();
            file.delete();
            throw e;
        }
        fos.close();

        return file;
    }

    /**
     * Flag 0 is Base64.DEFAULT. Text that is not valid Base64 throws IllegalArgumentException,
     * while valid Base64 that is not an image makes decodeByteArray return null.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Only MEDIA_MOUNTED counts as usable; any other state, including read-only mounts, returns
     * false.
     */
    public boolean checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Uses the public DCIM directory when external storage is mounted and the data directory
     * otherwise. saveToFileAndUri builds its folder under whichever one this returns.
     */
    public File getExternalStorage() {
        File rootStorage = null;
        if (checkExternalStorage()) {
            rootStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            rootStorage = Environment.getDataDirectory();
        }
        return rootStorage;
    }

}
