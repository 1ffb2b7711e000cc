/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The retailer's tabs: recharges and bills, plans and offers, utility bills, DTH activation, AePS,
 * banks and self banks, top-up requests, the UPI reports. Every payment goes through charge():
 * State.addTxn plus State.debit (kind = the REQTYPE; txn.extra DISCPER, DISCRS, NET, SERNAME...).
 */
final class RetailerMethods {
    private RetailerMethods() {}

    static void register(Map<String, Handler> m) {
        m.put("MobileRecharge", (r, s) -> recharge(r, s, "MRCH", "1", "CMOBNO", "Recharge"));
        m.put("PostPaidBillPay", (r, s) -> recharge(r, s, "PPB", "3", "CMOBNO", "Bill Payment"));
        m.put("DTHRecharge", (r, s) -> recharge(r, s, "DRCH", "2", "CID", "DTH Recharge"));
        m.put("MobileOperatorCheck", RetailerMethods::operatorCheck);
        m.put("GetMplanCircleList", RetailerMethods::circles);
        m.put("GetPrepaidROffer_Dynamic", RetailerMethods::rOffers);
        m.put("GetSimplePlan", RetailerMethods::simplePlan);
        m.put("GetDTHInfo_Dynamic", RetailerMethods::dthInfo);
        m.put("UB_GetFieldList_New", RetailerMethods::ubFields);
        m.put("UB_VerifyBill", (r, s) -> ubBill(r, s, false));
        m.put("UB_BillPayment", (r, s) -> ubBill(r, s, true));
        m.put("DA_GetBCLList", RetailerMethods::daLists);
        m.put("DA_GetOfferList", RetailerMethods::daOffers);
        m.put("DA_TransactionRequest", RetailerMethods::daTransaction);
        m.put("AEPSParameter", RetailerMethods::aepsParameter);
        m.put("AEPSReport", RetailerMethods::aepsReport);
        m.put("AEPSSettlementRequest", (r, s) -> aepsSettle(r, s, false));
        m.put("AEPSSettlementConfirmRequest", (r, s) -> aepsSettle(r, s, true));
        m.put("GetBankList", RetailerMethods::banks);
        m.put("GetMemberSelfBank", RetailerMethods::selfBanks);
        m.put("AddMemberSelfBank", RetailerMethods::addSelfBank);
        m.put("GetPaymentMode", RetailerMethods::payModes);
        m.put("TopupRequest", RetailerMethods::topupRequest);
        m.put("UpdateTopupRequest", RetailerMethods::updateTopupRequest);
        m.put("PEAPO_UPITranReport", RetailerMethods::upiReport);
        m.put("UPIPG_TransactionUpdate", RetailerMethods::upiPgUpdate);
    }

    // ---- helpers

    /** The first row of a list whose key equals value (any case), or null. */
    static Map<String, String> find(State s, String kind, String key, String value) {
        for (Map<String, String> x : s.list(kind)) if (x.getOrDefault(key, "").equalsIgnoreCase(value.trim())) return x;
        return null;
    }

