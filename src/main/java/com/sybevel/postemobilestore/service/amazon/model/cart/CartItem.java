/*
 * Gson fills one cart line through the SerializedName keys. The class has only getters, so its
 * values come only from deserialization. CartItemsDeserializer builds one of these for each
 * element under CartItem.
 */
package com.sybevel.postemobilestore.service.amazon.model.cart;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.amazon.response.item.Money;

import java.io.Serializable;

/**
 * One line of a remote cart.
 */
public class CartItem implements Serializable {
    @SerializedName("CartItemId")
    private String cartItemId;

    @SerializedName("ASIN")
    private String asin;

    @SerializedName("SellerNickname")
    private String sellerNickname;

    /**
     * A missing Quantity key leaves the default of 0.
     */
    @SerializedName("Quantity")
    private int quantity;

    @SerializedName("Title")
    private String title;

    /**
     * Money is read by Gson's normal field rules.
     */
    @SerializedName("Price")
    private Money price;

    public String getCartItemId() {
        return cartItemId;
    }

    public String getAsin() {
        return asin;
    }

    public String getSellerNickname() {
        return sellerNickname;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTitle() {
        return title;
    }

    public Money getPrice() {
        return price;
    }
}
