/*
 * Gson target for a cart-get reply. The top-level CartGetResponse member is mapped into a
 * CartWrapper and exposed through the getter.
 */
package com.sybevel.postemobilestore.service.amazon.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.cart.CartWrapper;

import java.io.Serializable;

public class CartResponse implements Serializable {
    @SerializedName("CartGetResponse")
    private CartWrapper cartGetResponse;

    public CartWrapper getCartGetResponse() {
        return cartGetResponse;
    }
}
