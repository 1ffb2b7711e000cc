/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Money transfer: the NPP_ methods of DMRService.asmx (senders "nppcustomer", recipients
 * "npprecipient") and the DMRCMN_ methods of AppService.asmx (senders "dmrcustomer", recipients
 * "dmrrecipient", each kept per SPTP: 2 money transfer, 5 payout). A transfer debits the calling
 * member's main wallet with the amount and the charge, and counts against the sender's limit.
 */
final class MoneyTransferNppDmrcmnMethods {
    private MoneyTransferNppDmrcmnMethods() {}

    static void register(Map<String, Handler> m) {
        m.put("NPP_CustomerLogin", MoneyTransferNppDmrcmnMethods::nppLogin);
        m.put("NPP_CustomerEKYC", MoneyTransferNppDmrcmnMethods::nppEkyc);
        m.put("NPP_CustomerEnroll", MoneyTransferNppDmrcmnMethods::nppEnroll);
        m.put("NPP_ResendCOTP", MoneyTransferNppDmrcmnMethods::nppResendCustomerOtp);
        m.put("NPP_VerifyCustomer", MoneyTransferNppDmrcmnMethods::nppVerifyCustomer);
        m.put("NPP_GetBankList", MoneyTransferNppDmrcmnMethods::nppBanks);
        m.put("NPP_VerifyBeneficiary", MoneyTransferNppDmrcmnMethods::nppVerifyAccount);
        m.put("NPP_AddBeneficiary", MoneyTransferNppDmrcmnMethods::nppAddRecipient);
        m.put("NPP_ResendROTP", (r, s) -> recipientOtp(r, s, "OTP", 0));
        m.put("NPP_SubmitABOTP", MoneyTransferNppDmrcmnMethods::nppConfirmRecipient);
        m.put("NPP_DeleteBeneficiary", (r, s) -> recipientOtp(r, s, "DOTP", 1));
        m.put("NPP_ResendDBOTP", (r, s) -> recipientOtp(r, s, "DOTP", 1));
        m.put("NPP_SubmitDBOTP", MoneyTransferNppDmrcmnMethods::nppDeleteRecipient);
        m.put("NPP_GetTransactionCharge", MoneyTransferNppDmrcmnMethods::nppCharge);
        m.put("NPP_GenerateOTP", MoneyTransferNppDmrcmnMethods::nppTransferOtp);
        m.put("NPP_TransactionRequest", MoneyTransferNppDmrcmnMethods::nppTransfer);
        m.put("DMRCMN_CustomerLogin", MoneyTransferNppDmrcmnMethods::dmrLogin);
        m.put("DMRCMN_TransactionRequest", MoneyTransferNppDmrcmnMethods::dmrTransfer);
        m.put("DMRCMN_DeleteBeneficiary", MoneyTransferNppDmrcmnMethods::dmrDelete);
        m.put("DMRCMN_ResendCOTP", MoneyTransferNppDmrcmnMethods::dmrResendOtp);
        m.put("DMRCMN_SubmitDBOTP", MoneyTransferNppDmrcmnMethods::dmrSubmitDeleteOtp);
    }

    // ---- shared

    private static Map<String, String> find(List<Map<String, String>> rows, String... kv) {
        for (Map<String, String> row : rows) {
            boolean all = true;
            for (int i = 0; i + 1 < kv.length; i += 2) all &= kv[i + 1].equals(row.get(kv[i]));
            if (all) return row;
        }
        return null;
    }

