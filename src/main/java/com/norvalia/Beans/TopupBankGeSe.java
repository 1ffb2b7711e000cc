/*
 * Holds one top-up bank's id, name, account number and UPI id through plain getters and setters,
 * and returns the bank name from toString so an adapter lists the banks by name.
 */
package com.norvalia.Beans;

/**
 * A bank a top-up is paid into (BANKID, BANKNAME, ACNO, UPIID); the spinner shows toString.
 */
public class TopupBankGeSe {
    private int bankID;
    private String bankName;
    /**
     * A String keeps any leading zeros of the account number.
     */
    private String accountNo;
    private String upiid;

    public int getBankID() {
        return bankID;
    }

    public void setBankID(int bankID) {
        this.bankID = bankID;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getUpiid() {
        return upiid;
    }

    public void setUpiid(String upiid) {
        this.upiid = upiid;
    }

    @Override
    public String toString() {
        return bankName;
    }
}
