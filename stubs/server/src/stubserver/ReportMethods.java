/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The drawer's reports. They read what the other methods wrote: State.txns (recharges and bills),
 * State.ledger (every wallet movement), lists "complaint", "topupreq" and "topup".
 */
final class ReportMethods {
    private ReportMethods() {}

    static void register(Map<String, Handler> m) {
        m.put("GetTransactionReport", ReportMethods::trnReport);
        m.put("GetTransactionStatus", ReportMethods::trnStatus);
        m.put("GetRofferReport", ReportMethods::rofferReport);
        m.put("GetOfflineTransactionReport", ReportMethods::offlineReport);
        m.put("GetMemberLedger", ReportMethods::ledger);
        m.put("GetMemberDiscLedger", ReportMethods::discLedger);
        m.put("GetPatternList", ReportMethods::patterns);
        m.put("GetDiscountMatrix", ReportMethods::matrix);
        m.put("GetComplaintStatus", ReportMethods::complaintStatus);
        m.put("GetTopupReceiveList", ReportMethods::topupReceived);
    }

    // ---- helpers the account and distributor methods share

    /** The operator by SERVICEID or SMSCODE (an empty map when none). */
    static Map<String, String> operator(State s, String idOrCode) {
        for (Map<String, String> o : s.list("operator"))
            if (o.get("SERVICEID").equals(idOrCode) || o.get("SMSCODE").equalsIgnoreCase(idOrCode)) return o;
        return Map.of();
    }

    static String serName(Map<String, String> op, State.Txn t) { return op.getOrDefault("SERVICENAME", t.kind); }

    /** The operator's reference the recharge got, when the recharge recorded one. */
    static String oprId(State.Txn t) { return t.extra.getOrDefault("OPRID", ""); }

    /** The member's child with this code (distributors act on their own members only), or null. */
    static Member child(State s, Member me, String code) {
        Member c = s.byCode(code);
        return c != null && c.parentId.equals(me.id) ? c : null;
    }

    /** A report's MEMBERCODE: empty or the caller's own code is the caller, else one of its members. */
    static Member self(State s, Member me, String code) {
        return code.isEmpty() || code.equalsIgnoreCase(me.code) ? me : child(s, me, code);
    }

    /**
     * The rate of a pattern for an operator: a "discount" row of the pattern (by SERVICEID, else
     * SERVICETYPE, else SERVICETYPE *), else the operator's "opdisc" percent that the recharges take.
     */
    static Map<String, String> rate(State s, String patId, Map<String, String> op) {
        Map<String, String> best = null;
        int score = 0;
        for (Map<String, String> d : s.list("discount")) {
            if (!d.get("PATID").equals(patId)) continue;
            String sid = d.getOrDefault("SERVICEID", ""), st = d.getOrDefault("SERVICETYPE", "");
            int sc = !sid.isEmpty() && sid.equals(op.get("SERVICEID")) ? 3 : st.equals(op.get("SERVICETYPE")) ? 2 : st.equals("*") ? 1 : 0;
            if (sc > score) { best = d; score = sc; }
        }
        if (best != null) return best;
        for (Map<String, String> d : s.list("opdisc")) if (d.get("SERVICEID").equals(op.get("SERVICEID"))) return Map.of("DP", d.get("PER"), "DT", "%");
        return null;
    }

    /** {percent, rupees} of a transaction: as the recharge recorded them (DISCPER, DISCRS), else from the member's rate. */
    static double[] disc(State s, Member m, State.Txn t) {
        if (t.extra.containsKey("DISCRS")) return new double[] {Member.amt(t.extra.get("DISCPER")), Member.amt(t.extra.get("DISCRS"))};
        Map<String, String> rt = rate(s, m.pattern, operator(s, t.serviceId));
        if (rt == null || t.status.toLowerCase().matches("fail.*|refund.*")) return new double[] {0, 0};
        double dp = Member.amt(rt.get("DP"));
        if (rt.get("DT").equals("%")) return new double[] {dp, Math.round(t.amount * dp) / 100.0};
        return new double[] {t.amount > 0 ? dp * 100 / t.amount : 0, dp};
    }

    /** A stored date: "dd/MM/yyyy HH:mm:ss" or "d/M/yyyy" (null when neither). */
    static LocalDateTime when(String text) {
        if (text == null) return null;
        try { return LocalDateTime.parse(text.trim(), State.DATE_TIME); } catch (Exception e) { /* a day only */ }
        LocalDate d = State.day(text);
        return d == null ? null : d.atStartOfDay();
    }

