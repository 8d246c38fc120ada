/*
 * Turns the CartItems JSON into a list, whatever shape CartItem has.
 */
package com.sybevel.postemobilestore.service.cart;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.service.amazon.model.cart.CartItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads CartItems.CartItem, which the reply gives as one object or as an array. A missing key
 * gives an empty list.
 */
public class CartItemsDeserializer implements JsonDeserializer<CartItems> {
    @Override
    public CartItems deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        CartItems items = new CartItems();
        ArrayList<CartItem> list = new ArrayList<>();
        // If the element is not a JSON object, element stays null and the result is an empty list.
        JsonElement element = json.isJsonObject() ? ((JsonObject) json).get("CartItem") : null;
        if (element != null && element.isJsonArray()) {
            // {"CartItem":[{...},{...}]} gives two items. Each is passed through the context, so
            // CartItem's SerializedName keys apply.
            for (JsonElement item : element.getAsJsonArray())
                list.add((CartItem) context.deserialize(item, CartItem.class));
        } else if (element != null && element.isJsonObject()) {
            // {"CartItem":{...}} gives a one-item list. A primitive or null value falls through
            // both branches and gives an empty list.
            list.add((CartItem) context.deserialize(element, CartItem.class));
        }
        // The list is always set, even when empty, so getCartItem is never null on a deserialized
        // result.
        items.setCartItem(list);
        return items;
    }
}
