/*
 * Gson exclusion rule that serializes and deserializes only fields carrying @SerializedName; no
 * class is skipped as a whole.
 */
package com.sybevel.postemobilestore.toolkit.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.SerializedName;

public class GsonExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return f.getAnnotation(SerializedName.class) == null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
