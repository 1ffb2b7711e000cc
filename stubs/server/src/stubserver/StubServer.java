/* Stand-in for the company's web service, which can't be had here: this is its server (see below). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The stand-in for the app's ASMX web service. SOAP 1.2 posts are routed on the body element's
 * name, form posts (.../Service.asmx/DoLogin) on the path's last part; both carry an MRREQ XML.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    /** Method name (any case) to handler. */
    public final Map<String, Handler> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Print one line per call (the command-line server turns this on). */
    public volatile boolean log;

    /** Every method group registers here. */
    static void registerAll(Map<String, Handler> m) {
        CoreMethods.register(m);
        AccountMethods.register(m);
        RetailerMethods.register(m);
        ProfileMethods.register(m);
        ReportMethods.register(m);
        DistributorMethods.register(m);
        MoneyTransferNppDmrcmnMethods.register(m);
        MoneyTransferNtdPayuMethods.register(m);
        AppScreenMethods.register(m);
    }

    private StubServer(int port, State state) throws IOException {
        this.state = state;
        registerAll(methods);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the state loaded from State.dataFile(). */
    public static StubServer start(int port) throws IOException {
        return start(port, State.load(State.dataFile()));
    }

    public static StubServer start(int port, State state) throws IOException {
        return new StubServer(port, state);
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public State state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        StubServer s = start(port);
        s.log = true;
        System.out.println("Stand-in server at " + s.url() + " (data " + State.dataFile().toAbsolutePath().normalize()
                + ", " + s.methods.size() + " methods)");
    }

    /** Runs one call against the state; an unknown method answers STCODE 1. */
    public String call(Req r) {
        Handler h = methods.get(r.method);
        // A method not in the table gets a JSON error inside a normal 200 response here, whereas
        // ASP.NET's ASMX answers an unknown operation with a fault or error page and status 500.
        if (h == null) return Json.err("Method " + r.method + " is not available on this server");
        synchronized (state) {
            try {
                return h.handle(r, state);
            } catch (Exception e) {
                e.printStackTrace();
                // A handler's exception also becomes a JSON error with status 200, unlike ASMX,
                // which turns an unhandled exception into a SOAP fault with status 500.
                return Json.err("Server error in " + r.method + ": " + e);
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                // Any non-POST request gets this plain-text list of method names, whereas an ASMX
                // service answers a GET on its address with an HTML help page.
                send(ex, 200, "text/plain; charset=utf-8", "Stand-in server: POST SOAP 1.2 or form calls. Methods: " + methods.keySet());
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req r = parse(path, ex.getRequestURI().getRawQuery(), body);
            int sent = state.sms.size();
            String json = call(r);
            if (log) {
                System.out.println(r + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
                synchronized (state) {
                    for (String sms : state.sms.subList(sent, state.sms.size())) System.out.println("  SMS " + sms);
                }
            }
            if (r.form) {
                send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<string xmlns=\"http://tempuri.org/\">" + cdata(json) + "</string>");
            } else {
                send(ex, 200, "application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" "
                        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                        + "<soap:Body><" + r.method + "Response xmlns=\"http://tempuri.org/\"><" + r.method + "Result>"
                        + cdata(json) + "</" + r.method + "Result></" + r.method + "Response></soap:Body></soap:Envelope>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "stand-in server error: " + e);
        }
    }

    /** The JSON goes in literally (the app cuts it out between the outer braces). */
    private static String cdata(String s) { return "<![CDATA[" + s.replace("]]>", "]]]]><![CDATA[>") + "]]>"; }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Builds a Req from a SOAP envelope (body starts with '<') or a form post (field sRequest). */
    public static Req parse(String path, String query, String body) throws Exception {
        Req r = new Req();
        r.path = path;
        String trimmed = body.trim();
        if (trimmed.startsWith("<")) {
            Document d = xml(trimmed, true);
            Element bodyEl = (Element) d.getElementsByTagNameNS("*", "Body").item(0);
            Element call = bodyEl == null ? null : firstChild(bodyEl);
            if (call == null) throw new IllegalArgumentException("no SOAP body element");
            r.method = name(call);
            r.user = text(d, "UserID");
            r.pwd = text(d, "Password");
            r.version = text(d, "Version");
            String enc = text(d, "sRequest");
            readMrreq(r, URLDecoder.decode(enc, StandardCharsets.UTF_8));
        } else {
            r.form = true;
            r.method = path.substring(path.lastIndexOf('/') + 1);
            String all = (query == null ? "" : query + "&") + trimmed;
            for (String pair : all.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("sRequest")) {
                    readMrreq(r, URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return r;
    }

    private static final Pattern TAG = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    /** MRREQ children into r.f; a request that is not well-formed XML is read tag by tag. */
    static void readMrreq(Req r, String mrreq) {
        r.raw = mrreq;
        try {
            r.xml = xml(mrreq, false).getDocumentElement();
            for (Node n = r.xml.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) r.f.put(name((Element) n), n.getTextContent());
            }
        } catch (Exception e) {
            Matcher m = TAG.matcher(mrreq);
            while (m.find()) r.f.putIfAbsent(m.group(1), m.group(2));
        }
    }

    private static Document xml(String s, boolean ns) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(ns);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(s)));
    }

    private static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        return null;
    }

    private static String name(Element e) { return e.getLocalName() != null ? e.getLocalName() : e.getNodeName(); }

    private static String text(Document d, String local) {
        Node n = d.getElementsByTagNameNS("*", local).item(0);
        return n == null ? "" : n.getTextContent().trim();
    }
}
