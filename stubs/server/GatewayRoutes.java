/*
 * Stand-in for the app gateway app.telco-service.example (service.gateway.ServiceTask: JSON POSTs on :2443):
 * version check and identity certification by SMS code, push registration, SIM credit, the virtual SIM's PIN
 * (key exchange, set/change/verify/reset), payment instrument association (OTP, card reader challenge) and
 * the signed payments, which move money between the cards and lines of Data. Signing as in the app: pinDigest
 * Base64 SHA-1(userId+PIN), requestDigest Base64 HMAC-SHA1(encryptionKey, values joined by '|'), payload and
 * encrypted reply fields AES/ECB/PKCS5 with the key handed out by KeyExchangeService (RSA to the app's key).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static server.Data.*;
import static server.TsmRoutes.first;

public class GatewayRoutes implements StubServer.Route {
    private final Data data;
    private final PostRoutes post;

    public GatewayRoutes(Data data) {
        this.data = data;
        this.post = new PostRoutes(data);
    }

    @Override
    public StubServer.Reply handle(StubServer.Request r) throws java.io.IOException {
        if (!r.path.startsWith("/AppGateway") || r.path.startsWith("/AppGatewaySelfCare")) return null;
        String service = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject body = parse(r.body);
        JsonObject b = bean(body);
        Device d = device(obj(body, "applicationCredentials"));
        Customer c = d.certified ? data.line(d.msisdn) : null;
        try {
            JsonObject out = r.path.contains("PaymentMethodAssociation") ? AssociationRoutes.serve(data, service, b, c)
                    : service.startsWith("Invoke") && r.path.contains("VirtualDistinctive") ? invoke(service, b, d, c)
                    : r.path.contains("/AppGatewayConfiguration") || r.path.contains("/AppGatewayVirtualSim") || r.path.contains("/AppGatewaySimCredit")
                    ? serve(service, b, d, c) : post.serve(service, b, d, c);
            return out == null ? null : reply(out);
        } catch (Exception e) {
            return reply(ko("PM-APG-9999", "Errore del servizio: " + e));
        }
    }

    Device device(JsonObject credentials) {
        String id = str(credentials, "applicationId");
        Device d = id == null || id.isEmpty() ? null : data.devices.get(id);
        if (d == null) {
            d = new Device();
            d.appId = id == null || id.isEmpty() ? "APP" + digits(10) : id;
            d.cookie = token(12);
            data.devices.put(d.appId, d);
        }
        return d;
    }

    /** MoneyGram's rates of the currencies in static/.../currency_transfer.json, in hundredths of the currency per euro. */
    static final java.util.Map<String, Long> RATES = java.util.Map.of("EUR", 100L, "RON", 497L, "MAD", 1080L, "PHP", 6340L, "USD", 108L);

    static JsonObject ok() {
        return json("success", true, "responseCode", "PM-APG-0000", "responseDescription", "Operazione eseguita");
    }

    static JsonObject ko(String code, String description) {
        return json("success", false, "responseCode", code, "responseDescription", description);
    }

    private JsonObject serve(String service, JsonObject b, Device d, Customer c) throws Exception {
        switch (service) {
            case "HttpEnrichmentService":
                return json("success", true, "sessionCookie", d.cookie);
            case "VersionCheckService":
                return versionCheck(b, d);
            case "CertifyIdentityService": {
                if (d.otp == null || !d.otp.equals(str(b, "otpPassword"))) return ko("PM-APG-1004", "Codice di certificazione non valido");
                d.otp = null;
                d.certified = true;
                return account(d);
            }
            case "AssociateVirtualSimService":
                return c == null ? ko("PM-APG-1003", "Sessione scaduta: ripetere l'accesso") : account(d);
            case "PushNotificationRegistrationService":
                return str(b, "platformRegistrationId") == null ? ko("PM-APG-0020", "Registrazione push non valida")
                        : json("success", true, "responseCode", "PM-APG-0000", "registered", !"DELETE".equals(str(b, "action")));
            case "GetSimCreditService":
                return c == null ? ko("PM-APG-1003", "Sessione scaduta: ripetere l'accesso") : credit(c);
            case "KeyExchangeService":
                return keyExchange(b, d, c);
            case "VerifyPinService": {
                JsonObject bad = checkPin(c, str(b, "pinDigest"));
                return bad != null ? bad : json("success", true, "pinErrorsAllowed", "" + c.pinErrors);
            }
            case "ManagePinService":
                return managePin(b, c);
            case "ResetPinService": {
                if (c == null || !proven(str(b, "transactionId"))) return ko("PM-APG-2010", "Verifica dello strumento di pagamento non eseguita");
                c.pinStatus = "Reset";
                c.pinDigest = null;
                c.pinErrors = 3;
                return ok();
            }
        }
        return null;
    }

    private JsonObject versionCheck(JsonObject b, Device d) {
        JsonObject sim = obj(b, "simCredentials");
        String msisdn = str(sim, "msisdn");
        String birth = str(obj(sim, "customerControlData"), "birthDate");
        if (msisdn == null || msisdn.isEmpty()) {   // anonymous start, or logout
            d.certified = false;
            d.msisdn = null;
            d.otp = null;
            return account(d);
        }
        Customer c = data.line(msisdn);
        if (c == null || !c.birthDate.equals(birth)) {
            return ko("PM-APG-0008", "Numero di telefono o data di nascita non riconosciuti");
        }
        if (!d.certified || !c.msisdn.equals(d.msisdn)) {   // a code pending for the same number is sent again, not replaced
            if (!c.msisdn.equals(d.msisdn) || d.otp == null) d.otp = digits(6);
            d.certified = false;
            d.msisdn = c.msisdn;
            data.sendSms(c.msisdn, "Il tuo codice di certificazione e' " + d.otp);
        }
        return account(d);
    }

    /** The GatewayResponse of the installation: anonymous, to be verified (code sent) or certified. */
    JsonObject account(Device d) {
        Customer c = data.line(d.msisdn);
        JsonObject o = ok();
        o.addProperty("applicationId", d.appId);
        o.addProperty("sessionCookie", d.cookie);
        o.addProperty("encryptionKey", d.key);
        JsonArray details = new JsonArray();
        JsonObject uai = json("accessProfile", c == null ? "ANONYMOUS" : d.certified ? "CERT_PM" : "TBV",
                "certifiedMsisdn", c == null ? "" : c.msisdn, "details", details);
        o.add("userAccessInfoBean", uai);
        if (c == null) return o;
        details.add(json("key", "BIRTH_DATE", "value", c.birthDate));
        if (!d.certified) return o;
        JsonArray pp = new JsonArray(), cc = new JsonArray();
        for (Card k : c.cards) {
            if (!k.associated) continue;
            if (k.type.equals("CC")) {
                cc.add(json("aliasCC", k.alias, "iban", k.iban, "isPreferred", k.preferred,
                        "postamatInfo", json("typeNumber", "POSTAMAT", "last4crtPan", k.last4(), "aliasPostamat", k.alias)));
            } else {
                pp.add(json("aliasPP", k.alias, "ppType", k.type.equals("EPP") ? "EPP" : k.name.contains("Evolution") ? "POSTEPAY_EVOLUTION" : "POSTEPAY", "expDate", k.expDate, "last4Digits", k.last4(), "isPreferred", k.preferred));
            }
        }
        uai.add("aliasPPList", pp);
        uai.add("aliasCCList", cc);
        String[][] kv = {{"ICCID", c.iccid}, {"FISCAL_CODE", c.fiscalCode}, {"CUSTOMER_ID", c.customerId},
                {"ALIAS_CC_ENABLED", cc.size() > 0 ? "Y" : "N"}, {"ALIAS_PP_ENABLED", pp.size() > 0 ? "Y" : "N"},
                {"ALIAS_PP_TYPE", c.cards.stream().anyMatch(k -> k.associated && k.name.contains("Evolution")) || c.card("3" + c.customerId) != null ? "EPP" : pp.size() > 0 ? "PP" : ""},
                {"ALIAS_CDC_ENABLED", "Y"}};
        for (String[] e : kv) details.add(json("key", e[0], "value", e[1]));
        String session = token(12);
        data.sessions.put(session, c);
        o.add("tokenInfo", json("userId", c.userId, "tokenId", b64(session.getBytes(StandardCharsets.UTF_8))));
        o.add("virtualSimInfoBean", vsim(c));
        return o;
    }

    static JsonObject vsim(Customer c) {
        return json("iccid", c.iccid, "iccidStatus", "Active", "pinStatus", c.pinStatus, "pinErrorsAllowed", c.pinErrors);
    }

    static JsonObject credit(Customer c) {
        return json("success", true, "simCreditMessage", "Gentile cliente, il credito residuo \u20ac di " + euro(c.credit)
                + " al " + today() + ".");
    }

    /** Null when the digest is the customer's PIN; else the failure, counting the attempt. */
    static JsonObject checkPin(Customer c, String digest) {
        if (c == null) return ko("PM-APG-1003", "Sessione scaduta: ripetere l'accesso");
        if ("Locked".equals(c.pinStatus)) return json("success", false, "responseCode", "PM-APG-2003", "responseDescription", "PIN bloccato", "pinErrorsAllowed", "0");
        if (c.pinDigest == null) return ko("PM-APG-2002", "PIN non attivo");
        if (c.pinDigest.equals(digest)) {
            c.pinErrors = 3;
            return null;
        }
        if (--c.pinErrors <= 0) {
            c.pinErrors = 0;
            c.pinStatus = "Locked";
        }
        return json("success", false, "responseCode", "PM-APG-2001", "responseDescription", "PIN errato: tentativi rimasti " + c.pinErrors,
                "pinErrorsAllowed", "" + c.pinErrors);
    }

    private JsonObject managePin(JsonObject b, Customer c) {
        if (c == null) return ko("PM-APG-1003", "Sessione scaduta: ripetere l'accesso");
        String pin = str(b, "pinDigest"), newPin = str(b, "newPinDigest");
        if (pin == null) return ko("PM-APG-2004", "PIN mancante");
        if (c.pinStatus.equals("Inactive") || c.pinStatus.equals("Reset")) {
            c.pinDigest = pin;            // first PIN: it comes in the pinDigest slot
        } else {
            JsonObject bad = checkPin(c, pin);
            if (bad != null) return bad;
            if (newPin != null) c.pinDigest = newPin;
        }
        c.pinStatus = "Active";
        c.pinErrors = 3;
        JsonObject o = ok();
        o.add("virtualSimInfoBean", vsim(c));
        return o;
    }

    private JsonObject keyExchange(JsonObject b, Device d, Customer c) throws Exception {
        JsonObject bad = checkPin(c, str(b, "pinDigest"));
        if (bad != null) return bad;
        // the request carries a DER certification request; its RSA modulus follows 30818902818100
        StringBuilder hex = new StringBuilder();
        for (byte x : Base64.getDecoder().decode(str(b, "publicKey"))) hex.append(String.format("%02X", x));
        int i = hex.indexOf("30818902818100");
        if (i < 0) return ko("PM-APG-2005", "Chiave pubblica non valida");
        BigInteger modulus = new BigInteger(hex.substring(i + 14, i + 14 + 256), 16);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537)));
        d.aes = new byte[16];
        RND.nextBytes(d.aes);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        JsonObject o = ok();
        o.addProperty("simmetricKey", b64(rsa.doFinal(d.aes)));
        o.addProperty("transactionId", token(8));
        o.add("virtualSimInfoBean", vsim(c));
        return o;
    }

    private boolean proven(String transactionId) {
        return transactionId != null && "1".equals(data.otps.get("tx:" + transactionId));
    }

    // Signed payments
    // =====================================================================================

    static String hmac(String key, String... values) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return b64(mac.doFinal(String.join("|", values).getBytes(StandardCharsets.UTF_8)));
    }

    static String aes(byte[] key, int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) return b64(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String sha1Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    private JsonObject invoke(String service, JsonObject b, Device d, Customer c) throws Exception {
        if (c == null) return ko("PM-APG-1003", "Sessione scaduta: ripetere l'accesso");
        String serviceId = String.valueOf(str(b, "serviceId")), payload = "";
        switch (service) {
            case "InvokeSubscriptionStatusService": {
                JsonArray list = new JsonArray();
                for (String[] k : c.subscriptions) list.add(json("serviceCode", k[0], "productType", k[3], "threshold", k[2], "productDetail", k[4], "msisdn", c.msisdn));
                JsonObject o = ok();
                o.add("activeSubscription", list);
                return o;
            }
            case "InvokePostepayEvolutionVerifyPlafondService": {
                Card card = c.card(String.valueOf(str(b, "aliasPP")));
                if (card == null) return ko("PM-APG-3001", "Carta non associata");
                JsonObject o = ok();
                long plafond = 300000;
                o.addProperty("plafond", "" + plafond);   // cents
                o.addProperty("residualPlafond", "" + (plafond - card.balance));
                o.addProperty("miniRefill", "500");
                o.addProperty("transferEnabled", !card.type.equals("EPP"));
                o.addProperty("productCode", card.type.equals("PP") ? "D015" : "D016");
                o.addProperty("ppType", card.type);
                o.addProperty("transactionId", token(8));
                return o;
            }
            case "InvokeVerificaBollettinoService": {
                if (!hmac(d.key, serviceId, str(b, "amount"), str(b, "type"), str(b, "ccAccredito"), str(b, "code"), str(b, "timestamp"),
                        String.valueOf(str(b, "deviceId"))).equals(str(b, "requestDigest"))) return ko("PM-APG-1010", "Richiesta non firmata correttamente");
                long amount = cents(str(b, "amount"));
                if (amount <= 0 || String.valueOf(str(b, "ccAccredito")).replaceAll("\\D", "").length() < 6) return ko("PM-APG-3020", "Dati del bollettino non validi");
                String tx = "BL" + digits(10);
                data.otps.put("bill:" + tx, amount + "|" + str(b, "ccAccredito"));
                JsonObject o = ok();
                o.addProperty("fee", euro(150));
                o.addProperty("transactionId", tx);
                o.addProperty("ccAccredito", str(b, "ccAccredito"));
                Card payee = data.anyCard(String.valueOf(str(b, "ccAccredito")));
                o.addProperty("fatturatoreNormalizzato", payee != null ? payee.name : first(str(b, "fatturatore"), "Beneficiario c/c " + str(b, "ccAccredito")));
                return o;
            }
        }
        // a device holding the session key may leave the PIN out (the app's "ask the PIN every time" off)
        JsonObject bad = d.aes != null && c != null && pinDigest(c.userId, "").equals(str(b, "pinDigest")) ? null : checkPin(c, str(b, "pinDigest"));
        if (bad != null) return bad;
        if (d.aes == null) return ko("PM-APG-1011", "Chiave di sessione assente");
        try {
            payload = str(b, "payload") == null ? "" // InvokeEppDataRetrieve signs no payload
                    : b.has("encrypted") && !b.get("encrypted").getAsBoolean() ? str(b, "payload") // a request the app leaves plain (PIN not asked every time)
                    : aes(d.aes, Cipher.DECRYPT_MODE, str(b, "payload"));
        } catch (Exception e) {
            return ko("PM-APG-1010", "Richiesta non firmata correttamente");
        }
        String[] fields = payload.split("\\|", -1);
        if (service.equals("InvokePaymentService") && !(fields.length > 2 && c.userId.equals(fields[2])
                && hmac(d.key, serviceId, str(b, "amount"), str(b, "timestamp"), String.valueOf(str(b, "deviceId"))).equals(str(b, "requestDigest")))) {
            return ko("PM-APG-1010", "Richiesta non firmata correttamente");
        }
        switch (service) {
            case "InvokeSaldoListaService":
                return balance(c, serviceId, payload);
            case "InvokeSubscriptionService": {
                c.subscriptions.removeIf(k -> k[0].equals(serviceId));
                String action = fields.length > 3 ? fields[3] : "";
                if (!action.isEmpty() && !action.equals("D")) {
                    c.subscriptions.add(new String[] {serviceId, action, fields.length > 5 ? fields[4] : "", fields[fields.length - 1],
                            c.payer() != null ? c.payer().alias : ""});
                }
                return signed(d, ok(), c.subscriptions.isEmpty() ? "Addebito diretto disattivato" : "Addebito diretto attivato");
            }
            case "InvokeMoneyTransferPreviewService": {
                long amount = cents(first(str(b, "amount"), fields.length > 3 ? fields[3] : "0"));
                if (amount <= 0) return ko("PM-APG-3021", "Importo non valido");
                long fee = 500 + amount / 50;
                String key = first(str(b, "chiave"), ""), currency = key.length() < 3 ? "" : key.substring(key.length() - 3);
                Long rate = RATES.get(currency); // the currencies currency_transfer.json offers, in hundredths per euro
                if (rate == null) return ko("PM-APG-3024", "Valuta non disponibile per " + first(str(b, "nation"), "il paese scelto"));
                String tx = "MG" + digits(10);
                data.otps.put("mg:" + tx, Long.toString(amount + fee));
                JsonObject o = signed(d, ok(), "Anteprima MoneyGram");
                o.addProperty("transactionId", tx);
                String[][] k = {{"payloadAmount", euro(amount * rate / 100)}, {"payloadEuroAmount", euro(amount)}, {"payloadFee", euro(fee)},
                        {"payloadTotalAmount", euro(amount + fee)}, {"payloadRateOfExchange", euro(rate)}, {"payloadCurrency", currency}};
                for (String[] e : k) o.addProperty(e[0], aes(d.aes, Cipher.ENCRYPT_MODE, e[1])); // encrypted, as "encrypted" says
                return o;
            }
        }
        if (service.equals("InvokeGenerateEppService") || service.equals("InvokeEppDataRetrieveService")) {
            Card epp = c.card("3" + c.customerId);
            if (epp == null && service.equals("InvokeEppDataRetrieveService")) return ko("PM-APG-3010", "Nessuna carta virtuale attiva");
            if (epp == null) {
                c.cards.add(epp = new Card("3" + c.customerId, "EPP", "ePostepay", "5333" + digits(12), null, 0, true)); // associated: the wallet lists it as ppType EPP
                epp.expDate = "12/" + (java.time.Year.now().getValue() % 100 + 3);
                if (c.payer() == epp) epp.preferred = true; // as at an association: the customer's payer is the preferred card
            }
            JsonObject o = signed(d, ok(), "Carta virtuale " + epp.masked());
            o.addProperty("payloadEppData", aes(d.aes, Cipher.ENCRYPT_MODE, "PAN " + epp.pan + ", CVC2 " + epp.pan.substring(5, 8)
                    + ", DATA SCAD. " + epp.expDate + ", BLOCCO NO, RIMBORSO " + euro(epp.balance) + "."));
            o.addProperty("payloadCredentialData", aes(d.aes, Cipher.ENCRYPT_MODE, "Bacheca e' " + c.email + ", Codice CC " + c.customerId
                    + " CDA " + c.fiscalCode.substring(0, 6) + ","));
            return o;
        }
        long amount = cents(str(b, "amount")), fee = 0;
        String previous = data.otps.remove(service.equals("InvokeMoneyTransferSendService") ? "mg:" + str(b, "transactionId") : "bill:" + str(b, "transactionId"));
        if (service.equals("InvokeMoneyTransferSendService")) {
            if (previous == null) return ko("PM-APG-3022", "Anteprima scaduta: ripetere l'operazione");
            amount = Long.parseLong(previous);
        } else if (service.equals("InvokeConfermaBollettinoService")) {
            if (previous == null || !previous.startsWith(amount + "|")) return ko("PM-APG-3023", "Bollettino non verificato");
            amount += fee = 150;
        }
        String what = str(b, "merchant") != null ? str(b, "merchant") + " " + str(b, "productCode") : serviceId;
        Card payer = c.payer(serviceId);
        if (amount > 0) {
            if (payer == null) return ko("PM-APG-3001", "Nessuno strumento di pagamento associato");
            if (payer.balance < amount) return ko("PM-APG-3002", "Saldo insufficiente sulla carta " + payer.masked());
            boolean sim = serviceId.matches("D0(01|02|10|11|90|91)");
            Customer to = data.line(str(b, "msisdn"));
            Card card = data.anyCard(String.valueOf(str(b, "code")));
            if (card == null) card = data.anyCard(String.valueOf(str(b, "ccAccredito")));
            // a SIM or Postepay top-up to a line, card or phone no customer has is refused before the debit
            if (sim ? to == null && str(b, "msisdn") != null : serviceId.matches("D0(03|04|16|17)") && card == null && (to == null || to.payer() == null))
                return ko("PM-APG-3004", "Destinatario sconosciuto: nessuna carta o linea corrisponde ai dati inseriti");
            payer.move("Pagamento " + what, -amount);
            if (str(b, "purchaseKey") != null) data.otps.put("paid:" + str(b, "purchaseKey"), "1");
            if (sim && (to != null || str(b, "msisdn") == null)) {
                Customer line = to != null ? to : c;
                line.credit += amount;
                line.refills.add(0, new String[] {today(), "Ricarica " + payer.name, Long.toString(amount)});
            } else if (!sim && card != null) {
                card.move("Accredito da " + c.name + " " + c.surname, amount - fee);
            } else if (!sim && to != null && to.payer() != null) {
                to.payer().move("Postagiro da " + c.name + " " + c.surname, amount);
            }
        }
        JsonObject o = ok();
        o.addProperty("transactionId", token(8));
        if (amount > 0) data.notice(c, "Ricevuta " + what, "<p>Pagamento di &euro; " + euro(amount) + " con " + payer.name + " " + payer.masked()
                + ", transazione " + str(o, "transactionId") + ".</p>");
        return signed(d, o, amount > 0 ? "Pagamento di \u20ac " + euro(amount) + " eseguito con " + payer.name + " " + payer.masked()
                + ". Saldo disponibile \u20ac " + euro(payer.balance) : "Operazione eseguita");
    }

    private static JsonObject signed(Device d, JsonObject o, String text) throws Exception {
        o.addProperty("responseDescription", text);
        o.addProperty("synchResult", true);
        o.addProperty("encrypted", true);
        o.addProperty("responsePayload", aes(d.aes, Cipher.ENCRYPT_MODE, text));
        o.addProperty("pinErrorsAllowed", 3);
        return o;
    }

    /** SaldoLista: the balance and movements of the card whose info code hashes into the payload. */
    private JsonObject balance(Customer c, String serviceId, String payload) throws Exception {
        String type = "D147".equals(serviceId) ? "CC" : "PP";
        java.util.List<Card> cards = new java.util.ArrayList<>();
        for (Card k : c.cards) if (k.associated && k.type.equals(type)) cards.add(k);
        if (cards.isEmpty()) return ko("PM-APG-3001", "Nessuna carta associata");
        Card card = cards.get(0);
        for (int i = 0; i < 1000; i++) {
            if (sha1Hex(serviceId + "|13|" + c.userId + "|" + i).equals(payload)) {
                card = cards.get(Math.min(i > 0 ? i - 1 : 0, cards.size() - 1));
                break;
            }
        }
        JsonArray moves = new JsonArray();
        for (String[] m : card.movements) {
            long v = Long.parseLong(m[2]);
            moves.add(json("segno", v < 0 ? "NEGATIVO" : "POSITIVO", "descrizione", m[1], "descrizioneEstesa", m[1], "importo", Math.abs(v),
                    "dataContabile", date(m[0]), "dataValuta", date(m[0])));
        }
        JsonObject detail = json("saldoDisponibile", Math.abs(card.balance), "segnoSaldoDisponibile", card.balance < 0 ? "NEGATIVO" : "POSITIVO",
                "saldoContabile", Math.abs(card.balance), "segnoSaldoContabile", card.balance < 0 ? "NEGATIVO" : "POSITIVO", "iban", card.iban, "dataSaldo", date(today()));
        JsonObject o = ok();
        o.add("saldoLista", json("lista", json("movimento", moves), "saldo", json("saldoBase", detail)));
        return o;
    }

    private static JsonObject date(String ddMMyyyy) {
        String[] p = ddMMyyyy.split("/");
        return json("dayOfMonth", Integer.parseInt(p[0]), "month", Integer.parseInt(p[1]) - 1, "year", Integer.parseInt(p[2]),
                "hourOfDay", 12, "minute", 0, "second", 0);
    }
}
