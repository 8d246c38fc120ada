/*
 * Reads and writes the stored flight route (from and to airports), choosing the store by the
 * user's profile. When ListRemoteAction.isRemote holds, calls go to the TSM through
 * ServiceTaskRunner and a read's answer comes back later as a JsonObject. Otherwise
 * PreferenceStorage is read or written directly. A caller of getConfig that gets null must wait
 * for the listener and turn its reply into a FlightConfig with parseConfig.
 */
package com.sybevel.postemobilestore.service.sync;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.FlightConfig;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;

/**
 * The last Meridiana route searched (outbound = from, inbound = to), kept like ListRemoteAction.
 */
public class ConfigRemoteAction {

    /** Returns the stored route, or null when it will arrive through listener.onResult. */
    public static FlightConfig getConfig(BaseActivity activity, CertificateListener listener, boolean showProgress) {
        // The remote read returns at once, so null here does not mean that no route is stored; the
        // listener's reply is the only result.
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runNineTask(activity, listener, showProgress);
            return null;
        }
        return PreferenceStorage.getFlightConfig(activity);
    }

    /**
     * Null when the reply is null or Gson can't map it to FlightConfig; the failure is printed,
     * not thrown.
     */
    public static FlightConfig parseConfig(JsonObject response) {
        return ListRemoteAction.parse(response, FlightConfig.class);
    }

    /**
     * Only one store is written: the TSM for a remote user, preferences for anyone else.
     */
    public static void updateConfig(BaseActivity activity, boolean showProgress, Airport from, Airport to) {
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runFlightTask(activity, showProgress, from, to);
        } else {
            PreferenceStorage.saveFlightConfig(activity, from, to);
        }
    }
}
