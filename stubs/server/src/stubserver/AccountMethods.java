/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.Map;

/** The sign-in screen's form posts: DoLogin, ValidateOTP, ForgotPassword. */
final class AccountMethods {
    private AccountMethods() {}

    static void register(Map<String, Handler> m) {
        m.put("DoLogin", AccountMethods::login);
        m.put("ValidateOTP", AccountMethods::validateOtp);
        m.put("ForgotPassword", AccountMethods::forgotPassword);
    }

    /**
     * LOGIN {USERID, PWD, MODEL, OS, VER, OTP, LONG, LAT}. A member with OTP on gets OTP 1 and a
     * fresh code by SMS, unless the app says (OTP 0) that this device already validated one.
     */
    static String login(Req r, State s) {
        Member m = s.byUser(r.get("USERID"));
        if (m == null || !m.pwd.equals(r.get("PWD"))) return Json.err("Invalid User ID or Password");
        int otp = 0;
        if (m.otpOn && !r.get("OTP").equals("0")) {
            otp = 1;
            m.otp = s.newOtp();
            s.sendSms(m.mobile, "Your India2Pay login OTP is " + m.otp);
        }
        long logId = s.nextId();
        s.list("login").add(Map.of("LOGINLOGID", String.valueOf(logId), "MEMBERID", m.id, "MODEL", r.get("MODEL"),
                "OS", r.get("OS"), "VER", r.get("VER"), "LAT", r.get("LAT"), "LONG", r.get("LONG"), "DATE", State.fmt(s.now())));
        Member parent = s.byId(m.parentId);
        Map<String, Object> o = Json.obj("STCODE", 0, "STMSG", "Login Successful",
                "BAL", bal(s, m), "MEMBERCODE", m.code, "FNAME", m.fname, "LNAME", m.lname, "BDATE", m.bdate,
                "COMM", State.amt(m.disc), "CITY", m.city, "EMAIL", m.email, "PATTERN", m.pattern, "FIRM", m.firm,
                "ADD", m.add, "MOBNO", m.mobile, "SMSPWD", m.pin, "SMSTO", s.cfg("SMSTO"), "MEMBERTYPE", m.type,
                "MEMBERID", m.id, "LOGINLOGID", String.valueOf(logId), "SMSPINREQ", m.pinReq,
                "PARENTID", m.parentId, "PARENTFIRM", parent != null ? parent.firm : s.cfg("COMPANY"),
                "RTLEVEL", m.get("rtlevel"), "OS", State.amt(m.os), "AN", m.aadhaar, "PCN", m.pan, "STID", m.stid,
                "PC", m.pc, "WT", m.wt, "OTP", otp);
        for (String k : new String[] {"CUNO", "CUEMAIL", "CUSITE", "CUADD1", "CUADD2", "CUADD3", "CUCITY", "CUSTATE",
                "CWT", "CTI", "VER", "MVER", "PATH", "PGS", "CCN"})
            o.put(k, s.cfg(k));
        for (String k : new String[] {"CHN", "CTCS", "FPS"}) o.put(k, Member.num(s.cfg(k), 0));
        if (!m.devId.isEmpty()) o.put("DEVID", m.devId);
        return Json.resp(o);
    }

    /** A retailer's BAL is "main|aeps" (AePSFragment reads the AePS balance after the '|'); others get the main balance. */
    static String bal(State s, Member m) {
        Map<String, String> aeps = RetailerMethods.find(s, "aepswallet", "MEMBERID", m.id);
        return State.amt(m.bal) + (m.type == 3 ? "|" + (aeps == null ? "0.00" : aeps.get("BAL")) : "");
    }

    /** VOTP {MOBILENO, SMSPWD, OTP}: the code DoLogin issued to this member. */
    static String validateOtp(Req r, State s) {
        Member m = s.auth(r);
        if (m == null) return Json.err(CoreMethods.NOT_IDENTIFIED);
        if (m.otp == null) return Json.err("No OTP is pending. Please login again");
        if (!m.otp.equals(r.get("OTP"))) return Json.err("Invalid OTP");
        m.otp = null;
        return Json.ok("OTP Validated Successfully");
    }

    /** FORPAS {MOBILENO, SMSPWD, EMAIL}: sends the password to the member's mobile. */
    static String forgotPassword(Req r, State s) {
        if (!r.has("MOBILENO")) return Json.err("Mobile Number is required");
        Member m = s.byMobile(r.get("MOBILENO"));
        if (m == null) return Json.err("Mobile Number is not registered");
        if (r.has("SMSPWD") && !m.pin.equals(r.get("SMSPWD"))) return Json.err("Invalid SMS PIN");
        s.sendSms(m.mobile, "Your India2Pay User ID is " + m.user + " and Password is " + m.pwd);
        String tail = m.mobile.length() > 4 ? m.mobile.substring(m.mobile.length() - 4) : m.mobile;
        return Json.ok("Password has been sent to your registered mobile number ending with " + tail);
    }
}
