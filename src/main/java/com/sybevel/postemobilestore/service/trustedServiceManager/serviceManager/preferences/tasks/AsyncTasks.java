package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.PreferencesResponse;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.util.List;

public class AsyncTasks {
	/**
	 * Interfaccia per la callback con le preferences recuperate
	 */
	public interface CertificateListener {
		/**
		 * Metodo invocato al ritorno della callback
		 * 
		 * @param parameters
		 *            Preferences ricevute, oppure null
		 */
		void onResult(JsonObject parameters);
	}

	/**
	 * Task di recupero delle preferences
	 */
	public static class SaveTask extends RetrieveTask {
		/**
		 * Must not be null: it is dereferenced on every result, including failures.
		 */
		private CertificateListener listener;

		/**
		 * Costruttore
		 * 
		 * @param context
		 *            Context corrente
		 * @param listener
		 *            Listener
		 * @param waiting
		 *            Se mostrare la finestra di attesa
		 */
		public SaveTask(FragmentActivity context, CertificateListener listener, boolean waiting) {
			super(context, waiting);
			this.listener = listener;
		}

		@Override
		public void onPostExecute(Object response) {
			// Sends completion straight to showResult, so the listener fires as soon as the
			// request ends.
			showResult((PreferencesResponse) response);
		}

		@Override
		public void showResult(PreferencesResponse response) {
			// Base handling runs first, before the listener sees the result.
			super.showResult(response);
			// Stays null on an error flag, a null or empty list, a null first element or a
			// conversion failure.
			JsonObject parameters = null;
			if (response != null && !response.getError()) {
				List<Object> responseObj = response.getResponse();
				if (responseObj != null && !responseObj.isEmpty()) {
					try {
						final Object obj = responseObj.get(0);
						if (obj != null) {
							final GsonExclusionStrategy strategy = new GsonExclusionStrategy();
							final GsonBuilder gsonBuilder = new GsonBuilder();
							// A local Gson that applies the exclusion strategy in both directions,
							// so excluded fields never reach the tree.
							final Gson gsonLoc = gsonBuilder.addDeserializationExclusionStrategy(strategy)
									.addSerializationExclusionStrategy(strategy).create();
							final JsonElement element = gsonLoc.toJsonTree(obj);
							// Throws if the first element is not a JSON object, for example a list
							// or a primitive. The catch below leaves parameters null.
							parameters = element.getAsJsonObject();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			// Always called exactly once per result, with null meaning there are no usable
			// preferences.
			this.listener.onResult(parameters);
		}
	}

	/**
	 * Task per l'aggiornamento delle preferences
	 */
	public static class SendTask extends UpdateTask {

		/**
		 * Costruttore
		 * 
		 * @param context
		 *            Context
		 * @param waiting
		 *            Visualizzare dialog
		 */
		public SendTask(FragmentActivity context, boolean waiting) {
			super(context, waiting);
		}

		/**
		 * No listener here. The caller learns the outcome only through the base showResult
		 * handling.
		 */
		@Override
		public void onPostExecute(Object response) {
			showResult((ServiceResponse) response);
		}

		@Override
		public void showResult(ServiceResponse response) {
			super.showResult(response);
		}
	}
}
