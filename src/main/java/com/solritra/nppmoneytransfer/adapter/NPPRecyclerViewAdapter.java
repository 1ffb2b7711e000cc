/*
 * Shows the NPP sender's recipients in a RecyclerView and runs the verify and delete requests for
 * them. Rows arrive through setItems, and a sentinel row named "Footer" can be appended and
 * removed at the end. Each action goes through NPPBasePage.post with the sender mobile kept by
 * NPPSessionManager. Parsed results go back to the Context given at construction, which must
 * implement onSendListener or the casts in the click handlers throw. recipients turns a reply's
 * STMSG into the beans those callbacks receive.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.norvalia.BasePage;
import com.norvalia.sRequestClass;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPSessionManager;
import com.solritra.nppmoneytransfer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The NPP sender's recipients. Verified rows (APIStatus not 0) offer Send and Delete, others
 * Verify, which confirms the recipient with the OTP sent to the sender. Delete asks the server,
 * which answers with an OTP request (OTPREQ 1) or the remaining list; both go to the send screen.
 */
public class NPPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chosen by (color_2 - 1) % 4, so setColor(5) wraps to the first entry: (5 - 1) % 4 = 0.
     */
    private static final int[] COLORS = {R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow};
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Only its name is set; any row whose name equals "Footer" is typed as a footer by
     * getItemViewType.
     */
    private final NPPRecepientDetailGeSe FOOTER = new NPPRecepientDetailGeSe();
    private final Context context;
    /**
     * removeFooter drops the last entry whatever it is, so the footer has to be added after the
     * rows. On an empty list remove(-1) throws.
     */
    private final ArrayList<NPPRecepientDetailGeSe> mItems = new ArrayList<>();
    private final NPPSessionManager session;
    private int color_2 = 0;
    /**
     * Both dialogs live in fields because their button lambdas are created before the dialog is
     * built and read the field only when clicked.
     */
    private BottomDialog btmOTPDialog;
    private AwesomeInfoDialog infoDialog;

    public NPPRecyclerViewAdapter(Context context) {
        this.context = context;
        this.session = new NPPSessionManager(context);
        FOOTER.setRecepientName("Footer");
    }

    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends, so rows already held stay; a refresh needs removeItems first to avoid duplicates.
     */
    public void setItems(ArrayList<NPPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        // After the removal size() equals the removed index. For example, with 4 entries, index 3
        // is removed and 3 is notified.
        notifyItemRemoved(mItems.size());
    }

    /** 0 keeps the names' own colour; 1 to 5 pick a colour for them. */
    public void setColor(int color) {
        color_2 = color;
        // Every row rebinds, since onBindViewHolder applies color_2 to each name.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getRecepientName().equals("Footer") ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is used for both view types; the empty anonymous subclass is needed
        // because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        // The show animation replays on every bind, including the rebinds that setColor causes.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show));
        final NPPRecepientDetailGeSe recp = mItems.get(position);
        TextView txtName = view.findViewById(R.id.recepient_name);
        txtName.setText(recp.getRecepientName() + " - " + recp.getRecepientMob());
        if (color_2 > 0) txtName.setTextColor(ContextCompat.getColor(context, COLORS[(color_2 - 1) % COLORS.length]));
        ((TextView) view.findViewById(R.id.recepient_acno)).setText(recp.getRecepientBank() + " - " + recp.getRecepientAcNo());
        Button btnSend = view.findViewById(R.id.sendButton);
        Button btnDelete = view.findViewById(R.id.deleteButton);
        Button btnVerify = view.findViewById(R.id.verifyButton);
        // An APIStatus of 0 shows only Verify; any other value shows Send and Delete instead.
        boolean verified = recp.getAPIStatus() != 0;
        btnSend.setVisibility(verified ? View.VISIBLE : View.GONE);
        btnDelete.setVisibility(verified ? View.VISIBLE : View.GONE);
        btnVerify.setVisibility(verified ? View.GONE : View.VISIBLE);
        // The host gets the bind-time position, not the recipient itself.
        btnSend.setOnClickListener(v -> ((onSendListener) context).selectRecepient(position));
        btnDelete.setOnClickListener(v -> deleteItem(recp));
        btnVerify.setOnClickListener(v -> verifyBeneficiary(recp.getRecepientNo()));
    }

    /**
     * Sends an NROTP request for the recipient at once and opens a non-cancelable bottom sheet to
     * enter the OTP. Submit sends NSABOTP with the OTP; on STCODE 0 it closes the sheet and hands
     * the host the list parsed from STMSG.
     */
    private void verifyBeneficiary(final String recepientNo) {
        final View otpView = LayoutInflater.from(context).inflate(R.layout.npp_db_otp_custom_layout, null);
        final EditText editOTP = otpView.findViewById(R.id.benOTP);
        final TextView resendOTPtxt = otpView.findViewById(R.id.resendDBOTPTxt);
        // Read once when the sheet opens and sent with all three requests below.
        final String cm = session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "");
        otpView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(v -> btmOTPDialog.dismiss());
        otpView.findViewById(R.id.bottomDialog_submit).setOnClickListener(v -> {
            // An empty OTP is stopped without a request, but whitespace alone passes.
            if (editOTP.getText().toString().isEmpty()) {
                new BasePage().showErrorDialog(context, "Kindly Enter OTP");
                return;
            }
            NPPBasePage.post(context, sRequestClass.getNTDDetail("NSABOTP", cm, recepientNo, editOTP.getText().toString()), "NPP_SubmitABOTP", resp -> {
                btmOTPDialog.dismiss();
                ((onSendListener) context).verifyRecepient(recipients(resp.get("STMSG")));
            });
        });
        // Shared by the first request and by Resend, so a successful first send already disables
        // the Resend text.
        NPPBasePage.Reply resent = resp -> {
            resendOTPtxt.setEnabled(false);
            Toast.makeText(context, resp.getString("STMSG"), Toast.LENGTH_LONG).show();
        };
        resendOTPtxt.setOnClickListener(v -> NPPBasePage.post(context, sRequestClass.getNTDDetail("NROTP", cm, recepientNo, ""), "NPP_ResendROTP", resent));
        // Sent before the sheet is built; this reply only touches otpView's views, not
        // btmOTPDialog.
        NPPBasePage.post(context, sRequestClass.getNTDDetail("NROTP", cm, recepientNo, ""), "NPP_ResendROTP", resent);
        btmOTPDialog = new BottomDialog.Builder(context)
                .setTitle("Add Beneficiary OTP")
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setCustomView(otpView)
                .build();
        btmOTPDialog.show();
    }

    /**
     * Asks for confirmation, then sends NDB for the recipient. The host's deleteRecepient receives
     * the recipient number, OTPREQ and the OTP field if present. When OTPREQ is 1 it gets an empty
     * list, otherwise the list parsed from STMSG.
     */
    private void deleteItem(final NPPRecepientDetailGeSe recp) {
        infoDialog = new AwesomeInfoDialog(context)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure you want to delete " + recp.getRecepientName() + "?")
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                .setNegativeButtonClick(() -> infoDialog.hide())
                .setPositiveButtonClick(() -> {
                    // Checked only after Yes, so declining needs no network.
                    if (!BasePage.isInternetConnected(context)) {
                        new BasePage().showErrorDialog(context, context.getString(R.string.checkinternet));
                        return;
                    }
                    String cm = session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "");
                    NPPBasePage.post(context, sRequestClass.getNTDBenDelete("NDB", cm, recp.getRecepientNo()), "NPP_DeleteBeneficiary", resp -> {
                        // getInt throws when OTPREQ is absent, and post turns that into the common
                        // error dialog.
                        int otpReq = resp.getInt("OTPREQ");
                        ((onSendListener) context).deleteRecepient(recp.getRecepientNo(), otpReq, resp.optString("OTP"),
                                otpReq == 1 ? new ArrayList<>() : recipients(resp.get("STMSG")));
                    });
                });
        infoDialog.show();
    }

    /** STMSG as a list: an array, one object, or an object without RNO for none. */
    private static ArrayList<NPPRecepientDetailGeSe> recipients(Object stmsg) throws Exception {
        ArrayList<NPPRecepientDetailGeSe> list = new ArrayList<>();
        // A single object is wrapped into a one-element array so both shapes go through the same
        // loop.
        JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            // Non-object entries and objects lacking RNO are skipped, so an STMSG object without
            // RNO yields an empty list.
            if (o == null || !o.has("RNO")) continue;
            NPPRecepientDetailGeSe recp = new NPPRecepientDetailGeSe();
            // Every field is read with getString or getInt, so one row missing any of them throws,
            // fails the whole reply, and post's catch handles it.
            recp.setRecepientNo(o.getString("RNO"));
            recp.setRecepientId(o.getString("RID"));
            recp.setRecepientName(o.getString("RNM"));
            recp.setRecepientMob(o.getString("RMNO"));
            recp.setRecepientBank(o.getString("RBNM"));
            recp.setRecepientIFSC(o.getString("RIFSC"));
            recp.setRecepientAcNo(o.getString("RACNO"));
            recp.setAPIStatus(o.getInt("ASTATUS"));
            list.add(recp);
        }
        return list;
    }
}
