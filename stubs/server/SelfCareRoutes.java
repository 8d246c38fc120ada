/*
 * Stand-in for the line self-care gateway /AppGatewaySelfCareServices (service.network.BaseRequestTask: JSON
 * POSTs on :2443, replies {"BaseResponse":{Status,ResponseDescription,ErrorCode},...} on one line): the
 * customer's SIMs, credit, options and counters, the option catalogue with activation paid from the credit,
 * tariff plan change, top-up and traffic history, customer care, new SIM requests, operator number check.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.Data.*;

/**
 * Answers the self-care gateway paths, taking the service from the last path segment and working
 * on the in-memory Data. The line is found by the first non-empty MSISDN among four places in the
 * body, or else by UserData.CustomerId. If a device is registered under the ApplicationId, it must
 * be certified for that same MSISDN. Options, categories, plans and promos are fixed tables here.
 * Activations, updates and plan changes alter the customer's credit, options, values and refills
 * in place, and each charge is logged as a negative refills row. Traffic searches are kept in
 * searches so that a later detail call can reuse their days.
 */
public class SelfCareRoutes implements StubServer.Route {
    // ProductId, name, category, price cents, description, GB/minutes of the counter[, editable TEXT attribute: name, label, regex]
    private static final String[][] OPTIONS = {
            {"501", "Minuti 300", "1", "300", "300 minuti verso tutti", "300"}, {"502", "Minuti illimitati", "1", "600", "Minuti illimitati verso tutti", "0"},
            {"601", "Internet 10 GB", "2", "500", "10 GB in 4G ogni mese", "10", "NumeroAvvisi", "Numero per gli avvisi di soglia", "3[0-9]{8,9}"}, {"602", "Internet 50 GB", "2", "900", "50 GB in 4G ogni mese", "50"},
            {"701", "Europa Travel", "3", "400", "2 GB e 100 minuti in Europa", "2"}, {"4294", "Semplifica Senza Limiti Plus", "4", "200", "SMS illimitati di avviso sui movimenti di carte e conto", "0"}};
    private static final String[][] CATEGORIES = {{"1", "Voce"}, {"2", "Internet"}, {"3", "Estero"}, {"4", "Servizi"}};
    // PromoId, subscription, its bonus, GB of the bonus, what it gives
    private static final String[][] PROMOS = {{"1", "Abbonamento BancoPosta", "Giga BancoPosta", "2", "Con l'abbonamento BancoPosta hai 2 GB in piu' ogni mese"}};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    // TariffPlanId, name, description, price cents
    private static final String[][] PLANS = {{"101", "Creami Start", "Tariffa a consumo, 19 cent al minuto", "0"},
            {"102", "Creami Extra", "Minuti e SMS illimitati, 20 GB", "799"}, {"103", "Creami Relax", "Tutto illimitato, 100 GB", "1299"}};
    private static final long CHANGE_COST = 250;

    private final Data data;
    private final Map<String, LocalDate[]> searches = new ConcurrentHashMap<>(); // traffic SearchId -> the days it asked

