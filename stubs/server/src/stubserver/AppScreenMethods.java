/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The sign-up enquiry and the KYC upload, live service, add money and UPI payment tabs. */
final class AppScreenMethods {
    private AppScreenMethods() {}

    static void register(Map<String, Handler> m) {
        m.put("Inquiry", AppScreenMethods::inquiry);
        m.put("UPIPG_TransactionRequest", AppScreenMethods::gatewayOrder);
        m.put("KYCDocumentUpload", AppScreenMethods::kycUpload);
        m.put("GetLiveServiceStatus", AppScreenMethods::liveServices);
    }

    /** INQ {MOBILENO, PWD, EMAIL} (form post): a sign-up enquiry, kept in the "inquiry" list and acknowledged by SMS. */
    static String inquiry(Req r, State s) {
        String mob = r.get("MOBILENO");
        if (!RetailerMethods.mobile(mob)) return Json.err("Please Enter Valid 10 Digit Mobile Number");
        if (s.byMobile(mob) != null) return Json.err("Mobile Number " + mob + " is already registered. Please Sign In");
        if (RetailerMethods.find(s, "inquiry", "MOBILENO", mob) != null) return Json.err("An enquiry for " + mob + " is already pending");
        if (r.get("PWD").length() < 4 || r.get("PWD").matches(".*['\" ].*"))
            return Json.err("Password must have at least 4 characters, without quotes or spaces");
        long id = s.nextId();
        s.list("inquiry").add(new LinkedHashMap<>(Map.of("INQID", String.valueOf(id), "MOBILENO", mob, "EMAIL", r.get("EMAIL"),
                "DATE", State.fmt(s.now()))));
        s.sendSms(mob, "Thank you for your interest in India2Pay. Your enquiry no. is " + id);
        return Json.ok("Thank you for signing up. Your enquiry no. is " + id + ". Our team will contact you on " + mob);
    }

    /**
     * UPIPGTRNR {AMT[, UPIID, PN, BC]} -> {ORDID, URL}: a gateway order, a Pending UPIPAY transaction that
     * UPIPG_TransactionUpdate settles. With a payee (a scanned QR code) the amount and the UPIFEE are debited now
     * (extra DEBIT, refunded if the payment fails); without one it adds money (extra CREDIT, credited when paid).
     */
    static String gatewayOrder(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        double amt = r.getAmt("AMT");
        if (!(amt >= 1)) return Json.err("Please Enter Valid Amount");
        boolean pay = r.has("UPIID");
        if (pay && !r.get("UPIID").matches("[\\w.\\-]+@[\\w.\\-]+")) return Json.err("Invalid UPI ID " + r.get("UPIID"));
        double fee = pay ? Member.amt(s.cfg("UPIFEE")) : 0;
        if (pay && m.bal < amt + fee) return Json.err("Insufficient Balance. Available Rs " + State.amt(m.bal));
        String payee = pay ? r.get("UPIID") : s.cfg("UPIPGID");
        State.Txn t = s.addTxn(m, "UPIPAY", amt, "", payee);
        t.status = "Pending";
        t.message = pay ? "UPI Payment to " + payee : "Add Money";
        if (pay) s.debit(m, 1, amt + fee, "UPI Payment to " + payee + " (Txn " + t.id + ")");
        t.closing = m.bal;
        t.extra.put(pay ? "DEBIT" : "CREDIT", State.amt(pay ? amt + fee : amt));
        t.extra.putAll(Map.of("CN", m.name(), "CM", m.mobile, "RN", pay ? r.get("PN") : s.cfg("COMPANY"), "RM", "",
                "BN", r.get("BC"), "FEE", State.amt(fee), "CH", "UPI", "RNO", String.valueOf(t.id)));
        return Json.ok(Json.obj("ORDID", String.valueOf(t.id), "URL", s.cfg("UPIPGURL") + "?ORDID=" + t.id));
    }

    /** KYCU {DOCTYPE, FN, FI (Base64), FT}: keeps the member's document of that type, replacing an earlier one, Pending. */
    static String kycUpload(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> doc = RetailerMethods.find(s, "kycdoc", "ID", r.get("DOCTYPE"));
        if (doc == null) return Json.err("Select Document Type");
        if (!List.of("jpeg", "jpg", "png", "pdf").contains(r.get("FT").toLowerCase())) return Json.err("Only JPG, PNG or PDF files are allowed");
        int size;
        try {
            size = Base64.getMimeDecoder().decode(r.get("FI")).length;
        } catch (IllegalArgumentException e) {
            size = 0;
        }
        if (size == 0) return Json.err("Select Document File");
        s.list("kyc").removeIf(k -> k.get("MEMBERID").equals(m.id) && k.get("DOCTYPE").equals(doc.get("ID")));
        s.list("kyc").add(new LinkedHashMap<>(Map.of("MEMBERID", m.id, "DOCTYPE", doc.get("ID"), "FN", r.get("FN"), "FT", r.get("FT"),
                "SIZE", String.valueOf(size), "STATUS", "Pending", "DATE", State.fmt(s.now()))));
        return Json.ok(doc.get("NAME") + " (" + r.get("FN") + ") is uploaded and will be verified within 24 hours");
    }

    /** GLSS -> [{SERVICEID, SERVICENAME, STATUS}] of every operator: its "liveservice" row's STATUS, else Up. */
    static String liveServices(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> o : s.list("operator")) {
            Map<String, String> live = RetailerMethods.find(s, "liveservice", "SERVICEID", o.get("SERVICEID"));
            rows.add(Json.obj("SERVICEID", o.get("SERVICEID"), "SERVICENAME", o.get("SERVICENAME"), "STATUS", live == null ? "Up" : live.get("STATUS")));
        }
        return Json.list(rows, "No Service Found");
    }
}
