// Stand-in for Firebase Remote Config (firebase-config, not served). There is no Remote Config backend here:
// the values are the in-app defaults (setDefaults reads the <defaultsMap> XML resource the app gives it);
// fetch() finishes with nothing new, so activateFetched() changes nothing and returns false.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) { this.settings = settings; }

    public void setDefaults(int resourceId) {
        Context context = currentApplication();
        if (context == null) throw new IllegalStateException("no application context");
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null, key = null, value = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) { key = null; value = null; }
                } else if (ev == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) map.put(key.trim(), value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad defaults XML", e);
        } finally {
            parser.close();
        }
        defaults.clear();
        defaults.putAll(map);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) { return Task.forResult(null); }

    public boolean activateFetched() {
        if (fetched.isEmpty()) return false;
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    public String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        if (defaults.containsKey(key)) return defaults.get(key);
        return DEFAULT_VALUE_FOR_STRING;
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String k : defaults.keySet()) if (prefix == null || k.startsWith(prefix)) keys.add(k);
        for (String k : active.keySet()) if (prefix == null || k.startsWith(prefix)) keys.add(k);
        return keys;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
