/*
 * Base for background tasks that POST one JSON request to the server and hand a typed response
 * back on the UI thread. A subclass fixes the endpoint and response class in the constructor and
 * is executed with its request object. doInBackground copies the parameters into an array of the
 * request's own type for sendRequest, which posts the first one. onPostExecute then forwards the
 * result to handleResponse, which shows a dialog for a null or unsuccessful response. The
 * AccountSession taken from the application supplies credentials, app version and debug flag, and
 * also feeds the two helpers that build common request parts.
 */
package com.sybevel.postemobilestore.service.network;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.AccountSession;
import com.sybevel.postemobilestore.service.TsmServerConfig;
import com.sybevel.postemobilestore.service.network.AppResIds.StringIds;
import com.sybevel.postemobilestore.service.model2.BillingAccountInfo;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.model2.SimProfileInfo;
import com.sybevel.postemobilestore.service.session.UserSession;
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

/**
 * Request must be a UserSession so post can set app credentials on it; Response must be a
 * ServiceResponse so handleResponse can test isSuccessful.
 */
public abstract class BaseRequestTask<Request extends UserSession, Response extends ServiceResponse> extends ConnectivityAsyncTask {

    /**
     * Appended to the base URL from TsmServerConfig on every send.
     */
    protected String endpoint;
    protected AccountSession session;
    /**
     * Passed unchanged as the last argument of MessageDialog.show in handleResponse.
     */
    protected boolean showErrorDialog;
    /**
     * Target class for Gson when parsing both real and fallback responses.
     */
    private Class<Response> responseClass;

    @Override
    protected Object doInBackground(Object[] params) {
        // execute(...) hands an Object[]; the hooks take the request's own array type.
        Object[] requests = (Object[]) Array.newInstance(params.length > 0 ? params[0].getClass() : requestType(), params.length);
        System.arraycopy(params, 0, requests, 0, params.length);
        return sendRequest((Request[]) requests);
    }

    /**
     * Walks from the runtime class up to, but not including, BaseRequestTask, looking for a
     * non-bridge sendRequest override and taking its varargs component type. For example,
     * sendRequest(FooRequest... r) yields FooRequest. With no override, it returns UserSession,
     * the type bound.
     */
    private Class<?> requestType() {
        for (Class<?> c = getClass(); c != BaseRequestTask.class; c = c.getSuperclass())
            for (java.lang.reflect.Method m : c.getDeclaredMethods())
                if (m.getName().equals("sendRequest") && !m.isBridge()) return m.getParameterTypes()[0].getComponentType();
        return UserSession.class;
    }

    @Override
    public void onPostExecute(Object o) {
        handleResponse((Response) o);
    }

    /**
     * The activity's Application must implement AccountSessionProvider, or the cast throws and the
     * task is never created.
     */
    protected BaseRequestTask(FragmentActivity activity, boolean indeterminate, boolean showErrorDialog, boolean enableLocationListener, String endpoint, Class<Response> responseClass) {
        super(activity, indeterminate, enableLocationListener);
        session = ((AccountSession.AccountSessionProvider)activity.getApplication()).getAccountSession();
        this.showErrorDialog = showErrorDialog;
        this.endpoint = endpoint;
        this.responseClass = responseClass;
    }

