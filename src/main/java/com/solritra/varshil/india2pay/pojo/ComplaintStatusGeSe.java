/*
 * Holds one complaint as six strings: id, date, type, description, status and reply. Each field
 * has its own setter and getter, and values are stored without checks or conversion.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A complaint as the complaint status list returns it.
 */
public class ComplaintStatusGeSe {
    /**
     * Every field starts as null, and a getter returns null until its setter has run.
     */
    private String cid, cdate, ctype, cdescription, cstatus, reply;

    public void setCid(String cid) {
        this.cid = cid;
    }
    public String getCid() {
        return cid;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }
    public String getCdate() {
        return cdate;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }
    public String getCtype() {
        return ctype;
    }

    public void setCdescription(String cdescription) {
        this.cdescription = cdescription;
    }
    public String getCdescription() {
        return cdescription;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }
    public String getCstatus() {
        return cstatus;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
    public String getReply() {
        return reply;
    }
}
