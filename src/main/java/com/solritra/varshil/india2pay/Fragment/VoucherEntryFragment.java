/*
 * Runs a voucher entry screen for members. The user picks a member from a searchable dialog built
 * from the locally stored member list. Picking a member at once sends a SOAP request with REQTYPE
 * MO and shows that member's balance and outstanding. Submit checks the fields, and the SMS pin
 * when it is required, then posts a REQTYPE MVE request. Both replies are read as JSON cut out of
 * the SOAP text, under MRRESP, where STCODE 0 means success. The handlers share strMCode,
 * voucher_date and wallet, which the dialog and date picker set, submit reads, and a successful
 * submit resets.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.norvalia.roomorama.caldroid.CaldroidFragment;
import com.norvalia.roomorama.caldroid.CaldroidListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class VoucherEntryFragment extends Fragment {
    Typeface custom_regular, custom_light;
    /**
     * Positions in this list are the ids given to each SearchListItem, so a dialog pick maps back
     * to a member by index; the list must keep its order after onCreateView builds
     * searchListItems.
     */
    ArrayList<MemberGeSe> member_list;
    EditText editMember, editRefNo, editAmount, editRemarks, smspin_edttxt;
    Button btnSubmit;
    /**
     * Code of the selected member, set by the search dialog, sent in both requests and cleared to
     * "" after a successful voucher.
     */
    String strMCode;
    ImageView calendar;
    LinearLayout member_lay;
    private List<SearchListItem> searchListItems;
    private BasePage basepage;
    ListView member_lv;
    LinearLayout lay,voucher_calender_lay;

    CaldroidFragment dialogCaldroidFragment;
    EditText calender_edttxt;
    LinearLayout radio_lay;
    private RadioButton rRagularWallet;
    /**
     * 1 when the regular radio is checked, 2 otherwise; recomputed on every submit and reset to 1
     * after success.
     */
    private int wallet = 1;

    /**
     * voucher_date is the value sent as VDATE; it starts as today's date in
     * day/month/four-digit-year form and is replaced by whatever the date picker returns.
     */
    String voucher_date, date_format = "dd/MM/yyyy";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in lay because initialize() finds every child view through it,
        // so it must be assigned before initialize() runs.
        lay = (LinearLayout) inflater.inflate(R.layout.fragment_voucher_entry, container, false);
        // Matches the default text that initialize() puts into calender_edttxt, so the shown date
        // and the sent date agree until the user picks another.
        voucher_date = new SimpleDateFormat(date_format, Locale.getDefault()).format(new Date());
        basepage = new BasePage();
        searchListItems = new ArrayList<>();

        initialize();
        // The list is loaded after initialize(); each row becomes an item whose id is its index i
        // and whose label is "code - firm name - mobile". With an empty list the dialog opens with
        // no entries.
        member_list = basepage.GetMemberList(getContext());
        typeface();
        btnSubmit.setOnClickListener(new VoucherSubmit());
        editMember.setOnClickListener(new MemberDialog());
        for (int i = 0; i < member_list.size(); i++) {
            SearchListItem item = new SearchListItem(i, member_list.get(i).getMemberCode() + " - " + member_list.get(i).getFirmName() + " - " + member_list.get(i).getMobileNo());
            searchListItems.add(item);
        }

        // The picker callback updates both the visible field and voucher_date; the picked string
        // is stored as is, so its format is exactly what the server receives as VDATE.
        voucher_calender_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
                datePickerDialogFragment.setOnDateSelectedListener(new DatePickerDialogFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        voucher_date=date;
                        calender_edttxt.setText(date);
                    }
                });
                datePickerDialogFragment.show(getChildFragmentManager(), "datePicker");
            }
        });
        // The wallet radio group is shown only when getDMR() returns 2; when it is hidden,
        // rRagularWallet.isChecked() still decides the WT value in both requests.
        if(ResponseString.getDMR()==2){
            radio_lay.setVisibility(View.VISIBLE);
        }else{
            radio_lay.setVisibility(View.GONE);
        }
        return lay;
    }

    /**
     * Binds the views from lay, loads both typefaces and shows the SMS pin field only when
     * getRequiredSmsPin() is true; submit checks the same flag again before reading the field.
     */
    private void initialize() {
        voucher_calender_lay= (LinearLayout) lay.findViewById(R.id.voucher_calender_lay);
        calender_edttxt = (EditText) lay.findViewById(R.id.calender_edttxt);
        calender_edttxt.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
        custom_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        custom_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        editMember = (EditText) lay.findViewById(R.id.member);
        editRefNo = (EditText) lay.findViewById(R.id.reference_no);
        editAmount = (EditText) lay.findViewById(R.id.amount);
        editRemarks = (EditText) lay.findViewById(R.id.remarks);
        btnSubmit = (Button) lay.findViewById(R.id.btn_submit);
        member_lay = (LinearLayout) lay.findViewById(R.id.member_lay);
        calendar = (ImageView) lay.findViewById(R.id.calendar);
        smspin_edttxt = (EditText) lay.findViewById(R.id.mobile_smspin_edttxt);
        radio_lay=(LinearLayout) lay.findViewById(R.id.radio_lay);
        rRagularWallet = (RadioButton) lay.findViewById(R.id.regular_radio);
        if(ResponseString.getRequiredSmsPin())
            smspin_edttxt.setVisibility(View.VISIBLE);
        else
            smspin_edttxt.setVisibility(View.GONE);

    }

    /**
     * Inputs and the date field get custom_light, while the button gets custom_regular; both must
     * already be loaded by initialize().
     */
    private void typeface() {
        editMember.setTypeface(custom_light);
        editRefNo.setTypeface(custom_light);
        editAmount.setTypeface(custom_light);
        editRemarks.setTypeface(custom_light);
        calender_edttxt.setTypeface(custom_light);
        btnSubmit.setTypeface(custom_regular);
    }

    /**
     * Opens a searchable dialog over searchListItems; a pick fills the member field and starts the
     * outstanding lookup.
     */
    private class MemberDialog implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            SearchableDialog dialog = new SearchableDialog((AppCompatActivity) getActivity(), searchListItems, "Member List");
            dialog.setOnItemSelected(new OnSearchItemSelected() {
                @Override
                public void onClick(int position, SearchListItem searchListItem) {
                    // getId() is the member_list index set in onCreateView; the firm name is
                    // shown, while the code is kept in strMCode for the requests.
                    editMember.setText(member_list.get(searchListItem.getId()).getFirmName());
                    strMCode = member_list.get(searchListItem.getId()).getMemberCode();

                    GetMemberOutStanding(strMCode);
                }
            });
            dialog.show();
        }
    }

    /**
     * With no connection it shows an error dialog only. Otherwise it shows progress and posts a
     * GetMemberOutstanding SOAP request, and each listener path then dismisses that progress.
     * Exceptions thrown while the request is being built are caught and printed.
     */
    private void GetMemberOutStanding(final String strMemberCode) {

        String otpreqpara;
        try {

            BasePage basePage = new BasePage();
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(),  "" + getActivity().getResources().getString(R.string.checkinternet));
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                } else {
                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                }
                // This local wallet shadows the field and is read straight from the radio, so a
                // lookup never changes the value submit uses.
                int wallet = (rRagularWallet.isChecked()) ? 1 : 2;
                // The mobile number and SMS password come from ResponseString, the member code
                // from the dialog selection and WT from the radio.
                otpreqpara = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + ResponseString.getMobno()  +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><MCODE>" + strMemberCode +
                        "</MCODE><WT>" + wallet + "</WT></MRREQ>";
                // soapRequestdata wraps the MRREQ XML for the named operation, together with the
                // username and password stored in SessionManager, each defaulting to "".
                String data = new BasePage().soapRequestdata(otpreqpara,
                        "GetMemberOutstanding",
                        new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                        new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                String url = "https://www.paygate.example/mRechargeWSA/Service.asmx";
                // The body is the envelope's bytes in the platform default charset, posted as
                // application/soap+xml with high priority.
                AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setTag("GetMemberOutstanding")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty reply only dismisses the progress and shows no message.
                                if (!response.isEmpty()) {

                                    try {
                                        // the JSON payload is embedded in the SOAP response
                                        JSONObject jsonofj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                        // The JSON is the text from the first "{" to the last "}"
                                        // inclusive. For example, wrapper text around
                                        // {"MRRESP":{"STCODE":0,"STMSG":{...}}} yields that
                                        // object, and STCODE 0 takes the success branch.
                                        int rtcode=jsonofj.getInt("STCODE");
                                        // Progress is dismissed before either dialog is shown.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }

                                        if (rtcode==0) {
                                            // On success STMSG is an object; its MEMBERCODE,
                                            // FIRMNAME, BAL and OUTSTANDING are shown one per line
                                            // in an info dialog. On any other code, STMSG is the
                                            // error text.
                                            JSONObject jsonmem = jsonofj.getJSONObject("STMSG");
                                            String memberDetail="Code : "+jsonmem.getString("MEMBERCODE")+ "\nFirmName : "+jsonmem.getString("FIRMNAME")+"\nBalance : "+jsonmem.getString("BAL")+"\nO/S : "+jsonmem.getString("OUTSTANDING");
                                            new BasePage().showInfoDialog(getActivity(), "Member Detail", memberDetail);
                                        } else {
                                            new BasePage().showErrorDialog(getActivity(),  jsonofj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        // If there is no brace, indexOf returns -1 and substring
                                        // throws; a missing key makes getInt or getString throw.
                                        // Either way the lookup only prints the trace and
                                        // dismisses progress, with no dialog.
                                        e.printStackTrace();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                        } else {
                                            ((MainActivity) getActivity()).dismissProgress();
                                        }

                                    }
                                } else {
                                    ((MainActivity) getActivity()).dismissProgress();
                                }
                            }

                            // A nonzero error code logs code, body and detail; zero logs only the
                            // detail. Both paths then dismiss the progress.
                            @Override
                            public void onError(ANError error) {
                                // handle error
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

    /**
     * Formats the selected date into both voucher_date and the date field, then dismisses
     * dialogCaldroidFragment.
     */
    private class DateListener extends CaldroidListener {

        @Override
        public void onSelectDate(Date date, View view) {
            voucher_date = new SimpleDateFormat(date_format, Locale.getDefault()).format(date);
            calender_edttxt.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date));
            dialogCaldroidFragment.dismiss();
        }

    }

    /**
     * Checks run in order (member, amount, date, SMS pin) and the first failure stops the submit
     * before any network call.
     */
    class VoucherSubmit implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            String otpreqpara;

            // Both the shown firm name and the stored code must be non-empty, so clearing either
            // after a success forces a new pick.
            if (editMember.getText().toString().length() == 0 || strMCode.length() == 0) {
                Snackbar.make(lay, "Select Member", Snackbar.LENGTH_SHORT).show();
            } else {

                // Only emptiness is checked here; the amount text is sent as typed, HTML-encoded.
                if (editAmount.getText().toString().length() == 0) {
                    editAmount.setError("Enter Valid Amount");
                    return;
                }

                else if (calender_edttxt.getText().toString().length() == 0) {
                    calender_edttxt.setError("Select Date");
                    return;
                }

                // When a pin is required, the typed pin is compared locally with the stored SMS
                // password, and a mismatch stops the submit with a field error.
                if(ResponseString.getRequiredSmsPin()){
                    if(smspin_edttxt.getText().toString().length()==0){
                        smspin_edttxt.requestFocus();
                        smspin_edttxt.setError("Enter SMSPin");
                        return;
                    }else{
                        if(!ResponseString.getSmspwd().equals(smspin_edttxt.getText().toString())){
                            smspin_edttxt.requestFocus();
                            smspin_edttxt.setError("SMSPin is wrong");
                            return;
                        }
                    }
                }
                // Sets the field that is sent as WT and later reset to 1 on success.
                if(rRagularWallet.isChecked()){
                    wallet=1;
                }else{
                    wallet=2;
                }

                BasePage basePage = new BasePage();
                // With no connection only an error dialog appears; no progress is shown and the
                // form is kept.
                if (!basePage.CheckInternetConnection(getActivity())) {
                    basePage.showErrorDialog(getActivity(),  "" + getActivity().getResources().getString(R.string.checkinternet));
                } else {

                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));

                    // User-typed fields are passed through htmlEncode so characters like "<" or
                    // "&" do not break the XML. For example, "A&B" becomes "A&amp;B".
                    otpreqpara = "<MRREQ><REQTYPE>MVE</REQTYPE><MOBILENO>" + ResponseString.getMobno()  +
                            "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><MEMBERCODE>" + strMCode +
                            "</MEMBERCODE><REFNO>" + TextUtils.htmlEncode(editRefNo.getText().toString().trim()) +
                            "</REFNO><AMOUNT>" + TextUtils.htmlEncode(editAmount.getText().toString()) +
                            "</AMOUNT><VDATE>"+ TextUtils.htmlEncode(voucher_date) + "</VDATE><REMARKS>" + TextUtils.htmlEncode(editRemarks.getText().toString().trim()) + "</REMARKS><WT>"+wallet+"</WT></MRREQ>";
                    // The same envelope helper and credentials as the lookup, but for the
                    // MemberVoucherEntry operation.
                    String data = new BasePage().soapRequestdata(otpreqpara,
                            "MemberVoucherEntry",
                            new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""),
                            new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                    String url = "https://www.paygate.example/mRechargeWSA/Service.asmx";
                    // The request is tagged MemberVoucherEntry and posted with the same content
                    // type and priority as the lookup.
                    AndroidNetworking.post(url)
                            .setContentType("application/soap+xml")
                            .addByteBody(data.getBytes())
                            .setTag("MemberVoucherEntry")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty reply only dismisses the progress and leaves the
                                    // form as it is.
                                    if (!response.isEmpty()) {

                                        try {
                                            // The JSON is extracted between the outer braces and
                                            // read under MRRESP, as in the member lookup.
                                            JSONObject jsonofj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                            int rtcode=jsonofj.getInt("STCODE");
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }

                                            // On STCODE 0 the STMSG text is shown as success; any
                                            // other code shows STMSG as an error and keeps every
                                            // field for correction.
                                            if (rtcode==0) {
                                                new BasePage().showSuccessDialog(getActivity(),  jsonofj.getString("STMSG"));
                                                // Resets the form for the next voucher: wallet back
                                                // to regular, text fields emptied, and both the
                                                // shown and the sent date back to today.
                                                rRagularWallet.setChecked(true);
                                                editRefNo.setText("");
                                                editAmount.setText("");
                                                smspin_edttxt.setText("");
                                                calender_edttxt.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
                                                voucher_date = new SimpleDateFormat(date_format, Locale.getDefault()).format(new Date());
                                                wallet=1;
                                                // An empty code makes the member check fail until a
                                                // new member is picked from the dialog.
                                                strMCode="";
                                                editMember.setText("");
                                                editRemarks.setText("");
                                                // Focus moves to the reference number field once the
                                                // form is cleared.
                                                editRefNo.requestFocus();
                                            } else {
                                                new BasePage().showErrorDialog(getActivity(), jsonofj.getString("STMSG"));

                                            }
                                        } catch (Exception e) {
                                            // The request has already been sent here, so the
                                            // server may have recorded the voucher; the message
                                            // asks the user to check first, and the form is not
                                            // cleared.
                                            e.printStackTrace();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                            new BasePage().showErrorDialog(getActivity(), "Unable to confirm the voucher status. Please check before submitting again.");

                                        }

                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }

                                // Logs the error code, body and detail in the same way as the
                                // lookup, then dismisses progress before showing the message.
                                @Override
                                public void onError(ANError error) {
                                    // handle error
                                    if (error.getErrorCode() != 0) {
                                        // received error from server
                                        // error.getErrorCode() - the error code from server
                                        // error.getErrorBody() - the error body from server
                                        // error.getErrorDetail() - just an error detail
                                        BasePage.WriteLog("VoucherEntryFragment", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        BasePage.WriteLog("VoucherEntryFragment", error.getErrorDetail());

                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                    // The fields stay filled, so the user can check the voucher's
                                    // status and send it again without retyping.
                                    new BasePage().showErrorDialog(getActivity(), "Voucher could not be submitted. Please check before submitting again.");
                                }
                            });

                }

            }
        }
    }
}
