/*
 * Holds one transaction row of the scan-and-pay report as plain fields with getters and setters;
 * ScanQRPayReportInput creates one per STMSG entry and passes the list to ScanpayReportAdapter.
 * Every String field starts as an empty string and RecipientNo starts at 0, so a getter returns
 * null only if a setter was given null.
 */
package com.solritra.varshil.india2pay;

public class ScanQRpayReportGeSe {
    /**
     * Filled from the RNO key via getLong, so it holds a number rather than text; it stays 0 when
     * never set.
     */
    private long RecipientNo;
    /**
     * Filled from the TID key of a report row.
     */
    private String TransactionID = "";

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    /**
     * Kept exactly as the server's TD text; no date parsing happens here.
     */
    private String TransactionDate = "";

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientName(String recipientName) {
        RecipientName = recipientName;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    public void setRecipientMobileNo(String recipientMobileNo) {
        RecipientMobileNo = recipientMobileNo;
    }

    /**
     * Filled from CN, CM, RN and RM respectively; mobile numbers stay strings, so leading zeros
     * and formatting are kept.
     */
    private String CustomerName = "";
    private String CustomerMobileNo = "";
    private String RecipientName = "";
    private String RecipientMobileNo = "";
    private String batch_no = "";
    private String batch_amount = "";
    private String batch_id = "";
    private String batch_refno = "";

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getBatch_amount() {
        return batch_amount;
    }

    public void setBatch_amount(String batch_amount) {
        this.batch_amount = batch_amount;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch_refno() {
        return batch_refno;
    }

    public void setBatch_refno(String batch_refno) {
        this.batch_refno = batch_refno;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public void setTransactionFee(String transactionFee) {
        TransactionFee = transactionFee;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    /**
     * Holds the STC value, while getStatusMsg returns the ST value; the two come from different
     * keys of the same row.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    /**
     * Filled from AMT and kept as text, so any arithmetic must parse it first.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

    public void setBankRefNo(String bankRefNo) {
        BankRefNo = bankRefNo;
    }

    public String getStatusMsg() {
        return StatusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        StatusMsg = statusMsg;
    }

    /**
     * Filled from BN, AC, FEE, CH, ST, REM and UTR; BankRefNo takes the UTR value.
     */
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    private String Amount = "";
    private String BankRefNo = "";
    private String StatusMsg = "";

    public long getRecipientNo() {
        return RecipientNo;
    }

    public void setRecipientNo(long recipientNo) {
        RecipientNo = recipientNo;
    }
}
