/*
 * Hosts the sign-in screen and swaps three fragments, login, inquiry and forgot password, into one
 * container, showing login first. onForgotPassword and onSignup post an XML MRREQ request as the
 * form field sRequest, parse the reply with BasePage.GetJSON, and on a zero STCODE show the server
 * message and bring back the login fragment. onLogin moves on to MainActivity and closes this
 * activity. A single ProgressDialog, shared by both requests, stays on screen while a request is
 * in flight.
 */
package com.solritra.varshil.india2pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SystemBarUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.varshil.india2pay.Fragment.ForgotPasswordFragment;
import com.solritra.varshil.india2pay.Fragment.InquiryFragment;
import com.solritra.varshil.india2pay.Fragment.LoginFragment;

import java.util.Objects;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Tag for the Log.d calls and for BasePage.WriteLog.
     */
    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Each fragment is created once in onCreate and reused, so the title, image and font set there
     * persist across every swap.
     */
    private LoginFragment loginFragment;
    private InquiryFragment inquiryFragment;
    private ForgotPasswordFragment forgotPasswordFragment;
    private BasePage basePage;

    DatabaseHelper db = null;

    /**
     * One non-cancelable spinner dialog shared by both requests; each reply and error path
     * dismisses it only if it is showing.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SystemBarUtils.applySystemBarPadding(this);
        db = new DatabaseHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(getSupportActionBar()).hide();
        } else {
            getSupportActionBar().hide();
        }

        loginFragment = new LoginFragment("1");
        inquiryFragment = new InquiryFragment();
        forgotPasswordFragment = new ForgotPasswordFragment();
        basePage = new BasePage();
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setTitle(getResources().getString(R.string.app_name));
        progress.setMessage(getResources().getString(R.string.loading_msg));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // Titles are built from the app name, so an app name "X" gives "Sign in to X" and "Welcome
        // to X".
        loginFragment.setTitle("Sign in to " + getResources().getString(R.string.app_name));
        inquiryFragment.setTitle("Welcome to " + getResources().getString(R.string.app_name));
        forgotPasswordFragment.setTitle("Forgot Password");

        loginFragment.setImage(getResources().getDrawable(R.drawable.icon));
        inquiryFragment.setImage(getResources().getDrawable(R.drawable.icon));
        forgotPasswordFragment.setImage(getResources().getDrawable(R.drawable.icon));

        loginFragment.setFont(Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf"));
        inquiryFragment.setFont(Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf"));
        forgotPasswordFragment.setFont(Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf"));

        // Runs last so the fragments are fully configured before the login fragment is first
        // attached.
        setDefaults();
    }

    /**
     * Without a connection only an error dialog appears and nothing is sent. The request carries
     * REQTYPE FORPAS with the mobile number, SMS password and email, each htmlEncoded, and is
     * posted as the form field sRequest rather than as a SOAP envelope.
     */
    public void onForgotPassword(String email, String mobileno, String simPassword) {

        try {

            if (basePage.CheckInternetConnection(this)) {

                progress.show();

                StringBuilder stringBuilderMRRequest = new StringBuilder();
                stringBuilderMRRequest.append("<MRREQ>");
                stringBuilderMRRequest.append(
                        "<REQTYPE>FORPAS</REQTYPE>" +
                                "<MOBILENO>")
                        .append(TextUtils.htmlEncode(mobileno))
                        .append("</MOBILENO>" +
                                "<SMSPWD>")
                        .append(TextUtils.htmlEncode(simPassword))
                        .append("</SMSPWD>" +
                                "<EMAIL>")
                        .append(TextUtils.htmlEncode(email))
                        .append("</EMAIL>" +
                                "</MRREQ>");

                String sXmlMRRequest = stringBuilderMRRequest.toString();

                AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/Service.asmx/ForgotPassword")
                        .addBodyParameter("sRequest", sXmlMRRequest)
                        .setTag("ForgotPassword")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {

                                // An empty reply only closes the progress dialog.
                                if (response.isEmpty()) {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                } else {

                                    try {

                                        // GetJSON turns the raw reply into a JSON object; a null
                                        // result is reported as an invalid reply rather than
                                        // thrown.
                                        JSONObject jsonObject = basePage.GetJSON(response);

                                        if (jsonObject != null) {

                                            BasePage.WriteLog(TAG, jsonObject.toString());

                                            JSONObject jsondoc = jsonObject.getJSONObject("MRRESP");

                                            int Status_code = jsondoc.getInt("STCODE");

                                            // STCODE 0 is success: the server message is shown and
                                            // the login fragment replaces the current one; any
                                            // other code shows STMSG and leaves the form in place.
                                            if (Status_code == 0) {

                                                String StatusDesc = jsondoc.getString("STMSG");
                                                basePage.showSuccessDialog(LoginActivity.this, StatusDesc);
                                                startLoginFragment();
                                            } else {

                                                String StatusDesc = jsondoc.getString("STMSG");
                                                basePage.showErrorDialog(LoginActivity.this, StatusDesc);
                                            }

                                        } else {

                                            basePage.showErrorDialog(LoginActivity.this, "Forgot Password Response Invalid");
                                        }

                                        // Reached after each branch above, so the dialog closes
                                        // whether the reply was accepted, refused or null.
                                        if (progress.isShowing()) {

                                            progress.dismiss();
                                        }

                                    } catch (Exception ex) {
                                        // A reply without MRRESP, STCODE or STMSG lands here: the
                                        // progress dialog still closes and a generic error is
                                        // shown.
                                        if (progress.isShowing()) {

                                            progress.dismiss();
                                        }

                                        ex.printStackTrace();
                                        basePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.common_error));
                                    }

                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // With a non-zero error code the code and body are logged as well
                                // as the detail; otherwise only the detail is logged.
                                if (error.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                }

                                if (progress.isShowing()) {

                                    progress.dismiss();
                                }

                                // Every transport failure ends in the same message used for a null
                                // parse result.
                                basePage.showErrorDialog(LoginActivity.this, "Forgot Password Response Invalid");

                            }
                        });
            } else {

                basePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.checkinternet));
            }
        } catch (Exception ex) {
            // Exceptions from building or sending the request are only printed; no dialog is shown
            // on this path.
            ex.printStackTrace();
        }
    }

    /**
     * Sends an INQ (sign-up enquiry) request as the form field "sRequest", as onForgotPassword
     * sends FORPAS. On success the server's message is shown and the login fragment comes back.
     */
    public void onSignup(String email, String mobileno, String simPassword) {
        // Fails before the progress dialog is shown, so nothing needs dismissing on this path.
        if (!basePage.CheckInternetConnection(this)) {
            basePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.checkinternet));
            return;
        }
        progress.show();
        // Unlike FORPAS, the password goes in a PWD tag rather than SMSPWD; all three values are
        // htmlEncoded, so "a<b" is sent as "a&lt;b".
        String sXmlMRRequest = "<MRREQ><REQTYPE>INQ</REQTYPE>"
                + "<MOBILENO>" + TextUtils.htmlEncode(mobileno) + "</MOBILENO>"
                + "<PWD>" + TextUtils.htmlEncode(simPassword) + "</PWD>"
                + "<EMAIL>" + TextUtils.htmlEncode(email) + "</EMAIL></MRREQ>";

        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx/Inquiry")
                .addBodyParameter("sRequest", sXmlMRRequest)
                .setTag("Inquiry")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog closes before parsing, so each later branch, including the
                        // early return and the catch, only has to show its message.
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        try {
                            JSONObject jsonObject = basePage.GetJSON(response);
                            // Returns after the error so MRRESP is never read from a null object.
                            if (jsonObject == null) {
                                basePage.showErrorDialog(LoginActivity.this, "Sign Up Response Invalid");
                                return;
                            }
                            JSONObject jsondoc = jsonObject.getJSONObject("MRRESP");
                            if (jsondoc.getInt("STCODE") == 0) {
                                basePage.showSuccessDialog(LoginActivity.this, jsondoc.getString("STMSG"));
                                startLoginFragment();
                            } else {
                                basePage.showErrorDialog(LoginActivity.this, jsondoc.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            basePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Only the error detail is logged here, whatever the error code.
                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        basePage.showErrorDialog(LoginActivity.this, "Sign Up Response Invalid");
                    }
                });
    }



    /**
     * Loads the login fragment.
     */

    private void setDefaults() {
        showLoginFirst();
    }

    /**
     * Opens MainActivity with a slide animation and finishes this activity, so Back from
     * MainActivity doesn't return to the login screen.
     */
    public void onLogin() {

        // Start the MainActivity
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        finish();
    }


    protected void showLoginFirst() {
        // Attaches the login fragment only when the layout has the container; otherwise the screen
        // stays empty.
        if (findViewById(R.id.fragment_container) != null)
            startLoginFragment();
    }

    /**
     * replace() keeps at most one of the three fragments in the container; no back-stack entry is
     * added, so Back leaves the activity instead of returning to the previous fragment.
     */
    public void startLoginFragment() {

        // Add the LoginFragment to the fragment container
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, loginFragment).commit();
    }

    /**
     * Shows the inquiry fragment in place of whatever the container holds, with the same
     * back-stack behaviour as startLoginFragment.
     */
    public void startSignupFragment() {

        // Add the SignupFragment to the fragment container
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, inquiryFragment).commit();
    }

    /**
     * Shows the forgot-password fragment in place of whatever the container holds, with no
     * back-stack entry.
     */
    public void startForgotPasswordFragment() {

        // Add the ForgotPasswordFragment to the fragment container
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, forgotPasswordFragment).commit();
    }


}
