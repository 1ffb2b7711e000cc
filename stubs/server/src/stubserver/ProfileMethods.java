/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My account: profile, wallet, mini statement, complaints, notifications, click to call, settings. */
final class ProfileMethods {
    private ProfileMethods() {}

    static void register(Map<String, Handler> m) {
        m.put("EditMyProfile", ProfileMethods::editProfile);
        m.put("GetBalance", ProfileMethods::balance);
        m.put("RedeemDiscount", ProfileMethods::redeem);
        m.put("GetLastRecharge", ProfileMethods::lastRecharge);
        m.put("ComplaintRegister", ProfileMethods::complaint);
        m.put("GetNotificationsList", ProfileMethods::notifications);
        m.put("GetClickToCallCounter", ProfileMethods::ctcCounter);
        m.put("ClickToCallRequest", ProfileMethods::ctcRequest);
        m.put("ChangePassword", ProfileMethods::changePassword);
        m.put("ChangeMobileNo", ProfileMethods::changeMobile);
        m.put("ChangeSMSPin", ProfileMethods::changePin);
    }

    /** EMP {FIRM, FNAME, LNAME, ADD, CITY, PANNO, AADHARNO, STID, PC}: the next DoLogin returns the new values. */
    static String editProfile(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (!r.has("FNAME") || !r.has("LNAME") || !r.has("ADD")) return Json.err("First Name, Last Name and Address are required");
        if (s.list("state").stream().noneMatch(st -> st.get("STID").equals(r.get("STID")))) return Json.err("Select State");
        m.fname = r.get("FNAME"); m.lname = r.get("LNAME"); m.add = r.get("ADD"); m.pan = r.get("PANNO");
        m.aadhaar = r.get("AADHARNO"); m.stid = r.getInt("STID", m.stid); m.pc = r.get("PC");
        if (r.has("FIRM")) m.firm = r.get("FIRM");
        if (r.has("CITY")) m.city = r.get("CITY");
        return Json.ok("Profile updated successfully");
    }

    /** BAL -> {BALANCE ("main|dmr" for a DMR member), OS, DISCOUNT, DOS}. */
    static String balance(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        return Json.ok(Json.obj("BALANCE", balText(m), "OS", State.amt(m.os), "DISCOUNT", State.amt(m.disc), "DOS", State.amt(m.dmrOs)));
    }

    static String balText(Member m) { return m.wt == 2 ? State.amt(m.bal) + "|" + State.amt(m.dmrBal) : State.amt(m.bal); }

    /** RED {AMT}: moves the amount from the discount earned to the main balance. */
    static String redeem(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        double amt = r.getAmt("AMT");
        if (amt <= 0) return Json.err("Enter valid amount");
        if (amt > m.disc + 0.001) return Json.err("Amount is more than your discount of Rs. " + State.amt(m.disc));
        m.disc -= amt;
        s.credit(m, 1, amt, "Discount Redeem");
        s.list("redeem").add(Map.of("MEMBERID", m.id, "DATE", State.fmt(s.now()), "AMT", State.amt(amt)));
        return Json.ok("Rs. " + State.amt(amt) + " redeemed to your balance. Balance : Rs. " + State.amt(m.bal));
    }

    /** LASTRECH -> the member's ten latest transactions, newest first. */
    static String lastRecharge(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (int i = s.txns.size() - 1; i >= 0 && rows.size() < 10; i--) {
            State.Txn t = s.txns.get(i);
            if (!t.memberId.equals(m.id)) continue;
            Map<String, String> op = ReportMethods.operator(s, t.serviceId);
            double[] d = ReportMethods.disc(s, m, t);
            rows.add(Json.obj("TRNNO", String.valueOf(t.id), "TRNDATE", State.fmt(t.date), "SERNAME", ReportMethods.serName(op, t),
                    "CUSTNO", t.number, "AMT", State.amt(t.amount), "STATUS", t.status, "STATUSMSG", t.message,
                    "SERID", op.getOrDefault("SERVICEID", t.serviceId), "OPRID", ReportMethods.oprId(t),
                    "SERTYPE", op.getOrDefault("SERVICETYPE", ""), "RTDP", State.amt(d[0]), "RTDR", State.amt(d[1])));
        }
        return Json.list(rows, "No Transaction Found");
    }

