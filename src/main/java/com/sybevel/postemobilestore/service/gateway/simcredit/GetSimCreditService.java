package com.sybevel.postemobilestore.service.gateway.simcredit;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditrequest.SimCreditRequest;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditresponse.SimCreditResponse;

import java.text.DecimalFormat;

/**
 * @class Servizio per il recupero del credito della sim
 */
public class GetSimCreditService extends ServiceTask<SimCreditRequest, SimCreditResponse> {

	/**
	 * Costruttore:istanzia il servizio per il recupero del credito della sim
	 * 
	 * @param activity
	 *            - Riferimento all'activity che ha invocato il servizio
	 */
	public GetSimCreditService(FragmentActivity activity) {
		// No progress dialog and no result dialog, so it can run quietly after other operations.
		super(activity, false, false, false,
				"/AppGatewaySimCreditServices/GetSimCreditService", SimCreditResponse.class);
	}


	/**
	 * Recupera il credito della sim e ne aggiorna l'etichetta
	 * 
	 * @param requests
	 *            - Dati necessari all'operazione
	 */
	@Override
	protected SimCreditResponse send(SimCreditRequest... requests) {

		// Richiesta di default se non ne viene fornita una
		if (requests == null || requests.length == 0) {

			// The default request is not forced, so it depends on the line being active and the
			// app being online.
			requests = new SimCreditRequest[1];
			requests[0] = new SimCreditRequest();

		}

		// Only the first request counts. Any others are ignored.
		boolean isForced = requests[0].isForced();

		// Controllo sullo stato della connessione
		// - Se richiesta forzata o LINEA ATTIVA e online - Recupero CREDITO della sim
		if (isForced || (appContext.getAccount().getUserAccessInfo().isPmProfile() && NetworkUtils.isNetworkConnected(activity))) {

			// Sends just the first request, so the base call never sees the rest.
			SimCreditResponse simResponse = super.send(new SimCreditRequest[] { requests[0] });

			if (simResponse.isSuccess()) {

				double credit = 0.00;

				// A zero or exhausted message sets the credit to 0 without parsing any number.
				if (simResponse.getMessage().contains("residuo \u20ac di 0,00")
						|| simResponse.getMessage().contains("esaurito")) {

					credit = 0.00;

				} else {

					try {

						// Takes the eighth space-separated word and turns its comma into a dot.
						// For example "12,50" becomes 12.5. A shorter message or a non-numeric
						// word lands in the catch and gives 0.
						credit = Double.parseDouble(simResponse.getMessage().split(" ")[7].replace(",", "."));

					} catch (Exception e) {

						e.printStackTrace();
						credit = 0.00;

					}

				}

				// Credito disponibile (formattato con due decimali)
				if (credit <= 0.00) {

					// Zero, negative or unparsable amounts all show as exhausted. The leading
					// space is part of the label.
					appContext.setDisplayCredit(" ESAURITO");

				} else {

					// Always two decimals: 12.5 gives "12.50" and 0.5 gives "0.50". DecimalFormat
					// uses the default locale's decimal separator.
					appContext.setDisplayCredit(" \u20AC " + new DecimalFormat("#0.00").format(credit));

				}

			}
			// The label changes only on success. A failed call leaves the previous label in place.
			return simResponse;

		} else {

			// No network call is made. The caller gets a failed response with no message.
			SimCreditResponse simResponse = new SimCreditResponse();
			simResponse.setSuccess(false);
			return simResponse;

		}

	}

}
