package com.sybevel.postemobilestore.service.noticeboard;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.gateway.ApplicationCredentials;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.request.SimCredentials;
import com.sybevel.postemobilestore.service.gateway.tasks.request.VersionCheckRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.InfoBachecaTask;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoBachecaResponse;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Refreshes the launcher badge with the notice board count. SetupBadgeIconBroadcastReceiver starts
 * it through a repeating alarm.
 */
public class BadgeIconIntentService extends IntentService {
    /**
     * SetupBadgeIconBroadcastReceiver uses this as the PendingIntent request code, so changing it
     * changes which pending alarm gets replaced.
     */
    public static int BADGE_REQUEST_CODE = 1000;
    /**
     * Kept between updates; when no new count is fetched, the last known value (0 initially) is
     * applied to the badge again.
     */
    private int badgeCount = 0;
    private AuthStore authStore;

    public BadgeIconIntentService() {
        super(BadgeIconIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            // Without READ_PHONE_STATE the run is skipped entirely and the badge is left as it
            // was.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The application object must implement AuthStore.AuthStoreProvider; otherwise the
            // cast throws and the run ends in the catch below.
            authStore = ((AuthStore.AuthStoreProvider) getApplication()).getAuthStore();
            LoginResult loginResult = authStore.getCachedSession();
            // A blank or whitespace-only session id counts as no session, so a version check runs
            // to obtain a fresh token.
            if (loginResult != null && loginResult.getSessionId() != null && !loginResult.getSessionId().trim().isEmpty()) {
                // update badge using the cached session
                this.updateBadge(loginResult);
            } else {
                // check for a new version
                this.checkRemoteVersion();
            }
        } catch (Exception e) {
            // Any failure ends this run after printing; the repeating alarm starts the next
            // attempt.
            e.printStackTrace();
        }
    }

    /**
     * On success with both a session token and a customer id, caches a new session and refreshes
     * the badge. On any other outcome nothing is cached and the badge is not touched.
     */
    private void checkRemoteVersion() {
        /* create new request bean object */
        SimCredentials simCredentials = new SimCredentials(authStore.getMsisdn(), this.authStore.getBirthDate());
        VersionCheckRequest requestBean = new VersionCheckRequest(simCredentials);
        requestBean.getRequestBean().setApplicationCode(authStore.getAppKey());
        requestBean.getRequestBean().setApplicationId(authStore.getApplicationId());
        requestBean.getRequestBean().setImei(authStore.getDeviceId());
        requestBean.getRequestBean().setTokenId(authStore.getAccount().getTokenInfo().getTokenId());
        /* fetch remote response */
        GatewayResponse response = postVersionRequest(ServerEndpoints.getInstance(getApplicationContext()).getHttpsUrl() + "/AppGatewayConfigurationServices/VersionCheckService", requestBean, authStore.getAppVersion(), authStore.isEnabled());
        if (response != null && response.isSuccess()) {
            response.refresh();

            // update the models
            authStore.setAccount(response);

            // update the remote token in the local cache
            if (response.getTokenInfo().getTokenId() != null && response.getTokenInfo().getUserId() != null) {
                LoginResult loginResult = authStore.getCachedSession();
                // The session token arrives Base64-encoded and is cached decoded. Signed user info
                // is carried over from the previous cached session, or null if there was none.
                loginResult = new LoginResult(response.getTokenInfo().getUserId(), loginResult != null ? loginResult.getSignedUserInfo() : null, new String(Base64.decode(response.getTokenInfo().getTokenId(), Base64.DEFAULT)));
                authStore.cacheSession(loginResult);

                // update the data to the authstore
                authStore.setAccount(response);

                // update the badge
                this.updateBadge(loginResult);
            }
        }
    }

    /**
     * Returns null on any connection, I/O or parse failure.
     */
    private GatewayResponse postVersionRequest(String url, CredentialsRequest request, String appVer, boolean enabled) {
        // apply credentials
        ApplicationCredentials creds = new ApplicationCredentials(authStore.getDeviceId(), "", authStore.getApplicationId());
        request.setCredentials(creds);
        // setup gson manager
        GsonExclusionStrategy gsonStrategy = new GsonExclusionStrategy();
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().
                addDeserializationExclusionStrategy(gsonStrategy).
                addSerializationExclusionStrategy(gsonStrategy).
                create();
        try {
            URL dest = new URL(url);
            URLConnection httpsConnection = dest.openConnection();
            boolean isHttps = httpsConnection instanceof HttpsURLConnection;
            /**
             * serialize the request bean creating a message string
             */
            String message = gson.toJson(request);
            httpsConnection.setRequestProperty("Content-Type", "application/json");
            httpsConnection.setRequestProperty("Connection", "close");
            // The User-Agent value is a JSON object in which enabled is written unquoted as true
            // or false.
            httpsConnection.setRequestProperty("User-Agent", String.format("{\"Platform\":\"Android\", \"Device\":\"%s\", \"OSVer\":\"%s\", \"AppVer\":\"%s\", \"su\": %s}", Build.MODEL, Build.VERSION.RELEASE, appVer, enabled));
            ((HttpURLConnection) httpsConnection).setRequestMethod("POST");
            // Needed so that getOutputStream can be used to send the request body.
            httpsConnection.setDoOutput(true);
            httpsConnection.connect();
            OutputStreamWriter os = new OutputStreamWriter(httpsConnection.getOutputStream());
            os.write(message);
            os.close();
            /**
             * reads the response
             */
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream()));
            GatewayResponse response = gson.fromJson(reader, GatewayResponse.class);
            reader.close();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null loginResult falls back to the cached session. If no usable session exists or the
     * reply has no payload, the previous badgeCount is applied.
     */
    private void updateBadge(LoginResult loginResult) {
        /**
         * if no loginResult is given, load it from the local cache
         */
        if (loginResult == null) {
            loginResult = authStore.getCachedSession();
        }
        /**
         * call the remote infoBacheca service
         */
        InfoBachecaResponse infoBachecaResponse = null;
        if (loginResult != null && loginResult.getSessionId() != null && !loginResult.getSessionId().trim().isEmpty()) {
            infoBachecaResponse = InfoBachecaTask.fetchInfo(new ServiceRequest(loginResult.getSessionId()));
        }
        if (infoBachecaResponse != null && infoBachecaResponse.getPayload() != null) {
            badgeCount = infoBachecaResponse.getPayload().getPosteUnreadCount();
            ((AuthStore.AuthStoreProvider) getApplication()).getAuthStore().setBachecaCount(badgeCount);
        }
        /**
         * update the badge
         */
        try {
            ShortcutBadger.applyCountOrThrow(getApplicationContext(), badgeCount);
        } catch (ShortcutBadgeException e) {
            // The "Unable to execute badge" failure is dropped silently, while any other badge
            // failure is printed. Neither one stops the service.
            if (e.getMessage() != null && e.getMessage().equals("Unable to execute badge")) {
                // the launcher could not apply the badge: ignored
            } else {
                e.printStackTrace();
            }
        }
    }
}
