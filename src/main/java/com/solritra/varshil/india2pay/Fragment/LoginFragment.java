/*
 * Runs a login screen that checks the typed credentials, posts an XML login request and, when the
 * server asks for it, a second OTP request. Before any submit, onCreateView asks for location
 * permissions and starts location updates, because the coordinates it puts in ResponseString go
 * into every LOGIN request. On a successful LOGIN the response fills the shared ResponseString
 * state and the SessionManager preferences that later screens read. Then either the OTP field is
 * shown and isOTPSend switches the next submit to an OTP check, or LoginActivity.onLogin is
 * called. The setTitle, setImage and setFont setters must run before onCreateView, because
 * setDefaults applies their values only once, at the end of view creation.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.solritra.varshil.india2pay.LoginActivity;
import com.solritra.varshil.india2pay.R;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as its own LocationListener, so the location requests in getLocation deliver updates to
 * onLocationChanged here until stopUsingGPS removes them in onDestroyView.
 */
public class LoginFragment extends Fragment implements LocationListener {

    /**
     * Tag passed to basePage.WriteLog and Log.d in both response handlers.
     */
    private String TAG = LoginFragment.class.getSimpleName();
    /**
     * All the text will be converted to given typeface
     */
    private Typeface typeface;

    /**
     * Title on top
     */
    private String titleText;
    /**
     * Bound in onCreateView. Title and logo content come from the values stored by the public
     * setters.
     */
    private TextView title, signup, forgotPassword, footer;
    private ImageView logo;
    private Button submit;
    private CheckBox chkRem;

    /**
     * Username, password and OTP fields
     */
    private EditText username, password, otp;

    /**
     * Wrappers of email and OTP views
     */
    private TextInputLayout emailWrapper, otpWrapper;

    /**
     * Wrapper of password view
     */
    private TextInputLayout passwordWrapper;

    /**
     * Logo to be shown on the view
     */
    private Drawable logoDrawable;

    /**
     * Characters that fieldsFilled rejects in a password: single quote, double quote and space.
     * Any one of them stops the submit before a request is built.
     */
    private char[] chars = {'\'', '"', ' '};

    /**
     * Shared by both request paths. Every response and error branch dismisses it, so a request
     * never leaves the spinner up after its callback runs.
     */
    private ProgressDialog progress;
    private SessionManager session = null;
    /**
     * Switches the submit button between the LOGIN and VOTP requests. It turns true only when a
     * successful LOGIN response carries OTP equal to 1, and this class never sets it back, so
     * every later submit from this fragment instance sends an OTP check.
     */
    private boolean isOTPSend = false;

    private BasePage basePage;
    /**
     * Assigned twice in onCreateView: first the full permission set, then only the two location
     * permissions for the fallback request.
     */
    String[] PERMISSIONS;
    /**
     * AppVersion is read from the package manager in onCreateView. It is shown in the footer and
     * sent as VER in the LOGIN request. It stays null if the package lookup fails.
     */
    String accesskey, accesstimeout, sessionid,AppVersion;

    // Location Variables Declaration
    Location location; // location
    /**
     * Set from the last known fix in getLocation and from onLocationChanged. Values default to 0.0
     * until a fix arrives.
     */
    double latitude;  // Latitude
    double accurcy;
    double longitude; // Longitude
    /**
     * Provider flags are refreshed on every getLocation call. canGetLocation turns true once GPS
     * is found enabled and is never cleared here.
     */
    boolean isGPSEnabled = false;    // flag for GPS status
    boolean isNetworkEnabled = false;    // flag for network status
    boolean canGetLocation = false;    // flag for location availability

    /**
     * Request code handed to ActivityCompat.requestPermissions in both permission requests.
     */
    int PERMISSION_ALL = 1;
    /**
     * Passed to requestLocationUpdates: an update needs at least 10 m of movement and 60000 ms
     * (one minute) since the previous one.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    private static final long MIN_TIME_BW_UPDATES = 60000; // 1 minute
    protected LocationManager locationManager;  // Declaring a Location Manager

    /**
     * No-argument constructor the fragment framework uses when it re-creates this fragment.
     */
    public LoginFragment() {}

