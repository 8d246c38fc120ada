package com.sybevel.postemobilestore.service.sync;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.gateway.tasks.response.UserAccessInfo;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.UpBookmarks;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.ServiceTaskRunner;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarked post offices. Like TrustedServiceHelper, a certified user with a fiscal
 * code keeps them on the trusted service manager (read asynchronously), anyone else in preferences.
 */
public class ListRemoteAction {

    /** PreferenceStorage's file and its key of the bookmarks kept under no client id: those added before the login. */
    private static final String PREFS = "S_P_KEY_PM", BEFORE_LOGIN = "S_P_UP_BOOKMARKS";

    /**
     * Returns the stored list, or null when it will arrive through listener.onResult. Offices kept
     * in preferences before the login join the remote list until it is next saved.
     */
    public static List<Office> getList(BaseActivity activity, final CertificateListener listener, boolean showProgress) {
        if (isRemote(activity)) {
            final List<Office> before = parseList(JsonParser.parseString(activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(BEFORE_LOGIN, "{}")).getAsJsonObject());
            ServiceTaskRunner.runTwoTask(activity, before == null || before.isEmpty() ? listener : new CertificateListener() {
                @Override
                public void onResult(JsonObject response) {
                    UpBookmarks bookmarks = new UpBookmarks();
                    List<Office> remote = parseList(response);
                    bookmarks.setUpBookmarks(remote != null ? remote : new ArrayList<Office>());
                    for (Office office : before) if (!bookmarks.getUpBookmarks().contains(office)) bookmarks.getUpBookmarks().add(office);
                    GsonExclusionStrategy strategy = new GsonExclusionStrategy();
                    listener.onResult(new GsonBuilder().addSerializationExclusionStrategy(strategy).create().toJsonTree(bookmarks).getAsJsonObject());
                }
            }, showProgress);
            return null;
        }
        return PreferenceStorage.getBookmarks(activity);
    }

    public static List<Office> parseList(JsonObject response) {
        UpBookmarks bookmarks = parse(response, UpBookmarks.class);
        return bookmarks != null ? bookmarks.getUpBookmarks() : null;
    }

    public static void updateList(BaseActivity activity, boolean showProgress, List<Office> offices) {
        if (isRemote(activity)) {
            ServiceTaskRunner.runBookmarksTask(activity, showProgress, offices);
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(BEFORE_LOGIN).apply();   // the login's list now holds them
        } else {
            PreferenceStorage.saveBookmarks(activity, offices);
        }
    }

    /** Same profile check as TrustedServiceHelper: the preferences of this user live on the TSM. */
    static boolean isRemote(BaseActivity activity) {
        UserAccessInfo user = activity.getApp().getAuthStore().getAccount().getUserAccessInfo();
        return user != null && user.isCertProfile() && user.getFiscalCode() != null && !user.getFiscalCode().isEmpty();
    }

    /** Null for a null response or one that can't be read as type. */
    static <T> T parse(JsonObject response, Class<T> type) {
        if (response == null) {
            return null;
        }
        try {
            GsonExclusionStrategy strategy = new GsonExclusionStrategy();
            Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create();
            return gson.fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
