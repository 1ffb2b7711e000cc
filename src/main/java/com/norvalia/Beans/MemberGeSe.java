/*
 * Holds one member's record as eight private strings, including balance, commision and a separate
 * DMR balance, each with a setter and getter that store and return the value unchanged; unset
 * fields stay null.
 */
package com.norvalia.Beans;

public class MemberGeSe {

    private String firm,mcode,mid,member,balance,mobno,commision,dmrbal;

    public MemberGeSe(){

    }

    public void setFirmName(String firm){
        this.firm = firm;
    }
    public String getFirmName() {
        return firm;
    }

    public void setMemberCode(String mcode){
        this.mcode = mcode;
    }
    public String getMemberCode() {
        return mcode;
    }

    public void setMemberId(String mid){
        this.mid = mid;
    }
    public String getMemberId() {
        return mid;
    }

    /**
     * The setter is spelled setMemebrName while its getter is getMemberName, so callers must use
     * the two names exactly as they stand.
     */
    public void setMemebrName(String member){
        this.member = member;
    }
    public String getMemberName() {
        return member;
    }

    public void setMobileNo(String mobno){
        this.mobno = mobno;
    }
    public String getMobileNo() {
        return mobno;
    }

    public void setCommision(String commision){
        this.commision = commision;
    }
    public String getCommision() {
        return commision;
    }

    public void setBalance(String balance){
        this.balance = balance;
    }
    public String getBalance() {
        return balance;
    }

    public void setDMRBal(String dmrbal){
        this.dmrbal = dmrbal;
    }
    public String getDMRBal() {
        return dmrbal;
    }
}
