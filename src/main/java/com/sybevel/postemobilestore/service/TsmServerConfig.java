/*
 * Lazily creates one process-wide instance that holds a host name passed through
 * ServerEndpoints.host, so the pm.server.host property can replace it. The Context is used only on
 * the first call.
 */
package com.sybevel.postemobilestore.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TsmServerConfig {
    private String host;

    private static TsmServerConfig instance;

    private TsmServerConfig(String host) {
        this.host = host;
    }

    public static TsmServerConfig getInstance(Context context) {
        if(instance == null) {
            ConnectivityManager manager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
            instance = new TsmServerConfig(ServerEndpoints.host("app.telco-service.example"));
        }

        return instance;
    }

    public String getBaseUrl() {
        return "https://" + host + ":2443";
    }
}
