/*
 * Carries one offer as four strings (id, name, amount, discount) behind setters and getters; the
 * amount and discount stay text, so a caller must parse them before doing any arithmetic.
 */
package com.norvalia.Beans;

public class DTHOffer {

    String oid,oname,oamount, discount;

    public void setOfferId(String oid) {
        this.oid = oid;
    }
    public String getOfferId() {
        return oid;
    }

    public void setOfferName(String oname) {
        this.oname = oname;
    }
    public String getOfferName() {
        return oname;
    }

    public void setOfferAmount(String oamount) {
        this.oamount = oamount;
    }
    public String getOfferAmount() {
        return oamount;
    }

    public void setOfferDisc(String discount) {
        this.discount = discount;
    }
    public String getOfferDisc() {
        return discount;
    }
}