    /** Rows of a kind whose key is empty (= any) or equals value. */
    static List<Map<String, String>> rows(State s, String kind, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> x : s.list(kind)) {
            String v = x.getOrDefault(key, "");
            if (v.isEmpty() || v.equalsIgnoreCase(value.trim())) out.add(x);
        }
        return out;
    }

    /** An array, or the one object when there is one (as every list reader of the app accepts). */
    static Object one(List<?> l) { return l.size() == 1 ? l.get(0) : l; }

    static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : keys) o.put(k, row.getOrDefault(k, ""));
        return o;
    }

    /** The operator's discount % from the "opdisc" rows (0 when none). */
    static double discPer(State s, String serviceId) {
        Map<String, String> d = find(s, "opdisc", "SERVICEID", serviceId);
        return d == null ? 0 : Member.amt(d.get("PER"));
    }

    /** Debits amt less the discount and records the transaction; null when the balance is short. */
    static State.Txn charge(State s, Member m, String kind, Map<String, String> op, String number, double amt, double per, String what) {
        double disc = Math.round(amt * per) / 100.0, net = amt - disc;
        if (m.bal < net) return null;
        State.Txn t = s.addTxn(m, kind, amt, op.get("SERVICEID"), number);
        s.debit(m, 1, net, what + " " + op.get("SERVICENAME") + " " + number + " (Txn " + t.id + ")");
        t.closing = m.bal;
        t.message = what + " Successful";
        t.extra.put("SERNAME", op.get("SERVICENAME"));
        t.extra.put("DISCPER", State.amt(per));
        t.extra.put("DISCRS", State.amt(disc));
        t.extra.put("NET", State.amt(net));
        return t;
    }

    static String done(State.Txn t, Member m, String what) {
        return Json.ok(what + " of Rs " + State.amt(t.amount) + " for " + t.number + " (" + t.extra.get("SERNAME")
                + ") is Successful. Txn ID " + t.id + ". Balance Rs " + State.amt(m.bal));
    }

    static boolean mobile(String n) { return n.matches("[6-9][0-9]{9}"); }

    /** Status filter of the reports: ""/-1/All = any, 1 Success, 2 Failure, 3 Pending, 4 Refund, or the text. */
    static boolean statusOk(String filter, String status) {
        String f = filter.trim();
        if (f.isEmpty() || f.equals("-1") || f.equalsIgnoreCase("All")) return true;
        String[] names = {"", "Success", "Failure", "Pending", "Refund"};
        int i = Member.num(f, 0);
        return status.equalsIgnoreCase(i > 0 && i < names.length ? names[i] : f);
    }

    // ---- recharges

    /** MRCH / PPB {OPCODE, CMOBNO, AMT, STV}, DRCH {OPCODE, CID, AMT, STV}. */
    static String recharge(Req r, State s, String kind, String serviceType, String numTag, String what) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SMSCODE", r.get("OPCODE"));
        if (r.get("OPCODE").isEmpty() || op == null || !op.get("SERVICETYPE").equals(serviceType)) return Json.err("Invalid Operator");
        String number = r.get(numTag);
        if (kind.equals("DRCH") ? number.length() < 5 : !mobile(number))
            return Json.err(kind.equals("DRCH") ? "Invalid Customer ID" : "Invalid Mobile Number");
        double amt = r.getAmt("AMT");
        if (!(amt > 0)) return Json.err("Invalid Amount");
        State.Txn t = charge(s, m, kind, op, number, amt, discPer(s, op.get("SERVICEID")), what);
        if (t == null) return Json.err("Insufficient Balance");
        t.extra.put("STV", r.get("STV"));
        for (Map<String, String> ro : s.list("rofferlog"))
            if (ro.get("MEMBERID").equals(m.id) && ro.get("MOBNO").equals(number) && !ro.containsKey("TRNID"))
                ro.putAll(Map.of("TRNID", String.valueOf(t.id), "TRNAMT", State.amt(amt), "DISCRS", t.extra.get("DISCRS")));
        Map<String, String> cust = kind.equals("DRCH") ? dthCustomer(s, op.get("SERVICEID"), number) : null;
        if (cust != null) cust.put("BAL", State.amt(Member.amt(cust.get("BAL")) + amt));
        return done(t, m, what);
    }

    /** MOPRCH {MOBNO} -> {OPER, CIRC} from the longest "series" PREFIX of the number. */
    static String operatorCheck(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String no = r.get("MOBNO");
        if (!mobile(no)) return Json.err("Invalid Mobile Number");
        Map<String, String> best = series(s, no);
        if (best == null) return Json.err("Operator not found for " + no);
        return Json.ok(Json.obj("OPER", best.get("OPER"), "CIRC", best.get("CIRC")));
    }

    /** The "series" row with the longest PREFIX of the number, or null. */
    static Map<String, String> series(State s, String no) {
        Map<String, String> best = null;
        for (Map<String, String> x : s.list("series"))
            if (no.startsWith(x.get("PREFIX")) && (best == null || x.get("PREFIX").length() > best.get("PREFIX").length())) best = x;
        return best;
    }

    /** GCRL -> [{CIRID, CIRNM}]. */
    static String circles(Req r, State s) {
        return CoreMethods.listOf(r, s, "circle", c -> pick(c, "CIRID", "CIRNM"), "No Circle Found");
    }

    /**
     * GPROD {SERID, MOBILE} -> [{RS, DESC}]: the operator's "roffer" rows for the number's circle. Each answer is
     * logged in "rofferlog" (TRN, MEMBERID, SERID, SERNAME, MOBNO, ROSMS, ROSMSTIME); a later recharge of that
     * number adds TRNID, TRNAMT, DISCRS.
     */
    static String rOffers(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SERVICEID", r.get("SERID"));
        if (r.get("SERID").isEmpty() || op == null) return Json.err("Invalid Operator");
        String no = r.get("MOBILE");
        if (!mobile(no)) return Json.err("Invalid Mobile Number");
        Map<String, String> series = series(s, no);
        List<Object> out = new ArrayList<>();
        StringBuilder sms = new StringBuilder();
        for (Map<String, String> o : rows(s, "roffer", "CIRCLE", series == null ? "" : series.get("CIRC"))) {
            if (!o.get("SERID").equals(op.get("SERVICEID"))) continue;
            out.add(pick(o, "RS", "DESC"));
            sms.append(sms.length() > 0 ? "; " : "").append("Rs ").append(o.get("RS")).append(" ").append(o.get("DESC"));
        }
        if (out.isEmpty()) return Json.err("No Offer Found for " + no);
        s.list("rofferlog").add(new LinkedHashMap<>(Map.of("TRN", String.valueOf(s.nextId()), "MEMBERID", m.id,
                "SERID", op.get("SERVICEID"), "SERNAME", op.get("SERVICENAME"), "MOBNO", no, "ROSMS", sms.toString(),
                "ROSMSTIME", State.fmt(s.now()))));
        return Json.list(out, "");
    }

    /** GSPLAN {SERID, CIRCLE} -> Base64 of an HTML table of the operator's "plan" rows for the circle. */
    static String simplePlan(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SERVICEID", r.get("SERID"));
        if (r.get("SERID").isEmpty() || op == null) return Json.err("Invalid Operator");
        if (!r.has("CIRCLE")) return Json.err("Select Circle");
        StringBuilder h = new StringBuilder("<html><body><h3>" + op.get("SERVICENAME") + " - " + r.get("CIRCLE")
                + "</h3><table border=\"1\" cellpadding=\"4\"><tr><th>Type</th><th>Rs</th><th>Validity</th><th>Details</th></tr>");
        int n = 0;
        for (Map<String, String> p : rows(s, "plan", "CIRCLE", r.get("CIRCLE"))) {
            if (!p.get("SERID").equals(op.get("SERVICEID"))) continue;
            n++;
            h.append("<tr><td>").append(p.get("TYPE")).append("</td><td>").append(p.get("RS")).append("</td><td>")
                    .append(p.get("VALIDITY")).append("</td><td>").append(p.get("DESC")).append("</td></tr>");
        }
        if (n == 0) return Json.err("No Plan Found");
        h.append("</table></body></html>");
        return Json.ok(Base64.getEncoder().encodeToString(h.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static Map<String, String> dthCustomer(State s, String serviceId, String cid) {
        for (Map<String, String> c : s.list("dthcust"))
            if (c.get("SERID").equals(serviceId) && c.get("CID").equals(cid)) return c;
        return null;
    }

    /** GDID {SERID, MOBILE = customer id} -> {AMT, F1..F6} from the "dthcust" row. */
    static String dthInfo(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SERVICEID", r.get("SERID"));
        if (r.get("SERID").isEmpty() || op == null) return Json.err("Invalid Operator");
        Map<String, String> c = dthCustomer(s, op.get("SERVICEID"), r.get("MOBILE"));
        if (c == null) return Json.err("Customer ID " + r.get("MOBILE") + " not found for " + op.get("SERVICENAME"));
        double monthly = Member.amt(c.get("AMT")), bal = Member.amt(c.get("BAL"));
        LocalDate next = s.now().toLocalDate().plusDays(monthly > 0 ? (long) (bal * 30 / monthly) : 0);
        return Json.ok(Json.obj("AMT", c.get("AMT"), "F1", "Customer Name : " + c.get("NAME"), "F2", "Plan : " + c.get("PLAN"),
                "F3", "Monthly Recharge : " + c.get("AMT"), "F4", "Balance : " + State.amt(bal),
                "F5", "Next Recharge Date : " + next.format(State.DAY), "F6", "Status : " + c.get("STATUS")));
    }

    // ---- utility bills

    /** UBGFL {SID} -> STMSG [{FLDID, FLDNAME, FLDTYPE, MAXLEN, ISMND}], "F"+FLDID [{DF, VF}] for master/choice. */
    static String ubFields(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SERVICEID", r.get("SID"));
        if (r.get("SID").isEmpty() || op == null || !op.get("UB").equals("1")) return Json.err("Invalid Operator");
        List<Object> fields = new ArrayList<>();
        Map<String, Object> resp = Json.obj("STCODE", 0, "STMSG", null);
        for (Map<String, String> f : ubFieldRows(s, op)) {
            fields.add(Json.obj("FLDID", Member.num(f.get("FLDID"), 0), "FLDNAME", f.get("FLDNAME"), "FLDTYPE", f.get("FLDTYPE"),
                    "MAXLEN", Member.num(f.get("MAXLEN"), 0), "ISMND", Member.num(f.get("ISMND"), 0)));
            List<Object> opts = new ArrayList<>();
            for (Map<String, String> o : s.list("ubopt")) if (o.get("FLDID").equals(f.get("FLDID"))) opts.add(pick(o, "DF", "VF"));
            if (!opts.isEmpty()) resp.put("F" + f.get("FLDID"), one(opts));
        }
        if (fields.isEmpty()) return Json.err("No Field Found for " + op.get("SERVICENAME"));
        resp.put("STMSG", one(fields));
        return Json.resp(resp);
    }

    static List<Map<String, String>> ubFieldRows(State s, Map<String, String> op) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : s.list("ubfield")) if (f.get("SID").equals(op.get("SERVICEID"))) out.add(f);
        return out;
    }

    /**
     * UBVB / UBBP {SID, DATA = "id|value$id|value"}: checks each field, finds the "ubbill" row by the
     * first field's value; pays the bill's amount (or the "Amount" field's value) and clears the bill.
     */
    static String ubBill(Req r, State s, boolean pay) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SERVICEID", r.get("SID"));
        if (r.get("SID").isEmpty() || op == null || !op.get("UB").equals("1")) return Json.err("Invalid Operator");
        Map<String, String> vals = new LinkedHashMap<>();
        for (String pair : r.get("DATA").split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) vals.put(pair.substring(0, bar).trim(), pair.substring(bar + 1).trim());
        }
        List<Map<String, String>> fields = ubFieldRows(s, op);
        String key = "", amount = "";
        for (Map<String, String> f : fields) {
            String v = vals.getOrDefault(f.get("FLDID"), ""), name = f.get("FLDNAME");
            if (v.isEmpty()) {
                if (f.get("ISMND").equals("1")) return Json.err("Enter " + name);
                continue;
            }
            boolean listed = false;
            for (Map<String, String> o : s.list("ubopt")) listed |= o.get("FLDID").equals(f.get("FLDID")) && o.get("VF").equals(v);
            if (v.length() > Member.num(f.get("MAXLEN"), 99) || f.get("FLDTYPE").equalsIgnoreCase("Numeric") && !v.matches("[0-9.]+")
                    || f.get("FLDTYPE").matches("(?i)master|choice") && !listed)
                return Json.err("Invalid " + name);
            if (key.isEmpty()) key = v;
            if (name.equalsIgnoreCase("Amount")) amount = v;
        }
        Map<String, String> bill = null;
        for (Map<String, String> b : s.list("ubbill")) if (b.get("SID").equals(op.get("SERVICEID")) && b.get("KEY").equals(key)) bill = b;
        if (bill == null) return Json.err("No bill found for " + key);
        double due = Member.amt(bill.get("AMT")), amt = amount.isEmpty() ? due : Member.amt(amount);
        if (!pay) {
            if (due <= 0 && amount.isEmpty()) return Json.err("No bill due for " + key);
            return Json.ok(Json.obj("Customer-Name", bill.get("NAME"), "Bill-Number", bill.get("BILLNO"), "Bill-Date", bill.get("BILLDATE"),
                    "Due-Date", bill.get("DUEDATE"), "Bill-Amount", State.amt(due)));
        }
        if (!(amt > 0)) return Json.err(amount.isEmpty() ? "No bill due for " + key : "Invalid Amount");
        State.Txn t = charge(s, m, "UBBP", op, key, amt, discPer(s, op.get("SERVICEID")), "Bill Payment");
        if (t == null) return Json.err("Insufficient Balance");
        t.extra.put("DATA", r.get("DATA"));
        t.extra.put("CUSTOMER", bill.get("NAME"));
        bill.put("AMT", State.amt(Math.max(0, due - amt)));
        return done(t, m, "Bill Payment");
    }

    // ---- DTH activation

    /** DABCL {SID} -> {BTL [{BTID, BTNM}], CTL [{CTID, CTNM}], LGL [{LID, LNM}]}. */
    static String daLists(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SERVICEID", r.get("SID"));
        if (r.get("SID").isEmpty() || op == null || !op.get("SERVICETYPE").equals("2")) return Json.err("Invalid Operator");
        List<Object> bt = new ArrayList<>(), ct = new ArrayList<>(), lg = new ArrayList<>();
        for (Map<String, String> x : rows(s, "dabox", "SID", r.get("SID"))) bt.add(pick(x, "BTID", "BTNM"));
        for (Map<String, String> x : rows(s, "dacon", "SID", r.get("SID"))) ct.add(pick(x, "CTID", "CTNM"));
        for (Map<String, String> x : rows(s, "dalang", "SID", r.get("SID"))) lg.add(pick(x, "LID", "LNM"));
        if (bt.isEmpty()) return Json.err("DTH Activation is not available for " + op.get("SERVICENAME"));
        return Json.ok(Json.obj("BTL", one(bt), "CTL", one(ct), "LGL", one(lg)));
    }

    static List<Map<String, String>> daOfferRows(State s, String sid, String btid, String ctid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : s.list("daoffer"))
            if (o.get("SID").equals(sid) && o.get("BTID").equals(btid) && o.get("CTID").equals(ctid)) out.add(o);
        return out;
    }

    /** DAOL {SID, BTID, CTID} -> [{OID, ONM, AMT, RTD}] (RTD = retailer discount in Rs per connection). */
    static String daOffers(Req r, State s) {
        if (s.auth(r) == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> o : daOfferRows(s, r.get("SID"), r.get("BTID"), r.get("CTID"))) out.add(pick(o, "OID", "ONM", "AMT", "RTD"));
        return Json.list(out, "No Offer Found");
    }

    /** DATR {SID, BTID, CTID, OID, LID, TC, FN, LN, ADR, PC, CITY, STID, CM, CE}: debits (AMT - RTD) x TC. */
    static String daTransaction(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> op = find(s, "operator", "SERVICEID", r.get("SID")), offer = null;
        for (Map<String, String> o : daOfferRows(s, r.get("SID"), r.get("BTID"), r.get("CTID"))) if (o.get("OID").equals(r.get("OID"))) offer = o;
        if (op == null || offer == null) return Json.err("Invalid Offer");
        if (rows(s, "dalang", "SID", r.get("SID")).stream().noneMatch(l -> l.get("LID").equals(r.get("LID")))) return Json.err("Invalid Language");
        int tc = r.getInt("TC", 0);
        if (tc < 1 || tc > 5) return Json.err("Invalid No. of Connections");
        for (String[] f : new String[][] {{"FN", "First Name"}, {"LN", "Last Name"}, {"ADR", "Address"}, {"CITY", "City"}})
            if (!r.has(f[0])) return Json.err("Enter " + f[1]);
        if (!mobile(r.get("CM"))) return Json.err("Invalid Mobile Number");
        if (!r.get("PC").matches("[1-9][0-9]{5}")) return Json.err("Invalid Pincode");
        if (find(s, "state", "STID", r.get("STID")) == null) return Json.err("Invalid State");
        if (r.has("CE") && !r.get("CE").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Json.err("Invalid Email");
        double amt = Member.amt(offer.get("AMT")) * tc, disc = Member.amt(offer.get("RTD")) * tc;
        State.Txn t = charge(s, m, "DATR", op, r.get("CM"), amt, amt > 0 ? disc * 100 / amt : 0, "DTH Activation");
        if (t == null) return Json.err("Insufficient Balance");
        for (String k : new String[] {"BTID", "CTID", "OID", "LID", "TC", "FN", "LN", "ADR", "PC", "CITY", "STID", "CE"}) t.extra.put(k, r.get(k));
        t.extra.put("OFFER", offer.get("ONM"));
        return Json.ok("DTH Activation request of " + offer.get("ONM") + " x " + tc + " for " + r.get("FN") + " " + r.get("LN")
                + " is accepted. Txn ID " + t.id + ". Balance Rs " + State.amt(m.bal));
    }

    // ---- AePS

    /** The member's AePS wallet row ("aepswallet" MEMBERID, BAL), created empty when missing. */
    static Map<String, String> aepsWallet(State s, Member m) {
        Map<String, String> w = find(s, "aepswallet", "MEMBERID", m.id);
        if (w == null) s.list("aepswallet").add(w = new LinkedHashMap<>(Map.of("MEMBERID", m.id, "BAL", "0.00")));
        return w;
    }

    /** AEP -> {SKT, SK, DK, IID, ACBU, UC, ILU, SN, LNG}; SK = Base64(HMAC-SHA256(Base64(key), SKT)). */
    static String aepsParameter(Req r, State s) throws Exception {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> u = find(s, "aepsuser", "MEMBERID", m.id);
        if (u == null) return Json.err("AePS is not activated for your account");
        String skt = String.valueOf(s.clock.millis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getEncoder().encode(s.cfg("AEPSKEY").getBytes(StandardCharsets.UTF_8)), "HmacSHA256"));
        String sk = Base64.getEncoder().encodeToString(mac.doFinal(skt.getBytes(StandardCharsets.UTF_8)));
        return Json.ok(Json.obj("SKT", skt, "SK", sk, "DK", s.cfg("AEPSDK"), "IID", s.cfg("AEPSIID"), "ACBU", s.cfg("AEPSCB"),
                "UC", u.get("UC"), "ILU", s.cfg("AEPSLOGO"), "SN", s.cfg("COMPANY"), "LNG", s.cfg("AEPSLNG")));
    }

    /** AER {FDT, TDT, STATUS, SERSMSCODE, CN} -> the seeded "aepstxn" rows (DAYS ago) and the settlements. */
    static String aepsReport(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        LocalDate from = State.day(r.get("FDT")), to = State.day(r.get("TDT"));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> a : s.list("aepstxn")) {
            if (!a.get("MEMBERID").equals(m.id)) continue;
            var date = s.now().toLocalDate().minusDays(Member.num(a.get("DAYS"), 0)).atTime(LocalTime.parse(a.get("TIME")));
            if (State.inRange(date, from, to) && statusOk(r.get("STATUS"), a.get("STATUS")) && (!r.has("CN") || a.get("CID").equals(r.get("CN"))))
                out.add(Json.obj("TRNNO", a.get("TRNNO"), "TRNDATE", State.fmt(date), "CID", a.get("CID"), "AMT", a.get("AMT"),
                        "STATUSTEXT", a.get("STATUS"), "STATUSMSG", a.get("MSG"), "ST", a.get("ST"), "BREF", a.get("BREF"), "BC", a.get("BC")));
        }
        for (State.Txn t : s.txns)
            if (t.kind.equals("ASCR") && t.memberId.equals(m.id) && State.inRange(t.date, from, to) && statusOk(r.get("STATUS"), t.status)
                    && (!r.has("CN") || t.number.equals(r.get("CN"))))
                out.add(Json.obj("TRNNO", String.valueOf(t.id), "TRNDATE", State.fmt(t.date), "CID", t.number, "AMT", State.amt(t.amount),
                        "STATUSTEXT", t.status, "STATUSMSG", t.message, "ST", t.extra.get("ST"), "BREF", t.extra.get("BREF"), "BC", t.extra.get("BC")));
        return Json.list(out, "No Transaction Found");
    }

    /** ASR / ASCR {STYPE 1 wallet | 2 bank, SAMOUNT, BID, ACNO[, REMARKS]}: charge from "aepscharge"; ASCR moves it. */
    static String aepsSettle(Req r, State s, boolean confirm) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String stype = r.get("STYPE");
        Map<String, String> ch = find(s, "aepscharge", "STYPE", stype), bank = find(s, "bank", "BANKID", r.get("BID"));
        if (ch == null) return Json.err("Invalid Settlement Type");
        double amt = r.getAmt("SAMOUNT"), per = Member.amt(ch.get("DPER"));
        if (!(amt >= 1)) return Json.err("Please Enter Valid Settlement Amount");
        if (stype.equals("2") && (bank == null || !r.has("ACNO"))) return Json.err("Please Select Bank and Account No");
        Map<String, String> w = aepsWallet(s, m);
        double avail = Member.amt(w.get("BAL"));
        if (amt > avail) return Json.err("Insufficient AePS Balance. Available Rs " + State.amt(avail));
        double drs = Math.max(Math.round(amt * per) / 100.0, Member.amt(ch.get("MIN"))), tamt = amt - drs;
        if (!(tamt > 0)) return Json.err("Settlement Amount is less than the charge Rs " + State.amt(drs));
        String type = stype.equals("1") ? "Wallet" : "Bank";
        if (!confirm) return Json.ok(Json.obj("STYPE", type, "DPER", State.amt(per), "DRS", State.amt(drs), "TAMT", State.amt(tamt)));
        w.put("BAL", State.amt(avail - amt));
        State.Txn t = s.addTxn(m, "ASCR", amt, "", stype.equals("1") ? m.mobile : r.get("ACNO"));
        if (stype.equals("1")) s.credit(m, 1, tamt, "AePS Settlement to Wallet (Txn " + t.id + ")");
        t.closing = m.bal;
        t.message = r.has("REMARKS") ? r.get("REMARKS") : "Settlement Successful";
        t.extra.putAll(Map.of("ST", "Settlement to " + type, "BREF", "ST" + t.id, "BC", bank == null || stype.equals("1") ? "" : bank.get("BANKNAME"),
                "DISCPER", State.amt(per), "DISCRS", State.amt(drs), "NET", State.amt(tamt), "AEPSBAL", w.get("BAL")));
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "AePS Settlement of Rs " + State.amt(tamt) + " to " + type + " is Successful. Txn ID " + t.id,
                "BAL", State.amt(m.bal) + "|" + w.get("BAL")));
    }

    // ---- banks

    /** GBL {TYPE} -> [{BANKID, BANKNAME, ACNO, UPIID}] of the banks whose TYPES hold TYPE (none: all); 11 adds the self banks. */
    static String banks(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String type = r.get("TYPE");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : s.list("bank"))
            if (type.isEmpty() || List.of(b.getOrDefault("TYPES", "").split(",")).contains(type))
                out.add(Json.obj("BANKID", Member.num(b.get("BANKID"), 0), "BANKNAME", b.get("BANKNAME"), "ACNO", b.get("ACNO"), "UPIID", b.get("UPIID")));
        if (type.equals("11"))
            for (Map<String, String> b : s.list("selfbank"))
                if (b.get("MEMBERID").equals(m.id)) out.add(Json.obj("BANKID", Member.num(b.get("BANKID"), 0), "BANKNAME", b.get("BNM"), "ACNO", b.get("ACNO")));
        return Json.list(out, "No Bank Found");
    }

    /** GSBL -> [{BNM, BRNM, ACNO, ACNM, IFSC, ACTY, UA, UPIID, AUTONO}] of the member's "selfbank" rows. */
    static String selfBanks(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : s.list("selfbank"))
            if (b.get("MEMBERID").equals(m.id)) out.add(pick(b, "BNM", "BRNM", "ACNO", "ACNM", "IFSC", "ACTY", "UA", "UPIID", "AUTONO"));
        return Json.list(out, "No Bank Found");
    }

    /** AMSB {BKID, BRNM, ACNO, IFSC, ACTP, ACNM, UPIID, UA, AUTONO}: adds (AUTONO 0) or updates the member's row. */
    static String addSelfBank(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> bank = find(s, "bank", "BANKID", r.get("BKID"));
        if (bank == null) return Json.err("Please Select Bank");
        if (!r.has("BRNM") || !r.has("ACNM")) return Json.err("Please Enter Branch Name and Account Holder Name");
        if (!r.get("ACNO").matches("[0-9]{9,18}")) return Json.err("Invalid Account Number");
        if (!r.get("IFSC").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) return Json.err("Invalid IFSC Code");
        String auto = r.get("AUTONO");
        Map<String, String> row = null;
        for (Map<String, String> b : s.list("selfbank")) {
            if (!b.get("MEMBERID").equals(m.id)) continue;
            if (b.get("AUTONO").equals(auto)) row = b;
            else if (b.get("ACNO").equals(r.get("ACNO"))) return Json.err("Account Number " + r.get("ACNO") + " is already added");
        }
        boolean add = auto.isEmpty() || auto.equals("0");
        if (!add && row == null) return Json.err("Bank entry not found");
        if (add) s.list("selfbank").add(row = new LinkedHashMap<>(Map.of("MEMBERID", m.id, "AUTONO", String.valueOf(s.nextId()))));
        row.putAll(Map.of("BANKID", bank.get("BANKID"), "BNM", bank.get("BANKNAME"), "BRNM", r.get("BRNM"), "ACNO", r.get("ACNO"),
                "ACNM", r.get("ACNM"), "IFSC", r.get("IFSC").toUpperCase(), "ACTY", r.get("ACTP"), "UA", r.get("UA").equals("1") ? "1" : "0",
                "UPIID", r.get("UPIID")));
        return Json.ok("Bank Details " + (add ? "Added" : "Updated") + " Successfully");
    }

    // ---- top-up requests

    /** GPM -> [{ID, NAME}]. */
    static String payModes(Req r, State s) {
        return CoreMethods.listOf(r, s, "paymode", p -> Json.obj("ID", Member.num(p.get("ID"), 0), "NAME", p.get("NAME")), "No Payment Mode Found");
    }

    /** TPR {PAYMODE, AMOUNT, BID, REM, WT, OT 1 parent | 2 admin, ACNO, FN, FI, FT} -> a "topupreq" row (STATUS 0), OID. */
    static String topupRequest(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> mode = find(s, "paymode", "ID", r.get("PAYMODE")), bank = find(s, "bank", "BANKID", r.get("BID"));
        if (mode == null) return Json.err("Select Payment Mode");
        boolean upi = mode.get("NAME").toUpperCase().contains("UPI");
        if (Member.num(mode.get("ID"), 0) > 1 && (bank == null || upi && !r.has("ACNO"))) return Json.err(upi ? "Select UPI ID" : "Select Bank");
        double amt = r.getAmt("AMOUNT");
        if (!(amt > 0)) return Json.err("Invalid Amount");
        Member to = r.get("OT").equals("1") ? s.byId(m.parentId) : null;
        String file = r.get("FN").equals("null") ? "" : r.get("FN");
        try {
            if (!file.isEmpty()) Base64.getDecoder().decode(r.get("FI").replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return Json.err("Invalid Receipt File");
        }
        String oid = String.valueOf(s.nextId());
        Map<String, String> row = new LinkedHashMap<>();
        row.putAll(Map.of("ORDERID", oid, "MEMBERID", m.id, "PARENTID", to == null ? "1" : to.id, "ORDERAMT", State.amt(amt),
                "PAYMENTMODE", mode.get("NAME"), "BANKNAME", bank == null ? "" : bank.get("BANKNAME"), "REFNO", r.get("REM"),
                "WT", r.get("WT").equals("2") ? "2" : "1", "STATUS", "0", "ORDERDATE", State.fmt(s.now())));
        row.putAll(Map.of("REMARKS", r.get("REM"), "ACNO", r.get("ACNO"), "RECEIPT", file, "RECEIPTTYPE", file.isEmpty() ? "" : r.get("FT"),
                "RECEIPTDATA", file.isEmpty() ? "" : r.get("FI")));
        s.list("topupreq").add(row);
        String who = to == null ? s.cfg("COMPANY") : to.firm;
        return Json.resp(Json.obj("STCODE", 0, "STMSG", "Topup Request of Rs " + State.amt(amt) + " sent to " + who + ". Order No " + oid, "OID", oid));
    }

    /** UTR {OID, ST (-1 = the UPI app answered), REM (its response), App}: a UPI SUCCESS keeps it pending with its ref, else rejects. */
    static String updateTopupRequest(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        Map<String, String> row = find(s, "topupreq", "ORDERID", r.get("OID"));
        if (row == null || !row.get("MEMBERID").equals(m.id)) return Json.err("Topup Request not found");
        if (!row.get("STATUS").equals("0") || row.containsKey("UPIAPP")) return Json.err("Topup Request " + r.get("OID") + " is already processed");
        String rem = r.get("REM");
        Map<String, String> resp = new LinkedHashMap<>();
        for (String kv : rem.split("&")) if (kv.contains("=")) resp.put(kv.substring(0, kv.indexOf('=')).toLowerCase(), kv.substring(kv.indexOf('=') + 1));
        row.put("REMARKS", row.get("REMARKS") + " | " + r.get("App") + ": " + rem);
        row.put("UPIAPP", r.get("App"));
        if (r.get("ST").equals("-1") && resp.getOrDefault("status", "").equalsIgnoreCase("success")) {
            row.put("REFNO", resp.getOrDefault("approvalrefno", resp.getOrDefault("txnref", resp.getOrDefault("txnid", row.get("REFNO")))));
            return Json.ok("Payment received for Order No " + r.get("OID") + ". Your Topup Request is pending for approval");
        }
        row.put("STATUS", "9");
        return Json.ok("Topup Request " + r.get("OID") + " is cancelled: " + rem);
    }

    // ---- UPI (kind UPIPAY transactions: extra CN, CM, RN, RM, BN, UTR, FEE, CH, RNO; DEBIT/CREDIT pending money)

    /** PEAPOUTR {FDT, TDT, ST, TRNID (UPI id or txn id), ACNO} -> the member's UPIPAY transactions. */
    static String upiReport(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        LocalDate from = State.day(r.get("FDT")), to = State.day(r.get("TDT"));
        String id = r.get("TRNID");
        List<Object> out = new ArrayList<>();
        for (State.Txn t : s.txns) {
            if (!t.kind.equals("UPIPAY") || !t.memberId.equals(m.id) || !State.inRange(t.date, from, to) || !statusOk(r.get("ST"), t.status)) continue;
            if (!id.isEmpty() && !id.equalsIgnoreCase(t.number) && !id.equals(String.valueOf(t.id))) continue;
            if (r.has("ACNO") && !r.get("ACNO").equalsIgnoreCase(t.number)) continue;
            Map<String, String> e = t.extra;
            out.add(Json.obj("TID", String.valueOf(t.id), "TD", State.fmt(t.date), "CN", e.getOrDefault("CN", m.name()),
                    "CM", e.getOrDefault("CM", m.mobile), "RN", e.getOrDefault("RN", ""), "RM", e.getOrDefault("RM", ""),
                    "BN", e.getOrDefault("BN", ""), "AC", t.number, "AMT", State.amt(t.amount), "UTR", e.getOrDefault("UTR", ""),
                    "FEE", e.getOrDefault("FEE", "0.00"), "CH", e.getOrDefault("CH", "UPI"), "ST", t.status,
                    "STC", statusCode(t.status), "REM", t.message, "RNO", Member.num(e.getOrDefault("RNO", "0"), 0)));
        }
        return Json.list(out, "No Transaction Found");
    }

    static String statusCode(String status) {
        return String.valueOf(List.of("Success", "Failure", "Pending", "Refund").indexOf(status) + 1);
    }

    /** UPIPGTRNU {REQ, TXNID, ORDID, APST 1 paid | 2 error}: settles the member's pending transaction ORDID. */
    static String upiPgUpdate(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        State.Txn t = s.txn(Member.num(r.get("ORDID"), -1));
        if (t == null || !t.memberId.equals(m.id)) return Json.err("Order " + r.get("ORDID") + " not found");
        if (!t.status.equals("Pending")) return Json.err("Order " + t.id + " is already " + t.status);
        boolean paid = r.get("APST").equals("1") && r.has("TXNID");
        double debit = Member.amt(t.extra.getOrDefault("DEBIT", "0")), credit = Member.amt(t.extra.getOrDefault("CREDIT", "0"));
        t.status = paid ? "Success" : "Failure";
        t.extra.put("UTR", r.get("TXNID"));
        if (paid && credit > 0) s.credit(m, 1, credit, "UPI Payment Received (Txn " + t.id + ")");
        if (!paid && debit > 0) s.credit(m, 1, debit, "Refund of Failed UPI Payment (Txn " + t.id + ")");
        t.closing = m.bal;
        return paid ? Json.ok("Payment of Rs " + State.amt(t.amount) + " is Successful. Order " + t.id + ", Ref " + r.get("TXNID"))
                : Json.err("Payment of Rs " + State.amt(t.amount) + " Failed. Order " + t.id);
    }
}
