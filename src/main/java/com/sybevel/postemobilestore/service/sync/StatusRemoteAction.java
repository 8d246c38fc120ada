package com.sybevel.postemobilestore.service.sync;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.BadgeModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;

/**
 * The notice-board badge refresh interval (ms, 0 = off). Always kept in preferences too, since
 * SetupBadgeIconBroadcastReceiver reads it there without a session.
 */
public class StatusRemoteAction {

    /** Returns the stored interval, or null when it will arrive through listener.onResult. */
    public static Integer getStatusCode(BaseActivity activity, CertificateListener listener, boolean showProgress) {
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runSevenTask(activity, listener, showProgress);
            return null;
        }
        return PreferenceStorage.getNoticeBoard(activity);
    }

    public static Integer parseStatusCode(JsonObject response) {
        BadgeModel badge = ListRemoteAction.parse(response, BadgeModel.class);
        return badge != null ? badge.getBadgeNoticeBoardEnabled() : null;
    }

    public static void setStatusCode(BaseActivity activity, boolean showProgress, int rate) {
        PreferenceStorage.setNoticeBoard(activity, rate);
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runIntTask(activity, showProgress, rate);
        }
    }
}
