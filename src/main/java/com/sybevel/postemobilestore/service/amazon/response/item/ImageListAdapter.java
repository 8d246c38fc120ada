/*
 * Gson deserializer that turns an image-sets element into a ProductsWrapper holding a list of
 * ProductImage. It accepts the ImageSet member as either one object or an array. It throws when
 * neither form is found.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Raw JsonDeserializer; deserialize only forwards to parse, which returns the typed wrapper.
 */
public class ImageListAdapter implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public ProductsWrapper parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ProductsWrapper wrapper = new ProductsWrapper();
        ArrayList<ProductImage> list = new ArrayList<>();

         JsonObject object = null;
         JsonArray array = null;
        // The object form is tried first. If ImageSet is an array, the cast throws
        // ClassCastException and control moves to the array attempt. A missing member yields null
        // here without any exception.
        try {
            object = ((JsonObject) json).getAsJsonObject("ImageSet");
        } catch (Exception e) {
            try {
                array = ((JsonObject) json).getAsJsonArray("ImageSet");
            } catch (Exception e1) {
                // neither a single object nor an array: both stay null
            }
        }

        // Each array element is deserialized on its own, so one object gives a one-element list
        // and an array of three gives three entries.
        if (array != null) {
            for (JsonElement item : array) {
                list.add((ProductImage) context.deserialize(item, ProductImage.class));
            }
        } else if (object != null) {
            list.add((ProductImage) context.deserialize(object, ProductImage.class));
        } else {
            // Reached when ImageSet is missing, is neither an object nor an array, or when json
            // itself is not an object. The message names the JsonElement subclass that was
            // received.
            throw new RuntimeException("Unexpected JSON type: " + json.getClass());
        }

        wrapper.setImageSets(list);
        return wrapper;
    }
}
