/*
 * Shows utility bill operators grouped by service type, and for a chosen operator builds a bill
 * form and sends it to a SOAP web service. onCreateView reads operators from the local operator
 * table through OperatorList, one ServiceType per section, and hands them to an expandable
 * sectioned list that calls back into itemClicked. A click posts a field-list request, and its
 * JSON reply fills fieldArray and masterFieldArray, which OpenBottomDialog turns into form
 * elements inside a bottom dialog. The dialog's verify and submit buttons read those same two
 * fields and the current FormBuilder to encode the entered values, then post either a bill check
 * or a payment. onCreateView must run before any click because it creates masterFieldArray, and a
 * field-list reply must succeed before the dialog can open.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.UtilityAdapter.ItemClickListener;
import com.solritra.varshil.india2pay.UtilityAdapter.Section;
import com.solritra.varshil.india2pay.UtilityAdapter.SectionedExpandableLayoutHelper;
import com.solritra.varshil.india2pay.pojo.Item;
import com.solritra.varshil.india2pay.pojo.MasterDataGeSe;
import com.solritra.varshil.india2pay.pojo.UBSerFieldGeSe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ItemClickListener of the sectioned list, so taps on operator rows arrive in
 * itemClicked(Item) and taps on section headers arrive in itemClicked(Section).
 */
public class UtilityServiceListFragment extends Fragment implements ItemClickListener {

    /**
     * Holds each service type's operators in turn during onCreateView. Each list is handed to the
     * helper before the field is pointed at the next one.
     */
    private ArrayList<Item> arrayList;
    /**
     * Field definitions from the latest successful field-list reply, in reply order. The form and
     * the DATA string sent by verify and submit both follow this order. The field stays null until
     * the first successful reply.
     */
    private ArrayList<UBSerFieldGeSe> fieldArray;
    /**
     * Picker options keyed by field id, filled from the F<id> entries of field-list replies. It is
     * created once in onCreateView, and put replaces the list stored under a repeated id.
     */
    private HashMap<Integer, ArrayList<MasterDataGeSe>> masterFieldArray;
    private RelativeLayout lay;
    private RecyclerView mRecyclerView;
    /**
     * The currently open bill dialog. It is kept so that cancel and a successful payment can
     * dismiss it, and OpenBottomDialog replaces it each time it builds a new dialog.
     */
    private BottomDialog btmDialog = null;
    private List<BaseFormElement> formItems;
    /**
     * The dialog form's builder. The button listeners read entered values back from it by element
     * tag, which is the field id, or -1 for the SMS pin.
     */
    private FormBuilder mFormBuilder;

    /**
     * Builds the operator sections. Each service type is looked up separately, and a type with no
     * operators adds no section: with no rows for ServiceType 18, for example, no Insurance header
     * appears. notifyDataSetChanged runs once, after the last addSection, so that the list is
     * refreshed with every section in place.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        lay = (RelativeLayout) inflater.inflate(R.layout.fragment_utility_service_list, container, false);
        mRecyclerView = lay.findViewById(R.id.utility_recycler);
        SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(getContext(), mRecyclerView, this, 3);
        arrayList = new ArrayList<>();
        // Must exist before any item click, because the field-list reply writes picker options
        // into this map.
        masterFieldArray = new HashMap<>();
        // OperatorList never returns null: it returns either the filled list or a new empty one,
        // so the size() check is enough. ServiceType 14 is the value listed under the Electricity
        // header.
        arrayList = OperatorList(getContext(), 14);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Electricity", arrayList);

        arrayList = new ArrayList<>();
        arrayList = OperatorList(getContext(), 17);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Landline", arrayList);

        arrayList = new ArrayList<>();
        arrayList = OperatorList(getContext(), 12);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Internet", arrayList);

        arrayList = new ArrayList<>();
        arrayList = OperatorList(getContext(), 11);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Gas", arrayList);

        arrayList = new ArrayList<>();
        arrayList = OperatorList(getContext(), 18);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Insurance", arrayList);

        arrayList = new ArrayList<>();
        arrayList = OperatorList(getContext(), 19);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Water", arrayList);

        arrayList = new ArrayList<>();
        arrayList = OperatorList(getContext(), 20);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Loan", arrayList);

        arrayList = new ArrayList<>();
        arrayList = OperatorList(getContext(), 37);
        if (arrayList.size() > 0)
            sectionedExpandableLayoutHelper.addSection("Fast Tag", arrayList);

        sectionedExpandableLayoutHelper.notifyDataSetChanged();

        return lay;
    }

    /**
     * Loads the input fields of the tapped operator and then opens the bill form. Without a
     * connection, an error dialog is shown and nothing is sent. Otherwise a progress dialog opens
     * and a UBGFL request is posted carrying the user's mobile number, the SMS password and the
     * item id as SID. The progress is dismissed in each reply and error path of the listener.
     */
    @Override
    public void itemClicked(Item item) {
        // A new BasePage per click supplies the connection check, the dialogs and the SOAP
        // wrapping used below.
        BasePage basePage = new BasePage();
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }

            // Objects.requireNonNull needs API 19 (KITKAT), so older devices cast the activity
            // directly. Both branches show the same loading message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
            }

            // The request is XML text built by concatenation. The mobile number and SMS password
            // are trimmed of surrounding spaces, and the SID is the tapped item's id.
            String soapReq = "<MRREQ>" +
                    "<REQTYPE>UBGFL</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SID>" + item.getId() + "</SID>" +
                    "</MRREQ>";

            // BasePage.soapRequestdata receives this XML, the operation name UB_GetFieldList_New
            // and two values read from SessionManager with an empty default. Its returned string
            // becomes the posted body.
            String soapBody = basePage.soapRequestdata(soapReq, "UB_GetFieldList_New"
                    ,
                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "")
                    , new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));


            // The call is asynchronous: itemClicked returns at once, and the listener below runs
            // when a reply or an error arrives. The tag names the operation so that
            // AndroidNetworking can identify the request.
            AndroidNetworking.post("https://www.billpay.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapBody.getBytes())
                    .setTag("UB_GetFieldList_New")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // Nothing is parsed when the body is empty; the progress closes with the common error.
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject res, jObj;
                                    // The JSON sits inside the SOAP reply, so only the text from
                                    // the first { to the last } inclusive is parsed. A reply such
                                    // as <r>{"MRRESP":{...}}</r> yields the whole object. With no
                                    // brace, indexOf gives -1 and substring throws, which the
                                    // catch below turns into the common error dialog.
                                    res = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    BasePage.WriteLog("DevLog", res.toString());
                                    jObj = res.getJSONObject("MRRESP");
                                    // STCODE 0 is the only success value handled. Any other value
                                    // shows STMSG as the error text, and no form opens.
                                    if (jObj.getInt("STCODE") == 0) {
                                        // A new list is made on each successful reply, so fields
                                        // from a previously tapped operator do not carry over into
                                        // this form.
                                        fieldArray = new ArrayList<>();

                                        // STMSG is accepted either as an array of field objects or
                                        // as a single field object. Both branches build the same
                                        // UBSerFieldGeSe entries and picker option lists.
                                        Object json = jObj.get("STMSG");
                                        ArrayList<MasterDataGeSe> masterDataGeSeArrayList = new ArrayList<>();
                                        if (json instanceof JSONArray) {
                                            JSONArray jsonArray = jObj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject itemObject = jsonArray.getJSONObject(i);

                                                UBSerFieldGeSe ubSerFieldGeSe = new UBSerFieldGeSe();
                                                ubSerFieldGeSe.setFieldId(itemObject.getInt("FLDID"));
                                                ubSerFieldGeSe.setFieldName(itemObject.getString("FLDNAME"));
                                                ubSerFieldGeSe.setFieldType(itemObject.getString("FLDTYPE"));
                                                ubSerFieldGeSe.setMaxlength(itemObject.getInt("MAXLEN"));
                                                // ISMND 1 marks a required field, and any other
                                                // number, such as 0, makes the field optional.
                                                if (itemObject.getInt("ISMND") == 1) {
                                                    ubSerFieldGeSe.setMandatory(true);
                                                } else {
                                                    ubSerFieldGeSe.setMandatory(false);
                                                }

                                                // Every field is added, picker or not, so the later
                                                // DATA string has one id|value pair per field.
                                                fieldArray.add(ubSerFieldGeSe);
                                                // Only the types master and choice, in any letter
                                                // case, carry an option list. It is read from the
                                                // key F followed by the field id, so field 7 reads
                                                // F7.
                                                if ((itemObject.getString("FLDTYPE").toLowerCase().equals("master")) || itemObject.getString("FLDTYPE").toLowerCase().equalsIgnoreCase("choice")) {
                                                    // each picker field keeps its own option list
                                                    masterDataGeSeArrayList = new ArrayList<>();
                                                    // Like STMSG, the option entry may be an array or a
                                                    // single object. DF is stored as the shown text and
                                                    // VF as the value that is later sent.
                                                    Object json1 = jObj.get("F" + itemObject.getInt("FLDID"));

                                                    if (json1 instanceof JSONArray) {
                                                        JSONArray jsonArray1 = jObj.getJSONArray("F" + itemObject.getInt("FLDID"));

                                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                                            JSONObject itemObject1 = jsonArray1.getJSONObject(j);
                                                            MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                            masterDataGeSe.setDisplay_field(itemObject1.getString("DF"));
                                                            masterDataGeSe.setValue_field(itemObject1.getString("VF"));
                                                            masterDataGeSeArrayList.add(masterDataGeSe);
                                                        }
                                                    } else {
                                                        JSONObject itemObject1 = jObj.getJSONObject("F" + itemObject.getInt("FLDID"));
                                                        MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                        masterDataGeSe.setDisplay_field(itemObject1.getString("DF"));
                                                        masterDataGeSe.setValue_field(itemObject1.getString("VF"));
                                                        masterDataGeSeArrayList.add(masterDataGeSe);
                                                    }

                                                    // Options are stored under the field id, the key
                                                    // that OpenBottomDialog and GetFieldValue use to
                                                    // look them up.
                                                    masterFieldArray.put(itemObject.getInt("FLDID"), masterDataGeSeArrayList);
                                                }

                                            }
                                        } else {
                                            // Handles the single-object form of the reply, reading
                                            // the same keys as one array element above.
                                            JSONObject jsonObject = jObj.getJSONObject("STMSG");
                                            UBSerFieldGeSe ubSerFieldGeSe = new UBSerFieldGeSe();
                                            ubSerFieldGeSe.setFieldId(jsonObject.getInt("FLDID"));
                                            ubSerFieldGeSe.setFieldName(jsonObject.getString("FLDNAME"));
                                            ubSerFieldGeSe.setFieldType(jsonObject.getString("FLDTYPE"));
                                            ubSerFieldGeSe.setMaxlength(jsonObject.getInt("MAXLEN"));
                                            if (jsonObject.getInt("ISMND") == 1) {
                                                ubSerFieldGeSe.setMandatory(true);
                                            } else {
                                                ubSerFieldGeSe.setMandatory(false);
                                            }

                                            fieldArray.add(ubSerFieldGeSe);

                                            if (jsonObject.getString("FLDTYPE").toLowerCase().equals("master") || jsonObject.getString("FLDTYPE").toLowerCase().equalsIgnoreCase("choice")) {
                                                Object json1 = jObj.get("F" + jsonObject.getInt("FLDID"));

                                                if (json1 instanceof JSONArray) {
                                                    JSONArray jsonArray1 = jObj.getJSONArray("F" + jsonObject.getInt("FLDID"));

                                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                                        JSONObject itemObject1 = jsonArray1.getJSONObject(i);
                                                        MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                        masterDataGeSe.setDisplay_field(itemObject1.getString("DF"));
                                                        masterDataGeSe.setValue_field(itemObject1.getString("VF"));
                                                        masterDataGeSeArrayList.add(masterDataGeSe);
                                                    }
                                                } else {
                                                    JSONObject itemObject1 = jObj.getJSONObject("F" + jsonObject.getInt("FLDID"));
                                                    MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                    masterDataGeSe.setDisplay_field(itemObject1.getString("DF"));
                                                    masterDataGeSe.setValue_field(itemObject1.getString("VF"));
                                                    masterDataGeSeArrayList.add(masterDataGeSe);
                                                }

                                                masterFieldArray.put(jsonObject.getInt("FLDID"), masterDataGeSeArrayList);
                                            }
                                        }

                                        // The form opens only after fieldArray and
                                        // masterFieldArray are complete, because OpenBottomDialog
                                        // builds its elements from them.
                                        OpenBottomDialog(item);
                                    } else {
                                        basePage.showErrorDialog(getActivity(), jObj.getString("STMSG"));
                                    }

                                    // Runs after either STCODE outcome, once the form or the error
                                    // dialog is under way.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }

                                } catch (Exception e) {
                                    // A missing key, a value of the wrong type or malformed JSON
                                    // ends here. The progress closes first, then the common error
                                    // dialog is shown, and no form opens.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                    e.printStackTrace();
                                    basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                }
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                                basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code is logged together with the error body and
                            // detail, while code 0 logs only the detail. Either way the progress
                            // is closed and the common error is shown.
                            if (anError.getErrorCode() != 0) {
                                BasePage.WriteLog("UtilityServiceListFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                BasePage.WriteLog("UtilityServiceListFragment", anError.getErrorDetail());
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                            basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ee) {
            // Exceptions raised while building or queuing the request are only printed to the
            // stack trace.
            ee.printStackTrace();
        }
    }

    /**
     * Builds one form element per fieldArray entry, in order, plus an SMS pin element when one is
     * required. It shows them in a bottom dialog titled with the operator name. The element type
     * follows the field type: master or choice become single-choice pickers, Numeric becomes a
     * number input, and any other type becomes a single-line text input. Each element is tagged
     * with its field id so that the buttons can read it back through getFormElement.
     */
    private void OpenBottomDialog(Item item) {
        try {
            formItems = new ArrayList<>();
            // Inflated with a null parent because the view is handed to the dialog builder below
            // as its custom content.
            @SuppressLint("InflateParams") View customView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_utility_details, null);
            Button cancelBtn = customView.findViewById(R.id.bottomDialog_cancel);
            Button verifyBtn = customView.findViewById(R.id.bottomDialog_verify);
            Button submitBtn = customView.findViewById(R.id.bottomDialog_submit);
            RecyclerView mRecyclerView = customView.findViewById(R.id.utility_service_form);
            // A new builder replaces the previous one. The button listeners read this field, so
            // they use the builder created last.
            mFormBuilder = new FormBuilder(getActivity(), mRecyclerView);

            for (int i = 0; i < fieldArray.size(); i++) {
                // Picker options are this field's stored DF texts, in stored order. GetFieldValue
                // later maps the picked text back to its VF.
                if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master") || fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                    ArrayList<String> okk = new ArrayList<>();
                    // A master or choice field with no entry in masterFieldArray makes get return
                    // null, and the call throws here.
                    for (int j = 0; j < masterFieldArray.get(fieldArray.get(i).getFieldId()).size(); j++) {
                        okk.add(masterFieldArray.get(fieldArray.get(i).getFieldId()).get(j).getDisplay_field());
                    }

                    // Mandatory fields get a trailing * in their title, so "Consumer No" becomes
                    // "Consumer No*". They are also marked required, so isValidForm checks them.
                    if (fieldArray.get(i).isMandatory()) {
                        //Mandatory
                        BaseFormElement formElement = FormElementPickerSingle.createInstance().setTitle(fieldArray.get(i).getFieldName() + "*").setRequired(fieldArray.get(i).isMandatory()).setTag(fieldArray.get(i).getFieldId()).setPickerTitle(fieldArray.get(i).getFieldName()).setOptions(okk);
                        formItems.add(formElement);

                    } else {
                        //Non-Mandatory
                        BaseFormElement formElement = FormElementPickerSingle.createInstance().setTitle(fieldArray.get(i).getFieldName()).setRequired(fieldArray.get(i).isMandatory()).setTag(fieldArray.get(i).getFieldId()).setPickerTitle(fieldArray.get(i).getFieldName()).setOptions(okk);
                        formItems.add(formElement);
                    }
                } else {
                    // Only the type Numeric, compared without regard to case, gets a number input.
                    // Any unrecognised type falls through to plain text.
                    if (fieldArray.get(i).getFieldType().equalsIgnoreCase("Numeric")) {
                        if (fieldArray.get(i).isMandatory()) {
                            //Mandatory
                            BaseFormElement formElement = FormElementTextNumber.createInstance().setTitle(fieldArray.get(i).getFieldName() + "*").setRequired(fieldArray.get(i).isMandatory()).setTag(fieldArray.get(i).getFieldId());
                            formItems.add(formElement);

                        } else {
                            //Non-Mandatory
                            BaseFormElement formElement = FormElementTextNumber.createInstance().setTitle(fieldArray.get(i).getFieldName()).setRequired(fieldArray.get(i).isMandatory()).setTag(fieldArray.get(i).getFieldId());
                            formItems.add(formElement);
                        }
                    } else {
                        if (fieldArray.get(i).isMandatory()) {
                            //Mandatory
                            BaseFormElement formElement = FormElementTextSingleLine.createInstance().setTitle(fieldArray.get(i).getFieldName() + "*").setTag(fieldArray.get(i).getFieldId()).setRequired(fieldArray.get(i).isMandatory());
                            formItems.add(formElement);

                        } else {
                            //Non-Mandatory
                            BaseFormElement formElement = FormElementTextSingleLine.createInstance().setTitle(fieldArray.get(i).getFieldName()).setTag(fieldArray.get(i).getFieldId()).setRequired(fieldArray.get(i).isMandatory());
                            formItems.add(formElement);
                        }
                    }
                }
            }

            // The pin element uses tag -1, which submit and verify pass to getFormElement. It is
            // not part of fieldArray, so it is never included in DATA.
            if (ResponseString.getRequiredSmsPin()) {
                BaseFormElement formElement = FormElementTextNumber.createInstance().setTitle("SMS Pin *").setRequired(true).setTag(-1);
                formItems.add(formElement);
            }


            // Elements are added in one call after the list is complete, so the form shows the
            // fields in reply order with the pin last.
            mFormBuilder.addFormElements(formItems);

            // Cancel only dismisses the dialog and sends nothing.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btmDialog != null) {
                        btmDialog.dismiss();
                    }
                }
            });

            // Submit posts a UB_BillPayment request. Checks run in order: connection, required
            // fields, then the SMS pin. Any failed check shows an error and returns before the
            // progress dialog appears, so nothing is sent.
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BasePage basePage = new BasePage();

                    if (!basePage.CheckInternetConnection(getActivity())) {
                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                        return;
                    }

                    if (!mFormBuilder.isValidForm()) {
                        basePage.showErrorDialog(getActivity(), "Enter All Mandatory Details");
                        return;
                    }

                    // The value typed in the tag -1 element must equal ResponseString.getSmspwd()
                    // exactly before anything is sent.
                    if (ResponseString.getRequiredSmsPin()) {
                        if (!ResponseString.getSmspwd().equals(mFormBuilder.getFormElement(-1).getValue())) {
                            basePage.showErrorDialog(getActivity(), "SMSPin is Wrong");
                            return;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    } else {
                        ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    }


                    // DATA is built as id|value pairs, each followed by $, in fieldArray order.
                    // Picker fields send the VF of the picked option rather than its shown text.
                    // Fields 5 typed as 123 and 7 picked as Monthly with VF M give 5|123$7|M$.
                    StringBuilder details = new StringBuilder();
                    for (int i = 0; i < fieldArray.size(); i++) {
                        if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master") || fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                            details.append(fieldArray.get(i).getFieldId()).append("|").append(GetFieldValue(fieldArray.get(i).getFieldId(), mFormBuilder.getFormElement(fieldArray.get(i).getFieldId()).getValue())).append("$");
                        } else {
                            details.append(fieldArray.get(i).getFieldId()).append("|").append(mFormBuilder.getFormElement(fieldArray.get(i).getFieldId()).getValue()).append("$");
                        }
                    }

                    // The string is empty only when fieldArray has no entries, and then no request
                    // is sent.
                    if (details.toString().length() > 0) {
                        try {
                            if (!basePage.CheckInternetConnection(getActivity())) {
                                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                                return;
                            }

                            // Cuts the final $, so 5|123$7|M$ becomes 5|123$7|M.
                            String details1 = details.toString().substring(0, details.length() - 1);
                            // Typed values can contain XML characters, so the DATA text goes
                            // through xmlText before it is placed between tags. The other values
                            // are inserted as they are.
                            String soapReq1 = "<MRREQ>" +
                                    "<REQTYPE>UBBP</REQTYPE>" +
                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<SID>" + item.getId() + "</SID>" +
                                    "<DATA>" + xmlText(details1) + "</DATA>" +
                                    "</MRREQ>";

                            String soapBody1 = basePage.soapRequestdata(soapReq1, "UB_BillPayment"
                                    ,
                                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "")
                                    , new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                            AndroidNetworking.post("https://www.billpay.example/mRechargeWSA/Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapBody1.getBytes())
                                    .setTag("UB_BillPayment")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (!response.isEmpty()) {
                                                try {
                                                    JSONObject res, jObj;
                                                    // Uses the same extraction as the field-list reply:
                                                    // the text between the first { and the last } is
                                                    // parsed, and a reply with no brace ends in the
                                                    // catch.
                                                    res = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    BasePage.WriteLog("DevLog", res.toString());
                                                    jObj = res.getJSONObject("MRRESP");

                                                    // On STCODE 0 the success text is shown and the bill
                                                    // dialog closes. On any other code the error text is
                                                    // shown and the dialog stays open with its values.
                                                    if (jObj.getInt("STCODE") == 0) {
                                                        basePage.showSuccessDialog(getActivity(), jObj.getString("STMSG"));

                                                        btmDialog.dismiss();
                                                    } else {
                                                        basePage.showErrorDialog(getActivity(), jObj.getString("STMSG"));
                                                    }
                                                    // Runs after either outcome, so the progress closes
                                                    // once the result dialog is shown.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                    } else {
                                                        ((MainActivity) getActivity()).dismissProgress();
                                                    }

                                                } catch (Exception e) {
                                                    // Malformed JSON or a missing MRRESP, STCODE or
                                                    // STMSG ends here with the common error dialog, and
                                                    // the bill dialog stays open.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                    } else {
                                                        ((MainActivity) getActivity()).dismissProgress();
                                                    }
                                                    e.printStackTrace();
                                                    basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                                }
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                                basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            if (anError.getErrorCode() != 0) {
                                                // Same logging as the field-list request: the body
                                                // and detail when the code is non-zero, only the
                                                // detail otherwise.
                                                BasePage.WriteLog("UtilityServiceListFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                            } else {
                                                BasePage.WriteLog("UtilityServiceListFragment", anError.getErrorDetail());
                                            }

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                            basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                        }
                                    });
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            });

            // Verify runs the same checks and builds the same DATA string as submit, but posts a
            // UBVB request to UB_VerifyBill. It shows the returned bill details without closing
            // the dialog.
            verifyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BasePage basePage = new BasePage();

                    if (!basePage.CheckInternetConnection(getActivity())) {
                        basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                        return;
                    }

                    if (!mFormBuilder.isValidForm()) {
                        basePage.showErrorDialog(getActivity(), "Enter All Mandatory Details");
                        return;
                    }

                    if (ResponseString.getRequiredSmsPin()) {
                        if (!ResponseString.getSmspwd().equals(mFormBuilder.getFormElement(-1).getValue())) {
                            basePage.showErrorDialog(getActivity(), "SMSPin is Wrong");
                            return;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    } else {
                        ((MainActivity) getActivity()).showProgress(getActivity().getResources().getString(R.string.loading_msg));
                    }


                    StringBuilder details = new StringBuilder();
                    for (int i = 0; i < fieldArray.size(); i++) {
                        if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master") || fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                            details.append(fieldArray.get(i).getFieldId()).append("|").append(GetFieldValue(fieldArray.get(i).getFieldId(), mFormBuilder.getFormElement(fieldArray.get(i).getFieldId()).getValue())).append("$");
                        } else {
                            details.append(fieldArray.get(i).getFieldId()).append("|").append(mFormBuilder.getFormElement(fieldArray.get(i).getFieldId()).getValue()).append("$");
                        }
                    }

                    if (details.toString().length() > 0) {
                        try {
                            if (!basePage.CheckInternetConnection(getActivity())) {
                                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                                return;
                            }

                            String details1 = details.toString().substring(0, details.length() - 1);
                            // Only REQTYPE and the operation name differ from the payment request.
                            // The SID, credentials and escaped DATA are the same.
                            String soapReq1 = "<MRREQ>" +
                                    "<REQTYPE>UBVB</REQTYPE>" +
                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<SID>" + item.getId() + "</SID>" +
                                    "<DATA>" + xmlText(details1) + "</DATA>" +
                                    "</MRREQ>";

                            String soapBody1 = basePage.soapRequestdata(soapReq1, "UB_VerifyBill"
                                    ,
                                    new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_UserName", "")
                                    , new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));

                            AndroidNetworking.post("https://www.billpay.example/mRechargeWSA/Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapBody1.getBytes())
                                    .setTag("UB_VerifyBill")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {

                                            JSONObject res;
                                            // A reply without braces or a JSON syntax error leaves
                                            // res null, which leads to the "Data Parsing Error"
                                            // dialog below.
                                            try {
                                                res = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                                res = null;
                                            }
                                            JSONObject jObj;
                                            if (res != null) {
                                                try {
                                                    jObj = res.getJSONObject("MRRESP");
                                                    // On success STMSG must be an object. Its keys and
                                                    // values are listed one per line, with hyphens in
                                                    // the keys turned into spaces, so
                                                    // {"Bill-Amount":"250"} shows as Bill Amount : 250.
                                                    if (jObj.getInt("STCODE") == 0) {
                                                        JSONObject jsonObject1 = jObj.getJSONObject("STMSG");
                                                        StringBuilder details = new StringBuilder();
                                                        Iterator<String> keys = jsonObject1.keys();
                                                        while (keys.hasNext()) {
                                                            String key = keys.next();
                                                            String value = jsonObject1.getString(key);
                                                            details.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                        }
                                                        basePage.showSuccessDialog(getContext(), details.toString());

                                                    } else {
                                                        basePage.showErrorDialog(getContext(), jObj.getString("STMSG"));
                                                    }

                                                } catch (Exception e) {
                                                    // A missing MRRESP or STCODE, or an STMSG that is
                                                    // not an object on success, lands here as a parsing
                                                    // error.
                                                    e.printStackTrace();
                                                    basePage.showErrorDialog(getContext(), "Data Parsing Error");
                                                }
                                            } else {
                                                basePage.showErrorDialog(getContext(), "Data Parsing Error");
                                            }
                                            // Reached after every outcome of this handler, so the
                                            // progress closes once whichever dialog was chosen is
                                            // shown.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            if (anError.getErrorCode() != 0) {
                                                BasePage.WriteLog("UtilityServiceListFragment", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                            } else {
                                                BasePage.WriteLog("UtilityServiceListFragment", anError.getErrorDetail());
                                            }

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                            } else {
                                                ((MainActivity) getActivity()).dismissProgress();
                                            }
                                            basePage.showErrorDialog(getActivity(), getActivity().getString(R.string.common_error));
                                        }
                                    });
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            });
            // Context.getDrawable needs API 21 (LOLLIPOP), so older devices load the icon through
            // Resources.getDrawable. Both builders make a non-cancelable dialog, which closes
            // through cancel or a successful payment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btmDialog = new BottomDialog.Builder(Objects.requireNonNull(getContext()))
                        .setTitle(item.getName())
                        .setIcon(Objects.requireNonNull(getActivity().getDrawable(R.drawable.icon)))
                        .setCancelable(false)
                        .setCustomView(customView)
                        .build();
            } else {
                btmDialog = new BottomDialog.Builder(getContext())
                        .setTitle(item.getName())
                        .setIcon(getActivity().getResources().getDrawable(R.drawable.icon))
                        .setCancelable(false)
                        .setCustomView(customView)
                        .build();
            }

            // Shown only after every listener is attached, so the buttons work from the first tap.
            btmDialog.show();
        } catch (Exception ee) {
            // Any failure while building the form, such as a picker field with no stored options,
            // is printed, and the dialog is not shown.
            ee.printStackTrace();
        }
    }

    /**
     * Escapes <, >, &, ' and " for use as XML text, so "A&B" becomes "A&amp;B". A null value
     * becomes the text "null".
     */
    private String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Maps a picker's shown text back to its sent value. It scans the options stored for fieldId
     * and returns the VF of the first entry whose DF equals value. With options Monthly/M and
     * Yearly/Y, the value Yearly gives Y. No match, a null value, or no list for fieldId gives an
     * empty string: the null list throws and is caught. That empty string is then sent as the
     * field's value.
     */
    private String GetFieldValue(int fieldId, String value) {
        try {
            for (int i = 0; i < masterFieldArray.get(fieldId).size(); i++) {
                if (masterFieldArray.get(fieldId).get(i).getDisplay_field().equals(value)) {
                    return masterFieldArray.get(fieldId).get(i).getValue_field();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return "";
    }

    /**
     * Builds Items from the ServiceName and ServiceID columns of every operator row with the given
     * ServiceType. The list is empty when no rows match or when the lookup throws.
     */
    public ArrayList<Item> OperatorList(Context context, int serviceId) {
        DatabaseHelper dbTask = null;
        Cursor cursor = null;
        try {
            dbTask = new DatabaseHelper(context);
            String Query = "Select * From " + DatabaseHelper.sqtable_OperatorList + " Where ServiceType=" + serviceId;
            cursor = dbTask.getData(Query, DatabaseHelper.sqtable_OperatorList);
            ArrayList<Item> arrayList = new ArrayList<>();

            // The count check skips an empty cursor, and moveToFirst positions on the first row
            // before the do-while reads it. moveToNext ends the loop after the last row.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Columns are located by name, so the column order of the table does not
                    // affect the result.
                    String OperatorName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                    String OperatorCode = cursor.getString(cursor.getColumnIndex("ServiceID"));
                    Item OLModel = new Item(OperatorName, OperatorCode);
                    arrayList.add(OLModel);
                } while (cursor.moveToNext());
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor and the helper on every exit, including after
            // the return above, so the returned Items hold no reference to the cursor.
            if (cursor != null) cursor.close();
            if (dbTask != null) dbTask.close();
        }
        // Reached only after an exception was caught, so the caller still gets an empty list
        // rather than null.
        return new ArrayList<>();
    }


    /**
     * Section header clicks are ignored. Only operator items start a field-list request.
     */
    @Override
    public void itemClicked(Section section) {

    }
}
