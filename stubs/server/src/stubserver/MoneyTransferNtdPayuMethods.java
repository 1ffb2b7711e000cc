/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Money transfer on DMRService.asmx, the same methods under two prefixes, NTD_ and PYU_ (each its
 * own senders): senders (customers) with their recipients, kept per member, OTPs sent to the
 * sender's mobile, and transfers that debit the member's balance and the sender's limit.
 * Data: "mtsender", "mtrecipient" and "mtaccount" lines; config MTOTP, MTFEEPCT, MTFEEMIN, MTVC,
 * MTLIMIT.
 */
final class MoneyTransferNtdPayuMethods {
    private MoneyTransferNtdPayuMethods() {}

    static void register(Map<String, Handler> m) {
        for (String svc : new String[] {"NTD", "PYU"}) {
            m.put(svc + "_CustomerLogin", (r, s) -> login(svc, r, s));
            m.put(svc + "_CustomerEnroll", (r, s) -> enroll(svc, r, s));
            m.put(svc + "_VerifyCustomer", (r, s) -> verifySender(svc, r, s));
            m.put(svc + "_ResendCOTP", (r, s) -> resendSenderOtp(svc, r, s));
            m.put(svc + "_GetBankList", (r, s) -> banks(r, s));
            m.put(svc + "_VerifyBeneficiary", (r, s) -> verifyAccount(svc, r, s));
            m.put(svc + "_AddBeneficiary", (r, s) -> addRecipient(svc, r, s));
            m.put(svc + "_SubmitABOTP", (r, s) -> confirmRecipient(svc, r, s));
            m.put(svc + "_ResendROTP", (r, s) -> recipientOtp(svc, r, s, "OTP"));
            m.put(svc + "_DeleteBeneficiary", (r, s) -> deleteRecipient(svc, r, s));
            m.put(svc + "_SubmitDBOTP", (r, s) -> confirmDelete(svc, r, s));
            m.put(svc + "_ResendDBOTP", (r, s) -> recipientOtp(svc, r, s, "DELOTP"));
            m.put(svc + "_GetTransactionCharge", (r, s) -> charge(svc, r, s));
            m.put(svc + "_TransactionRequest", (r, s) -> transfer(svc, r, s));
        }
        m.put("PYU_TransactionInquiry", (r, s) -> inquiry("PYU", r, s));
        m.put("PYU_TransactionReport", (r, s) -> report("PYU", r, s));
    }

    // ---- look-ups

    /** The member named by MOBILENO + SMSPWD, when the NRSoapHeader, if sent, signs in as that member. */
    static Member caller(Req r, State s) {
        Member m = s.auth(r);
        if (m == null || !r.user.isEmpty() && (s.byUser(r.user) != m || !m.pwd.equals(r.pwd))) return null;
        return m;
    }

    static Map<String, String> sender(State s, String svc, Member m, String cm) {
        for (Map<String, String> c : s.list("mtsender"))
            if (c.get("SVC").equals(svc) && c.get("MEMBER").equals(m.id) && c.get("CMNO").equals(cm)) return c;
        return null;
    }

