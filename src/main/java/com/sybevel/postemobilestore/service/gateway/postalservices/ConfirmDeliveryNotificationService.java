package com.sybevel.postemobilestore.service.gateway.postalservices;

import android.support.v4.app.h;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.resources.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * @class Servizio per la richiesta di conferma notifica consegna
 */
public class ConfirmDeliveryNotificationService extends ServiceTask {

	/**
	 * Costruttore:istanzia il servizio per la richiesta di conferma notifica consegna
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 */
	public ConfirmDeliveryNotificationService( h activity) {
		// Progress dialog on. The base result flag is off because showResult below shows its own
		// message.
		super(activity, true, false, false,
				"/AppGatewayServiziPostaliServices/AttivaNotificaConsegnaService", ServiceResponse.class);
	}

	
	@Override
	public void showResult(ServiceResponse response) {
		super.showResult(response);
		// On success the server's description is shown. On failure only the base handling runs.
		if (response.isSuccess()) {
			new MessageDialog().show(activity.f(), 
					activity.getString(StringIds.resultTitle), response.getResponseDescription(), true);
		}
	}

	@Override
	public void onPostExecute(Object result) {

		// The base method is replaced, so every result goes through showResult above. The result
		// must be a ServiceResponse, or the cast throws.
		showResult((ServiceResponse) result);

	}

}
