/*
 * Gson deserializer that builds an ItemListWrapper from an offers element, accepting the Offer
 * member as one object or an array. Unlike ImageListAdapter it does not throw when neither form is
 * found. It leaves an empty offer list instead, for which getPreferredOffer returns null.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ItemListWrapperAdapter implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public ItemListWrapper parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ItemListWrapper wrapper = new ItemListWrapper();
        ArrayList<Offer> list = new ArrayList<>();

         JsonObject object = null;
         JsonArray array = null;
        // The object form is tried first. An array makes the cast throw ClassCastException, which
        // leads to the array attempt. A missing Offer member gives null without an exception.
        try {
            object = ((JsonObject) json).getAsJsonObject("Offer");
        } catch (Exception e) {
            try {
                array = ((JsonObject) json).getAsJsonArray("Offer");
            } catch (Exception e1) {
                // neither a single object nor an array: both stay null
            }
        }

        // Each array element becomes its own Offer, so an array of two offers yields a two-entry
        // list.
        if (array != null) {
            for (JsonElement item : array) {
                list.add((Offer) context.deserialize(item, Offer.class));
            }
        } else if (object != null) {
            list.add((Offer) context.deserialize(object, Offer.class));
        }

        // Set even when empty, so the wrapper's list is never null after this adapter runs.
        wrapper.setOffers(list);

        return wrapper;
    }
}
