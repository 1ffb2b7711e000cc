/*
 * Carries one ledger entry as plain strings: date, particulars, credit, debit and balance. Each
 * setter stores its value and each getter returns it unchanged.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * One ledger line, its amounts kept as the server sends them.
 */
public class LedgerGeSe {
    /**
     * Amounts stay as text, so the caller must parse them before any sum or comparison. An unset
     * field reads as null.
     */
    private String trnDate, particulars, credit, debit, balance;

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }
    public String getTrnDate() {
        return trnDate;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }
    public String getParticulars() {
        return particulars;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
    public String getCredit() {
        return credit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }
    public String getDebit() {
        return debit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getBalance() {
        return balance;
    }
}
