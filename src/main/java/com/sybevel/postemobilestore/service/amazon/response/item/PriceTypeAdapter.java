/*
 * Gson deserializer that builds a VariationItemList from an element whose Item member is one
 * VariationItem object or an array of them. It also maps an optional VariationDimensions member
 * into the list's Dimensions. When Item is missing or of another form, the list is left empty and
 * nothing is thrown.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.service.variation.VariationItem;
import com.sybevel.postemobilestore.service.variation.VariationItemList;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PriceTypeAdapter implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public VariationItemList parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        VariationItemList VariationItemList = new VariationItemList();
        ArrayList<VariationItem> list = new ArrayList<>();

         JsonObject object = null;
         JsonArray array = null;
        try {
            // The object form is tried first. An array makes this cast throw ClassCastException
            // and moves on to the array attempt. A missing Item member gives null without an
            // exception.
            object = ((JsonObject) json).getAsJsonObject("Item");
        } catch (Exception e) {
            try {
                array = ((JsonObject) json).getAsJsonArray("Item");
            } catch (Exception e1) {
                // neither a single object nor an array: both stay null
            }
        }

        // Each array element is deserialized as its own VariationItem, so three elements give a
        // three-entry list.
        if (array != null) {
            for (JsonElement item : array) {
                list.add((VariationItem) context.deserialize(item, VariationItem.class));
            }
        } else if (object != null) {
            list.add((VariationItem) context.deserialize(object, VariationItem.class));
        }

        VariationItemList.setItem(list);
        // The isJsonObject check guards the cast below, because a non-object input got this far
        // with both earlier failures swallowed. A JSON array as input therefore yields an empty
        // list with no dimensions.
        if (json.isJsonObject() && ((JsonObject) json).has("VariationDimensions"))
            VariationItemList.setDimensions((VariationItemList.Dimensions) context.deserialize(((JsonObject) json).get("VariationDimensions"), VariationItemList.Dimensions.class));
        return VariationItemList;
    }
}
