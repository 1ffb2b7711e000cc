/*
 * Keeps a pending top-up request in typed fields: order id and order amount as long, top-up
 * amount, discper and discrs as double, wt and file as int, and the rest as strings. The accessors
 * use upper-case names and store or return each value unchanged, and no field is computed from
 * another.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A pending top-up request (TRL), with the numbers the accept and reject requests send back.
 */
public class TopupRequestListItem {
    /**
     * Primitive fields start at zero, so a request whose order id was never set reads 0, where a
     * String field would read null.
     */
    private long orderid, orderamt;
    /**
     * These doubles are binary floating point, so a value such as 0.1 is held only approximately.
     * Round or format them before showing them as money.
     */
    private double topupamt, discper, discrs;
    private String bankname, firmname, refno, membercode, paymentmode, orderdate, wtn;
    private int wt, file;

    public void setORDERID(long orderid) {
        this.orderid = orderid;
    }
    public long getORDERID() {
        return orderid;
    }

    public void setORDERAMT(long orderamt) {
        this.orderamt = orderamt;
    }
    public long getORDERAMT() {
        return orderamt;
    }

    /**
     * TOPUPAMT is a double while ORDERAMT is a long, so the two amounts can differ in value and in
     * precision. A fractional order amount cannot be held at all.
     */
    public void setTOPUPAMT(double topupamt) {
        this.topupamt = topupamt;
    }
    public double getTOPUPAMT() {
        return topupamt;
    }

    public void setBANKNAME(String bankname) {
        this.bankname = bankname;
    }
    public String getBANKNAME() {
        return bankname;
    }

    public void setFIRMNAME(String firmname) {
        this.firmname = firmname;
    }
    public String getFIRMNAME() {
        return firmname;
    }

    public void setREFNO(String refno) {
        this.refno = refno;
    }
    public String getREFNO() {
        return refno;
    }

    public void setDISCPER(double discper) {
        this.discper = discper;
    }
    public double getDISCPER() {
        return discper;
    }

    public void setDISCRS(double discrs) {
        this.discrs = discrs;
    }
    public double getDISCRS() {
        return discrs;
    }

    public void setMEMBERCODE(String membercode) {
        this.membercode = membercode;
    }
    public String getMEMBERCODE() {
        return membercode;
    }

    public void setPAYMENTMODE(String paymentmode) {
        this.paymentmode = paymentmode;
    }
    public String getPAYMENTMODE() {
        return paymentmode;
    }

    public void setWT(int wt) {
        this.wt = wt;
    }
    public int getWT() {
        return wt;
    }

    public void setORDERDATE(String orderdate) {
        this.orderdate = orderdate;
    }
    public String getORDERDATE() {
        return orderdate;
    }

    public void setWTN(String wtn) {
        this.wtn = wtn;
    }
    public String getWTN() {
        return wtn;
    }

    public void setFILE(int file) {
        this.file = file;
    }
}
