/*
 * Stand-in for the notice board and BancoPosta online login, noticeboard.example/bacheca-web/ws (HTTPS :443):
 * login by username/password gives the session (cookie SMSESSION) and the signed user info; the board lists,
 * searches, shows and deletes the customer's messages (Data.notice: receipts of the operations).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import static server.Data.*;

/**
 * Serves the notice-board paths from the shared in-memory Data. Login matches a customer by
 * username (ignoring case) and password, and stores two random tokens for that customer in
 * data.sessions. Later calls find the customer from the SMSESSION cookie or, failing that, from
 * the latest login, so a request with no valid session still acts for that customer. Messages are
 * the customer's notices arrays: index 0 is the id, 1 the subject, 2 the body, 3 the date and 4
 * the read flag. Opening a message marks it read, and deletes change that list in place.
 */
public class NoticeBoardRoutes implements StubServer.Route {
    private static final String BASE = "/bacheca-web/ws/";
    private final Data data;
    private Customer last;

    public NoticeBoardRoutes(Data data) {
        this.data = data;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) {
        if (!r.path.startsWith(BASE)) return null;
        String op = r.path.substring(BASE.length());
        JsonObject body = parse(r.body);
        if (op.equals("login")) {
            Customer c = null;
            for (Customer k : data.customers.values()) {
                if (k.username.equalsIgnoreCase(String.valueOf(str(body, "username"))) && k.password.equals(str(body, "password"))) c = k;
            }
            if (c == null) return reply(json("success", false, "responseCode", "BPOL-001", "responseDescription", "Nome utente o password errati"));
            String session = token(12), signed = "SUI" + token(16);
            data.sessions.put(session, c);
            data.sessions.put(signed, c);
            last = c;
            return reply(json("success", true, "userId", c.userId, "signedUserInfo", signed, "sessionId", session));
        }
        Customer c = null;
        String cookie = r.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";\\s*")) {
                if (part.startsWith("SMSESSION=")) c = data.sessions.get(part.substring(10).replace("\"", ""));
            }
        }
        if (c == null) c = last; // the JVM's cookie store may not hand the cookie to 127.0.0.1
        if (c == null) return invalid("Sessione scaduta: eseguire il login");
        switch (op) {
            case "messaggi/infoBacheca": {
                int unread = 0;
                for (String[] m : c.notices) if (m[4].equals("0")) unread++;
                JsonObject box = json("available", true, "totalMessageCount", c.notices.size(), "unreadMessageCount", unread,
                        "percentageQuota", Math.min(100, c.notices.size()));
                return reply(json("valid", true, "status", "OK", "payload", json("poste", box,
                        "comunicazioni", json("available", true, "totalMessageCount", 0, "unreadMessageCount", 0, "percentageQuota", 0))));
            }
            case "bacheca/search": {
                JsonObject paged = obj(body, "paged");
                String subject = str(obj(body, "criteria"), "subject");
                int size = Math.max(1, parseInt(str(paged, "pageSize"), 20)), page = Math.max(1, parseInt(str(paged, "page"), 1));
                JsonArray all = new JsonArray();
                for (String[] m : "poste".equals(str(body, "context")) ? c.notices : java.util.Collections.<String[]>emptyList()) { // the receipts are the "poste" mailbox
                    if (subject == null || m[1].toLowerCase().contains(subject.toLowerCase())) all.add(item(m));
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
                int pages = (all.size() + size - 1) / size;
                return reply(json("valid", true, "returnedObject", json("currentPage", page, "firstPage", page == 1, "lastPage", page >= pages,
                        "total", all.size(), "totalPages", pages, "pageSize", size, "list", list)));
            }
            case "bacheca/detailMessage": {
                String[] m = find(c, query(r, "idMessage"));
                if (m == null) return invalid("Messaggio non trovato");
                m[4] = "1";
                JsonObject detail = item(m);
                detail.addProperty("content", m[2]);
                detail.add("attachments", array(json("id", Integer.parseInt(m[0]), "messageId", Integer.parseInt(m[0]),
                        "fileName", "ricevuta_" + m[0] + ".txt", "displayName", "Ricevuta", "size", m[2].length(), "sizeText", m[2].length() + " B")));
                return reply(json("valid", true, "returnedObject", detail));
            }
            case "bacheca/deleteMessage":
                return c.notices.remove(find(c, query(r, "idMessage"))) ? reply(json("valid", true)) : invalid("Messaggio non trovato");
            case "bacheca/deleteMessages": {
                JsonArray ids = body.has("list") ? body.getAsJsonArray("list") : new JsonArray();
                for (JsonElement id : ids) c.notices.remove(find(c, id.getAsString()));
                return reply(json("valid", true));
            }
            case "attachment": {
                String[] m = find(c, query(r, "messageId"));
                if (m == null) return new StubServer.Reply(404, "text/plain", new byte[0]);
                return new StubServer.Reply(200, "text/plain; charset=utf-8", (m[1] + "\n" + m[2].replaceAll("<[^>]*>", "")).getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private static StubServer.Reply invalid(String message) {
        return reply(json("valid", false, "errorMessages", array(json("name", "error", "message", message))));
    }

    private static String[] find(Customer c, String id) {
        for (Iterator<String[]> i = c.notices.iterator(); i.hasNext(); ) {
            String[] m = i.next();
            if (m[0].equals(id)) return m;
        }
        return null;
    }

    private static JsonObject item(String[] m) {
        return json("idMessage", m[0], "subject", m[1], "receivedDate", m[3], "receivedDateLocaleString", m[3].substring(8, 10) + "-" + m[3].substring(5, 7) + "-" + m[3].substring(0, 4) + m[3].substring(10).replace('T', ' '),
                "readed", m[4].equals("1"), "service", "BP", "serviceName", "BancoPosta", "channel", "APP", "category", "RICEVUTE", "messageType", "MSG");
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
