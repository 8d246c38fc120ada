package com.sybevel.postemobilestore.service.gateway.telegram;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest.TelegramConfirmRequest;
import com.sybevel.postemobilestore.service.gateway.telegram.telegramresponse.TelegramIdResponse;

/**
 * @class Servizio per la richiesta di conferma telegramma
 */
public class ConfirmTelegramService extends ServiceTask<TelegramConfirmRequest, TelegramIdResponse> {

	/**
	 * Costruttore:istanzia il servizio per la richiesta di conferma telegramma
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 */
	public ConfirmTelegramService(FragmentActivity activity) {
		// Progress dialog on, no result dialog, no waiting. The reply is read as
		// TelegramIdResponse and keeps the base result handling.
		super(activity, true, false, false,
				"/AppGatewayTelegramServices/ConfirmTelegramService", TelegramIdResponse.class);
	}
	

}
