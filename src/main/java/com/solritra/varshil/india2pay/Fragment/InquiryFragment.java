/*
 * Builds the sign-up form and checks it before handing the values to the activity. onCreateView
 * finds the views, wires the submit and login controls, and then applies the title, logo and font
 * that the setters stored earlier, through setDefaults. Submit calls onSignup only when
 * fieldsFilled passes. The login text switches the activity to its login fragment.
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
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.varshil.india2pay.LoginActivity;
import com.solritra.varshil.india2pay.R;

import java.util.Objects;

/**
 * The sign-up screen: collects a mobile number, an email and a password and hands them to
 * LoginActivity.onSignup. The hosting activity must be a LoginActivity, or the casts fail.
 */
public class InquiryFragment extends Fragment {
    /**
     * Title text, logo and font wait here between the setters and setDefaults, since the views do
     * not exist before onCreateView.
     */
    private String titleText;
    private TextView title;
    private TextView login;
    private EditText email, mobileno, password;
    private Button submit;
    private TextInputLayout emailWrapper, passwordWrapper;

    private ImageView logo;
    private Drawable logoDrawable;

    private BasePage basePage;
    private Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_inquiry, container, false);

        title = (TextView) rootView.findViewById(R.id.title);
        login = (TextView) rootView.findViewById(R.id.login);
        logo = (ImageView) rootView.findViewById(R.id.logo);
        email = (EditText) rootView.findViewById(R.id.email);
        mobileno = (EditText) rootView.findViewById(R.id.mobileno);
        password = (EditText) rootView.findViewById(R.id.password);
        emailWrapper = (TextInputLayout) rootView.findViewById(R.id.wrapper_email);
        passwordWrapper = (TextInputLayout) rootView.findViewById(R.id.wrapper_password);
        submit = (Button) rootView.findViewById(R.id.submit);
        // Used only for its error dialog and email check.
        basePage = new BasePage();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails; fieldsFilled has already shown the error
                // and focused the field.
                if (fieldsFilled()) {
                    ((LoginActivity) Objects.requireNonNull(getActivity())).onSignup(email.getText().toString(), mobileno.getText().toString(), password.getText().toString());
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) Objects.requireNonNull(getActivity())).startLoginFragment();
            }
        });
        // Must follow the findViewById calls, because it writes into those views.
        setDefaults();
        return rootView;
    }

    /**
     * Stops at the first failure: the mobile number and the password are required, the email is
     * optional but validated when given.
     */
    private boolean fieldsFilled() {
        if (mobileno.getText().toString().isEmpty()) {
            basePage.showErrorDialog(getActivity(), "Please Enter Mobile No");
            mobileno.requestFocus();
            return false;
        }
        // Example: an empty email passes, while "abc" fails isValidEmail and focuses the email
        // field. The mobile number is checked first, so when all fields are empty only the mobile
        // error appears.
        if (!email.getText().toString().isEmpty() && !basePage.isValidEmail(email.getText().toString())) {
            basePage.showErrorDialog(getActivity(), "Email Address in Invalid Format");
            email.requestFocus();
            return false;
        }
        if (password.getText().toString().isEmpty()) {
            basePage.showErrorDialog(getActivity(), "Please Enter Password");
            password.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Only stores the value; setDefaults copies it to the view, so it must be called before
     * onCreateView. The same holds for setImage and setFont.
     */
    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    public void setImage(Drawable logoDrawable) {
        this.logoDrawable = logoDrawable;
    }

    public void setFont(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Applies whatever the setters stored. The logo is replaced only when one was given, so
     * otherwise the layout's own image stays.
     */
    private void setDefaults() {
        title.setText(titleText);
        if (logoDrawable != null)
            logo.setImageDrawable(logoDrawable);
        title.setTypeface(typeface);
        login.setTypeface(typeface);
        email.setTypeface(typeface);
        emailWrapper.setTypeface(typeface);
        passwordWrapper.setTypeface(typeface);
        submit.setTypeface(typeface);
    }
}