    public LoginFragment(String label) {}

    /**
     * Binds the views, starts permission and location handling, and prepares the progress dialog
     * and session. It then prefills saved credentials, shows the app version and wires the three
     * click handlers. setDefaults runs last, once all views are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_login, container, false);
        title = v.findViewById(R.id.title);
        signup = v.findViewById(R.id.signup);
        forgotPassword = v.findViewById(R.id.forgotPassword);
        footer = v.findViewById(R.id.footer);
        logo = v.findViewById(R.id.logo);
        username = v.findViewById(R.id.username);
        password = v.findViewById(R.id.password);
        emailWrapper = v.findViewById(R.id.wrapper_email);
        otp = v.findViewById(R.id.otp);
        otpWrapper = v.findViewById(R.id.wrapper_otp);
        passwordWrapper = v.findViewById(R.id.wrapper_password);
        submit = v.findViewById(R.id.submit);
        chkRem = v.findViewById(R.id.chkRem);
        basePage = new BasePage();



        // For Location
        PERMISSIONS = new String[]{
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        // The first check covers notification, location and storage permissions together. Location
        // starts only if every one of them is already granted.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        } else {
            getLocation();
        }
        // Fallback when no coordinates were stored, meaning latitude, longitude and accuracy are
        // all still empty. For example, notifications denied but location granted fails the first
        // five-permission check. This two-permission check then passes, and getLocation still
        // runs.
        if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty() && ResponseString.getAccuracy().isEmpty()) {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
            } else {
                getLocation();
            }
        }



        // Not cancelable, so the user cannot dismiss the spinner. Only the request callbacks close
        // it.
        progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setTitle(this.getResources().getString(R.string.app_name));
        progress.setMessage(this.getResources().getString(R.string.loading_msg));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // On KitKat and later, requireNonNull throws at once if the fragment is not attached to an
        // activity.
        session = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new SessionManager(Objects.requireNonNull(getActivity())) : new SessionManager(getActivity());
        // Prefills from saved preferences, defaulting to empty. These keys are written on a
        // successful login: with the typed values when the remember box is ticked, or with empty
        // strings when it is not.
        username.setText(session.getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""));
        password.setText(session.getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));



        // Reads the installed versionName and stores it both in the static
        // SessionManager.PREFS_APPVERSION and in AppVersion.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            SessionManager.PREFS_APPVERSION = AppVersion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Shows "Version No. - null" when the package lookup failed.
        footer.setText("Version No. - " + AppVersion);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in fieldsFilled passes. fieldsFilled shows
                // its own error dialog.
                if (fieldsFilled()) {
                    StringBuilder sb = new StringBuilder();

                    try {
                        String dev_model = Build.MODEL;
                        String dev_os = android.os.Build.VERSION.RELEASE;

                        // The connectivity check comes before progress.show, so an offline device
                        // gets an error dialog and no spinner.
                        if (basePage.CheckInternetConnection(getContext())) {
                            progress.show();
                            // OTP phase: builds a VOTP request from the mobile number and SMS
                            // password that the earlier LOGIN response stored in ResponseString,
                            // plus the typed OTP.
                            if (isOTPSend) {
                                sb.append("<MRREQ>");
                                sb.append("<REQTYPE>VOTP</REQTYPE>");
                                sb.append("<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>");
                                sb.append("<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>");
                                sb.append("<OTP>" + otp.getText().toString() + "</OTP>");
                                sb.append("</MRREQ>");

                                // Sends the XML as a single form field named sRequest. The
                                // server's reply comes back as a plain string.
                                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx/ValidateOTP")
                                        .addBodyParameter("sRequest", sb.toString())
                                        .setTag("ValidateOTP")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                // An empty reply only closes the spinner. No message
                                                // is shown.
                                                if (!response.isEmpty()) {
                                                    try {
                                                        // basePage.GetJSON turns the reply into JSON. A null
                                                        // result is treated as a failed OTP check.
                                                        JSONObject json = basePage.GetJSON(response);

                                                        if (json != null) {
                                                            basePage.WriteLog(TAG, json.toString());
                                                            JSONObject obj_MRRESP = json.getJSONObject("MRRESP");

                                                            // STCODE 0 means success. Storing OTP status 0 under
                                                            // this username makes the next LOGIN for the same
                                                            // user send OTP 0 instead of the default 1.
                                                            if (obj_MRRESP.getInt("STCODE") == 0) {
                                                                session.setInteger("https://www.india2pay.com/mRechargeWSA/_OTP_STATUS_" + username.getText().toString().trim(), 0);
                                                                ((LoginActivity)Objects.requireNonNull(getActivity())).onLogin();
                                                            } else {
                                                                // On a non-zero STCODE, the server's STMSG text is
                                                                // shown as it is.
                                                                basePage.showErrorDialog(getContext(), obj_MRRESP.getString("STMSG"));
                                                            }

                                                        } else {
                                                            basePage.showErrorDialog(getContext(), "OTP Validation Failed");
                                                        }

                                                        if (progress.isShowing())
                                                            progress.dismiss();
                                                    } catch (Exception e) {
                                                        if (progress.isShowing())
                                                            progress.dismiss();

                                                        e.printStackTrace();
                                                        basePage.showErrorDialog(getContext(), getContext().getResources().getString(R.string.common_error));
                                                    }
                                                } else if (progress.isShowing()) {
                                                    progress.dismiss();
                                                }
                                            }

                                            // A non-zero error code means the server replied with
                                            // an error status. A zero code means the request
                                            // failed before that, for example on connection or
                                            // parsing. Both cases end with the same dialog.
                                            @Override
                                            public void onError(ANError anError) {
                                                // handle error
                                                if (anError.getErrorCode() != 0) {
                                                    // received error from server
                                                    // error.getErrorCode() - the error code from server
                                                    // error.getErrorBody() - the error body from server
                                                    // error.getErrorDetail() - just an error detail
                                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                                } else {
                                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                }

                                                if (progress.isShowing())
                                                    progress.dismiss();
                                                basePage.showErrorDialog(getContext(), "Login Response Not Valid");
                                            }
                                        });
                            } else {
                                // Login phase. Only the password is HTML-encoded. The user id is
                                // sent trimmed, after fieldsFilled allowed only letters and
                                // digits.
                                sb.append("<MRREQ>");
                                sb.append("<REQTYPE>LOGIN</REQTYPE>");
                                sb.append("<USERID>" + username.getText().toString().trim() + "</USERID>");
                                sb.append("<PWD>" + TextUtils.htmlEncode(password.getText().toString().trim()) + "</PWD>");
                                sb.append("<MODEL>" + dev_model + "</MODEL>");
                                sb.append("<OS>" + dev_os + "</OS>");
                                sb.append("<VER>" + AppVersion + "</VER>");
                                // OTP flag saved per trimmed username. It defaults to 1 until a
                                // successful VOTP stores 0 for that user.
                                sb.append("<OTP>" + session.getInteger("https://www.india2pay.com/mRechargeWSA/_OTP_STATUS_" + username.getText().toString().trim(), 1) + "</OTP>");
                                // Coordinates come from ResponseString and are empty strings if no
                                // fix has been stored yet.
                                sb.append("<LONG>" + ResponseString.getLongitude() + "</LONG>");
                                sb.append("<LAT>" + ResponseString.getLatitude() + "</LAT>");
                                sb.append("</MRREQ>");

                                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx/DoLogin")
                                        .addBodyParameter("sRequest", sb.toString())
                                        .setTag("DoLogin")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                if (!response.isEmpty()) {
                                                    try {
                                                        JSONObject json = basePage.GetJSON(response);

                                                        if (json != null) {
                                                            basePage.WriteLog(TAG, json.toString());
                                                            JSONObject obj_MRRESP = json.getJSONObject("MRRESP");

                                                            if (obj_MRRESP.getInt("STCODE") == 0) {
                                                                // The remember box decides whether the typed
                                                                // credentials are stored or the saved ones are
                                                                // cleared, so an unticked login also wipes an
                                                                // earlier saved pair.
                                                                if (chkRem.isChecked()) {
                                                                    session.setString("https://www.india2pay.com/mRechargeWSA/_UserName", username.getText().toString());
                                                                    session.setString("https://www.india2pay.com/mRechargeWSA/_Password", password.getText().toString());
                                                                } else {
                                                                    session.setString("https://www.india2pay.com/mRechargeWSA/_UserName", "");
                                                                    session.setString("https://www.india2pay.com/mRechargeWSA/_Password", "");
                                                                }
                                                                // Copies the profile into the static ResponseString.
                                                                // Each getString or getInt throws if its key is
                                                                // missing, which jumps to the catch below. Setters
                                                                // that already ran keep their values, and the
                                                                // session writes further down are skipped.
                                                                ResponseString.setloginMobileno(username.getText().toString());
                                                                ResponseString.setloginPassword(password.getText().toString());
                                                                ResponseString.setLoginId(username.getText().toString());
                                                                ResponseString.setLoginPassword(password.getText().toString());
                                                                ResponseString.setBal(obj_MRRESP.getString("BAL"));
                                                                ResponseString.setMemberCode(obj_MRRESP.getString("MEMBERCODE"));
                                                                ResponseString.setFirstName(obj_MRRESP.getString("FNAME"));
                                                                ResponseString.setLastName(obj_MRRESP.getString("LNAME"));
                                                                ResponseString.setBirthDate(obj_MRRESP.getString("BDATE"));
                                                                ResponseString.setCommision(obj_MRRESP.getString("COMM"));
                                                                ResponseString.setFirmCity(obj_MRRESP.getString("CITY"));
                                                                ResponseString.setFirmEmail(obj_MRRESP.getString("EMAIL"));
                                                                ResponseString.setPattern(obj_MRRESP.getString("PATTERN"));
                                                                ResponseString.setFirm(obj_MRRESP.getString("FIRM"));
                                                                ResponseString.setFirmAddress(obj_MRRESP.getString("ADD"));
                                                                ResponseString.setMobno(obj_MRRESP.getString("MOBNO"));
                                                                ResponseString.setSmspwd(obj_MRRESP.getString("SMSPWD"));
                                                                ResponseString.setSmsto(obj_MRRESP.getString("SMSTO"));
                                                                ResponseString.setMembertype(obj_MRRESP.getInt("MEMBERTYPE"));
                                                                ResponseString.setMemberId(obj_MRRESP.getString("MEMBERID"));
                                                                ResponseString.setLoginLogId(obj_MRRESP.getString("LOGINLOGID"));
                                                                ResponseString.setRequiredSmsPin(obj_MRRESP.getBoolean("SMSPINREQ"));
                                                                ResponseString.setCUmobile(obj_MRRESP.getString("CUNO"));
                                                                ResponseString.setCUemail(obj_MRRESP.getString("CUEMAIL"));
                                                                ResponseString.setCUsite(obj_MRRESP.getString("CUSITE"));
                                                                ResponseString.setCUadd1(obj_MRRESP.getString("CUADD1"));
                                                                ResponseString.setCUadd2(obj_MRRESP.getString("CUADD2"));
                                                                ResponseString.setCUadd3(obj_MRRESP.getString("CUADD3"));
                                                                ResponseString.setCUcity(obj_MRRESP.getString("CUCITY"));
                                                                ResponseString.setCUstate(obj_MRRESP.getString("CUSTATE"));
                                                                ResponseString.setParentId(obj_MRRESP.getString("PARENTID"));
                                                                ResponseString.setParentFirm(obj_MRRESP.getString("PARENTFIRM"));
                                                                ResponseString.setRTLevel(obj_MRRESP.getString("RTLEVEL"));
                                                                ResponseString.setChatTitle(obj_MRRESP.getString("CWT"));
                                                                // Theme flag is always set to "0" here, not read
                                                                // from the reply.
                                                                ResponseString.setThemeRequired("0");
                                                                ResponseString.setchatTimeInterval(obj_MRRESP.getString("CTI"));
                                                                ResponseString.setVersion(obj_MRRESP.getString("VER"));
                                                                ResponseString.setMVersion(obj_MRRESP.getString("MVER"));
                                                                ResponseString.setPath(obj_MRRESP.getString("PATH"));
                                                                ResponseString.setPGAvailable(obj_MRRESP.getString("PGS"));
                                                                ResponseString.setOutstanding(obj_MRRESP.getString("OS"));
                                                                ResponseString.setAadharNo(obj_MRRESP.getString("AN"));
                                                                ResponseString.setPanCardNo(obj_MRRESP.getString("PCN"));
                                                                ResponseString.setStateID(obj_MRRESP.getInt("STID"));
                                                                ResponseString.setPincode(obj_MRRESP.getString("PC"));
                                                                ResponseString.setDMR(obj_MRRESP.getInt("WT"));
                                                                ResponseString.setChannelID(obj_MRRESP.getInt("CHN"));
                                                                // Converts the integer CTCS field to a boolean: 1
                                                                // gives true, any other value gives false.
                                                                if (obj_MRRESP.getInt("CTCS") == 1) {
                                                                    ResponseString.setCTCStatus(true);
                                                                } else {
                                                                    ResponseString.setCTCStatus(false);
                                                                }
                                                                // CCN is optional. When it is absent, the previous
                                                                // ResponseString value is left as it was.
                                                                if (obj_MRRESP.has("CCN")) {
                                                                    ResponseString.setCuccn(obj_MRRESP.getString("CCN"));
                                                                }

                                                                // OTP and DEVID are optional too, and default to 0
                                                                // and an empty string when missing.
                                                                if (obj_MRRESP.has("OTP")) {
                                                                    ResponseString.setOTPStatus(obj_MRRESP.getInt("OTP"));
                                                                } else {
                                                                    ResponseString.setOTPStatus(0);
                                                                }
                                                                if (obj_MRRESP.has("DEVID")) {
                                                                    ResponseString.setNotifyKey(obj_MRRESP.getString("DEVID"));
                                                                } else {
                                                                    ResponseString.setNotifyKey("");
                                                                }

                                                                // Unlike the ResponseString values, these go to
                                                                // SessionManager preferences, so they stay available
                                                                // across app restarts.
                                                                session.setInteger("https://www.india2pay.com/mRechargeWSA/_ForgotSMSPin", obj_MRRESP.getInt("FPS"));
                                                                session.setString("https://www.india2pay.com/mRechargeWSA/_MOBILENO", obj_MRRESP.getString("MOBNO"));
                                                                session.setString("https://www.india2pay.com/mRechargeWSA/_SMSPIN", obj_MRRESP.getString("SMSPWD"));

                                                                // Fetches the messaging token asynchronously and
                                                                // hands it to basePage.sendRegistrationToServer. The
                                                                // listener is tied to the activity, so it is dropped
                                                                // if the activity stops first.
                                                                FirebaseInstanceId.getInstance().getInstanceId()
                                                                        .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                                                                            @Override
                                                                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                                                                String newToken = instanceIdResult.getToken();
                                                                                Log.e("newToken", newToken);
                                                                                basePage.sendRegistrationToServer(getContext(), newToken);
                                                                            }
                                                                        });

                                                                // OTP 1 means a second step is needed: the OTP field
                                                                // appears and the next submit sends VOTP. The early
                                                                // return skips the shared dismiss below, so the
                                                                // spinner is closed here first.
                                                                if (obj_MRRESP.has("OTP") && obj_MRRESP.getInt("OTP") == 1) {
                                                                    otp.setVisibility(View.VISIBLE);
                                                                    otpWrapper.setVisibility(View.VISIBLE);
                                                                    isOTPSend = true;
                                                                    if (progress.isShowing())
                                                                        progress.dismiss();
                                                                    return;
                                                                } else {
                                                                    ((LoginActivity)Objects.requireNonNull(getActivity())).onLogin();
                                                                }
                                                            } else {
                                                                // Server-side login failure. STMSG is shown and all
                                                                // fields stay as typed.
                                                                basePage.showErrorDialog(getContext(), obj_MRRESP.getString("STMSG"));
                                                            }

                                                        } else {
                                                            basePage.showErrorDialog(getContext(), "Login Response Not Valid");
                                                        }

                                                        if (progress.isShowing())
                                                            progress.dismiss();

                                                    } catch (Exception e) {
                                                        if (progress.isShowing())
                                                            progress.dismiss();
                                                        e.printStackTrace();
                                                        basePage.showErrorDialog(getContext(), getContext().getResources().getString(R.string.common_error));
                                                    }
                                                } else if (progress.isShowing()) {
                                                    progress.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                // handle error
                                                if (anError.getErrorCode() != 0) {
                                                    // received error from server
                                                    // error.getErrorCode() - the error code from server
                                                    // error.getErrorBody() - the error body from server
                                                    // error.getErrorDetail() - just an error detail
                                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                                } else {
                                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                }

                                                if (progress.isShowing())
                                                    progress.dismiss();
                                                basePage.showErrorDialog(getContext(), "Login Response Not Valid");
                                            }
                                        });
                            }
                        } else {
                            // getContext() is dereferenced here, so this throws if the fragment
                            // has already detached. The outer catch then only prints it.
                            basePage.showErrorDialog(getContext(), getContext().getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Both navigation handlers cast the host to LoginActivity, so hosting this fragment in
        // another activity throws ClassCastException on click.
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((LoginActivity)Objects.requireNonNull(getActivity())).startForgotPasswordFragment();
                } else {
                    ((LoginActivity) getActivity()).startForgotPasswordFragment();
                }
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((LoginActivity)Objects.requireNonNull(getActivity())).startSignupFragment();
                } else {
                    ((LoginActivity) getActivity()).startSignupFragment();
                }
            }
        });


        // Applies the title, font and logo stored by the public setters. Setter calls made after
        // this point do not reach the views.
        setDefaults();
        return v;
    }


    /**
     * Registers this fragment for network updates, then for GPS updates only if no last known
     * network fix was found. Any fix found is stored in the fields and in ResponseString. If GPS
     * is off, only the settings dialog appears and no provider is registered, even when the
     * network provider is on. Exceptions, such as a missing permission, are printed, and the
     * current location is returned, possibly null.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Checks only the GPS flag, so a device with only network location enabled still gets
            // the settings prompt.
            if (!isGPSEnabled) {
                // GPS provider is disabled
                showSettingsAlert();
            } else {
                this.canGetLocation = true;
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        // getLastKnownLocation can return null on a device with no cached fix. The
                        // fields are then left unchanged, and the GPS branch below gets its turn.
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            accurcy = location.getAccuracy();
                            ResponseString.setLongitude(String.valueOf(longitude));
                            ResponseString.setLatitude(String.valueOf(latitude));
                            ResponseString.setAccuracy(String.valueOf(accurcy));
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // Because of this check, GPS is used only as a fallback. A network fix found
                    // above means no GPS updates are requested.
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accurcy = location.getAccuracy();
                                ResponseString.setLongitude(String.valueOf(longitude));
                                ResponseString.setLatitude(String.valueOf(latitude));
                                ResponseString.setAccuracy(String.valueOf(accurcy));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }


    /**
     * Removes every update request that getLocation registered for this listener. Safe to call
     * before getLocation has run, because of the null check.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }


    /**
     * Refreshes from the stored Location when there is one. Otherwise it returns the last cached
     * value, 0.0 if no fix ever arrived. getLongitude below works the same way.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }


    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }


    /**
     * True once getLocation has found GPS enabled.
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog
     * On pressing the Settings button it will launch Settings Options
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            // Opens the platform screen where location providers are switched on.
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


     /**
      * Called for every update from either provider. It refreshes latitude and longitude in the
      * fields and in ResponseString. Accuracy and the location field keep the values from the last
      * getLocation call.
      */
     public void onLocationChanged(Location location) {

        longitude = location.getLongitude();
        latitude = location.getLatitude();
        ResponseString.setLongitude(String.valueOf(longitude));
        ResponseString.setLatitude(String.valueOf(latitude));

    }

