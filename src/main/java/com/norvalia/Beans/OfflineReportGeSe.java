/*
 * Holds one report entry as private strings plus an int receipt status, and lets it pass between
 * Android components as a Parcelable. writeToParcel writes thirteen strings and then the int in a
 * fixed order. The private Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order. The two lists must stay aligned, because a Parcel returns values by position, not by
 * name.
 */
package com.norvalia.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineReportGeSe implements Parcelable{

    private String trndate,oprid,custno,service,custname,custmob,custemail,trnno,statustext,billno,amount;
    private String service_id,service_type;
    /**
     * Starts at 0 for objects made with the public constructor; an object rebuilt from a parcel
     * takes whatever int was written.
     */
    private int receiptStatus = 0;

    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild a single
     * object and newArray to allocate a typed array of them.
     */
    public static final Creator<OfflineReportGeSe> CREATOR = new Creator<OfflineReportGeSe>()
    {
        public OfflineReportGeSe createFromParcel(Parcel parcel)
        {
            return new OfflineReportGeSe(parcel);
        }

        public OfflineReportGeSe[] newArray(int size)
        {
            return new OfflineReportGeSe[size];
        }
    };


    /**
     * The read order must match writeToParcel field for field. Adding, removing or reordering a
     * field in only one of the two shifts every later value into the wrong field. For example,
     * swapping the service and custmob reads here would put the mobile number into service and the
     * service into custmob.
     */
    private OfflineReportGeSe(Parcel parcel)
    {
        trndate   = parcel.readString();
        service   = parcel.readString();
        custmob   = parcel.readString();
        oprid     = parcel.readString();
        statustext= parcel.readString();
        trnno     = parcel.readString();
        amount    = parcel.readString();

        service_id = parcel.readString();
        service_type = parcel.readString();

        custname    = parcel.readString();
        custemail   = parcel.readString();
        custno      = parcel.readString();

        billno      = parcel.readString();
        // This int is read last because writeToParcel writes it last.
        receiptStatus = parcel.readInt();
    }

    public OfflineReportGeSe(){

    }

    public void setTrnNo(String trnno){
        this.trnno = trnno;
    }
    public String getTrnNo() {
        return trnno;
    }

    public void setTrnDate(String trndate){
        this.trndate = trndate;
    }
    public String getTrnDate() {
        return trndate;
    }

    public void setService(String service){
        this.service = service;
    }
    public String getService() {
        return service;
    }

    public void setServiceId(String service_id){
        this.service_id = service_id;
    }
    public String getServiceId() {
        return service_id;
    }

    public void setServiceType(String service_type){
        this.service_type = service_type;
    }
    public String getServiceType() {
        return service_type;
    }

    public void setCustomerMob(String custmob){
        this.custmob = custmob;
    }
    public String getCustomerMob() {
        return custmob;
    }

    public void setCustomerName(String custname){
        this.custname = custname;
    }
    public String getCustomerName() {
        return custname;
    }

    public void setCustomerEmail(String custemail){
        this.custemail = custemail;
    }
    public String getCustomerEmail() {
        return custemail;
    }

    public void setCustomerNo(String custno){
        this.custno = custno;
    }
    public String getCustomerNo() {
        return custno;
    }

    public void setBillNo(String billno){
        this.billno = billno;
    }
    public String getBillNo() {
        return billno;
    }

    public void setStatusText(String statustext){
        this.statustext = statustext;
    }
    public String getStatusText() {
        return statustext;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }

    public void setReceiptStatus(int receiptStatus){ this.receiptStatus = receiptStatus; }
    public int getReceiptStatus(){ return receiptStatus; }

    /**
     * Returns 0 because the parcel holds only strings and an int, with no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcel.writeString accepts null and readString gives null back, so unset fields come back as
     * null after the round trip; the flags argument is ignored.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(trndate);
        parcel.writeString(service);
        parcel.writeString(custmob);
        parcel.writeString(oprid);
        parcel.writeString(statustext);
        parcel.writeString(trnno);
        parcel.writeString(amount);
        parcel.writeString(service_id);
        parcel.writeString(service_type);

        parcel.writeString(custname);
        parcel.writeString(custemail);
        parcel.writeString(custno);

        parcel.writeString(billno);
        parcel.writeInt(receiptStatus);

    }
}
