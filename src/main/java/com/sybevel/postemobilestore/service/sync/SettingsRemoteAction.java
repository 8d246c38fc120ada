package com.sybevel.postemobilestore.service.sync;

import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.BookmarksHpModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;

import java.util.ArrayList;

/**
 * The home-screen favourites (identifiers of HomeItems). Read from preferences, filled from the
 * TSM at login by SecurityResponseHandler; a change is kept locally and sent to the TSM too.
 */
public class SettingsRemoteAction {

    public static BookmarksHpModel getSettings(BaseActivity activity) {
        return PreferenceStorage.getHpBookmarks(activity);
    }

    public static void saveSearchList(BaseActivity activity, ArrayList<String> identifiers) {
        BookmarksHpModel.Item item = new BookmarksHpModel().getHpBookmarks();
        item.setHomeIdentifiers(identifiers);
        PreferenceStorage.saveHpBookmarks(activity, item);
        if (ListRemoteAction.isRemote(activity)) {
            ServiceTaskRunner.runHpBookmarkTask(activity, false, item);
        }
    }

    /** At logout: drops this user's local copy (the TSM one is fetched again at the next login). */
    public static void refreshSettings(BaseActivity activity) {
        if (ListRemoteAction.isRemote(activity)) {
            PreferenceStorage.removeHpBookmarks(activity);
        }
    }
}
