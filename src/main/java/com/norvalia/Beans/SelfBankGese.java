/*
 * Holds one bank account as a mutable object: setters store the bank id, bank and branch names,
 * account number, IFSC code, account type and holder name, and getters return them. toString joins
 * the bank name and account number with a hyphen.
 */
package com.norvalia.Beans;

import java.util.ArrayList;

public class SelfBankGese {
    Long bankid;
    String bankName;
    String branchname;
    String accoutnno;
    String ifsccode;
    String accoutntype;
    String accountHoldNm;

    static ArrayList<SelfBankGese> rgdsArray;

    public void setBankId(Long bankid) {
        this.bankid = bankid;
    }

    /**
     * Unboxes the Long field to a primitive long, so it throws NullPointerException if setBankId
     * was never called or was given null.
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
     * Writes ifsccode, the field getIFSCCode returns.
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

    /**
     * Plain string concatenation: bank name "X" and account number "123" give "X-123", and an
     * unset field prints as "null", e.g. "null-123".
     */
    public String toString() {
        return bankName + "-" + accoutnno;
    }
}