    public SelfCareRoutes(Data data) {
        this.data = data;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) {
        if (!r.path.startsWith("/AppGatewaySelfCareServices/")) return null;
        String service = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject b = parse(r.body), user = obj(b, "UserData");
        Customer c = data.line(first(str(user, "MSISDN"), str(obj(b, "UserAccountData"), "MSISDN"), str(b, "MSISDN"), str(obj(b, "SupportRequest"), "MSISDN")));
        if (c == null && str(user, "CustomerId") != null) {
            for (Customer k : data.customers.values()) if (k.customerId.equals(str(user, "CustomerId"))) c = k;
        }
        Device d = data.devices.get(String.valueOf(str(obj(b, "AppCredentialInfo"), "ApplicationId")));
        if (service.equals("ZennoVanCheckService")) return ok(json("isZennoVan", data.line(str(b, "MSISDN")) != null));
        if (service.equals("RetrieveOptionCategoriesService")) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < CATEGORIES.length; i++) list.add(json("CategoryId", CATEGORIES[i][0], "Label", CATEGORIES[i][1], "Index", i));
            return ok(json("ListOfCategories", list));
        }
        // ZennoVanCheckService and the category list are answered before this check, and
        // SendSellingSIMService skips it, so none of these three needs a recognised line.
        if (!service.equals("SendSellingSIMService") && (c == null || d != null && !(d.certified && c.msisdn.equals(d.msisdn)))) return ko("SC_001", "Utente non riconosciuto per questa linea");
        JsonObject o = new JsonObject();
        switch (service) {
            case "RetrieveCustomerSimService":
            case "RetrieveCustomerAssetService": {
                String[] names = {"MSISDN", "SimProfileType", "BillingAccountCode", "TariffPlanId", "PianoTariffario"};
                String[] values = {c.msisdn, "PREPAID", "BA" + c.customerId, c.tariff, plan(c.tariff)[1]};
                JsonArray header = new JsonArray(), sim = new JsonArray();
                for (int i = 0; i < names.length; i++) {
                    header.add(json("ValueIndex", i, "Value", names[i]));
                    sim.add(json("ValueIndex", i, "Value", values[i]));
                }
                o.add("SimValues", header);
                o.add("ListOfSim", array(json("SimIndex", 0, "SimValues", sim)));
                o.addProperty("RetrieveInstalledAssetId", Long.parseLong(c.customerId));
                return ok(o);
            }
            case "BalanceInquiryService": {
                long bonus = 0;
                // Bonus credit is the sum of the refills rows whose description starts with
                // "Bonus", and Purchased is the rest of the credit. For example, with 1000 of
                // credit and one bonus row of 200, Purchased shows 800.
                for (String[] e : c.refills) if (e[1].startsWith("Bonus")) bonus += Long.parseLong(e[2]);
                o.add("BalanceInfo", json("Balance", euro(c.credit) + " \u20ac", "Purchased", euro(c.credit - bonus) + " \u20ac",
                        "Bonus", euro(bonus) + " \u20ac", "Expiry", "-"));
                o.add("SearchInfo", json("SearchDate", today()));
                return ok(o);
            }
            case "RetrieveCustomerDataService":
                o.add("CustomerData", json("FirstName", c.name, "LastName", c.surname, "MsisdnProfile", "PREPAID"));
                o.add("SearchInfo", json("RetrieveCustomerDataId", Long.parseLong(c.customerId)));
                return ok(o);
            case "RetrieveMsisdnOCService": {
                JsonArray options = new JsonArray(), counters = new JsonArray();
                int i = 0;
                for (String id : c.options) {
                    String[] opt = option(id);
                    if (opt == null) continue;
                    options.add(optionInfo(i, opt, "Attiva"));
                    counters.add(json("CounterName", opt[1], "ResourceName", id, "OptionIndex", i, "CounterIndex", i));
                    i++;
                }
                o.add("SearchInfo", json("SearchId", token(4), "SearchDate", today(), "RetrieveInstalledAssetId", Long.parseLong(c.customerId)));
                o.add("Attributes", attributeNames());
                o.add("ListOfOptions", options);
                o.add("Counters", json("CounterSearchId", 1L, "ListOfCounters", counters));
                o.add("CountersBps", json("CounterSearchId", 2L, "ListOfCountersBps", new JsonArray()));
                o.add("ListOfBpsSubscription", array(json("SubscriptionId", Long.parseLong(c.customerId), "SubscriptionName", PROMOS[0][1], "PromoId", Long.parseLong(PROMOS[0][0]))));
                return ok(o);
            }
            case "CounterDetailsService": {
                String[] opt = option(str(obj(b, "CounterData"), "ResourceName"));
                if (opt == null || !c.options.contains(opt[0])) return ko("SC_010", "Contatore non trovato");
                String[] n = counter(opt[2], opt[5]);
                o.add("CounterDetails", array(json("DetailName", "Soglia", "DetailValue", n[0], "DetailIndex", 0),
                        json("DetailName", "Traffico effettuato", "DetailValue", n[1], "DetailIndex", 1),
                        json("DetailName", "Scadenza periodo", "DetailValue", n[3], "DetailIndex", 2)));
                return ok(o);
            }
            case "RetrieveOptionBonusService":
            case "RetrieveBenefitService": {
                // an option's bonus, if the line has it on; a subscription's (PromoId) bonus, if the customer holds it
                boolean benefit = service.startsWith("RetrieveBenefit");
                String[] opt = benefit ? null : option(str(b, "ProductId")), p = null;
                for (String[] k : PROMOS) if (benefit && k[0].equals(str(b, "PromoId"))) p = k;
                if (benefit && (p == null || !c.customerId.equals(str(b, "SubscriptionId")))) return ko("SC_017", "Abbonamento non trovato");
                if (opt != null && !c.options.contains(opt[0])) opt = null;
                o.addProperty("SearchDate", today());
                o.addProperty("InfoMessage", p != null ? p[4] : opt != null ? opt[4] : "Nessun bonus attivo");
                o.add("Attributes", array(json("AttributeIndex", 0, "AttributeName", "Bonus Iniziale"), json("AttributeIndex", 1, "AttributeName", "Bonus Residuo"),
                        json("AttributeIndex", 2, "AttributeName", "Data Di Scadenza")));
                o.add("BonusAttributes", o.get("Attributes"));
                if (p != null) o.add("Benefit", json("BenefitDescription", p[4]));
                String[] n = p != null ? counter("2", p[3]) : opt != null ? counter(opt[2], opt[5]) : null;
                o.add("ListOfBonus", n == null ? new JsonArray() : array(json("BonusName", p != null ? p[2] : opt[1], "BonusIndex", 0, "Attributes", array(
                        json("AttributeIndex", 0, "AttributeValue", n[0]), json("AttributeIndex", 1, "AttributeValue", n[2]), json("AttributeIndex", 2, "AttributeValue", n[3])))));
                return ok(o);
            }
            case "RetrievePostSellingOptionsService": {
                JsonArray list = new JsonArray();
                for (String[] opt : OPTIONS) {
                    if (opt[2].equals(str(b, "CategoryId"))) list.add(optionInfo(list.size(), opt, c.options.contains(opt[0]) ? "Attiva" : "Disponibile"));
                }
                o.addProperty("TotalOptions", list.size());
                o.add("ListOfOptions", list);
                o.add("Attributes", attributeNames());
                return ok(o);
            }
            case "RetrieveOptionActionInfoService": {
                String[] opt = option(str(obj(b, "ActionInfo"), "ProductId"));
                if (opt == null) return ko("SC_011", "Opzione non trovata");
                o.addProperty("OptionAbstract", opt[4]);
                String action = str(obj(b, "ActionInfo"), "Action");
                o.addProperty("InfoMessage", "Add".equals(action) ? "Attivazione opzione " + opt[1] + ": costo \u20ac " + euro(Long.parseLong(opt[3])) + " addebitato sul credito"
                        : "Delete".equals(action) ? "Disattivazione opzione " + opt[1] + ", senza costi: " + (c.options.contains(opt[0]) ? "restano " + counter(opt[2], opt[5])[2] + ", che andranno persi" : "l'opzione non e' attiva")
                        : "Modifica opzione " + opt[1] + ": senza costi");
                o.add("ListOfAttributes", opt.length < 9 || "Delete".equals(action) ? new JsonArray() : array(json("AttributeName", opt[6], "Index", 0, "Type", "TEXT",
                        "Label", opt[7], "Value", c.values.get(opt[0] + "#" + opt[6]), "ValidateRegex", opt[8], "RegexErrorMessage", opt[7] + ": valore non valido")));
                return ok(o);
            }
            case "RetrieveOfferService":
                o.add("SearchInfo", json("RetrieveOfferId", System.currentTimeMillis()));
                return ok(o);
            case "RetrieveOptionPriceService": {
                String[] opt = option(str(obj(b, "ActionInfo"), "ProductId"));
                if (opt == null) return ko("SC_011", "Opzione non trovata");
                o.add("ActivationInfo", json("Price", euro(Long.parseLong(opt[3])) + " \u20ac", "PriceInfoMessage", "Addebito sul credito residuo", "PriceId", "P" + opt[0]));
                return ok(o);
            }
            case "OptionManagementService": {
                String action = str(obj(b, "ActionInfo"), "Action");
                String[] opt = option(str(obj(b, "ActionInfo"), "ProductId"));
                if (opt == null) return ko("SC_011", "Opzione non trovata");
                if ("Delete".equals(action)) {
                    if (!c.options.remove(opt[0])) return ko("SC_012", "Opzione non attiva");
                    return ok(o, "Opzione " + opt[1] + " disattivata");
                }
                String value = null; // the option's editable attribute as sent ("Add" sets it, "Update" changes it, free of charge)
                for (com.google.gson.JsonElement e : b.has("ListOfAttributes") ? b.getAsJsonArray("ListOfAttributes") : new JsonArray()) {
                    if (opt.length > 8 && opt[6].equals(str(e.getAsJsonObject(), "AttributeName"))) value = str(e.getAsJsonObject(), "Value");
                }
                if (value != null && !value.matches(opt[8])) return ko("SC_015", opt[7] + ": valore non valido");
                if ("Update".equals(action)) {
                    if (!c.options.contains(opt[0])) return ko("SC_012", "Opzione non attiva");
                    if (value == null) return ko("SC_016", "Nessun attributo da modificare per " + opt[1]);
                    c.values.put(opt[0] + "#" + opt[6], value);
                    return ok(o, "Opzione " + opt[1] + " modificata: " + opt[7] + " " + value);
                }
                long price = Long.parseLong(opt[3]);
                if ("Add".equals(action) && c.options.contains(opt[0])) return ko("SC_013", "Opzione gia' attiva");
                if (c.credit < price) return ko("SC_014", "Credito insufficiente per attivare " + opt[1]);
                c.credit -= price;
                if (!c.options.contains(opt[0])) c.options.add(opt[0]);
                if (value != null) c.values.put(opt[0] + "#" + opt[6], value);
                c.refills.add(0, new String[] {today(), "Attivazione " + opt[1], Long.toString(-price)});
                return ok(o, "Opzione " + opt[1] + " attivata, addebito \u20ac " + euro(price) + ". Credito residuo \u20ac " + euro(c.credit));
            }
            case "RetrieveTariffPlanService": {
                JsonArray list = new JsonArray();
                for (String[] p : PLANS) if (!p[0].equals(c.tariff)) list.add(json("TariffPlanId", Long.parseLong(p[0]), "Name", p[1], "Description", p[2],
                        "Abstract", p[2] + " a \u20ac " + euro(Long.parseLong(p[3])) + " al mese", "Index", list.size()));
                o.addProperty("TotalTariffPlan", list.size());
                o.add("ListOfTariffPlan", list);
                return ok(o);
            }
            case "CheckTariffPlanService":
            case "ChangeTariffPlanManagementService": {
                String[] p = plan(str(obj(b, "ChangePlanInfo"), "DestinationTariffPlanId"));
                if (p == null || p[0].equals(c.tariff)) return ko("SC_020", "Piano tariffario non disponibile");
                JsonArray incompatible = new JsonArray(), kept = new JsonArray();
                for (String id : c.options) {
                    String[] opt = option(id);
                    // Only a move to plan 103 makes any option incompatible, and then only those
                    // of category 1 (voice). All other options, and every option for the other
                    // plans, are listed as kept.
                    if (opt != null) (p[0].equals("103") && opt[2].equals("1") ? incompatible : kept).add(optionInfo(kept.size(), opt, "Attiva"));
                }
                if (service.startsWith("Check")) {
                    o.add("DestinationTariffPlan", json("TariffPlanId", Long.parseLong(p[0]), "Name", p[1], "Description", p[2], "Price", euro(Long.parseLong(p[3])) + " \u20ac"));
                    o.addProperty("TransactionCost", euro(CHANGE_COST) + " \u20ac");
                    o.add("IncompatibleOptions", incompatible);
                    o.add("ActivatedOptions", kept);
                    return ok(o);
                }
                // The Check service only reports the cost and the options. The change itself takes
                // CHANGE_COST from the credit, switches the tariff and drops the voice options for
                // plan 103. It then logs a negative refills row, which afterwards counts among the
                // charges (Addebiti) in the traffic search.
                if (c.credit < CHANGE_COST) return ko("SC_014", "Credito insufficiente per il cambio piano");
                c.credit -= CHANGE_COST;
                c.tariff = p[0];
                if (p[0].equals("103")) c.options.removeIf(id -> option(id) != null && option(id)[2].equals("1"));
                c.refills.add(0, new String[] {today(), "Cambio piano " + p[1], Long.toString(-CHANGE_COST)});
                return ok(o, "Piano tariffario cambiato in " + p[1]);
            }
            case "RefillInquiryService": {
                LocalDate[] days = range(obj(b, "TimeRange"), "0123");
                if (days == null) return ko("SC_040", "Periodo non valido");
                List<String[]> rows = new ArrayList<>();
                for (String[] e : events(c, days, true)) rows.add(new String[] {e[0], e[1], euro(Long.parseLong(e[2])) + " \u20ac"});
                return ok(table(new String[] {"Data", "Descrizione", "Importo"}, rows));
            }
            case "TrafficInquiryService": {
                if ("SC001".equals(str(obj(b, "RequestInfo"), "ServiceId"))) {
                    LocalDate[] days = range(obj(b, "TimeRange"), "321");
                    if (days == null) return ko("SC_040", "Periodo non valido");
                    JsonArray values = new JsonArray();
                    for (boolean refills : new boolean[] {false, true}) {
                        long sum = 0;
                        List<String[]> list = events(c, days, refills);
                        for (String[] e : list) sum += Math.abs(Long.parseLong(e[2]));
                        values.add(json("TrafficType", refills ? "Ricariche" : "Addebiti", "TrafficValue", list.size() + " (\u20ac " + euro(sum) + ")", "RowIndex", values.size()));
                    }
                    String search = Integer.toString(10000000 + RND.nextInt(90000000));
                    searches.put(search, days);
                    o.add("TrafficValues", values);
                    o.add("SearchInfo", json("SearchId", search));
                    return ok(o);
                }
                LocalDate[] days = searches.get(String.valueOf(str(obj(b, "RequestInfo"), "SearchId")));
                if (days == null) return ko("SC_041", "Ricerca non trovata");
                List<String[]> rows = new ArrayList<>();
                for (String[] e : events(c, days, "Ricariche".equals(str(b, "TrafficType")))) rows.add(new String[] {e[0], e[1], c.msisdn, euro(Math.abs(Long.parseLong(e[2]))) + " \u20ac"});
                return ok(table(new String[] {"Data e ora inizio", "Destinazione/Tipo", "Numero", "Costo standard"}, rows));
            }
            case "CustomerCareSupportEvolutionService": {
                String text = str(obj(b, "SupportRequest"), "Text");
                String action = str(obj(b, "SupportRequest"), "Action");
                if (text == null || text.trim().isEmpty()) return ko("SC_030", "Testo della richiesta mancante");
                if (action == null || action.isEmpty()) return ko("SC_032", "Tipo di richiesta mancante");
                if (!c.customerId.equals(str(obj(b, "RequestInfo"), "RetrieveCustomerDataId"))) return ko("SC_033", "Codice cliente errato");
                String id = "CC" + digits(6);
                data.notice(c, "Richiesta di assistenza " + id, "<p>" + action + ": " + text + "</p>"); // kept on the customer's board
                data.sendSms(c.msisdn, "Richiesta di assistenza " + id + " registrata");
                return ok(o, "Richiesta " + id + " registrata: sarai ricontattato");
            }
            case "SendSellingSIMService": {
                JsonObject p = obj(b, "PersonalData");
                if (str(p, "Name") == null || str(p, "FiscalCode") == null) return ko("SC_031", "Dati anagrafici incompleti");
                // Nothing is stored for a new SIM request. Only Name and FiscalCode are required,
                // so Surname may print as null.
                return ok(o, "Richiesta di nuova SIM per " + str(p, "Name") + " " + str(p, "Surname") + " registrata");
            }
        }
        return null;
    }

    /** A Columns/ListOfEvents table: the column labels, then the values of each row by column. */
    private static JsonObject table(String[] labels, List<String[]> rows) {
        JsonArray columns = new JsonArray(), list = new JsonArray();
        for (int i = 0; i < labels.length; i++) columns.add(json("ColumnLabel", labels[i], "ColumnIndex", i));
        for (String[] row : rows) {
            JsonArray cells = new JsonArray();
            for (int i = 0; i < row.length; i++) cells.add(json("ColumnValue", row[i], "ColumnIndex", i));
            list.add(json("RowIndex", list.size(), "RowValues", cells));
        }
        return json("TotalEvents", list.size(), "Columns", columns, "ListOfEvents", list);
    }

    /**
     * The days a TimeRange asks: DateType 5 from StartDay to EndDay, else by the DateType's place in order
     * (today, the last week, month, three months): "321" for the traffic, "0123" for the top-ups. Null if unknown.
     */
    private static LocalDate[] range(JsonObject t, String order) {
        LocalDate today = LocalDate.now();
        if ("5".equals(str(t, "DateType"))) return new LocalDate[] {LocalDate.parse(str(t, "StartDay"), DAY), LocalDate.parse(str(t, "EndDay"), DAY)};
        int i = str(t, "DateType") == null ? -1 : order.indexOf(str(t, "DateType"));
        return i < 0 ? null : new LocalDate[] {i == 0 ? today : i == 1 ? today.minusWeeks(1) : today.minusMonths(i == 2 ? 1 : 3), today};
    }

    /** The line's top-ups (amount > 0) or charges (amount < 0) on those days. */
    private static List<String[]> events(Customer c, LocalDate[] days, boolean refills) {
        List<String[]> out = new ArrayList<>();
        for (String[] e : c.refills) {
            LocalDate day = LocalDate.parse(e[0], DAY);
            if (e[2].startsWith("-") != refills && !day.isBefore(days[0]) && !day.isAfter(days[1])) out.add(e);
        }
        return out;
    }

    /**
     * An option's counter from its category and amount (0: unlimited): threshold, used, left, end of the period
     * (the month, options renew monthly). The stand-in line makes no calls nor data traffic, so nothing is used.
     */
    private static String[] counter(String category, String amount) {
        String unit = category.equals("1") ? " Minuti" : category.equals("4") ? " SMS" : " GB";
        long total = amount.equals("0") ? 999999 : Long.parseLong(amount), used = 0;
        LocalDate today = LocalDate.now();
        return new String[] {total + unit, used + unit, (total - used) + unit, today.withDayOfMonth(today.lengthOfMonth()).format(DAY)};
    }

    private static JsonArray attributeNames() {
        return array(json("AttributeIndex", 0, "AttributeName", "Descrizione"), json("AttributeIndex", 1, "AttributeName", "Costo"));
    }

    private static JsonObject optionInfo(int index, String[] opt, String status) {
        return json("OptionIndex", index, "OptionName", opt[1], "Status", status, "ProductId", Long.parseLong(opt[0]),
                "AllowedAction", status.equals("Attiva") ? (opt.length > 8 ? array("Update", "Delete") : array("Delete")) : array("Add"), "isPromotion", false,
                "Attributes", array(json("AttributeIndex", 0, "AttributeValue", opt[4]), json("AttributeIndex", 1, "AttributeValue", euro(Long.parseLong(opt[3])) + " \u20ac")));
    }

    static String[] option(String id) {
        for (String[] o : OPTIONS) if (o[0].equals(id)) return o;
        return null;
    }

    private static String[] plan(String id) {
        for (String[] p : PLANS) if (p[0].equals(id)) return p;
        return null;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    private static StubServer.Reply ok(JsonObject o) {
        return ok(o, "Operazione eseguita");
    }

    private static StubServer.Reply ok(JsonObject o, String description) {
        o.add("BaseResponse", json("Status", "OK", "ResponseDescription", description, "ErrorCode", ""));
        return reply(o);
    }

    private static StubServer.Reply ko(String code, String description) {
        return reply(json("BaseResponse", json("Status", "KO", "ResponseDescription", description, "ErrorCode", code)));
    }
}
