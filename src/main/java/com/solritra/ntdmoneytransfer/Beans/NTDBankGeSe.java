/*
 * Holds one bank row with no logic of its own: each getter returns what its setter stored, and
 * unset ints read 0 and unset Strings null.
 */
package com.solritra.ntdmoneytransfer.Beans;

/**
 * One bank of the NTD bank list (BANKID, BANKNAME, MASTERIFSC, ACCVERIFY).
 */
public class NTDBankGeSe {
    /**
     * ACCVERIFY is kept as its raw number; nothing in this class interprets it.
     */
    private int BankId, AccountVerification;
    private String BankName, IFSCCode;

    public int getBankId() { return BankId; }
    public void setBankId(int bankId) { BankId = bankId; }
    public String getBankName() { return BankName; }
    public void setBankName(String bankName) { BankName = bankName; }
    public String getIFSCCode() { return IFSCCode; }
    public void setIFSCCode(String IFSCCode) { this.IFSCCode = IFSCCode; }
    public int getAccountVerification() { return AccountVerification; }
    public void setAccountVerification(int accountVerification) { AccountVerification = accountVerification; }
}
