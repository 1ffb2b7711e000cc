/*
 * Stores one member-list row as strings: ids, firm and member names, mobile, commision, balance
 * and DMR balance. Each setter writes a field that its getter returns as is.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A row of the member list; the setter is spelled setMemebrName, as in MemberGeSe.
 */
public class MemebrListGeSe {
    /**
     * Commision and both balances are strings too, so callers must parse them before doing
     * arithmetic. Fields that are never set stay null.
     */
    private String memberId, memberCode, firmName, memberName, mobileNo, commision, balance, dmrBal;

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

    public void setMemebrName(String memberName) {
        this.memberName = memberName;
    }
    public String getMemberName() {
        return memberName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
    public String getMobileNo() {
        return mobileNo;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }
    public String getCommision() {
        return commision;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getBalance() {
        return balance;
    }

    /**
     * dmrBal is kept apart from balance, and the two are set and read independently.
     */
    public void setDMRBal(String dmrBal) {
        this.dmrBal = dmrBal;
    }
    public String getDMRBal() {
        return dmrBal;
    }
}
