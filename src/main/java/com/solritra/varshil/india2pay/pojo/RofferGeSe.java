/*
 * One class serves two shapes: a plan built from amount and description, or a report row with
 * transaction number, mobile, amounts, SMS text and time, service name and image, discount and
 * member id. Every value is stored exactly as its setter receives it, and no field is derived from
 * another.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * An R-offer: a plan (amount, description) or a row of the R-offer report.
 */
public class RofferGeSe {
    /**
     * Amounts and discount are strings, so the caller formats or parses them. Fields the current
     * shape leaves unset stay null.
     */
    private String amount, description, trnNo, serviceName, rofferSMS, mobileNo, trnAmount, rofferSMSTime, serviceImage, discountRs;
    /**
     * An int, so an unset member id reads 0 rather than null.
     */
    private int memberId;

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }
    public String getTrnNo() {
        return trnNo;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRofferSMS(String rofferSMS) {
        this.rofferSMS = rofferSMS;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
    public String getMobileNo() {
        return mobileNo;
    }

    public void setTrnAmount(String trnAmount) {
        this.trnAmount = trnAmount;
    }
    public String getTrnAmount() {
        return trnAmount;
    }

    public void setRofferSMSTime(String rofferSMSTime) {
        this.rofferSMSTime = rofferSMSTime;
    }

    public void setServiceImage(String serviceImage) {
        this.serviceImage = serviceImage;
    }
    public String getServiceImage() {
        return serviceImage;
    }

    public void setDiscountRs(String discountRs) {
        this.discountRs = discountRs;
    }
    public String getDiscountRs() {
        return discountRs;
    }

    /**
     * The setter is named setMemberID, while the field it writes is memberId.
     */
    public void setMemberID(int memberId) {
        this.memberId = memberId;
    }
}
