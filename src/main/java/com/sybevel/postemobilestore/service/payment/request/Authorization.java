/*
 * A key/value pair that Gson writes as an object with "key" and "value"; it has setters only, so
 * it is filled in code.
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

public class Authorization {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
