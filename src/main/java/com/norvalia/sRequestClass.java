/*
 * Each public method joins head, its own fields in a fixed order and the closing MRREQ tag into
 * one string. head reads the stored mobile number and SMS password from ResponseString, so these
 * must be set before any builder is called. tag turns a null value into an empty element and
 * writes numbers through String.valueOf.
 */
package com.norvalia;

import android.text.TextUtils;

import com.norvalia.Beans.ResponseString;

/**
 * Builds the MRREQ request XML: the request type, the member's mobile number and SMS password,
 * then the fields of the request, each value XML-escaped.
 */
public class sRequestClass {

    /**
     * reqType is inserted as given, while the stored mobile number and password are trimmed but
     * not passed through htmlEncode.
     */
    private static String head(String reqType) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    /**
     * The value is trimmed, then escaped: tag("AMT", " 100 ") gives <AMT>100</AMT>, tag("RNM",
     * "A&B") gives <RNM>A&amp;B</RNM>, and a null value gives <AMT></AMT>.
     */
    private static String tag(String name, Object value) {
        return "<" + name + ">" + TextUtils.htmlEncode(String.valueOf(value == null ? "" : value).trim()) + "</" + name + ">";
    }

    public static String getActivationDetail(String serviceId) {
        return head("DABCL") + tag("SID", serviceId) + "</MRREQ>";
    }

    public static String getDTHOffer(String serviceId, String boxType, String conType) {
        return head("DAOL") + tag("SID", serviceId) + tag("BTID", boxType) + tag("CTID", conType) + "</MRREQ>";
    }

    public static String getNTDCustLogin(String reqType, String cm) {
        return head(reqType) + tag("CM", cm) + "</MRREQ>";
    }

    public static String getCRegOTP(String reqType, String cm, String otp) {
        return head(reqType) + tag("CM", cm) + tag("OTP", otp) + "</MRREQ>";
    }

    public static String getNTDRegDetail(String reqType, String mobile, String fname, String lname, String ad1, String ad2,
                                         String ad3, String pc, String city, String state) {
        return head(reqType) + tag("CUSTOMERNO", mobile) + tag("FNAME", fname) + tag("LNAME", lname) + tag("AD1", ad1)
                + tag("AD2", ad2) + tag("AD3", ad3) + tag("PC", pc) + tag("CITY", city) + tag("STATE", state) + "</MRREQ>";
    }

    public static String getNTDDetail(String reqType, String cm, String rno, String otp) {
        return head(reqType) + tag("CM", cm) + tag("RNO", rno) + tag("OTP", otp) + "</MRREQ>";
    }

    public static String getNTDBenDelete(String reqType, String cm, String rno) {
        return head(reqType) + tag("CM", cm) + tag("RNO", rno) + "</MRREQ>";
    }

    /**
     * mode goes out as its decimal text; the elements follow in the order CM, RNO, AMT, MODE, LG,
     * LT, GAC.
     */
    public static String getNTDTrnCharge(String reqType, String amount, int mode, String cm, String rno, String lg, String lt, String gac) {
        return head(reqType) + tag("CM", cm) + tag("RNO", rno) + tag("AMT", amount) + tag("MODE", mode) + tag("LG", lg)
                + tag("LT", lt) + tag("GAC", gac) + "</MRREQ>";
    }

    /**
     * bkid is written as its decimal text, and the recipient's mobile number goes in RMNO.
     */
    public static String getPayuVerifyDetail(String reqType, String cm, String bn, int bkid, String acno, String ifsc, String mobile) {
        return head(reqType) + tag("CM", cm) + tag("BN", bn) + tag("BKID", bkid) + tag("ACNO", acno) + tag("IFSC", ifsc)
                + tag("RMNO", mobile) + "</MRREQ>";
    }

    /**
     * Like the verify request but without BN, with the recipient's name as RNM and the order CM,
     * RNM, BKID, RMNO, ACNO, IFSC.
     */
    public static String getBeneficiaryDetail(String reqType, String cm, String rnm, String rmno, String acno, String ifsc, int bkid) {
        return head(reqType) + tag("CM", cm) + tag("RNM", rnm) + tag("BKID", bkid) + tag("RMNO", rmno) + tag("ACNO", acno)
                + tag("IFSC", ifsc) + "</MRREQ>";
    }

    /**
     * Only the header and the closing tag, for request types that carry no fields, such as the
     * NGBL bank list.
     */
    public static String getProof(String reqType) {
        return head(reqType) + "</MRREQ>";
    }

    public static String getNTDRefundRequest(String reqType, String trnId) {
        return head(reqType) + tag("TRNID", trnId) + "</MRREQ>";
    }
}
