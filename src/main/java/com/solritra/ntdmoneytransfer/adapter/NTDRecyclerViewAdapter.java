/*
 * Backs a RecyclerView list of money-transfer beneficiaries, showing each entry's name, mobile,
 * bank and account number, plus either Send and Delete buttons or a Verify button depending on its
 * API status. Drag and swipe callbacks reorder or remove entries, and a snackbar undo puts a
 * dismissed entry back at its old index. Verify, delete and OTP resend each build an XML request
 * from ResponseString login data and the sender mobile held in NTDSessionManager, wrap it with
 * BasePage.soapRequestdata, post it with AndroidNetworking and parse the JSON embedded in the
 * reply. Results go back to the hosting Context, which must implement onSendListener. The OTP
 * dialog view and its widgets are fields shared by the verify click, the resend reply and the
 * submit handler, so the verify click has to inflate them first.
 */
package com.solritra.ntdmoneytransfer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;
import com.solritra.ntdmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.ntdmoneytransfer.Interface.onSendListener;
import com.solritra.ntdmoneytransfer.NTDBasePage;
import com.solritra.ntdmoneytransfer.NTDSessionManager;
import com.solritra.ntdmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class NTDRecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements onMoveAndSwipedListener {

    /**
     * Inflated anew by VerifyBeneficiary on every Verify click and then handed to the bottom
     * dialog, so the dialog always shows the widgets whose listeners were bound for that
     * beneficiary.
     */
    private View otpCustomView;
    /**
     * Built in the Verify click handler and dismissed by the OTP dialog's cancel button and by a
     * successful submit reply, so it must exist before either of those can run.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Points at the OTP box inside the current otpCustomView; ResendOTP's reply writes into it and
     * the submit handler reads it.
     */
    private EditText editOTP;
    private TextView resendOTPtxt;

    NTDSessionManager session;
    /**
     * Updated only through setColor, which also forces every visible row to rebind.
     */
    private int color_2 = 0;
    /**
     * Captured in onCreateViewHolder so that onItemDismiss has a view to anchor its Snackbar; a
     * swipe can only happen after at least one row has been created.
     */
    private View parentView;
    private String TAG = NTDRecyclerViewAdapter.class.getSimpleName();

    private Context context;
    /**
     * Backing list for every row; the footer sentinel lives in this same list, so positions and
     * getItemCount include it.
     */
    private ArrayList<NTDRecepientDetailGeSe> mItems;
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Sentinel row told apart from real recipients only by its name being "Footer", which
     * getItemViewType checks.
     */
    private final NTDRecepientDetailGeSe FOOTER = new NTDRecepientDetailGeSe();

    /**
     * The list starts empty; the context is kept both for inflating and for casting to
     * onSendListener when results are delivered.
     */
    public NTDRecyclerViewAdapter(Context context) {
        this.context = context;
        this.mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Drops every entry, the footer included, and asks for a full rebind.
     */
    public void removeItems(){
        this.mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever is already present rather than replacing it, so a full reload needs
     * removeItems first.
     */
    public void setItems(ArrayList<NTDRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(int position, NTDRecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The start index is the size after appending minus the batch size. With 3 existing items and
     * 2 new ones the size becomes 5, so the range notified is start 3, count 2.
     */
    public void addItems(ArrayList<NTDRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }


    /**
     * Appends the sentinel and notifies its index, which is the new last position.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }


    /**
     * Assumes the footer is the last entry; on an empty list remove(-1) throws. The position
     * notified is the size after removal, which equals the old last index: with 6 items, index 5
     * is removed, the size drops to 5 and position 5 is reported.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color) {
        color_2 = color;
        notifyDataSetChanged();
    }

    /**
     * Every view type, footer included, is inflated from the same item layout and wrapped in
     * RecyclerViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the RecyclerView item layout
        parentView = parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    /**
     * Fills a row from mItems, attaches its click handlers and chooses which buttons to show from
     * the recipient's API status.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder viewHolder = (RecyclerViewHolder)holder;
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            // The show animation is loaded and started on every bind, so rows animate again when
            // they are recycled back onto the screen.
            viewHolder.mView.startAnimation(animation);

            // Captured for the Verify handler below, which reads the recipient number from this
            // bound object rather than looking it up again.
            final NTDRecepientDetailGeSe sndSe = mItems.get(position);
            viewHolder.txtName.setText(sndSe.getRecepientName()+" - "+sndSe.getRecepientMob());
            viewHolder.txtAcNo.setText(sndSe.getRecepientBank()+" - "+sndSe.getRecepientAcNo());

            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not the one given at bind time,
                    // because moves, dismissals and inserts shift rows without rebinding them.
                    deleteItem(viewHolder.getBindingAdapterPosition());
                }
            });

            // The context is cast to onSendListener on each click, so a host that does not
            // implement it fails here with a ClassCastException.
            viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener)context).selectRecepient(viewHolder.getBindingAdapterPosition());
                }
            });

            // The order of steps matters: VerifyBeneficiary inflates otpCustomView and sets
            // editOTP and resendOTPtxt; ResendOTP's reply later writes into those widgets; only
            // then is the dialog built around that freshly inflated view.
            viewHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerifyBeneficiary(viewHolder.getBindingAdapterPosition());

                    // Asks the server to send an OTP for this recipient as soon as the dialog
                    // opens; the reply can fill the OTP box and disable the resend link.
                    ResendOTP(sndSe.getRecepientNo());

                    // A new non-cancellable dialog is built on each click, so it closes only
                    // through the cancel button or a successful submit.
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(R.drawable.icon)
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();
                }
            });

            // An API status of 0 shows only Verify; any other value shows Send and Delete and
            // hides Verify. Both branches set all three buttons because a recycled view may still
            // carry the previous row's visibility.
            if(sndSe.getAPIStatus() == 0){
                viewHolder.btnSend.setVisibility(View.GONE);
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnVerify.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnSend.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnVerify.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A row counts as footer only when its recipient name equals "Footer", the name the FOOTER
     * sentinel is given in the constructor.
     */
    @Override
    public int getItemViewType(int position) {
        if(mItems.get(position).getRecepientName().equals("Footer")) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Collections.swap exchanges just the two given positions; returning true reports the move as
     * accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * The removed item and its index are kept in final locals so the undo action can reinsert
     * them.
     */
    @Override
    public void onItemDismiss(final int position) {
        final NTDRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        // Undo calls addItem at the original index, which only lands in the old spot if the list
        // has not shrunk below that index in the meantime.
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addItem(position, removedItem);
                    }
                })
                .show();
    }

    /**
     * Held as a field so the confirmation dialog's button closures can hide the dialog they belong
     * to.
     */
    private AwesomeInfoDialog infoDialog = null;
    /**
     * Shared instance used by deleteItem to wrap its request; the verify and resend paths create
     * their own BasePage.
     */
    BasePage basePage = new BasePage();

    /**
     * Caches the row's three buttons, its two text views and the root view that the show animation
     * runs on.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        Button btnSend;
        Button btnDelete;
        Button btnVerify;
        TextView txtName;
        TextView txtAcNo;
        private View mView;
        private RecyclerViewHolder(View view) {
            super(view);
            mView = view;
            btnSend = (Button) view.findViewById(R.id.sendButton);
            btnDelete = (Button) view.findViewById(R.id.deleteButton);
            btnVerify = (Button) view.findViewById(R.id.verifyButton);
            txtName = (TextView) view.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) view.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Prepares the OTP dialog for one beneficiary: it inflates a fresh custom view, stores its OTP
     * box and resend link in the shared fields, and binds cancel, submit and resend handlers that
     * all use the recipient number read here.
     */
    private void VerifyBeneficiary(int itempos) {
        try {
            // Read once, so the submit and resend handlers keep using this recipient even if the
            // row moves later.
            String recepient_no = mItems.get(itempos).getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the view is handed to the BottomDialog builder
            // afterwards.
            otpCustomView = inflater.inflate(R.layout.ntd_otp_custom_layout, null);

            Button btnCancelTopUp = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSMBottomDialog = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the typed OTP before dismissing, so a reopened dialog does not show a
            // stale code.
            btnCancelTopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Submit sends the typed OTP with the recipient number; on a reply with status code 0
            // it parses the recipient data, closes the dialog and passes the list to the host.
            btnSMBottomDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage bp = new BasePage();
                    NTDSessionManager session = new NTDSessionManager(context);

                    String otpText = editOTP.getText().toString();

                    // An empty OTP never reaches the network; the else branch shows an error
                    // dialog instead.
                    if(!otpText.isEmpty() && !otpText.equals("")){

                        BasePage.showProgressDialog(context);
                        // The XML carries the agent mobile and SMS password from ResponseString,
                        // the sender mobile stored in the session (empty if unset), the recipient
                        // number and the typed OTP, all concatenated as raw text.
                        String requestXml = "<MRREQ><REQTYPE>NSABOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                "<CM>" + session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM>" +
                                "<RNO>" + recepient_no + "</RNO>" +
                                "<OTP>" + otpText + "</OTP></MRREQ>";

                        // soapRequestdata takes the XML, the service method name and the login
                        // credentials; the string it returns is posted as the SOAP body below.
                        String param = bp.soapRequestdata(requestXml, "NTD_SubmitABOTP", ResponseString.getLoginId(),ResponseString.getLoginPassword());
                        AndroidNetworking.post("https://www.dmr-service.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(param.getBytes())
                                .setTag("NTD_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String respo) {
                                        Log.d(TAG, respo);
                                        if (!respo.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // The reply is a SOAP envelope around a JSON
                                                // payload, so the text from the first "{" through
                                                // the last "}" is cut out and parsed. If no brace is
                                                // present, indexOf gives -1, substring throws and
                                                // the catch shows the common error.
                                                JSONObject obj = new JSONObject(respo.substring(respo.indexOf("{"), respo.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + obj);
                                                JSONObject mjsonobj = obj.getJSONObject("MRRESP");
                                                // Only status code 0 parses STMSG as recipient data;
                                                // any other code shows STMSG as the error text.
                                                if (mjsonobj.getInt("STCODE") == 0) {
                                                    ArrayList<NTDRecepientDetailGeSe> rDetail = new ArrayList<NTDRecepientDetailGeSe>();
                                                    Object json = mjsonobj.get("STMSG");
                                                    // STMSG can be an array, giving one entry per
                                                    // element, or a single object, giving one entry; any
                                                    // other type leaves rDetail empty but still counts
                                                    // as success.
                                                    if(json instanceof JSONArray){
                                                        /*If recepient list success*/
                                                        JSONArray m_jsonarrayMsg = mjsonobj.getJSONArray("STMSG");
                                                        for(int j=0; j<m_jsonarrayMsg.length(); j++){
                                                            JSONObject m_jsonobj1 = m_jsonarrayMsg.getJSONObject(j);
                                                            NTDRecepientDetailGeSe rdgs = new NTDRecepientDetailGeSe();
                                                            rdgs.setRecepientNo(m_jsonobj1.getString("RNO"));
                                                            rdgs.setRecepientId(m_jsonobj1.getString("RID"));
                                                            rdgs.setRecepientName(m_jsonobj1.getString("RNM"));
                                                            rdgs.setRecepientMob(m_jsonobj1.getString("RMNO"));
                                                            rdgs.setRecepientBank(m_jsonobj1.getString("RBNM"));
                                                            rdgs.setRecepientIFSC(m_jsonobj1.getString("RIFSC"));
                                                            rdgs.setRecepientAcNo(m_jsonobj1.getString("RACNO"));
                                                            rdgs.setAPIStatus(m_jsonobj1.getInt("ASTATUS"));
                                                            rDetail.add(rdgs);
                                                        }
                                                    } else if(json instanceof JSONObject){
                                                        /*If recepient detail success*/
                                                        JSONObject m_jsonobj1 = mjsonobj.getJSONObject("STMSG");
                                                        // Same field mapping as the array branch: RNO, RID,
                                                        // RNM, RMNO, RBNM, RIFSC, RACNO as strings and
                                                        // ASTATUS as an int. A missing key throws and lands
                                                        // in the catch.
                                                        NTDRecepientDetailGeSe rdgs = new NTDRecepientDetailGeSe();
                                                        rdgs.setRecepientNo(m_jsonobj1.getString("RNO"));
                                                        rdgs.setRecepientId(m_jsonobj1.getString("RID"));
                                                        rdgs.setRecepientName(m_jsonobj1.getString("RNM"));
                                                        rdgs.setRecepientMob(m_jsonobj1.getString("RMNO"));
                                                        rdgs.setRecepientBank(m_jsonobj1.getString("RBNM"));
                                                        rdgs.setRecepientIFSC(m_jsonobj1.getString("RIFSC"));
                                                        rdgs.setRecepientAcNo(m_jsonobj1.getString("RACNO"));
                                                        rdgs.setAPIStatus(m_jsonobj1.getInt("ASTATUS"));
                                                        rDetail.add(rdgs);
                                                    }
                                                    // Clearing the box and dismissing the shared dialog
                                                    // happen before the host receives the refreshed list
                                                    // through verifyRecepient.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener)context).verifyRecepient(rDetail);
                                                }
                                                else {
                                                    // The progress dialog was already closed at the top
                                                    // of the try, so this branch only needs to show the
                                                    // server's message.
                                                    NTDBasePage bp = new NTDBasePage();
                                                    bp.showErrorDialog(context, mjsonobj.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                // Any parse or key failure falls back to the common
                                                // error string; the dialog stays open so the OTP can
                                                // be entered again.
                                                ex.printStackTrace();
                                                NTDBasePage bp = new NTDBasePage();
                                                bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }
                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        // The progress dialog is closed on every network failure
                                        // path, whatever the error code.
                                        BasePage.closeProgressDialog();
                                        NTDBasePage bp = new NTDBasePage();
                                        bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });
                    } else {
                        // Shown when the OTP box is empty; no request is sent.
                        new NTDBasePage().showErrorDialog(context, "Kindly Enter OTP");
                    }
                }
            });

            // The resend link opens a progress dialog before requesting a new OTP; ResendOTP's
            // reply or error handler closes it.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            NTDBasePage bp = new NTDBasePage();
            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Requests a new OTP for a recipient. On status 0 it disables the resend link, fills the OTP
     * box with any OTP the reply carries and toasts STMSG, relying on the shared widgets that
     * VerifyBeneficiary set up.
     */
    private void ResendOTP(String recepientNo){
        try{
            BasePage bp = new BasePage();
            NTDSessionManager session = new NTDSessionManager(context);
            // The OTP element is sent empty; otherwise the request has the same layout as the
            // submit request.
            String requestXml = "<MRREQ><REQTYPE>NROTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CM>" + session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM>" +
                    "<RNO>" + recepientNo + "</RNO>" +
                    "<OTP></OTP></MRREQ>";

            String param = bp.soapRequestdata(requestXml, "NTD_ResendROTP", ResponseString.getLoginId(), ResponseString.getLoginPassword());
            AndroidNetworking.post("https://www.dmr-service.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(param.getBytes())
                    .setTag("NTD_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String respo) {
                            // An empty reply is ignored, so neither a toast nor an error appears
                            // and the progress dialog is not closed.
                            if (!respo.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject obj = new JSONObject(respo.substring(respo.indexOf("{"), respo.lastIndexOf("}") + 1));

                                    JSONObject mjsonobj = obj.getJSONObject("MRRESP");
                                    // Only status 0 disables the resend link; after any other code
                                    // it stays usable.
                                    if(mjsonobj.getInt("STCODE") == 0){
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // When the reply includes an OTP it is put straight into the
                                    // box; otherwise the box is cleared.
                                    editOTP.setText(mjsonobj.has("OTP") ? mjsonobj.getString("OTP") : "");
                                    // STMSG is toasted whatever the status code, so the server's
                                    // message appears on both success and failure.
                                    Toast.makeText(context, mjsonobj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    NTDBasePage bp = new NTDBasePage();
                                    bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            NTDBasePage bp = new NTDBasePage();
                            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            NTDBasePage bp = new NTDBasePage();
            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for confirmation and, on yes, posts a delete request for the recipient at this
     * position; the reply goes to the host's deleteRecepient, with either an OTP to confirm or the
     * refreshed recipient list.
     */
    private void deleteItem(final  int itempos){
        try {
            // Both values are read before the dialog opens, so the closures act on this recipient
            // even if rows move while the dialog is showing.
            final NTDRecepientDetailGeSe sndSe = mItems.get(itempos);
            final String recepId = sndSe.getRecepientNo();

            // Created as a cancellable dialog and stored in infoDialog so the button closures can
            // hide it.
            infoDialog = new AwesomeInfoDialog(context).setTitle(R.string.app_name)
                    .setMessage("Are you sure you want to delete "+sndSe.getRecepientName()+"?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true);
            infoDialog.setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // The confirmation dialog is hidden before any network work so it
                            // cannot be pressed twice while the request runs.
                            if (infoDialog != null) infoDialog.hide();
                            try {
                                // With no connection the request is skipped and the checkinternet
                                // message is shown instead.
                                if (BasePage.isInternetConnected(context)) {
                                    BasePage.showProgressDialog(context);

                                    NTDSessionManager session = new NTDSessionManager(context);

                                    // Unlike the OTP requests, this one carries no OTP element,
                                    // and the recipient number is trimmed.
                                    String requestXml = "<MRREQ><REQTYPE>NDB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                            "<CM>" + session.getString(NTDSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM>" +
                                            "<RNO>" + recepId.trim() + "</RNO>" +
                                            "</MRREQ>";


                                    String param = basePage.soapRequestdata(requestXml, "NTD_DeleteBeneficiary", ResponseString.getLoginId(), ResponseString.getLoginPassword());
                                    AndroidNetworking.post("https://www.dmr-service.example/mRechargeWSA/DMRService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(param.getBytes())
                                            .setTag("NTD_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String respo) {
                                                    if (!respo.isEmpty()) {
                                                        try {
                                                            BasePage.closeProgressDialog();
                                                            // Same extraction as the other replies: the JSON
                                                            // between the first "{" and the last "}" inside the
                                                            // SOAP text.
                                                            JSONObject obj = new JSONObject(respo.substring(respo.indexOf("{"), respo.lastIndexOf("}") + 1));
                                                            JSONObject mjsonobj = obj.getJSONObject("MRRESP");
                                                            int responCode = mjsonobj.getInt("STCODE");

                                                            ArrayList<NTDRecepientDetailGeSe> rDetail = new ArrayList<NTDRecepientDetailGeSe>();
                                                            if(responCode == 0){

                                                                // OTPREQ is read only after a status code of 0; a
                                                                // missing key throws and falls to the catch.
                                                                int OTPreq = mjsonobj.getInt("OTPREQ");
                                                                // With OTPREQ equal to 1 the host gets the
                                                                // still-empty list and any OTP from the reply, so
                                                                // the deletion can be confirmed there; the progress
                                                                // dialog was already closed above.
                                                                if(OTPreq == 1){
                                                                    ((onSendListener)context).deleteRecepient(recepId, OTPreq, mjsonobj.has("OTP") ? mjsonobj.getString("OTP") : "", rDetail);
                                                                } else {
                                                                    Object json = mjsonobj.get("STMSG");
                                                                    if(json instanceof JSONArray){
                                                                        /*If recepient list success*/
                                                                        JSONArray m_jsonarrayMsg = mjsonobj.getJSONArray("STMSG");
                                                                        for(int j=0; j<m_jsonarrayMsg.length(); j++){
                                                                            JSONObject m_jsonobj1 = m_jsonarrayMsg.getJSONObject(j);
                                                                            NTDRecepientDetailGeSe rdgs = new NTDRecepientDetailGeSe();
                                                                            rdgs.setRecepientNo(m_jsonobj1.getString("RNO"));
                                                                            rdgs.setRecepientId(m_jsonobj1.getString("RID"));
                                                                            rdgs.setRecepientName(m_jsonobj1.getString("RNM"));
                                                                            rdgs.setRecepientMob(m_jsonobj1.getString("RMNO"));
                                                                            rdgs.setRecepientBank(m_jsonobj1.getString("RBNM"));
                                                                            rdgs.setRecepientIFSC(m_jsonobj1.getString("RIFSC"));
                                                                            rdgs.setRecepientAcNo(m_jsonobj1.getString("RACNO"));
                                                                            rdgs.setAPIStatus(m_jsonobj1.getInt("ASTATUS"));
                                                                            rDetail.add(rdgs);
                                                                        }
                                                                    } else if(json instanceof JSONObject){
                                                                        /*If recepient detail success*/
                                                                        JSONObject m_jsonobj1 = mjsonobj.getJSONObject("STMSG");
                                                                        // A single-object STMSG only becomes an entry when
                                                                        // it has RNO, so a success object without recipient
                                                                        // data gives an empty list; the host's
                                                                        // deleteRecepient is called below in either case.
                                                                        if(m_jsonobj1.has("RNO")){
                                                                            NTDRecepientDetailGeSe rdgs = new NTDRecepientDetailGeSe();
                                                                            rdgs.setRecepientNo(m_jsonobj1.getString("RNO"));
                                                                            rdgs.setRecepientId(m_jsonobj1.getString("RID"));
                                                                            rdgs.setRecepientName(m_jsonobj1.getString("RNM"));
                                                                            rdgs.setRecepientMob(m_jsonobj1.getString("RMNO"));
                                                                            rdgs.setRecepientBank(m_jsonobj1.getString("RBNM"));
                                                                            rdgs.setRecepientIFSC(m_jsonobj1.getString("RIFSC"));
                                                                            rdgs.setRecepientAcNo(m_jsonobj1.getString("RACNO"));
                                                                            rdgs.setAPIStatus(m_jsonobj1.getInt("ASTATUS"));
                                                                            rDetail.add(rdgs);
                                                                        }
                                                                    }
                                                                    ((onSendListener)context).deleteRecepient(recepId, OTPreq, mjsonobj.has("OTP") ? mjsonobj.getString("OTP") : "", rDetail);
                                                                }
                                                            }
                                                            else {
                                                                // The progress dialog was already closed at the
                                                                // start of the try; this branch then shows the
                                                                // server's STMSG.
                                                                BasePage.closeProgressDialog();
                                                                NTDBasePage bp = new NTDBasePage();
                                                                bp.showErrorDialog(context, mjsonobj.getString("STMSG"));
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            NTDBasePage bp = new NTDBasePage();
                                                            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError error) {
                                                    if (error.getErrorCode() != 0) {
                                                        // received error from server
                                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    } else {
                                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    NTDBasePage bp = new NTDBasePage();
                                                    bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }
                                            });
                                } else {
                                    NTDBasePage bp = new NTDBasePage();
                                    bp.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                                }
                            } catch (Exception e) {
                                // Any failure while building or posting the request closes the
                                // progress dialog so it is not left on screen.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // No is handled only by hiding the dialog; nothing is sent.
                            infoDialog.hide();
                        }
                    }).show();


        } catch (Exception e){
            // A failure here, such as an out-of-range position, is only printed, and no dialog
            // appears.
            e.printStackTrace();
        }
    }
}
