/*
 * Fetches a certified user's preferences from the TSM and copies into local storage only the
 * fields the reply carries. requestSecurityUpdate starts the task with this object as its listener
 * and no progress, and does nothing for a user who is not remote. onResult then parses the reply
 * as PreferencesModel and writes the push flag, the secure-settings flag and the home bookmarks,
 * each only when it is present.
 */
package com.sybevel.postemobilestore.service.sync;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.PreferencesModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;

/**
 * After a certified login: reads all of the user's preferences from the TSM and copies push,
 * PIN (secure settings) and home favourites into local preferences.
 */
public class SecurityResponseHandler implements CertificateListener {

    /**
     * Used both to start the task and as the Context for every local write in onResult.
     */
    private final BaseActivity activity;

    public SecurityResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void requestSecurityUpdate() {
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runNoneTask(activity, this, false);
        }
    }

    @Override
    public void onResult(JsonObject parameters) {
        // A null reply, or one that Gson can't map, gives null here.
        PreferencesModel preferences = ListRemoteAction.parse(parameters, PreferencesModel.class);
        // Without a readable model nothing local changes, so the previous values stay.
        if (preferences == null) {
            return;
        }
        // Each field is checked for null, so a partial reply overwrites only what it contains and
        // never clears a local value.
        if (preferences.getPushNotificationsEnabled() != null) {
            PreferenceStorage.setPushNotificationEnabled(activity, preferences.getPushNotificationsEnabled());
        }
        if (preferences.getSecureSettingsEnabled() != null) {
            // The stored flag and SecurityActivity's PIN setting get the same value, so the two
            // stay in step.
            PreferenceStorage.setSecureSettings(activity, preferences.getSecureSettingsEnabled());
            SecurityActivity.setPinEnabled(activity, preferences.getSecureSettingsEnabled());
        }
        if (preferences.getHpBookmarks() != null) {
            PreferenceStorage.saveHpBookmarks(activity, preferences.getHpBookmarks());
        }
    }
}
