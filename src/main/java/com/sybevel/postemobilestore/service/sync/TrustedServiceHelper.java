package com.sybevel.postemobilestore.service.sync;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.gateway.tasks.response.UserAccessInfo;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.UpPreferredService;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

/**
 * Routes session token reads and writes either to the trusted service manager or to local
 * preferences, depending on the user's profile.
 */
public class TrustedServiceHelper {

    /**
     * Returns null for a user with a certificate profile and a non-empty fiscal code, because the
     * token then arrives asynchronously through certificateHelperListener. Otherwise it returns
     * the stored preferred service value, which may itself be null.
     */
    public static String resolveSessionToken(BaseActivity activity, CertificateListener certificateHelperListener, boolean showPopup) {
        String sessionToken = null;
        UserAccessInfo user = activity.getApp().getAuthStore().getAccount().getUserAccessInfo();
        if (user != null && user.isCertProfile() && user.getFiscalCode() != null && !user.getFiscalCode().isEmpty()) {
            /**** trusted service manager ****/
            ServiceTaskRunner.runThreeTask(activity, certificateHelperListener, showPopup);
        } else {
            sessionToken = PreferenceStorage.getPreferredService(activity);
        }
        return sessionToken;
    }


    /**
     * Returns null when response is null, when parsing throws, or when the payload has no token;
     * parse errors are only printed.
     */
    public static String parseTokenPayload(JsonObject response) {
        String token = null;
        if (response != null) {
            try {
                GsonExclusionStrategy gsonStrategy = new GsonExclusionStrategy();
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().
                        addDeserializationExclusionStrategy(gsonStrategy).
                        addSerializationExclusionStrategy(gsonStrategy).
                        create();
                UpPreferredService tokenPayload = gson.fromJson(response, UpPreferredService.class);
                if (tokenPayload != null) {
                    token = tokenPayload.getUpPreferredService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return token;
    }

    /**
     * Uses the same profile check as resolveSessionToken, so a value written here is read back
     * from the same store.
     */
    public static void notifySessionUpdate(BaseActivity activity, boolean showPopup, String sessionId) {
        UserAccessInfo user = activity.getApp().getAuthStore().getAccount().getUserAccessInfo();
        if (user != null && user.isCertProfile() && user.getFiscalCode() != null && !user.getFiscalCode().isEmpty()) {
            /**** trusted service manager ****/
            ServiceTaskRunner.runStringTask(activity, showPopup, sessionId);
        } else {
            PreferenceStorage.setPreferredService(activity, sessionId);
        }
    }
}
