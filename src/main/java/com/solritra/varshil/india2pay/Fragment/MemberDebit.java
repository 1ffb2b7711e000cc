/*
 * Lets the user pick a member from a locally stored list, look up that member's balance and
 * outstanding amount, and submit a debit against the member after a confirmation dialog.
 * onCreateView binds the form and fills the search list through SetMember. If another screen left
 * a member code in BasePage.strMeCode, it fetches that member's details at once. Picking a member
 * in the searchable dialog sets strMCode and runs the same lookup, which saves the returned
 * balance in strMBalance for the confirmation text. Submitting checks the fields, builds the SOAP
 * request, and posts it only when the confirm closure runs; on success it updates the shared
 * balance and clears the form.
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

public class MemberDebit extends Fragment {

    private Button btnSubmit;
    /**
     * custom_light is loaded from the bold Roboto file and applied to the three edit fields;
     * custom_regular is used only on the submit button.
     */
    private Typeface custom_regular, custom_light;
    private EditText editMember, editAmount, editreson, editSMSPin;
    private BasePage basePage;
    private LinearLayout lay, radio_lay;
    /**
     * Positions in member_list match the ids of searchListItems: item id i refers to
     * member_list.get(i), which is how a dialog selection maps back to a member.
     */
    private ArrayList<MemberGeSe> member_list;
    private List<SearchListItem> searchListItems;
    /**
     * An empty strMCode means no member is selected, and submit rejects that. strMBalance is only
     * set by a lookup that returns status 0, so it stays null until then.
     */
    private String strMCode = "", strMBalance;
    /**
     * Its checked state decides the WT value sent in both the lookup and the debit request.
     */
    private RadioButton rRegularWallet;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public MemberDebit() {
    }

    /**
     * The order matters: initialize must bind the views before typeface and the listeners use
     * them, and strMCode must be copied from BasePage.strMeCode before SetMember matches against
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        lay = (LinearLayout) inflater.inflate(
                R.layout.memberdebit, container, false);
        // This instance is kept in a field so the network callbacks can show dialogs with it; the
        // connectivity checks create their own BasePage instead.
        basePage=new BasePage();
        searchListItems=new ArrayList<SearchListItem>();
        initialize();
        typeface();
        editMember.setOnClickListener(new MemberDialog());
        // SetMember clears BasePage.strMeCode once it finds the code in the member list, so the
        // same preselection is not reused the next time this screen opens.
        strMCode = BasePage.strMeCode;
        SetMember();
        // With no preselected code, no lookup runs until the user picks a member in the dialog.
        if (!strMCode.isEmpty()) {
            GetMemberOutStanding(strMCode);
        }
        btnSubmit.setOnClickListener(new MemberDebitSubmit());
        return lay;
    }
    private void initialize() {
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

        editAmount = lay.findViewById(R.id.amount);
        editreson = lay.findViewById(R.id.reason);
        editSMSPin = lay.findViewById(R.id.mobile_smspin_edttxt);
        rRegularWallet = lay.findViewById(R.id.regular_radio);
        btnSubmit = lay.findViewById(R.id.btn_submit);
        editMember = lay.findViewById(R.id.member);
        radio_lay = lay.findViewById(R.id.radio_lay);
        // The wallet radio group is shown only when getDMR() returns 2; when it is hidden the user
        // cannot change the radio, so WT follows whatever checked state the layout gives it.
        if(ResponseString.getDMR()==2) {
            radio_lay.setVisibility(View.VISIBLE);
        }
        else {
            radio_lay.setVisibility(View.GONE);
        }
        // The pin field is shown only when a pin is required, matching the submit handler, which
        // checks the pin only in that case.
        if (ResponseString.getRequiredSmsPin())
            editSMSPin.setVisibility(View.VISIBLE);
        else
            editSMSPin.setVisibility(View.GONE);

    }
    private void typeface() {
        editMember.setTypeface(custom_light);
        editAmount.setTypeface(custom_light);
        editreson.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
    }
    /**
     * Checks connectivity, shows progress, and posts the lookup for one member code and wallet
     * type. On status 0 it shows the member's details and saves BAL. Progress is dismissed on
     * every response path and on network error. Errors thrown while the request is being built are
     * only printed.
     */
    private void GetMemberOutStanding(final String strMCode) {
        int WalletType;
        try {
            if (!new BasePage().CheckInternetConnection(getActivity()))
                new BasePage().showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
            else {
                // java.util.Objects exists only from API level 19, so the null check is used only
                // there; both branches call showProgress.
                if (Build.VERSION.SDK_INT >= 19)
                    Objects.requireNonNull(((MainActivity) getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                else
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                // Wallet type: 1 for the regular wallet, 2 otherwise
                if (rRegularWallet.isChecked()) {
                    WalletType = 1;

                } else {
                    WalletType = 2;
                }
                // The request is plain concatenated XML; for example, code M100 with the regular
                // wallet checked adds <MCODE>M100</MCODE><WT>1</WT>.
                String strRequest = "<MRREQ>" +
                        "<REQTYPE>MO</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() +  "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() +  "</SMSPWD>" +
                        "<MCODE>" + strMCode +  "</MCODE>" +
                        "<WT>" + WalletType +  "</WT>" +
                        "</MRREQ>";

                String strURL = "https://api.paygateway.example/mRechargeWSA/Service.asmx";
                String strNameSpace = "https://www.india2pay.com/mRechargeWSA/";
                String strMethodName = "GetMemberOutstanding";

                // soapRequestdata wraps the XML in a SOAP call for the named method. The
                // credentials come from SessionManager under the namespace plus "_UserName" or
                // "_Password", and each defaults to an empty string.
                String strCommand = new BasePage().soapRequestdata(strRequest, strMethodName, new SessionManager(getActivity()).getString(strNameSpace + "_UserName", ""), new SessionManager(getActivity()).getString(strNameSpace + "_Password", ""));

                AndroidNetworking.post(strURL)

                        .setContentType("application/soap+xml")
                        .addByteBody(strCommand.getBytes())
                        .setTag(strMethodName)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON sits inside the SOAP text, so it is cut from
                                        // the first '{' to the last '}' inclusive. If the text has
                                        // no brace, indexOf returns -1, substring throws, and the
                                        // catch below shows the common error.
                                        JSONObject objResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        objResponse = objResponse.getJSONObject("MRRESP");
                                        int iStCode = objResponse.getInt("STCODE");
                                        if (Build.VERSION.SDK_INT >= 19)
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        else
                                            ((MainActivity) getActivity()).dismissProgress();
                                        // On status 0, STMSG is an object holding the member
                                        // fields; on any other status it is read as the message
                                        // text to show.
                                        if (iStCode == 0) {
                                            objResponse = objResponse.getJSONObject("STMSG");
                                            String strMessage = "Code : " + objResponse.getString("MEMBERCODE") + "\n" +
                                                    "FirmName : " + objResponse.getString("FIRMNAME") + "\n" +
                                                    "Balance : " + objResponse.getString("BAL") + "\n" +
                                                    "O/S : " + objResponse.getString("OUTSTANDING");
                                            // The balance is kept as a string only for the submit
                                            // confirmation message.
                                            strMBalance = objResponse.getString("BAL");

                                            basePage.showInfoDialog(getActivity(), "Member Detail", strMessage);
                                        } else {
                                            basePage.showErrorDialog(getActivity(), objResponse.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        // Parsing can fail before the dismiss above has run, so
                                        // progress is dismissed again here.
                                        ex.printStackTrace();
                                        if (Build.VERSION.SDK_INT >= 19)
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        else
                                            ((MainActivity) getActivity()).dismissProgress();
                                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                    basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero error code comes with a body, which is logged along
                                // with the detail; otherwise only the detail is logged. No dialog
                                // is shown, only the progress is dismissed.
                                if (error.getErrorCode() != 0) {
                                    BasePage.WriteLog("TopupTransferFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    BasePage.WriteLog("TopupTransferFragment", error.getErrorDetail());

                                }
                                if (Build.VERSION.SDK_INT >= 19)
                                    Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                else
                                    ((MainActivity) getActivity()).dismissProgress();

                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        }

    /**
     * Loads the members through BasePage.GetMemberList and adds one search item per member,
     * labelled "code - firm - mobile" with the list index as its id. A case-insensitive match with
     * strMCode (ab12 matches AB12) fills the member field and clears the shared preselection.
     * searchListItems is never cleared here; it starts empty only because onCreateView creates it
     * fresh. An exception part-way leaves only the items added before it.
     */
    public void SetMember() {
        try {
            SearchListItem item;
            member_list = basePage.GetMemberList(getContext());
            for (int i = 0; i < member_list.size(); i++) {
                if (!strMCode.isEmpty() && strMCode.equalsIgnoreCase(member_list.get(i).getMemberCode())) {
                    BasePage.strMeCode = "";
                    editMember.setText(member_list.get(i).getFirmName());
                }

                item = new SearchListItem(i, member_list.get(i).getMemberCode() + " - " + member_list.get(i).getFirmName() + " - " + member_list.get(i).getMobileNo());
                searchListItems.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a searchable dialog over searchListItems. The chosen item's id indexes member_list to
     * set the firm name and strMCode, and then a new lookup refreshes strMBalance.
     */
    private class MemberDialog implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            SearchableDialog searchableDialog = new SearchableDialog((AppCompatActivity) getActivity(), searchListItems, "Member List");
            searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int position, SearchListItem searchListItem) {
                    editMember.setText(member_list.get(searchListItem.getId()).getFirmName());
                    strMCode = member_list.get(searchListItem.getId()).getMemberCode();
                    GetMemberOutStanding(strMCode);
                }
            });
            searchableDialog.show();
        }
    }
    /**
     * Checks member, amount, reason, and pin in that order and stops at the first failure. It
     * checks connectivity, builds the request, and only asks for confirmation; the post happens
     * inside the confirm closure. The amount is only checked for being non-empty.
     */
    private class MemberDebitSubmit implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {

                // Both the visible firm name and strMCode must be set, so a member field cleared
                // after a debit blocks a second submit until a member is picked again.
                if (editMember.getText().toString().length() == 0 || strMCode.length() == 0) {
                    basePage.showErrorDialog(getActivity(), "Select Member");
                    return;
                } else if (editAmount.getText().toString().length() == 0) {
                    editAmount.setError("Enter Valid Amount");
                    return;
                }
              else if (editreson.getText().toString().equals("")) {
                    editreson.setError("Please Enter Reason");
                    return;
                }
              else if (ResponseString.getRequiredSmsPin()) {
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
                // Connectivity is checked before the confirmation, so the user is not asked to
                // confirm a request that cannot be sent.
                if (!new BasePage().CheckInternetConnection(getActivity())) {
                    new BasePage().showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                    return;
                }
                int WalletType;

                    if (rRegularWallet.isChecked()) {
                        WalletType = 1;

                    } else {
                        WalletType = 2;
                    }


                // Amount and reason go through TextUtils.htmlEncode so markup characters cannot
                // break the XML; for example, a reason of A&B becomes A&amp;B.
                String strRequest = "<MRREQ>" +
                        "<REQTYPE>DEB</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<MEMBERCODE>" + strMCode.trim() + "</MEMBERCODE>" +
                        "<AMOUNT>" + TextUtils.htmlEncode(editAmount.getText().toString()) + "</AMOUNT>" +
                        "<REASON>" + TextUtils.htmlEncode(editreson.getText().toString().trim()) + "</REASON>" +
                        "<WT>" + WalletType + "</WT>" +
                        "</MRREQ>";

                String strNameSpace = "https://www.india2pay.com/mRechargeWSA/";
                String strMethodName = "MemberDebit";


                // The SOAP text is built before the dialog opens, so editing the fields while the
                // confirmation is showing does not change what gets sent.
                String strCommand = new BasePage().soapRequestdata(strRequest, strMethodName, new SessionManager(getActivity()).getString(strNameSpace + "_UserName", ""), new SessionManager(getActivity()).getString(strNameSpace + "_Password", ""));

                // Final copies are needed so the anonymous closure and listener can capture these
                // values.
                final String finalStrMethodName = strMethodName;
                final String finalStrCommand = strCommand;
                // Runs the debit request once the user confirms
                Closure closure = new Closure() {
                    @Override
                    public void exec() {
                        if (Build.VERSION.SDK_INT >= 19)
                            Objects.requireNonNull(((MainActivity) getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        else
                            ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                        // This runs only after the user confirms, and it posts the already built
                        // command to the same service as the lookup.
                        AndroidNetworking.post("https://api.paygateway.example/mRechargeWSA/Service.asmx")

                                .setContentType("application/soap+xml")
                                .addByteBody(finalStrCommand.getBytes())
                                .setTag(finalStrMethodName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (!response.isEmpty()) {
                                            try {
                                                // The same brace-based extraction as the lookup; a
                                                // body without braces throws and lands in the catch.
                                                JSONObject objResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                objResponse = objResponse.getJSONObject("MRRESP");
                                                int iStCode = objResponse.getInt("STCODE");
                                                if (Build.VERSION.SDK_INT >= 19)
                                                    Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                                else
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                // On success, the new BALANCE is stored in the
                                                // shared ResponseString and the form is cleared.
                                                // strMCode keeps its value, but the empty member
                                                // field makes the next submit ask for a member.
                                                if (iStCode == 0) {
                                                    objResponse.getString("STMSG");
                                                    ResponseString.setBal(objResponse.getString("BALANCE"));
                                                    rRegularWallet.setSelected(true);
                                                    editMember.setText("");
                                                    editAmount.setText("");
                                                    editreson.setText("");
                                                    editAmount.requestFocus();
                                                    editSMSPin.setText("");
                                                    basePage.showSuccessDialog(getActivity(),  objResponse.getString("STMSG"));


                                                } else {
                                                    basePage.showErrorDialog(getActivity(), objResponse.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                // A response that cannot be parsed does not show
                                                // whether the debit went through. So the message
                                                // asks the user to check the balance rather than
                                                // retry, and the member field is cleared to force a
                                                // reselection.
                                                ex.printStackTrace();
                                                if (Build.VERSION.SDK_INT >= 19)
                                                    Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                                else
                                                    ((MainActivity) getActivity()).dismissProgress();
                                                editMember.setText("");
                                                basePage.showErrorDialog(getActivity(), "Debit status is unknown. Please check the member balance before trying again.");
                                            }
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                            // An empty body is handled the same way as a parse
                                            // failure: the outcome is unknown and the member must
                                            // be picked again.
                                            editMember.setText("");
                                            basePage.showErrorDialog(getActivity(), "Debit status is unknown. Please check the member balance before trying again.");
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // Only logging and dismissing the progress happen here;
                                        // the form keeps its values and no dialog is shown.
                                        if (error.getErrorCode() != 0) {
                                            BasePage.WriteLog("TopupTransferFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                        } else {
                                            BasePage.WriteLog("TopupTransferFragment", error.getErrorDetail());

                                        }
                                        if (Build.VERSION.SDK_INT >= 19)
                                            Objects.requireNonNull(((MainActivity) getActivity())).dismissProgress();
                                        else
                                            ((MainActivity) getActivity()).dismissProgress();
                                    }
                                });
                    }
                };

                // The cancel closure does nothing because closing the dialog is the whole cancel
                // action.
                Closure closure_cancel = new Closure() {
                    @Override
                    public void exec() {


                    }
                };
                // The balance shown is strMBalance from the last successful lookup; for example,
                // code M1, firm X, amount 500 produces four lines under the question.
                String m = "Are you sure you want to transfer money? \n" +
                        "MCode : " + strMCode + "\n" +
                        "Firm : " + editMember.getText().toString() + "\n" +
                        "Amount : " + editAmount.getText().toString() + "\n" +
                        "Member Balance :  : " + strMBalance;

                // The dialog runs closure on confirm and closure_cancel on cancel.
                basePage.showConfirmationDialog(getContext(), m, closure, closure_cancel);
            } catch (Exception ex) {
                // Exceptions raised before the dialog opens are only printed, so the user sees
                // nothing happen.
                ex.printStackTrace();
            }
        }
    }
}
