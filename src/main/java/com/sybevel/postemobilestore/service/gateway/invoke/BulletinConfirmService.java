package com.sybevel.postemobilestore.service.gateway.invoke;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest;
import com.sybevel.postemobilestore.service.request.BollettinoConfirmRequest.BollettinoConfirmBody;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.gateway.simcredit.GetSimCreditService;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditrequest.SimCreditRequest;
import com.sybevel.postemobilestore.toolkit.AppResources.PopupIds;
import com.sybevel.postemobilestore.toolkit.AppResources.ResultIds;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.ImageHeaderDialogFragment;

import java.util.ArrayList;

/**
 * @class Servizio di esecuzione bollettino
 */
public class BulletinConfirmService extends ServiceTask<BollettinoConfirmRequest, ResponseEnvelope> {



	/**
	 * Costruttore:istanzia il servizio di esecuzione bollettino
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 * @param showProgressDialog
	 *            - Indica se visualizzare il progress dialog di attesa
	 * @param showResult
	 *            - Indica se visualizzare il risultato dell'operazione nel dialog
	 */
	public BulletinConfirmService(FragmentActivity activity, boolean showProgressDialog, boolean showResult, boolean waitResult) {
		// All three flags are passed through as given. The reply is read as ResponseEnvelope.
		super(activity, showProgressDialog, showResult, waitResult,
				"/AppGatewayVirtualDistinctiveServices/InvokeConfermaBollettinoService", ResponseEnvelope.class);

	}


	/**
	 * Invia una richiesta di esecuzione bollettino
	 * 
	 * @param requests
	 *            - Dati necessari all'operazione
	 */
	@Override
	protected ResponseEnvelope send(BollettinoConfirmRequest... requests) {

		// Only the first request's body is used. An empty array throws here.
		BollettinoConfirmBody body = requests[0].getBody();

		// The step id is set before the signed list reads it, so "12" is what gets signed.
		body.setStepId("12");
		ArrayList<String> signList = new ArrayList<String>();

		// The order of values is part of the signature, so reordering changes the payload.
		signList.add(body.getServiceId());
		signList.add(body.getStepId());
		signList.add(appContext.getMsisdn());
		signList.add(body.getAccount());
		signList.add(body.getCode());
		signList.add(body.getAmount());
		signList.add(body.getDate());
		signList.add(body.getReference());
		signList.add(body.getNote());

		// Payer and customer are added only when present, so the list holds 9 to 11 values.
		if(body.getPayer() != null){
			signList.add(body.getPayer());
		}

		if(body.getCustomer() != null){
			signList.add(body.getCustomer());
		}

		// The payload is built from the list before the request is sent, because the body is
		// changed in place.
		body.setPayload(signParams(signList, true, false));

		// Firma della richiesta e hashing del PIN
		body.setRequestDigest(hmacSha1(body.getServiceId(), body.getMerchantCode(), body.getTimestamp().toString(), body
				.getDeviceId(), appContext.getAccount().getEncryptionKey()));

		// The PIN digest is based on the requestor id of the same body.
		body.setPinDigest(hashWithUserId(body.getRequestorId()));

		// Sends all requests, but only the first body was signed.
		ResponseEnvelope response = super.send(requests);

		// The payload is decrypted only when the call and the sync both succeeded. Otherwise it
		// stays as received.
		if (response.isSuccess() && response.isSyncSucceeded()) {

			// Decifratura del payload di risposta
			response.setResponsePayload(decrypt(response.getResponsePayload(), response.isEncrypted()));

		}

		return response;

	}

	/**
	 * Visualizza il dialog di risultato dell'operazione di esecuzione bollettino
	 * 
	 * @param response
	 *            - Risposta della richiesta di esecuzione bollettino
	 */
	@Override
	public void handleResponse(ResponseEnvelope response) {
		// The base handling always runs, even when no activity is attached.
		super.handleResponse(response);

		if (activity != null) {

			if (response.isSuccess() && response.isSyncSucceeded()) {

				// A credit refresh starts in parallel. The empty array becomes a default unforced
				// request.
				new GetSimCreditService(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new SimCreditRequest[0]);

				new ImageHeaderDialogFragment().show(activity.getSupportFragmentManager(), 
						PopupIds.popup_bollettino, ResultIds.result_ok, 
						activity.getString(StringIds.resultTitle), titleOrName(response), true);

			} else {

				// Any failure, including a successful call whose sync failed, shows the error
				// popup.
				new ImageHeaderDialogFragment().show(activity.getSupportFragmentManager(), 
						PopupIds.popup_ko, ResultIds.result_ko, 
						activity.getString(StringIds.resultTitle), getErrorMessage(response), exitOnError);

			}

		}
	}

}
