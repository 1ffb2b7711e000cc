/*
 * Holds one report card's data without changing it: the constructor takes eleven strings in a
 * fixed order, and each getter returns one of them as given.
 */
package com.solritra.payumoneytransfer.PayUMTCardsClass;

/**
 * One money transfer of the PayU transaction report, as its card shows it.
 */
public class CardItem {
    /**
     * Amount, fee and date are all held as text; nothing here parses or checks them, and nulls are
     * stored as passed.
     */
    private final String TransactionID, TransactionDate, CustomerName, RecipientName, Amount, BankName, AccountNo,
            Channel, Status, TransactionFee, Remarks;

    /**
     * Every parameter is a String, so swapping two, such as amount and bankName, still compiles
     * and puts the wrong value on the card.
     */
    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName, String amount,
                    String bankName, String accountNo, String channel, String status, String transactionFee, String remarks) {
        TransactionID = transactionID;
        TransactionDate = transactionDate;
        CustomerName = customerName;
        RecipientName = recipientName;
        Amount = amount;
        BankName = bankName;
        AccountNo = accountNo;
        Channel = channel;
        Status = status;
        TransactionFee = transactionFee;
        Remarks = remarks;
    }

    public String getTransactionID() { return TransactionID; }
    public String getTransactionDate() { return TransactionDate; }
    public String getCustomerName() { return CustomerName; }
    public String getRecipientName() { return RecipientName; }
    public String getAmount() { return Amount; }
    public String getBankName() { return BankName; }
    public String getAccountNo() { return AccountNo; }
    public String getChannel() { return Channel; }
    public String getStatus() { return Status; }
    public String getTransactionFee() { return TransactionFee; }
    public String getRemarks() { return Remarks; }
}
