/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The distributor's screens (member types 1, 2): top-ups and debits of its members, their
 * outstanding, vouchers (lists "topup", "voucher", "memdebit"), registration, and the top-up
 * requests members made (list "topupreq", written by TopupRequest).
 */
final class DistributorMethods {
    private DistributorMethods() {}

    static void register(Map<String, Handler> m) {
        m.put("GetMemberOutstanding", DistributorMethods::outstanding);
        m.put("TopupTransfer", forMember(false, DistributorMethods::topup));
        m.put("MemberDebit", forMember(false, DistributorMethods::debit));
        m.put("GetGroupList", DistributorMethods::groups);
        m.put("GetMembershipSchemeList", DistributorMethods::schemes);
        m.put("MemberRegistration", DistributorMethods::register);
        m.put("MemberVoucherEntry", forMember(false, DistributorMethods::voucherEntry));
        m.put("GetVoucherReport", forMember(true, DistributorMethods::voucherReport));
        m.put("DeleteVoucherEntry", DistributorMethods::deleteVoucher);
        m.put("GetTopupRequestList", DistributorMethods::requestList);
        m.put("TopupRequestAction", DistributorMethods::requestAction);
        m.put("GetTopupList", forMember(true, DistributorMethods::topupList));
    }

    /** A method on one of the caller's members: me is the caller, c the member MEMBERCODE names. */
    private interface MemberMethod { String handle(Req r, State s, Member me, Member c); }

