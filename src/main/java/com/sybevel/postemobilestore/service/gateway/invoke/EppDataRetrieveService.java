package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.EppDataRetrieveRequest;
import com.sybevel.postemobilestore.service.request.RequestEnvelope;
import com.sybevel.postemobilestore.service.model.PaymentPayloadResponse;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

/**
 * @class Servizio di recupero Epp
 */
public class EppDataRetrieveService extends ServiceTask<EppDataRetrieveRequest, PaymentPayloadResponse> {
	
	
	/**
	 * Costruttore:istanzia il servizio di recupero Epp
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 * @param showProgressDialog
	 *            - Indica se visualizzare il progress dialog di attesa
	 * @param showResult
	 *            - Indica se visualizzare il risultato dell'operazione nel dialog
	 */
	protected EppDataRetrieveService(FragmentActivity activity, boolean showProgressDialog, boolean showResult, boolean waitResult) {
		// Protected, so it is built only within this package or by subclasses. The flags are
		// passed through.
		super(activity, showProgressDialog, showResult, waitResult,
				"/AppGatewayVirtualDistinctiveServices/InvokeEppDataRetrieveService", PaymentPayloadResponse.class);

	}

	
	
	/**
	 * Invia una richiesta di recupero dati Epp
	 * 
	 * @param requests
	 *            - Dati necessari all'operazione
	 */
	@Override
	protected PaymentPayloadResponse send(EppDataRetrieveRequest... requests) {
		
		// Only the first request's body is used. An empty array throws.
		RequestEnvelope body = requests[0].getBody();
		
		body.setStepId("12");
		
		body.setPinDigest(hashWithUserId(body.getRequestorId()));
		
		// This digest covers only the fixed service id, the timestamp and the session key.
		body.setRequestDigest(hmacSha1("D120", body.getTimestamp().toString(), appContext.getAccount().getEncryptionKey()));
		
		PaymentPayloadResponse response = super.send(requests);
		
		if (response.isSuccess() && response.isSyncSucceeded()) {

			// Decifratura dei dati Epp e delle credenziali
			response.setCardInfo(decrypt(response.getEppData(), response.isEncrypted()));
			
			// Credential data is optional. When it is absent, receiptInfo is left unset.
			if(response.getCredentialData() != null)
				response.setReceiptInfo(decrypt(response.getCredentialData(), response.isEncrypted()));

		}
		
		return response;
	}
	
	/**
	 * Visualizza il dialog di risultato dell'operazione di recupero Epp
	 * 
	 * @param response
	 *            - Risposta della richiesta di recupero Epp
	 */
	@Override
	public void handleResponse(PaymentPayloadResponse response) {
		super.handleResponse(response);

		// A dialog appears only when the call succeeded but the sync did not. All other cases rely
		// on the base handling.
		if (response.isSuccess() && !response.isSyncSucceeded()) {
			new MessageDialog().show(activity.getSupportFragmentManager(), 
					activity.getString(StringIds.resultTitle), response.getResponseDescription(), true);
			
		}

	}

}