    static List<Map<String, String>> recipients(State s, Map<String, String> sender) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> rc : s.list("mtrecipient"))
            if (rc.get("SVC").equals(sender.get("SVC")) && rc.get("MEMBER").equals(sender.get("MEMBER"))
                    && rc.get("CMNO").equals(sender.get("CMNO"))) out.add(rc);
        return out;
    }

    static Map<String, String> recipient(State s, Map<String, String> sender, String rno) {
        for (Map<String, String> rc : recipients(s, sender)) if (rc.get("RNO").equals(rno)) return rc;
        return null;
    }

    static Map<String, String> bank(State s, String id) {
        for (Map<String, String> b : s.list("bank")) if (b.get("BANKID").equals(id)) return b;
        return null;
    }

    /** A list as the app reads it: an array, or the one object when there is one. */
    static Object listOrOne(List<Object> rows) { return rows.size() == 1 ? rows.get(0) : rows; }

    static Object recipientList(State s, Map<String, String> sender) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> rc : recipients(s, sender)) {
            Map<String, String> b = bank(s, rc.get("BANKID"));
            rows.add(Json.obj("RNO", rc.get("RNO"), "RID", rc.get("RID"), "RNM", rc.get("RNM"), "RMNO", rc.get("RMNO"),
                    "RBNM", b == null ? "" : b.get("BANKNAME"), "RIFSC", rc.get("RIFSC"), "RACNO", rc.get("RACNO"),
                    "ASTATUS", Member.num(rc.get("ASTATUS"), 0)));
        }
        return listOrOne(rows);
    }

    static boolean otpOn(State s) { return s.cfg("MTOTP").equals("1"); }

    /** Issues a fresh OTP, kept under key on rec and sent by SMS to the sender's mobile. */
    static String sendOtp(State s, Map<String, String> rec, String key, String mobile, String what) {
        String otp = s.newOtp();
        rec.put(key, otp);
        s.sendSms(mobile, "Your OTP to " + what + " is " + otp);
        return "OTP sent to " + mobile;
    }

    static boolean otpMatches(Map<String, String> rec, String key, Req r) {
        String want = rec.get(key);
        return want != null && !want.isEmpty() && want.equals(r.get("OTP"));
    }

    static String resp(int code, String msg, Object... more) {
        Map<String, Object> o = Json.obj("STCODE", code, "STMSG", msg);
        o.putAll(Json.obj(more));
        return Json.resp(o);
    }

    // ---- senders

    /** NCSL {CM}: 0 with the sender and RECP, 2 not registered, 3 mobile not verified. */
    static String login(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (!r.has("CM")) return Json.err("Sender Mobile No. is required");
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        if (c == null) return resp(2, "Sender " + r.get("CM") + " is not registered. Kindly register the sender");
        if (!c.get("VERIFIED").equals("1")) return resp(3, "Sender mobile is not verified. Kindly enter the OTP sent to it");
        return Json.ok(Json.obj("CNO", Member.num(c.get("CNO"), 0), "CMNO", c.get("CMNO"),
                "CNM", (c.get("FNAME") + " " + c.get("LNAME")).trim(), "LIMIT", c.get("LIMIT"), "RVC", s.cfg("MTVC"),
                "IMPS", Member.num(c.get("IMPS"), 0), "NEFT", Member.num(c.get("NEFT"), 0),
                "LOCATION", Member.num(c.get("LOCATION"), 0), "RECP", recipientList(s, c)));
    }

    /** NCENR {CUSTOMERNO, FNAME, LNAME, AD1, AD2, AD3, PC, CITY, STATE}; OTPREQ 1 when MTOTP is on. */
    static String enroll(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String cm = r.get("CUSTOMERNO");
        if (!cm.matches("\\d{10}")) return Json.err("Kindly provide a 10 digit sender mobile no.");
        for (String f : new String[] {"FNAME", "LNAME", "AD1", "PC", "CITY", "STATE"})
            if (!r.has(f)) return Json.err(f + " is required");
        if (sender(s, svc, m, cm) != null) return Json.err("Sender " + cm + " is already registered");
        Map<String, String> c = new LinkedHashMap<>();
        c.putAll(Map.of("SVC", svc, "MEMBER", m.id, "CNO", String.valueOf(s.nextId()), "CMNO", cm, "FNAME", r.get("FNAME"),
                "LNAME", r.get("LNAME"), "LIMIT", State.amt(Member.amt(s.cfg("MTLIMIT")))));
        c.putAll(Map.of("AD1", r.get("AD1"), "AD2", r.get("AD2"), "AD3", r.get("AD3"), "PC", r.get("PC"), "CITY", r.get("CITY"),
                "STATE", r.get("STATE"), "IMPS", "1", "NEFT", "1", "LOCATION", "0", "VERIFIED", otpOn(s) ? "0" : "1"));
        s.list("mtsender").add(c);
        if (!otpOn(s)) return resp(0, "Sender registered successfully", "OTPREQ", 0);
        return resp(0, "Sender registered. " + sendOtp(s, c, "OTP", cm, "verify your mobile"), "OTPREQ", 1);
    }

    /** NVC {CM, OTP}: the OTP last sent to the sender. */
    static String verifySender(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        if (c == null) return Json.err("Sender not found");
        if (!otpMatches(c, "OTP", r)) return Json.err("Invalid OTP");
        c.remove("OTP");
        c.put("VERIFIED", "1");
        return Json.ok("Sender verified successfully");
    }

    /** NRCOTP {CM}. */
    static String resendSenderOtp(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        if (c == null) return Json.err("Sender not found");
        return Json.ok(sendOtp(s, c, "OTP", c.get("CMNO"), "verify your mobile"));
    }

    // ---- recipients

    /** NGBL: the NPP bank list, for a caller as caller() checks it. */
    static String banks(Req r, State s) {
        return caller(r, s) == null ? Json.err(CoreMethods.NOT_IDENTIFIED) : MoneyTransferNppDmrcmnMethods.nppBanks(r, s);
    }

    /** The bank for BKID when IFSC is one of its branches' (same first four letters), else null. */
    static Map<String, String> bankOf(Req r, State s) {
        Map<String, String> b = bank(s, r.get("BKID"));
        String ifsc = r.get("IFSC").toUpperCase();
        return b != null && ifsc.length() == 11 && ifsc.startsWith(b.get("MASTERIFSC").substring(0, 4)) ? b : null;
    }

    /** NVB {CM, BN, BKID, ACNO, IFSC}: finds the account holder's name (RNM), for the verify charge. */
    static String verifyAccount(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (sender(s, svc, m, r.get("CM")) == null) return Json.err("Sender not found");
        Map<String, String> b = bankOf(r, s);
        if (b == null) return Json.err("Invalid bank or IFSC code");
        if (!b.get("ACCVERIFY").equals("1")) return Json.err("Account verification is not available for " + b.get("BANKNAME"));
        Map<String, String> ac = null;
        for (Map<String, String> a : s.list("mtaccount"))
            if (a.get("BANKID").equals(b.get("BANKID")) && a.get("ACNO").equals(r.get("ACNO"))) ac = a;
        if (ac == null) return Json.err("Account " + r.get("ACNO") + " not found at " + b.get("BANKNAME"));
        if (!s.debit(m, 1, Member.amt(s.cfg("MTVC")), "A/c verify " + r.get("ACNO"))) return Json.err("Insufficient Balance");
        return resp(0, "Account verified: " + ac.get("NAME"), "RNM", ac.get("NAME"));
    }

    /** NAB {CM, RNM, BKID, RMNO, ACNO, IFSC}: with MTOTP on, the new recipient waits for an OTP (OTPREQ 1, RNO). */
    static String addRecipient(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        if (c == null || !c.get("VERIFIED").equals("1")) return Json.err("Sender not found or not verified");
        Map<String, String> b = bankOf(r, s);
        if (b == null) return Json.err("Invalid bank or IFSC code");
        if (!r.has("RNM") || !r.has("ACNO")) return Json.err("Recipient name and account no. are required");
        if (!r.get("RMNO").matches("\\d{10}")) return Json.err("Kindly provide a 10 digit recipient mobile no.");
        for (Map<String, String> rc : recipients(s, c))
            if (rc.get("BANKID").equals(b.get("BANKID")) && rc.get("RACNO").equals(r.get("ACNO")))
                return Json.err("Recipient already added");
        String rno = String.valueOf(s.nextId());
        Map<String, String> rc = new LinkedHashMap<>(Map.of("SVC", svc, "MEMBER", m.id, "CMNO", c.get("CMNO"), "RNO", rno,
                "RID", "R" + rno, "RNM", r.get("RNM"), "RMNO", r.get("RMNO"), "BANKID", b.get("BANKID"), "RACNO", r.get("ACNO"),
                "RIFSC", r.get("IFSC").toUpperCase()));
        rc.put("ASTATUS", otpOn(s) ? "0" : "1");
        s.list("mtrecipient").add(rc);
        if (!otpOn(s)) return Json.resp(Json.obj("STCODE", 0, "OTPREQ", 0, "STMSG", recipientList(s, c)));
        return resp(0, sendOtp(s, rc, "OTP", c.get("CMNO"), "add " + r.get("RNM")), "OTPREQ", 1, "RNO", rno);
    }

    /** NSABOTP {CM, RNO, OTP}: confirms the recipient; answers the sender's recipients. */
    static String confirmRecipient(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        Map<String, String> rc = c == null ? null : recipient(s, c, r.get("RNO"));
        if (rc == null) return Json.err("Recipient not found");
        if (!otpMatches(rc, "OTP", r)) return Json.err("Invalid OTP");
        rc.remove("OTP");
        rc.put("ASTATUS", "1");
        return Json.ok(recipientList(s, c));
    }

    /** NROTP / NRDBOTP {CM, RNO}: a new OTP to add (key OTP) or to delete (key DELOTP) the recipient. */
    static String recipientOtp(String svc, Req r, State s, String key) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        Map<String, String> rc = c == null ? null : recipient(s, c, r.get("RNO"));
        if (rc == null) return Json.err("Recipient not found");
        return Json.ok(sendOtp(s, rc, key, c.get("CMNO"), (key.equals("OTP") ? "add " : "delete ") + rc.get("RNM")));
    }

    /** NDB {CM, RNO}: with MTOTP on, an OTP first (OTPREQ 1); else deleted at once (OTPREQ 0, the rest in STMSG). */
    static String deleteRecipient(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        Map<String, String> rc = c == null ? null : recipient(s, c, r.get("RNO"));
        if (rc == null) return Json.err("Recipient not found");
        if (otpOn(s)) return resp(0, sendOtp(s, rc, "DELOTP", c.get("CMNO"), "delete " + rc.get("RNM")), "OTPREQ", 1);
        s.list("mtrecipient").remove(rc);
        return Json.resp(Json.obj("STCODE", 0, "OTPREQ", 0, "STMSG", recipientList(s, c)));
    }

    /** NSDBOTP {CM, RNO, OTP}: deletes the recipient; answers the ones left. */
    static String confirmDelete(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = sender(s, svc, m, r.get("CM"));
        Map<String, String> rc = c == null ? null : recipient(s, c, r.get("RNO"));
        if (rc == null) return Json.err("Recipient not found");
        if (!otpMatches(rc, "DELOTP", r)) return Json.err("Invalid OTP");
        s.list("mtrecipient").remove(rc);
        return Json.ok(recipientList(s, c));
    }

    // ---- transfers

    /** A checked transfer request {CM, RNO, AMT, MODE}: error is null when it may go. */
    static final class Transfer {
        Map<String, String> sender, recp;
        double amt, fee;
        int mode;
        String error;
    }

    static Transfer check(String svc, Member m, Req r, State s) {
        Transfer t = new Transfer();
        t.sender = sender(s, svc, m, r.get("CM"));
        t.recp = t.sender == null ? null : recipient(s, t.sender, r.get("RNO"));
        t.amt = r.getAmt("AMT");
        t.mode = r.getInt("MODE", 0);
        t.fee = Math.max(Member.amt(s.cfg("MTFEEMIN")), t.amt * Member.amt(s.cfg("MTFEEPCT")) / 100);
        if (t.recp == null) t.error = "Recipient not found";
        else if (!t.recp.get("ASTATUS").equals("1")) t.error = "Recipient is not verified";
        else if (t.amt <= 0) t.error = "Invalid Amount";
        else if (t.amt > Member.amt(t.sender.get("LIMIT"))) t.error = "Amount exceeds the sender's limit of " + t.sender.get("LIMIT");
        else if (!(t.mode == 1 && t.sender.get("IMPS").equals("1") || t.mode == 2 && t.sender.get("NEFT").equals("1")))
            t.error = "Transfer mode not available";
        return t;
    }

    /** NGTC: STMSG is the charge. */
    static String charge(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Transfer t = check(svc, m, r, s);
        return t.error != null ? Json.err(t.error) : Json.ok(State.amt(t.fee));
    }

    /** NTR {CM, RNO, AMT, MODE, LG, LT, GAC}: debits amount and charge, lowers the limit, records the transfer. */
    static String transfer(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Transfer t = check(svc, m, r, s);
        if (t.error != null) return Json.err(t.error);
        if (t.sender.get("LOCATION").equals("1") && (!r.has("LT") || !r.has("LG"))) return Json.err("Location detail is required");
        Map<String, String> b = bank(s, t.recp.get("BANKID"));
        State.Txn x = s.addTxn(m, svc, t.amt, "", t.recp.get("RACNO"));
        if (!s.debit(m, 1, t.amt + t.fee, svc + " transfer " + State.amt(t.amt) + " + charge " + State.amt(t.fee)
                + " to " + t.recp.get("RNM"))) {
            s.txns.remove(x);
            return Json.err("Insufficient Balance");
        }
        x.closing = m.bal;
        x.message = "UTR " + (900000000L + x.id);
        x.extra.putAll(Map.of("CNM", (t.sender.get("FNAME") + " " + t.sender.get("LNAME")).trim(), "RNM", t.recp.get("RNM"),
                "BANK", b == null ? "" : b.get("BANKNAME"), "CHANNEL", t.mode == 1 ? "IMPS" : "NEFT", "FEE", State.amt(t.fee)));
        t.sender.put("LIMIT", State.amt(Member.amt(t.sender.get("LIMIT")) - t.amt));
        return resp(0, "Rs. " + State.amt(t.amt) + " sent to " + t.recp.get("RNM") + ". Transaction ID " + x.id,
                "BALANCE", State.amt(m.bal), "DISCOUNT", State.amt(m.disc), "OS", State.amt(m.os), "LIMIT", t.sender.get("LIMIT"));
    }

    /** NTINQ {TRNID}: the status of one of the member's transfers. */
    static String inquiry(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        State.Txn x = s.txn(Member.num(r.get("TRNID"), -1));
        if (x == null || !x.memberId.equals(m.id) || !x.kind.equals(svc)) return Json.err("Transaction not found");
        return Json.ok("Transaction " + x.id + " of Rs. " + State.amt(x.amount) + " to " + x.extra.get("RNM") + " is "
                + x.status + ". " + x.message);
    }

    /** NTRPT (PYU_TransactionReport): the member's transfers, newest first. */
    static String report(String svc, Req r, State s) {
        Member m = caller(r, s);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (int i = s.txns.size() - 1; i >= 0; i--) {
            State.Txn x = s.txns.get(i);
            if (!x.memberId.equals(m.id) || !x.kind.equals(svc)) continue;
            rows.add(Json.obj("TRNID", String.valueOf(x.id), "TRNDATE", State.fmt(x.date), "CNM", x.extra.get("CNM"),
                    "RNM", x.extra.get("RNM"), "AMT", State.amt(x.amount), "BANK", x.extra.get("BANK"), "ACNO", x.number,
                    "CHANNEL", x.extra.get("CHANNEL"), "STATUS", x.status, "FEE", x.extra.get("FEE"), "REMARK", x.message));
        }
        return Json.list(rows, "No Transaction Found");
    }
}
