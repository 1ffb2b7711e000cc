package com.solritra.ntdmoneytransfer.Interface;

import com.solritra.ntdmoneytransfer.Beans.NTDRecepientDetailGeSe;

import java.util.ArrayList;

/**
 * What the recipient list asks of the screen that shows it.
 */
public interface onSendListener {
    void selectRecepient(int position);

    void verifyRecepient(ArrayList<NTDRecepientDetailGeSe> RecepientList);

    void deleteRecepient(String recpNo, int OTPStatus, String OTP, ArrayList<NTDRecepientDetailGeSe> RecepientList);
}
