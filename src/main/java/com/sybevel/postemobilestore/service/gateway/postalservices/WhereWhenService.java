package com.sybevel.postemobilestore.service.gateway.postalservices;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.postalservices.postalrequest.PostalServicesRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * @class Servizio per la richiesta di info dove e quando
 */
public class WhereWhenService extends ServiceTask<PostalServicesRequest, ServiceResponse> {

	/**
	 * Costruttore:istanzia il servizio per la richiesta di info dove e quando
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 */
	public WhereWhenService(FragmentActivity activity) {
		// Progress dialog on. The base result flag is off because showResult below shows its own
		// message.
		super(activity, true, false, false,
				"/AppGatewayServiziPostaliServices/DoveQuandoService", ServiceResponse.class);
	}

	@Override
	public void handleResponse(ServiceResponse response) {
		super.handleResponse(response);
		// The description dialog appears only on success. Failures are left to the base
		// showResult.
		if (response.isSuccess()) {
			new MessageDialog().show(activity.getSupportFragmentManager(), 
					activity.getString(StringIds.resultTitle), response.getResponseDescription(), true);
		}
	}

	@Override
	public void onPostExecute(Object result) {

		// Every result is routed through showResult. A result that is not a ServiceResponse makes
		// the cast throw.
		handleResponse((ServiceResponse) result);

	}

}
