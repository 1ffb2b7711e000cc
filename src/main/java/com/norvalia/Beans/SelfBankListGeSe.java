/*
 * Holds the same bank account fields as SelfBankGese, plus autono, upiid and ua, each with its own
 * setter and getter. It defines no toString, so printing an instance falls back to Object's
 * default text rather than the bank name and account number. All fields are package-private, so
 * classes in the same package can also read and write them directly.
 */
package com.norvalia.Beans;

import java.util.ArrayList;

public class SelfBankListGeSe {
    Long bankid;
    String bankName;
    String branchname;
    String accoutnno;
    String ifsccode;
    String accoutntype;
    String accountHoldNm;
    /**
     * Set only through setAutono, as upiid is through setUpiid and ua through setUa. All three
     * stay null until those setters run.
     */
    String autono;
    String upiid;
    String ua;


    static ArrayList<SelfBankGese> rgdsArray;

    public void setBankId(Long bankid) {
        this.bankid = bankid;
    }

    /**
     * Unboxing the Long field throws NullPointerException when bankid was never set or was set to
     * null.
     */
    public long getBankId() {
        return bankid;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchname = branchName;
    }

    public void setAccountNo(String AccontNo) {
        this.accoutnno = AccontNo;
    }

    /**
     * Stores the value in ifsccode, which getIFSCCode reads back despite the different spelling of
     * the two method names.
     */
    public void setIFSCode(String iFSCCode) {
        this.ifsccode = iFSCCode;
    }

    public void setAccoutType(String AccoutType) {
        this.accoutntype = AccoutType;
    }

    public void setAccoutHoldName(String AccountHoldNm) {
        this.accountHoldNm = AccountHoldNm;
    }


    public String getBankName() {
        return bankName;
    }

    public String getBranchName() {
        return branchname;
    }

    public String getAccountNo() {
        return accoutnno;
    }

    public String getIFSCCode() {
        return ifsccode;
    }

    public String getAccountType() {
        return accoutntype;
    }

    public String getAccoutHoldName() {
        return accountHoldNm;
    }

    public void setAutono(String Autono) {
        this.autono = Autono;
    }

    public String getAutono() {
        return autono;
    }

    public void setUpiid(String upiid) {
        this.upiid = upiid;
    }

    public String getUpiid() {
        return upiid;
    }

    /**
     * Returns null until setUa has run.
     */
    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
