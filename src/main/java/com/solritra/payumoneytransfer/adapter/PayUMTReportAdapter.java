/*
 * Shows transaction report cards in a pager, binds each card from a CardItem, and lets the user
 * send an inquiry for that transaction from a loading button on the card. mData and mViews are
 * parallel lists that addCardItem keeps the same length. mViews holds a page's CardView only while
 * the page exists, and getCardViewAt exposes it to CardAdapter callers. The base elevation is
 * captured from the first card created. A button tap checks connectivity and posts a SOAP request,
 * and the JSON embedded in the reply sets the button state and the dialog shown.
 */
package com.solritra.payumoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.payumoneytransfer.PayUBasePage;
import com.solritra.payumoneytransfer.PayUMTCardsClass.CardAdapter;
import com.solritra.payumoneytransfer.PayUMTCardsClass.CardItem;
import com.solritra.payumoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayUMTReportAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mData;
    private List<CardView> mViews;
    /**
     * Zero until the first card is instantiated, then fixed at that card's elevation.
     */
    private float mBaseElevation;
    private Context mContext;

    public PayUMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * The null placeholder gives instantiateItem a slot to set at this position. Items must be
     * added before the pager asks for that page, or mViews.set fails on a missing index.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for any position whose page is not currently instantiated.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.payu_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Captured only once, so later cards reuse the first card's value. For example, a base of
        // 4 gives every card a maximum elevation of 32.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        // Records the live card so getCardViewAt can find it. destroyItem clears the slot again.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Resets the slot to null, so getCardViewAt stops returning a view the pager has dropped.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView txtTrnId = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustName = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtRecName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBankAcMode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView txtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtRemark=view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);

        txtTrnId.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustName.setText(item.getCustomerName());
        txtAmount.setText(item.getAmount());
        txtRecName.setText(item.getRecipientName());
        // Joins three fields with " - ". A null part prints as the text "null" through string
        // concatenation.
        txtBankAcMode.setText(item.getBankName()+" - "+item.getAccountNo()+" - "+item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());
        // Matching ignores case. A status outside these seven keeps the layout's default colour.
        // getStatus must not be null, because equalsIgnoreCase is called on it.
        if(item.getStatus().equalsIgnoreCase("PENDING"))
            txtStatus.setTextColor(Color.BLUE);
        else if(item.getStatus().equalsIgnoreCase("Success"))
            txtStatus.setTextColor(Color.rgb(0,100,0)); //Dark Green
        else if(item.getStatus().equalsIgnoreCase("Failed"))
            txtStatus.setTextColor(Color.RED);
        else if(item.getStatus().equalsIgnoreCase("Hold"))
            txtStatus.setTextColor(Color.rgb(204,204,0)); //Yellow
        else if(item.getStatus().equalsIgnoreCase("Refunded"))
            txtStatus.setTextColor(Color.MAGENTA);
        else if(item.getStatus().equalsIgnoreCase("Under Queue"))
            txtStatus.setTextColor(Color.CYAN);
        else if(item.getStatus().equalsIgnoreCase("Initiated"))
            txtStatus.setTextColor(Color.rgb(200,51,2)); //Brown

        // The button is shown on every card whatever its status.
        lb_refund.setVisibility(View.VISIBLE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while handling the tap is printed and swallowed.
                try {
                        // Connectivity is checked here, and CheckTransaction checks it again
                        // before sending.
                        if (BasePage.isInternetConnected(mContext))
                            CheckTransaction(item.getTransactionID(), lb_refund);
                        else {
                            new PayUBasePage().showErrorDialog(mContext, mContext.getString(R.string.checkinternet));
                            lb_refund.cancelLoading();
                        }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds an inquiry request for the transaction ID, wraps it in a SOAP envelope with the
     * stored login ID and password, and posts it. The reply drives the button's success or failure
     * state and a dialog.
     */
    private void CheckTransaction(final String transactionId, final LoadingButton lb_Refund){
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new PayUBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {

                // Loading starts before the request goes out, so the button spins until a callback
                // ends it.
                lb_Refund.startLoading();

                String reqData = sRequestClass
                        .getNTDRefundRequest("NTINQ", transactionId);
                String soapRequest = new BasePage().soapRequestdata(reqData, "PYU_TransactionInquiry",
                        ResponseString.getLoginId(), ResponseString.getLoginPassword());

                AndroidNetworking.post("https://api.remit.example/mRechargeWSA/DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("PYU__TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body marks the button failed and shows the generic error.
                                if (!response.isEmpty()) {
                                    try {
                                        // Takes the text from the first '{' through the last '}'.
                                        // Wrapper text such as <r>{"MRRESP":{...}}</r> is reduced
                                        // to the JSON object. With no brace the call is
                                        // substring(-1, 0), which throws, and the catch below
                                        // marks the button failed.
                                        int startindex = response.indexOf("{");
                                        int endindex = response.lastIndexOf("}") + 1;
                                        JSONObject jObject = new JSONObject(response.substring(startindex, endindex));
                                        jObject = jObject.getJSONObject("MRRESP");
                                        // STCODE 0 counts as success. Any other code shows the
                                        // server's STMSG as an error.
                                        if (jObject.getInt("STCODE") == 0) {
                                            lb_Refund.loadingSuccessful();
                                            // Only the success state returns to idle, after 3000
                                            // ms. A failed button stays in its failed state.
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_Refund.reset();
                                                }
                                            }, 3000);
                                            new PayUBasePage().showSuccessDialog(mContext, jObject.getString("STMSG"));
                                        } else {
                                            lb_Refund.loadingFailed();
                                            new PayUBasePage().showErrorDialog(mContext, jObject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        lb_Refund.loadingFailed();
                                        new PayUBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    lb_Refund.loadingFailed();
                                    new PayUBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network error shows the same generic error as an empty or
                                // unparsable reply.
                                lb_Refund.loadingFailed();
                                new PayUBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            }
        }catch (Exception e){
            // Exceptions raised while building or sending the request are only printed, so the
            // button is left in whatever state it had reached.
            e.printStackTrace();
        }
    }
}
