package com.sybevel.postemobilestore.service.sync;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.SecureSettings;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;

/**
 * Whether operations need the PIN (secure settings). Read from preferences; a change is kept
 * locally and, for a TSM user, sent there too.
 */
public class ActiveRemoteAction {

    public static Boolean isActive(BaseActivity activity) {
        return PreferenceStorage.isSecureSettings(activity);
    }

    public static void setActive(BaseActivity activity, boolean showProgress, boolean active) {
        PreferenceStorage.setSecureSettings(activity, active);
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runBooleanTask(activity, showProgress, active);
        }
    }

    /** False when the response has no secure-settings value. */
    public static boolean parseActive(JsonObject response) {
        SecureSettings settings = ListRemoteAction.parse(response, SecureSettings.class);
        return settings != null && Boolean.TRUE.equals(settings.getSecureSettingsEnabled());
    }
}
