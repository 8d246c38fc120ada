/*
 * Base for background tasks that POST JSON to a server path and turn the reply into a
 * ServiceResponse subtype. The constructor takes the SimSessionManager from the Application. call
 * passes the session's app version and debug flag to the static postJson, which does the HTTP
 * work. postJson falls back to an error JSON string resource on an empty reply or an exception.
 */
package com.sybevel.postemobilestore.service;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.trustedServiceManager.ResourceIds;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public abstract class TsmRequest extends ConnectivityAsyncTask<String, ServiceResponse> {

	protected SimSessionManager session;
	protected boolean secure;

	protected TsmRequest(FragmentActivity activity, boolean dialog, boolean secure) {
		super(activity, dialog, false);
		// Throws ClassCastException unless the Application implements
		// SimSessionManager.SessionProvider.
		session = ((SimSessionManager.SessionProvider) activity.getApplication()).getSession();
		this.secure = secure;
	}


	// Http request custom function
	// =====================================================================================================

	public <Response extends ServiceResponse> Response call(String path, Object body, Class<Response> responseType) {
		// The session's debug flag becomes the "su" field of the User-Agent header.
		return postJson(activity, path, body, responseType, session.getAppVersion(), session.isDebug());
	}

	public static <Response extends ServiceResponse> Response postJson(Context context, String path, Object body, Class<Response> responseType, String appVersion, boolean su) {
		// configure gson exclusion
		GsonExclusionStrategy converter = new GsonExclusionStrategy();
		// One Gson with the same exclusion strategy both writes the body and reads the reply.
		Gson gson = new GsonBuilder().addSerializationExclusionStrategy(converter).addDeserializationExclusionStrategy(converter).create();
		Response result = null;

		try {
			String url = ServerEndpoints.host("https://tsm.carrier.example") + path;

			URLConnection conn = new URL(url).openConnection();
			// This local, not the secure field, picks the cast; it follows the connection class
			// that openConnection returned for the URL.
			boolean secure = conn instanceof HttpsURLConnection;

			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Connection", "close");
			// The User-Agent carries a JSON object in which su is written unquoted, ending e.g. in
			// "\"su\": false}".
			conn.setRequestProperty("User-Agent", String.format("{\"Platform\":\"Android\", \"Device\":\"%s\", \"OSVer\":\"%s\", \"AppVer\":\"%s\", \"su\": %s}", Build.MODEL, Build.VERSION.RELEASE, appVersion, su));

			if (secure)
				((HttpsURLConnection) conn).setRequestMethod("POST");
			else
				((HttpURLConnection) conn).setRequestMethod("POST");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.connect();

			String content = gson.toJson(body);
			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
			writer.write(content);
			writer.close();

			InputStreamReader input;
			int state;

			if (secure) {
				state = ((HttpsURLConnection) conn).getResponseCode();
				// Status 400 or above reads the error stream instead of the input stream.
				if (state >= 400)
					input = new InputStreamReader(((HttpsURLConnection) conn).getErrorStream());
				else
					input = new InputStreamReader(conn.getInputStream());
			} else {
				state = ((HttpURLConnection) conn).getResponseCode();
				if (state >= 400)
					input = new InputStreamReader(((HttpURLConnection) conn).getErrorStream());
				else
					input = new InputStreamReader(conn.getInputStream());
			}

			BufferedReader buffer = new BufferedReader(input);

			String line = null;
			// Error bodies are joined from all their lines, but a success reply is read as its
			// first line only, so any JSON after the first line break is ignored.
			if (state >= 400) {
				StringBuilder stringBuilder = new StringBuilder();
				while ((line = buffer.readLine()) != null) {
					stringBuilder.append(line);
				}
				line = stringBuilder.toString();
			} else {
				line = buffer.readLine();
			}
			buffer.close();

			// A null or empty reply is replaced by the errorServiceUnavailableJsonTSM string
			// resource, parsed into responseType.
			if (line != null && !line.isEmpty())
				result = gson.fromJson(line, responseType);
			else
				result = gson.fromJson(context.getString(ResourceIds.StringResources.errorServiceUnavailableJsonTSM), responseType);
		} catch (Exception e) {
			e.printStackTrace();

			// With a null context the method returns null after an exception.
			if (context != null)
				result = gson.fromJson(context.getString(ResourceIds.StringResources.errorServiceUnavailableJsonTSM), responseType);
		}
		return result;
	}
}
