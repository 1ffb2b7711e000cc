package com.solritra.dmrcmnmoneytransfer.Interface;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;

import java.util.ArrayList;

/**
 * What the recipient list asks of the send screen: send to a row, and the list after a verify or a delete.
 */
public interface onSendListener {
    void selectRecepient(int pos);

    void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> arrayList);

    void deleteRecepient(String recepientNo, int otpReq, String otp, ArrayList<DMRCMNRecepientDetailGeSe> arrayList);
}
