/*
 * Gson target for a cart-add reply. The top-level CartAddResponse member is mapped into a
 * CartWrapper and returned by the getter.
 */
package com.sybevel.postemobilestore.service.amazon.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.cart.CartWrapper;

import java.io.Serializable;

public class CartEnvelope implements Serializable {
    @SerializedName("CartAddResponse")
    private CartWrapper cartAddResponse;

    public CartWrapper getCartAddResponse() {
        return cartAddResponse;
    }
}
