/*
 * Runs one web-service call off the UI thread and reports the outcome on it. doInBackground
 * retypes the executed arguments and passes them to sendRequest. sendRequest sets the session
 * cookie, builds the URL, sends the first request as JSON and parses the reply into the Response
 * class. onPostExecute hands that result to handleResponse, which opens a dialog when it is not
 * valid. Failures inside sendRequest become a not-valid Response rather than an exception.
 */
package com.sybevel.postemobilestore.service.remote;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Makes one HTTPS call per execution. The first Request is serialized as the body, and the reply
 * is parsed into Response. An invalid result opens a dialog.
 */
public abstract class ServiceTask<Request extends ServiceRequest, Response extends ValidationResult> extends ConnectivityAsyncTask {

    /**
     * Runtime class of the request type, used to build a correctly typed array in doInBackground.
     * It is null after the short constructor, and then ServiceRequest is used instead.
     */
    private Class<Request> apiLoginRequestClass;

    private Class<Response> apiResponseClass;

    protected boolean showDialog;

    /**
     * Full service address from ServerEndpoints.host. sendRequest appends the query parameters to
     * this field itself before it opens the connection.
     */
    protected String url;

    public ServiceTask(FragmentActivity activity, boolean withProgress, boolean showProgressDialog,
                       boolean showDialog) {
        super(activity, withProgress, showProgressDialog);
        this.showDialog = showDialog;
    }

    public ServiceTask(FragmentActivity activity, boolean withProgress, boolean showProgressDialog,
                       boolean showDialog, Class<Request> apiLoginRequestClass, Class<Response> apiResponseClass, String url) {
        this(activity, withProgress, showProgressDialog, showDialog);
        this.apiLoginRequestClass = apiLoginRequestClass;
        this.apiResponseClass = apiResponseClass;
        this.url = ServerEndpoints.host(url);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // execute(...) hands an Object[]; sendRequest takes the request's own array type.
        Request[] requests = (Request[]) java.lang.reflect.Array.newInstance(apiLoginRequestClass != null ? apiLoginRequestClass : ServiceRequest.class, objects.length);
        // Throws ArrayStoreException if an argument is not of the request class. The array must be
        // typed because a subclass override of sendRequest with a concrete parameter type casts
        // its array, and a plain Object[] would fail that cast.
        System.arraycopy(objects, 0, requests, 0, objects.length);
        return this.sendRequest(requests);
    }

    protected Response sendRequest(Request... params) {
        GsonExclusionStrategy exclusionStrategy = new GsonExclusionStrategy();
        // The same exclusion strategy runs in both directions, so a field it skips is neither
        // written to the body nor read from the reply.
        Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(exclusionStrategy).addSerializationExclusionStrategy(exclusionStrategy).create();
        Response response;

        try {
            Request request = params[0];
            URI uri = new URI(this.url);

            String domain = uri.getHost();
            domain = domain.startsWith("www.") ? domain.substring(4) : domain;

            final String sessionId = request.getSessionId();
            // Done before the connection opens, because HttpURLConnection reads cookies from the
            // default CookieHandler when it connects.
            SessionCookies.setSessionCookie(this.activity, domain, sessionId);

            String[] keys = request.getKeys();
            String[] valuesMap = request.getValues();

            // Verifico se è da modificare l'url
            if (keys != null && valuesMap != null && keys.length == valuesMap.length &&
                    valuesMap.length > 0) {
                // Example: keys {"a","b"} with values {"1","2"} give "?a=1&b=2"; arrays of
                // different lengths or empty arrays add nothing.
                String getValues = "?" + keys[0] + '=' + valuesMap[0];

                if (valuesMap.length > 1) {
                    for (int i = 1; i < valuesMap.length; i++)
                        getValues += '&' + keys[i] + '=' + valuesMap[i];
                }

                url += getValues;
            }

            // A request that serializes to the empty object "{}" goes as a GET with no body; any
            // other request goes as a POST.
            String body = gson.toJson(request);
            URL webService = new URL(this.url);
            HttpsURLConnection connection = (HttpsURLConnection) webService.openConnection();

            if (!"{}".equals(body)) {
                // Method and output mode must be set before connect(), which fixes them.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }

            connection.connect();

            if (!"{}".equals(body)) {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
                outputStreamWriter.write(body);
                outputStreamWriter.close();
            }

            // getInputStream throws on an error status code, which sends control to the catch
            // block below.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder line = new StringBuilder();
            for (String part; (part = bufferedReader.readLine()) != null; ) {
                line.append(part).append('\n');
            }
            bufferedReader.close();

            response = gson.fromJson(line.toString(), this.apiResponseClass);
            // Gson returns null for an empty body; throwing here gives it the same error reply as
            // a network failure.
            if (response == null) {
                throw new IllegalStateException("Empty response body");
            }
        } catch (Exception e) {
            e.printStackTrace();

            // On any failure, a not-valid Response carrying the generic error message is returned.
            String errorMessage = this.activity.getString(AppResources.StringIds.genericErrorPostecom);
            // gson.toJson quotes and escapes the message, so it stays a valid JSON string inside
            // the hand-built reply.
            response = gson.fromJson("{\"valid\":false,\"errorMessages\":[{\"message\":" + gson.toJson(errorMessage) + "}]}", this.apiResponseClass);
        }

        return response;
    }

    @Override
    public void onPostExecute(Object object) {
        this.handleResponse((Response) object);
    }

    public void handleResponse(Response response) {
        super.onPostExecute(response);

        // A reply with no "valid" key parses as false, so it is treated as a failure.
        boolean valid = response.isValid();

        if (!valid) {
            // Fallback text for when the reply carries no error entries; otherwise the message of
            // the first entry replaces it. After a failure caught in sendRequest, that entry holds
            // the generic error text.
            String errorMessage = this.activity.getString(AppResources.StringIds.errorServiceUnavailable);
            List<ServiceError> errorList = response.getErrorMessages();

            if (errorList != null && !errorList.isEmpty()) {
                ServiceError error = errorList.get(0);
                errorMessage = error.getMessage();
            }

            MessageDialog dialog = new MessageDialog();
            dialog.show(this.activity.getSupportFragmentManager(), this.activity.getString(AppResources.StringIds.resultTitle),
                    errorMessage, this.showDialog);
        }
    }

}