    /** CMP {CTYPE (index of the complaint type), CDTL}: stored in list "complaint" as PENDING. */
    static String complaint(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (r.getInt("CTYPE", -1) < 0) return Json.err("Select Complaint Type");
        if (!r.has("CDTL")) return Json.err("Enter Complaint Details");
        String cid = String.valueOf(s.nextId());
        s.list("complaint").add(new LinkedHashMap<>(Map.of("CID", cid, "MEMBERID", m.id, "CTYPE", r.get("CTYPE"),
                "CDTL", r.get("CDTL"), "CDATE", State.fmt(s.now()), "REPLY", "", "CSTATUS", "PENDING")));
        return Json.ok("Complaint registered successfully. Complaint ID : " + cid);
    }

    /** GNOTL -> [{TEXT}]. */
    static String notifications(Req r, State s) {
        return CoreMethods.listOf(r, s, "notification", n -> Json.obj("TEXT", n.get("TEXT")), "No Notification Found");
    }

    /** Click-to-call requests the member made today, from list "ctc". */
    private static long ctcToday(State s, Member m) {
        String today = State.fmt(s.now()).substring(0, 10);
        return s.list("ctc").stream().filter(c -> c.get("MEMBERID").equals(m.id) && c.get("DATE").startsWith(today)).count();
    }

    private static String ctcRefusal(State s, Member m) {
        if (!s.cfg("CTCS").equals("1")) return "Click to call service is not available";
        int max = Member.num(s.cfg("CTCMAX"), 3);
        return ctcToday(s, m) >= max ? "You have used all " + max + " click to call requests of today" : null;
    }

    /** GCTCC -> the confirmation text with today's count (config CTCS on, CTCMAX a day). */
    static String ctcCounter(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String no = ctcRefusal(s, m);
        if (no != null) return Json.err(no);
        return Json.ok("You have used " + ctcToday(s, m) + " of " + Member.num(s.cfg("CTCMAX"), 3)
                + " click to call requests today. Do you want our executive to call you on " + m.mobile + "?");
    }

    /** CTCR: records the request and tells the support number (config CCN). */
    static String ctcRequest(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        String no = ctcRefusal(s, m);
        if (no != null) return Json.err(no);
        s.list("ctc").add(Map.of("MEMBERID", m.id, "DATE", State.fmt(s.now())));
        s.sendSms(s.cfg("CCN"), "Call back requested by " + m.code + " " + m.firm + " on " + m.mobile);
        return Json.ok("Your call request is registered. Our executive will call you on " + m.mobile + " shortly");
    }

    /** CHPAS {OLDPWD, NEWPWD}: the new password signs in from now on. */
    static String changePassword(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (!m.pwd.equals(r.get("OLDPWD"))) return Json.err("Old Password is wrong");
        if (!r.has("NEWPWD")) return Json.err("Enter New Password");
        m.pwd = r.get("NEWPWD");
        return Json.ok("Password changed successfully");
    }

    /** CHMOB {OLDMOB, NEWMOB}: the member's registered mobile (also the MOBILENO the requests carry). */
    static String changeMobile(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (!m.mobile.equals(r.get("OLDMOB"))) return Json.err("Old Mobile No is wrong");
        if (!r.get("NEWMOB").matches("\\d{10}")) return Json.err("Enter 10 Digit New Mobile No");
        if (s.byMobile(r.get("NEWMOB")) != null) return Json.err("Mobile No " + r.get("NEWMOB") + " is already registered");
        m.mobile = r.get("NEWMOB");
        s.sendSms(m.mobile, "Your India2Pay mobile number is changed to " + m.mobile);
        return Json.ok("Mobile No changed successfully. Please login again");
    }

    /** ChangeSMSPin (REQTYPE CHPAS as the app sends it) {NEWPWD}: SMSPWD is the old PIN. */
    static String changePin(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (!r.has("NEWPWD")) return Json.err("Enter New SMSPin");
        if (r.get("NEWPWD").equals(m.pin)) return Json.err("New SMSPin must not same as Old SMSPin");
        m.pin = r.get("NEWPWD");
        s.sendSms(m.mobile, "Your India2Pay SMS PIN is changed");
        return Json.ok("SMSPin changed successfully");
    }
}
