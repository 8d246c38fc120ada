/*
 * Request for the SIM credit service; its forced flag, false from the no-argument constructor,
 * makes GetSimCreditService call the gateway even without a PM profile or network.
 */
package com.sybevel.postemobilestore.service.gateway.simcredit.simcreditrequest;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class SimCreditRequest extends CredentialsRequest {
	
	private boolean forced;

	public SimCreditRequest() {
		this.forced = false;
	}

	public SimCreditRequest(boolean forced) {
		this.forced = forced;
	}

	public boolean isForced() {
		return forced;
	}

}
