/*
 * One key/value pair from a JSON details list; UserAccessInfo.loadDetailMap copies each entry into
 * a map under its key.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class KeyValueEntry implements Serializable {

	@SerializedName("key")
	private String key;

	@SerializedName("value")
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
