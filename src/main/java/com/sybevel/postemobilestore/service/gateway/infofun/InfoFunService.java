package com.sybevel.postemobilestore.service.gateway.infofun;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.infofun.request.InfoFunRequest;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * Chiamata al servizio InfoFun
 * 
 */
public class InfoFunService extends ServiceTask<InfoFunRequest, ServiceResponse>
{
	
	/**
	 * Costruttore
	 * 
	 * @param hostActivity
	 */
	public InfoFunService(FragmentActivity hostActivity) {
		super(hostActivity, true, false, false, "/AppGatewayInfoFunServices/InvokeInfoService", ServiceResponse.class);
		
	}
	
	/**
	 * in questo caso provvediamo a mostrare un messaggio nel caso di risposta con esito positivo
	 */
	@Override
	public void onPostExecute(Object result)
	{
		// Throws ClassCastException if the task result is not a ServiceResponse.
		final ServiceResponse genericResponse = (ServiceResponse) result;
		
		handleResponse(genericResponse);
		
	}

	@Override
	public void handleResponse(ServiceResponse response){
		// Base handling runs first, so the success popup only appears after it.
		super.handleResponse(response);
		
		// visualizzo un messaggio nel caso di un esito positivo
		if (response.isSuccess()){
			// Shown only on success; the popup body is the server's response description.
			final MessageDialog popup = new MessageDialog();
			popup.show(activity.getSupportFragmentManager(), activity.getString(StringIds.resultTitle), response.getResponseDescription(), true);
		}
		
	}
	
}
