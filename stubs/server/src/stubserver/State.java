/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The server's whole memory: seeded from the data file, changed by the methods. Plain public
 * fields; handlers run one at a time (StubServer synchronizes on this object).
 */
public class State {
    public final Map<String, String> config = new LinkedHashMap<>();
    public final List<Member> members = new ArrayList<>();
    /** Every other data kind ("state", "news", "operator", "bank", ...), and lists methods add. */
    public final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<>();
    public final List<Txn> txns = new ArrayList<>();
    public final List<Ledger> ledger = new ArrayList<>();
    /** Messages the server "sent" by SMS, as "mobile: text". */
    public final List<String> sms = new ArrayList<>();
    public Clock clock = Clock.systemDefaultZone();
    public long lastId = 100000;
    public final Random random = new Random();

    /** What transactions and ledger rows both carry: an id of the one sequence, the time, the member. */
    public static class Entry {
        public long id;
        public LocalDateTime date;
        public String memberId;
    }

    /** A recharge, bill payment, transfer... as the history, status and statement screens list it. */
    public static class Txn extends Entry {
        public String kind, serviceId = "", number = "", status = "Success", message = "";
        public double amount, opening, closing;
        public final Map<String, String> extra = new LinkedHashMap<>();
    }

    /** One wallet movement; written by debit and credit. wallet 1 = main, 2 = DMR. */
    public static class Ledger extends Entry {
        public String particulars;
        public int wallet;
        public double credit, debit, balance;
    }

    // ---- loading

    public static State load(Path file) throws IOException {
        State s = new State();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> rec = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) rec.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            if (parts[0].equals("member")) s.members.add(new Member(rec));
            else if (parts[0].equals("config")) s.config.putAll(rec);
            else s.list(parts[0]).add(rec);
        }
        return s;
    }

    /** System property stub.data, else stubs/server/data.txt under the working directory or above the classes. */
    public static Path dataFile() {
        String p = System.getProperty("stub.data");
        if (p != null && !p.isEmpty()) return Path.of(p);
        Path rel = Path.of("stubs", "server", "data.txt");
        if (Files.exists(rel)) return rel;
        try {
            Path dir = Path.of(State.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParent()) {
                if (Files.exists(dir.resolve(rel))) return dir.resolve(rel);
                if (Files.exists(dir.resolve("data.txt"))) return dir.resolve("data.txt");
            }
        } catch (URISyntaxException | RuntimeException e) {
            // fall through
        }
        return rel;
    }

    // ---- look-ups

    public List<Map<String, String>> list(String kind) { return lists.computeIfAbsent(kind, k -> new ArrayList<>()); }

    public Member byMobile(String mobile) {
        for (Member m : members) if (m.mobile.equals(mobile.trim())) return m;
        return null;
    }

    /** By user id (any case) or by mobile number, as DoLogin's USERID may be either. */
    public Member byUser(String user) {
        for (Member m : members) if (m.user.equalsIgnoreCase(user.trim())) return m;
        return byMobile(user);
    }

    public Member byId(String id) {
        for (Member m : members) if (m.id.equals(id.trim())) return m;
        return null;
    }

    public Member byCode(String code) {
        for (Member m : members) if (m.code.equalsIgnoreCase(code.trim())) return m;
        return null;
    }

    /** Members whose parent is m. */
    public List<Member> children(Member m) {
        List<Member> out = new ArrayList<>();
        for (Member c : members) if (c.parentId.equals(m.id)) out.add(c);
        return out;
    }

    /**
     * The calling member: by MOBILENO + SMSPWD when MOBILENO is sent, else by the SOAP header
     * UserID + Password. Null when neither identifies a member.
     */
    public Member auth(Req r) {
        if (r.has("MOBILENO")) {
            Member m = byMobile(r.get("MOBILENO"));
            return m != null && m.pin.equals(r.get("SMSPWD")) ? m : null;
        }
        if (!r.user.isEmpty()) {
            Member m = byUser(r.user);
            return m != null && m.pwd.equals(r.pwd) ? m : null;
        }
        return null;
    }

    // ---- money and records

    /** Takes amt from wallet 1 (main) or 2 (DMR); false, with nothing changed, when it is short. */
    public boolean debit(Member m, int wallet, double amt, String particulars) {
        if (amt <= 0 || m.wallet(wallet) < amt) return false;
        if (wallet == 2) m.dmrBal -= amt; else m.bal -= amt;
        addLedger(m, wallet, 0, amt, particulars);
        return true;
    }

    public void credit(Member m, int wallet, double amt, String particulars) {
        if (wallet == 2) m.dmrBal += amt; else m.bal += amt;
        addLedger(m, wallet, amt, 0, particulars);
    }

    private void addLedger(Member m, int wallet, double cr, double dr, String particulars) {
        Ledger l = entry(new Ledger(), m);
        l.wallet = wallet;
        l.credit = cr;
        l.debit = dr;
        l.balance = m.wallet(wallet);
        l.particulars = particulars;
        ledger.add(l);
    }

    /** Records a transaction (id, date, opening = the main balance now, closing = opening). */
    public Txn addTxn(Member m, String kind, double amount, String serviceId, String number) {
        Txn t = entry(new Txn(), m);
        t.kind = kind;
        t.amount = amount;
        t.serviceId = serviceId;
        t.number = number;
        t.opening = t.closing = m.bal;
        txns.add(t);
        return t;
    }

    /** Numbers and dates a new entry of member m. */
    private <T extends Entry> T entry(T e, Member m) {
        e.id = nextId();
        e.date = now();
        e.memberId = m.id;
        return e;
    }

    public Txn txn(long id) {
        for (Txn t : txns) if (t.id == id) return t;
        return null;
    }

    public long nextId() { return ++lastId; }

    public String newOtp() { return String.valueOf(100000 + random.nextInt(900000)); }

    public void sendSms(String mobile, String text) { sms.add(mobile + ": " + text); }

    public String cfg(String key) { return config.getOrDefault(key, ""); }

    // ---- formats

    public LocalDateTime now() { return LocalDateTime.now(clock); }

    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    public static String fmt(LocalDateTime t) { return t.format(DATE_TIME); }

    /** Parses the app's d/M/yyyy filter dates; null when not a date. */
    public static LocalDate day(String s) {
        try { return LocalDate.parse(s.trim(), DAY); } catch (Exception e) { return null; }
    }

    /** True when t falls on a day from..to (a null bound is open). */
    public static boolean inRange(LocalDateTime t, LocalDate from, LocalDate to) {
        LocalDate d = t.toLocalDate();
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** Money as the app shows it: two decimals. */
    public static String amt(double v) { return String.format(Locale.ROOT, "%.2f", v); }
}
