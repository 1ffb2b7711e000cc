/*
 * Shows a list of money-transfer recipients in a RecyclerView and drives the remote actions on
 * them: deleting a recipient after a confirmation dialog, and checking a recipient through an OTP
 * bottom dialog. Each remote call builds an XML request from session values, wraps it with
 * BasePage.soapRequestdata, posts it with AndroidNetworking, and pulls a JSON object out of the
 * reply text. Results go back to the hosting Context, which must implement onSendListener because
 * every callback casts it. The OTP fields are shared by VerifyBeneficiary, ResendOTP and the
 * verify click handler, so VerifyBeneficiary must run before the other two touch them. Drag and
 * swipe come in through onMoveAndSwipedListener and change the backing list in place.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBSessionManager;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint is silenced for the full-list notifyDataSetChanged calls and for holding a Context in
 * fields.
 */
@SuppressLint({ "NotifyDataSetChanged", "StaticFieldLeak" })
public class DMRCMNRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements onMoveAndSwipedListener {


    // Backing list whose indices are the adapter positions; it may also hold the FOOTER sentinel
    // as its last entry.
    private ArrayList<DMRCMNRecepientDetailGeSe> mItems = new ArrayList<>();

    // Stored by setColor, which also forces every visible row to rebind.
    private int color_2 = 0;

    // Used for inflating, dialogs and resources, and cast to onSendListener in click and network
    // callbacks.
    private Context context;
    private String TAG = DMRCMNRecyclerViewAdapter.class.getSimpleName();
    // These four fields are replaced each time VerifyBeneficiary inflates a fresh OTP layout, so
    // they always point at the dialog opened most recently.
    private EditText editOTP;
    private TextView resendOTPtxt;
    private  BottomDialog btmOTPDialog;
    private  View otpCustomView;
    // Captured in onCreateViewHolder and used as the Snackbar anchor in onItemDismiss, so at least
    // one row must have been created before a swipe.
    private View parentView;

    // View types; onCreateViewHolder inflates the same row layout for both.
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    // Sentinel row recognised only by the name "Footer", so any item with that exact name is also
    // reported as TYPE_FOOTER.
    private final DMRCMNRecepientDetailGeSe FOOTER = new DMRCMNRecepientDetailGeSe();

    // Kept in a field so the dialog's own button closures can hide it.
    private AwesomeInfoDialog infoDialog = null;

