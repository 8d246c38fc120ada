/*
 * Base for background tasks that POST one JSON request to a server path and show the outcome.
 * onPreExecute cancels the task and closes the activity when permissions are missing. Otherwise
 * doInBackground retypes its arguments and calls doRequest, which sends the first request through
 * postJson. postJson stamps client credentials from the shared SimSessionManager onto the payload,
 * serializes it with Gson and parses the reply into responseClass. onPostExecute passes the reply
 * to showResult, which opens a dialog only for a null or error response. Subclasses supply
 * endpointPath and the response class.
 */
package com.sybevel.postemobilestore.service;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.ResourceIds;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public abstract class TsmRequestTask<Request extends CredentialsRequest, Response extends ServiceResponse> extends ConnectivityAsyncTask {
    protected SimSessionManager appConfig;
    protected String endpointPath;
    protected boolean showResultDialog;
    private Class<Response> responseClass;

    protected TsmRequestTask(FragmentActivity activity, boolean showDialog, boolean showResultDialog, String endpointPath, Class<Response> responseClass) {
        super(activity, showDialog, false);

        // The application object must implement SimSessionManager.SessionProvider, or this cast
        // throws ClassCastException.
        appConfig = ((SimSessionManager.SessionProvider)activity.getApplication()).getSession();
        this.showResultDialog = showResultDialog;
        this.endpointPath = endpointPath;
        this.responseClass = responseClass;
    }

    @Override
    protected void onPreExecute() {
        // requiredPermissions comes from ConnectivityAsyncTask; when any are missing, the task is
        // cancelled before doInBackground runs.
        if(activity != null && !activity.isFinishing() && ActivityHelper.hasMissingPermissions(activity, requiredPermissions)) {
            cancel(true);
            Toast.makeText(activity, ResourceIds.StringResources.genericError, Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            super.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // execute(...) hands an Object[]; doRequest takes the request's own array type.
        Object[] requests = (Object[]) Array.newInstance(objects.length > 0 ? objects[0].getClass() : CredentialsRequest.class, objects.length);
        System.arraycopy(objects, 0, requests, 0, objects.length);
        return doRequest((Request[]) requests);
    }

    @Override
    public void onPostExecute(Object object) {
        showResult((Response) object);
    }

    /**
     * Only params[0] is sent. Any exception, including an empty array, yields null, which
     * showResult reports with the APP_001 message.
     */
    protected Response doRequest(Request... params) {
        try {
            return postJson(ServerEndpoints.host("https://tsm.telco-service.example") + endpointPath,
                    params[0], responseClass,
                    appConfig.getAppVersion(),
                    appConfig.isDebug());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Mutates the payload by setting its credentials before serialization. Returns a parsed reply,
     * a parsed fallback error object, or null when an exception occurs with no activity.
     */
    protected Response postJson(String jsonUrl, CredentialsRequest payload, Class<Response> responseClass, String version, boolean debug) {
        Response result = null;

        payload.setApplicationCredentials(appConfig.getTsmClient());

        GsonExclusionStrategy strategy = new GsonExclusionStrategy();
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(strategy).addDeserializationExclusionStrategy(strategy).create();

        try {

            URL url = new URL(jsonUrl);
            URLConnection connection = url.openConnection();
            boolean https = connection instanceof HttpsURLConnection;

            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Connection", "close");
            // The header value is a small JSON object with device model, OS release, app version
            // and the debug flag as a bare boolean.
            connection.setRequestProperty("User-Agent", String.format("{\"Platform\":\"Android\", \"Device\":\"%s\", \"OSVer\":\"%s\", \"AppVer\":\"%s\", \"su\": %s}", Build.MODEL, Build.VERSION.RELEASE, version, debug));

            ((HttpURLConnection)connection).setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.connect();

            String jsonString = gson.toJson(payload);
            OutputStreamWriter outStream = new OutputStreamWriter(connection.getOutputStream());
            outStream.write(jsonString);
            outStream.close();

            int response = ((HttpURLConnection) connection).getResponseCode();

            InputStreamReader reader;
            // HttpURLConnection.getInputStream throws for status 400 and above, so the error body
            // is read from getErrorStream instead.
            if (response >= 400)
                reader = new InputStreamReader(((HttpURLConnection) connection).getErrorStream());
            else
                reader = new InputStreamReader(connection.getInputStream());

            BufferedReader buffReader = new BufferedReader(reader);

            String line;
            // Error bodies are read in full. A successful reply is read as a single line, so
            // content after the first line break is dropped.
            if (response >= 400) {
                StringBuilder errorBuilder = new StringBuilder();

                while ((line = buffReader.readLine()) != null) {
                    errorBuilder.append(line);
                }
                line = errorBuilder.toString();
            } else
                line = buffReader.readLine();

            buffReader.close();

            // An empty or absent body is replaced by the fallback JSON, so the caller still
            // receives a parsed error object.
            if(line == null || line.isEmpty()) {
                /*Error Mapped in returned JSON fake object*/
                line = activity.getString(ResourceIds.StringResources.errorServiceUnavailableJsonTSM);
            }
                result = gson.fromJson(line, responseClass);

        } catch (Exception e) {
            e.printStackTrace();

            // Without an activity the string resource cannot be read, so the result stays null.
            if(activity != null)
                result = gson.fromJson(activity.getString(ResourceIds.StringResources.errorServiceUnavailableJsonTSM), responseClass);
        }

        return result;
    }

    /**
     * Successful responses show no dialog. A null response gets the generic unavailable text with
     * an APP_001 suffix, and an error response shows its own description.
     */
    public void showResult(Response serviceResponse) {
        super.onPostExecute(serviceResponse);
        if(activity != null) {
            if(serviceResponse == null) {
                new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(ResourceIds.StringResources.resultTitle),
                        activity.getString(ResourceIds.StringResources.errorServiceUnavailable) + "(APP_001)", showResultDialog);
            }else if(serviceResponse.getError()) {
                new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(ResourceIds.StringResources.resultTitle),
                        serviceResponse.getErrorDescription(), showResultDialog);
            }
        }
    }
}
