/*
 * State of the stand-in servers, shared by the routes: the customers of the operator and of the bank (lines,
 * credit, cards and their balances, PIN), the installations the app registered, the login sessions, and the
 * SMS the servers sent (GET /sms?msisdn=N on any port reads them: the stand-in for the phone's inbox).
 * Plus the JSON helpers of the routes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Data {
    static final Gson GSON = new Gson();
    static final SecureRandom RND = new SecureRandom();

    public static class Card {
        String alias, type, name, pan, iban, expDate = "12/29";
        long balance;
        boolean associated, preferred;
        final List<String[]> movements = new ArrayList<>(); // date, description, signed amount cents

        Card(String alias, String type, String name, String pan, String iban, long balance, boolean associated) {
            this.alias = alias; this.type = type; this.name = name; this.pan = pan; this.iban = iban;
            this.balance = balance; this.associated = associated;
        }

        String last4() { return pan.substring(pan.length() - 4); }

        String masked() { return "**** " + last4(); }

        void move(String description, long amount) {
            balance += amount;
            movements.add(0, new String[] {today(), description, Long.toString(amount)});
        }
    }

    public static class Customer {
        String msisdn, birthDate, name, surname, fiscalCode, customerId, iccid, userId, username, password, email;
        long credit; // SIM credit, cents
        String tariff = "101";
        final List<Card> cards = new ArrayList<>();
        final List<String[]> refills = new ArrayList<>(); // date, description, cents
        final List<String> options = new ArrayList<>();   // active option product ids
        final Map<String, String> values = new ConcurrentHashMap<>(); // option attributes "productId#name" -> value
        final List<String[]> subscriptions = new ArrayList<>(); // direct debits: service, mode, threshold, operator
        final List<String[]> notices = new ArrayList<>(); // notice board: id, subject, html, date, read "1"/"0"
        String pinDigest, pinStatus = "Inactive";
        int pinErrors = 3;
        com.google.gson.JsonArray authorizations = new com.google.gson.JsonArray(); // consents {key, value Y/N} as last sent

        Card card(String alias) {
            for (Card c : cards) if (c.alias.equals(alias) || c.pan.equals(alias) || (alias.length() >= 8 && c.iban != null && c.iban.endsWith(alias))) return c;
            return null;
        }

        /** The card payments are charged to: the preferred associated one, else the first associated. */
        Card payer() {
            return payer(null);
        }

        /** The same among the instrument a purchase's service names (D031 the BancoPosta account, D032 a Postepay card); any for other services. */
        Card payer(String serviceId) {
            boolean named = "D031".equals(serviceId) || "D032".equals(serviceId);
            Card first = null;
            for (Card c : cards) if (c.associated && (!named || c.type.equals("CC") == serviceId.equals("D031"))) { if (c.preferred) return c; if (first == null) first = c; }
            return first;
        }
    }

    /** One installation of the app (its applicationId), and who is logged in on it. */
    public static class Device {
        String appId, cookie, key = token(16), msisdn, otp;
        boolean certified;
        byte[] aes;
    }

    final Map<String, Customer> customers = new ConcurrentHashMap<>();
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, Customer> sessions = new ConcurrentHashMap<>();  // login session id -> customer
    final Map<String, String> otps = new ConcurrentHashMap<>();        // otp session / transaction -> code
    final Map<String, List<String>> sms = new ConcurrentHashMap<>();

    Data() {
        Customer c = customer("393331234567", "05/07/1980", "Mario", "Rossi", "RSSMRA80L05H501K", "1000001", "8939010000000000011", 1250);
        c.username = "mario.rossi"; c.password = "Password1";
        c.cards.add(new Card("100001", "PP", "Postepay Evolution", "5333171000001234", "IT60X0760105138200000001234", 25000, true));
        c.cards.add(new Card("200001", "CC", "Conto BancoPosta", "4023600000005678", "IT60X0760103200001012345678", 150000, false));
        c.cards.get(0).preferred = true;
        c.options.add("601");
        c.values.put("601#NumeroAvvisi", "3331234567");
        c.refills.add(new String[] {new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 14 * 86400000L)), "Ricarica", "2000"}); // two weeks ago
        notice(c, "Benvenuto nella bacheca", "<p>Qui trovi le ricevute delle tue operazioni.</p>");
        Customer a = customer("393471112233", "12/03/1990", "Anna", "Bianchi", "BNCNNA90C52F205G", "1000002", "8939010000000000022", 320);
        a.username = "anna.bianchi"; a.password = "Password2";
        a.cards.add(new Card("100002", "PP", "Postepay Standard", "4023600000009876", null, 4000, true));
    }

    private Customer customer(String msisdn, String birth, String name, String surname, String fc, String id, String iccid, long credit) {
        Customer c = new Customer();
        c.msisdn = msisdn; c.birthDate = birth; c.name = name; c.surname = surname; c.fiscalCode = fc;
        c.customerId = id; c.iccid = iccid; c.credit = credit; c.userId = "U" + id;
        c.email = name.toLowerCase() + "@example.it";
        customers.put(msisdn, c);
        return c;
    }

    /** A customer by number, with or without the 39 prefix. */
    Customer line(String msisdn) {
        if (msisdn == null) return null;
        msisdn = msisdn.replaceAll("\\D", "");
        Customer c = customers.get(msisdn);
        return c != null ? c : customers.get("39" + msisdn);
    }

    Customer byFiscalCode(String fc) {
        for (Customer c : customers.values()) if (c.fiscalCode.equalsIgnoreCase(String.valueOf(fc))) return c;
        return null;
    }

    Card anyCard(String number) {
        for (Customer c : customers.values()) { Card k = c.card(number); if (k != null) return k; }
        return null;
    }

    /** Posts a message on the customer's notice board (receipts of the operations). */
    void notice(Customer c, String subject, String html) {
        c.notices.add(0, new String[] {Integer.toString(1000 + RND.nextInt(9000)) + c.notices.size(), subject, html,
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()), "0"});
    }

    void sendSms(String msisdn, String text) {
        sms.computeIfAbsent(msisdn.replaceAll("\\D", ""), k -> new ArrayList<>()).add(text);
    }

    StubServer.Reply smsRoute(StubServer.Request r) {
        if (!r.path.equals("/sms")) return null;
        String msisdn = query(r, "msisdn");
        List<String> list = sms.get(String.valueOf(msisdn).replaceAll("\\D", ""));
        if (list == null) list = sms.get("39" + msisdn);
        return new StubServer.Reply(200, "text/plain; charset=utf-8",
                (list == null || list.isEmpty() ? "" : list.get(list.size() - 1)).getBytes(StandardCharsets.UTF_8));
    }

    // JSON and value helpers
    // =====================================================================================

    static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** The request bean: the first object member besides the credentials, else the body itself. */
    static JsonObject bean(JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonObject() && !e.getKey().equalsIgnoreCase("applicationCredentials")
                    && !e.getKey().equals("AppCredentialInfo") && !e.getKey().equals("UserData")) {
                return e.getValue().getAsJsonObject();
            }
        }
        return body;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(i instanceof JsonElement ? (JsonElement) i : GSON.toJsonTree(i));
        return a;
    }

    static StubServer.Reply reply(JsonObject o) {
        return StubServer.Reply.json(o.toString());
    }

    static String query(StubServer.Request r, String key) {
        if (r.query == null) return null;
        for (String p : r.query.split("&")) {
            int i = p.indexOf('=');
            if (i > 0 && p.substring(0, i).equals(key)) {
                try {
                    return java.net.URLDecoder.decode(p.substring(i + 1), "UTF-8");
                } catch (Exception e) {
                    return p.substring(i + 1);
                }
            }
        }
        return null;
    }

    /** "12,50", "12.5", "12" (euros) to cents; -1 when it is no amount. */
    static long cents(String amount) {
        try {
            return Math.round(Double.parseDouble(amount.replace('\u00a0', ' ').trim().replace("€", "").trim().replace(".", "").replace(',', '.')) * 100);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Cents as "12,50". */
    static String euro(long cents) {
        return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "," + String.format("%02d", Math.abs(cents) % 100);
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RND.nextInt(10));
        return s.toString();
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** Base64 SHA-1 of userId + PIN: the app's pinDigest. */
    static String pinDigest(String userId, String pin) throws Exception {
        return b64(MessageDigest.getInstance("SHA-1").digest((userId + pin).getBytes(StandardCharsets.UTF_8)));
    }
}
