/*
 * Shows a wallet screen that loads the user's balance, outstanding and discount figures from a
 * SOAP service and lets the user redeem part of that discount. onCreateView inflates the layout,
 * binds the views, sets fonts and click listeners, then calls GetCash so the figures load as soon
 * as the screen opens. Two rows act as tabs that switch between the balance panel, which
 * refetches, and the redeem panel, whose button validates input and calls ReedemDiscount. GetCash
 * stores the returned discount through ResponseString.setCommision, and ReedemDiscount reads that
 * value back as its upper limit. Both requests show a progress indicator on the hosting
 * MainActivity and dismiss it in their callbacks.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for the two tab rows and the redeem button. The host must
 * be a MainActivity, because the progress calls cast getActivity() to that class.
 */
public class WalletFragment extends Fragment implements View.OnClickListener {


    /**
     * Root view inflated in onCreateView; every findViewById lookup and every Snackbar is anchored
     * on it.
     */
    View lay;
    /**
     * custom_regular is loaded from a Lato regular file and custom_light from a Roboto bold file.
     */
    Typeface custom_regular, custom_light;
    /**
     * Helper used for the connectivity check, the success and error dialogs, and building the SOAP
     * envelope.
     */
    BasePage basePage;
    /**
     * Filled from the GetBalance response; discount also shows the value that later caps a
     * redemption.
     */
    TextView reloadcash_amt,discount,main_os,dmr_os;
    TextView main_balance,dmr_balance;
    EditText inpu_redem_edt;
    /**
     * redeem_linear and reloadash_linear are the tappable tabs; cash_lay and redem_lay are the
     * panels shown one at a time.
     */
    LinearLayout redeem_linear, reloadash_linear, cash_lay, redem_lay;
    /**
     * Indicator views; one is made visible and the other invisible, so the layout keeps its space.
     */
    View redeem_view, reloadcash_view;
    Button redem_btn;

    public WalletFragment() {


    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent container, no view is built and no balance request is sent.
        if (container == null) {
            return null;
        }

        basePage = new BasePage();

        lay = inflater.inflate(R.layout.fragment_wallet, container, false);

        custom_regular = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        // Must run before typeface() and the listener setup, which dereference the fields it
        // assigns.
        intialize();
        typeface();

        reloadash_linear.setOnClickListener(this);
        redeem_linear.setOnClickListener(this);
        redem_btn.setOnClickListener(this);


        // Loads the figures when the view is created, without waiting for a tab tap.
        GetCash();
        return lay;

    }


    private void typeface() {
        redem_btn.setTypeface(custom_regular);
        inpu_redem_edt.setTypeface(custom_light);
    }

    /**
     * Binds every view field from lay; ids and casts must match the fragment_wallet layout.
     */
    private void intialize() {

        redeem_view = (View) lay.findViewById(R.id.redeem_view);
        reloadcash_view = (View) lay.findViewById(R.id.reloadcash_view);
        reloadash_linear = (LinearLayout) lay.findViewById(R.id.reloadash_linear);
        reloadcash_amt = (TextView) lay.findViewById(R.id.reloadcash_amt);
        redeem_linear = (LinearLayout) lay.findViewById(R.id.redeem_linear);
        redem_lay = (LinearLayout) lay.findViewById(R.id.redem_lay);
        cash_lay = (LinearLayout) lay.findViewById(R.id.cash_lay);
        inpu_redem_edt = (EditText) lay.findViewById(R.id.inpu_redem_edt);
        redem_btn = (Button) lay.findViewById(R.id.redem_btn);
        main_balance = (TextView) lay.findViewById(R.id.tvMainBal);
        dmr_balance = (TextView) lay.findViewById(R.id.tvDMRBal);
        main_os = (TextView) lay.findViewById(R.id.tvMainOS);
        dmr_os = (TextView) lay.findViewById(R.id.tvDMROS);
        discount = (TextView) lay.findViewById(R.id.tvDiscount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Balance tab: hides the redeem panel, moves the indicator, shows the cash panel and
            // fetches fresh figures.
            case R.id.reloadash_linear:
                redem_lay.setVisibility(View.GONE);
                redeem_view.setVisibility(View.INVISIBLE);
                reloadcash_view.setVisibility(View.VISIBLE);
                cash_lay.setVisibility(View.VISIBLE);
                GetCash();
                break;

            // Redeem tab: changes visibility only and sends no request.
            case R.id.redeem_linear:
                redem_lay.setVisibility(View.VISIBLE);
                redeem_view.setVisibility(View.VISIBLE);
                reloadcash_view.setVisibility(View.INVISIBLE);
                cash_lay.setVisibility(View.GONE);
                break;

            case R.id.redem_btn:

                // Only emptiness is checked here; numeric parsing and the range check happen in
                // ReedemDiscount.
                if (inpu_redem_edt.getText().toString().length() == 0) {
                    Snackbar.make(lay, "Enter Amount", Snackbar.LENGTH_SHORT).show();
                } else if (basePage.CheckInternetConnection(getActivity())) {
                    ReedemDiscount();
                } else {
                    // The Snackbar's "Settings" action opens the system Wi-Fi settings through
                    // WifiSettingOpen.
                    Snackbar.make(lay, "No Internet Connection", Snackbar.LENGTH_SHORT).setAction("Settings", new WifiSettingOpen()).show();
                }
                break;

            default:

                break;

        }
    }