    /**
     * Returns false at the first permission not granted. An empty list gives true.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used to set the title of this view
     *
     * @param titleText Text to be set
     */
    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Writes the stored title text to the view. A null title leaves the view empty.
     */
    private void setTitle()

    {
        title.setText(titleText);
    }

    /**
     * Set logo drawable
     *
     * @param drawable Drawable to be shown on the logo.
     */
    public void setImage(Drawable drawable)

    {
        this.logoDrawable = drawable;
    }

    private void setImage()

    {
        logo.setImageDrawable(logoDrawable);
    }

    /**
     * Set the typeface
     *
     * @param typeface which has to be shown in view
     */
    public void setFont(Typeface typeface)

    {
        this.typeface = typeface;
    }

    /**
     * A null typeface makes each view use the default font. The OTP field, footer and remember box
     * are not restyled.
     */
    private void setFont() {
        title.setTypeface(typeface);
        signup.setTypeface(typeface);
        forgotPassword.setTypeface(typeface);
        username.setTypeface(typeface);
        password.setTypeface(typeface);
        emailWrapper.setTypeface(typeface);
        passwordWrapper.setTypeface(typeface);
        submit.setTypeface(typeface);
    }

    /**
     * Checks run in this order: forbidden password characters, user-id characters, empty fields,
     * then the OTP. The first failure shows its dialog and returns false. For example, the
     * password "ab c" fails on the space before the user id is looked at.
     */
    private boolean fieldsFilled() {

        if (password.getText().toString().length() > 0) {

            for (char c : chars) {
                if (password.getText().toString().contains(Character.toString(c))) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        basePage.showErrorDialog(getContext(), Objects.requireNonNull(getContext()).getResources().getString(R.string.pwd_errormsg));
                    } else {
                        basePage.showErrorDialog(getContext(), getContext().getResources().getString(R.string.pwd_errormsg));
                    }
                    return false;
                }
            }
        }

        // Any character that is not a Unicode letter or digit fails the check, whitespace
        // included. For example, "raj_1" fails on '_', and "raj1 " fails on the trailing space,
        // even though the request would trim it.
        if (username.getText().toString().length() != 0) {

            Boolean yourString = false;
            // The loop keeps going after a bad character. The flag only records that at least one
            // was found.
            for (int i = 0; i < username.length(); i++) {
                if (!Character.isLetterOrDigit(username.getText().toString().charAt(i))) {
                    yourString = true;
                }
            }
            if (yourString) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    basePage.showErrorDialog(getContext(), Objects.requireNonNull(getContext()).getResources().getString(R.string.uid_error));
                } else {
                    basePage.showErrorDialog(getContext(), getContext().getResources().getString(R.string.uid_error));
                }
                return false;
            }

        }

        // Empty fields pass the character checks above, so these branches decide which message to
        // show: both empty, username only, or password only.
        if (username.getText().toString().isEmpty() && password.getText().toString().isEmpty()) {
            basePage.showErrorDialog(getActivity(), "Some information is missing.");
            username.requestFocus();
            return false;

        } else if (username.getText().toString().isEmpty()) {
            basePage.showErrorDialog(getActivity(), "Please Enter Username");
            username.requestFocus();
            return false;

        } else if (password.getText().toString().isEmpty()) {
            password.requestFocus();
            basePage.showErrorDialog(getActivity(), "Please Enter Password");
            return false;
        } else if (isOTPSend && otp.getText().toString().isEmpty()) {
            basePage.showErrorDialog(getActivity(), "Please Enter OTP");
            otp.requestFocus();
            return false;
        } else {
            return true;
        }

    }

    private void setDefaults() {
        setTitle();
        setFont();
        setImage();
    }

    /**
     * Location updates are removed before the view goes away, so onLocationChanged does not keep
     * running for a destroyed view.
     */
    @Override
    public void onDestroyView() {
        stopUsingGPS();
        super.onDestroyView();
    }

    /**
     * The interface default passes each batched Location to onLocationChanged(Location) above.
     */
    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    /**
     * These provider callbacks use the interface's empty defaults, so provider changes do not call
     * getLocation again.
     */
    @Override
    public void onStatusChanged(@NonNull String provider, int status, @Nullable Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }
}
