/*
 * Lets the user pick a member from a searchable list, shows that member's balance and outstanding
 * amount, and sends a top-up transfer to the member after a confirmation dialog. onCreateView
 * binds the views, builds the member list through SetMember and fetches the outstanding amount
 * when a member code was preset in BasePage. Choosing a member in MemberDialog sets strMCode and
 * triggers the same lookup. TopupSubmit checks the inputs and builds an XML request, which it
 * posts to the SOAP service only once the user confirms. strMCode, strMBalance and the paired
 * member_list/searchListItems are the state these paths share.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.ajithvgiri.searchdialog.OnSearchItemSelected;
import com.ajithvgiri.searchdialog.SearchListItem;
import com.ajithvgiri.searchdialog.SearchableDialog;
import com.norvalia.BasePage;
import com.norvalia.Beans.MemberGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class TopupTransferFragment extends Fragment {

    /**
     * Used for the member list and for the dialogs shown from the callbacks; connectivity checks
     * and request wrapping build a new BasePage each time instead.
     */
    private BasePage basePage;
    private Typeface custom_regular, custom_light;
    private RadioButton rRegularWallet;
    private EditText editMember, editAmount, editSMSPin;
    private Button btnSubmit;
    private AppCompatCheckBox chkGenerateVoucher;
    private LinearLayout lay, radio_lay;
    /**
     * An empty strMCode means no member is selected, and TopupSubmit refuses to submit in that
     * state. strMBalance stays null until an outstanding lookup returns STCODE 0, and a non-zero
     * STCODE sets it back to null.
     */
    private String strMCode = "", strMBalance;
    /**
     * Entry m carries id m, which is its index in member_list, so a chosen item maps back to its
     * member.
     */
    private List<SearchListItem> searchListItems;
    private ArrayList<MemberGeSe> member_list;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is cast to LinearLayout, so the layout's root must be one; initialize
        // looks up every child view through lay.
        lay = (LinearLayout) inflater.inflate(R.layout.fragment_topup_transfer, container, false);

        basePage = new BasePage();
        // Must exist before SetMember runs, because SetMember only appends to it.
        searchListItems = new ArrayList<>();

        // initialize must run before typeface, which styles the fields that initialize assigns.
        initialize();
        typeface();

        editMember.setOnClickListener(new TopupTransferFragment.MemberDialog());
        // Picks up a member code preset in BasePage's static field; SetMember clears that field
        // once it finds a match, so the preset is used only once.
        strMCode = BasePage.strMeCode;
        SetMember();

        // With no preset code, nothing is fetched until the user picks a member in the dialog.
        if (!strMCode.isEmpty()) {
            GetMemberOutStanding(strMCode);
        }

        btnSubmit.setOnClickListener(new TopupTransferFragment.TopupSubmit());
        return lay;
    }

    /**
     * Loads the members and, for each one, adds a search item labelled "code - firm - mobile"
     * whose id is the member's index. When a member's code matches strMCode (ignoring case), its
     * firm name goes into the member field. Any exception is only printed, so the search list can
     * end up partly filled.
     */
    public void SetMember() {
        try {
            member_list = basePage.GetMemberList(getContext());
            for (int m = 0; m < member_list.size(); m++) {
                if (!strMCode.isEmpty() && strMCode.equalsIgnoreCase(member_list.get(m).getMemberCode())) {
                    BasePage.strMeCode = "";
                    editMember.setText(member_list.get(m).getFirmName());
                }
                SearchListItem item = new SearchListItem(m, member_list.get(m).getMemberCode() + " - " + member_list.get(m).getFirmName() + " - " + member_list.get(m).getMobileNo());
                searchListItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        editAmount = (EditText) lay.findViewById(R.id.amount);
        editSMSPin = (EditText) lay.findViewById(R.id.mobile_smspin_edttxt);
        rRegularWallet = (RadioButton) lay.findViewById(R.id.regular_radio);
        btnSubmit = (Button) lay.findViewById(R.id.btn_submit);
        chkGenerateVoucher = (AppCompatCheckBox) lay.findViewById(R.id.generate_voucher);
        editMember = (EditText) lay.findViewById(R.id.member);
        radio_lay = (LinearLayout) lay.findViewById(R.id.radio_lay);

        // The wallet radio row is visible only when getDMR returns 2. Even while it is hidden, the
        // regular radio's checked state still sets the wallet type sent in both requests.
        if (ResponseString.getDMR() == 2) {
            radio_lay.setVisibility(View.VISIBLE);
        } else {
            radio_lay.setVisibility(View.GONE);
        }

        // The same flag makes TopupSubmit require and check the PIN, so the field is never checked
        // while it is hidden.
        if (ResponseString.getRequiredSmsPin()) {
            editSMSPin.setVisibility(View.VISIBLE);
        } else {
            editSMSPin.setVisibility(View.GONE);
        }
    }

    private void typeface() {
        editMember.setTypeface(custom_light);
        editAmount.setTypeface(custom_light);
        chkGenerateVoucher.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
    }

    /**
     * Checks connectivity, shows a progress dialog, and posts an MO request for memberCode with
     * the current wallet type. From the reply it reads MRRESP.STCODE: 0 shows the member's code,
     * firm, balance and outstanding amount and stores the balance, while any other value shows
     * STMSG as an error.
     */
    private void GetMemberOutStanding(final String memberCode) {
        try {
            if (!new BasePage().CheckInternetConnection(getActivity())) {
                new BasePage().showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            // Objects.requireNonNull exists only from API 19, so older devices call the activity
            // directly. Both branches assume the host activity is a MainActivity.
            if (Build.VERSION.SDK_INT >= 19) {
                Objects.requireNonNull(((MainActivity) getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // 1 when the regular radio is checked, otherwise 2. It is read when the request is
            // built, so changing the radio later does not fetch the outstanding amount again.
            int walletType = (rRegularWallet.isChecked()) ? 1 : 2;

            String envelope = "<MRREQ>" +
                    "<REQTYPE>MO</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "<MCODE>" + memberCode + "</MCODE>" +
                    "<WT>" + walletType + "</WT>" +
                    "</MRREQ>";
            // The inner XML is wrapped into a GetMemberOutstanding SOAP envelope, using
            // credentials read from SessionManager, or empty strings if none are stored.
            String envelope1 = new BasePage().soapRequestdata(envelope, "GetMemberOutstanding", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

            AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope1.getBytes())
                    .setTag("GetMemberOutstanding")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body dismisses the progress dialog and reports that the
                            // server did not respond.
                            if (!response.isEmpty()) {
                                try {
                                    // Keeps the text from the first "{" to the last "}", so for a
                                    // body like <r>{"MRRESP":{...}}</r> only the JSON is parsed.
                                    // With no brace, indexOf gives -1 and substring throws; the
                                    // catch below then only dismisses the progress dialog, and no
                                    // message is shown.
                                    String jsonvale = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject object = (new JSONObject(jsonvale)).getJSONObject("MRRESP");
                                    int stcode = object.getInt("STCODE");

                                    // The progress dialog is dismissed before branching, so it
                                    // closes on both success and failure status codes.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                    if (stcode == 0) {

                                        JSONObject stmsg = object.getJSONObject("STMSG");

                                        String message = "Code : " + stmsg.getString("MEMBERCODE") +
                                                "\nFirmName : " + stmsg.getString("FIRMNAME") +
                                                "\nBalance : " + stmsg.getString("BAL") +
                                                "\nO/S : " + stmsg.getString("OUTSTANDING");

                                        // Kept as text so the confirmation dialog can show the
                                        // member's balance.
                                        strMBalance = stmsg.getString("BAL");

                                        basePage.showInfoDialog(getActivity(), "Member Detail", message);
                                    } else {
                                        // On a non-zero STCODE, STMSG is read as a plain string
                                        // rather than as an object.
                                        strMBalance = null;
                                        basePage.showErrorDialog(getActivity(), object.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                                basePage.showErrorDialog(getActivity(), "No response from server");
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail

                                BasePage.WriteLog("TopupTransferFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                BasePage.WriteLog("TopupTransferFragment", error.getErrorDetail());
                            }

                            // After logging, the progress dialog is closed but no dialog tells the
                            // user about the error.
                            if (Build.VERSION.SDK_INT >= 19) {
                                Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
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
     * Checks the member first, then the amount, then the SMS PIN when one is required, and stops
     * at the first failure. It then checks connectivity and builds the TOPUP request, and sends it
     * only from the confirmation dialog's success closure.
     */
    private class TopupSubmit implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // Both the firm name text and strMCode are needed. After a successful transfer the
                // member field is cleared, which blocks the next submit until a member is picked
                // again.
                if (editMember.getText().toString().length() == 0 || strMCode.length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Select Member");
                    return;
                } else if (editAmount.getText().toString().length() == 0) {
                    editAmount.setError("Enter Valid Amount");
                    return;
                } else if (ResponseString.getRequiredSmsPin()) {
                    if (editSMSPin.getText().toString().length() == 0) {
                        editSMSPin.requestFocus();
                        editSMSPin.setError("Enter SMSPin");
                        return;
                    } else if (!ResponseString.getSmspwd().equals(editSMSPin.getText().toString())) {
                        editSMSPin.requestFocus();
                        editSMSPin.setError("SMSPin is wrong");
                        return;
                    }
                }
                if (!new BasePage().CheckInternetConnection(getActivity())) {
                    new BasePage().showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }

                int walletType = (rRegularWallet.isChecked()) ? 1 : 2;
                // 1 when the voucher box is checked, otherwise 0.
                int voucher = (chkGenerateVoucher.isChecked()) ? 1 : 0;

                // The amount goes through htmlEncode, so characters such as & or < become entities
                // instead of changing the XML structure.
                String envelope = "<MRREQ>" +
                        "<REQTYPE>TOPUP</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<MEMBERCODE>" + strMCode + "</MEMBERCODE>" +
                        "<AMOUNT>" + TextUtils.htmlEncode(editAmount.getText().toString()) + "</AMOUNT>" +
                        "<WT>" + walletType + "</WT>" +
                        "<GV>" + voucher + "</GV>" +
                        "</MRREQ>";
                // Built once, before the confirmation dialog, so the request carries the values
                // from the moment Submit was tapped, even if the fields change while the dialog is
                // open.
                String envelope1 = new BasePage().soapRequestdata(envelope, "TopupTransfer", new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));


                // Runs only when the user confirms. It shows the progress dialog and posts the
                // prepared TopupTransfer envelope.
                Closure success = new Closure() {
                    @Override
                    public void exec() {
                        if (Build.VERSION.SDK_INT >= 19) {
                            Objects.requireNonNull(((MainActivity) getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        } else {
                            ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        }
                        AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope1.getBytes())
                                .setTag("TopupTransfer")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (!response.isEmpty()) {
                                            try {
                                                // Uses the same brace-based extraction as the
                                                // outstanding lookup, with the same failure when the
                                                // body contains no JSON.
                                                String jsonvale = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject object = (new JSONObject(jsonvale)).getJSONObject("MRRESP");
                                                int stcode = object.getInt("STCODE");

                                                if (Build.VERSION.SDK_INT >= 19) {
                                                    Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                                } else {
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                }

                                                // On success the form resets: regular wallet, empty
                                                // member, amount and PIN fields, voucher unchecked.
                                                // strMCode keeps its old value.
                                                if (stcode == 0) {
                                                    rRegularWallet.setChecked(true);
                                                    editMember.setText("");
                                                    editAmount.setText("");
                                                    chkGenerateVoucher.setChecked(false);
                                                    editAmount.requestFocus();
                                                    editSMSPin.setText("");

                                                    basePage.showSuccessDialog(getActivity(), object.getString("STMSG"));
                                                    // This return only ends the response handler;
                                                    // nothing further runs after the success dialog.
                                                    return;
                                                } else {
                                                    basePage.showErrorDialog(getActivity(), object.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                if (Build.VERSION.SDK_INT >= 19) {
                                                    Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                                } else {
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                }
                                                // The request has already reached the server, so an
                                                // unreadable reply cannot show whether the transfer
                                                // happened, and the message asks the user to check
                                                // the balance instead of retrying blindly.
                                                basePage.showErrorDialog(getActivity(), "Transfer status unknown. Please check the member balance before trying again.");
                                            }
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                            // An empty reply is treated the same way: the outcome
                                            // is unknown, not a failure.
                                            basePage.showErrorDialog(getActivity(), "Transfer status unknown. Please check the member balance before trying again.");
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            // error.getErrorCode() - the error code from server
                                            // error.getErrorBody() - the error body from server
                                            // error.getErrorDetail() - just an error detail

                                            BasePage.WriteLog("TopupTransferFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            BasePage.WriteLog("TopupTransferFragment", error.getErrorDetail());
                                        }

                                        // As with the outstanding lookup, a network error is only
                                        // logged and the progress dialog closed; the user sees no
                                        // message.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }
                                    }
                                });
                    }
                };
                // Cancelling the confirmation does nothing beyond closing the dialog, and the form
                // keeps its values.
                Closure fail = new Closure() {
                    @Override
                    public void exec() {
                    }
                };

                // If no outstanding lookup has succeeded, strMBalance is null, and string
                // concatenation shows the word "null" as the balance.
                String useconfirmMessage = "Are you sure you want to transfer money? " +
                        "\nMCode : " + strMCode +
                        "\nFirm : " + editMember.getText().toString() +
                        "\nAmount : " + editAmount.getText().toString() +
                        "\nMember Balance :  : " + strMBalance;

                // The dialog runs success or fail depending on the user's choice; nothing is sent
                // before that.
                basePage.showConfirmationDialog(getContext(), useconfirmMessage, success, fail);
            } catch (Exception e) {
                // Any exception during checking or request building is only printed, so the click
                // ends silently.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a searchable dialog over searchListItems. A chosen item fills the member field and
     * strMCode, then fetches that member's outstanding amount.
     */
    private class MemberDialog implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Assumes the host activity is an AppCompatActivity, as the SearchableDialog
            // constructor requires.
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), searchListItems, "Member List");
            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int position, SearchListItem searchListItem) {
                    // Uses the item's id, not the dialog position, to index member_list; SetMember
                    // set each id to the member's index.
                    editMember.setText(member_list.get(searchListItem.getId()).getFirmName());
                    strMCode = (member_list.get(searchListItem.getId()).getMemberCode());

                    // Each pick triggers a new lookup, which refreshes strMBalance for the
                    // confirmation message.
                    GetMemberOutStanding(strMCode);
                }
            });
            searchableDialog.show();
        }
    }
}
