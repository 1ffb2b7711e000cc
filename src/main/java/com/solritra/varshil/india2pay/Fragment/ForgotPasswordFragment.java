/*
 * Collects an email, a mobile number and an optional SMS PIN for a password reset, and passes them
 * to LoginActivity.onForgotPassword after validation. The public setters store the title text,
 * logo and typeface before the view is built, and setDefaults applies them at the end of
 * onCreateView. Whether the PIN field is shown and required depends on an integer read from
 * SessionManager being 2. The login link hands control back to LoginActivity.startLoginFragment.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.SessionManager.SessionManager;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.varshil.india2pay.LoginActivity;
import com.solritra.varshil.india2pay.R;

import java.util.Objects;

public class ForgotPasswordFragment extends Fragment {
    /**
     * Stored by the public setters and applied only in setDefaults, so calls made after
     * onCreateView do not change the screen.
     */
    private String titleText;
    private TextView title;
    private TextView login;
    private EditText email,mobileno, smspin;
    private Button submit;
    private TextInputLayout emailWrapper, smspinWrapper;

    private ImageView logo;
    private Drawable logoDrawable;

    //Session Manager Class
    private SessionManager session;
    private BasePage basePage;
    private Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        title = (TextView) rootView.findViewById(R.id.title);
        login = (TextView) rootView.findViewById(R.id.login);
        logo = (ImageView) rootView.findViewById(R.id.logo);
        email = (EditText) rootView.findViewById(R.id.email);
        mobileno = (EditText) rootView.findViewById(R.id.mobileno);
        emailWrapper = (TextInputLayout) rootView.findViewById(R.id.wrapper_email);
        smspinWrapper = (TextInputLayout) rootView.findViewById(R.id.wrapper_smspin);
        smspin = (EditText) rootView.findViewById(R.id.smspin);
        submit = (Button) rootView.findViewById(R.id.submit);
        basePage = new BasePage();
        // Objects.requireNonNull is used only on API 19 and above, where java.util.Objects exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // session manager
            session = new SessionManager(Objects.requireNonNull(getActivity()));
        } else {
            session = new SessionManager(getActivity());
        }
        // A value of 2 shows the PIN field. Any other value, including the default 0 when the key
        // is absent, hides it. fieldsFilled reads the same key again, so showing the field and
        // requiring it follow the same value.
        if (session.getInteger("https://www.india2pay.com/mRechargeWSA/_ForgotSMSPin", 0) == 2) {
            smspinWrapper.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspinWrapper.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN field's text is passed even when the field is hidden, which then
                // normally gives an empty string.
                if (fieldsFilled()){
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        ((LoginActivity) Objects.requireNonNull(getActivity())).onForgotPassword(email.getText().toString(), mobileno.getText().toString(), smspin.getText().toString());
                    } else {
                        ((LoginActivity) getActivity()).onForgotPassword(email.getText().toString(), mobileno.getText().toString(), smspin.getText().toString());
                    }
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    ((LoginActivity) Objects.requireNonNull(getActivity())).startLoginFragment();
                } else {
                    ((LoginActivity) getActivity()).startLoginFragment();
                }
            }
        });
        setDefaults();
        return rootView;
    }

    /**
     * Checks run in order: the mobile number is required; the email is optional but must pass
     * isValidEmail when given; the PIN is required only when the session value is 2. The first
     * failure shows a dialog, focuses that field and returns false.
     */
    private boolean fieldsFilled() {
        if (mobileno.getText().toString().isEmpty()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                basePage.showErrorDialog(getActivity(), "Please Enter Mobile No");
            } else {
                basePage.showErrorDialog(getActivity(), "Please Enter Mobile No");
            }
            mobileno.requestFocus();
            return false;
        }
        if (!email.getText().toString().isEmpty()) {
            if (!basePage.isValidEmail(email.getText().toString())) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    basePage.showErrorDialog(getActivity(), "Email Address in Invalid Format");
                } else {
                    basePage.showErrorDialog(getActivity(), "Email Address in Invalid Format");
                }
                email.requestFocus();
                return false;
            }
        }
        int smsPinVal = session.getInteger("https://www.india2pay.com/mRechargeWSA/_ForgotSMSPin", 0);
        if (smsPinVal == 2 && smspin.getText().toString().isEmpty()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                basePage.showErrorDialog(getActivity(), "Please Enter SMSPin");
            } else {
                basePage.showErrorDialog(getActivity(), "Please Enter SMSPin");
            }
            smspin.requestFocus();
            return false;
        }
        return true;
    }


    public void setTitle(String titleText){
        this.titleText = titleText;
    }

    private void setTitle(){
        title.setText(titleText);
    }

    public void setImage(Drawable logoDrawable){
        this.logoDrawable = logoDrawable;
    }

    private void setImage(){
        if(logoDrawable != null)
            logo.setImageDrawable(logoDrawable);
    }

    public void setFont(Typeface typeface){
        this.typeface = typeface;
    }

    private void setFont(){
        title.setTypeface(typeface);
        login.setTypeface(typeface);
        email.setTypeface(typeface);
        emailWrapper.setTypeface(typeface);
        submit.setTypeface(typeface);
    }

    /**
     * Runs at the end of onCreateView, after every view it writes to has been looked up.
     */
    private void setDefaults() {
        setTitle();
        setImage();
        setFont();
    }
}
