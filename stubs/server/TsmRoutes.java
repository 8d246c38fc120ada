/*
 * Stand-in for the TSM hosts tsm.telco-service.example, tsm.carrier.example, tsm.service.example (HTTPS :443,
 * JSON POSTs carrying "applicationCredentials", replies {"error":bool,"errorCode","errorDescription",
 * "transactionId","response":[...]} on one line): app preferences, the wallet's SIM objects (loyalty and identity
 * cards added, then handed to the SIM at the next synchronisation), the digital shop (catalogue, purchase paid
 * through the gateway's MCommerce, PIN of the purchase), card payments through the vPOS page (/vpos/pay),
 * SIM top-up by card, international top-up.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.Data.*;

/**
 * Serves JSON POSTs under the listed REST prefixes, and the /vpos/ card page, from in-memory maps,
 * and returns null for paths it does not handle. The msisdn in applicationCredentials picks the
 * Customer. Preferences are keyed by that msisdn, or else by iccid or applicationId, and most
 * later operations answer TSM_0001 when no line matches. Wallet objects pile up per msisdn through
 * soc, and synchronizeSimObjects returns those the SIM's list lacks, or that are marked deleted,
 * then drops the deleted ones. Orders start as NEW in verifyService, startRefill or
 * startPaymentProcess, become PAID on the vPOS POST or at once with a saved token, and reach DONE
 * through refill or paymentInitCallback, their shared arrays changed in place.
 */
public class TsmRoutes implements StubServer.Route {
    private static final String[] PREFS = {null, "HPBookmarks", "UPBookmarks", "UPPreferredService", null, "PushNotificationsEnabled",
            "SecureSettingsEnabled", "BadgeNoticeBoardEnabled", null, "Meridiana", "Marozzi"};
    private static final Object[][] LOYALTY = {{101, "Carta Fedelta' Supermercato"}, {102, "Carta Libreria"}, {103, "Carta Carburante"}};
    private static final Object[][] TRANSPORT = {{301, "Metrebus Roma"}, {302, "Abbonamento Marozzi"}};
    private static final Object[][] IDENTITY = {{235, "Carta d'identita'"}, {238, "Patente di guida"}, {237, "Tessera sanitaria"},
            {241, "Badge aziendale"}, {242, "Documento generico"}};
    // idService, name, price cents, serviceCode, category
    private static final String[][] PRODUCTS = {{"11", "Ricarica Gioco 10 euro", "1000", "GAME10", "2"}, {"12", "Ricarica Gioco 25 euro", "2500", "GAME25", "2"},
            {"21", "Film a noleggio", "499", "FILM", "3"}, {"22", "Abbonamento musica 1 mese", "999", "MUSIC", "3"}};

    private final Data data;
    private final Map<String, JsonObject> prefs = new ConcurrentHashMap<>();          // customer or iccid -> preferences
    private final Map<String, List<JsonObject>> pending = new ConcurrentHashMap<>();  // msisdn -> SIM objects added
    private final Map<String, String[]> orders = new ConcurrentHashMap<>();           // order -> iccid, msisdn, cents, product, state, card pan
    private final Map<String, List<String[]>> purchases = new ConcurrentHashMap<>();  // iccid -> key, name, date, cents, code, category

