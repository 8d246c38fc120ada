package com.sybevel.postemobilestore.service.gateway.postalservices;

import android.support.v4.app.h;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.resources.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * @class Servizio per la richiesta di info dove e quando
 */
public class WhereWhenService extends ServiceTask {

	/**
	 * Costruttore:istanzia il servizio per la richiesta di info dove e quando
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 */
	public WhereWhenService( h activity) {
		// Progress dialog on. The base result flag is off because showResult below shows its own
		// message.
		super(activity, true, false, false,
				"/AppGatewayServiziPostaliServices/DoveQuandoService", ServiceResponse.class);
	}

	@Override
	public void showResult(ServiceResponse response) {
		super.showResult(response);
		// The description dialog appears only on success. Failures are left to the base
		// showResult.
		if (response.isSuccess()) {
			new MessageDialog().show(activity.f(), 
					activity.getString(StringIds.resultTitle), response.getResponseDescription(), true);
		}
	}

	@Override
	public void onPostExecute(Object result) {

		// Every result is routed through showResult. A result that is not a ServiceResponse makes
		// the cast throw.
		showResult((ServiceResponse) result);

	}

}
