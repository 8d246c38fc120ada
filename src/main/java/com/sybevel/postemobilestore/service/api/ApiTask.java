/*
 * Generic AsyncTask that sends one HTTP request to a fixed URL and maps the reply into a
 * ServiceResponse subtype. doInBackground hands the first parameter, if any, to performRequest as
 * the JSON body. doRequest then opens the connection, writes the body and reads the reply in
 * either raw or status-checked mode. onPostExecute passes the result to showErrorIfFailed, which
 * shows a MessageDialog when the result is null or unsuccessful. Exceptions during the request are
 * caught and turned into responses parsed from string resources.
 */
package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.AppResources.StringIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ApiTask<Request extends Serializable, Response extends ServiceResponse> extends ConnectivityAsyncTask {

	protected AuthStore services;
	private boolean retryable;

	private String url;

	private boolean secure;
	private String method;

	private boolean rawResponse;
	private boolean parseJson;

	private Class<Response> responseType;

	@Override
	@SuppressWarnings("unchecked")
	protected Object doInBackground(Object... params) {
		// No params means no request body; otherwise performRequest uses only the first element.
		return performRequest(params.length == 0 ? null : (Request[]) params);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object result) {
		showErrorIfFailed((Response) result);
	}

	public ApiTask(FragmentActivity activity, boolean progress, boolean secure, boolean retryable, String url, boolean hasAuthToken, String method, boolean rawJson, boolean parseJson, Class<Response> responseType) {
		super(activity, progress, secure);
		// The Application must implement AuthStore.AuthStoreProvider, or this cast throws.
		services = ((AuthStore.AuthStoreProvider) activity.getApplication()).getAuthStore();
		this.retryable = retryable;

		// The hasAuthToken argument fills the secure field, which decides whether the connection
		// is cast to HttpsURLConnection; the constructor's secure argument goes only to the
		// superclass.
		this.secure = hasAuthToken;
		this.method = method;

		// rawJson true parses the input stream directly and skips the status check; parseJson
		// matters only when rawJson is false.
		this.rawResponse = rawJson;
		this.parseJson = parseJson;

		this.url = url;
		this.responseType = responseType;
	}

	// Http response custom management and error display
	// =====================================================================================================

	@SafeVarargs
	protected final Response performRequest(Request... params) {
		Request body = params != null && params.length > 0 ? params[0] : null;
		return doRequest(url, body, responseType);
	}

	@SuppressWarnings("unchecked")
	private Response doRequest(String url, Request content, Class<Response> responseType) {

		GsonExclusionStrategy converter = new GsonExclusionStrategy();
		Gson gson = new GsonBuilder().addSerializationExclusionStrategy(converter).addDeserializationExclusionStrategy(converter).create();

		try {
			URLConnection connection = new URL(url).openConnection();
			// Allows 30 s to connect and 30 s for each read; an expired timeout lands in the
			// IOException branch and yields the timeout error JSON.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			if (secure) {
				((HttpsURLConnection) connection).setRequestMethod(method);
			} else {
				((HttpURLConnection) connection).setRequestMethod(method);
			}

			connection.setRequestProperty("Content-Type", "application/json");

			if ("POST".equals(method)) {
				connection.setDoOutput(true);
			}

			connection.connect();

			// Se nei parametri è presente anche il body (per le POST) lo aggiunge
			if (content != null) {
				String req = gson.toJson(content);
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(req);
				writer.close();
			}

			if (rawResponse) {
				InputStreamReader input = new InputStreamReader(connection.getInputStream());
				// Raw mode marks any parsed object successful whatever it contains, and an empty
				// body (null result) becomes the service-unavailable JSON. A status of 400 or
				// above makes getInputStream throw IOException, which yields the timeout JSON.
				Response serviceResponse = gson.fromJson(input, responseType);

				if (serviceResponse != null) {
					serviceResponse.setSuccess(true);
					return serviceResponse;
				} else {
					return gson.fromJson(activity.getString(StringIds.errorServiceUnavailableJsonAppGW), responseType);
				}
			} else {
				// Checked mode reads the status first; 400 or above switches to the error stream
				// and marks the result unsuccessful even when that body parses.
				int state = secure ? ((HttpsURLConnection) connection).getResponseCode() : ((HttpURLConnection) connection).getResponseCode();
				boolean success = true;

				InputStreamReader input;
				if (state >= 400) {
					success = false;
					if (secure) {
						input = new InputStreamReader(((HttpsURLConnection) connection).getErrorStream());
					} else {
						input = new InputStreamReader(((HttpURLConnection) connection).getErrorStream());
					}
				} else {
					input = new InputStreamReader(connection.getInputStream());
				}
				BufferedReader buffer = new BufferedReader(input);

				StringBuilder result = new StringBuilder();
				String line;
				// Lines are joined without their line breaks before parsing.
				while ((line = buffer.readLine()) != null) {
					result.append(line);
				}
				buffer.close();

				if (result.length() > 0) {
					String json = result.toString();

					Response serviceResponse;
					// A body that does not start with "{" becomes the description of a new
					// instance. With parseJson false, JSON is kept unparsed as the description,
					// for the caller to parse. newInstance needs an accessible no-arg constructor.
					if (json.startsWith("{")) {
						if (parseJson) {
							serviceResponse = gson.fromJson(json, responseType);
						} else {
							serviceResponse = responseType.newInstance();
							serviceResponse.setResponseDescription(json);
						}
					} else {
						serviceResponse = responseType.newInstance();
						serviceResponse.setResponseDescription(json);
					}
					// The HTTP status decides success, overriding whatever the parsed body set: a
					// 500 reply still ends unsuccessful.
					serviceResponse.setSuccess(success);

					return serviceResponse;
				} else {
					// An empty body gives the service-unavailable JSON, whose success flag comes
					// from that resource rather than from the status.
					return gson.fromJson(activity.getString(StringIds.errorServiceUnavailableJsonAppGW), responseType);
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			// Any IOException, including timeouts and refused connections, maps to the timeout
			// JSON; other exceptions, such as parse errors or newInstance failures, map to the
			// service-unavailable JSON.
			return gson.fromJson(activity.getString(StringIds.errorTimeoutInfoJsonAppGW), responseType);
		} catch (Exception e2) {
			e2.printStackTrace();
			return gson.fromJson(activity.getString(StringIds.errorServiceUnavailableJsonAppGW), responseType);
		}
	}

	/**
	 * Calls the superclass onPostExecute first, then shows the dialog, passing retryable through
	 * to it.
	 */
	protected void showErrorIfFailed(Response result) {
		super.onPostExecute(result);
		if (result == null || !result.isSuccess()) {
			MessageDialog error = new MessageDialog();
			error.show(activity.getSupportFragmentManager(), activity.getString(StringIds.resultTitle), activity.getString(StringIds.errorServiceUnavailable), retryable);
		}
	}
}
