package com.sybevel.postemobilestore.service.gateway;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One POST of the first Request as JSON to the app gateway (https base URL + path), its reply parsed
 * as Response. Subclasses sign their body in send() and read the reply in handleResponse().
 */
public abstract class ServiceTask<Request extends CredentialsRequest, Response extends ServiceResponse> extends ConnectivityAsyncTask {

    protected AuthStore appContext;
    protected String path;
    protected Class<Response> responseClass;
    /** The error dialog's OK closes the activity. */
    protected boolean exitOnError;
    /** Passed by the callers; handleResponse shows every failed reply the caller does not show itself. */
    protected boolean showErrors;

    public ServiceTask(FragmentActivity activity, boolean showProgress, boolean exitOnError, boolean showErrors, String path, Class<Response> responseClass) {
        this(activity, showProgress, exitOnError, showErrors, path, responseClass, false);
    }

    /**
     * @param cancelable the progress dialog can be cancelled (ConnectivityAsyncTask)
     */
    public ServiceTask(FragmentActivity activity, boolean showProgress, boolean exitOnError, boolean showErrors, String path, Class<Response> responseClass, boolean cancelable) {
        super(activity, showProgress, cancelable);
        this.appContext = ((AuthStore.AuthStoreProvider) activity.getApplication()).getAuthStore();
        this.exitOnError = exitOnError;
        this.showErrors = showErrors;
        this.path = path;
        this.responseClass = responseClass;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return send(typed(params));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        handleResponse((Response) result);
    }

    /**
     * The one result callback: hides the progress and shows a failed reply once the caller's own handling
     * has run, unless that showed a dialog itself or closed the screen.
     */
    public void handleResponse(Response response) {
        super.onPostExecute(response);
        if (activity != null && (response == null || !response.isSuccess())) {
            final FragmentActivity owner = activity;
            final String message = getErrorMessage(response);
            final List<Fragment> shown = dialogs(owner.getSupportFragmentManager(), new ArrayList<Fragment>());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager manager = owner.getSupportFragmentManager();
                    if (!owner.isFinishing() && !manager.isStateSaved() && shown.containsAll(dialogs(manager, new ArrayList<Fragment>()))) {
                        new MessageDialog().show(manager, owner.getString(R.string.resultTitle), message, exitOnError);
                    }
                }
            });
        }
    }

    /** The dialogs the screen, or a fragment in it, shows, added to out. */
    private static List<Fragment> dialogs(FragmentManager manager, List<Fragment> out) {
        manager.executePendingTransactions();
        for (Fragment f : manager.getFragments()) {
            if (f != null && f.isAdded()) {
                if (f instanceof DialogFragment) out.add(f);
                dialogs(f.getChildFragmentManager(), out);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    protected Response send(Request... requests) {
        return (Response) post2(ServerEndpoints.getInstance(activity).getHttpsUrl() + path,
                requests.length > 0 ? requests[0] : null, responseClass, appContext.getApplicationId(), appContext.getAppKey());
    }

    /**
     * AsyncTask hands over an Object[]; subclasses cast to their request array type, the Request
     * type argument of the subclass.
     */
    @SuppressWarnings("unchecked")
    private Request[] typed(Object[] params) {
        if (params == null) {
            params = new Object[0];
        }
        if (params.getClass() != Object[].class) {
            return (Request[]) params;
        }
        Class<?> type = CredentialsRequest.class;
        Class<?> c = getClass();
        while (c.getSuperclass() != ServiceTask.class) {
            c = c.getSuperclass();
        }
        if (c.getGenericSuperclass() instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                type = (Class<?>) argument;
            }
        }
        Object[] array = (Object[]) Array.newInstance(type, params.length);
        System.arraycopy(params, 0, array, 0, params.length);
        return (Request[]) array;
    }

    /**
     * POSTs request (with the application credentials set) to url, with HTTP basic authentication
     * when user is given. A failure gives the canned error reply of the resources.
     */
    protected ServiceResponse post2(String url, CredentialsRequest request, Class<? extends ServiceResponse> responseClass, String user, String password) {
        GsonExclusionStrategy strategy = new GsonExclusionStrategy();
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(strategy).addDeserializationExclusionStrategy(strategy).create();
        try {
            if (request != null) {
                request.setCredentials(new ApplicationCredentials(appContext.getDeviceId(),
                        appContext.getAccount().getSessionCookie(), appContext.getApplicationId()));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            if (user != null && !user.isEmpty()) {
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                        (user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
            }
            connection.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            writer.write(request != null ? gson.toJson(request) : "{}");
            writer.close();

            int status = connection.getResponseCode();
            InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            StringBuilder body = new StringBuilder();
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                reader.close();
            }
            ServiceResponse response = body.length() > 0 ? gson.fromJson(body.toString(), responseClass) : null;
            if (response == null) {
                return gson.fromJson(activity.getString(R.string.errorServiceUnavailableJsonAppGW), responseClass);
            }
            if (status >= 400) {
                response.setSuccess(false);
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return gson.fromJson(activity.getString(R.string.errorTimeoutInfoJsonAppGW), responseClass);
        } catch (Exception e) {
            e.printStackTrace();
            return gson.fromJson(activity.getString(R.string.errorServiceUnavailableJsonAppGW), responseClass);
        }
    }

    // Request signing and encryption
    // =====================================================================================================

    /**
     * Base64 HMAC-SHA1 of the values joined by '|', keyed by the last value (the session key).
     */
    protected String hmacSha1(String... values) {
        try {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < values.length - 1; i++) {
                if (i > 0) data.append('|');
                data.append(values[i]);
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(values[values.length - 1]).getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.toString().getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PIN digest: Base64 SHA-1 of the gateway user id (token info) followed by the PIN.
     */
    protected String hashWithUserId(String pin) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            return Base64.encodeToString(sha.digest((appContext.getAccount().getTokenInfo().getUserId() + pin).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The values joined by '|' (as hex SHA-1 with digestOnly), AES-encrypted with the session
     * symmetric key and Base64-encoded when encrypt is set.
     */
    protected String signParams(List<String> values, boolean encrypt, boolean digestOnly) {
        try {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) data.append('|');
                data.append(values.get(i));
            }
            String text = data.toString();
            if (digestOnly) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b));
                }
                text = hex.toString();
            }
            if (!encrypt) {
                return text;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appContext.getSymmetricKey(), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts a Base64 AES payload of the reply with the session symmetric key; a value not
     * encrypted is returned as it is.
     */
    protected String decrypt(String value, boolean encrypted) {
        if (value == null || !encrypted) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(appContext.getSymmetricKey(), "AES"));
            return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    // Result texts
    // =====================================================================================================

    /**
     * The message of a successful operation: the server's description, or a generic one.
     */
    protected String titleOrName(ServiceResponse response) {
        String description = response != null ? response.getResponseDescription() : null;
        return description != null && !description.isEmpty() ? description : activity.getString(R.string.operationDone);
    }

    /**
     * The message of a failed operation: the server's description, or service unavailable.
     */
    protected String getErrorMessage(ServiceResponse response) {
        String description = response != null ? response.getResponseDescription() : null;
        return description != null && !description.isEmpty() ? description : activity.getString(R.string.errorServiceUnavailable);
    }
}
