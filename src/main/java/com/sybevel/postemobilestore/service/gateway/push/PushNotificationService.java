package com.sybevel.postemobilestore.service.gateway.push;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.push.pushrequest.PushNotificationRequest;
import com.sybevel.postemobilestore.service.gateway.push.pushresponse.PushNotificationResponse;

/**
 * @class Servizio per la richiesta di invio di notifica push
 */
public class PushNotificationService extends ServiceTask<PushNotificationRequest, PushNotificationResponse> {


	/**
	 * Costruttore:istanzia il servizio per la richiesta di invio di notifica push
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 * @param showProgressDialog
	 *            - Indica se visualizzare il progress dialog di attesa
	 */
	protected PushNotificationService(FragmentActivity activity, boolean showProgressDialog) {
		// Shows the progress dialog only if asked. Both later flags are false, so there is no
		// result dialog and no waiting on the result. The reply is read as
		// PushNotificationResponse.
		super(activity, showProgressDialog, false, false,
				"/AppGatewayPushNotificationServices/SendPushNotificationService", PushNotificationResponse.class);

	}

}
