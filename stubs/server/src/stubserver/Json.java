/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A small JSON writer (maps, lists, strings, numbers, booleans) and the MRRESP reply shapes. */
public final class Json {
    private Json() {}

    /** {"MRRESP":{"STCODE":0,"STMSG":stmsg}}; stmsg may be a string, a map or a list. */
    public static String ok(Object stmsg) { return resp(obj("STCODE", 0, "STMSG", stmsg)); }

    /** {"MRRESP":{"STCODE":1,"STMSG":msg}}. */
    public static String err(String msg) { return resp(obj("STCODE", 1, "STMSG", msg)); }

    /** A list reply: an array, a single object for one row, STCODE 1 with emptyMsg for none. */
    public static String list(List<?> rows, String emptyMsg) {
        if (rows.isEmpty()) return err(emptyMsg);
        return ok(rows.size() == 1 ? rows.get(0) : rows);
    }

    /** Wraps a full MRRESP object (for replies like DoLogin's that put keys beside STCODE). */
    public static String resp(Map<String, ?> mrresp) { return write(obj("MRRESP", mrresp)); }

    /** An ordered map from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    public static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    private static void write(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                str(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(x, sb);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            str(o.toString(), sb);
        }
    }

    private static void str(String s, StringBuilder sb) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
