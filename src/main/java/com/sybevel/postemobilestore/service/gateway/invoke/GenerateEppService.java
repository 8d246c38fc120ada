package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.EppGenerateRequest;
import com.sybevel.postemobilestore.service.request.EppGenerateRequest.EppGenerateBody;
import com.sybevel.postemobilestore.service.model.PaymentPayloadResponse;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.ArrayList;

/**
 * @class Servizio di generazione Epp
 */
public class GenerateEppService extends ServiceTask<EppGenerateRequest, PaymentPayloadResponse> {
	
	
	/**
	 * Costruttore:istanzia il servizio di generazione Epp
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 * @param showProgressDialog
	 *            - Indica se visualizzare il progress dialog di attesa
	 * @param showResult
	 *            - Indica se visualizzare il risultato dell'operazione nel dialog
	 */
	protected GenerateEppService(FragmentActivity activity, boolean showProgressDialog, boolean showResult, boolean waitResult) {
		// Protected, so it is built only within this package or by subclasses. The reply is read
		// as PaymentPayloadResponse.
		super(activity, showProgressDialog, showResult, waitResult,
				"/AppGatewayVirtualDistinctiveServices/InvokeGenerateEppService", PaymentPayloadResponse.class);
		
	}

	
	
	/**
	 * Invia una richiesta di generazione dati Epp
	 * 
	 * @param requests
	 *            - Dati necessari all'operazione
	 */
	@Override
	protected PaymentPayloadResponse send(EppGenerateRequest... requests) {
		
		// Only the first request's body is used. An empty array throws.
		EppGenerateBody body = requests[0].getBody();
		
		ArrayList<String> signList = new ArrayList<String>();
		
		// The signed list is four fixed values in this order. The body fields are not read.
		signList.add("D119"); // ServiceID 
		signList.add("12"); // StepId
		signList.add(appContext.getMsisdn()); // Numero Telefono
		signList.add("1");
		
		
		// The payload can come before setStepId because the list signs the literal "12".
		body.setPayload(signParams(signList, true, false));

		// Richiesta e timestamp
		body.setStepId("12");
		// The digest covers the fixed service id, the timestamp and the session key only.
		body.setRequestDigest(hmacSha1("D119", body.getTimestamp().toString(), appContext.getAccount().getEncryptionKey()));

		// PIN firmato
		body.setPinDigest(hashWithUserId(body.getRequestorId()));
		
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
	 * Visualizza il dialog di risultato dell'operazione di generazione Epp
	 * 
	 * @param response
	 *            - Risposta della richiesta di generazione Epp
	 */
	@Override
	public void handleResponse(PaymentPayloadResponse response) {
		super.handleResponse(response);

		// A dialog appears only when the call succeeded but the sync did not.
		if (response.isSuccess() && !response.isSyncSucceeded()) {
			new MessageDialog().show(activity.getSupportFragmentManager(), 
					activity.getString(StringIds.resultTitle), response.getResponseDescription(), true);
			
		}

	}

}
