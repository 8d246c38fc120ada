/*
 * Fetches one JSON resource from the server's static-resource path on a background task, turns it
 * into a T with Gson, and shows an error dialog when nothing comes back. The constructor fixes the
 * base URL and the target type. doInBackground hands off to loadResource, which returns the object
 * held in the app's AuthStore under the same endpoint path, or else downloads, parses and stores
 * it. onPostExecute routes the value to showResult, which subclasses can override.
 */
package com.sybevel.postemobilestore.service.data;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AsyncJsonLoader<T extends Serializable> extends ConnectivityAsyncTask {
    /**
     * Suffix appended to resourceUrl, and also the key under which the parsed result is cached.
     */
    protected String endpointPath;

    public AsyncJsonLoader(FragmentActivity activity, boolean background, String endpointPath, Class<T> resultType) {
        super(activity, background, false);
        this.endpointPath = endpointPath;
        this.resultType = resultType;
        String baseUrl = ServerEndpoints.getInstance(activity).getHttpUrl();
        // For an endpoint path of "/x.json", the request goes to the server base plus
        // "/applicationStoreResources/staticresources/x.json".
        resourceUrl = baseUrl + "/applicationStoreResources/staticresources";
    }

    private String resourceUrl;
    private Class<T> resultType;


    @Override
    protected Object doInBackground(Object[] params) {
        // execute(...) hands an Object[]; loadResource takes Strings.
        String[] args = new String[params.length];
        // Every element must be a String, or arraycopy throws ArrayStoreException.
        System.arraycopy(params, 0, args, 0, params.length);
        return loadResource(args);
    }

    @Override
    public void onPostExecute(Object result) {
        // Unchecked cast: the value comes from loadResource, so it is a T or null.
        showResult((T) result);
    }

    protected T loadResource(String... params) {
        GsonExclusionStrategy strategy = new GsonExclusionStrategy();
        Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create();
        final String url = resourceUrl + endpointPath;
        // The application object must implement AuthStoreProvider; otherwise this cast throws
        // before the try block and is not caught.
        AuthStore authStore = ((AuthStore.AuthStoreProvider) activity.getApplication()).getAuthStore();

        T catalog = null;
        try {
            // Served from the store when cached, otherwise downloaded and cached
            catalog = (T) authStore.getSerializable(endpointPath);
            // The cache key is the endpoint path alone, so the same path under another base URL
            // gets the stored object back.
            if (catalog == null) {
                URL obj = new URL(url);
                URLConnection conn = obj.openConnection();
                conn.setRequestProperty("Content-Type", "application/json");
                conn.connect();
                // The cast assumes an HTTP(S) URL. Status 400 and above leaves the result null
                // and nothing is cached.
                if (((HttpURLConnection) conn).getResponseCode() < 400) {
                    catalog = gson.fromJson(new InputStreamReader(conn.getInputStream()), resultType);
                    authStore.putSerializable(endpointPath, catalog);
                }
            }
        } catch (Exception e) {
            // Any failure, malformed JSON included, is only logged. The method then returns
            // whatever catalog holds, which is null unless parsing finished before the failure.
            e.printStackTrace();
        }
        return catalog;
    }

    public void showResult(T result) {
        super.onPostExecute(result);
        if (result == null) {
            // Null here means nothing was cached and the download failed, threw, or returned an
            // error status.
            new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(AppResources.StringIds.resultTitle), activity.getString(AppResources.StringIds.errorServiceUnavailable), false);
        }
    }
}
