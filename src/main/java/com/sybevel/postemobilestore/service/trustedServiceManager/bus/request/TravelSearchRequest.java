/*
 * Search body for bus runs: origin, departure, line, run and environment strings plus two numeric
 * ids, serialized by Gson under each @SerializedName key. The five strings have getters so callers
 * can read the criteria back. The two ids have none.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class TravelSearchRequest extends CredentialsRequest {
	@SerializedName("origine") private String origin;
	@SerializedName("partenza") private String departure;
	@SerializedName("linea") private String line;
	@SerializedName("corsa") private String run;
	/**
	 * Primitive ints are always written as JSON numbers, never as null or omitted.
	 */
	@SerializedName("idPartenza") private int departureId;
	@SerializedName("idDestinazione") private int destinationId;
	@SerializedName("ambiente") private String environment;

	public TravelSearchRequest(String origin, String departure, String line, String run, int departureId, int destinationId, String environment) {
		this.origin = origin;
		this.departure = departure;
		this.line = line;
		this.run = run;
		this.departureId = departureId;
		this.destinationId = destinationId;
		this.environment = environment;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDeparture() {
		return departure;
	}

	public String getLine() {
		return line;
	}

	public String getRun() {
		return run;
	}

	public String getEnvironment() {
		return environment;
	}
}
