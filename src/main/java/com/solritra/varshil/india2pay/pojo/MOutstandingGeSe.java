/*
 * Holds one member's outstanding figures (refill, received, debit and outstanding) together with
 * member id, code, firm name and balance. All are strings, set one at a time through setters and
 * read back unchanged.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A member's outstanding row: refill, received, debit and outstanding as strings.
 */
public class MOutstandingGeSe {
    /**
     * Every amount is text, and nothing here computes outstanding from refill, received and debit
     * or checks that they agree. Each field is whatever its setter was given, or null if that
     * setter never ran.
     */
    private String memberId, memberCode, firmName, refill, received, debit, outstanding, balance;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }
    public String getMemberCode() {
        return memberCode;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }
    public String getFirmName() {
        return firmName;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }
    public String getRefill() {
        return refill;
    }

    public void setReceived(String received) {
        this.received = received;
    }
    public String getReceived() {
        return received;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }
    public String getDebit() {
        return debit;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }
    public String getOutstanding() {
        return outstanding;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
