/*
 * Gson target for a cart-creation reply. The top-level CartCreateResponse member is mapped into a
 * CartWrapper and read through the getter.
 */
package com.sybevel.postemobilestore.service.amazon.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.cart.CartWrapper;

import java.io.Serializable;

public class CartCreateEnvelope implements Serializable {
    @SerializedName("CartCreateResponse")
    private CartWrapper cartCreateResponse;

    public CartWrapper getCartCreateResponse() {
        return cartCreateResponse;
    }
}
