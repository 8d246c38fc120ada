/*
 * Gson fills it from the object under "Cart". Every field is read-only here. cartItems has the
 * CartItems type, which CartItemsDeserializer reads from either a single object or an array.
 */
package com.sybevel.postemobilestore.service.amazon.model.cart;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.amazon.response.item.Money;
import com.sybevel.postemobilestore.service.cart.CartItems;

import java.io.Serializable;

/**
 * The cart as the Cart operations return it.
 */
public class RemoteCart implements Serializable {
    @SerializedName("CartId")
    private String cartId;

    /**
     * The HMAC is kept exactly as received, next to CartId. Nothing here derives or checks it.
     */
    @SerializedName("HMAC")
    private String hmac;

    @SerializedName("PurchaseURL")
    private String purchaseUrl;

    @SerializedName("SubTotal")
    private Money subtotal;

    /**
     * This type is the one CartItemsDeserializer produces, always with a non-null list.
     */
    @SerializedName("CartItems")
    private CartItems cartItems;

    public String getCartId() {
        return cartId;
    }

    public String getHmac() {
        return hmac;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public Money getSubtotal() {
        return subtotal;
    }

    public CartItems getCartItems() {
        return cartItems;
    }
}
