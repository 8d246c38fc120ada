/*
 * Gson model of the cart that AmzSearchBarFragment reads from the amz.cart preference. Each
 * @SerializedName fixes the JSON key, so renaming a field does not change the stored format.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Cart implements Serializable {

    @SerializedName("cartId")
    private String cartId;

    @SerializedName("hmac")
    private String hmac;

    /**
     * size is stored rather than computed from itemData, so the two can differ; the header counter
     * shows this value.
     */
    @SerializedName("size")
    private int size;

    @SerializedName("itemData")
    private ArrayList<CartItem> itemData;

    /**
     * expiration is filled from JSON but has no getter or setter here.
     */
    @SerializedName("expiration")
    private String expiration;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<CartItem> getItemData() {
        return itemData;
    }

    public void setItemData(ArrayList<CartItem> itemData) {
        this.itemData = itemData;
    }
}
