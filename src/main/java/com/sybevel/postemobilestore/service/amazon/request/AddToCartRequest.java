/*
 * Builds a signed CartAdd query that adds one ASIN with a quantity to an existing cart. The cart
 * is named by the cart id and HMAC given to the constructor.
 */
package com.sybevel.postemobilestore.service.amazon.request;

import java.io.Serializable;
import java.util.HashMap;

public class AddToCartRequest extends RequestSigner implements Serializable {
    private String cartId;
    private String hmac;
    private String asin;
    private String quantity;

    public AddToCartRequest(String cartId, String hmac, String asin, String quantity) {
        super("CartAdd", "Cart");
        this.cartId = cartId;
        this.hmac = hmac;
        this.asin = asin;
        this.quantity = quantity;
    }

    @Override
    public String build() {
        // A new map on each call, so keys from an earlier build are not carried over before
        // RequestSigner.build adds the shared keys.
        params = new HashMap<>();
        params.put("CartId", cartId);
        params.put("HMAC", hmac);
        params.put("Item.1.ASIN", asin);
        params.put("Item.1.Quantity", quantity);

        return super.build();
    }
}
