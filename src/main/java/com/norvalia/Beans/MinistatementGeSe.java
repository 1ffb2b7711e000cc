/*
 * Holds one transaction row as fourteen private strings: number, date, service name, customer
 * number, amount, status and status message, operator id, two discount values, icon, operator
 * image, service id and service type. Every field has one setter and one getter that store or
 * return the value unchanged. The class only carries data that other code fills in and reads back.
 * Nothing is parsed, defaulted or validated, so any field that is never set stays null.
 */
package com.norvalia.Beans;

public class MinistatementGeSe {

    private String trnno,trndate,service,custNo,amount,status,status_msg, operatorId, service_type;
    private String discount_p,discount_R;
    private String icon,imageOpr,serviceId;

    public MinistatementGeSe(){

    }

    public void setTrnNo(String trnno){
        this.trnno = trnno;
    }
    public String getTrnNo() {
        return trnno;
    }

    /**
     * The date accessors carry an L prefix (setLTrnDate, getLTrnDate), unlike every other pair
     * here, so callers must use that exact spelling.
     */
    public void setLTrnDate(String trndate){
        this.trndate = trndate;
    }
    public String getLTrnDate() {
        return trndate;
    }

    public void setServiceName(String service){
        this.service = service;
    }
    public String getServiceName() {
        return service;
    }

    public void setCustomerno(String custNo){
        this.custNo = custNo;
    }
    public String getCustomerno() {
        return custNo;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }

    public void setStatus(String status){
        this.status = status;
    }
    public String getStatus() {
        return status;
    }

    public void setStatusMsg(String status_msg){
        this.status_msg = status_msg;
    }
    public String getStatusMsg() {
        return status_msg;
    }

    public void setOperatorId(String operatorId){
        this.operatorId = operatorId;
    }
    public String getOperatorId() {
        return operatorId;
    }

    /**
     * The two discount strings are kept separately under RTDiscountP and RTDiscountR; nothing here
     * derives one from the other or checks that they agree.
     */
    public void setRTDiscountP(String discount_p){
        this.discount_p = discount_p;
    }
    public String getRTDiscountP() {
        return discount_p;
    }

    public void setRTDiscountR(String discount_R){
        this.discount_R = discount_R;
    }
    public String getRTDiscountR() {
        return discount_R;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }

    public void setServiceType(String service_type){
        this.service_type = service_type;
    }
    public String getServiceType() {
        return service_type;
    }

    public void setImageOpr(String imageOpr){
        this.imageOpr = imageOpr;
    }
    public String getImageOpr() {
        return imageOpr;
    }

    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }
    public String getServiceId() {
        return serviceId;
    }
}
