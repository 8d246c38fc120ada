/*
 * Builds a signed CartGet query that reads back an existing cart. Its only own keys are the cart
 * id and HMAC; the rest come from RequestSigner.build.
 */
package com.sybevel.postemobilestore.service.amazon.request;

import java.io.Serializable;
import java.util.HashMap;

public class CartQueryRequest extends RequestSigner implements Serializable {
    private String cartId;
    private String hmac;

    public CartQueryRequest(String cartId, String hmac) {
        super("CartGet", "Cart");
        this.cartId = cartId;
        this.hmac = hmac;
    }

    @Override
    public String build() {
        params = new HashMap<>();
        params.put("CartId", cartId);
        params.put("HMAC", hmac);

        return super.build();
    }
}
