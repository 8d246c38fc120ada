/*
 * Binds the ServiceTask base to the InfoCosti gateway path and to InfoCostiResponse, the type each
 * reply is parsed into. It adds no behaviour of its own.
 */
package com.sybevel.postemobilestore.service.gateway.infocosti;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.infocosti.request.InfoCostiRequest;
import com.sybevel.postemobilestore.service.gateway.infocosti.response.InfoCostiResponse;

/**
 * Chiamata al servizio InfoCosti
 * 
 */
public class InfoCostiService extends ServiceTask<InfoCostiRequest, InfoCostiResponse>{
	
	/**
	 * Costruttore
	 * 
	 * @param hostActivity
	 */
	public InfoCostiService(FragmentActivity hostActivity) {
		// Passes the flags true, false, false, the same as most sibling gateway services.
		super(hostActivity, true, false, false, "/AppGatewayInfoCostiServices/InfoCostiService", InfoCostiResponse.class);
	}
	
}
