/*
 * Turns a JSON field that may hold either one attribute object or an array of them into a
 * VariationAttributeList, handing each object to Gson's default mapping of VariationAttribute.
 */
package com.sybevel.postemobilestore.service.variation;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads VariationAttributes.VariationAttribute, given as one object or an array. A missing key
 * gives an empty list.
 */
public class VariationAttributeListDeserializer implements JsonDeserializer<VariationAttributeList> {
    @Override
    public VariationAttributeList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ArrayList<VariationAttribute> list = new ArrayList<>();
        // Input that is not an object, such as JSON null or a top-level array, is treated like a
        // missing key and yields an empty list.
        JsonElement element = json.isJsonObject() ? ((JsonObject) json).get("VariationAttribute") : null;
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray())
                list.add((VariationAttribute) context.deserialize(item, VariationAttribute.class));
        } else if (element != null && element.isJsonObject()) {
            // Example: {"VariationAttribute":{"Name":"Color","Value":"Red"}} gives a list of one;
            // a string or number under the key matches neither branch and gives an empty list.
            list.add((VariationAttribute) context.deserialize(element, VariationAttribute.class));
        }
        return new VariationAttributeList(list);
    }
}
