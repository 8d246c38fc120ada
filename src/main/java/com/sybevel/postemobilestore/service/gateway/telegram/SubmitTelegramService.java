package com.sybevel.postemobilestore.service.gateway.telegram;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest.TelegramSubmitRequest;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramresponse.TelegramSubmitResponse;

/**
 * @class Servizio per la richiesta di esegui telegramma
 */
public class SubmitTelegramService extends ServiceTask<TelegramSubmitRequest, TelegramSubmitResponse> {

	/**
	 * Costruttore:istanzia il servizio per la richiesta di esegui telegramma
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 */
	public SubmitTelegramService(FragmentActivity activity) {
		// Progress dialog on, no result dialog, no waiting. The reply is read as
		// TelegramSubmitResponse, which carries a price message and a transactionId.
		super(activity, true, false, false,
				"/AppGatewayTelegramServices/SubmitTelegramService", TelegramSubmitResponse.class);
	}

	

}
