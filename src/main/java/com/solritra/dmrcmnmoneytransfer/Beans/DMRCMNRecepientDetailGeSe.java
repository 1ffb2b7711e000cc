/*
 * Holds one recipient parsed from the DMRCMN reply. The id, IFSC and API status have setters only,
 * so nothing here reads them back, while the number, name, mobile, bank and account number have
 * getters for the send screen.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

/**
 * One recipient of the DMRCMN sender (RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO, ASTATUS of the reply).
 */
public class DMRCMNRecepientDetailGeSe {
    /**
     * All are strings, so an account number keeps its leading zeros, and a field stays null until
     * its setter runs.
     */
    private String recepientNo, recepientId, recepientName, recepientMob, recepientBank, recepientIFSC, recepientAcNo;
    private int APIStatus;

    public String getRecepientNo() { return recepientNo; }
    public void setRecepientNo(String recepientNo) { this.recepientNo = recepientNo; }
    public void setRecepientId(String recepientId) { this.recepientId = recepientId; }
    public String getRecepientName() { return recepientName; }
    public void setRecepientName(String recepientName) { this.recepientName = recepientName; }
    public String getRecepientMob() { return recepientMob; }
    public void setRecepientMob(String recepientMob) { this.recepientMob = recepientMob; }
    public String getRecepientBank() { return recepientBank; }
    public void setRecepientBank(String recepientBank) { this.recepientBank = recepientBank; }
    public void setRecepientIFSC(String recepientIFSC) { this.recepientIFSC = recepientIFSC; }
    public String getRecepientAcNo() { return recepientAcNo; }
    public void setRecepientAcNo(String recepientAcNo) { this.recepientAcNo = recepientAcNo; }
    public void setAPIStatus(int APIStatus) { this.APIStatus = APIStatus; }
}
