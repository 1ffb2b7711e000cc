/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** A member (SD = type 1, DT = 2, RT = 3) as seeded from a "member|..." line of the data file. */
public class Member {
    /** Every field of the data line, including ones without a typed field below. */
    public final Map<String, String> data = new LinkedHashMap<>();
    public String id, code, user, pwd, mobile, pin, fname, lname, firm, email, add, city, pc, pan, aadhaar, bdate,
            pattern, group, scheme, parentId;
    public int type, stid, wt;
    public boolean otpOn, pinReq;
    /** bal/dmrBal: main and DMR wallet; os/dmrOs: outstanding; disc: discount (commission) earned. */
    public double bal, dmrBal, os, dmrOs, disc;
    /** DEVID from MapDeviceID, and the login OTP issued by DoLogin (null when none is pending). */
    public String devId = "", otp;

    public Member(Map<String, String> d) {
        data.putAll(d);
        id = get("id"); code = get("code"); user = get("user"); pwd = get("pwd"); mobile = get("mobile");
        pin = get("pin"); fname = get("fname"); lname = get("lname"); firm = get("firm"); email = get("email");
        add = get("add"); city = get("city"); pc = get("pc"); pan = get("pan"); aadhaar = get("aadhaar");
        bdate = get("bdate"); pattern = get("pattern"); group = get("group"); scheme = get("scheme");
        parentId = get("parent");
        type = num(get("type"), 3); stid = num(get("stid"), 0); wt = num(get("wt"), 1);
        otpOn = get("otp").equals("1"); pinReq = get("pinreq").equals("1");
        bal = amt(get("bal")); dmrBal = amt(get("dmrbal")); os = amt(get("os")); dmrOs = amt(get("dmros"));
        disc = amt(get("disc"));
    }

    public String get(String k) { return data.getOrDefault(k, ""); }

    public String name() { return (fname + " " + lname).trim(); }

    /** Balance of wallet 1 (main) or 2 (DMR). */
    public double wallet(int w) { return w == 2 ? dmrBal : bal; }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    static double amt(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }
}
