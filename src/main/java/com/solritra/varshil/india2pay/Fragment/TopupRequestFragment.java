package com.solritra.varshil.india2pay.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.PaymentModeGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.TopupBankGeSe;
import com.norvalia.Beans.listview_data;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.UPIAppListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be MainActivity: every network step casts getActivity() to it to show and
 * dismiss the shared progress indicator. Each request shows that indicator first, and both the
 * response and error callbacks dismiss it.
 */
public class TopupRequestFragment extends Fragment {

    /**
     * Key under which pagetype stores the page name. onCreateView reads it back into pagename, and
     * the value "upi" makes the form preselect and keep returning to the UPI payment mode.
     */
    private static final String ARG_POSITION = "position";
    private String pagename;
    private LinearLayout lay, bank_lay, receipt_lay;
    private Typeface custom_regular, custom_light;
    private Spinner spnrPaymentMode, spnrBank;
    private Button btnSubmit;
    private ArrayList<PaymentModeGeSe> arrayPaymentMode;
    private ArrayList<TopupBankGeSe> arrayTopupBank;
    private BasePage basePage;

    private EditText editAmount, editReceiptUpload, editRemarks, editSMSPin;
    private RadioButton rParent, rRegularWallet;
    private boolean isBankneed = false;
    /**
     * Request codes that let onActivityResult tell a returned receipt pick from a returned UPI app
     * result. Because UPIPYMENT is 0, any result arriving with request code 0 is treated as a UPI
     * payment outcome.
     */
    private static final int FILE_REQUEST_CODE = 100;
    private static final int UPIPYMENT = 0;
    /**
     * Refilled on every receipt pick. The picker is limited to one selection, so only index 0 is
     * read afterwards.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Receipt data sent with every top-up: selectedF is the Base64 file content, selectedFN the
     * file name and selectedFT the MIME subtype. They stay null until a file is picked, and string
     * concatenation then writes the text "null" into the FN, FI and FT tags.
     */
    private String selectedF, selectedFN, selectedFT;
    private Handler handler;
    private Runnable runnableCode;
    /**
     * Order id (OID) returned by a successful top-up request. It becomes the tr parameter of the
     * UPI payment URI and the OID sent by UpdateTopupRequest, so it must be set before the app
     * chooser opens.
     */
    private String orderid;
    /**
     * UPI id of the selected bank entry. It becomes both the ACNO sent in the top-up request and
     * the pa (payee) parameter of the payment URI.
     */
    private String UPIID;
    /**
     * Spinner position treated as the UPI mode by the listeners and by submit validation. It
     * starts at 8 and is replaced only when GetPaymentMode runs on the "upi" page and finds an
     * entry named "UPI Transfer".
     */
    private int upiselection = 8;
    /**
     * App code sent in the App tag of UpdateTopupRequest. The chooser sets "PT" or "GP" for its
     * two entries; otherwise it keeps its previous value, starting empty.
     */
    private String app = "";
    /**
     * Adapter for the UPI app chooser. The click handler reads the tapped item's name from it, so
     * it must hold the same list that upidilog builds.
     */
    UPIAppListAdapter UpiAdapter;

    ArrayList<listview_data> upilistarray;

    /**
     * Creates and returns a new fragment instead of configuring the one it is called on, so the
     * caller must attach the returned instance. The position string becomes the page name read in
     * onCreateView.
     */
    public TopupRequestFragment pagetype(String position) {
        TopupRequestFragment fragment = new TopupRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POSITION, position);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root layout is kept in lay because initialize looks up every child view through it.
        // It must be inflated before initialize runs.
        lay = (LinearLayout) inflater.inflate(R.layout.fragment_topup_request, container, false);
        // A fresh BasePage instance supplies dialogs, the connectivity check and SOAP wrapping for
        // every request made here.
        basePage = new BasePage();
        // initialize must run before typeface, which styles the views that initialize looks up.
        initialize();
        typeface();

        // getArguments() is null unless the fragment was created through pagetype, and this line
        // would then throw.
        pagename = getArguments().getString(ARG_POSITION);

        // The mode list arrives asynchronously, so the spinner is empty until the response sets
        // its adapter. The listeners below are attached before that happens and react once entries
        // exist.
        GetPaymentMode();

        spnrPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The three branches set the form's shape. The UPI position shows the bank list
                // without a receipt field, positions above 1 show both, and positions 0 and 1 hide
                // both. The numbers passed to getBankList go out as the TYPE tag: 13 or 14 for UPI
                // lists and 2 or 3 for bank lists, chosen by the Parent radio.
                if (position == upiselection) {
                    isBankneed = true;
                    bank_lay.setVisibility(View.VISIBLE);
                    receipt_lay.setVisibility(View.GONE);
                    // A member type of 1 asks for list type 13 whether or not the Parent radio is
                    // checked. Other members get 14 when Parent is checked and 13 otherwise.
                    if (ResponseString.getMemberType() == 1) {
                        getBankList(13);
                    } else if (rParent.isChecked()) {
                        getBankList(14);
                    } else {
                        getBankList(13);
                    }

                } else if (position > 1) {
                    isBankneed = true;
                    bank_lay.setVisibility(View.VISIBLE);
                    receipt_lay.setVisibility(View.VISIBLE);
                    // Parent checked asks for list type 2 and Admin for type 3. The result
                    // replaces arrayTopupBank and the bank spinner adapter when the response
                    // arrives.
                    if (rParent.isChecked()) {
                        getBankList(2);
                    } else {
                        getBankList(3);
                    }


                } else {
                    isBankneed = false;
                    bank_lay.setVisibility(View.GONE);
                    receipt_lay.setVisibility(View.GONE);
                    // The list can still be null if no bank list has loaded yet, for example when
                    // position 0 is selected before any bank request.
                    if (arrayTopupBank != null) {
                        arrayTopupBank.clear();
                        ((ArrayAdapter) spnrBank.getAdapter()).notifyDataSetChanged();
                    }

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Switching between Parent and Admin matters only once a mode above 1 is selected. On the
        // "upi" page it reselects the UPI mode and reloads its list directly, because setting an
        // already selected position does not fire onItemSelected again. On other pages it drops
        // back to position 0, which hides the bank and receipt sections through the selection
        // listener.
        rParent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    if (spnrPaymentMode.getSelectedItemPosition() > 1) {
                        if (pagename.equals("upi")) {
                            spnrPaymentMode.setSelection(upiselection);
                            // This mirrors the rule in the selection listener: member type 1 uses
                            // list type 13 and other members use 14 while Parent is checked.
                            if (ResponseString.getMemberType() == 1) {
                                getBankList(13);
                            } else {
                                getBankList(14);
                            }
                        } else {
                            spnrPaymentMode.setSelection(0);
                        }


                    }

                } else {
                    if (spnrPaymentMode.getSelectedItemPosition() > 1) {
                        if (pagename.equals("upi")) {
                            spnrPaymentMode.setSelection(upiselection);
                            getBankList(13);

                        } else {
                            spnrPaymentMode.setSelection(0);
                        }


                    }

                }
            }
        });
        // Opens the third-party picker limited to one item, showing images and files with a pdf
        // suffix, with camera capture off and empty files hidden. The choice comes back in
        // onActivityResult under FILE_REQUEST_CODE.
        editReceiptUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);

                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                        .setCheckPermission(true)
                        .setShowImages(true)
                        .enableImageCapture(false)
                        .setSuffixes("pdf")
                        .setSingleClickSelection(true)
                        .setMaxSelection(1)
                        .setSkipZeroSizeFiles(true)
                        .build());

                startActivityForResult(intent, FILE_REQUEST_CODE);


            }
        });
        // Validation runs in a fixed order and stops at the first failure: payment mode, then a
        // bank for modes above 1 other than UPI, then amount. The UPI mode additionally needs a
        // selected UPI id and non-empty remarks. Other modes go straight to the connectivity
        // check.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (spnrPaymentMode.getSelectedItemPosition() == 0) {
                    basePage.showErrorDialog(getActivity(), "Select Payment Mode");
                } else if (spnrPaymentMode.getSelectedItemPosition() > 1 && spnrPaymentMode.getSelectedItemPosition() != upiselection && spnrBank.getSelectedItemPosition() == 0) {
                    basePage.showErrorDialog(getActivity(), "Select Bank");
                } else if (editAmount.getText().toString().length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Enter Amount");
                } else if (spnrPaymentMode.getSelectedItemPosition() == upiselection) {
                    if (spnrBank.getSelectedItemPosition() != 0) {
                        if (editRemarks.getText().toString().length() == 0) {
                            basePage.showErrorDialog(getActivity(), "Enter Remarks");
                        } else {
                            if (!basePage.CheckInternetConnection(getActivity())) {
                                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                            } else {
                                String wallet, topupRequestedTo, BankId, AccountNo;
                                int type, reqTo, paymode;

                                // WT is 1 for the Regular wallet and 2 for DMR. The radio group is
                                // visible only when ResponseString.getDMR() is 2, and otherwise
                                // the radio keeps its layout default.
                                if (rRegularWallet.isChecked()) {
                                    wallet = "Regular";
                                    type = 1;
                                } else {
                                    wallet = "DMR";
                                    type = 2;
                                }
                                // OT is 1 when the request goes to the Parent and 2 when it goes
                                // to Admin. The same choice decided which bank list type was
                                // loaded.
                                if (rParent.isChecked()) {
                                    topupRequestedTo = "Parent";
                                    reqTo = 1;
                                } else {
                                    topupRequestedTo = "Admin";
                                    reqTo = 2;
                                }
                                // The spinner position indexes arrayTopupBank directly to pick the
                                // bank id and account number. For the UPI mode the account number
                                // is replaced by that entry's UPI id. No selection sends BankId
                                // "0" with an empty account.
                                if (spnrBank.getSelectedItemPosition() > 0) {
                                    BankId = String.valueOf(arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getBankID());
                                    AccountNo = String.valueOf(arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getAccountNo());
                                    if (spnrPaymentMode.getSelectedItemPosition() == upiselection) {
                                        UPIID = arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getUpiid();

                                        AccountNo = UPIID;
                                    }
                                } else {
                                    BankId = "0";
                                    AccountNo = "";
                                }


                                // PAYMODE carries the server ID stored in the mode bean, not the
                                // spinner position. Position 0 is the placeholder whose ID is 0.
                                if (spnrPaymentMode.getSelectedItemPosition() > 0) {
                                    paymode = arrayPaymentMode.get(spnrPaymentMode.getSelectedItemPosition()).getID();

                                } else {
                                    paymode = 0;
                                }
                                // Free-text values (amount, remarks, account, file name) pass
                                // through xmlText so characters such as & or < cannot break the
                                // XML. Mobile number, SMS password, numeric codes, the Base64
                                // content and the file type are inserted as they are.
                                final String sbLogin = "<MRREQ><REQTYPE>TPR</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                                        "<PAYMODE>" + paymode + "</PAYMODE>" +
                                        "<AMOUNT>" + xmlText(editAmount.getText().toString()) + "</AMOUNT>" +
                                        "<BID>" + BankId + "</BID>" +
                                        "<REM>" + xmlText(editRemarks.getText().toString()) + "</REM>" +
                                        "<WT>" + type + "</WT>" +
                                        "<OT>" + reqTo + "</OT>" +
                                        "<ACNO>" + xmlText(AccountNo) + "</ACNO>" +
                                        "<FN>" + xmlText(selectedFN) + "</FN>" +
                                        "<FI>" + selectedF + "</FI>" +
                                        "<FT>" + selectedFT + "</FT></MRREQ>";

                                // Runs only when the user confirms. It shows progress, wraps the
                                // XML into a TopupRequest SOAP envelope using the web-service user
                                // name and password stored in SessionManager (empty when absent),
                                // and posts it.
                                Closure yesAction = new Closure() {
                                    @Override
                                    public void exec() {
                                        try {

                                            {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                                                } else {
                                                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                                                }
                                                // soapRequestdata turns the MRREQ XML into the body
                                                // that is posted, so the body sent is this wrapped
                                                // string, not sbLogin itself.
                                                String stringresp = basePage.soapRequestdata(sbLogin, "TopupRequest", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                                                //--------------api networking-----------------------
                                                AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                                                        .setContentType("application/soap+xml")
                                                        .addByteBody(stringresp.getBytes())
                                                        .setTag("TopupRequest")
                                                        .setPriority(Priority.HIGH)
                                                        .build()
                                                        .getAsString(new StringRequestListener() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                if (response.isEmpty()) {
                                                                    ((MainActivity) getActivity()).dismissProgress();
                                                                } else {
                                                                    JSONObject object;
                                                                    try {
                                                                        // The reply is taken as the text from the first { to
                                                                        // the last }, so JSON wrapped in SOAP markup is
                                                                        // extracted. Example:
                                                                        // "<x>{"MRRESP":{"STCODE":0}}</x>" yields
                                                                        // {"MRRESP":{"STCODE":0}}. A reply with no braces
                                                                        // makes substring throw, and the catch dismisses
                                                                        // progress.
                                                                        String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                                        object = new JSONObject(result);
                                                                        JSONObject objSlab = object.getJSONObject("MRRESP");
                                                                        int code = objSlab.getInt("STCODE");

                                                                        // STCODE 0 means success and OID holds the new order
                                                                        // id. Any other code shows STMSG as an error and
                                                                        // leaves the form unchanged.
                                                                        if (code == 0) {
                                                                            orderid = objSlab.getString("OID");

                                                                            // The selected UPI entry is read again when the
                                                                            // response arrives. The app chooser opens only when
                                                                            // both that UPI id and the returned order id are
                                                                            // non-empty, because both go into the payment URI.
                                                                            if (spnrPaymentMode.getSelectedItemPosition() == upiselection) {
                                                                                UPIID = arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getUpiid();
                                                                                if (!UPIID.equals("")) {
                                                                                    if (!orderid.equals("")) {
                                                                                        upidilog();
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                // Non-UPI success shows the server message, then
                                                                                // resets the radios, bank, amount, remarks and SMS
                                                                                // PIN. The mode returns to UPI on the "upi" page and
                                                                                // to the placeholder otherwise.
                                                                                showSuccessDialogbutton(getActivity(), objSlab.getString("STMSG"));
                                                                                rRegularWallet.setChecked(true);
                                                                                rParent.setChecked(true);
                                                                                spnrBank.setSelection(0);
                                                                                if (pagename.equals("upi")) {
                                                                                    spnrPaymentMode.setSelection(upiselection);
                                                                                } else {
                                                                                    spnrPaymentMode.setSelection(0);
                                                                                }
                                                                                editAmount.setText("");
                                                                                editRemarks.setText("");
                                                                                editAmount.requestFocus();
                                                                                editSMSPin.setText("");
                                                                            }

                                                                        } else {
                                                                            basePage.showErrorDialog(getActivity(), objSlab.getString("STMSG"));
                                                                        }

                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                        } else {
                                                                            ((MainActivity) getActivity()).dismissProgress();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                        } else {
                                                                            ((MainActivity) getActivity()).dismissProgress();
                                                                        }
                                                                    }


                                                                }
                                                            }

                                                            @Override
                                                            public void onError(ANError error) {
                                                                // A non-zero error code means the server answered,
                                                                // so its code and body are logged along with the
                                                                // detail. Code 0 covers failures without a response,
                                                                // where only the detail is available.
                                                                if (error.getErrorCode() != 0) {
                                                                    BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                                                } else {
                                                                    BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                                                                }
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                } else {
                                                                    ((MainActivity) getActivity()).dismissProgress();
                                                                }
                                                            }
                                                        });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                };

                                // Declining only closes the confirmation dialog; nothing is sent
                                // and the form keeps its values.
                                Closure noAction = new Closure() {
                                    @Override
                                    public void exec() {

                                    }
                                };

                                // The confirmation shows the raw amount text together with the
                                // chosen wallet and recipient labels, so the user checks exactly
                                // what is about to be sent.
                                String message = "Are you sure you want to send topup request? \n" + "Topup Amount : " + editAmount.getText().toString() + "\n" + "Wallet Type : " + wallet + "\n" + "Request To : " + topupRequestedTo + "\n";

                                basePage.showConfirmationDialog(getContext(), message, yesAction, noAction);


                            }
                        }

                    } else {
                        basePage.showErrorDialog(getActivity(), "Select UPI ID ");
                    }
                } else {
                    // Every mode other than the placeholder and UPI ends here after validation.
                    // This includes position 1, which needed no bank; unlike the UPI branch,
                    // remarks are optional.
                    if (!basePage.CheckInternetConnection(getActivity())) {
                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                    } else {
                        String wallet, topupRequestedTo, BankId, AccountNo;
                        int type, reqTo, paymode;

                        if (rRegularWallet.isChecked()) {
                            wallet = "Regular";
                            type = 1;
                        } else {
                            wallet = "DMR";
                            type = 2;
                        }
                        if (rParent.isChecked()) {
                            topupRequestedTo = "Parent";
                            reqTo = 1;
                        } else {
                            topupRequestedTo = "Admin";
                            reqTo = 2;
                        }
                        if (spnrBank.getSelectedItemPosition() > 0) {
                            BankId = String.valueOf(arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getBankID());
                            AccountNo = String.valueOf(arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getAccountNo());
                            if (spnrPaymentMode.getSelectedItemPosition() == upiselection) {
                                UPIID = arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getUpiid();

                                AccountNo = UPIID;
                            }
                        } else {
                            BankId = "0";
                            AccountNo = "";
                        }


                        if (spnrPaymentMode.getSelectedItemPosition() > 0) {
                            paymode = arrayPaymentMode.get(spnrPaymentMode.getSelectedItemPosition()).getID();

                        } else {
                            paymode = 0;
                        }
                        // Same MRREQ layout as the UPI branch. Modes without a bank send BID 0 and
                        // an empty ACNO, and the receipt fields come from the last file picked, if
                        // any.
                        final String sbLogin = "<MRREQ><REQTYPE>TPR</REQTYPE>" +
                                "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                                "<PAYMODE>" + paymode + "</PAYMODE>" +
                                "<AMOUNT>" + xmlText(editAmount.getText().toString()) + "</AMOUNT>" +
                                "<BID>" + BankId + "</BID>" +
                                "<REM>" + xmlText(editRemarks.getText().toString()) + "</REM>" +
                                "<WT>" + type + "</WT>" +
                                "<OT>" + reqTo + "</OT>" +
                                "<ACNO>" + xmlText(AccountNo) + "</ACNO>" +
                                "<FN>" + xmlText(selectedFN) + "</FN>" +
                                "<FI>" + selectedF + "</FI>" +
                                "<FT>" + selectedFT + "</FT></MRREQ>";

                        // The confirmed action follows the same sequence as in the UPI branch:
                        // show progress, wrap the XML with the stored service credentials, post,
                        // then parse MRRESP in the callback.
                        Closure yesAction = new Closure() {
                            @Override
                            public void exec() {
                                try {

                                    {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                                                } else {
                                                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                                                }
                                        String stringresp = basePage.soapRequestdata(sbLogin, "TopupRequest", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                                        //--------------api networking-----------------------
                                        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                                                .setContentType("application/soap+xml")
                                                .addByteBody(stringresp.getBytes())
                                                .setTag("TopupRequest")
                                                .setPriority(Priority.HIGH)
                                                .build()
                                                .getAsString(new StringRequestListener() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        if (response.isEmpty()) {
                                                            ((MainActivity) getActivity()).dismissProgress();
                                                        } else {
                                                            JSONObject object;
                                                            try {
                                                                // The same brace extraction as the other handlers:
                                                                // everything between the first { and the last } is
                                                                // parsed as the JSON reply.
                                                                String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                                object = new JSONObject(result);
                                                                JSONObject objSlab = object.getJSONObject("MRRESP");
                                                                int code = objSlab.getInt("STCODE");

                                                                // On success the order id is stored before the form
                                                                // is reset, so orderid keeps the latest successful
                                                                // request even when no UPI payment follows.
                                                                if (code == 0) {
                                                                    orderid = objSlab.getString("OID");

                                                                    if (spnrPaymentMode.getSelectedItemPosition() == upiselection) {
                                                                        UPIID = arrayTopupBank.get(spnrBank.getSelectedItemPosition()).getUpiid();
                                                                        if (!UPIID.equals("")) {
                                                                            if (!orderid.equals("")) {
                                                                                upidilog();
                                                                            }
                                                                        }
                                                                    } else {
                                                                        // The success dialog cannot be cancelled and has a
                                                                        // single OK button. The form reset below runs
                                                                        // straight away, not after OK is pressed.
                                                                        showSuccessDialogbutton(getActivity(), objSlab.getString("STMSG"));
                                                                        rRegularWallet.setChecked(true);
                                                                        rParent.setChecked(true);
                                                                        spnrBank.setSelection(0);
                                                                        if (pagename.equals("upi")) {
                                                                            spnrPaymentMode.setSelection(upiselection);
                                                                        } else {
                                                                            spnrPaymentMode.setSelection(0);
                                                                        }
                                                                        editAmount.setText("");
                                                                        editRemarks.setText("");
                                                                        editAmount.requestFocus();
                                                                        editSMSPin.setText("");
                                                                    }

                                                                } else {
                                                                    basePage.showErrorDialog(getActivity(), objSlab.getString("STMSG"));
                                                                }

                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                } else {
                                                                    ((MainActivity) getActivity()).dismissProgress();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                } else {
                                                                    ((MainActivity) getActivity()).dismissProgress();
                                                                }
                                                            }


                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ANError error) {
                                                        if (error.getErrorCode() != 0) {
                                                            BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                                        } else {
                                                            BasePage.WriteLog("MobileFragment", error.getErrorDetail());
                                                        }
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                } else {
                                                                    ((MainActivity) getActivity()).dismissProgress();
                                                                }
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        };

                        Closure noAction = new Closure() {
                            @Override
                            public void exec() {

                            }
                        };

                        String message = "Are you sure you want to send topup request? \n" + "Topup Amount : " + editAmount.getText().toString() + "\n" + "Wallet Type : " + wallet + "\n" + "Request To : " + topupRequestedTo + "\n";

                        basePage.showConfirmationDialog(getContext(), message, yesAction, noAction);


                    }
                }


            }
        });


        return lay;
    }

    /**
     * Builds a slide-in dialog listing two UPI apps. A tap maps the entry's name to an index,
     * records the app code, launches upipayment for that app's package and closes the dialog. The
     * payment result returns later through onActivityResult.
     */
    private void upidilog() {
        final Dialog dialog_upidilog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        // A new list is created each time the dialog opens, so entries never pile up across
        // repeated payments.
        upilistarray = new ArrayList<>();

        dialog_upidilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_upidilog.setContentView(R.layout.product_fragment_layout);
        dialog_upidilog.setCancelable(true);

        ListView lv = (ListView) dialog_upidilog.findViewById(R.id.product_listview);
        lv.setDividerHeight(1);

        // Only the name set on each entry is read later by the click handler; the matching in the
        // switch depends on these exact strings.
        listview_data data = new listview_data(0, "");
        data.setName("Paytm");
        data.setSERVICEID("paytm");
        upilistarray.add(data);

        listview_data data1 = new listview_data(0, "");
        data1.setName("Google Pay");
        data1.setSERVICEID("googlepay");
        upilistarray.add(data1);


        UpiAdapter = new UPIAppListAdapter(getActivity(), R.layout.listview_item_row, upilistarray);

        lv.setAdapter(UpiAdapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                int upi = 0;

                // The name string selects the case, so renaming an entry here without changing the
                // switch below sends it to the default case, where upi is -1 and no payment
                // starts.
                String name = UpiAdapter.getItem(position).getName();

                switch (name) {
                    case "Paytm":
                        upi = 0;
                        break;
                    case "Google Pay":
                        upi = 1;
                        break;
                    case "Bhim":
                        upi = 2;
                        break;
                    case "Phone Pe":
                        upi = 3;
                        break;
                    default:
                        upi = -1;
                        break;

                }

                switch (upi) {
                    case 0:
                        app = "PT";
                        // The first entry sends orderid as the transaction reference (tr) and
                        // records app code "PT".
                        upipayment(UPIID, ResponseString.getParentFirm(), null, orderid, editRemarks.getText().toString(), editAmount.getText().toString(), "https://paygateway.example//web/ucb.aspx", "net.one97.paytm");

                        break;

                    case 1:
                        app = "GP";

                        // The second entry passes null as the transaction id, so upipayment builds
                        // the URI without a tr parameter, and records app code "GP".
                        upipayment(UPIID, ResponseString.getParentFirm(), null, null, editRemarks.getText().toString(), editAmount.getText().toString(), "https://paygateway.example//web/ucb.aspx", "com.google.android.apps.nbu.paisa.user");

                        break;

                    case 2:
                        upipayment(UPIID, ResponseString.getParentFirm(), "0000", orderid, editRemarks.getText().toString(), editAmount.getText().toString(), "https://paygateway.example//web/ucb.aspx", "in.org.npci.upiapp");

                        break;
                    case 3:
                        upipayment(UPIID, ResponseString.getParentFirm(), null, orderid, editRemarks.getText().toString(), editAmount.getText().toString(), "https://paygateway.example//web/ucb.aspx", "com.phonepe.app");
                        break;

                }
                // The dialog closes after any tap, including a name that matched no case.
                dialog_upidilog.dismiss();


            }

        });

        // Text filtering is turned on, but no filter text is applied anywhere here.
        lv.setTextFilterEnabled(true);
        dialog_upidilog.show();
    }

    /**
     * Loads the banks or UPI ids for the given list type and replaces arrayTopupBank and the bank
     * spinner adapter on success. Calls overlap when the mode and radio change quickly, and
     * whichever response arrives last sets the list. Offline, only the error dialog is shown and
     * the previous list stays.
     */
    private void getBankList(int type) {
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            } else {

                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    } else {
                        ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    }
                    String data;
                    // Type 0 leaves out the TYPE tag entirely; every other value is sent as TYPE.
                    // The mobile number and SMS password are trimmed here, unlike in the other
                    // requests.
                    if (type == 0) {
                        data = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";


                    } else {
                        data = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><TYPE>" + type + "</TYPE></MRREQ>";

                    }
                    String stringresp = basePage.soapRequestdata(data, "GetBankList", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                    //--------------api networking-----------------------
                    AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(stringresp.getBytes())
                            .setTag("GetBankList")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (response.isEmpty()) {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    } else {
                                        JSONObject object;
                                        try {
                                            // The JSON is again cut out between the first { and
                                            // the last } of the raw reply before parsing.
                                            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            object = new JSONObject(result);
                                            Log.d("Kiran", object.toString());
                                            JSONObject objSlab = object.getJSONObject("MRRESP");


                                            int code = objSlab.getInt("STCODE");
                                            if (code == 0) {
                                                // A new list is built on every successful reply, so
                                                // entries from an earlier type never mix with the
                                                // new ones.
                                                arrayTopupBank = new ArrayList<>();
                                                TopupBankGeSe selectBank = new TopupBankGeSe();
                                                selectBank.setBankName("Select Bank");
                                                arrayTopupBank.add(selectBank);
                                                JSONObject objCo;
                                                JSONArray arrCompany;
                                                Object obj = objSlab.get("STMSG");
                                                // STMSG arrives either as an array of entries or as
                                                // a single object, so both shapes are handled and
                                                // each becomes one bean. Any other type, such as a
                                                // plain string, leaves only the "Select Bank" entry.
                                                if (obj instanceof JSONArray) {
                                                    arrCompany = objSlab.getJSONArray("STMSG");
                                                    for (int i = 0; i < arrCompany.length(); i++) {
                                                        objCo = arrCompany.getJSONObject(i);
                                                        TopupBankGeSe beanTopupBank = new TopupBankGeSe();
                                                        beanTopupBank.setBankID(objCo.getInt("BANKID"));
                                                        beanTopupBank.setBankName(objCo.getString("BANKNAME"));
                                                        beanTopupBank.setAccountNo(objCo.getString("ACNO"));

                                                        // UPIID is optional per entry and is read only when
                                                        // present. BANKID, BANKNAME and ACNO are required,
                                                        // and a missing one throws into the catch.
                                                        if (objCo.has("UPIID")) {
                                                            beanTopupBank.setUpiid(objCo.getString("UPIID"));
                                                        }


                                                        arrayTopupBank.add(beanTopupBank);
                                                    }
                                                } else if (obj instanceof JSONObject) {
                                                    objCo = objSlab.getJSONObject("STMSG");
                                                    TopupBankGeSe beanTopupBank = new TopupBankGeSe();
                                                    beanTopupBank.setBankID(objCo.getInt("BANKID"));
                                                    beanTopupBank.setBankName(objCo.getString("BANKNAME"));
                                                    beanTopupBank.setAccountNo(objCo.getString("ACNO"));

                                                    if (objCo.has("UPIID")) {
                                                        beanTopupBank.setUpiid(objCo.getString("UPIID"));
                                                    }
                                                    arrayTopupBank.add(beanTopupBank);
                                                }
                                                // ArrayAdapter renders each bean with toString into
                                                // the desc view of spinner_row. Index 0 is the
                                                // "Select Bank" entry, which submit validation treats
                                                // as no selection.
                                                ArrayAdapter adapter1;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    adapter1 = new ArrayAdapter(Objects.requireNonNull(getContext()), R.layout.spinner_row, R.id.desc, arrayTopupBank);
                                                } else {
                                                    adapter1 = new ArrayAdapter(getContext(), R.layout.spinner_row, R.id.desc, arrayTopupBank);
                                                }
                                                spnrBank.setAdapter(adapter1);
                                            } else {
                                                // A non-zero STCODE shows STMSG as an error and
                                                // leaves the previous list and adapter in place.
                                                basePage.showErrorDialog(getActivity(), objSlab.getString("STMSG"));
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                    } else {
                                        BasePage.WriteLog("MobileFragment", error.getErrorDetail());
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
            e.printStackTrace();
        }

    }

    /**
     * Fetches the payment modes and builds arrayPaymentMode with a "Select Payment Mode"
     * placeholder (ID 0) at index 0 and the server entries from index 1. Example: two modes from
     * the server give a list of three, positions 1 and 2 being the server entries. That offset is
     * why the listeners and submit treat position 0 as no choice.
     */
    private void GetPaymentMode() {
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            } else {

                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    } else {
                        ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    }
                    final String data = "<MRREQ><REQTYPE>GPM</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
                    String stringresp = basePage.soapRequestdata(data, "GetPaymentMode", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                    //--------------api networking-----------------------
                    AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(stringresp.getBytes())
                            .setTag("GetPaymentMode")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (response.isEmpty()) {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    } else {
                                        JSONObject object;
                                        try {
                                            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            object = new JSONObject(result);
                                            JSONObject objSlab = object.getJSONObject("MRRESP");

                                            int code = objSlab.getInt("STCODE");
                                            if (code == 0) {
                                                arrayPaymentMode = new ArrayList<>();
                                                JSONObject objCo;
                                                JSONArray arrCompany;
                                                // j is the next insertion index after the
                                                // placeholder, so server entry i lands at index i +
                                                // 1.
                                                int j = 1;
                                                Object obj = objSlab.get("STMSG");
                                                if (obj instanceof JSONArray) {
                                                    arrCompany = objSlab.getJSONArray("STMSG");
                                                    for (int i = 0; i < arrCompany.length(); i++) {
                                                        objCo = arrCompany.getJSONObject(i);
                                                        // The placeholder is added only while the first
                                                        // entry is processed, so an empty array yields an
                                                        // empty list with no placeholder.
                                                        if (i == 0) {
                                                            PaymentModeGeSe bean = new PaymentModeGeSe();
                                                            bean.setID(0);
                                                            bean.setName("Select Payment Mode");
                                                            arrayPaymentMode.add(0, bean);
                                                        }
                                                        PaymentModeGeSe beanPaymentMode = new PaymentModeGeSe();

                                                        beanPaymentMode.setID(objCo.getInt("ID"));
                                                        beanPaymentMode.setName(objCo.getString("NAME"));


                                                        arrayPaymentMode.add(j, beanPaymentMode);
                                                        j++;
                                                    }
                                                } else if (obj instanceof JSONObject) {
                                                    // A single STMSG object gives the same layout:
                                                    // placeholder at 0 and the one server mode at 1.
                                                    objCo = objSlab.getJSONObject("STMSG");
                                                    PaymentModeGeSe bean = new PaymentModeGeSe();
                                                    bean.setID(0);
                                                    bean.setName("Select Payment Mode");
                                                    arrayPaymentMode.add(0, bean);
                                                    PaymentModeGeSe beanPaymentMode = new PaymentModeGeSe();


                                                    beanPaymentMode.setID(objCo.getInt("ID"));
                                                    beanPaymentMode.setName(objCo.getString("NAME"));


                                                    arrayPaymentMode.add(1, beanPaymentMode);
                                                }
                                                ArrayAdapter adapter1;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    adapter1 = new ArrayAdapter(Objects.requireNonNull(getContext()), R.layout.spinner_row, R.id.desc, arrayPaymentMode);
                                                } else {
                                                    adapter1 = new ArrayAdapter(getContext(), R.layout.spinner_row, R.id.desc, arrayPaymentMode);
                                                }
                                                spnrPaymentMode.setAdapter(adapter1);


                                                // On the "upi" page the list is scanned for the name
                                                // "UPI Transfer". The last match becomes both the
                                                // selected position and upiselection, which the
                                                // listeners and submit compare against. With no
                                                // match, upiselection stays 8.
                                                if (pagename.equals("upi")) {

                                                    for (int i = 0; i < arrayPaymentMode.size(); i++) {
                                                        String name = arrayPaymentMode.get(i).getName();

                                                        if (name.equals("UPI Transfer")) {

                                                            spnrPaymentMode.setSelection(i);
                                                            upiselection = i;
                                                        }
                                                    }
                                                }

                                            } else {
                                                basePage.showErrorDialog(getActivity(), objSlab.getString("STMSG"));
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                    } else {
                                        BasePage.WriteLog("MobileFragment", error.getErrorDetail());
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
            e.printStackTrace();
        }

    }

    /**
     * custom_light goes to the input fields and custom_regular to the submit button.
     */
    private void typeface() {
        editReceiptUpload.setTypeface(custom_light);
        editSMSPin.setTypeface(custom_light);
        editAmount.setTypeface(custom_light);
        editRemarks.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
    }

    /**
     * Needs lay to be inflated and the fragment attached, since it loads fonts from the activity's
     * assets and finds views through lay. It also decides which optional sections are visible from
     * the session flags in ResponseString.
     */
    private void initialize() {
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        editAmount = lay.findViewById(R.id.amount);
        editReceiptUpload = lay.findViewById(R.id.receipt_upload);
        editRemarks = lay.findViewById(R.id.remarks);
        editSMSPin = lay.findViewById(R.id.mobile_smspin_edttxt);
        spnrPaymentMode = lay.findViewById(R.id.paymentOption);
        spnrBank = lay.findViewById(R.id.bankList);
        rParent = lay.findViewById(R.id.parent_radio);
        rRegularWallet = lay.findViewById(R.id.regular_radio);
        bank_lay = lay.findViewById(R.id.bank_layout);
        receipt_lay = lay.findViewById(R.id.receipt_layout);
        btnSubmit = lay.findViewById(R.id.btn_submit);

        // The SMS PIN field is shown only when the session requires it. Its value is cleared after
        // success but is not added to any request built here.
        if (ResponseString.getRequiredSmsPin()) {
            editSMSPin.setVisibility(View.VISIBLE);
        } else {
            editSMSPin.setVisibility(View.GONE);
        }
        // The wallet choice appears only when getDMR() returns 2. Otherwise the group is hidden
        // and its radio keeps its default state.
        if (ResponseString.getDMR() == 2) {
            lay.findViewById(R.id.radio_wallet_lay).setVisibility(View.VISIBLE);

        } else {
            lay.findViewById(R.id.radio_wallet_lay).setVisibility(View.GONE);

        }
    }

    /**
     * Handles three cases. A successful pick under FILE_REQUEST_CODE stores the receipt. Any
     * result under UPIPYMENT is reported through UpdateTopupRequest. Everything else, including a
     * cancelled receipt pick, shows "Error Occurred".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // Clearing first keeps only the latest pick, so index 0 always refers to it.
            mediaFiles.clear();

            mediaFiles.addAll(data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES));

            if (mediaFiles.size() > 0) {
                selectedFN = mediaFiles.get(0).getName();
                // The MIME subtype becomes FT, for example "image/jpeg" gives "jpeg" and
                // "application/pdf" gives "pdf".
                selectedFT = mediaFiles.get(0).getMimeType().split("/")[1];
                // PDFs are sent as their raw bytes in Base64. Images are decoded and re-encoded,
                // as JPEG when the subtype mentions jpeg or jpg and as PNG otherwise.
                if (mediaFiles.get(0).getMimeType().toLowerCase().contains("pdf")) {
                    selectedF = convertPDFtoBase64(mediaFiles.get(0).getPath());
                } else {
                    if (selectedFT.toLowerCase().contains("jpeg") || selectedFT.toLowerCase().contains("jpg")) {
                        selectedF = ConvertImagetoBase64(mediaFiles.get(0).getPath(), Bitmap.CompressFormat.JPEG, 40);
                    } else {
                        selectedF = ConvertImagetoBase64(mediaFiles.get(0).getPath(), Bitmap.CompressFormat.PNG, 40);
                    }
                }
                // The field shows only the file name; the content itself is kept in selectedF.
                editReceiptUpload.setText(mediaFiles.get(0).getName());
            }

        } else if (requestCode == UPIPYMENT) {
            String str;
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    // The payment app's reply string comes from the "response" extra, which can be
                    // null if the app did not set it.
                    str = data.getStringExtra("response");
                    UpdateTopupRequest(resultCode, str);
                } else {
                    str = "Empty Data";
                    UpdateTopupRequest(resultCode, str);
                }
            } else {
                if (data != null) {
                    // Without a "response" extra the remark is "unknown". With no data at all it
                    // is "Cancel Transaction". Example: backing out of the app usually returns
                    // resultCode 0 with no data, sending ST 0 and REM "Cancel Transaction".
                    str = data.hasExtra("response") ? data.getStringExtra("response") : "unknown";
                } else {
                    str = "Cancel Transaction";
                }
                UpdateTopupRequest(resultCode, str);
            }

        } else {
            Toast.makeText(getContext(), "Error Occurred", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Decodes the file to a bitmap, compresses it in the given format and returns Base64 text.
     * Base64.DEFAULT inserts line breaks into long output. A file that cannot be decoded, or any
     * exception, returns an empty string; the undecodable case also shows "Invalid Image".
     */
    private String ConvertImagetoBase64(String path, Bitmap.CompressFormat format, int quality) {
        String encodedImage = "";

        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            Bitmap bm = BitmapFactory.decodeFile(path);
            if (bm != null) {
                bm.compress(format, quality, ba);
                byte[] byteArray = ba.toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                return encodedImage;
            } else {
                Toast.makeText(getContext(), "Invalid Image", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * Escapes characters that would break the XML through htmlEncode, for example "A&B" becomes
     * "A&amp;B". Null passes through as null, which concatenation then writes as the text "null".
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks and Base64-encodes it. An IOException
     * or SecurityException returns an empty string, so FI is then sent empty.
     */
    private String convertPDFtoBase64(String path) {

        String encodedFile = "";
        InputStream inputStream = null;
        String newPDFBase64File = "";
        try {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // read returns -1 at end of file. Only the bytesRead count from each pass is copied,
            // so the last, partly filled buffer adds no stale bytes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            newPDFBase64File = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            encodedFile = newPDFBase64File;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedFile;
    }

    /**
     * Shows a success dialog titled with the app name. It can only be closed with its OK button,
     * which performs no further action.
     */
    private void showSuccessDialogbutton(Context context, String message) {

        new AwesomeSuccessDialog(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)

                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)

                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {


                    }
                })
                .show();

    }

    private void upipayment(String upiId, String name, String code, String transitionId, String note, String amount, String callbackUrl, String packageName) {
        Uri uri;
        // A null transaction id leaves out the tr parameter entirely; otherwise the id is added as
        // tr ahead of the note.
        if (transitionId == null) {
            uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", upiId)
                    .appendQueryParameter("pn", name)
                    .appendQueryParameter("tn", note)
                    .appendQueryParameter("am", amount)
                    .appendQueryParameter("mode", "04")
                    .appendQueryParameter("url", callbackUrl)
                    .appendQueryParameter("cu", "INR")
                    .build();
        } else {
            uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", upiId)
                    .appendQueryParameter("pn", name)
                    .appendQueryParameter("tr", transitionId)

                    .appendQueryParameter("tn", note)
                    .appendQueryParameter("am", amount)
                    .appendQueryParameter("mode", "04")
                    .appendQueryParameter("url", callbackUrl)
                    .appendQueryParameter("cu", "INR")
                    .build();
        }
        // The full payment URI, including payee id and amount, is shown to the user as a toast
        // before the app opens.
        Toast.makeText(getContext(), String.valueOf(uri), Toast.LENGTH_LONG).show();

        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);

        upiPayIntent.setData(uri);


        // Setting the package sends the intent only to the chosen app instead of showing a system
        // chooser, so resolveActivity returns null when that app is not installed.
        upiPayIntent.setPackage(packageName);
        // check if intent resolves
        if (null != upiPayIntent.resolveActivity(getContext().getPackageManager())) {

            startActivityForResult(upiPayIntent, UPIPYMENT);
        } else {
            Toast.makeText(getContext(), "No Upi App Found", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reports the UPI app's outcome for the current orderid: status is the raw activity result
     * code and remark the app's text or a fallback. On success it shows the server message and
     * resets the form as after a non-UPI top-up. Offline, the outcome is not sent and only the
     * error dialog is shown.
     */
    private void UpdateTopupRequest(int status, String remark) {
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            } else {

                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    } else {
                        ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    }

                    // Example: a cancelled payment with no data sends ST 0, REM "Cancel
                    // Transaction", the stored order id and the last app code, with order id and
                    // remark escaped by xmlText.
                    final String data = "<MRREQ><REQTYPE>UTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><OID>" + xmlText(orderid) + "</OID><ST>" + status + "</ST><REM>" + xmlText(remark) + "</REM><App>" + app + "</App></MRREQ>";
                    String stringresp = basePage.soapRequestdata(data, "UpdateTopupRequest", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                    //--------------api networking-----------------------
                    AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(stringresp.getBytes())
                            .setTag("UpdateTopupRequest")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (response.isEmpty()) {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    } else {
                                        JSONObject object;
                                        try {
                                            // As in the other handlers, the JSON reply is taken
                                            // from the first { to the last } before parsing.
                                            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            object = new JSONObject(result);
                                            JSONObject objSlab = object.getJSONObject("MRRESP");

                                            int code = objSlab.getInt("STCODE");
                                            // Only STCODE 0 clears the form. Any other code shows
                                            // STMSG and leaves the amount and remarks filled in.
                                            if (code == 0) {


                                                basePage.showSuccessDialog(getActivity(), objSlab.getString("STMSG"));

                                                // On the "upi" page the mode ends on the UPI
                                                // position; otherwise the later setSelection(0)
                                                // takes effect.
                                                spnrPaymentMode.setSelection(upiselection);
                                                rRegularWallet.setChecked(true);
                                                rParent.setChecked(true);
                                                spnrBank.setSelection(0);
                                                if (pagename.equals("upi")) {
                                                    spnrPaymentMode.setSelection(upiselection);
                                                } else {
                                                    spnrPaymentMode.setSelection(0);
                                                }
                                                editAmount.setText("");
                                                editRemarks.setText("");
                                                editAmount.requestFocus();
                                                editSMSPin.setText("");


                                            } else {
                                                // The server's STMSG is shown as an error dialog,
                                                // and the progress indicator is still dismissed
                                                // below.
                                                basePage.showErrorDialog(getActivity(), objSlab.getString("STMSG"));
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        // The same logging rule as the other requests: a non-zero
                                        // code logs code, body and detail, and code 0 logs only
                                        // the detail.
                                        BasePage.WriteLog("MobileFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                    } else {
                                        BasePage.WriteLog("MobileFragment", error.getErrorDetail());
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
            e.printStackTrace();
        }

    }


}
