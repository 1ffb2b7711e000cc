/*
 * Collects a customer's name, contact, address and state for a DTH activation, checks the fields
 * in a fixed order, and sends them as a DATR request inside a SOAP envelope built by BasePage. The
 * state spinner's labels map to ids through stateMap, which onCreate fills from two parallel
 * string arrays. The submit click handler reads the form into the txt* fields, builds the XML,
 * posts it, and on a zero STCODE shows the server message before finishing with RESULT_OK. A
 * non-zero STCODE, a parse failure or a network error shows an error dialog and leaves the form
 * open.
 */
package com.solritra.varshil.india2pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.HashMap;

import org.json.JSONObject;

public class DTHActivation_customer extends Activity {

    EditText editFname, editLname, editEmail, editMobile, editPincode, editAddress, editCity;
    BasePage basePage;
    Button btn_submit;
    Spinner spinnerstate;
    String[] stateArray, stateId;
    /**
     * Maps each state label shown in the spinner to its id from R.array.stateID, pairing entries
     * by index, so the i-th label gets the i-th id.
     */
    HashMap<String, String> stateMap;
    ArrayAdapter<String> stateAdapter;
    /**
     * Copies of the form text taken at each submit click; they are overwritten on every click and
     * read only inside that click's handler, with txtStateId filled from stateMap.
     */
    String txtFname, txtLname, txtEmail, txtMobile, txtPincode, txtAddress, txtCity, txtStateId;

