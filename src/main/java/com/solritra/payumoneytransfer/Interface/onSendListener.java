package com.solritra.payumoneytransfer.Interface;

import com.solritra.payumoneytransfer.Beans.PayURecepientDetailGeSe;

import java.util.ArrayList;

/**
 * What the recipient list asks of the screen that shows it.
 */
public interface onSendListener {
    void selectRecepient(int position);

    void verifyRecepient(ArrayList<PayURecepientDetailGeSe> RecepientList);

    void deleteRecepient(String recpNo, int OTPStatus, String OTP, ArrayList<PayURecepientDetailGeSe> RecepientList);
}