    public TsmRoutes(Data data) {
        this.data = data;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) throws java.io.IOException {
        if (r.path.startsWith("/vpos/")) return vpos(r);
        if (!r.path.matches("/(ServiceManager|ServiceManagerOrchestrator|CatalogManager|HubSIA|PaymentHubManager|TransferTo)/rest/.*")) return null;
        JsonObject b = parse(r.body);
        JsonObject cred = obj(b, "applicationCredentials");
        if (cred.size() == 0 && b.has("applicationId")) cred = b;  // a bare ApplicationSession body
        Customer c = data.line(str(cred, "msisdn"));
        String[] p = r.path.split("/");
        String op = r.path.contains("/securesimobject/") ? p[4] : p[p.length - 1].trim();
        String key = c != null ? c.msisdn : String.valueOf(first(str(b, "iccid"), str(cred, "applicationId")));
        switch (op) {
            case "retrieveAppPreferences": {
                JsonObject all = prefs.computeIfAbsent(key, k -> json("PushNotificationsEnabled", true, "SecureSettingsEnabled", false));
                int type = intOf(str(b, "idAppPreferenceType"));
                if (type == -1) return ok(array(all));
                if (type < 1 || type >= PREFS.length || PREFS[type] == null) return ko("TSM_0020", "Preferenza sconosciuta");
                JsonObject one = new JsonObject();
                if (all.has(PREFS[type])) one.add(PREFS[type], all.get(PREFS[type]));
                return ok(array(one));
            }
            case "updateAppPreferences": {
                int type = intOf(str(b, "idAppPreferenceType"));
                if (type < 1 || type >= PREFS.length || PREFS[type] == null) return ko("TSM_0020", "Preferenza sconosciuta");
                JsonObject all = prefs.computeIfAbsent(key, k -> json("PushNotificationsEnabled", true, "SecureSettingsEnabled", false));
                all.add(PREFS[type], b.has("content") ? b.get("content") : new JsonObject());
                return ok(new JsonArray());
            }
        }
        if (c == null && !op.matches("retrieveCatalog|retrieveMsisdnInfo|startPaymentProcess|paymentInitCallback")) return ko("TSM_0001", "Utente non riconosciuto");
        switch (op) {
            case "getLoyaltyAvailableCards":
            case "getIdentityAvailableCards":
            case "getTransportAvailableCards": {
                JsonArray list = new JsonArray();
                int type = op.startsWith("getLoyalty") ? 3 : op.startsWith("getIdentity") ? 4 : 2;
                for (Object[] k : type == 3 ? LOYALTY : type == 4 ? IDENTITY : TRANSPORT) list.add(json("cardId", k[0], "cardName", k[1], "cardType", type));
                return ok(list);
            }
            case "removeCard":   // .../transactionId/{identification}/{rc}/{cardId}/{recordId}
                for (JsonObject s : pending.getOrDefault(c.msisdn, new ArrayList<>())) {   // handed to the SIM as deleted at the next synchronisation
                    if (intOf(str(s, "cardId")) != intOf(p[p.length - 2])) continue;
                    s.addProperty("deleted", true);
                    if (intOf(p[p.length - 1]) > 0) s.addProperty("recordId", intOf(p[p.length - 1]));
                }
                data.otps.computeIfPresent("token:" + intOf(p[p.length - 2]), (k, v) -> "");   // a stored card's token forgotten with it: saved again, it gets a new one
                return ok(new JsonArray());
            case "updateCard":
            case "updateSimObject": {   // the changed object keeps its record, so the SIM overwrites it at the next synchronisation
                JsonObject changed = op.equals("updateCard") ? b : b.has("socs") ? b.getAsJsonArray("socs").get(0).getAsJsonObject() : new JsonObject();
                List<JsonObject> mine = pending.computeIfAbsent(c.msisdn, k -> new ArrayList<>());
                JsonObject soc = null;
                for (JsonObject s : mine) if (intOf(str(s, "cardId")) == intOf(str(changed, "cardId"))) soc = s;
                if (soc == null) soc = soc(c, op.equals("updateCard") ? 4 : intOf(str(changed, "type")), intOf(str(changed, "cardId")), null);
                if (changed.has("additionalInfo")) soc.add("additionalInfo", changed.get("additionalInfo"));
                if (changed.has("appletId")) soc.add("appletId", changed.get("appletId"));   // a bank card's payment applet, issued onto the SIM
                soc.addProperty("recordId", intOf(str(changed, "recordId")));
                return ok(new JsonArray());
            }
            case "addLoyaltyCard": {   // .../transactionId/{hash}/{subscriber}/{cardId}/{tlv}
                String tlv = p[p.length - 1];
                int cardId = intOf(p[p.length - 2]);
                if (!tlv.matches("([0-9A-Fa-f]{2})+") || cardId <= 0) return ko("TSM_0030", "Dati della carta non validi");
                soc(c, 3, cardId, tlv);
                return ok(array(json("cardId", cardId, "cardName", name(LOYALTY, cardId), "cardType", 3)));
            }
            case "addCard": {
                int cardId = intOf(str(b, "cardId"));
                if (cardId <= 0 || str(b, "additionalInfo") == null) return ko("TSM_0030", "Dati del documento non validi");
                JsonObject doc = soc(c, 4, cardId, str(b, "additionalInfo"));   // the person, as the JSON text the app reads back
                doc.addProperty("recordId", 100 + pending.get(c.msisdn).size());   // documents stay on the TSM, which numbers them
                return ok(new JsonArray());
            }
            case "synchronizeSimObjects": {   // the customer's objects the SIM does not hold yet (as the app sent its list)
                JsonArray socs = new JsonArray();
                Map<String, Integer> held = new ConcurrentHashMap<>();   // additionalInfo -> the record the SIM keeps it in
                if (b.has("socs") && b.get("socs").isJsonArray()) for (JsonElement e : b.getAsJsonArray("socs")) held.put(String.valueOf(str(e.getAsJsonObject(), "additionalInfo")), intOf(str(e.getAsJsonObject(), "recordId")));
                for (JsonObject s : pending.getOrDefault(c.msisdn, new ArrayList<>())) {
                    Integer record = held.get(String.valueOf(str(s, "additionalInfo")));
                    if (record != null && record > 0) s.addProperty("recordId", record);
                    if (record == null || s.get("deleted").getAsBoolean()) socs.add(s);
                }
                pending.getOrDefault(c.msisdn, new ArrayList<>()).removeIf(s -> s.get("deleted").getAsBoolean());
                return ok(array(json("socs", socs, "rules", new JsonObject(), "images", new JsonObject())));
            }
            case "notifyAdditionalFileResult":
                return ok(new JsonArray());
            case "retrieveCatalog":
                return ok(catalog(str(b, "idServiceCategory"), !"false".equals(str(b, "parent"))));
            case "verifyService": {
                String[] prod = product(str(b, "azienda"), str(b, "pinType"));
                if (prod == null) return ko("TSM_0040", "Prodotto non disponibile");
                String purchaseKey = "PK" + digits(10);
                orders.put(purchaseKey, new String[] {String.valueOf(str(b, "iccid")), c.msisdn, prod[2], prod[0], "NEW", null});
                JsonObject o = env(array(json("tipoPIN", prod[3], "descServizio", prod[1], "importo", intOf(prod[2]), "idServiceCategory", intOf(prod[0]))));
                o.addProperty("transactionId", purchaseKey);
                return reply(o);
            }
            case "inquiryPIN": {
                String[] order = orders.get(String.valueOf(str(b, "purchaseKey")));
                if (order == null || !"1".equals(data.otps.get("paid:" + str(b, "purchaseKey")))) return ko("TSM_0041", "Acquisto non pagato");
                String[] prod = product(order[3], null);
                if (order[4].equals("NEW")) {
                    order[4] = "PIN" + digits(12);
                    purchases.computeIfAbsent(order[0], k -> new ArrayList<>()).add(0,
                            new String[] {str(b, "purchaseKey"), prod[1], today(), prod[2], order[4], prod[4]});
                }
                return ok(array(json("tipoPIN", prod[3], "descServizio", prod[1], "idPIN", str(b, "purchaseKey"), "importo", intOf(prod[2]),
                        "rigaStampa", "Inserisci il codice sul sito del fornitore", "pincode", order[4], "idServiceCategory", intOf(prod[0]))));
            }
            case "retrievePurchasedServices": {
                JsonArray list = new JsonArray();
                for (String[] k : purchases.getOrDefault(String.valueOf(str(b, "iccid")), new ArrayList<>())) {
                    list.add(json("purchasedKey", k[0], "name", k[1], "date", k[2], "amount", intOf(k[3])));
                }
                return ok(list);
            }
            case "startRefill":
            case "startPaymentProcess": {
                long amount = Long.parseLong(first(str(b, "amount"), "0"));
                if (amount <= 0) return ko("TSM_0050", "Importo non valido");
                String order = "7" + digits(11);
                String[] o0 = {String.valueOf(str(b, "iccid")), first(str(b, "refillMsisdn"), c != null ? c.msisdn : null), "" + amount,
                        first(str(b, "productDescription"), str(b, "productCode"), "Ricarica SIM"), "NEW", null};
                orders.put(order, o0);
                String url = "https://" + first(r.header("Host"), "localhost") + "/vpos/pay?order=" + order;
                Card saved = data.anyCard(String.valueOf(data.otps.get("token:" + str(b, "cardId"))));
                if (op.equals("startRefill") && Boolean.parseBoolean(str(b, "useToken")) && saved != null) {   // a card saved earlier pays at once
                    if (saved.balance < amount) return ko("TSM_0053", "Pagamento rifiutato dalla carta");
                    saved.move("Pagamento online " + o0[3], -amount);
                    o0[4] = "PAID";
                    refill(o0);
                    url = "";
                }
                JsonObject o = env(array(json("paymentGatewayOrderId", Long.parseLong(order), "paymentId", order, "enrolementStatus", "Y",
                        "authenticationStatus", "", "authenticationCode", "", "brand", "VISA", "redirectUrl", url)));
                o.addProperty("transactionId", order);
                return reply(o);
            }
            case "verifyPaymentRefill": {
                String[] order = orders.get(String.valueOf(str(b, "transactionId")));
                if (order == null || !order[4].equals("PAID")) return ko("TSM_0051", "Pagamento non eseguito");
                refill(order);
                return ok(array(order[4].equals("DONE"), String.valueOf(str(b, "transactionId"))));   // [payment done, the order's reference]
            }
            case "paymentInitCallback": {
                String[] order = orders.getOrDefault(String.valueOf(str(b, "paymentGatewayTransactionId")), orders.get(String.valueOf(str(b, "merchantBuyTransactionId"))));
                if (order == null) return ko("TSM_0052", "Ordine non trovato");
                if (!order[4].equals("PAID") && Boolean.parseBoolean(str(b, "result"))) return ko("TSM_0051", "Pagamento non eseguito");
                order[4] = "DONE";
                return ok(new JsonArray());
            }
            case "closeRefillProcess": {   // saveCardData: the card paid with becomes a stored card (SIM object type 7)
                String[] order = orders.get(String.valueOf(str(b, "transactionId")));
                if (order == null) return ko("TSM_0052", "Ordine non trovato");
                Card card = data.anyCard(String.valueOf(order[5]));
                if (Boolean.parseBoolean(str(b, "saveCardData")) && card != null && !data.otps.containsValue(card.pan)) {
                    int cardId = 701 + (int) data.otps.keySet().stream().filter(k -> k.startsWith("token:")).count();
                    data.otps.put("token:" + cardId, card.pan);
                    soc(c, 7, cardId, json("maskedPan", card.masked(), "expireMonth", card.expDate.substring(0, 2), "expireYear", "20" + card.expDate.substring(3),
                            "expired", "false", "paymentMode", "3", "brand", card.pan.startsWith("4") ? "VISA" : "MASTERCARD").toString());
                }
                return ok(new JsonArray());
            }
            case "retrieveMsisdnInfo": {
                String to = String.valueOf(str(b, "destinationMsisdn")).replaceAll("\\D", "");
                String[][] countries = {{"40", "RON"}, {"212", "MAD"}, {"20", "EGP"}, {"91", "INR"}, {"63", "PHP"}};
                for (String[] k : countries) {
                    if (to.startsWith(k[0]) || to.startsWith("00" + k[0])) {
                        JsonArray products = new JsonArray();
                        for (int v : new int[] {5, 10, 20}) products.add(json("productCode", k[1] + v, "retailPrice", v + 1.5));
                        return ok(array(json("destinationCurrency", k[1], "productList", products)));
                    }
                }
                return ko("TSM_0060", "Numero estero non servito");
            }
            case "sendMessage":
                data.sendSms(String.valueOf(str(b, "destinationMsisdn")), String.valueOf(str(b, "message")));
                return ok(new JsonArray());
        }
        return null;
    }

