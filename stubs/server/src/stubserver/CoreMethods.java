/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Lists the main screen and profile load: states, operators, members, news; device mapping. */
final class CoreMethods {
    private CoreMethods() {}

    static final String NOT_IDENTIFIED = "Invalid Mobile No. or SMS PIN";

    static void register(Map<String, Handler> m) {
        m.put("GetStateList", CoreMethods::states);
        m.put("GetServiceList", CoreMethods::services);
        m.put("GetMemberList", CoreMethods::memberList);
        m.put("MapDeviceID", CoreMethods::mapDevice);
        m.put("GetNewsList", CoreMethods::news);
    }

    /** For a caller auth identifies: the rows of a data kind, each as row makes it (STCODE 1 with emptyMsg for none). */
    static String listOf(Req r, State s, String kind, Function<Map<String, String>, Object> row, String emptyMsg) {
        if (s.auth(r) == null) return Json.err(NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> x : s.list(kind)) rows.add(row.apply(x));
        return Json.list(rows, emptyMsg);
    }

    /** GSTL -> [{STID int, STNM}]. */
    static String states(Req r, State s) {
        return listOf(r, s, "state", st -> Json.obj("STID", Member.num(st.get("STID"), 0), "STNM", st.get("STNM")), "No State Found");
    }

    /** GSL -> every operator. */
    static String services(Req r, State s) {
        if (s.auth(r) == null) return Json.err(NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> o : s.list("operator"))
            rows.add(Json.obj("SERVICEID", o.get("SERVICEID"), "SERVICENAME", o.get("SERVICENAME"),
                    "SMSCODE", o.get("SMSCODE"), "SERVICETYPE", o.get("SERVICETYPE"), "OPERATORID", o.get("OPERATORID"),
                    "SERVICEMODE", o.getOrDefault("SERVICEMODE", ""), "LINK", o.getOrDefault("LINK", ""),
                    "UB", Member.num(o.getOrDefault("UB", "0"), 0)));
        return Json.list(rows, "No Service Found");
    }

    /** GML -> the members whose parent is the caller. */
    static String memberList(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(NOT_IDENTIFIED);
        List<Object> rows = new ArrayList<>();
        for (Member c : s.children(me))
            rows.add(Json.obj("MEMBERID", c.id, "MEMBERCODE", c.code, "FIRMNAME", c.firm, "MEMBERNAME", c.name(),
                    "MOBILENO", c.mobile, "COMMISSION", State.amt(c.disc), "BALANCE", State.amt(c.bal),
                    "DMRBAL", State.amt(c.dmrBal)));
        return Json.list(rows, "No Member Found");
    }

    /** MDI: keeps DEVID (the push token) on the member. */
    static String mapDevice(Req r, State s) {
        Member me = s.auth(r);
        if (me == null) return Json.err(NOT_IDENTIFIED);
        if (!r.has("DEVID")) return Json.err("Device ID is required");
        me.devId = r.get("DEVID");
        return Json.ok("Device ID mapped successfully");
    }

    /** GNL -> [{NEWSID, NEWS}]. */
    static String news(Req r, State s) {
        return listOf(r, s, "news", n -> Json.obj("NEWSID", n.get("NEWSID"), "NEWS", n.get("NEWS")), "No News Found");
    }
}
