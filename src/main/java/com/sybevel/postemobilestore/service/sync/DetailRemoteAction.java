/*
 * Reads and writes the stored bus trip (from, to, e-mail), choosing between the TSM and
 * preferences in the same way as the other sync helpers. A remote read starts a task and returns
 * null, and its reply must go through parseDetail. Local reads and writes go straight to
 * PreferenceStorage.
 */
package com.sybevel.postemobilestore.service.sync;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.MarozziModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;

/**
 * The last Marozzi bus trip (outbound city, inbound city, e-mail), kept like ListRemoteAction.
 */
public class DetailRemoteAction {

    /** Returns the stored trip, or null when it will arrive through listener.onResult. */
    public static MarozziModel requestPreferences(BaseActivity activity, CertificateListener listener, boolean showProgress) {
        // Null here only means the reply will reach the listener; it says nothing about whether a
        // trip is stored.
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runTenTask(activity, listener, showProgress);
            return null;
        }
        return PreferenceStorage.getTrip(activity);
    }

    /**
     * Any null or unreadable reply gives null, because ListRemoteAction.parse catches the Gson
     * error.
     */
    public static MarozziModel parseDetail(JsonObject response) {
        return ListRemoteAction.parse(response, MarozziModel.class);
    }

    /**
     * For a remote user the trip is sent to the TSM and not written to preferences, so a local
     * read would not see it.
     */
    public static void updateDetail(BaseActivity activity, boolean showProgress, String from, String to, String mail) {
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runTripTask(activity, showProgress, from, to, mail);
        } else {
            PreferenceStorage.saveTrip(activity, from, to, mail);
        }
    }
}
