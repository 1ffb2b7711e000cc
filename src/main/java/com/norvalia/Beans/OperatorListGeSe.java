/*
 * Holds one operator or service entry: five service strings, an operator id and a plans link, plus
 * two int values for an image and a status flag. Each value sits behind a plain setter and getter.
 */
package com.norvalia.Beans;

public class OperatorListGeSe {

    private String serviceid,servicename,smscode,servicetype,servicemode;
    private String oprID, plansLink;
    /**
     * Both ints default to 0 until set, so getOprImage and getUBFlag return 0, never null, when
     * nothing was given.
     */
    private int oprImage,upStatus;

    public OperatorListGeSe(){

    }

    public void setServiceId(String serviceid){
        this.serviceid = serviceid;
    }
    public String getServiceId() {
        return serviceid;
    }

    public void setServiceName(String servicename){
        this.servicename = servicename;
    }
    public String getServiceName() {
        return servicename;
    }

    public void setSMSCode(String smscode){
        this.smscode = smscode;
    }
    public String getSMSCode() {
        return smscode;
    }

    public void setServicetype(String servicetype){ this.servicetype = servicetype; }
    public  String getServicetype(){ return servicetype; }

    public void setServicemode(String servicemode){ this.servicemode = servicemode; }
    public  String getServicemode(){ return servicemode; }

    public void setOprID(String oprID){
            this.oprID = oprID;
    }
    public String getOprID() {
        return oprID;
    }

    public void setOprImage(int oprImage){
        this.oprImage = oprImage;
    }
    public int getOprImage() { return oprImage; }

    public void setPlansLink(String plansLink){
        this.plansLink = plansLink;
    }
    public String getPlansLink() {
        return plansLink;
    }

    /**
     * The upStatus field is exposed under the UBFlag name in both its setter and its getter.
     */
    public void setUBFlag(int upStatus){
        this.upStatus = upStatus;
    }
    public int getUBFlag(){ return upStatus;}
}
