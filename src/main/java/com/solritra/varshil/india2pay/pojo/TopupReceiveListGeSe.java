/*
 * Holds a top-up as ten strings. They cover the order side (date, amount, pay method), the top-up
 * side (date, amount, wallet, topupBy, status), and the firm name and member code. Each setter
 * stores its value, and each getter present returns it unchanged.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A top-up row, as the top-up list and the top-up receive list show it.
 */
public class TopupReceiveListGeSe {
    /**
     * Order amount and top-up amount are separate fields, so one row can carry both what was
     * ordered and what was topped up. Neither is compared or converted here, and any field left
     * unset reads null.
     */
    private String orderDate, orderAmount, payMethod, topupDate, topupAmount, firmName, memberCode, walletName, topupBy, status;

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }
    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }
    public String getOrderAmount() {
        return orderAmount;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
    public String getPayMethod() {
        return payMethod;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }
    public String getTopupDate() {
        return topupDate;
    }

    public void setTopupAmount(String topupAmount) {
        this.topupAmount = topupAmount;
    }
    public String getTopupAmount() {
        return topupAmount;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }
    public String getFirmName() {
        return firmName;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }
    public String getWalletName() {
        return walletName;
    }

    public void setTopupBy(String topupBy) {
        this.topupBy = topupBy;
    }
    public String getTopupBy() {
        return topupBy;
    }

    /**
     * Status is kept as free text, and no set of allowed values is enforced.
     */
    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }
}
