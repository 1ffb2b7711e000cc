package com.solritra.nppmoneytransfer.Interface;

import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;

import java.util.ArrayList;

/**
 * What the recipient list asks of the send screen: send to a row, and the list after a verify or a delete.
 */
public interface onSendListener {
    void selectRecepient(int pos);

    void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> arrayList);

    void deleteRecepient(String recepientNo, int otpReq, String otp, ArrayList<NPPRecepientDetailGeSe> arrayList);
}
