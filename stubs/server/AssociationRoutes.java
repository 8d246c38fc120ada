/*
 * Stand-in for the gateway's /AppGatewayPaymentMethodAssociationServices (reached through GatewayRoutes):
 * lists the logged-in (BPOL) customer's cards, checks a card's data, proves it by SMS OTP or card reader challenge (the
 * reader's answer is "sent" to the customer's inbox, GET /sms), then associates or removes it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Data.*;
import static server.GatewayRoutes.ko;
import static server.GatewayRoutes.ok;

class AssociationRoutes {

    static JsonObject serve(Data data, String service, JsonObject b, Customer certified) {
        Customer c = data.sessions.get(String.valueOf(str(b, "secureUserInfo")));
        if (c == null) c = certified;
        if (c == null && str(b, "fiscalCode") != null) c = data.byFiscalCode(str(b, "fiscalCode"));
        if (c == null) return ko("PM-APG-0010", "Utente non riconosciuto: eseguire il login");
        String tx = str(b, "transactionId");
        Card card = c.card(first(str(b, "aliasPP"), str(b, "postamatAlias"), str(b, "ccNumber"), str(b, "aliasPostamat"), str(b, "ppAlias"), "-"));
        switch (service) {
            case "RetrievePaymentMethodService": {
                if (!c.fiscalCode.equalsIgnoreCase(String.valueOf(str(b, "fiscalCode")))) return ko("PM-APG-4005", "Codice fiscale non corrispondente al titolare");
                JsonArray pp = new JsonArray(), cc = new JsonArray();
                int id = 0;
                for (Card k : c.cards) {
                    id = Integer.parseInt(k.alias);   // the app keys its wallet cards by alias and matches this id against them
                    if (k.type.equals("CC")) cc.add(json("id", "" + id, "description", k.name, "ccNumber", k.iban.substring(k.iban.length() - 12),
                            "postamatAlias", k.alias, "maskedNumber", k.masked()));
                    else pp.add(json("id", "" + id, "name", k.name, "aliasPP", k.alias, "typeCode", k.type, "pan", k.masked(), "maskedNumber", k.masked()));
                }
                String t = token(8);
                data.otps.put("tx:" + t, "0");
                JsonObject o = ok();
                o.add("ppList", pp);
                o.add("ccList", cc);
                o.add("ppListAnonymous", new JsonArray());
                o.add("anagraphicInfo", anagraphic(c));
                o.addProperty("transactionId", t);
                return o;
            }
            case "RetrieveAnagraphicInfoService": {
                JsonObject o = ok();
                o.add("anagraphicInfo", anagraphic(c));
                return o;
            }
            case "CheckPPService": {
                if (card == null) return ko("PM-APG-4001", "Carta non trovata");
                boolean good = card.expDate.equals(two(str(b, "expirationMonth")) + "/" + two(str(b, "expirationYear")))
                        && String.valueOf(str(b, "cvv2")).length() == 3;
                return good ? json("success", true, "statusCheck", "OK") : json("success", false, "statusCheck", "KO",
                        "responseCode", "PM-APG-4002", "responseDescription", "Dati della carta non corretti");
            }
            case "RequestOtpService": {
                String session = token(6), otp = digits(6);
                data.otps.put(session, otp + "|" + tx);
                data.sendSms(c.msisdn, "Codice di sicurezza Postepay: " + otp);
                JsonObject o = ok();
                o.addProperty("otpSessionId", session);
                o.addProperty("prefix", "+39");
                o.addProperty("phoneNumber", "*******" + c.msisdn.substring(c.msisdn.length() - 3));
                return o;
            }
            case "VerifyOtpService": {
                String sent = data.otps.get(String.valueOf(str(b, "otpSessionId")));
                if (sent == null || !sent.startsWith(str(b, "otp") + "|")) return ko("PM-APG-4003", "Codice OTP non valido");
                data.otps.put("tx:" + (tx != null ? tx : sent.substring(sent.indexOf('|') + 1)), "1");
                return ok();
            }
            case "RequestChallengeService": {
                String challenge = digits(8), answer = digits(8);
                data.otps.put("pcr:" + challenge, answer + "|" + tx);
                data.sendSms(c.msisdn, "Lettore BancoPosta, sfida " + challenge + ": codice di risposta " + answer);
                JsonObject o = ok();
                o.addProperty("challengeCode", challenge);
                return o;
            }
            case "VerifyChallengeService": {
                String expected = data.otps.get("pcr:" + str(b, "challengeCode"));
                if (expected == null || !expected.startsWith(str(b, "responseCode") + "|")) return ko("PM-APG-4004", "Codice di risposta non valido");
                data.otps.put("tx:" + (tx != null ? tx : expected.substring(expected.indexOf('|') + 1)), "1");
                JsonObject o = ok();
                o.addProperty("secureCode", token(8));
                return o;
            }
            case "AssociateAndBindService":
            case "AssociatePaymentMethodService": {
                if (card == null) return ko("PM-APG-5002", "Strumento di pagamento non trovato");
                if (tx == null || !"1".equals(data.otps.get("tx:" + tx))) return ko("PM-APG-5001", "Strumento di pagamento non verificato");
                card.associated = true;
                if (c.payer() == card) card.preferred = true;
                return ok();
            }
            case "DeassociateAndUnbindService": {
                if (card == null || !card.associated) return ko("PM-APG-5002", "Strumento di pagamento non associato");
                card.associated = false;
                card.preferred = false;
                Card next = c.payer();
                if (next != null) next.preferred = true;
                return ok();
            }
            case "ModifyAuthorizationsService":
                if (b.has("authorizations")) c.authorizations = b.getAsJsonArray("authorizations");
                return ok();
            case "SendPINService":
                if (card == null) return ko("PM-APG-4001", "Carta non trovata");
                data.sendSms(c.msisdn, "Il PIN della carta " + card.masked() + " e' " + digits(5));
                return ok();
        }
        return null;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    private static String two(String v) {
        v = String.valueOf(v);
        return v.length() > 2 ? v.substring(v.length() - 2) : v.length() == 1 ? "0" + v : v;
    }

    static JsonObject anagraphic(Customer c) {
        return json("firstName", c.name, "name", c.surname, "personalID", c.fiscalCode, "email", c.email, "birthDate", c.birthDate,
                "birthCity", "Roma", "birthProvince", "RM", "birthCountry", "IT", "address", "Via Roma", "addressNum", "1",
                "city", "Roma", "province", "RM", "zip", "00100", "country", "IT", "authorizationsAOM", c.authorizations);
    }
}
