/*
 * Gson target for a cart-modify reply. The top-level CartModifyResponse member is mapped into a
 * CartWrapper and returned by the getter.
 */
package com.sybevel.postemobilestore.service.amazon.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.cart.CartWrapper;

import java.io.Serializable;

public class CartDetailsResponse implements Serializable {
    @SerializedName("CartModifyResponse")
    private CartWrapper cartModifyResponse;

    public CartWrapper getCartModifyResponse() {
        return cartModifyResponse;
    }
}
