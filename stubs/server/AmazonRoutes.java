/*
 * Stand-in for Amazon: the daily deals of tsm.service.example/AmazonInterface (POST JSON) and the Product
 * Advertising API webservices.amazon.it/onca/xml (GET, HmacSHA256-signed query, checked here; the app reads the
 * reply as JSON): item search and lookup over a small catalogue, and carts that hold what was added.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static server.Data.*;

public class AmazonRoutes implements StubServer.Route {
    // ASIN, title, brand, EAN, price cents, SearchIndex, feature, deal discount %
    private static final String[][] ITEMS = {
            {"B0PMS00001", "Auricolari Bluetooth senza fili", "SoundPro", "8001234567890", "2999", "Electronics", "Autonomia 20 ore", "25"},
            {"B0PMS00002", "Caricabatterie USB-C 30W", "PowerUp", "8001234567891", "1499", "Electronics", "Ricarica rapida", "10"},
            {"B0PMS00003", "Il nome della rosa", "Bompiani", "9788845292613", "1200", "Books", "Romanzo", "0"},
            {"B0PMS00004", "Tazza termica 450 ml", "Casa Viva", "8001234567893", "999", "Kitchen", "Acciaio inox", "30"},
            {"B0PMS00005", "Zaino da viaggio 30 L", "Trekka", "8001234567894", "3999", "Luggage", "Impermeabile", "15"}};
    /**
     * One fixed key signs every request here and AWSAccessKeyId is ignored; the real service
     * checks each signature with the secret of the access key the request names.
     */
    private static final String SECRET = "YOUR_SECRET_KEY";

    private final Map<String, LinkedHashMap<String, Object[]>> carts = new ConcurrentHashMap<>(); // cartId -> cartItemId -> item, qty
    private final Map<String, String> hmacs = new ConcurrentHashMap<>();

    @Override
    public StubServer.Reply handle(StubServer.Request r) throws java.io.IOException {
        String host = String.valueOf(r.header("Host")).replaceAll(":\\d+$", "");
        if (r.path.equals("/AmazonInterface/rest/amazon/retrieveDailyDeals")) return deals(parse(r.body), host);
        if (!r.path.equals("/onca/xml") || r.query == null) return null;
        int s = r.query.indexOf("&Signature=");
        // The string to sign uses the query as sent, in its own order and encoding, and no
        // Timestamp age is checked; the Product Advertising API signs the parameters sorted by
        // name and refuses stale timestamps, so a request can pass here and fail there.
        if (s < 0 || !sign("GET\n" + host + "\n/onca/xml\n" + r.query.substring(0, s)).equals(URLDecoder.decode(r.query.substring(s + 11), "UTF-8"))) {
            return new StubServer.Reply(403, "application/json", "{\"Error\":{\"Code\":\"SignatureDoesNotMatch\"}}".getBytes(StandardCharsets.UTF_8));
        }
        String op = query(r, "Operation");
        switch (String.valueOf(op)) {
            case "ItemSearch": {
                String words = String.valueOf(query(r, "Keywords")).toLowerCase(), index = query(r, "SearchIndex");
                JsonArray found = new JsonArray();
                for (String[] i : ITEMS) {
                    boolean inIndex = index == null || index.equals("All") || index.equals(i[5]);
                    boolean hit = query(r, "Keywords") == null || (i[1] + " " + i[2]).toLowerCase().contains(words);
                    if (inIndex && hit) found.add(item(i, host));
                }
                int page = query(r, "ItemPage") == null ? 1 : Integer.parseInt(query(r, "ItemPage")), pages = (found.size() + 9) / 10;
                JsonArray shown = new JsonArray(); // 10 hits a page, as the API pages them
                for (int n = (page - 1) * 10; n >= 0 && n < Math.min(found.size(), page * 10); n++) shown.add(found.get(n));
                JsonObject items = json("TotalResults", found.size(), "TotalPages", pages);
                if (shown.size() > 0) items.add("Item", shown.size() == 1 ? shown.get(0) : shown);
                return one("ItemSearchResponse", json("Items", items));
            }
            case "ItemLookup": {
                JsonArray found = new JsonArray();
                for (String id : String.valueOf(query(r, "ItemId")).split(",")) {
                    // Ids match either ASIN or EAN whatever IdType says; the real ItemLookup takes
                    // them as ASINs unless IdType names another kind.
                    for (String[] i : ITEMS) if (i[0].equals(id) || i[3].equals(id)) found.add(item(i, host));
                }
                return one("ItemLookupResponse", json("Items", json("Item", found.size() == 1 ? found.get(0) : found)));
            }
            case "CartCreate": {
                String id = "CART" + digits(8);
                carts.put(id, new LinkedHashMap<>());
                hmacs.put(id, token(10));
                addItems(r, id);
                return one("CartCreateResponse", json("Cart", cart(id)));
            }
            case "CartAdd":
            case "CartGet":
            case "CartModify": {
                String id = query(r, "CartId");
                if (id == null || !carts.containsKey(id) || !hmacs.get(id).equals(query(r, "HMAC"))) {
                    return one(op + "Response", json("Cart", json("Request", json("Errors", json("Error", json("Code", "AWS.ECommerceService.CartInfoMismatch"))))));
                }
                if (op.equals("CartAdd")) addItems(r, id);
                for (int n = 1; op.equals("CartModify") && query(r, "Item." + n + ".CartItemId") != null; n++) {
                    String itemId = query(r, "Item." + n + ".CartItemId");
                    int qty = Integer.parseInt(query(r, "Item." + n + ".Quantity"));
                    if (qty <= 0) carts.get(id).remove(itemId);
                    else if (carts.get(id).containsKey(itemId)) carts.get(id).get(itemId)[1] = qty;
                }
                return one(op + "Response", json("Cart", cart(id)));
            }
        }
        return null;
    }

    private void addItems(StubServer.Request r, String cartId) {
        for (int n = 1; query(r, "Item." + n + ".ASIN") != null; n++) {
            String[] item = find(query(r, "Item." + n + ".ASIN"));
            if (item == null) continue;
            int qty = Integer.parseInt(String.valueOf(query(r, "Item." + n + ".Quantity")));
            Object[] line = carts.get(cartId).get("CI" + item[0]);
            if (line != null) line[1] = (Integer) line[1] + qty;
            else carts.get(cartId).put("CI" + item[0], new Object[] {item, qty});
        }
    }

    private JsonObject cart(String id) {
        JsonArray lines = new JsonArray();
        long total = 0;
        for (Map.Entry<String, Object[]> e : carts.get(id).entrySet()) {
            String[] i = (String[]) e.getValue()[0];
            int qty = (Integer) e.getValue()[1];
            total += qty * price(i);
            lines.add(json("CartItemId", e.getKey(), "ASIN", i[0], "SellerNickname", "Amazon.it", "Quantity", "" + qty, "Title", i[1], "Price", money(price(i))));
        }
        JsonObject cart = json("CartId", id, "HMAC", hmacs.get(id), "PurchaseURL", "https://www.amazon.it/gp/cart/aws-merge.html?cart-id=" + id,
                "SubTotal", money(total));
        if (lines.size() > 0) cart.add("CartItems", json("CartItem", lines.size() == 1 ? lines.get(0) : lines));
        return cart;
    }

    private StubServer.Reply deals(JsonObject q, String host) {
        String state = str(q, "dealState");
        JsonArray list = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis(), day = 86400000L;
        for (String[] i : ITEMS) {
            int off = Integer.parseInt(i[7]);
            if (off == 0) continue;
            boolean upcoming = i[0].endsWith("4");
            if (state != null && !state.equals(upcoming ? "UPCOMING" : "AVAILABLE")) continue;
            long start = upcoming ? now + day : now - day;
            list.add(json("dealID", "D" + i[0], "dealType", off >= 25 ? "LIGHTNING_DEAL" : "DEAL_OF_THE_DAY", "dealState", upcoming ? "UPCOMING" : "AVAILABLE",
                    "category", i[5], "asin", i[0], "dealTitle", i[1], "dealStartTime", f.format(new Date(start)), "dealEndTime", f.format(new Date(start + 2 * day)),
                    "listPrice", String.format("%.2f", Long.parseLong(i[4]) / 100.0).replace(',', '.'),
                    "dealPrice", String.format("%.2f", price(i) / 100.0).replace(',', '.'), "discountString", i[7],
                    "dealURL", "https://www.amazon.it/dp/" + i[0], "imageURL", image(host)));
        }
        return reply(json("error", false, "totalNumberOfPages", 1, "response", list));
    }

    private static JsonObject item(String[] i, String host) {
        JsonObject image = json("URL", image(host));
        JsonObject listing = json("Price", money(Long.parseLong(i[4])), "SalePrice", money(price(i)), "AmountSaved", money(Long.parseLong(i[4]) - price(i)),
                "PercentageSaved", Integer.parseInt(i[7]), "Availability", "Disponibile", "AvailabilityAttributes", json("AvailabilityType", "now"),
                "IsEligibleForSuperSaverShipping", 1, "IsEligibleForPrime", 1);
        return json("ASIN", i[0], "ParentASIN", i[0], "DetailPageURL", "https://www.amazon.it/dp/" + i[0], "SmallImage", image, "MediumImage", image,
                "LargeImage", image, "ImageSets", json("ImageSet", json("LargeImage", image, "MediumImage", image, "SmallImage", image)),
                "ItemAttributes", json("Brand", i[2], "Manufacturer", i[2], "Title", i[1], "Feature", i[6], "EAN", i[3], "ListPrice", money(Long.parseLong(i[4]))),
                "OfferSummary", json("LowestNewPrice", money(price(i)), "TotalNew", 1, "TotalUsed", 0),
                "Offers", json("Offer", json("OfferAttributes", json("Condition", "New"), "OfferListing", listing)),
                "CustomerReviews", json("HasReviews", false, "IFrameURL", "https://www.amazon.it/reviews/" + i[0]));
    }

    /** A picture served by this stand-in, on the host the app called (the host setting). */
    private static String image(String host) {
        return "http://" + host + "/applicationStoreResources/staticresources/recommended/banner.png";
    }

    private static long price(String[] i) {
        return Long.parseLong(i[4]) * (100 - Integer.parseInt(i[7])) / 100;
    }

    private static JsonObject money(long cents) {
        return json("Amount", cents, "CurrencyCode", "EUR", "FormattedPrice", "EUR " + euro(cents));
    }

    private static String[] find(String asin) {
        for (String[] i : ITEMS) if (i[0].equals(asin)) return i;
        return null;
    }

    private static StubServer.Reply one(String key, JsonObject value) {
        return reply(json(key, value));
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