    public DMRCMNRecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        // Gives the sentinel the name that getItemViewType tests for.
        FOOTER.setRecepientName("Footer");

    }

    // Clears every entry, footer included, and rebinds everything.
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    // Appends rather than replaces; call removeItems first to swap in a new list.
    public void setItems(ArrayList<DMRCMNRecepientDetailGeSe> items){

        mItems.addAll(items);
        notifyDataSetChanged();
    }
    // The position must lie in 0..size, otherwise ArrayList.add throws; also used by the swipe
    // undo.
    public void addItem(int postion,DMRCMNRecepientDetailGeSe data){
        mItems.add(postion,data);
        notifyItemInserted(postion);
    }
    // The inserted range starts at the old size: 3 items plus 2 new gives size 5 and notifies
    // start 3, count 2.
    public void addItems(ArrayList<DMRCMNRecepientDetailGeSe> data){
        mItems.addAll(data);
        notifyItemRangeInserted(mItems.size()-data.size(), data.size());
    }
    // Appends the same FOOTER instance each time.
    public void addFooter(){
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size()-1);
    }
    // Assumes the footer is the last entry and the list is not empty, since remove(-1) throws;
    // after removing index 4 of 5 the size is 4, which is the index reported as removed.
    public void removeFooter(){
        mItems.remove(mItems.size()-1);
        notifyItemRemoved(mItems.size());

    }
    public void setColor(int color){
        color_2 = color;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Recorded for the swipe Snackbar; every holder is a RecyclerViewHolder whatever
            // viewType is.
            parentView = parent;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_recycler_view, parent, false);
            return new RecyclerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The instanceof test is always true here, as onCreateViewHolder only makes
        // RecyclerViewHolder.
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder rHolder = (RecyclerViewHolder) holder;

            // The entry animation restarts on every bind, including rebinds from setColor or
            // notifyDataSetChanged.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            rHolder.mView.startAnimation(animation);
            final DMRCMNRecepientDetailGeSe rdgs = mItems.get(position);
            // Two lines of the row: name with mobile, then bank with account number.
            rHolder.txtName.setText(rdgs.getRecepientName() + " - " + rdgs.getRecepientMob());
            rHolder.txtAcNo.setText(rdgs.getRecepientBank() + " - " + rdgs.getRecepientAcNo());

            // Listeners read getBindingAdapterPosition at click time rather than the bind-time
            // position, so rows moved or removed since binding still act on the right item.
            rHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    deleteItem(rHolder.getBindingAdapterPosition());

                }
            });
            rHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((onSendListener) context)
                            .selectRecepient(rHolder.getBindingAdapterPosition());


                }
            });

            // The verify button is hidden on every bind whatever the item's data.
            rHolder.btnVerify.setVisibility(View.GONE);

            // Order matters: VerifyBeneficiary inflates otpCustomView and sets editOTP,
            // resendOTPtxt and their listeners before ResendOTP's async reply writes into editOTP
            // and before the dialog is built with that view.
            rHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VerifyBeneficiary(rHolder.getBindingAdapterPosition());
                    // Uses the recipient captured at bind time, while VerifyBeneficiary takes the
                    // item at the current adapter position.
                    ResendOTP(rdgs.getRecepientNo());

                    // Not cancelable, so the dialog closes only through the cancel button or a
                    // successful submit.
                    btmOTPDialog = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(R.drawable.icon)
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();

                }
            });
        }
    }



    @Override
    public int getItemViewType(int position) {
        // A recipient whose name is null would throw here.
        return mItems.get(position).getRecepientName().equals("Footer")?TYPE_FOOTER:TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // The drag helper calls this step by step, so each call swaps neighbours; returning true
    // accepts every move.
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // The removed item is kept so the Snackbar undo can reinsert it at the same index.
        final DMRCMNRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT).setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reinserts through addItem, which also notifies the insertion.
                addItem(position, removedItem);
            }
        }).show();
    }


    // Caches the row's views once, so binding does no repeated findViewById lookups.
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        Button btnSend,btnDelete,btnVerify;
        TextView txtName,txtAcNo;

        private RecyclerViewHolder(View v) {
            super(v);
            mView = v;

            btnSend = mView.findViewById(R.id.sendButton);
            btnDelete = mView.findViewById(R.id.deleteButton);
            btnVerify = mView.findViewById(R.id.verifyButton);
            txtName = mView.findViewById(R.id.recepient_name);
            txtAcNo = mView.findViewById(R.id.recepient_acno);

        }


    }

    // Prepares the OTP dialog content for the recipient at pos: it inflates a new layout, stores
    // its views in the shared fields and wires cancel, submit and resend; it sends no request
    // itself.
    private void VerifyBeneficiary(int pos)
    {
        try{


            final DMRCMNRecepientDetailGeSe rdgs = mItems.get(pos);
            // Captured once, so submit and resend both use this recipient even if the list changes
            // while the dialog is open.
            String recepientNumber = rdgs.getRecepientNo();


            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because it becomes the bottom dialog's custom view.
            otpCustomView = layoutInflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);

            Button cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOTP.setText("");
                    // btmOTPDialog is assigned by the verify click handler right after this method
                    // returns, before any button here can be tapped.
                    btmOTPDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BasePage basePage = new BasePage();
                    final DMRCMNBSessionManager manager = new DMRCMNBSessionManager(context);

                    String OTP = editOTP.getText().toString();

                    String strRequestxml ="";

                    // isEmpty already covers the equals("") test; an empty OTP stops here with no
                    // progress dialog and no request.
                    if(OTP.isEmpty() || OTP.equals(""))
                    {
                        new DMRCMNBasePage().showErrorDialog(context,"Kindly Enter OTP");
                        return;
                    }


                    BasePage.showProgressDialog(context);
                    // Request built by string concatenation: login mobile and SMS password from
                    // ResponseString, the sender mobile stored in DMRCMNBSessionManager (empty
                    // string if absent), the recipient number, the typed OTP and Constants.SPTP.
                    strRequestxml =  "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+manager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"")+"</CM><RNO>"+recepientNumber+"</RNO><OTP>"+OTP+"</OTP><SPTP>"+Constants.SPTP+"</SPTP></MRREQ>";

                    // Wraps the XML with the service method name and the login credentials.
                    String soapRequest = basePage.soapRequestdata(strRequestxml,"DMRCMN_SubmitABOTP",ResponseString.getLoginId(),ResponseString.getLoginPassword());

                    // The tag names the request after its service method, and HIGH priority is set
                    // on the AndroidNetworking queue.
                    AndroidNetworking.post("https://service.example/mRechargeWSA/AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("DMRCMN_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.d(TAG,response);
                            // Only a non-empty reply is parsed; an empty one changes nothing on
                            // screen.
                            if (!response.isEmpty()){
                                try {
                                    BasePage.closeProgressDialog();

                                    // The JSON sits inside the SOAP text, so everything from the
                                    // first '{' to the last '}' is taken; with no brace, indexOf
                                    // gives -1, substring throws and the catch shows the common
                                    // error.
                                    String strjson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject objRootJsonObject = new JSONObject(strjson);
                                    Log.d(TAG,""+objRootJsonObject);
                                    JSONObject microatm = objRootJsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 is the success path; any other code shows STMSG as
                                    // the error text.
                                    if(microatm.getInt("STCODE")==0) {

                                        // STMSG may be an array of recipients or a single one;
                                        // both become a list, and any other type leaves the list
                                        // empty but it is still passed on.
                                        Object objectReceipent = microatm.get("STMSG");
                                        ArrayList<DMRCMNRecepientDetailGeSe> recipientsList;
                                        recipientsList = new ArrayList<>();
                                        if(objectReceipent instanceof JSONArray) {
                                            //It's array
                                            JSONArray jsonArray = microatm.getJSONArray("STMSG");
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject child = jsonArray.getJSONObject(j);

                                                DMRCMNRecepientDetailGeSe dmrRecepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                dmrRecepientDetailGeSe.setRecepientNo(child.getString("RNO"));
                                                dmrRecepientDetailGeSe.setRecepientId(child.getString("RID"));
                                                dmrRecepientDetailGeSe.setRecepientName(child.getString("RNM"));
                                                dmrRecepientDetailGeSe.setRecepientMob(child.getString("RMNO"));
                                                dmrRecepientDetailGeSe.setRecepientBank(child.getString("RBNM"));
                                                dmrRecepientDetailGeSe.setRecepientIFSC(child.getString("RIFSC"));
                                                dmrRecepientDetailGeSe.setRecepientAcNo(child.getString("RACNO"));
                                                // Fields are read with getString/getInt, so a
                                                // missing key throws and falls to the common error
                                                // dialog.
                                                dmrRecepientDetailGeSe.setAPIStatus(child.getInt("ASTATUS"));
                                                recipientsList.add(dmrRecepientDetailGeSe);
                                            }
                                        }
                                        else if(objectReceipent instanceof JSONObject) {
                                            //It's JSONObject
                                            JSONObject child = microatm.getJSONObject("STMSG");

                                            DMRCMNRecepientDetailGeSe dmrRecepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                            dmrRecepientDetailGeSe.setRecepientNo(child.getString("RNO"));
                                            dmrRecepientDetailGeSe.setRecepientId(child.getString("RID"));
                                            dmrRecepientDetailGeSe.setRecepientName(child.getString("RNM"));
                                            dmrRecepientDetailGeSe.setRecepientMob(child.getString("RMNO"));
                                            dmrRecepientDetailGeSe.setRecepientBank(child.getString("RBNM"));
                                            dmrRecepientDetailGeSe.setRecepientIFSC(child.getString("RIFSC"));
                                            dmrRecepientDetailGeSe.setRecepientAcNo(child.getString("RACNO"));
                                            dmrRecepientDetailGeSe.setAPIStatus(child.getInt("ASTATUS"));
                                            recipientsList.add(dmrRecepientDetailGeSe);
                                        }


                                        // The field is cleared and the dialog closed before the
                                        // list goes to the host, so a reopened dialog starts
                                        // empty.
                                        editOTP.setText("");
                                        btmOTPDialog.dismiss();
                                       ((onSendListener) context)
                                                .verifyRecepient(recipientsList);
                                    }
                                    else
                                        new DMRCMNBasePage().showErrorDialog(context,microatm.getString("STMSG"));

                                }catch (Exception ex){
                                    // Catches bad JSON, missing keys and a Context that does not
                                    // implement onSendListener.
                                    ex.printStackTrace();
                                    new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                                }
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            // A non-zero code means the server answered with an HTTP status, so
                            // its body is logged as well; code 0 means no response arrived and
                            // only the detail is logged.
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {

                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            // Closes the progress dialog opened before the request, then shows the
                            // generic error.
                            BasePage.closeProgressDialog();
                            new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                        }
                    });

                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog opened here is closed by ResendOTP's reply or error
                    // callback.
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepientNumber);


                }
            });


        }catch (Exception e){
            e.printStackTrace();
            new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

        }
    }

    // Asks the service to send an OTP for the sender mobile in the session; the reply can prefill
    // the OTP field and turn off the resend link.
    private void ResendOTP(String recepientNumber)
    {
        try{


            final BasePage basePage = new BasePage();
            final DMRCMNBSessionManager manager = new DMRCMNBSessionManager(context);

            // This request carries no recipient number, only login mobile, SMS password, sender
            // mobile and Constants.SPTP.
            final String strRequestxml = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>"+ ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+manager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"")+"</CM><SPTP>"+Constants.SPTP+"</SPTP></MRREQ>";

            String soapRequest = basePage.soapRequestdata(strRequestxml,"DMRCMN_ResendCOTP",ResponseString.getLoginId(),ResponseString.getLoginPassword());

            AndroidNetworking.post("https://service.example/mRechargeWSA/AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("DMRCMN_ResendCOTP")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {

                    if (!response.isEmpty()){
                        try {
                            BasePage.closeProgressDialog();

                            // Same brace extraction as the submit reply: the JSON object is cut
                            // out of the SOAP text.
                            String strjson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject objRootJsonObject = new JSONObject(strjson);
                            JSONObject microatm = objRootJsonObject.getJSONObject("MRRESP");

                            if(microatm.getInt("STCODE")==0) {

                                // Disabled only on success; each verify inflates a fresh layout,
                                // so the link is enabled again next time.
                                resendOTPtxt.setEnabled(false);
                            }

                            // Prefills the OTP when the reply includes it, otherwise clears the
                            // field; STMSG is shown as a Toast whatever STCODE was.
                            editOTP.setText(microatm.has("OTP")?microatm.getString("OTP"):"");
                            Toast.makeText(context,microatm.getString("STMSG"),Toast.LENGTH_LONG).show();


                        }catch (Exception ex){
                            ex.printStackTrace();
                            new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                        }
                    }
                }
                @Override
                public void onError(ANError error) {
                    // Same logging rule as the submit call: the body is logged only when an HTTP
                    // status came back.
                    if (error.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                    } else {

                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                }
            });


        }catch (Exception e){
            e.printStackTrace();
            new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

        }
    }

    // Asks for confirmation, then sends the delete request; replies go back to the host through
    // deleteRecepient, with a list and an OTP flag chosen by the reply's shape.
    private void deleteItem(final int position)
    {
        try{
            // Looked up at dialog creation, so the confirmed request names this recipient even if
            // rows move before the user answers.
            final DMRCMNRecepientDetailGeSe recpient = mItems.get(position);
            final String recepientNumber = recpient.getRecepientNo();




            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(R.string.app_name)
                    .setMessage("Are you sure you want to delete "+recpient.getRecepientName()+"?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void exec() {


                            // Hidden before the network work starts, so the progress dialog is not
                            // drawn behind it.
                            if(infoDialog!=null)
                                infoDialog.hide();

                            try {


                                // With no connection an error is shown and nothing is sent.
                                if(BasePage.isInternetConnected(context)) {

                                    BasePage.showProgressDialog(context);

                                    final DMRCMNBSessionManager manager = new DMRCMNBSessionManager(context);


                                    // Besides the recipient number, this request carries the
                                    // latitude, longitude and accuracy held in ResponseString.
                                    String strRequestxml = "<MRREQ><REQTYPE>DMRDB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + manager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + recepientNumber + "</RNO><SPTP>" + Constants.SPTP + "</SPTP><LT>"+ ResponseString.getLatitude()+"</LT><LG>"+ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccuracy()+"</GAC></MRREQ>";

                                    String soapRequest = new BasePage().soapRequestdata(strRequestxml, "DMRCMN_DeleteBeneficiary", ResponseString.getLoginId(), ResponseString.getLoginPassword());


                                    AndroidNetworking.post("https://service.example/mRechargeWSA/AppService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(soapRequest.getBytes())
                                            .setTag("DMRCMN_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build().getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {

                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();

                                                    String strjson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject objRootJsonObject = new JSONObject(strjson);
                                                    JSONObject jsonRoot = objRootJsonObject.getJSONObject("MRRESP");
                                                    int STCODE = jsonRoot.getInt("STCODE");
                                                    ArrayList<DMRCMNRecepientDetailGeSe> recipientsList = new ArrayList<>();
                                                    // STCODE 0 has two outcomes: OTPREQ equal to 1
                                                    // passes flag 1, any OTP and an empty list to the
                                                    // host; otherwise STMSG decides what list is sent.
                                                    if (STCODE == 0) {

                                                        // has() is checked first because getInt throws on a
                                                        // missing key, so a reply without OTPREQ takes the
                                                        // else branch.
                                                        if(jsonRoot.has("OTPREQ") && jsonRoot.getInt("OTPREQ")==1)
                                                        {
                                                            int OTPRequired = jsonRoot.getInt("OTPREQ");
                                                            if(OTPRequired==1)
                                                            {
                                                                ((onSendListener)context)
                                                                        .deleteRecepient(recepientNumber,OTPRequired,jsonRoot.has("OTP")?jsonRoot.getString("OTP"):"",recipientsList);
                                                            }

                                                        }
                                                        else {

                                                            Object objectReceipent = jsonRoot.get("STMSG");

                                                            // Array reply: every element becomes a recipient and
                                                            // the full list goes to the host with flag 0.
                                                            if (objectReceipent instanceof JSONArray) {
                                                                //It's array
                                                                JSONArray jsonArray = jsonRoot.getJSONArray("STMSG");
                                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                                    JSONObject child = jsonArray.getJSONObject(j);

                                                                    DMRCMNRecepientDetailGeSe dmrRecepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                                    dmrRecepientDetailGeSe.setRecepientNo(child.getString("RNO"));
                                                                    dmrRecepientDetailGeSe.setRecepientId(child.getString("RID"));
                                                                    dmrRecepientDetailGeSe.setRecepientName(child.getString("RNM"));
                                                                    dmrRecepientDetailGeSe.setRecepientMob(child.getString("RMNO"));
                                                                    dmrRecepientDetailGeSe.setRecepientBank(child.getString("RBNM"));
                                                                    dmrRecepientDetailGeSe.setRecepientIFSC(child.getString("RIFSC"));
                                                                    dmrRecepientDetailGeSe.setRecepientAcNo(child.getString("RACNO"));
                                                                    dmrRecepientDetailGeSe.setAPIStatus(child.getInt("ASTATUS"));
                                                                    recipientsList.add(dmrRecepientDetailGeSe);
                                                                }

                                                                ((onSendListener)context)
                                                                        .deleteRecepient(recepientNumber,0,jsonRoot.has("OTP")?jsonRoot.getString("OTP"):"",recipientsList);

                                                            } else if (objectReceipent instanceof JSONObject) {
                                                                //It's JSONObject
                                                                JSONObject child = jsonRoot.getJSONObject("STMSG");

                                                                // An object without RNO yields an empty list, still
                                                                // passed with flag 0.
                                                                if (child.has("RNO")) {
                                                                    DMRCMNRecepientDetailGeSe dmrRecepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                                    dmrRecepientDetailGeSe.setRecepientNo(child.getString("RNO"));
                                                                    dmrRecepientDetailGeSe.setRecepientId(child.getString("RID"));
                                                                    dmrRecepientDetailGeSe.setRecepientName(child.getString("RNM"));
                                                                    dmrRecepientDetailGeSe.setRecepientMob(child.getString("RMNO"));
                                                                    dmrRecepientDetailGeSe.setRecepientBank(child.getString("RBNM"));
                                                                    dmrRecepientDetailGeSe.setRecepientIFSC(child.getString("RIFSC"));
                                                                    dmrRecepientDetailGeSe.setRecepientAcNo(child.getString("RACNO"));
                                                                    dmrRecepientDetailGeSe.setAPIStatus(child.getInt("ASTATUS"));
                                                                    recipientsList.add(dmrRecepientDetailGeSe);
                                                                }
                                                                ((onSendListener)context)
                                                                        .deleteRecepient(recepientNumber,0,jsonRoot.has("OTP")?jsonRoot.getString("OTP"):"",recipientsList);

                                                            } else {

                                                                // STMSG of any other type, such as a plain string:
                                                                // the item at the captured position is removed here
                                                                // with no notify call, and the adapter's own list is
                                                                // handed to the host.
                                                                mItems.remove(position);

                                                                ((onSendListener)context)
                                                                        .deleteRecepient(recepientNumber,0,jsonRoot.has("OTP")?jsonRoot.getString("OTP"):"",mItems);

                                                            }
                                                        }

                                                    } else {
                                                        // Any non-zero STCODE closes the progress dialog and
                                                        // shows STMSG as the error.
                                                        BasePage.closeProgressDialog();
                                                        new DMRCMNBasePage().showErrorDialog(context,jsonRoot.getString("STMSG"));
                                                    }
                                                } catch (Exception ex) {
                                                    // Parse errors and missing keys close the progress
                                                    // dialog and show the common error.
                                                    ex.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // Same logging as the other requests; the progress
                                            // dialog is then closed and the common error shown.
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {

                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                                        }
                                    });


                                }
                                else{
                                    new DMRCMNBasePage().showErrorDialog(context,context.getResources().getString(R.string.checkinternet));

                                }



                            }catch (Exception ex){
                                // Failures while building or sending the request only close the
                                // progress dialog and log; no message is shown.
                                BasePage.closeProgressDialog();
                                ex.printStackTrace();

                            }
                        }

                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Declining only hides the dialog; the list and the server are left as
                            // they were.
                            infoDialog.hide();
                        }
                    });
            infoDialog.show();


        }catch (Exception e){
            // Errors while building the dialog are only logged, so the tap simply does nothing
            // visible.
            e.printStackTrace();

        }
    }



}