    /** A paid SIM top-up order credits its line once. */
    private void refill(String[] order) {
        Customer line = data.line(order[1]);
        if (line != null && !order[4].equals("DONE")) {
            line.credit += Long.parseLong(order[2]);
            line.refills.add(0, new String[] {today(), "Ricarica con carta", order[2]});
        }
        order[4] = "DONE";
    }

    /** The card payment page the app's WebView opens: the form, then the redirect with the result. */
    private StubServer.Reply vpos(StubServer.Request r) {
        String id = query(r, "order");
        String[] order = id == null ? null : orders.get(id);
        if (order == null) return new StubServer.Reply(404, "text/plain", "ordine sconosciuto".getBytes(StandardCharsets.UTF_8));
        if (r.method.equals("GET")) {
            String html = "<html><body><h3>Pagamento di &euro; " + euro(Long.parseLong(order[2])) + "</h3><p>" + order[3] + "</p>"
                    + "<form method='post' action='/vpos/pay?order=" + id + "'>Numero carta <input name='pan'/> <button>Paga</button></form></body></html>";
            return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        String pan = r.body.replaceAll(".*pan=([0-9]*).*", "$1");
        Card card = data.anyCard(pan);
        boolean paid = card != null && card.balance >= Long.parseLong(order[2]) && order[4].equals("NEW");
        if (paid) {
            card.move("Pagamento online " + order[3], -Long.parseLong(order[2]));
            order[4] = "PAID";
            order[5] = card.pan;
        }
        StubServer.Reply reply = new StubServer.Reply(302, "text/html", new byte[0]);
        r.exchange.getResponseHeaders().set("Location", "https://tsm.shop.example/vpos/return?result=" + (paid ? "OK" : "KO") + "&order=" + id
                + (paid ? "&redirectOK" : "&redirectError&rc=KO"));
        return reply;
    }

    /** A SIM object for the next synchronisation; record 0: the SIM numbers it when written. */
    private JsonObject soc(Customer c, int type, int cardId, String additionalInfo) {
        JsonObject soc = json("recordId", 0, "cardId", cardId, "type", type, "technology", 0, "protocol", 0,
                "rules", 0, "additionalInfo", additionalInfo, "versionFile", 1, "deleted", false, "statusApplet", 0, "walletPosition", "");
        pending.computeIfAbsent(c.msisdn, k -> new ArrayList<>()).add(soc);
        return soc;
    }

    /** No id: the top categories; parent: the products under one; else that category or product alone. */
    private static JsonArray catalog(String id, boolean parent) {
        JsonArray list = new JsonArray();
        String[][] categories = {{"2", "Giochi", "Ricariche per i giochi online"}, {"3", "Intrattenimento", "Film e musica"}};
        for (String[] k : categories) {
            if (id == null || k[0].equals(id) && !parent) list.add(category(k[0], k[1], k[2], null));
            for (String[] p : PRODUCTS) {
                if (p[4].equals(k[0]) && (parent ? k[0].equals(id) : p[0].equals(id))) {
                    list.add(category(p[0], p[1], p[1], array(json("idService", intOf(p[0]), "name", p[1], "price", intOf(p[2]), "serviceType", "PIN",
                            "serviceCode", p[3], "serviceDescription", p[1], "description", p[1], "idServiceCategory", intOf(p[0])))));
                }
            }
        }
        return list;
    }

    private static JsonObject category(String id, String name, String text, JsonArray services) {
        return json("idServiceCategory", intOf(id), "title", name, "name", name, "shortDescription", text, "description", text, "services", services,
                "serviceCategoryChildren", new JsonArray(), "configurations", json("squareImage", "/enjoyshop/" + id + ".png", "bannerImage", "/enjoyshop/" + id + ".png",
                        "Fattura", "true", "Attivazione", "Il codice arriva subito dopo il pagamento", "Assistenza", "Assistenza del fornitore", "Condizioni", "Condizioni del fornitore"));
    }

    private static String[] product(String id, String code) {
        for (String[] p : PRODUCTS) if (p[0].equals(id) || p[3].equals(code)) return p;
        return null;
    }

    private static String name(Object[][] cards, int id) {
        for (Object[] k : cards) if (k[0].equals(id)) return (String) k[1];
        return "Carta";
    }

    static int intOf(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    static StubServer.Reply ok(JsonArray response) {
        return reply(env(response));
    }

    static JsonObject env(JsonArray response) {
        return json("error", false, "errorCode", "", "errorDescription", "", "transactionId", token(6), "pageable", false, "last", true,
                "currentPage", 1, "totalNumberOfPages", 1, "totalNumberOfObjects", response.size(), "response", response);
    }

    static StubServer.Reply ko(String code, String description) {
        return reply(json("error", true, "errorCode", code, "errorDescription", description));
    }
}
