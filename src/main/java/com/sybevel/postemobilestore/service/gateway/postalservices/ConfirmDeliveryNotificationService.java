package com.sybevel.postemobilestore.service.gateway.postalservices;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.postalservices.postalrequest.PostalServicesRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * @class Servizio per la richiesta di conferma notifica consegna
 */
public class ConfirmDeliveryNotificationService extends ServiceTask<PostalServicesRequest, ServiceResponse> {

	/**
	 * Costruttore:istanzia il servizio per la richiesta di conferma notifica consegna
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 */
	public ConfirmDeliveryNotificationService(FragmentActivity activity) {
		// Progress dialog on. The base result flag is off because showResult below shows its own
		// message.
		super(activity, true, false, false,
				"/AppGatewayServiziPostaliServices/AttivaNotificaConsegnaService", ServiceResponse.class);
	}

	
	@Override
	public void handleResponse(ServiceResponse response) {
		super.handleResponse(response);
		// On success the server's description is shown. On failure only the base handling runs.
		if (response.isSuccess()) {
			new MessageDialog().show(activity.getSupportFragmentManager(), 
					activity.getString(StringIds.resultTitle), response.getResponseDescription(), true);
		}
	}

	@Override
	public void onPostExecute(Object result) {

		// The base method is replaced, so every result goes through showResult above. The result
		// must be a ServiceResponse, or the cast throws.
		handleResponse((ServiceResponse) result);

	}

}