    @Override
    protected void onPreExecute() {
        // The check runs only while the activity is alive. When a permission from
        // requiredPermissions is missing, the task is cancelled, a toast is shown and the activity
        // is finished; returning skips the superclass's pre-execute step.
        if (activity != null && !activity.isFinishing()) {
            if (ActivityHelper.hasMissingPermissions(activity, requiredPermissions)) {
                cancel(true);
                Toast.makeText(activity, AppResIds.StringIds.genericError, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
        }
        super.onPreExecute();
    }

    /**
     * Only request[0] is sent, and further requests are ignored. Any exception, including an empty
     * array, yields null, which handleResponse reports as the APP_001 error.
     */
    protected Response sendRequest(Request ... request) {
        try {
            return post(TsmServerConfig.getInstance(activity).getBaseUrl() + endpoint, request[0], responseClass, session.getAppVersion(), session.isDebug());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Response post(String endpoint, Request body, Class<Response>returnClass, String appVersion, boolean su) {
        // Credentials are written into the request object itself before it is serialised.
        body.setAppCredentials(session.getEncryption());

        GsonExclusionStrategy exclusionStrategy = new GsonExclusionStrategy();
        GsonBuilder gb = new GsonBuilder();
        // The same exclusion strategy filters fields in both directions, so a field skipped when
        // sending is also skipped when parsing.
        gb.addSerializationExclusionStrategy(exclusionStrategy).addDeserializationExclusionStrategy(exclusionStrategy);
        Gson gson = gb.create();
        ServiceResponse response;
        try {
            URL url = new URL(endpoint);
            HttpURLConnection cnt = (HttpURLConnection) url.openConnection();

            cnt.setRequestProperty("Content-Type", "application/json");
            cnt.setRequestProperty("Connection", "close");
            // The User-Agent header carries a small JSON object with device model, OS release, app
            // version and the debug flag as su.
            cnt.setRequestProperty("User-Agent",
                    String.format("{\"Platform\":\"Android\", \"Device\":\"%s\", \"OSVer\":\"%s\", \"AppVer\":\"%s\", \"su\": %s}",
                            android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, appVersion, su));
            cnt.setRequestMethod("POST");
            cnt.setDoOutput(true);
            cnt.connect();

            String outbound = gson.toJson(body);
            // the euro sign is sent as a JSON unicode escape
            outbound = outbound.replace("\u20ac", "\\u20ac");

            OutputStreamWriter ostreamWriter = new OutputStreamWriter(cnt.getOutputStream());
            ostreamWriter.write(outbound);
            ostreamWriter.close();

            int status = cnt.getResponseCode();
            InputStreamReader isReader;
            // Responses with status 400 or above are read from the error stream in full, joining
            // lines without separators. A success response is read only up to its first line, so
            // it is expected on a single line.
            if (status >= 400) {
                isReader = new InputStreamReader(cnt.getErrorStream());
            } else {
                isReader = new InputStreamReader(cnt.getInputStream());
            }

            BufferedReader br = new BufferedReader(isReader);
            String response_ = null;
            if (status >= 400) {
                StringBuilder sb = new StringBuilder();
                String line = "";
                while( (line = br.readLine()) != null )
                    sb.append(line);
                response_ = sb.toString();
            } else {
                response_ = br.readLine();
            }
            br.close();

            // An empty or missing body is replaced by the JSON string resource
            // errorServiceUnavailableJson, so the caller still gets a response object of
            // returnClass.
            if (response_ == null || response_.isEmpty()) {
                response = gson.fromJson(
                        activity.getString(StringIds.errorServiceUnavailableJson)
                        , returnClass
                );
            } else {
                response = gson.fromJson(response_, returnClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the same fallback JSON is parsed. Only when no activity is available
            // to read it does post return null.
            response = (activity == null) ? null : gson.fromJson(activity.getString(StringIds.errorServiceUnavailableJson), returnClass);
        }

        return (Response)response;
    }

    /**
     * Runs the superclass's post-execute step first. A null response shows the service-unavailable
     * text tagged "(APP_001)", and an unsuccessful one shows the server's description. A
     * successful response shows nothing here.
     */
    public void handleResponse(Response response) {
        super.onPostExecute(response);
        if (activity != null) {
            if (response == null) {
                new MessageDialog()
                        .show(activity.getSupportFragmentManager()
                                , activity.getString(StringIds.resultTitle)
                                , activity.getString(StringIds.errorServiceUnavailable) + "(APP_001)"
                                , showErrorDialog);
            } else if (!response.isSuccessful()) {
                new MessageDialog()
                        .show(activity.getSupportFragmentManager()
                                , activity.getString(StringIds.resultTitle)
                                , response.getDescription()
                                , showErrorDialog);
            }
        }
    }

    /**
     * Builds the SIM identity part of a request from the session. The last value is looked up in
     * the session under the MSISDN as key, and the subscriber id may be null.
     */
    protected SimProfileInfo createRequestInfo() {
        return new SimProfileInfo(
                session.getIccid(),
                session.getMsisdn(),
                session.getSimProfileType(),
                session.getSubscriberIdOrNull(),
                session.getValue(session.getMsisdn())
        );
    }

    /**
     * Pairs the session's MSISDN with its billing account code.
     */
    protected BillingAccountInfo createConfig() {
        return new BillingAccountInfo(
                session.getMsisdn(),
                session.getBillingAccountCode()
       );
    }
}
