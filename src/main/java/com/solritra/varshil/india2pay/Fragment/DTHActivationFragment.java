/*
 * Drives a DTH activation form whose state lives mostly in static Constants fields. The operator
 * spinner is filled from the local OperatorList table. Choosing an operator with a service id
 * fetches box-type, connection-type and language lists through AsyncDTHActivationConnection, and
 * each choice from those spinners stores its id in Constants. Once none of the three ids is the
 * empty string, the offer list is fetched through AsyncDTHOfferList, and picking an offer stores
 * its id and shows its summary. The radio group stores the connection count, and Next checks every
 * field before starting DTHActivation_customer for a result.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvalia.AsyncDTHActivationConnection;
import com.norvalia.AsyncDTHOfferList;
import com.norvalia.BasePage;
import com.norvalia.Beans.ActivationDetails;
import com.norvalia.Beans.DTHOffer;
import com.norvalia.Beans.OperatorListGeSe;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Constants;
import com.norvalia.DTHConnectionCallback;
import com.norvalia.DTHofferCallback;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.solritra.varshil.india2pay.DTHActivation_customer;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.SPAdapterRecharge;
import com.solritra.varshil.india2pay.adapter.SpinnerAdapterDTHBox_Type;
import com.solritra.varshil.india2pay.adapter.SpinnerAdapterDTHConnection_Type;
import com.solritra.varshil.india2pay.adapter.SpinnerAdapterDTHLanguange;
import com.solritra.varshil.india2pay.adapter.SpinnerAdapterDTHOffer;

import java.util.ArrayList;

public class DTHActivationFragment  extends Fragment {

    /**
     * Copied from AsyncDTHActivationConnection's static lists on a successful response. The
     * spinner listeners index these by position, so each must be the same list its spinner's
     * adapter was built from.
     */
    public static ArrayList<ActivationDetails> bglArray;
    public static ArrayList<ActivationDetails> lglArray;
    public static ArrayList<ActivationDetails> ctlArray;

    /**
     * Replaced on every offer response: the fetched list on success, null otherwise.
     * spinnerofferPack's listener reads it by position.
     */
    public static ArrayList<DTHOffer> offerArray;
    Button btn_next;
    DTHOffer offerDetail;
    LinearLayout offer_layout;
    TextView offer, oamount, odisc;
    ActivationDetails bglDetail;
    ActivationDetails ctlDetail;
    ActivationDetails lglDetail;
    /**
     * The ServiceType value passed to OperatorList to pick which operator rows fill oprlist.
     */
    public static int DTH_SERVICETYPEID = 2;
    Spinner oprlist;
    private DatabaseHelper dbHelper;
    SPAdapterRecharge spinnerAdapter;
    ArrayList<OperatorListGeSe> DTHList;
    public static String mOpcode;
    String TAG = "855";
    BasePage basePage;
    SpinnerAdapterDTHBox_Type btl;
    SpinnerAdapterDTHConnection_Type ctl;
    SpinnerAdapterDTHOffer offerAdapter;
    SpinnerAdapterDTHLanguange lgl;
    Spinner spinnerboxType, spinnerconnectionType, spinnerlanguange, spinnerofferPack;
    RadioGroup radionoofconnection;
    /**
     * Request code passed to startActivityForResult, so the customer screen's result comes back
     * tagged with 89.
     */
    int dthactivation_cutomer_code = 89;

    String[] conections = {"Select", "1", "2", "3", "4", "5"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dthactivation_connection, container, false);
        dbHelper = new DatabaseHelper(getActivity());
        basePage = new BasePage();
        spinnerboxType = (Spinner) rootView.findViewById(R.id.boxType);
        spinnerconnectionType = (Spinner) rootView.findViewById(R.id.connectionType);
        spinnerofferPack = (Spinner) rootView.findViewById(R.id.offerPack);
        spinnerlanguange = (Spinner) rootView.findViewById(R.id.languange);
        radionoofconnection = (RadioGroup) rootView.findViewById(R.id.noofconnection);

        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        offer_layout = (LinearLayout) rootView.findViewById(R.id.offer_layout);
        offer = (TextView) rootView.findViewById(R.id.offer);
        oamount = (TextView) rootView.findViewById(R.id.oamount);
        odisc = (TextView) rootView.findViewById(R.id.odisc);

        oprlist = (Spinner) rootView.findViewById(R.id.oprList);
        // The offer summary stays hidden until a real offer row is chosen.
        offer_layout.setVisibility(View.GONE);
        // Setting the adapter selects position 0. Android reports that selection to the listener
        // after layout, so the first operator's lists are fetched without a tap.
        refereshOPRSpinner();
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OperatorListGeSe operatorListGeSe = spinnerAdapter.getItem(position);
                mOpcode = operatorListGeSe.getSMSCode();
                Constants.dthactivation_serviceid = operatorListGeSe.getServiceId();
                // A null or empty service id skips the fetch. The box, connection and language
                // spinners then keep whatever lists they already show.
                if (Constants.dthactivation_serviceid == null || Constants.dthactivation_serviceid.isEmpty()) {

                } else {
                    callConnectionWebService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerboxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null row leaves the previous box-type id in Constants, so an older choice can
                // still satisfy the check below.
                bglDetail = bglArray.get(position);
                if (bglDetail != null) {
                    Constants.dthactivation_boxtypeId = bglDetail.getBoxTypeId();
                }
                // The offer request needs all three ids, and the test is against the empty string
                // only. For example, box "3", connection "" and language "1" sends no request.
                if ("".equals(Constants.dthactivation_boxtypeId) || "".equals(Constants.dthactivation_connectionId)
                        || "".equals(Constants.dthactivation_languangeId)) {

                } else {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerconnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the box-type listener: store the id, then fetch offers only if
                // none of the three ids equals "".
                ctlDetail = ctlArray.get(position);
                if (ctlDetail != null) {
                    Constants.dthactivation_connectionId = ctlDetail.getConnectionId();
                }
                if ("".equals(Constants.dthactivation_boxtypeId) || "".equals(Constants.dthactivation_connectionId)
                        || "".equals(Constants.dthactivation_languangeId)) {

                } else {
                    callOfferService();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerlanguange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The language choice is the third input to the same offer-fetch check. Changing
                // any one of the three spinners refetches the offers.
                lglDetail = lglArray.get(position);
                if (lglDetail != null) {
                    Constants.dthactivation_languangeId = lglDetail.getLanguangeId();
                }
                if ("".equals(Constants.dthactivation_boxtypeId) || "".equals(Constants.dthactivation_connectionId)
                        || "".equals(Constants.dthactivation_languangeId)) {

                } else {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerofferPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes offerArray, which callOfferService replaces together with the
                // spinner's adapter, so the two stay aligned.
                offerDetail = offerArray.get(position);
                if (offerDetail != null) {
                    // A row named "Select" is a placeholder; it hides the offer summary and clears
                    // the offer id.
                    if (!offerDetail.getOfferName().equalsIgnoreCase("Select")) {
                        Constants.dthactivation_offerId = offerDetail.getOfferId();
                        offer.setText(offerDetail.getOfferName());
                        oamount.setText(offerDetail.getOfferAmount());
                        odisc.setText(offerDetail.getOfferDisc());
                        offer_layout.setVisibility(View.VISIBLE);
                    } else {
                        Constants.dthactivation_offerId = "";
                        offer_layout.setVisibility(View.GONE);
                    }
                } else {
                    Constants.dthactivation_offerId = "";
                    offer_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Each radio id maps to a count string. An id matching no case, such as -1 from
        // clearCheck, leaves the stored count unchanged.
        radionoofconnection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.one:
                        Constants.dthactivation_totalConnection = "1";
                        break;

                    case R.id.two:
                        Constants.dthactivation_totalConnection = "2";
                        break;

                    case R.id.three:
                        Constants.dthactivation_totalConnection = "3";
                        break;

                    case R.id.four:
                        Constants.dthactivation_totalConnection = "4";
                        break;

                    case R.id.five:
                        Constants.dthactivation_totalConnection = "5";
                        break;
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connection id is also checked for null. The other fields are compared only with
                // "". For example, a chosen operator and box type with offer id "" shows the error
                // dialog instead of moving on.
                if ("".equals(Constants.dthactivation_serviceid) || "".equals(Constants.dthactivation_offerId)
                        || "".equals(Constants.dthactivation_boxtypeId) || Constants.dthactivation_connectionId == null || Constants.dthactivation_connectionId.isEmpty()
                        || "".equals(Constants.dthactivation_languangeId) || "".equals(Constants.dthactivation_totalConnection)) {
                    basePage.showErrorDialog(getActivity(), "Please Select All Details");

                } else {
                    Intent dthDMRintent = new Intent(getActivity(),
                            DTHActivation_customer.class);
                    // The result returns to this fragment, tagged with code 89.
                    startActivityForResult(dthDMRintent, dthactivation_cutomer_code);
                }
            }
        });
        return rootView;
    }

    private void refereshOPRSpinner() {
        // Closes any progress dialog still open before the synchronous database read.
        BasePage.closeProgressDialog();
        // Empties the old list before the field is replaced by the new query result.
        if (DTHList != null && DTHList.size() > 0) {
            DTHList.clear();
        }
        // OperatorList returns null on an exception, and that null becomes the adapter's list.
        DTHList = OperatorList(getActivity(), DTH_SERVICETYPEID);
        spinnerAdapter = new SPAdapterRecharge(getActivity(), R.layout.spinner_item_row,
                DTHList, "d");
        oprlist.setAdapter(spinnerAdapter);
    }

    private void callOfferService() {
        try {
            if (BasePage.isInternetConnected(getActivity())) {
                // The callback ignores its argument and reads AsyncDTHOfferList's static
                // activationArray. Status "0" counts as success. It clears the offer id on every
                // response, so an offer from the previous box, connection or language combination
                // never survives a refetch.
                AsyncDTHOfferList asyncAppVersion = new AsyncDTHOfferList(getActivity(), new DTHofferCallback() {
                    @Override
                    public void run(ArrayList<DTHOffer> activationDetailsArrayList) {
                        BasePage.closeProgressDialog();
                        Constants.dthactivation_offerId = "";
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            offerArray = AsyncDTHOfferList.activationArray;
                            refereshOfferSpinner();
                        } else {
                            BasePage.closeProgressDialog();
                            offerArray = null;
                            // On failure the offer spinner is emptied, so its listener cannot
                            // index the null offerArray.
                            spinnerofferPack.setAdapter(null);
                        }
                    }
                }, Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId, Constants.dthactivation_connectionId);
                // Called with the service method name. When offline the whole block is skipped, so
                // the old offers stay listed.
                asyncAppVersion.onPreExecute("DA_GetOfferList");
            }
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    private void callConnectionWebService() {
        try {
            if (BasePage.isInternetConnected(getActivity())) {
                AsyncDTHActivationConnection asyncAppVersion = new AsyncDTHActivationConnection(getActivity(), new DTHConnectionCallback() {
                    @Override
                    public void run(ArrayList<ActivationDetails> activationDetailsArrayList) {
                        // On status "0", the three lists are copied from the task's static fields
                        // and each spinner gets a fresh adapter. Any other status wipes every
                        // selection, empties the dependent spinners and shows the server's
                        // message.
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            BasePage.closeProgressDialog();
                            bglArray = AsyncDTHActivationConnection.bglArray;
                            ctlArray = AsyncDTHActivationConnection.ctlArray;
                            lglArray = AsyncDTHActivationConnection.lglArray;
                            refereshBTLSpinner();
                            refereshCTLSpinner();
                            refereshLGLSpinner();
                        } else {
                            BasePage.closeProgressDialog();
                            // Clearing comes before the spinner reset, so the Constants ids are
                            // already "" when oprlist is moved back to its first row.
                            clearAllVariable();
                            refereshAllSpinner();
                            basePage.showErrorDialog(getActivity(), ResponseString.getStmsg());
                        }
                    }
                }, Constants.dthactivation_serviceid);
                asyncAppVersion.onPreExecute("DA_GetBCLList");
            }
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    private void refereshOfferSpinner() {
        if (offerArray != null) {
            // A new adapter is built on every refresh rather than updating the old one. setAdapter
            // makes the spinner select its first row again.
            offerAdapter = new SpinnerAdapterDTHOffer(getActivity(), R.layout.listview_raw, offerArray);
            offerAdapter.notifyDataSetChanged();
            spinnerofferPack.setAdapter(offerAdapter);
        }

    }

    private void refereshBTLSpinner() {
        if (bglArray != null) {
            // Same rebuild pattern as the offer spinner, here for box types. The three lists from
            // one response are installed together.
            btl = new SpinnerAdapterDTHBox_Type(getActivity(), R.layout.listview_raw, bglArray);
            btl.notifyDataSetChanged();
            spinnerboxType.setAdapter(btl);
        }
    }

    private void refereshCTLSpinner() {
        if (ctlArray != null) {
            ctl = new SpinnerAdapterDTHConnection_Type(getActivity(), R.layout.listview_raw, ctlArray);
            ctl.notifyDataSetChanged();
            spinnerconnectionType.setAdapter(ctl);
        }
    }

    private void refereshLGLSpinner() {
        if (lglArray != null) {
            lgl = new SpinnerAdapterDTHLanguange(getActivity(), R.layout.listview_raw, lglArray);
            lgl.notifyDataSetChanged();
            spinnerlanguange.setAdapter(lgl);
        }
    }

    /**
     * Resets the lists and every Constants id to "". Until new choices are made, Next shows the
     * error dialog and no offer fetch passes the empty-string check.
     */
    private void clearAllVariable() {
        bglArray = null;
        lglArray = null;
        ctlArray = null;
        offerArray = null;
        // clearCheck reports -1 to the radio listener, which matches no case. The count is then
        // set to "" explicitly a few lines below.
        radionoofconnection.clearCheck();
        Constants.dthactivation_serviceid = "";
        Constants.dthactivation_boxtypeId = "";
        Constants.dthactivation_connectionId = "";
        Constants.dthactivation_languangeId = "";
        Constants.dthactivation_offerId = "";
        Constants.dthactivation_totalConnection = "";
        offer_layout.setVisibility(View.GONE);
    }

    private void refereshAllSpinner() {
        // Removing the adapters leaves the dependent spinners empty, so their listeners have no
        // rows to report against the nulled lists.
        oprlist.setSelection(0);
        spinnerboxType.setAdapter(null);
        spinnerconnectionType.setAdapter(null);
        spinnerlanguange.setAdapter(null);
        spinnerofferPack.setAdapter(null);
    }

    /**
     * Builds one OperatorListGeSe per row of the operator table whose ServiceType matches, copying
     * five columns. No rows gives an error dialog and an empty list. An exception gives null. The
     * finally block closes the cursor and helper on every path, including the early return.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context context, int serviceType) {
        DatabaseHelper dbHelper = null;
        ArrayList<OperatorListGeSe> olists = null;
        Cursor cr = null;
        try {
            dbHelper = new DatabaseHelper(context);
            // The int service type is concatenated directly into the WHERE clause, for example
            // "... Where ServiceType=2".
            cr = dbHelper.getData("Select * From "
                            + DatabaseHelper.sqtable_OperatorList + " Where ServiceType=" + serviceType,
                    DatabaseHelper.sqtable_OperatorList);
            olists = new ArrayList<OperatorListGeSe>();

            OperatorListGeSe p;
            if (cr != null && cr.getCount() > 0) {
                // The do-while is reached only when the count is above zero, so the first row is
                // always read before moveToNext.
                cr.moveToFirst();
                do {
                    String mOprID = cr.getString(cr.getColumnIndex("OperatorID"));
                    String mServiceName = cr.getString(cr
                            .getColumnIndex("ServiceName"));
                    String mSMSCode = cr.getString(cr.getColumnIndex("SMSCode"));
                    String mserviceId = cr.getString(cr.getColumnIndex("ServiceID"));
                    String mPlansLink=cr.getString(cr.getColumnIndex("PLANS_LINK"));

                    p = new OperatorListGeSe();
                    p.setServiceName(mServiceName);
                    p.setSMSCode(mSMSCode);
                    p.setOprID(mOprID);
                    p.setServiceId(mserviceId);
                    p.setPlansLink(mPlansLink);
                    olists.add(p);
                } while (cr.moveToNext());
            } else {
                // Uses the basePage field, which onCreateView sets before refereshOPRSpinner
                // reaches this method.
                basePage.showErrorDialog(getContext(), "Operator Not Found,Please try after sometime");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Returns null rather than an empty list. The finally block still runs before the
            // method returns.
            return null;
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        return olists;
    }
}
