/*
 * Result record read by Gson with a success flag, a code and a message. getSuccess returns false
 * when "successo" is missing.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;

public class Outcome {
	@SerializedName("successo") private boolean success;
	@SerializedName("codice") private String code;
	@SerializedName("messaggio") private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean getSuccess() {
		return success;
	}
}
