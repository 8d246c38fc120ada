/*
 * Records in private shared preferences which home animation versions the user has already opened,
 * and reports whether the version of the current full remote animation configuration is among
 * them. Each version gets its own boolean key made of a fixed prefix plus the number, so marking
 * one version never affects another.
 */
package com.sybevel.postemobilestore.animation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.landing.model.AnimationConfig;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;

public class AnimationPrefs {

    private static final String PREFS_KEY = "PM_Animation";
    private static final String VERSION_KEY = "H_A_v";

    /**
     * The key is the prefix plus the version, e.g. version 3 writes H_A_v3; apply updates the
     * in-memory preferences at once, so a wasShown call right after already sees the mark.
     */
    static void markShown(Activity activity, int version) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                PREFS_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(VERSION_KEY + version, true);
        editor.apply();
    }

    /**
     * Returns false when the full config is missing or unavailable for this activity, so a missing
     * config never blocks preloading or playback.
     */
    public static boolean wasShown(BaseActivity activity) {
        AnimationConfig config = RemoteConfigReader.getAnimationFull(activity.getApp().getRemoteConfig());
        if (config != null && config.isAvailable(activity)) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences(
                    PREFS_KEY, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(
                    VERSION_KEY + config.getVersion(), false);
        }

        return false;
    }

}
