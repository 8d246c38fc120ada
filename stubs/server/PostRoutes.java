/*
 * Stand-in for the gateway's post office services (reached through GatewayRoutes): postcodes, offices and post
 * boxes near a point, office queues and booked tickets, shipment tracking and delivery notice, telegrams (paid
 * with the customer's card), FriendsPay events, push sending, paid info services.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.Data.*;
import static server.GatewayRoutes.ko;
import static server.GatewayRoutes.ok;

class PostRoutes {
    // indirizzo, cap, provincia, localita, comune, civici
    private static final String[][] ADDRESSES = {
            {"Via del Corso", "00186", "RM", "Roma", "Roma", "1-200"}, {"Via Nazionale", "00184", "RM", "Roma", "Roma", "1-250"},
            {"Via Appia Nuova", "00183", "RM", "Roma", "Roma", "1-100"}, {"Corso Buenos Aires", "20124", "MI", "Milano", "Milano", "1-90"},
            {"Via Toledo", "80134", "NA", "Napoli", "Napoli", "1-400"}, {"Via Roma", "10121", "TO", "Torino", "Torino", "1-350"}};
    // frazionario, denominazione, indirizzo, cap, localita, provincia, lat, lon, letters of the services offered
    private static final String[][] OFFICES = {
            {"55001", "Roma Centro", "Piazza San Silvestro 19", "00187", "Roma", "RM", "41.9029", "12.4787", "ABC"},
            {"55002", "Roma Termini", "Via Marsala 39", "00185", "Roma", "RM", "41.9013", "12.5030", "AB"},
            {"55003", "Roma San Giovanni", "Via Taranto 19", "00182", "Roma", "RM", "41.8850", "12.5118", "AC"},
            {"55004", "Roma Eur", "Viale Beethoven 36", "00144", "Roma", "RM", "41.8335", "12.4700", "AB"},
            {"20001", "Milano Cordusio", "Piazza Cordusio 1", "20123", "Milano", "MI", "45.4650", "9.1860", "ABC"}};
    // post boxes: id, indirizzo, civico, cap, localita, provincia, lat, lon, orarioVuotatura, prossimita
    private static final String[][] BOXES = {
            {"CP0001", "Viale Europa", "190", "00144", "Roma", "RM", "41.8322", "12.4669", "D - 16", "Ufficio postale Roma Eur"},
            {"CP0002", "Via Cristoforo Colombo", "283", "00147", "Roma", "RM", "41.8452", "12.4790", "B - 12", "Palazzo dei Congressi"},
            {"CP0003", "Via del Corso", "160", "00186", "Roma", "RM", "41.9012", "12.4805", "C - 14", "Piazza Colonna"},
            {"CP0004", "Via Merulana", "80", "00185", "Roma", "RM", "41.8930", "12.5020", "A - 10", "Basilica di Santa Maria Maggiore"},
            {"CP0005", "Via Dante", "12", "20121", "Milano", "MI", "45.4665", "9.1850", "D - 16", "Castello Sforzesco"}};
    private static final String[][] SERVICES = {{"1", "A", "Spedizioni e servizi postali"}, {"2", "B", "Pagamenti e bollettini"},
            {"3", "C", "Servizi finanziari"}};

    private final Data data;
    private final Map<String, List<String[]>> tickets = new ConcurrentHashMap<>(); // office -> id, serviceId, number, msisdn, slot
    private final Map<String, String> shipmentsNotified = new ConcurrentHashMap<>();
    private final Map<String, long[]> telegrams = new ConcurrentHashMap<>();     // transaction -> cents
    private final Map<String, JsonObject> events = new ConcurrentHashMap<>();
    private int counter = 100;

    PostRoutes(Data data) {
        this.data = data;
    }

    JsonObject serve(String service, JsonObject b, Device d, Customer c) throws Exception {
        JsonObject q = b.has("outsourcedRequest") ? obj(b, "outsourcedRequest") : b;
        switch (service) {
            case "SearchCapService":
            case "SearchByCapService": {
                JsonArray list = new JsonArray();
                for (String[] a : ADDRESSES) {
                    boolean hit = service.equals("SearchByCapService") ? a[1].equals(str(q, "cap"))
                            : a[2].equalsIgnoreCase(String.valueOf(str(q, "provincia"))) && a[3].equalsIgnoreCase(String.valueOf(str(q, "localita")))
                            && a[0].toLowerCase().contains(String.valueOf(str(q, "indirizzo")).toLowerCase());
                    if (hit) list.add(json("indirizzo", a[0], "cap", a[1], "provincia", a[2], "localita", a[3], "comune", a[4], "civici", a[5]));
                }
                JsonObject o = ok();
                o.addProperty("resultType", service.equals("SearchByCapService") ? "CAP" : "INDIRIZZO");
                o.add("resultList", list);
                return o;
            }
            case "SearchUPAvanzateQueueService": {
                double lat = num(q, "latitude", 41.9), lon = num(q, "longitude", 12.49), range = num(q, "range", 0);
                boolean boxes = "C".equals(str(q, "searchType"));
                List<String[]> sorted = new ArrayList<>();
                for (String[] o : boxes ? BOXES : OFFICES) if ((range <= 0 || dist(lat, lon, o) <= range) && (boxes || offers(o, q))) sorted.add(o);
                sorted.sort((x, y) -> Double.compare(dist(lat, lon, x), dist(lat, lon, y)));
                int max = (int) num(q, "resultNumber", 10);
                JsonArray ups = new JsonArray(), cps = new JsonArray();
                for (String[] o : sorted.subList(0, Math.min(max, sorted.size()))) {
                    if (boxes) {
                        cps.add(json("id", o[0], "provincia", o[5], "tipologia", "CASSETTA", "latitudine", o[6], "longitudine", o[7], "indirizzo", o[1],
                                "civico", o[2], "cap", o[3], "localita", o[4], "orarioVuotatura", o[8], "prossimita", o[9]));
                        continue;
                    }
                    JsonArray codes = new JsonArray(), names = new JsonArray(), hours = new JsonArray();
                    for (String[] s : SERVICES) {
                        if (!o[8].contains(s[1])) continue;
                        names.add(s[2]);                                        // the office's own services, whole
                        if (!asks(q, s[0])) continue;                           // waits for the services asked for, all when none is
                        // seconds, as the app divides by 60: three minutes for each person waiting
                        codes.add(json("serviceId", s[0], "serviceLetter", s[1], "extimatedWaitingTime", 180 * waiting(o[0], s[0])));
                    }
                    String[] days = {"Lunedi'", "Martedi'", "Mercoledi'", "Giovedi'", "Venerdi'", "Sabato"};
                    for (int day = 1; day <= 6; day++) {
                        hours.add(json("giorno", days[day - 1], "apertura", json("hourOfDay", 8, "minute", 20), "chiusura", json("hourOfDay", day == 6 ? 12 : 19, "minute", 5)));
                    }
                    ups.add(json("distanceInMeters", (int) dist(lat, lon, o), "frazionario", o[0], "denominazione", o[1], "indirizzo", o[2], "cap", o[3],
                            "localita", o[4], "comune", o[4], "provincia", o[5], "telefono", "06 0000" + o[0].substring(3), "fax", "",
                            "latitudine", Double.parseDouble(o[6]), "longitudine", Double.parseDouble(o[7]), "codeServizi", codes, "servizi", names,
                            "turniUp", hours, "ipAddress", "", "flagEliminaCode", "Y"));
                }
                return outsourced(json("timedOut", false, "upQueueList", ups, "cpList", cps));
            }
            case "GetQueueStatusService": {
                String office = str(q, "frazionario");
                JsonArray list = new JsonArray();
                for (String[] s : SERVICES) {
                    if (!letters(office).contains(s[1])) continue;
                    int w = waiting(office, s[0]);
                    list.add(json("serviceName", s[2], "serviceId", s[0], "serviceLetter", s[1], "serviceDescription", s[2],
                            "lastNumberToken", counter + w, "lastServed", counter, "waitingUSers", w, "extimatedWaitingTime", 3 * w));
                }
                return outsourced(json("timedOut", false, "success", true, "services", list));
            }
            case "GetQueueSlotStatusService": {
                JsonArray slots = new JsonArray();
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 15 * 15 + 15);
                for (int i = 0; i < 8; i++, cal.add(Calendar.MINUTE, 15)) {
                    String start = new SimpleDateFormat("HH:mm").format(cal.getTime());
                    int users = 0;
                    for (String[] t : list(str(q, "frazionario"))) if (start.equals(t[4])) users++;
                    slots.add(json("start", new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", java.util.Locale.US).format(cal.getTime()), "code", start, "status", users < 2 ? "0" : "1", "users", users));
                }
                int w = waiting(str(q, "frazionario"), str(q, "queueId"));
                return outsourced(json("id", TsmRoutes.intOf(str(q, "queueId")), "descr", "Prenotazione", "wait", 3 * w, "users", w, "tellers", 2,
                        "lastPrinted", "" + (counter + w), "lastCalled", "" + counter, "timedOut", false, "queueSlot", slots));
            }
            case "GetTicketSlotNewService": {
                String office = str(q, "frazionario"), serviceId = str(q, "serviceId");
                String letter = "A";
                for (String[] s : SERVICES) if (s[0].equals(serviceId)) letter = s[1];
                int id = ++counter;
                String number = letter + (counter + waiting(office, serviceId));
                list(office).add(new String[] {"" + id, serviceId, number, str(q, "msisdn"), String.valueOf(str(q, "slotId"))});
                JsonObject o = outsourced(json("id", id, "timedOut", false, "data", "UP" + office + "-" + number + "-" + id, "number", number, "utilizzaIcone", 0));
                o.addProperty("transactionId", "" + id);
                return o;
            }
            case "GetTouchPointService": {
                JsonArray list = new JsonArray();
                for (String[] s : SERVICES) list.add(json("serviceId", s[0], "serviceLetter", s[1], "iconaServizio", "", "serviceName", s[2], "active", true));
                return outsourced(json("timedOut", false, "serviceStatus", list));
            }
            case "CancelTicketService": {
                boolean removed = false;
                for (List<String[]> l : tickets.values()) removed |= l.removeIf(t -> t[0].equals(str(q, "ticketId")));
                return removed ? outsourced(json("timedOut", false)) : ko("PM-APG-6001", "Ticket non trovato");
            }
            case "DoveQuandoService": {
                String code = String.valueOf(str(q, "code")).trim().toUpperCase();
                JsonObject o = ok();
                if (!code.matches("[A-Z]{2}\\d{9}[A-Z]{2}|\\d{12}")) return ko("PM-APG-6010", "Nessuna spedizione risulta con il codice " + code + ". Controlla il codice e riprova.");
                // the day the shipment was sent (d/M/yyyy, as the date picker gives it): one step a day since then
                int step = Math.abs(code.hashCode()) % 4;
                String sent = String.valueOf(str(q, "date")).trim();
                try {
                    SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy");
                    f.setLenient(false);
                    long days = (System.currentTimeMillis() - f.parse(sent).getTime()) / 86400000L;
                    if (days < 0) return ko("PM-APG-6011", "La data di spedizione " + sent + " e' successiva a oggi.");
                    step = (int) Math.min(3, days);
                } catch (java.text.ParseException e) {
                    sent = null;   // no date given: the code alone tells the step
                }
                // The state is worked out from the days since the given send date, or from the
                // code's hash when no date parses, not looked up from any record of the shipment
                // as a real tracking service would.
                String[] states = {"accettata presso l'ufficio postale", "in transito presso il centro di smistamento", "in consegna", "consegnata"};
                o.addProperty("responseDescription", "La spedizione " + code + (sent != null ? " del " + sent : "") + " risulta " + states[step]
                        + (shipmentsNotified.containsKey(code) ? ". Avviso di consegna attivo." : "."));
                return o;
            }
            case "AttivaNotificaConsegnaService": {
                String code = String.valueOf(str(q, "code")).trim().toUpperCase();
                if (c == null) return ko("PM-APG-0010", "Utente non certificato");
                shipmentsNotified.put(code, c.msisdn);
                JsonObject o = ok();
                o.addProperty("responseDescription", "Riceverai un avviso alla consegna della spedizione " + code);
                return o;
            }
            case "SubmitTelegramService": {
                if (c == null) return ko("PM-APG-0010", "Utente non certificato");
                String text = String.valueOf(str(q, "text")).trim();
                if (text.isEmpty() || str(q, "recipientAddress") == null) return ko("PM-APG-6020", "Testo e destinatario obbligatori");
                long price = 500 + 25L * text.split("\\s+").length;
                String tx = token(8);
                telegrams.put(tx, new long[] {price});
                JsonObject o = ok();
                o.addProperty("transactionId", tx);
                o.addProperty("priceMessage", "Costo del telegramma: \u20ac " + euro(price));
                o.addProperty("infoMessage", text.split("\\s+").length + " parole per " + str(q, "recipientName") + " " + str(q, "recipientSurname"));
                return o;
            }
            case "ConfirmTelegramService": {
                long[] price = telegrams.remove(String.valueOf(str(q, "transactionId")));
                if (price == null || c == null) return ko("PM-APG-6021", "Telegramma non trovato");
                Card payer = c.payer();
                if (payer == null || payer.balance < price[0]) return ko("PM-APG-3002", "Saldo insufficiente");
                payer.move("Telegramma", -price[0]);
                String id = "TG" + digits(8);
                data.notice(c, "Ricevuta telegramma " + id, "<p>Telegramma " + id + " inviato, addebito &euro; " + euro(price[0]) + ".</p>");
                JsonObject o = ok();
                o.addProperty("telegramId", id);
                o.addProperty("responseDescription", "Telegramma " + id + " inviato. Addebito \u20ac " + euro(price[0]) + " su " + payer.masked());
                return o;
            }
            case "InfoCostiService": {
                String[] s = info(str(q, "serviceId"));
                if (s == null) return ko("PM-APG-7001", "Servizio non disponibile");
                JsonObject o = ok();
                o.addProperty("informationMessage", s[1] + ": " + (s[2].equals("0") ? "" : "\u20ac " + euro(Long.parseLong(s[2])) + " a settimana")
                        + (s[2].equals("0") || s[3].equals("0") ? "" : " o ") + (s[3].equals("0") ? "" : "\u20ac " + euro(Long.parseLong(s[3])) + " a richiesta") + ", addebitati sul credito.");
                return o;
            }
            case "InvokeInfoService": {
                if (c == null) return ko("PM-APG-0010", "Utente non certificato");
                String[] s = info(str(q, "serviceId"));
                if (s == null) return ko("PM-APG-7001", "Servizio non disponibile");
                String sid = "INFO" + s[0], param = str(obj(q, "params"), "PARAM1"), day = str(obj(q, "params"), "EXTRA"), what = s[1];
                if (param != null) { // the CAP of the weather's town, the horoscope's sign
                    for (String[] a : ADDRESSES) if (a[1].equals(param)) param = a[3] + " (" + a[1] + ")";
                    what += " per " + param;
                }
                String action = String.valueOf(str(q, "action"));
                long price = Long.parseLong(s[action.equals("3") ? 3 : 2]);
                if (action.equals("2")) {
                    if (!c.options.remove(sid)) return ko("PM-APG-7003", "Servizio " + s[1] + " non attivo");
                    JsonObject o = ok();
                    o.addProperty("responseDescription", "Servizio " + s[1] + " disattivato");
                    return o;
                }
                if (price == 0 || !action.equals("1") && !action.equals("3")) return ko("PM-APG-7002", "Operazione non disponibile per " + s[1]);
                if (action.equals("1") && c.options.contains(sid)) return ko("PM-APG-7004", "Servizio " + s[1] + " gia' attivo");
                if (c.credit < price) return ko("PM-APG-3003", "Credito insufficiente");
                c.credit -= price;
                c.refills.add(0, new String[] {today(), (action.equals("1") ? "Attivazione " : "Richiesta ") + s[1], Long.toString(-price)});
                if (action.equals("1")) c.options.add(sid);
                JsonObject o = ok();
                o.addProperty("responseDescription", action.equals("1") ? "Servizio " + what + " attivo, \u20ac " + euro(price) + " a settimana addebitati sul credito"
                        : "Richiesta " + what + ("TOMORROW".equals(day) ? " di domani" : "TODAY".equals(day) ? " di oggi" : "") + " inviata, addebito \u20ac " + euro(price) + " sul credito");
                return o;
            }
            case "SendPushNotificationService":
                return str(q, "text") == null ? ko("PM-APG-0020", "Testo mancante") : ok();
        }
        if (service.endsWith("EventService")) return friendsPay(service, obj(b, "event"), c);
        return null;
    }

    /** A paid info service (NewsDetailActivity's newsId): id, name, cents a week to have it on, cents a request (0: none). */
    private static String[] info(String id) {
        for (String[] s : new String[][] {{"101", "Ultima ora", "0", "20"}, {"102", "Meteo della tua citt\u00e0", "50", "0"}, {"201", "Oroscopo del giorno", "50", "20"}}) {
            if (s[0].equals(id)) return s;
        }
        return null;
    }

    private JsonObject friendsPay(String service, JsonObject e, Customer c) {
        if (c == null) return ko("PM-APG-0010", "Utente non certificato");
        String id = str(e, "eventId");
        JsonObject o = ok();
        o.addProperty("transactionId", token(6));
        switch (service) {
            case "ReadEventService": {
                JsonArray list = new JsonArray();
                for (JsonObject ev : events.values()) {
                    String role = c.msisdn.equals(str(ev, "ownerMsisdn")) ? "O" : isGuest(ev, c.msisdn) ? "G" : null;
                    if (role != null && (id == null || id.isEmpty() || id.equals(str(ev, "eventId")))) {
                        JsonObject copy = ev.deepCopy();
                        copy.addProperty("role", role);
                        list.add(copy);
                    }
                }
                o.add("events", list);
                return o;
            }
            case "CreateEventService":
                id = "EV" + digits(6);
                e.addProperty("eventId", id);
                e.addProperty("ownerMsisdn", c.msisdn);
                e.addProperty("ownerName", c.name);
                e.addProperty("ownerSurname", c.surname);
                for (JsonElement g : guests(e)) {   // each guest keeps the status the request gives (the organizer's ACCEPT)
                    if (!g.getAsJsonObject().has("status")) g.getAsJsonObject().addProperty("status", "INVITATION SEND");
                    if (!samePhone(str(g.getAsJsonObject(), "msisdn"), c.msisdn))
                        data.sendSms(str(g.getAsJsonObject(), "msisdn"), c.name + " ti invita all'evento FriendsPay " + str(e, "eventName"));
                }
                events.put(id, e);
                o.add("event", e);
                return o;
            case "UpdateEventService": {
                JsonObject ev = events.get(String.valueOf(id));
                if (ev == null) return ko("PM-APG-7001", "Evento non trovato");
                if (!c.msisdn.equals(str(ev, "ownerMsisdn"))) {   // a guest answers the invitation
                    for (JsonElement g : guests(ev)) if (samePhone(str(g.getAsJsonObject(), "msisdn"), c.msisdn)) g.getAsJsonObject().addProperty("status", "ACCEPT");
                } else {
                    for (Map.Entry<String, JsonElement> f : e.entrySet()) if (!f.getKey().equals("ownerMsisdn")) ev.add(f.getKey(), f.getValue());
                }
                o.add("event", ev);
                return o;
            }
            case "DeleteEventService":
                if (events.remove(String.valueOf(id)) == null) return ko("PM-APG-7001", "Evento non trovato");
                return o;
            case "GetNotificationInfoEventService": {
                JsonObject ev = events.get(String.valueOf(id));
                if (ev == null) return ko("PM-APG-7001", "Evento non trovato");
                ev = ev.deepCopy();
                for (JsonElement g : guests(ev)) {
                    JsonArray apps = new JsonArray();
                    for (Device d : data.devices.values()) if (d.certified && samePhone(d.msisdn, str(g.getAsJsonObject(), "msisdn"))) apps.add(d.appId);
                    g.getAsJsonObject().add("applicationId", apps);
                }
                o.add("event", ev);
                return o;
            }
        }
        return null;
    }

    private static JsonArray guests(JsonObject e) {
        return e.has("guests") && e.get("guests").isJsonArray() ? e.getAsJsonArray("guests") : new JsonArray();
    }

    private static boolean isGuest(JsonObject e, String msisdn) {
        for (JsonElement g : guests(e)) if (samePhone(str(g.getAsJsonObject(), "msisdn"), msisdn)) return true;
        return false;
    }

    private static boolean samePhone(String a, String b) {
        if (a == null || b == null) return false;
        a = a.replaceAll("\\D", "");
        b = b.replaceAll("\\D", "");
        return a.endsWith(b) || b.endsWith(a);
    }

    private static JsonObject outsourced(JsonObject response) {
        JsonObject o = ok();
        o.add("outsourcedResponse", response);
        return o;
    }

    private List<String[]> list(String office) {
        return tickets.computeIfAbsent(String.valueOf(office), k -> new ArrayList<>());
    }

    private int waiting(String office, String serviceId) {
        int n = 0;
        for (String[] t : list(office)) if (t[1].equals(serviceId)) n++;
        // The queue length is the tickets booked through this stub plus 0 to 4 taken from the hash
        // of office and service id, so it follows no real office's queue.
        return n + Math.abs((office + serviceId).hashCode()) % 5;
    }

    /** The letters of the services the office offers. */
    private static String letters(String office) {
        for (String[] o : OFFICES) if (o[0].equals(office)) return o[8];
        return "ABC";
    }

    /** Whether the office offers every service the request asks for. */
    private static boolean offers(String[] office, JsonObject q) {
        for (String[] s : SERVICES) if (asks(q, s[0]) && q.has("servizi") && !office[8].contains(s[1])) return false;
        return true;
    }

    /** Whether the request's "servizi" (service ids) names the service; no list names them all. */
    private static boolean asks(JsonObject q, String serviceId) {
        if (!q.has("servizi") || !q.get("servizi").isJsonArray()) return true;
        for (JsonElement id : q.getAsJsonArray("servizi")) if (id.getAsString().equals(serviceId)) return true;
        return false;
    }

    private static double num(JsonObject o, String key, double fallback) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double dist(double lat, double lon, String[] office) {
        double dLat = Math.toRadians(Double.parseDouble(office[6]) - lat), dLon = Math.toRadians(Double.parseDouble(office[7]) - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(office[6]))) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
