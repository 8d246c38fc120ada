package com.sybevel.postemobilestore.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ServerEndpoints {
    private String httpUrl;
    private String httpsUrl;

    private static ServerEndpoints instance;

    private ServerEndpoints(String httpUrl, String httpsUrl) {
        this.httpUrl = httpUrl;
        this.httpsUrl = httpsUrl;
    }

    /**
     * Same single-instance pattern as TsmServerConfig: the first call decides both URLs, and they
     * never change afterwards.
     */
    public static ServerEndpoints getInstance(Context context) {
        if(instance == null) {
            ConnectivityManager manager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
            // Both URLs use one host, on ports 80 and 2443; the secure one matches
            // TsmServerConfig.getBaseUrl.
            instance = new ServerEndpoints(host("http://app.telco-service.example:80"), host("https://app.telco-service.example:2443"));
        }

        return instance;
    }

    /**
     * The setting pm.server.host (a system property), when set, points every server the code names
     * (a URL or a bare host name) at that host; scheme, port and path stay.
     */
    public static String host(String url) {
        String host = System.getProperty("pm.server.host");
        if (host == null) {
            return url;
        }
        return url.contains("://") ? url.replaceFirst("^(\\w+://)[^/:]+", "$1" + host) : host;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getHttpsUrl() {
        return httpsUrl;
    }
}
