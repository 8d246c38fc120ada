/*
 * Logs a user in off the main thread. doInBackground calls login, which POSTs the credentials as
 * JSON and turns the reply into a LoginResult, and onPostExecute passes that to showLoginResult.
 * showLoginResult caches a successful session in the application's AuthStore or shows a failed one
 * in a message dialog. login never returns null, because each failure path builds an unsuccessful
 * result.
 */
package com.sybevel.postemobilestore.service.remote.login;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * BancoPosta online login: execute(user, password). A successful session is cached in the
 * AuthStore; a failed one is shown in a dialog. Subclasses read the result in showLoginResult.
 */
public class LoginTask extends ConnectivityAsyncTask {

    public static final String LOGIN_URL = "https://noticeboard.example/bacheca-web/ws/login";

    /**
     * These are the same flags ServiceTask passes as showProgress and cancelable: progress is
     * shown and cannot be cancelled.
     */
    public LoginTask(FragmentActivity activity) {
        super(activity, true, false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Expects execute(user, password). Fewer than two arguments throw here, and non-String
        // arguments fail the cast.
        return login((String) params[0], (String) params[1]);
    }

    @Override
    public void onPostExecute(Object result) {
        showLoginResult((LoginResult) result);
    }

    public void showLoginResult(LoginResult result) {
        // The base post-execute step runs before the result is used. With no activity attached,
        // nothing is cached or shown.
        super.onPostExecute(result);
        if (activity == null) {
            return;
        }
        if (result.isSuccess()) {
            ((AuthStore.AuthStoreProvider) activity.getApplication()).getAuthStore().cacheSession(result);
        } else {
            String message = result.getResponseDescription();
            // A failure without a description, such as the result built after an exception, falls
            // back to the service-unavailable text. The false flag sits where ServiceTask passes
            // exitOnError.
            new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle),
                    message != null && !message.isEmpty() ? message : activity.getString(R.string.errorServiceUnavailable), false);
        }
    }

    /**
     * POSTs {"username", "password"} and reads a LoginResult; any failure gives an unsuccessful one.
     */
    protected LoginResult login(String user, String password) {
        Gson gson = new Gson();
        try {
            Map<String, String> body = new HashMap<>();
            body.put("username", user);
            body.put("password", password);
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerEndpoints.host(LOGIN_URL)).openConnection();
            // Connect and read timeouts are 30 seconds each. A timeout throws and ends in the
            // failed result at the bottom.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            writer.write(gson.toJson(body));
            writer.close();

            int status = connection.getResponseCode();
            // For status 400 and above the body is read from the error stream, which can be null
            // and then leaves the reply empty.
            InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            StringBuilder reply = new StringBuilder();
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    reply.append(line);
                }
                reader.close();
            }
            // Lines are joined without separators. An empty body, or JSON that parses to null,
            // falls through to the failed result.
            LoginResult result = reply.length() > 0 ? gson.fromJson(reply.toString(), LoginResult.class) : null;
            if (result != null) {
                if (status >= 400) {
                    // An error reply keeps its parsed description for the dialog but is forced
                    // unsuccessful.
                    result.setSuccess(false);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginResult failed = new LoginResult();
        failed.setSuccess(false);
        return failed;
    }
}
