/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import org.w3c.dom.Element;

/** One parsed call: the method name, the MRREQ fields and the SOAP header credentials. */
public class Req {
    /** SOAP body element name, or the last path part of a form post (e.g. "DoLogin"). */
    public String method = "";
    public String path = "";
    /** True for a form post (field sRequest), false for a SOAP envelope. */
    public boolean form;
    /** MRREQ child element name to its text (entities decoded). */
    public final Map<String, String> f = new LinkedHashMap<>();
    /** NRSoapHeader UserID / Password / Version ("" when absent, e.g. form posts). */
    public String user = "", pwd = "", version = "";
    /** The decoded MRREQ text, and its DOM root when it parsed as XML (null otherwise). */
    public String raw = "";
    public Element xml;

    /** Trimmed value of an MRREQ field, "" when absent. */
    public String get(String tag) {
        String v = f.get(tag);
        return v == null ? "" : v.trim();
    }

    public String type() { return get("REQTYPE"); }

    public int getInt(String tag, int def) { return Member.num(get(tag), def); }

    public double getAmt(String tag) { return Member.amt(get(tag)); }

    public boolean has(String tag) { return !get(tag).isEmpty(); }

    @Override
    public String toString() { return method + (form ? " (form) " : " ") + f + (user.isEmpty() ? "" : " hdr=" + user); }
}