    /** True when the stored date falls in the d/M/yyyy range of the request (an undated row always does). */
    static boolean inRange(String stored, Req r, String fromTag, String toTag) {
        LocalDateTime t = when(stored);
        return t == null || State.inRange(t, State.day(r.get(fromTag)), State.day(r.get(toTag)));
    }

    /** A STATUS filter: empty, "null" or -1 for all; a code of list "status", or the status text itself. */
    static boolean statusMatch(State s, String filter, String status) {
        if (filter.isEmpty() || filter.equals("null") || filter.equals("-1") || filter.equalsIgnoreCase("All")) return true;
        for (Map<String, String> st : s.list("status")) if (st.get("ID").equals(filter)) return st.get("NAME").equalsIgnoreCase(status);
        return filter.equalsIgnoreCase(status);
    }

    static String wtn(int wt) { return wt == 2 ? "DMR" : "Regular"; }

    static boolean isUtility(Map<String, String> op) { return "1".equals(op.get("UB")); }

    /** The member's transactions in the FDT..TDT range with the STATUS and SERSMSCODE filters, newest first. */
    private static List<State.Txn> txns(State s, Member m, Req r, boolean utility) {
        List<State.Txn> out = new ArrayList<>();
        for (State.Txn t : s.txns) {
            Map<String, String> op = operator(s, t.serviceId);
            if (!t.memberId.equals(m.id) || op.isEmpty() || isUtility(op) != utility) continue;
            if (r.has("SERSMSCODE") && !op.get("SMSCODE").equalsIgnoreCase(r.get("SERSMSCODE"))) continue;
            if (!statusMatch(s, r.get("STATUS"), t.status) || !State.inRange(t.date, State.day(r.get("FDT")), State.day(r.get("TDT")))) continue;
            out.add(0, t);
        }
        return out;
    }

    private static Map<String, Object> trnRow(State s, Member m, State.Txn t) {
        double[] d = disc(s, m, t);
        return Json.obj("TRNNO", String.valueOf(t.id), "TRNDATE", State.fmt(t.date), "CUSTOMERMOBILE", t.number,
                "AMOUNT", State.amt(t.amount), "STATUSTEXT", t.status, "OPRID", oprId(t),
                "SERVICEID", operator(s, t.serviceId).getOrDefault("SERVICEID", t.serviceId),
                "RTDP", State.amt(d[0]), "RTDR", State.amt(d[1]), "STATUSMSG", t.message);
    }

    // ---- methods

    /** TRNREP {SERSMSCODE, FDT, TDT, STATUS}: recharges and postpaid bills (non-utility operators). */
    static String trnReport(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (State.Txn t : txns(s, m, r, false)) rows.add(trnRow(s, m, t));
        return Json.list(rows, "No Transaction Found");
    }

    /** TRNST {UID (mobile), PWD (SMS PIN), TRNNO, CNO}: by transaction number or by customer number. */
    static String trnStatus(Req r, State s) {
        Member m = s.byMobile(r.get("UID"));
        if (m == null || !m.pin.equals(r.get("PWD"))) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (r.has("TRNNO") == r.has("CNO")) return Json.err("Enter Transaction No or Customer Mobile No");
        List<Object> rows = new ArrayList<>();
        for (int i = s.txns.size() - 1; i >= 0; i--) {
            State.Txn t = s.txns.get(i);
            if (t.memberId.equals(m.id) && (r.has("TRNNO") ? String.valueOf(t.id).equals(r.get("TRNNO")) : t.number.equals(r.get("CNO"))))
                rows.add(trnRow(s, m, t));
        }
        return Json.list(rows, "No Transaction Found");
    }

