package com.sybevel.postemobilestore.service.sync;

import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;

/**
 * Whether push notifications are on. Read from preferences (filled from the TSM at login by
 * SecurityResponseHandler); a change is kept locally and, for a TSM user, sent there too.
 */
public class NotificationRemoteAction {

    public static Boolean isNotificationEnabled(BaseActivity activity) {
        return PreferenceStorage.isPushNotificationEnabled(activity);
    }

    public static void setNotificationEnabled(BaseActivity activity, boolean showProgress, boolean enabled) {
        PreferenceStorage.setPushNotificationEnabled(activity, enabled);
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runParamFlagTask(activity, showProgress, enabled);
        }
    }
}
