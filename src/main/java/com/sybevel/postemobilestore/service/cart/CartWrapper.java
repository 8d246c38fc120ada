package com.sybevel.postemobilestore.service.cart;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.amazon.model.cart.RemoteCart;

import java.io.Serializable;

/**
 * Body of every Cart*Response: the cart under the "Cart" key.
 */
public class CartWrapper implements Serializable {
    @SerializedName("Cart")
    private RemoteCart cart;

    public RemoteCart getCart() {
        return cart;
    }
}