    /** The sender's recipients as the app reads them: an array, one object, or null for none. */
    private static Object recipients(State s, String kind, String... key) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> p : s.list(kind)) {
            if (find(List.of(p), key) == null) continue;
            rows.add(Json.obj("RNO", p.get("RNO"), "RID", p.get("RID"), "RNM", p.get("RNM"), "RMNO", p.get("RMNO"),
                    "RBNM", p.get("RBNM"), "RIFSC", p.get("RIFSC"), "RACNO", p.get("RACNO"),
                    "ASTATUS", Member.num(p.get("ASTATUS"), 0)));
        }
        return rows.isEmpty() ? null : rows.size() == 1 ? rows.get(0) : rows;
    }

    /** A list reply after a change; a sender left with none gets an object without RNO. */
    private static String recipientList(State s, String kind, String... key) {
        Object rows = recipients(s, kind, key);
        return Json.ok(rows == null ? Json.obj("CM", key[key.length - 1]) : rows);
    }

    /** Issues a fresh OTP into rec[field] and sends it to mobile. */
    private static void sendOtp(State s, Map<String, String> rec, String field, String mobile, String purpose) {
        String otp = s.newOtp();
        rec.put(field, otp);
        s.sendSms(mobile, "Your OTP for " + purpose + " is " + otp);
    }

    /** True, and the OTP used up, when otp is the one rec[field] holds. */
    private static boolean useOtp(Map<String, String> rec, String field, String otp) {
        if (otp.isEmpty() || !otp.equals(rec.get(field))) return false;
        rec.remove(field);
        return true;
    }

    private static double limitLeft(State s, Map<String, String> cust, String limitKey) {
        return Member.amt(s.cfg(limitKey)) - Member.amt(cust.getOrDefault("USED", "0"));
    }

    /** 1% of the amount, at least 10. */
    private static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    /** Debits amount + charge, records the transaction and answers with the new balance and limit. */
    private static String transfer(State s, Member m, Map<String, String> cust, Map<String, String> recp, double amount,
                                   String kind, String limitKey) {
        if (amount <= 0) return Json.err("Invalid Amount");
        if (amount > limitLeft(s, cust, limitKey)) return Json.err("Amount exceeds the sender's remaining limit");
        double fee = charge(amount);
        State.Txn t = s.addTxn(m, kind, amount, "", recp.get("RACNO"));
        if (!s.debit(m, 1, amount + fee, kind + " to " + recp.get("RNM") + " A/c " + recp.get("RACNO"))) {
            s.txns.remove(t);
            return Json.err("Insufficient Balance");
        }
        t.closing = m.bal;
        t.message = "Transferred to " + recp.get("RNM");
        t.extra.put("CM", cust.get("CM"));
        t.extra.put("RNO", recp.get("RNO"));
        t.extra.put("CHARGE", State.amt(fee));
        cust.put("USED", State.amt(Member.amt(cust.getOrDefault("USED", "0")) + amount));
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "Transaction Successful. Txn ID " + t.id + ", Rs. "
                        + State.amt(amount) + " to " + recp.get("RNM"), "BALANCE", State.amt(m.bal), "DISCOUNT",
                State.amt(m.disc), "OS", State.amt(m.os), "LIMIT", State.amt(limitLeft(s, cust, limitKey))));
    }

    // ---- NPP

    private static Map<String, String> nppCustomer(State s, String cm) {
        return find(s.list("nppcustomer"), "CM", cm);
    }

    /** NCSL {CM}: 4 eKYC needed (unknown), 2 not enrolled, 3 mobile not verified, 0 the sender and recipients. */
    static String nppLogin(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String cm = r.get("CM");
        if (!cm.matches("\\d{10}")) return Json.err("Invalid Sender Mobile No.");
        Map<String, String> c = nppCustomer(s, cm);
        if (c == null || !"1".equals(c.get("KYC")))
            return Json.resp(Json.obj("STCODE", 4, "STMSG", "Sender eKYC is required"));
        if (!"1".equals(c.get("ENR"))) return Json.resp(Json.obj("STCODE", 2, "STMSG", "Sender is not registered. Kindly register"));
        if (!"1".equals(c.get("VER"))) return Json.resp(Json.obj("STCODE", 3, "STMSG", "Sender mobile is not verified. Kindly enter the OTP"));
        Map<String, Object> o = Json.obj("CNO", Member.num(c.get("CNO"), 0), "CMNO", cm,
                "CNM", (c.get("FNAME") + " " + c.get("LNAME")).trim(), "LIMIT", State.amt(limitLeft(s, c, "NPPLIMIT")),
                "RVC", s.cfg("NPPRVC"), "IMPS", Member.num(c.get("IMPS"), 1), "NEFT", Member.num(c.get("NEFT"), 1),
                "LOCATION", Member.num(c.get("LOCATION"), 1));
        Object recp = recipients(s, "npprecipient", "CM", cm);
        if (recp != null) o.put("RECP", recp);
        return Json.ok(o);
    }

    /** NCEKYC {CUSTOMERNO, ADRNO, PID (Base64 PID XML of a good capture), KYCTYP, LT, LG, GAC}. */
    static String nppEkyc(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String cm = r.get("CUSTOMERNO");
        if (!cm.matches("\\d{10}")) return Json.err("Invalid Sender Mobile No.");
        if (!r.get("ADRNO").matches("\\d{12}")) return Json.err("Invalid Aadhaar No.");
        String pid;
        try {
            pid = new String(Base64.getDecoder().decode(r.get("PID")), "UTF-8");
        } catch (Exception e) {
            pid = "";
        }
        if (!pid.contains("<PidData") || !pid.matches("(?s).*errCode=\"0\".*")) return Json.err("Biometric data is invalid");
        Map<String, String> c = nppCustomer(s, cm);
        if (c == null) {
            c = new LinkedHashMap<>(Map.of("CM", cm, "CNO", String.valueOf(s.nextId()), "ENR", "0", "VER", "0"));
            s.list("nppcustomer").add(c);
        }
        c.put("KYC", "1");
        c.put("ADRNO", r.get("ADRNO"));
        return Json.ok("eKYC completed successfully");
    }

    /** NCENR {CUSTOMERNO, FNAME, LNAME, AD1..3, PC, CITY, STATE}: after eKYC; an OTP goes to the sender. */
    static String nppEnroll(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String cm = r.get("CUSTOMERNO");
        Map<String, String> c = nppCustomer(s, cm);
        if (c == null || !"1".equals(c.get("KYC"))) return Json.err("Kindly complete the sender eKYC first");
        if ("1".equals(c.get("ENR"))) return Json.err("Sender is already registered");
        for (String k : new String[] {"FNAME", "LNAME", "AD1", "PC", "CITY", "STATE"})
            if (!r.has(k)) return Json.err(k + " is required");
        for (String k : new String[] {"FNAME", "LNAME", "AD1", "AD2", "AD3", "PC", "CITY", "STATE"}) c.put(k, r.get(k));
        c.put("ENR", "1");
        c.put("VER", "0");
        sendOtp(s, c, "OTP", cm, "sender registration");
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "Sender registered. OTP sent to " + cm, "OTPREQ", 1));
    }

    /** NRCOTP {CM}: a new OTP for a registered sender not yet verified. */
    static String nppResendCustomerOtp(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = nppCustomer(s, r.get("CM"));
        if (c == null || !"1".equals(c.get("ENR"))) return Json.err("Sender is not registered");
        if ("1".equals(c.get("VER"))) return Json.err("Sender is already verified");
        sendOtp(s, c, "OTP", r.get("CM"), "sender registration");
        return Json.ok("OTP sent to " + r.get("CM"));
    }

    /** NVC {CM, OTP}. */
    static String nppVerifyCustomer(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = nppCustomer(s, r.get("CM"));
        if (c == null || !useOtp(c, "OTP", r.get("OTP"))) return Json.err("Invalid OTP");
        c.put("VER", "1");
        return Json.ok("Sender verified successfully");
    }

    /** NGBL -> [{BANKID int, BANKNAME, MASTERIFSC, ACCVERIFY int}]. */
    static String nppBanks(Req r, State s) {
        return CoreMethods.listOf(r, s, "bank", b -> Json.obj("BANKID", Member.num(b.get("BANKID"), 0), "BANKNAME", b.get("BANKNAME"),
                "MASTERIFSC", b.get("MASTERIFSC"), "ACCVERIFY", Member.num(b.get("ACCVERIFY"), 0)), "No Bank Found");
    }

    private static Map<String, String> verifiedSender(State s, Req r) {
        Map<String, String> c = nppCustomer(s, r.get("CM"));
        return c != null && "1".equals(c.get("VER")) ? c : null;
    }

    /** NVB {CM, BN, BKID, ACNO, IFSC}: the holder's name (RNM) from the bank's accounts, for the verify charge. */
    static String nppVerifyAccount(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (verifiedSender(s, r) == null) return Json.err("Invalid Sender");
        Map<String, String> bank = find(s.list("bank"), "BANKID", r.get("BKID"));
        if (bank == null || !"1".equals(bank.get("ACCVERIFY"))) return Json.err("Account verification is not available for this bank");
        Map<String, String> ac = find(s.list("account"), "BANKID", r.get("BKID"), "ACNO", r.get("ACNO"));
        if (ac == null || !ac.get("IFSC").equalsIgnoreCase(r.get("IFSC"))) return Json.err("Account not found");
        if (!s.debit(m, 1, Member.amt(s.cfg("NPPRVC")), "A/c verification " + r.get("ACNO"))) return Json.err("Insufficient Balance");
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "Account verified: " + ac.get("NAME"), "RNM", ac.get("NAME")));
    }

    /** NAB {CM, RNM, BKID, RMNO, ACNO, IFSC}: a recipient pending (ASTATUS 0) until NSABOTP; an OTP goes to the sender. */
    static String nppAddRecipient(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = verifiedSender(s, r);
        if (c == null) return Json.err("Invalid Sender");
        Map<String, String> bank = find(s.list("bank"), "BANKID", r.get("BKID"));
        if (bank == null) return Json.err("Invalid Bank");
        if (!r.has("RNM") || !r.has("ACNO") || !r.has("IFSC")) return Json.err("Recipient name, A/c no. and IFSC are required");
        if (find(s.list("npprecipient"), "CM", r.get("CM"), "RACNO", r.get("ACNO")) != null)
            return Json.err("Beneficiary already added");
        String rno = String.valueOf(s.nextId());
        Map<String, String> p = new LinkedHashMap<>(Map.of("CM", r.get("CM"), "RNO", rno, "RID", "R" + rno,
                "RNM", r.get("RNM"), "RMNO", r.get("RMNO"), "RBNM", bank.get("BANKNAME"), "RIFSC", r.get("IFSC").toUpperCase(),
                "RACNO", r.get("ACNO"), "ASTATUS", "0"));
        s.list("npprecipient").add(p);
        sendOtp(s, p, "OTP", r.get("CM"), "adding beneficiary " + r.get("RNM"));
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "Beneficiary added. Verify it with the OTP sent to "
                + r.get("CM"), "OTPREQ", 1, "RNO", rno));
    }

    /** NROTP / NDB / NRDBOTP {CM, RNO}: a new OTP for a pending recipient, or for deleting one. */
    static String recipientOtp(Req r, State s, String field, int delete) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> p = find(s.list("npprecipient"), "CM", r.get("CM"), "RNO", r.get("RNO"));
        if (p == null) return Json.err("Invalid Beneficiary");
        if (delete == 0 && !"0".equals(p.get("ASTATUS"))) return Json.err("Beneficiary is already verified");
        sendOtp(s, p, field, r.get("CM"), (delete == 1 ? "deleting" : "adding") + " beneficiary " + p.get("RNM"));
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "OTP sent to " + r.get("CM"), "OTPREQ", 1));
    }

    /** NSABOTP {CM, RNO, OTP}: the recipient becomes active; answers the recipient list. */
    static String nppConfirmRecipient(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> p = find(s.list("npprecipient"), "CM", r.get("CM"), "RNO", r.get("RNO"));
        if (p == null || !useOtp(p, "OTP", r.get("OTP"))) return Json.err("Invalid OTP");
        p.put("ASTATUS", "1");
        return recipientList(s, "npprecipient", "CM", r.get("CM"));
    }

    /** NSDBOTP {CM, RNO, OTP}: deletes the recipient; answers the remaining list. */
    static String nppDeleteRecipient(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> p = find(s.list("npprecipient"), "CM", r.get("CM"), "RNO", r.get("RNO"));
        if (p == null || !useOtp(p, "DOTP", r.get("OTP"))) return Json.err("Invalid OTP");
        s.list("npprecipient").remove(p);
        return recipientList(s, "npprecipient", "CM", r.get("CM"));
    }

    private static Map<String, String> activeRecipient(State s, Req r) {
        Map<String, String> p = find(s.list("npprecipient"), "CM", r.get("CM"), "RNO", r.get("RNO"));
        return p != null && "1".equals(p.get("ASTATUS")) ? p : null;
    }

    /** NGTC {CM, RNO, AMT, MODE, LG, LT, GAC}: STMSG the charge, OTPREF; the transfer OTP goes to the sender. */
    static String nppCharge(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = verifiedSender(s, r);
        if (c == null || activeRecipient(s, r) == null) return Json.err("Invalid Sender or Beneficiary");
        double amount = r.getAmt("AMT");
        if (amount <= 0) return Json.err("Invalid Amount");
        if (amount > limitLeft(s, c, "NPPLIMIT")) return Json.err("Amount exceeds the sender's remaining limit");
        String mode = r.get("MODE");
        if (!mode.equals("1") && !mode.equals("2") || Member.num(c.get(mode.equals("1") ? "IMPS" : "NEFT"), 1) == 0)
            return Json.err("Transfer mode is not available");
        c.put("OTPREF", String.valueOf(s.nextId()));
        sendOtp(s, c, "TOTP", r.get("CM"), "transfer of Rs. " + State.amt(amount));
        return Json.resp(Json.obj("STCODE", 0, "STMSG", State.amt(charge(amount)), "OTPREF", c.get("OTPREF")));
    }

    /** NGO {CUSTOMERNO}: a new transfer OTP under a new OTPREF. */
    static String nppTransferOtp(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = nppCustomer(s, r.get("CUSTOMERNO"));
        if (c == null || !"1".equals(c.get("VER"))) return Json.err("Invalid Sender");
        c.put("OTPREF", String.valueOf(s.nextId()));
        sendOtp(s, c, "TOTP", r.get("CUSTOMERNO"), "money transfer");
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "OTP sent to " + r.get("CUSTOMERNO"), "OTPREF", c.get("OTPREF")));
    }

    /** NTR {CM, RNO, AMT, MODE, LG, LT, GAC, PID, OTPREF, OTP, KYCTYPE}: the OTP of the latest OTPREF. */
    static String nppTransfer(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = verifiedSender(s, r);
        Map<String, String> p = activeRecipient(s, r);
        if (c == null || p == null) return Json.err("Invalid Sender or Beneficiary");
        if (!r.get("OTPREF").equals(c.get("OTPREF")) || !useOtp(c, "TOTP", r.get("OTP"))) return Json.err("Invalid OTP");
        c.remove("OTPREF");
        return transfer(s, m, c, p, r.getAmt("AMT"), "NPP", "NPPLIMIT");
    }

    // ---- DMRCMN (AppService), per SPTP

    private static Map<String, String> dmrCustomer(State s, Req r) {
        return find(s.list("dmrcustomer"), "SPTP", r.get("SPTP"), "CM", r.get("CM"));
    }

    private static Map<String, String> dmrRecipient(State s, Req r) {
        return find(s.list("dmrrecipient"), "SPTP", r.get("SPTP"), "CM", r.get("CM"), "RNO", r.get("RNO"));
    }

    /** DMRCL {CM, SPTP} -> {CNO, CMNO, CNM, LIMIT, RECP?}. */
    static String dmrLogin(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (!r.get("SPTP").equals("2") && !r.get("SPTP").equals("5")) return Json.err("Invalid Service Type");
        Map<String, String> c = dmrCustomer(s, r);
        if (c == null) return Json.err("Sender " + r.get("CM") + " is not registered for this service");
        Map<String, Object> o = Json.obj("CNO", Member.num(c.get("CNO"), 0), "CMNO", c.get("CM"), "CNM", c.get("CNM"),
                "LIMIT", State.amt(limitLeft(s, c, "DMRLIMIT")));
        Object recp = recipients(s, "dmrrecipient", "SPTP", r.get("SPTP"), "CM", r.get("CM"));
        if (recp != null) o.put("RECP", recp);
        return Json.ok(o);
    }

    /** DMRTR {CM, RNO, AMT, SPTP, LT, LG, GAC}. */
    static String dmrTransfer(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = dmrCustomer(s, r);
        Map<String, String> p = dmrRecipient(s, r);
        if (c == null || p == null) return Json.err("Invalid Sender or Beneficiary");
        return transfer(s, m, c, p, r.getAmt("AMT"), r.get("SPTP").equals("5") ? "PAYOUT" : "DMR", "DMRLIMIT");
    }

    /** DMRDB {CM, RNO, SPTP, LT, LG, GAC}: for the SPTPs in config DMRDBOTP an OTP first, else deleted at once. */
    static String dmrDelete(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = dmrCustomer(s, r);
        Map<String, String> p = dmrRecipient(s, r);
        if (c == null || p == null) return Json.err("Invalid Beneficiary");
        if (List.of(s.cfg("DMRDBOTP").split(",")).contains(r.get("SPTP"))) {
            c.put("OTPRNO", r.get("RNO"));
            sendOtp(s, c, "OTP", r.get("CM"), "deleting beneficiary " + p.get("RNM"));
            return Json.resp(Json.obj("STCODE", 0, "STMSG", "OTP sent to " + r.get("CM"), "OTPREQ", 1));
        }
        s.list("dmrrecipient").remove(p);
        Object rows = recipients(s, "dmrrecipient", "SPTP", r.get("SPTP"), "CM", r.get("CM"));
        return Json.resp(Json.obj("STCODE", 0, "OTPREQ", 0, "STMSG", rows == null ? Json.obj("CM", r.get("CM")) : rows));
    }

    /** DMRCO {CM, SPTP}: a new code for the sender's pending OTP. */
    static String dmrResendOtp(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = dmrCustomer(s, r);
        if (c == null || !c.containsKey("OTP")) return Json.err("No OTP is pending");
        sendOtp(s, c, "OTP", r.get("CM"), "deleting a beneficiary");
        return Json.ok("OTP sent to " + r.get("CM"));
    }

    /** DMRSDBO {CM, RNO, OTP, SPTP}: deletes the recipient the OTP was sent for; answers the remaining list. */
    static String dmrSubmitDeleteOtp(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> c = dmrCustomer(s, r);
        Map<String, String> p = dmrRecipient(s, r);
        if (c == null || p == null || !r.get("RNO").equals(c.get("OTPRNO")) || !useOtp(c, "OTP", r.get("OTP")))
            return Json.err("Invalid OTP");
        c.remove("OTPRNO");
        s.list("dmrrecipient").remove(p);
        return recipientList(s, "dmrrecipient", "SPTP", r.get("SPTP"), "CM", r.get("CM"));
    }
}