    /**
     * Snackbar action that launches the Wi-Fi settings screen from the fragment's activity.
     */
    class WifiSettingOpen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both branches start the same intent; only the newer branch goes through
            // Objects.requireNonNull, which exists from API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(getActivity()).startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
                getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }
    }





    /**
     * Validates the typed amount against the stored discount, then posts a RED request and reports
     * the service's STMSG in a dialog.
     */
    private void ReedemDiscount() {

        try {
            // Non-numeric input throws NumberFormatException. It is caught at the end of this
            // method and only printed, so no dialog appears.
            double Amt = Double.parseDouble(inpu_redem_edt.getText().toString());
            // The cap is the DISCOUNT string that GetCash last stored; if that string is not
            // numeric, the same catch applies.
            double Discount = Double.parseDouble(ResponseString.getCommision());

            // Example: with a stored discount of 150.5, an input of 200 gives "Amount not more
            // than 150.5", 150 goes on to the request, and 0 or a negative value gives "Enter
            // Amount".
            if (Amt <= 0) {
                basePage.showErrorDialog(getContext(), "Enter Amount");
                inpu_redem_edt.requestFocus();
            } else if (Amt > Discount) {
                basePage.showErrorDialog(getContext(), "Amount not more than " + Discount);
                inpu_redem_edt.requestFocus();
            } else {
                if (!basePage.CheckInternetConnection(getActivity())) {
                    basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The progress indicator is shown before the request; the response and
                        // error callbacks dismiss it.
                        Objects.requireNonNull((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    } else {
                        ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    }

                    // The amount is sent as the raw text typed, not the parsed double, so "050"
                    // goes out as "050".
                    String message = "<MRREQ><REQTYPE>RED</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                            + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                            + "</SMSPWD><AMT>" + inpu_redem_edt.getText().toString()
                            + "</AMT></MRREQ>";

                    // Wraps the XML in a SOAP envelope for the RedeemDiscount method, using
                    // credentials read from SessionManager.
                    String data = basePage.soapRequestdata(message, "RedeemDiscount", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                    // The tag lets this request be cancelled by name through AndroidNetworking.
                    AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(data.getBytes())
                            .setTag("RedeemDiscount")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // Returns early once the fragment is detached, since every
                                    // later step needs the activity.
                                    if (getActivity() == null) return;
                                    if (!response.isEmpty()) {
                                        try {
                                            // Keeps only the text from the first '{' to the last
                                            // '}' inclusive, dropping the SOAP XML around the
                                            // JSON. If no brace is present, substring throws and
                                            // the catch below handles it.
                                            final JSONObject respObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                            // STCODE 0 means success; for any other code, STMSG is
                                            // shown as an error message.
                                            int stcode = respObj.getInt("STCODE");

                                            // The progress indicator is dismissed before either
                                            // dialog appears.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                            if (stcode == 0) {
                                                basePage.showSuccessDialog(getActivity(), respObj.getString("STMSG"));
                                                // Clears the input only after a successful
                                                // redemption, so a failed attempt keeps the amount
                                                // for retry.
                                                inpu_redem_edt.setText("");
                                            } else {
                                                basePage.showErrorDialog(getActivity(), respObj.getString("STMSG"));
                                            }

                                        } catch (Exception ex) {
                                            // A malformed response is only logged; the progress
                                            // indicator is still dismissed so the screen does not
                                            // stay blocked.
                                            ex.printStackTrace();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        }
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (getActivity() == null) return;

                                    // A non-zero code means the server answered, so the status and
                                    // body are logged together; otherwise only the detail, such as
                                    // a connection failure, is written.
                                    if (anError.getErrorCode() != 0) {
                                        BasePage.WriteLog("WalletFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                    } else {
                                        BasePage.WriteLog("WalletFragment", anError.getErrorDetail());
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            });


                }

            }


        } catch (Exception e) {
            // Catches parse failures and a host that is not a MainActivity; these are printed
            // only.
            e.printStackTrace();
        }
    }



    /**
     * Requests the balance with a BAL message and fills the balance, outstanding and discount
     * views from the reply.
     */
    private void GetCash() {

        try {
            // With no connection, an error dialog is shown and no request is sent.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Objects.requireNonNull((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }

                // Unlike the RED message, BAL carries no amount.
                String message = "<MRREQ><REQTYPE>BAL</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                        + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                        + "</SMSPWD></MRREQ>";

                // Same envelope and credentials as the redeem request, with GetBalance as the
                // method name.
                String data = basePage.soapRequestdata(message, "GetBalance", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setTag("GetBalance")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (getActivity() == null) return;

                                if (!response.isEmpty()) {
                                    try {
                                        // Same brace extraction as the redeem response.
                                        final JSONObject respObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                        int stcode = respObj.getInt("STCODE");

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                        if (stcode == 0) {
                                            // On success, STMSG is an object rather than text,
                                            // holding BALANCE, OS and DISCOUNT, plus DOS for DMR
                                            // users.
                                            JSONObject obj = respObj.getJSONObject("STMSG");
                                            // Shows BALANCE unsplit, so for DMR users this text
                                            // includes the '|' separator.
                                            reloadcash_amt.setText("Rs. " + obj.getString("BALANCE"));
                                            // For DMR users BALANCE holds "main|dmr"
                                            if(ResponseString.getDMR() == 2 ){
                                                // Example: a BALANCE of "1200.50|340.00" shows
                                                // "Balance : 1200.50" here and "DMR Balance :
                                                // 340.00" on the next line.
                                                main_balance.setText("Balance : " + obj.getString("BALANCE").split("\\|")[0]);
                                                dmr_balance.setText("DMR Balance : " + obj.getString("BALANCE").split("\\|")[1]);
                                                dmr_os.setText("DMR OS : " + obj.getString("DOS"));
                                            }else {
                                                main_balance.setText("Balance : " + obj.getString("BALANCE"));
                                                // Non-DMR users have both DMR rows hidden; nothing
                                                // in this class makes them visible again.
                                                dmr_balance.setVisibility(View.GONE);
                                                dmr_os.setVisibility(View.GONE);
                                            }

                                            main_os.setText("OS : " + obj.getString("OS"));
                                            discount.setText("Discount : " + obj.getString("DISCOUNT"));
                                            // Stores DISCOUNT as the cap that ReedemDiscount
                                            // checks the typed amount against.
                                            ResponseString.setCommision(obj.getString("DISCOUNT"));
                                        } else {
                                            // On failure, STMSG is plain text and is shown in an
                                            // error dialog.
                                            basePage.showErrorDialog(getActivity(), respObj.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }


                            }

                            @Override
                            public void onError(ANError anError) {
                                // Returns early once the fragment is detached, as in the response
                                // callback.
                                if (getActivity() == null) return;

                                if (anError.getErrorCode() != 0) {
                                    // Logs with the same format as the redeem error handler, under
                                    // the same tag.
                                    BasePage.WriteLog("WalletFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("WalletFragment", anError.getErrorDetail());
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Objects.requireNonNull((MainActivity) getActivity()).dismissProgress();
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }
                        });


            }


        } catch (Exception e) {
            // Catches failures while building the request, such as a host that is not a
            // MainActivity; these are printed only.
            e.printStackTrace();
        }

    }

}
