package com.solritra.ntdmoneytransfer.Beans;

import java.io.Serializable;

/**
 * One recipient of the NTD sender, as the server lists it (RNO, RID, RNM, RMNO, RBNM, RIFSC,
 * RACNO, ASTATUS). Serializable, as the list travels in an Intent extra.
 */
public class NTDRecepientDetailGeSe implements Serializable {
    private String RecepientNo, RecepientId, RecepientName, RecepientMob, RecepientBank, RecepientIFSC, RecepientAcNo;
    private int APIStatus;

    public String getRecepientNo() { return RecepientNo; }
    public void setRecepientNo(String recepientNo) { RecepientNo = recepientNo; }
    public void setRecepientId(String recepientId) { RecepientId = recepientId; }
    public String getRecepientName() { return RecepientName; }
    public void setRecepientName(String recepientName) { RecepientName = recepientName; }
    public String getRecepientMob() { return RecepientMob; }
    public void setRecepientMob(String recepientMob) { RecepientMob = recepientMob; }
    public String getRecepientBank() { return RecepientBank; }
    public void setRecepientBank(String recepientBank) { RecepientBank = recepientBank; }
    public void setRecepientIFSC(String recepientIFSC) { RecepientIFSC = recepientIFSC; }
    public String getRecepientAcNo() { return RecepientAcNo; }
    public void setRecepientAcNo(String recepientAcNo) { RecepientAcNo = recepientAcNo; }
    public int getAPIStatus() { return APIStatus; }
    public void setAPIStatus(int APIStatus) { this.APIStatus = APIStatus; }
}
