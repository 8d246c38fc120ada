// Stand-in for GoogleAnalytics (play-services-analytics, served only on AndroidX): one instance, one Tracker
// per tracker configuration XML.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.SparseArray;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final SparseArray<Tracker> trackers = new SparseArray<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public synchronized Tracker newTracker(int configResId) {
        Tracker t = trackers.get(configResId);
        if (t == null) {
            t = new Tracker(configResId);
            trackers.put(configResId, t);
        }
        return t;
    }
}
