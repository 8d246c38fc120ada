package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.MCommerceRequest;
import com.sybevel.postemobilestore.service.request.MCommerceRequest.MCommerceBody;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.ArrayList;

/**
 * @class Servizio di esecuzione MCommerce
 */
public class MCommerceService extends ServiceTask<MCommerceRequest, ResponseEnvelope> {

	/**
	 * Indica se visualizzare la conferma dell'operazione
	 */
	private boolean notifyResult;

	/**
	 * Costruttore:istanzia il servizio di esecuzione MCommerce
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 * @param showProgressDialog
	 *            - Indica se visualizzare il progress dialog di attesa
	 */
	public MCommerceService(FragmentActivity activity, boolean showProgressDialog) {
		// The caller's flag goes into the second slot. An error does not close the screen.
		super(activity, showProgressDialog, false, false, "/AppGatewayVirtualDistinctiveServices/InvokeMCommerceService",
				ResponseEnvelope.class);
		// This constructor always shows the confirmation on success.
		this.notifyResult = true;
	}
	
	/**
	 * Costruttore:istanzia il servizio di esecuzione MCommerce
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 * @param showProgressDialog
	 *            - Indica se visualizzare il progress dialog di attesa
	 * @param notifyResult
	 *            - Indica se visualizzare la conferma dell'operazione
	 */
	public MCommerceService(FragmentActivity activity, boolean showProgressDialog, boolean notifyResult ) {
		super(activity, showProgressDialog, false, false, "/AppGatewayVirtualDistinctiveServices/InvokeMCommerceService",
				ResponseEnvelope.class);
		// When false, handleResponse shows no dialog of its own.
		this.notifyResult = notifyResult;
	}


	/**
	 * Invia una richiesta di esecuzione MCommerce
	 * 
	 * @param requests
	 *            - Dati necessari all'operazione
	 */
	@Override
	protected ResponseEnvelope send(MCommerceRequest... requests) {

		// Only the first request's body is used. An empty array throws.
		MCommerceBody body = requests[0].getBody();

		// Set before the list reads it, so the signed step is "12".
		body.setStepId("12");

		ArrayList<String> signList = new ArrayList<String>();

		// The order of values is part of the signature, so reordering changes the payload.
		signList.add(body.getServiceId());
		signList.add(body.getStepId()); // 12
		signList.add(appContext.getMsisdn()); // Cellulare
		signList.add(body.getMerchant()); // Esercente
		signList.add(body.getProductCode()); // Codice prodotto
		signList.add(body.getAmount()); // Importo

		// Firma della richiesta e hashing del PIN
		body.setRequestDigest(hmacSha1(body.getServiceId(), body.getAmount(), body.getMerchant(),
				body.getProductCode(), body.getTimestamp().toString(), body.getDeviceId(),
				appContext.getAccount().getEncryptionKey()));
		// The digest and payload are set before sending, because the body is changed in place.
		body.setPayload(signParams(signList, true, false));
		body.setPinDigest(hashWithUserId(body.getRequestorId()));

		ResponseEnvelope response = super.send(requests);

		// The payload is decrypted only when the call and the sync both succeeded.
		if (response.isSuccess() && response.isSyncSucceeded()) {

			// Decifratura del payload di risposta
			response.setResponsePayload(decrypt(response.getResponsePayload(), response.isEncrypted()));

		}

		return response;

	}

	/**
	 * Visualizza il dialog di risultato dell'operazione di esecuzione MCommerce
	 * 
	 * @param response
	 *            - Risposta della richiesta di esecuzione MCommerce
	 */
	@Override
	public void handleResponse(ResponseEnvelope response) {
		super.handleResponse(response);

		// With notifyResult false, only the base handling runs, even on success.
		if (response.isSuccess() && notifyResult) {
			// A synced reply shows the decrypted payload. Otherwise the server description is
			// shown.
			if (response.isSyncSucceeded()) {
				new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(StringIds.resultTitle),
						response.getResponsePayload(), true);

			} else {
				new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(StringIds.resultTitle),
						response.getResponseDescription(), true);
			}

		}
	}

}
