/*
 * Holds one voucher as seven strings: number, mcode, firm name, date, reference, amount and
 * remarks. Setters store each value and getters return it unchanged.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A voucher of the voucher summary.
 */
public class VoucherGeSe {
    /**
     * The amount is text, so totals across vouchers need parsing first. Fields never set read
     * null.
     */
    private String voucheNo, mcode, firmName, voucherDate, refno, amount, remarks;

    public void setVoucheNo(String voucheNo) {
        this.voucheNo = voucheNo;
    }
    public String getVoucheNo() {
        return voucheNo;
    }

    /**
     * Keeps the lower-case name setmcode, unlike the camel-case setters around it.
     */
    public void setmcode(String mcode) {
        this.mcode = mcode;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }
    public String getFirmName() {
        return firmName;
    }

    public void setVoucherDate(String voucherDate) {
        this.voucherDate = voucherDate;
    }
    public String getVoucherDate() {
        return voucherDate;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }
    public String getRefno() {
        return refno;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public String getRemarks() {
        return remarks;
    }
}
