/*
 * Builds a signed CartModify query that changes quantities in an existing cart. One constructor
 * takes a single cart item id and quantity, the other takes a map from cart item id to quantity.
 * build picks the form by whether that map holds entries.
 */
package com.sybevel.postemobilestore.service.amazon.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CartUpdateRequest extends RequestSigner implements Serializable {
    private String cartId;
    private String hmac;
    private String cartItemId;
    private String quantity;
    /**
     * Set only by the map constructor. When it is null or empty, build uses the single cartItemId
     * and quantity fields instead.
     */
    private Map<String, String> items;

    public CartUpdateRequest(String cartId, String hmac, String cartItemId, String quantity) {
        super("CartModify", "Cart");
        this.cartId = cartId;
        this.hmac = hmac;
        this.cartItemId = cartItemId;
        this.quantity = quantity;
    }

    public CartUpdateRequest(String cartId, String hmac, Map<String, String> items) {
        super("CartModify", "Cart");
        this.cartId = cartId;
        this.hmac = hmac;
        this.items = items;
    }

    @Override
    public String build() {
        params = new HashMap<>();
        params.put("CartId", cartId);
        params.put("HMAC", hmac);

        // If the map constructor got an empty map, cartItemId and quantity were never set, so both
        // Item.1 keys get null values.
        if (items == null || items.isEmpty()) {
            params.put("Item.1.CartItemId", cartItemId);
            params.put("Item.1.Quantity", quantity);
        } else {
            // Entries are numbered from 1 in the map's iteration order, so a two-entry map gives
            // Item.1 and Item.2 pairs. Which item gets which number depends on the Map
            // implementation passed in.
            int index = 1;
            for(String key : items.keySet()) {
                params.put("Item." + index + ".CartItemId", key);
                params.put("Item." + index + ".Quantity", items.get(key));
                index++;
            }
        }

        return super.build();
    }
}
