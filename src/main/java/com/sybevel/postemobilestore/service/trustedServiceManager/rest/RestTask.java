/*
 * Generic JSON-over-HTTP call run as a ConnectivityAsyncTask. doInBackground calls fetch, which
 * sends a GET, or a POST of the Gson-encoded body when one was given, to baseUrl plus path and
 * decodes the reply into responseClass. The result, or null on any failure, goes through
 * onPostExecute to handleResult, which shows a service-unavailable dialog on null.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.rest;

import android.support.v4.app.FragmentActivity;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.ResourceIds;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class RestTask<T extends Serializable> extends ConnectivityAsyncTask
{
    protected String path;
    private String baseUrl;
    private String httpMethod;
    private Serializable body;
    private Class<T> responseClass;

    /**
     * Builds a GET task. The base URL comes from ServerEndpoints.host with the given default, and
     * no body is sent.
     */
    public RestTask(FragmentActivity activity, boolean async, String path, Class<T> responseClass)
    {
        super(activity, async, false);
        this.path = path;
        this.responseClass = responseClass;
        baseUrl = ServerEndpoints.host("https://tsm.service.example");
        httpMethod = "GET";
    }

    public RestTask(FragmentActivity activity, boolean async, String path, Serializable body, Class<T> responseClass)
    {
        super(activity, async, false);
        this.path = path;
        this.responseClass = responseClass;
        baseUrl = ServerEndpoints.host("https://tsm.service.example");

        this.body = body;
        // The choice of constructor fixes the method: this one always posts, even when body is
        // null.
        httpMethod = "POST";
    }

    protected T fetch(String... args)
    {
        T result = null;

        // The same exclusion strategy applies in both directions, so excluded fields are neither
        // sent nor read.
        GsonExclusionStrategy strategy = new GsonExclusionStrategy();
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(strategy).addDeserializationExclusionStrategy(strategy).create();

        String urlString = baseUrl + this.path;
        try
        {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();

            // HttpsURLConnection is a subclass of HttpURLConnection, so both branches set the
            // method the same way. Any other scheme keeps the connection's default method.
            if (URLUtil.isHttpUrl(urlString))
                ((HttpURLConnection)conn).setRequestMethod(httpMethod);
            else if (URLUtil.isHttpsUrl(urlString))
                ((HttpsURLConnection)conn).setRequestMethod(httpMethod);
            conn.setRequestProperty("Content-Type", "application/json");

            if (httpMethod.equalsIgnoreCase("POST"))
            {
                // Output must be enabled before getOutputStream, which opens the connection
                // itself, so the later connect call does nothing more for a POST.
                conn.setDoOutput(true);
                String json = gson.toJson(body);
                OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                os.write(json.getBytes("UTF-8"));
                os.close();
            }

            conn.connect();
            // Error responses carry their JSON body in the error stream
            InputStreamReader reader;
            // Casts without checking, so the code assumes an HTTP or HTTPS URL. getResponseCode
            // sends the request if that has not happened yet.
            if (((HttpURLConnection)conn).getResponseCode() >= 400)
                reader = new InputStreamReader(((HttpURLConnection)conn).getErrorStream());
            else
                reader = new InputStreamReader(conn.getInputStream());

            result = gson.fromJson(reader, responseClass);
            return result;
        }
        catch (Exception ex)
        {
            // Any exception, such as a malformed URL, an I/O failure or unparsable JSON, is logged
            // and makes fetch return null.
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result)
    {
        handleResult((T) result);
    }

    public void handleResult(T result)
    {
        super.onPostExecute(result);
        // A null result means the request or parsing failed, so a service-unavailable dialog is
        // shown on the task's activity.
        if (result == null)
            (new MessageDialog()).show(this.activity.getSupportFragmentManager(), this.activity.getString(ResourceIds.StringResources.resultTitle), this.activity.getString(ResourceIds.StringResources.errorServiceUnavailable), false);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // Passes the task arguments along, but fetch never reads them.
        return this.fetch((String[])params);
    }
}
