package com.sybevel.postemobilestore.service.cart;

import com.sybevel.postemobilestore.service.amazon.model.cart.CartItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cart lines; CartItemsDeserializer fills it from one CartItem object or an array of them.
 */
public class CartItems implements Serializable {
    private ArrayList<CartItem> cartItem;

    public ArrayList<CartItem> getCartItem() {
        return cartItem;
    }

    public void setCartItem(ArrayList<CartItem> cartItem) {
        this.cartItem = cartItem;
    }
}
