/*
 * Gson deserializer that yields a list of strings. It reads either a JSON array, taking each
 * element with getAsString, or a single primitive. Any other element, such as an object, gives an
 * empty list.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StringListAdapter implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public ArrayList<String> parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ArrayList<String> list = new ArrayList<>();

        if (json.isJsonArray()) {
            // Every array element must be a primitive, because getAsString on an object element
            // throws UnsupportedOperationException.
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        } else if (json.isJsonPrimitive()) {
            list.add(json.getAsString());
        }

        return list;
    }
}
