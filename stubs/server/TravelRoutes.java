/*
 * Stand-in for the TSM travel services (tsm.telco-service.example, HTTPS :443, TSM reply envelope):
 * TicketProxy (cities and runs of the Marozzi bus network), Marozzi (fares and seat map of a run, discount card
 * check, seat reservation paid through the gateway's MCommerce, purchased tickets) and Meridiana (airports,
 * flights with prices, baggage, promo codes, booking paid through MCommerce, purchased tickets).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.Data.*;
import static server.TsmRoutes.env;
import static server.TsmRoutes.first;
import static server.TsmRoutes.intOf;
import static server.TsmRoutes.ko;
import static server.TsmRoutes.ok;

public class TravelRoutes implements StubServer.Route {
    // stop code, name, city, lat, lon
    private static final String[][] STOPS = {{"1", "Roma Tiburtina", "Roma", "41.910", "12.530"}, {"2", "L'Aquila Collemaggio", "L'Aquila", "42.343", "13.401"},
            {"3", "Pescara Porta Nuova", "Pescara", "42.452", "14.219"}, {"4", "Bari Centrale", "Bari", "41.118", "16.870"},
            {"5", "Napoli Metropark", "Napoli", "40.853", "14.272"}};
    // line, run, "stop@HH:mm" ...
    private static final String[][] RUNS = {{"L1", "C101", "1@08:00", "5@10:30", "4@14:30"}, {"L1", "C102", "1@15:00", "5@17:30", "4@21:30"},
            {"L2", "C201", "1@09:00", "2@10:45", "3@12:15"}, {"L2", "C202", "3@16:00", "2@17:30", "1@19:15"}};
    private static final int SEATS = 20;
    // code, name
    private static final String[][] AIRPORTS = {{"OLB", "Olbia"}, {"FCO", "Roma Fiumicino"}, {"LIN", "Milano Linate"}, {"NAP", "Napoli"}};
    private static final String[] PAX = {"ADT", "CHD", "INF"}; // passenger type codes

    private final Data data;
    private final Map<String, Set<String>> seats = new ConcurrentHashMap<>();        // line|run|date -> taken seats
    private final Map<String, JsonObject> reservations = new ConcurrentHashMap<>();  // transaction -> payment (Marozzi) or booking
    private final Map<String, List<String>> owned = new ConcurrentHashMap<>();       // iccid -> transactions

    public TravelRoutes(Data data) {
        this.data = data;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) {
        if (!r.path.startsWith("/TicketProxy/") && !r.path.startsWith("/Marozzi/") && !r.path.startsWith("/Meridiana/")) return null;
        JsonObject b = parse(r.body);
        String op = r.path.substring(r.path.lastIndexOf('/') + 1);
        String iccid = String.valueOf(first(str(b, "iccid"), str(obj(b, "applicationCredentials"), "msisdn")));
        switch (op) {
            case "retrieveStartZone":
            case "retrieveEndZone": {
                Set<String> cities = new LinkedHashSet<>();
                for (String[] run : RUNS) {
                    for (int i = 2; i < run.length; i++) {
                        String city = stop(run[i])[2];
                        if (op.equals("retrieveStartZone") ? i < run.length - 1 : reaches(run, str(b, "startZone"), i)) cities.add(city);
                    }
                }
                JsonArray list = new JsonArray();
                for (String city : cities) list.add(json("city", city, "value", array(json("nome", city, "ambiente", "MAROZZI", "elencoLinee", new JsonArray()))));
                return ok(list);
            }
            case "retrieveTrips": {
                String date = first(str(b, "startDate"), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                JsonArray lines = new JsonArray();
                for (String[] run : RUNS) {
                    for (int i = 2; i < run.length; i++) {
                        if (!stop(run[i])[2].equalsIgnoreCase(String.valueOf(str(b, "startZone")))) continue;
                        for (int j = i + 1; j < run.length; j++) {
                            if (!stop(run[j])[2].equalsIgnoreCase(String.valueOf(str(b, "endZone")))) continue;
                            JsonObject pair = json("m_Item1", date + "T" + time(run[i]) + ":00", "m_Item2", stopJson(run[i]), "m_Item3", stopJson(run[j]));
                            JsonObject journey = json("codice", run[1], "descrizione", stop(run[2])[2] + " - " + stop(run[run.length - 1])[2],
                                    "dataPartenza", date + "T" + time(run[2]) + ":00", "oraPartenza", time(run[2]), "poliCoppiaCorsa", array(pair));
                            lines.add(json("codice", run[0], "elencoCorsePerLinea", array(journey)));
                        }
                    }
                }
                if (lines.size() == 0) return ko("TSM_0110", "Nessuna corsa trovata");
                return ok(array(json("city", str(b, "startZone"), "value", array(json("nome", str(b, "startZone"), "ambiente", "MAROZZI", "elencoLinee", lines)))));
            }
            case "retrieveTariffs": {
                String[] run = run(str(b, "linea"), str(b, "corsa"));
                if (run == null) return ko("TSM_0111", "Corsa non trovata");
                long price = price(run, str(b, "idPartenza"), str(b, "idDestinazione"));
                Set<String> taken = taken(run, str(b, "origine"));
                JsonArray seatList = new JsonArray();
                for (int n = 1; n <= SEATS; n++) {
                    seatList.add(json("numeroPosto", n, "piano", 1, "occupato", taken.contains("" + n), "disposizioneRiga", (n - 1) / 4 + 1,
                            "disposizioneColonna", (n - 1) % 4 + 1));
                }
                JsonArray fares = array(fare("ORD", "Ordinaria", false, price), fare("GIO", "Giovani con carta sconto", true, price * 8 / 10));
                JsonObject seatMap = json("occupatiTotale", taken.size(), "postiTotale", SEATS, "pianiTotale", 1, "liberiTotale", SEATS - taken.size(), "listaPostiMezzo", seatList);
                return ok(array(json("richiestaTariffePostiDisponibiliResult", json("messaggio", "", "successo", true, "elencoTariffe", fares,
                        "informazionePostiMezzo", seatMap))));
            }
            case "verifyDiscountCard": {
                boolean valid = String.valueOf(str(b, "discountNumber")).matches("MZ\\d{8}");
                return ok(array(json("cartaScontoValidaResult", json("successo", valid, "codice", valid ? "OK" : "KO",
                        "messaggio", valid ? "Carta sconto valida" : "Carta sconto non valida"))));
            }
            case "reserveTicket":
                return b.has("listaBiglietti") ? reserveBus(b, iccid) : bookFlight(b, iccid);
            case "undoTicket": {
                JsonObject res = reservations.remove(String.valueOf(first(str(b, "purchaseKey"), str(b, "transactionId"))));
                if (res == null) return ko("TSM_0113", "Prenotazione non trovata");
                for (JsonElement t : res.getAsJsonArray("dettaglioTitoli")) {
                    JsonObject k = t.getAsJsonObject();
                    taken(run(str(k, "codiceLinea"), str(k, "codiceCorsa")), str(k, "dataPartenzaPolo")).remove(str(k, "numeroPosto"));
                }
                return reply(json("error", false, "okResponse", true));
            }
            case "verifyPaymentComplete": {
                String tx = String.valueOf(str(b, "transactionId"));
                JsonObject res = reservations.get(tx);
                if (res == null || !"1".equals(data.otps.get("paid:" + tx))) return ko("APP-01", "Pagamento non ancora registrato");
                for (JsonElement t : res.getAsJsonArray("dettaglioTitoli")) {
                    t.getAsJsonObject().addProperty("bigliettoConfermato", "S");
                    t.getAsJsonObject().addProperty("barCode", "MZ" + tx + str(t.getAsJsonObject(), "numeroPosto"));
                }
                return ok(array(res));
            }
            case "retrievePurchasedTickets": {
                JsonArray bus = new JsonArray(), valid = new JsonArray();
                for (String tx : owned.getOrDefault(iccid, new ArrayList<>())) {
                    JsonObject res = reservations.get(tx);
                    if (res == null || !"1".equals(data.otps.get("paid:" + tx))) continue;
                    (res.has("dettaglioTitoli") ? bus : valid).add(res.has("dettaglioTitoli") ? res : entry(tx, res));
                }
                return r.path.startsWith("/Marozzi/") ? ok(bus) : ok(array(json("validPurchasedTickets", valid, "expiredPurchasedTickets", new JsonArray())));
            }
            case "retrieveDepartureAirports":
            case "retrieveArrivalAirports": {
                JsonArray list = new JsonArray();
                String from = str(obj(b, "departureAirport"), "locationCode");
                for (String[] a : AIRPORTS) {
                    if (op.equals("retrieveDepartureAirports")) list.add(airport(a));
                    else if (from != null && !a[0].equals(from) && (a[0].equals("OLB") || from.equals("OLB"))) {
                        list.add(json("departureAirport", airport(airport(from)), "arrivalAirport", airport(a), "continuityFare", true,
                                "businessClassAvailable", a[0].equals("LIN") || from.equals("LIN"), "mandatoryRoundTrip", false, "secureFlight", false, "marketingAirlineCode", "IG"));
                    }
                }
                return ok(list);
            }
            case "retrieveFlightsOrAlternativeDates": {
                String from = str(obj(b, "departureAirport"), "locationCode"), to = str(obj(b, "arrivalAirport"), "locationCode");
                if (airport(from) == null || airport(to) == null || !(from.equals("OLB") || to.equals("OLB"))) return ko("TSM_0110", "Nessun volo trovato");
                int[] people = people(b);
                String session = "MS" + digits(8);
                JsonArray back = new JsonArray();
                if (Boolean.parseBoolean(str(b, "roundTrip"))) back = flights(to, from, str(b, "departureRoundTripDateTime"), people, str(b, "serviceClass"), session);
                return ok(array(json("outboundTripPricedItineraries", flights(from, to, str(b, "departureDateTime"), people, str(b, "serviceClass"), session),
                        "returnTripPricedItineraries", back, "fees", "0,00", "alternativeDates",
                        json("outboundDates", around(str(b, "departureDateTime"), true), "returnDates", around(str(b, "departureRoundTripDateTime"), false)))));
            }
            case "retrieveAncillaryQuote": {
                int[] people = people(b);
                return ok(array(json("outboundBaggagesInfo", bags(obj(b, "outboundTrip"), people, 1), "returnBaggagesInfo", bags(obj(b, "returnTrip"), people, 2))));
            }
            case "verifyPromocode": {
                boolean valid = "PROMO10".equalsIgnoreCase(str(b, "promocodeValue"));
                return ok(array(json("valid", valid, "message", valid ? "Sconto del 10% applicato" : "Codice promozionale non valido", "pricedItineraries", new JsonArray())));
            }
            case "retrieveTicketDetails": {
                JsonObject res = reservations.get(String.valueOf(str(b, "transactionId")));
                if (res == null) return ko("TSM_0113", "Prenotazione non trovata");
                return ok(array(json("id", str(b, "transactionId"), "bookingId", str(res, "bookingId"), "email", str(res, "email"),
                        "airItineraryType", json("originDestinationOptions", array(obj(res, "outboundTrip"), obj(res, "returnTrip"))),
                        "priceInfo", obj(res, "paymentDetails"), "airTravelers", res.get("airTravelers"), "ticketInformationList", res.get("ticketInformationList"))));
            }
        }
        return null;
    }

    private StubServer.Reply reserveBus(JsonObject b, String iccid) {
        JsonArray tickets = b.getAsJsonArray("listaBiglietti");
        long total = 0;
        List<String[]> held = new ArrayList<>();
        for (JsonElement e : tickets) {
            JsonObject t = e.getAsJsonObject();
            String[] run = run(str(t, "codiceLinea"), str(t, "codiceCorsa"));
            if (run == null) return ko("TSM_0111", "Corsa non trovata");
            Set<String> taken = taken(run, str(t, "dataPartenzaPolo"));   // the app sends the run's day here (dataOrigine stays empty)
            String seat = first(str(t, "numeroPosto"), str(t, "postoRichiesto"));
            if (seat == null) for (int n = 1; n <= SEATS && seat == null; n++) if (!taken.contains("" + n)) seat = "" + n;
            if (seat == null || taken.contains(seat)) {
                for (String[] h : held) taken(run(h[0], h[1]), h[2]).remove(h[3]);
                return ko("TSM_0112", "Posto " + seat + " non disponibile");
            }
            taken.add(seat);
            held.add(new String[] {run[0], run[1], str(t, "dataPartenzaPolo"), seat});
            long price = price(run, str(t, "codiceNumericoPoloPartenza"), str(t, "codiceNumericoPoloDestinazione"));
            if (str(t, "cartaSconto") != null && !str(t, "cartaSconto").isEmpty()) price = price * 8 / 10;
            total += price;
            t.addProperty("postoRichiesto", String.valueOf(first(str(t, "numeroPosto"), "-")));
            t.addProperty("numeroPosto", seat);
            t.addProperty("posto", seat);
            t.addProperty("numeroAssegnato", seat);
            String day = day(str(t, "dataPartenzaPolo")), at = stopOf(run, str(t, "codiceNumericoPoloPartenza")), to = stopOf(run, str(t, "codiceNumericoPoloDestinazione"));
            t.addProperty("linea", run[0]);   // the issued ticket: run, stops, departure time
            t.addProperty("corsa", run[1]);
            t.addProperty("partenza", stop(at)[1]);
            t.addProperty("arrivo", stop(to)[1]);
            if (day.length() == 8) t.addProperty("dataPartenza", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) + "T" + time(at));
        }
        String tx = "MZ" + digits(8);
        JsonObject payment = json("amount", "" + total, "date", today(), "productCode", "MAROZZI", "dettaglioTitoli", tickets,
                "indirizzoPagamento", "", "tipoPagamento", 1, "ambiente", str(b, "ambiente"));
        reservations.put(tx, payment);
        owned.computeIfAbsent(iccid, k -> new ArrayList<>()).add(tx);
        JsonObject o = env(array(payment));
        o.addProperty("transactionId", tx);
        return reply(o);
    }

    private StubServer.Reply bookFlight(JsonObject b, String iccid) {
        if (!b.has("airTravelers") || b.getAsJsonArray("airTravelers").size() == 0) return ko("TSM_0120", "Passeggeri mancanti");
        String tx = "MD" + digits(8);
        b.addProperty("bookingId", "IG" + token(3).toUpperCase());
        JsonArray tickets = new JsonArray(); // issued once, one per traveller
        for (JsonElement t : b.getAsJsonArray("airTravelers")) tickets.add(json("ticketNumber", "055" + digits(10), "travelerRefNumber", str(t.getAsJsonObject(), "rph")));
        b.add("ticketInformationList", tickets);
        b.remove("applicationCredentials");
        reservations.put(tx, b);
        owned.computeIfAbsent(iccid, k -> new ArrayList<>()).add(tx);
        JsonObject o = env(new JsonArray());
        o.addProperty("transactionId", tx);
        return reply(o);
    }

    private static JsonObject entry(String tx, JsonObject res) {
        JsonObject out = obj(res, "outboundTrip"), ret = obj(res, "returnTrip");
        JsonObject first = segment(out, 0), last = segment(out, -1), rFirst = segment(ret, 0), rLast = segment(ret, -1);
        return json("id", tx, "sessionId", str(res, "sessionId"), "bookingId", str(res, "bookingId"), "transactionId", tx, "roundTrip", res.get("roundTrip"),
                "departureDateTime", str(first, "departureDateTime"), "arrivalDateTime", str(last, "arrivalDateTime"),
                "departureAirport", first.get("departureAirport"), "arrivalAirport", last.get("arrivalAirport"),
                "returnDepartureDateTime", str(rFirst, "departureDateTime"), "returnArrivalDateTime", str(rLast, "arrivalDateTime"),
                "pricingSourceOutboundTrip", str(first, "pricingSource"), "pricingSourceReturnTrip", str(rFirst, "pricingSource"),
                "baggagesNumberOutboundTrip", bagsBooked(res, 0), "baggagesNumberReturnTrip", bagsBooked(res, 1));
    }

    /** The bags the booking chose for a leg (baggagesInfo: 0 outbound, 1 return). */
    private static int bagsBooked(JsonObject res, int leg) {
        JsonArray bags = res.has("baggagesInfo") ? res.getAsJsonArray("baggagesInfo") : new JsonArray();
        return bags.size() > leg && bags.get(leg).isJsonObject() ? intOf(str(bags.get(leg).getAsJsonObject(), "countTotal")) : 0;
    }

    /** Adults, children and infants the request names (passengersInformations: code, quantity); one adult when none. */
    private static int[] people(JsonObject b) {
        int[] n = new int[3];
        for (JsonElement p : b.has("passengersInformations") ? b.getAsJsonArray("passengersInformations") : new JsonArray()) {
            int type = java.util.Arrays.asList(PAX).indexOf(str(p.getAsJsonObject(), "code"));
            if (type >= 0) n[type] += intOf(str(p.getAsJsonObject(), "quantity"));
        }
        if (n[0] + n[1] == 0) n[0] = 1;
        return n;
    }

    /** The bag options of a leg: 0 up to one 20 kg bag per seat (adults, children), 25 euros each, free with a fare other than CLASSIC. */
    private static JsonArray bags(JsonObject journey, int[] people, int leg) {
        JsonArray list = new JsonArray();
        String fare = str(segment(journey, 0), "pricingSource");
        for (int k = 0; journey.has("flightSegments") && k <= people[0] + people[1]; k++) {
            list.add(json("countTotal", k, "baseFareAmount", fare == null || fare.equals("CLASSIC") ? 25.0 * k : 0.0, "baseFareCurrencyCode", "EUR",
                    "passengerRph", 1, "originDestinationOptionRphInfo", leg, "value", 20, "unitsOfMeasure", "KG"));
        }
        return list;
    }

    private static JsonObject segment(JsonObject journey, int index) {
        JsonArray s = journey.has("flightSegments") ? journey.getAsJsonArray("flightSegments") : new JsonArray();
        return s.size() == 0 ? new JsonObject() : s.get(index < 0 ? s.size() - 1 : index).getAsJsonObject();
    }

    /** The searched day and the two after it (nextDates); for the outbound leg the two before it not in the past (previousDates): the return screen preselects the first day it lists. */
    private static JsonObject around(String when, boolean earlier) {
        JsonArray before = new JsonArray(), after = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            long day = f.parse(when).getTime(), today = new SimpleDateFormat("dd/MM/yyyy").parse(today()).getTime();
            for (int d = -2; d <= 2; d++) {
                long t = day + d * 86400000L;
                if (d >= 0) after.add(f.format(new Date(t)));
                else if (earlier && t >= today) before.add(f.format(new Date(t)));
            }
        } catch (Exception e) {
            return null;
        }
        return json("previousDates", before, "nextDates", after);
    }

    private static JsonArray flights(String from, String to, String when, int[] people, String serviceClass, String session) {
        String day = when != null && when.length() >= 10 ? when.substring(0, 10) : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray list = new JsonArray();
        String[][] times = {{"07:10", "08:15", "4500"}, {"13:40", "14:45", "6900"}, {"19:20", "20:25", "5500"}};
        for (int i = 0; i < times.length; i++) {
            JsonObject seg = json("departureAirport", airport(airport(from)), "arrivalAirport", airport(airport(to)), "marketingAirlineCode", "IG",
                    "operatingAirlineCode", "IG", "operatingAirlineName", "Meridiana", "departureDateTime", day + "T" + times[i][0] + ":00",
                    "arrivalDateTime", day + "T" + times[i][1] + ":00", "flightNumber", "IG" + (1500 + i + from.hashCode() % 50));
            JsonArray pricings = new JsonArray();
            // the fares of the class asked: name, % of the flight's price, booking class, fare basis, rule
            String[][] fares = "C".equals(serviceClass) ? new String[][] {{"BUSINESS", "220", "C", "CBUS", "Bagaglio in stiva incluso, cambi gratuiti"}}
                    : new String[][] {{"CLASSIC", "100", "Y", "YCL", "Bagaglio in stiva a pagamento, cambi a pagamento"}, {"FLEX", "140", "B", "BFLX", "Bagaglio in stiva incluso, cambi gratuiti"}};
            for (String[] f : fares) {
                double sum = 0, taxes = 0;
                JsonArray ptc = new JsonArray();
                for (int t = 0; t < PAX.length; t++) {
                    // an adult pays the fare, a child 75%, an infant (no seat) 10% and no taxes
                    double each = Math.round(Integer.parseInt(times[i][2]) * Integer.parseInt(f[1]) * new int[] {100, 75, 10}[t] / 10000.0) / 100.0, tax = t < 2 ? 18.5 : 0;
                    if (people[t] == 0) continue;
                    ptc.add(json("passengerTypeQuantity", json("code", PAX[t], "quantity", people[t]), "passengerFare", json("baseFare", amount(each), "discount", amount(0),
                            "totalFare", amount(each + tax), "taxes", array(amount(tax)), "fees", new JsonArray())));
                    sum += each * people[t];
                    taxes += tax * people[t];
                }
                JsonObject fare = json("baseFare", amount(sum), "discount", amount(0), "totalFare", amount(sum + taxes), "taxes", array(amount(taxes)), "fees", new JsonArray());
                pricings.add(json("pricingSource", f[0], "itinTotalFare", fare, "fareInfos", array(json("resBookDesigCode", f[2], "fareBasis", f[3], "ruleInfo", f[4])), "ptcFareBreakdowns", ptc));
            }
            list.add(json("airItinerary", json("originDestinationOptions", array(json("flightSegments", array(seg), "rph", "" + (i + 1), "resBookDesigCode", "C".equals(serviceClass) ? "C" : "Y")),
                    "serviceClass", "C".equals(serviceClass) ? "C" : "Y", "sessionID", session), "airItineraryPricingInfos", pricings, "airline", "IG"));
        }
        return list;
    }

    private static JsonObject amount(double v) {
        return json("amount", Math.round(v * 100) / 100.0, "currencycode", "EUR");
    }

    private static String[] airport(String code) {
        for (String[] a : AIRPORTS) if (a[0].equals(code)) return a;
        return null;
    }

    private static JsonObject airport(String[] a) {
        return json("locationCode", a[0], "locationName", a[1]);
    }

    private static JsonObject fare(String code, String name, boolean card, long cents) {
        return json("codice", code, "tariffa", name, "richiestaCartaSconto", card, "dirittoDiPrenotazione", 1.0, "totale", cents / 100.0,
                "serie", "A", "numeroTitoliTariffa", 1, "tariffaDiAndataRitorno", false, "tariffaDiAndataRitornoUnicoPassaggio", false, "aeta", 99, "daEta", card ? 14 : 0);
    }

    private Set<String> taken(String[] run, String date) {
        return seats.computeIfAbsent(run[0] + "|" + run[1] + "|" + day(date), k -> ConcurrentHashMap.newKeySet());
    }

    /** The day of a date as yyyyMMdd ("2026-12-15T08:00:00" and "20261215" alike). */
    private static String day(String date) {
        String d = date == null ? "" : date.replaceAll("\\D", "");
        return d.length() > 8 ? d.substring(0, 8) : d;
    }

    /** The run's entry ("stop@HH:mm") for a stop code. */
    private static String stopOf(String[] run, String code) {
        for (int i = 2; i < run.length; i++) if (run[i].startsWith(code + "@")) return run[i];
        return run[2];
    }

    /** 6,50 euros per stop travelled. */
    private static long price(String[] run, String fromStop, String toStop) {
        int a = 0, z = 0;
        for (int i = 2; i < run.length; i++) {
            if (run[i].startsWith(fromStop + "@")) a = i;
            if (run[i].startsWith(toStop + "@")) z = i;
        }
        return 650L * Math.max(1, z - a);
    }

    private static boolean reaches(String[] run, String fromCity, int i) {
        for (int k = 2; k < i; k++) if (stop(run[k])[2].equalsIgnoreCase(String.valueOf(fromCity))) return true;
        return false;
    }

    private static String[] run(String line, String code) {
        for (String[] r : RUNS) if (r[0].equals(line) && r[1].equals(code)) return r;
        return null;
    }

    private static String[] stop(String at) {
        for (String[] s : STOPS) if (at.startsWith(s[0] + "@")) return s;
        return STOPS[0];
    }

    private static String time(String at) {
        return at.substring(at.indexOf('@') + 1);
    }

    private static JsonObject stopJson(String at) {
        String[] s = stop(at);
        return json("codice", Integer.parseInt(s[0]), "altroCodice", "P" + s[0], "fermata", s[1], "localita", s[2], "localitaGenerica", s[2],
                "ora", time(at) + ":00", "lat", Double.parseDouble(s[3]), "lon", Double.parseDouble(s[4]));
    }
}
