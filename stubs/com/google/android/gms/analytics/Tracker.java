// Stand-in for the Google Analytics Tracker (play-services-analytics, served only on AndroidX): no analytics
// service here; each hit (with the current screen name) is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final int configResId;
    private String screenName;

    Tracker(int configResId) { this.configResId = configResId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) hit.put("&cd", screenName);
        Log.d("GAv4", "tracker " + configResId + " hit " + hit);
    }
}