    /**
     * BasePage is created here rather than in onCreate so it already exists for the dialog
     * onCreate shows when the state arrays disagree.
     */
    public DTHActivation_customer() {
        basePage = new BasePage();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_customer);

        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editEmail = (EditText) findViewById(R.id.email);
        editMobile = (EditText) findViewById(R.id.mobile);
        editPincode = (EditText) findViewById(R.id.pincode);
        editAddress = (EditText) findViewById(R.id.address);
        editCity = (EditText) findViewById(R.id.city);
        spinnerstate = (Spinner) findViewById(R.id.state);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        stateArray = getResources().getStringArray(R.array.stateOption);
        stateId = getResources().getStringArray(R.array.stateID);
        stateMap = new HashMap<String, String>();
        // The two arrays are paired by index, so they must be the same length; if not, stateMap
        // stays empty and only an error dialog is shown, while the spinner below is still filled
        // with every label.
        if (stateArray.length == stateId.length) {
            for (int i = 0; i < stateArray.length; i++) {
                stateMap.put(stateArray[i], stateId[i]);
            }
        } else {
            basePage.showErrorDialog(this, "Error in State List");
        }
        // The spinner shows the labels themselves, and the submit handler later looks up the
        // selected label's text in stateMap to get its id.
        stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stateArray);
        spinnerstate.setAdapter(stateAdapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, which shows its
                // message and focuses that field; for example, an empty last name together with an
                // empty mobile number reports only the last name.
                txtFname = editFname.getText().toString();
                txtLname = editLname.getText().toString();
                txtMobile = editMobile.getText().toString();
                txtEmail = editEmail.getText().toString();
                txtPincode = editPincode.getText().toString();
                txtAddress = editAddress.getText().toString();
                txtCity = editCity.getText().toString();
                if (txtFname.length() <= 0) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsenterfname));
                    editFname.requestFocus();
                } else if (txtLname.length() <= 0) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsenterlname));
                    editLname.requestFocus();
                } else if (txtMobile.length() <= 0) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsentermobileno));
                    editMobile.requestFocus();
                } else if (txtMobile.length() < 10) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.mobilelength));
                    editMobile.requestFocus();
                } else if (txtPincode.length() <= 0) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsenterpincode));
                    editPincode.requestFocus();
                } else if (txtAddress.length() <= 0) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsenteradres));
                    editAddress.requestFocus();
                } else if (txtCity.length() <= 0) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsentercity));
                    editCity.requestFocus();
                } else if (spinnerstate.getSelectedItemPosition() <= 0) {
                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsselectstate));
                    spinnerstate.requestFocus();
                } else if (!(txtEmail.length() <= 0) && !isValidEmail(txtEmail)) {

                    basePage.showErrorDialog(DTHActivation_customer.this,
                            getResources().getString(R.string.plsenteremailformat));
                    editEmail.requestFocus();
                } else {
                    // The selected label is turned back into its id through stateMap; only an id
                    // that parses to a number above zero lets the request go out.
                    String State = spinnerstate.getSelectedItem().toString();
                    txtStateId = stateMap.get(State);
                    if (Integer.parseInt(txtStateId) > 0) {
                        try {

                            // User-typed values pass through TextUtils.htmlEncode so characters
                            // such as & and < cannot break the XML, e.g. an address "A&B" is sent
                            // as "A&amp;B"; the Constants values and the numeric state id are
                            // appended as they are. MOBILENO and SMSPWD come from ResponseString,
                            // while the FN to CE tags carry the customer's details.
                            StringBuilder stringBuilderMRRequest = new StringBuilder();
                            stringBuilderMRRequest.append("<MRREQ>");
                            stringBuilderMRRequest.append(
                                    "<REQTYPE>DATR</REQTYPE>" +
                                            "<MOBILENO>").append(TextUtils.htmlEncode(ResponseString.getMobno().trim())).append("</MOBILENO>" +
                                    "<SMSPWD>").append(TextUtils.htmlEncode(ResponseString.getSmspwd().trim())).append("</SMSPWD>" +
                                    "<SID>").append(Constants.dthactivation_serviceid).append("</SID>" +
                                    "<BTID>").append(Constants.dthactivation_boxtypeId).append("</BTID>" +
                                    "<CTID>").append(Constants.dthactivation_connectionId).append("</CTID>" +
                                    "<OID>").append(Constants.dthactivation_offerId).append("</OID>" +
                                    "<LID>").append(Constants.dthactivation_languangeId).append("</LID>" +
                                    "<TC>").append(Constants.dthactivation_totalConnection).append("</TC>" +
                                    "<FN>").append(TextUtils.htmlEncode(txtFname)).append("</FN>" +
                                    "<LN>").append(TextUtils.htmlEncode(txtLname)).append("</LN>" +
                                    "<ADR>").append(TextUtils.htmlEncode(txtAddress)).append("</ADR>" +
                                    "<PC>").append(TextUtils.htmlEncode(txtPincode)).append("</PC>" +
                                    "<CITY>").append(TextUtils.htmlEncode(txtCity)).append("</CITY>" +
                                    "<STID>").append(txtStateId).append("</STID>" +
                                    "<CM>").append(TextUtils.htmlEncode(txtMobile)).append("</CM>" +
                                    "<CE>").append(TextUtils.htmlEncode(txtEmail)).append("</CE>"
                            ).append("</MRREQ>");

                            String sXmlMRRequest = stringBuilderMRRequest.toString();

                            String sSOAPRequest = "";
                            // The MRREQ XML becomes the body of a SOAP call named
                            // DA_TransactionRequest, wrapped with the login mobile number and
                            // password; the same name is used as the request tag below.
                            sSOAPRequest = basePage.soapRequestdata(sXmlMRRequest, "DA_TransactionRequest", ResponseString.getloginMobileno(), ResponseString.getloginPassword());

                            // The envelope is posted as raw bytes with a SOAP 1.2 content type,
                            // and the reply is handled by the listener below.
                            AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(sSOAPRequest.getBytes())
                                    .setTag("DA_TransactionRequest")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String resultXMLstring) {
                                            // An empty reply is ignored: no dialog appears and the
                                            // form stays as it is.
                                            if (!resultXMLstring.isEmpty()) {
                                                try {

                                                    String firstChar = "{";
                                                    String lastChar = "}";
                                                    // The JSON is cut out of the reply from the first
                                                    // '{' to the last '}' inclusive, e.g.
                                                    // "<r>{"MRRESP":{...}}</r>" yields {"MRRESP":{...}};
                                                    // a reply with no braces makes substring throw,
                                                    // which lands in the catch below.
                                                    String ResponseJsonString = resultXMLstring.substring(resultXMLstring.indexOf(firstChar), resultXMLstring.lastIndexOf(lastChar) + 1);

                                                    JSONObject jsonResult = new JSONObject(ResponseJsonString);
                                                    JSONObject jsondoc = jsonResult.getJSONObject("MRRESP");
                                                    int Status_code = jsondoc.getInt("STCODE");
                                                    // STCODE 0 means the activation was accepted; any
                                                    // other code shows the server's STMSG as an error
                                                    // and keeps the form open for another try.
                                                    if (Status_code == 0) {

                                                        String StatusDesc = jsondoc.getString("STMSG");
                                                        AlertDialog.Builder dialog = new AlertDialog.Builder(DTHActivation_customer.this);
                                                        dialog.setTitle(R.string.app_name);
                                                        dialog.setMessage(StatusDesc);
                                                        dialog.setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                        setResult(RESULT_OK);
                                                                        finish();
                                                                    }
                                                                });
                                                        // The success dialog can't be dismissed by Back or
                                                        // an outside tap, so the only way out is OK, which
                                                        // reports RESULT_OK to the caller and closes this
                                                        // screen.
                                                        dialog.setCancelable(false);
                                                        dialog.show();

                                                    } else {
                                                        String StatusDesc = jsondoc.getString("STMSG");
                                                        basePage.showErrorDialog(DTHActivation_customer.this, StatusDesc);
                                                    }

                                                } catch (Exception ex) {
                                                    // Malformed JSON or a missing MRRESP, STCODE or
                                                    // STMSG key ends here with the generic error
                                                    // message.
                                                    ex.printStackTrace();
                                                    basePage.showErrorDialog(DTHActivation_customer.this,
                                                            getResources().getString(R.string.error_occured));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // Network and HTTP failures show only the generic
                                            // error; no details are logged.
                                            basePage.showErrorDialog(DTHActivation_customer.this,
                                                    getResources().getString(R.string.error_occured));
                                        }
                                    });
                        } catch (Exception ex) {
                            // Failures while building or sending the request show the same generic
                            // error as a bad reply.
                            ex.printStackTrace();
                            basePage.showErrorDialog(DTHActivation_customer.this,
                                    getResources().getString(R.string.error_occured));
                        }
                    } else
                        basePage.showErrorDialog(DTHActivation_customer.this, "State ID not Found");
                }

            }
        });

    }

    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target)
                .matches();
    }


}