    /**
     * Checks the caller, then that MEMBERCODE is one of its members (when optional, only when it is
     * sent: c is null when not), and runs the method.
     */
    private static Handler forMember(boolean optional, MemberMethod method) {
        return (r, s) -> {
            Member me = s.auth(r);
            if (me == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
            boolean none = optional && !r.has("MEMBERCODE");
            Member c = none ? null : ReportMethods.child(s, me, r.get("MEMBERCODE"));
            if (c == null && !none) return Json.err("Invalid Member Code");
            return method.handle(r, s, me, c);
        };
    }

    private static final DateTimeFormatter VDATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static double os(Member m, int wt) { return wt == 2 ? m.dmrOs : m.os; }

    static void addOs(Member m, int wt, double v) { if (wt == 2) m.dmrOs += v; else m.os += v; }

    /** A payment mode id (list "paymode") as its name; a name stays as it is. */
    static String payMode(State s, String v) {
        for (Map<String, String> p : s.list("paymode")) if (p.get("ID").equals(v)) return p.get("NAME");
        return v == null ? "" : v;
    }

    private static double sum(State s, String list, String key, String id, String amtKey, int wt) {
        double t = 0;
        for (Map<String, String> x : s.list(list))
            if (x.get(key).equals(id) && Member.num(x.get("WT"), 1) == wt) t += Member.amt(x.get(amtKey));
        return t;
    }

    /** MO {MCODE, WT}: one member as an object, or (MCODE empty) every member as a list with TOTALOS. */
    static String outstanding(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        int wt = r.getInt("WT", 1);
        if (r.has("MCODE")) {
            Member c = ReportMethods.child(s, me, r.get("MCODE"));
            if (c == null) return Json.err("Invalid Member Code");
            return Json.ok(Json.obj("MEMBERID", c.id, "MEMBERCODE", c.code, "FIRMNAME", c.firm, "BAL", State.amt(c.wallet(wt)),
                    "OUTSTANDING", State.amt(os(c, wt))));
        }
        List<Object> rows = new ArrayList<>();
        double total = 0;
        for (Member c : s.children(me)) {
            total += os(c, wt);
            rows.add(Json.obj("MEMBERID", c.id, "MEMBERCODE", c.code, "FIRMNAME", c.firm,
                    "REFILL", State.amt(sum(s, "topup", "TOID", c.id, "TOPUPAMT", wt)),
                    "RECEIVED", State.amt(sum(s, "voucher", "MEMBERID", c.id, "AMOUNT", wt)),
                    "DEBIT", State.amt(sum(s, "memdebit", "MEMBERID", c.id, "AMOUNT", wt)),
                    "OUTSTANDING", State.amt(os(c, wt)), "BAL", State.amt(c.wallet(wt))));
        }
        if (rows.isEmpty()) return Json.err("No Member Found");
        return Json.resp(Json.obj("STCODE", 0, "STMSG", rows.size() == 1 ? rows.get(0) : rows, "TOTALOS", State.amt(total)));
    }

    /** Moves amt of wallet wt from one member to another and records it in list "topup"; false when short. */
    static boolean transfer(State s, Member from, Member to, double amt, int wt, String orderId, String mode, String orderDate) {
        if (!s.debit(from, wt, amt, "Topup to " + to.code + " " + to.firm)) return false;
        s.credit(to, wt, amt, "Topup from " + from.code + " " + from.firm);
        String now = State.fmt(s.now());
        s.list("topup").add(new LinkedHashMap<>(Map.of("TOPUPID", String.valueOf(s.nextId()), "ORDERID", orderId, "FROMID", from.id,
                "TOID", to.id, "ORDERDATE", orderDate == null ? now : orderDate, "ORDERAMT", State.amt(amt), "PAYMENTMODE", mode,
                "TOPUPDATE", now, "TOPUPAMT", State.amt(amt), "WT", String.valueOf(wt))));
        return true;
    }

    /** TOPUP {MEMBERCODE, AMOUNT, WT, GV}: adds to the member's outstanding, or with GV 1 a voucher settles it. */
    static String topup(Req r, State s, Member me, Member c) {
        double amt = r.getAmt("AMOUNT");
        int wt = r.getInt("WT", 1);
        if (amt <= 0) return Json.err("Enter Valid Amount");
        if (!transfer(s, me, c, amt, wt, "", r.get("GV").equals("1") ? "Topup with Voucher" : "Credit Topup", null))
            return Json.err("Insufficient Balance");
        addOs(c, wt, amt);
        String msg = "Topup of Rs. " + State.amt(amt) + " to " + c.code + " done. Your Balance : Rs. " + State.amt(me.wallet(wt));
        if (r.get("GV").equals("1")) msg += ". Voucher No : " + voucher(s, me, c, amt, wt, "TOPUP", "Voucher of topup", VDATE.format(s.now()));
        return Json.ok(msg);
    }

    /** DEB {MEMBERCODE, AMOUNT, REASON, WT}: takes money back from the member; answers BALANCE beside STMSG. */
    static String debit(Req r, State s, Member me, Member c) {
        double amt = r.getAmt("AMOUNT");
        int wt = r.getInt("WT", 1);
        if (amt <= 0) return Json.err("Enter Valid Amount");
        if (!r.has("REASON")) return Json.err("Please Enter Reason");
        if (!s.debit(c, wt, amt, "Debit by " + me.code + ": " + r.get("REASON"))) return Json.err("Member has insufficient balance");
        s.credit(me, wt, amt, "Debit from " + c.code + ": " + r.get("REASON"));
        addOs(c, wt, -Math.min(amt, os(c, wt)));
        s.list("memdebit").add(Map.of("MEMBERID", c.id, "BYID", me.id, "DATE", State.fmt(s.now()), "AMOUNT", State.amt(amt),
                "WT", String.valueOf(wt), "REASON", r.get("REASON")));
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "Rs. " + State.amt(amt) + " debited from " + c.code,
                "BALANCE", ProfileMethods.balText(me)));
    }

    /** GGL -> [{GROUPID int, GROUPNAME}]. */
    static String groups(Req r, State s) {
        return CoreMethods.listOf(r, s, "group", g -> Json.obj("GROUPID", Member.num(g.get("GROUPID"), 0), "GROUPNAME", g.get("GROUPNAME")),
                "No Group Found");
    }

    /** GMSL {SCMFOR (member type)} -> [{SCMID int, SCMNAME}]. */
    static String schemes(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : s.list("scheme"))
            if (!r.has("SCMFOR") || c.get("SCMFOR").equals(r.get("SCMFOR")))
                rows.add(Json.obj("SCMID", Member.num(c.get("SCMID"), 0), "SCMNAME", c.get("SCMNAME")));
        return Json.list(rows, "No Scheme Found");
    }

    /**
     * MREG {REGBY, FIRM, FNAME, LNAME, MOBILE, EMAIL, GROUPID, PATTERNID, SCMID, PANNO, AADHARNO, STID, PC}
     * (no MOBILENO/SMSPWD: the registrar is REGBY): a member one level below, who signs in with the
     * mobile number and the password and PIN sent to it by SMS. A scheme's AMT is charged to the registrar.
     */
    static String register(Req r, State s) {
        Member by = s.auth(r) != null ? s.auth(r) : s.byId(r.get("REGBY"));
        if (by == null || by.type >= 3) return Json.err("Invalid Registration By");
        if (!r.has("FNAME") || !r.has("LNAME")) return Json.err("Enter First Name and Last Name");
        if (!r.get("MOBILE").matches("\\d{10}")) return Json.err("Enter 10 Digit Mobile No");
        if (s.byMobile(r.get("MOBILE")) != null) return Json.err("Mobile No " + r.get("MOBILE") + " is already registered");
        Map<String, String> scheme = null;
        for (Map<String, String> c : s.list("scheme")) if (c.get("SCMID").equals(r.get("SCMID"))) scheme = c;
        int type = by.type + 1;
        String id = String.valueOf(s.nextId()), code = (type == 2 ? "DT" : "RT") + id;
        if (scheme != null && Member.amt(scheme.get("AMT")) > 0
                && !s.debit(by, 1, Member.amt(scheme.get("AMT")), "Scheme " + scheme.get("SCMNAME") + " for " + code))
            return Json.err("Insufficient Balance for Scheme " + scheme.get("SCMNAME"));
        Map<String, String> d = new LinkedHashMap<>();
        String[] kv = {"id", id, "code", code, "type", String.valueOf(type), "user", code.toLowerCase(), "pwd", s.newOtp(),
            "mobile", r.get("MOBILE"), "pin", s.newOtp().substring(0, 4), "fname", r.get("FNAME"), "lname", r.get("LNAME"),
            "firm", r.get("FIRM"), "email", r.get("EMAIL"), "stid", r.get("STID"), "pc", r.get("PC"), "pan", r.get("PANNO"),
            "aadhaar", r.get("AADHARNO"), "pattern", r.get("PATTERNID"), "group", r.get("GROUPID"), "scheme", r.get("SCMID"),
            "parent", by.id, "wt", "1", "rtlevel", String.valueOf(type)};
        for (int i = 0; i < kv.length; i += 2) d.put(kv[i], kv[i + 1]);
        Member m = new Member(d);
        s.members.add(m);
        s.sendSms(m.mobile, "Welcome to India2Pay. User ID " + m.user + " (or your mobile), Password " + m.pwd + ", SMS PIN " + m.pin);
        return Json.ok("Member " + code + " registered successfully. Login details are sent to " + m.mobile);
    }

    /** Records a voucher (a payment received from the member), which lowers its outstanding; returns its number. */
    private static String voucher(State s, Member me, Member c, double amt, int wt, String ref, String rem, String vdate) {
        String no = String.valueOf(s.nextId());
        s.list("voucher").add(new LinkedHashMap<>(Map.of("VOUCHERNO", no, "BYID", me.id, "MEMBERID", c.id, "VOUCHERDATE", vdate,
                "REFNO", ref, "AMOUNT", State.amt(amt), "REMARKS", rem, "WT", String.valueOf(wt))));
        addOs(c, wt, -amt);
        return no;
    }

    /** MVE {MEMBERCODE, REFNO, AMOUNT, VDATE dd/MM/yyyy, REMARKS, WT}. */
    static String voucherEntry(Req r, State s, Member me, Member c) {
        double amt = r.getAmt("AMOUNT");
        if (amt <= 0) return Json.err("Enter Valid Amount");
        if (State.day(r.get("VDATE")) == null) return Json.err("Select Date");
        int wt = r.getInt("WT", 1);
        String no = voucher(s, me, c, amt, wt, r.get("REFNO"), r.get("REMARKS"), VDATE.format(State.day(r.get("VDATE"))));
        return Json.ok("Voucher No " + no + " saved. Outstanding of " + c.code + " : Rs. " + State.amt(os(c, wt)));
    }

    /** VREP {MEMBERCODE, FDT, TDT, WT}: the caller's vouchers by voucher date. */
    static String voucherReport(Req r, State s, Member me, Member only) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> v : s.list("voucher")) {
            if (!v.get("BYID").equals(me.id) || only != null && !v.get("MEMBERID").equals(only.id)) continue;
            if (Member.num(v.get("WT"), 1) != r.getInt("WT", 1) || !ReportMethods.inRange(v.get("VOUCHERDATE"), r, "FDT", "TDT")) continue;
            Member c = s.byId(v.get("MEMBERID"));
            rows.add(Json.obj("VOUCHERNO", v.get("VOUCHERNO"), "MEMBERCODE", c.code, "FIRMNAME", c.firm, "VOUCHERDATE", v.get("VOUCHERDATE"),
                    "REFNO", v.get("REFNO"), "AMOUNT", v.get("AMOUNT"), "REMARKS", v.get("REMARKS")));
        }
        return Json.list(rows, "No Voucher Found");
    }

    /** DVE {VNO}: removes the caller's voucher; the member owes its amount again. */
    static String deleteVoucher(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        for (Map<String, String> v : s.list("voucher"))
            if (v.get("VOUCHERNO").equals(r.get("VNO")) && v.get("BYID").equals(me.id)) {
                s.list("voucher").remove(v);
                addOs(s.byId(v.get("MEMBERID")), Member.num(v.get("WT"), 1), Member.amt(v.get("AMOUNT")));
                return Json.ok("Voucher No " + r.get("VNO") + " deleted successfully");
            }
        return Json.err("Voucher No " + r.get("VNO") + " not found");
    }

    /** GTRL: the pending top-up requests members made to the caller (list "topupreq", PARENTID = caller). */
    static String requestList(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> q : s.list("topupreq")) {
            Member c = s.byId(q.get("MEMBERID"));
            if (!me.id.equals(q.get("PARENTID")) || Member.num(q.get("STATUS"), 0) != 0 || c == null) continue;
            double amt = Member.amt(q.get("ORDERAMT"));
            int wt = Member.num(q.get("WT"), 1);
            String file = q.getOrDefault("RECEIPT", "");
            rows.add(Json.obj("ORDERID", q.get("ORDERID").matches("\\d+") ? (Object) Long.valueOf(q.get("ORDERID")) : q.get("ORDERID"), "ORDERAMT", Math.round(amt), "TOPUPAMT", amt,
                    "BANKNAME", q.getOrDefault("BANKNAME", ""), "FIRMNAME", c.firm, "REFNO", q.getOrDefault("REFNO", ""),
                    "DISCPER", 0, "DISCRS", 0, "MEMBERCODE", c.code, "PAYMENTMODE", payMode(s, q.get("PAYMENTMODE")), "WT", wt,
                    "ORDERDATE", q.get("ORDERDATE"), "WTN", ReportMethods.wtn(wt), "FILE", file.isEmpty() || file.equals("null") ? 0 : 1));
        }
        return Json.list(rows, "No Pending Topup Request");
    }

    /** TRA {ORDERID, AMOUNT, ACTION (1 accept, 9 reject), REM, WT}: accepting moves the ordered amount. */
    static String requestAction(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> q = null;
        for (Map<String, String> x : s.list("topupreq")) if (x.get("ORDERID").equals(r.get("ORDERID")) && me.id.equals(x.get("PARENTID"))) q = x;
        if (q == null) return Json.err("Topup Request " + r.get("ORDERID") + " not found");
        if (Member.num(q.get("STATUS"), 0) != 0) return Json.err("Topup Request " + r.get("ORDERID") + " is already processed");
        Member c = s.byId(q.get("MEMBERID"));
        double amt = Member.amt(q.get("ORDERAMT"));
        boolean accept = r.get("ACTION").equals("1");
        if (accept && !transfer(s, me, c, amt, Member.num(q.get("WT"), 1), q.get("ORDERID"), payMode(s, q.get("PAYMENTMODE")), q.get("ORDERDATE")))
            return Json.err("Insufficient Balance");
        q.put("STATUS", accept ? "1" : "9");
        if (r.has("REM")) q.put("REMARKS", r.get("REM"));
        return Json.ok("Topup Request " + q.get("ORDERID") + (accept ? " accepted. Rs. " + State.amt(amt) + " transferred to " + c.code : " rejected"));
    }

    /** GTL {MEMBERCODE, FDT, TDT}: the top-ups the caller gave, by top-up date. */
    static String topupList(Req r, State s, Member me, Member only) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : s.list("topup")) {
            if (!t.get("FROMID").equals(me.id) || only != null && !t.get("TOID").equals(only.id) || !ReportMethods.inRange(t.get("TOPUPDATE"), r, "FDT", "TDT")) continue;
            Member c = s.byId(t.get("TOID"));
            rows.add(Json.obj("ORDERDATE", t.get("ORDERDATE"), "ORDERAMT", t.get("ORDERAMT"), "PAYMENTMODE", t.get("PAYMENTMODE"),
                    "TOPUPDATE", t.get("TOPUPDATE"), "TOPUPAMT", t.get("TOPUPAMT"), "FIRMNAME", c.firm, "MEMBERCODE", c.code,
                    "WTN", ReportMethods.wtn(Member.num(t.get("WT"), 1))));
        }
        return Json.list(rows, "No Topup Found");
    }
}