    /**
     * GRR {SERID, FD, TD, MOBNO}: the offers looked up (list "rofferlog", written by GetPrepaidROffer_Dynamic),
     * each with the recharge of that number and operator that followed it (TRNAMT, DISCRS 0 when none).
     */
    static String rofferReport(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (r.has("MOBNO") && !r.get("MOBNO").matches("\\d{10}")) return Json.err("Enter 10 digit mobile number");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> o : s.list("rofferlog")) {
            if (!o.get("MEMBERID").equals(m.id) || !inRange(o.get("ROSMSTIME"), r, "FD", "TD")) continue;
            if (r.has("SERID") && !o.get("SERID").equals(r.get("SERID")) || r.has("MOBNO") && !o.get("MOBNO").equals(r.get("MOBNO"))) continue;
            State.Txn after = null;
            for (State.Txn t : s.txns)
                if (after == null && t.memberId.equals(m.id) && t.number.equals(o.get("MOBNO")) && t.serviceId.equals(o.get("SERID"))
                        && !t.date.isBefore(when(o.get("ROSMSTIME")))) after = t;
            rows.add(0, Json.obj("TRN", o.get("TRN"), "SERNAME", o.get("SERNAME"), "ROSMS", o.get("ROSMS"), "MOBNO", o.get("MOBNO"),
                    "TRNAMT", State.amt(after == null ? 0 : after.amount), "ROSMSTIME", o.get("ROSMSTIME"), "SERID", o.get("SERID"),
                    "DISCRS", State.amt(after == null ? 0 : disc(s, m, after)[1]), "MID", Member.num(m.id, 0)));
        }
        return Json.list(rows, "No Record Found");
    }

    /** OFFTRNREP {SERSMSCODE, FDT, TDT, STATUS}: utility bill payments (operators with UB 1). */
    static String offlineReport(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (State.Txn t : txns(s, m, r, true)) {
            Map<String, String> op = operator(s, t.serviceId);
            rows.add(Json.obj("TRNID", String.valueOf(t.id), "TRNDATE", State.fmt(t.date), "CSTMOB", t.number,
                    "AMT", State.amt(t.amount), "STTEXT", t.status, "SERID", op.get("SERVICEID"), "SERNAME", op.get("SERVICENAME")));
        }
        return Json.list(rows, "No Transaction Found");
    }

    /** LEDGER {MEMBERCODE (empty: self, else an own member), FDT, TDT, WT}: wallet movements with running balance. */
    static String ledger(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Member m = self(s, me, r.get("MEMBERCODE"));
        if (m == null) return Json.err("Invalid Member Code");
        int wt = r.getInt("WT", 1);
        List<Object> rows = new ArrayList<>();
        for (State.Ledger l : s.ledger)
            if (l.memberId.equals(m.id) && l.wallet == wt && State.inRange(l.date, State.day(r.get("FDT")), State.day(r.get("TDT"))))
                rows.add(Json.obj("TRNDATE", State.fmt(l.date), "PARTICULARS", l.particulars, "CRAMT", State.amt(l.credit),
                        "DRAMT", State.amt(l.debit), "BALANCE", State.amt(l.balance)));
        return Json.list(rows, "No Record Found");
    }

    /**
     * DLEDGER {MEMBERCODE, FDT, TDT}: discount earned on each transaction (credit, a surcharge is a
     * debit) and redeemed (list "redeem"), the running balance ending at the discount the member has now.
     */
    static String discLedger(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Member m = self(s, me, r.get("MEMBERCODE"));
        if (m == null) return Json.err("Invalid Member Code");
        List<Object[]> ev = new ArrayList<>();  // date, particulars, credit (negative = debit)
        for (State.Txn t : s.txns) {
            double d = t.memberId.equals(m.id) ? disc(s, m, t)[1] : 0;
            if (d != 0) ev.add(new Object[] {t.date, "Discount on Trn " + t.id + " " + serName(operator(s, t.serviceId), t) + " " + t.number, d});
        }
        for (Map<String, String> x : s.list("redeem"))
            if (x.get("MEMBERID").equals(m.id)) ev.add(new Object[] {when(x.get("DATE")), "Discount Redeem", -Member.amt(x.get("AMT"))});
        ev.sort((a, b) -> ((LocalDateTime) a[0]).compareTo((LocalDateTime) b[0]));
        double bal = m.disc;
        for (Object[] e : ev) bal -= (double) e[2];
        List<Object> rows = new ArrayList<>();
        for (Object[] e : ev) {
            double v = (double) e[2];
            bal += v;
            if (State.inRange((LocalDateTime) e[0], State.day(r.get("FDT")), State.day(r.get("TDT"))))
                rows.add(Json.obj("TRNDATE", State.fmt((LocalDateTime) e[0]), "PARTICULARS", e[1], "CRAMT", State.amt(Math.max(v, 0)),
                        "DRAMT", State.amt(Math.max(-v, 0)), "BALANCE", State.amt(bal)));
        }
        return Json.list(rows, "No Record Found");
    }

    /** GPL -> [{PATTERNID int, PATTERNNAME}]. */
    static String patterns(Req r, State s) {
        return CoreMethods.listOf(r, s, "pattern", p -> Json.obj("PATTERNID", Member.num(p.get("PATTERNID"), 0), "PATTERNNAME", p.get("PATTERNNAME")),
                "No Pattern Found");
    }

    /** GDM {PATID (0: the caller's own pattern)} -> [{SN, DP, DT}] for every operator. */
    static String matrix(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String pat = r.getInt("PATID", 0) == 0 ? m.pattern : r.get("PATID");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> op : s.list("operator")) {
            Map<String, String> rt = rate(s, pat, op);
            if (rt != null) rows.add(Json.obj("SN", op.get("SERVICENAME"), "DP", rt.get("DP"), "DT", rt.get("DT")));
        }
        return Json.list(rows, "No Discount Found for this Pattern");
    }

    /** CMS {CID, CDATE}: one complaint, the complaints of a day, or (both empty) all of the member's. */
    static String complaintStatus(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        LocalDate day = State.day(r.get("CDATE"));
        if (r.has("CDATE") && day == null) return Json.err("Invalid Complaint Date");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : s.list("complaint")) {
            if (!c.get("MEMBERID").equals(m.id) || r.has("CID") && !c.get("CID").equals(r.get("CID"))) continue;
            if (day != null && !when(c.get("CDATE")).toLocalDate().equals(day)) continue;
            String type = c.get("CTYPE");
            for (Map<String, String> ct : s.list("ctype")) if (ct.get("CTYPE").equals(c.get("CTYPE"))) type = ct.get("NAME");
            rows.add(Json.obj("COMPLAINTID", c.get("CID"), "COMPLAINTDATE", c.get("CDATE"), "COMPLAINTTYPE", type,
                    "DESCRIPTION", c.get("CDTL"), "STATUS", c.get("CSTATUS"), "REPLY", c.get("REPLY")));
        }
        return Json.list(rows, "No Complaint Found");
    }

    /**
     * TRL {MEMBERCODE, FDT, TDT, ST (-1 all, 0 pending, 1 accepted, 9 rejected)}: the caller's top-up
     * requests (list "topupreq") and the direct top-ups it received (list "topup" rows with no ORDERID).
     */
    static String topupReceived(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        int st = r.getInt("ST", -1);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> q : s.list("topupreq")) {
            int qs = Member.num(q.get("STATUS"), 0);
            if (!q.get("MEMBERID").equals(m.id) || st != -1 && st != qs || !inRange(q.get("ORDERDATE"), r, "FDT", "TDT")) continue;
            Map<String, String> done = null;
            for (Map<String, String> t : s.list("topup")) if (q.get("ORDERID").equals(t.get("ORDERID"))) done = t;
            Member by = s.byId(q.getOrDefault("PARENTID", ""));
            rows.add(Json.obj("ORDERDATE", q.get("ORDERDATE"), "ORDERAMT", State.amt(Member.amt(q.get("ORDERAMT"))),
                    "PAYMENTMODE", DistributorMethods.payMode(s, q.get("PAYMENTMODE")), "TOPUPDATE", done == null ? "-" : done.get("TOPUPDATE"),
                    "TOPUPAMT", done == null ? "0.00" : done.get("TOPUPAMT"), "TOPUPBY", by != null ? by.firm : s.cfg("COMPANY"),
                    "WTN", wtn(Member.num(q.get("WT"), 1)), "STATUS", qs == 1 ? "Accepted" : qs == 9 ? "Rejected" : "Pending"));
        }
        if (st == -1 || st == 1)
            for (Map<String, String> t : s.list("topup")) {
                if (!t.get("TOID").equals(m.id) || !t.get("ORDERID").isEmpty() || !inRange(t.get("TOPUPDATE"), r, "FDT", "TDT")) continue;
                rows.add(Json.obj("ORDERDATE", t.get("ORDERDATE"), "ORDERAMT", t.get("ORDERAMT"), "PAYMENTMODE", t.get("PAYMENTMODE"),
                        "TOPUPDATE", t.get("TOPUPDATE"), "TOPUPAMT", t.get("TOPUPAMT"), "TOPUPBY", s.byId(t.get("FROMID")).firm,
                        "WTN", wtn(Member.num(t.get("WT"), 1)), "STATUS", "Accepted"));
            }
        return Json.list(rows, "No Topup Found");
    }
}
