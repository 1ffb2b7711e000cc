/*
 * Carries one transaction row as eleven strings: number, date, customer mobile, amount, status
 * text and message, OPRID, icon, RTDiscountP, RTDiscountR and service. Each is written by its
 * setter and returned unchanged by its getter.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A transaction row of the recharge history, recharge status and utility reports.
 */
public class TrnReportStatusGeSe {
    /**
     * Nothing is parsed, so amount and both discount fields stay text. A field that was never set
     * stays null, and code reading it must allow for that.
     */
    private String trnNo, trnDate, customerMob, amount, statusText, oprid, icon, rtDiscountP, rtDiscountR, statusMsg, service;

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }
    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }
    public String getTrnDate() {
        return trnDate;
    }

    public void setCustomerMob(String customerMob) {
        this.customerMob = customerMob;
    }
    public String getCustomerMob() {
        return customerMob;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }

    /**
     * statusText and statusMsg are set independently, so one may be filled while the other is
     * null.
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
    public String getStatusText() {
        return statusText;
    }

    public void setOPRID(String oprid) {
        this.oprid = oprid;
    }
    public String getOPRID() {
        return oprid;
    }

    /**
     * The icon is kept as the string given, not as a resource id.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }

    public void setRTDiscountP(String rtDiscountP) {
        this.rtDiscountP = rtDiscountP;
    }
    public String getRTDiscountP() {
        return rtDiscountP;
    }

    public void setRTDiscountR(String rtDiscountR) {
        this.rtDiscountR = rtDiscountR;
    }
    public String getRTDiscountR() {
        return rtDiscountR;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
    public String getStatusMsg() {
        return statusMsg;
    }

    public void setService(String service) {
        this.service = service;
    }
    public String getService() {
        return service;
    }
}
