/*
 * Installs a new process-wide CookieManager that accepts all cookies, replacing any earlier
 * default handler and its stored cookies. It then stores the session id as an SMSESSION cookie for
 * the given domain and root path. Any exception is printed and swallowed, so the caller goes on
 * without the cookie.
 */
package com.sybevel.postemobilestore.service.remote;

import android.support.v4.app.FragmentActivity;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;

public class SessionCookies {

    public static void setSessionCookie(FragmentActivity activity, String domain, String sessionId) {
        try {
            CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(manager);

            HttpCookie cookie = new HttpCookie("SMSESSION", sessionId);
            cookie.setDomain(domain);
            cookie.setPath("/");
            cookie.setVersion(0);

            CookieStore cookieStore = manager.getCookieStore();
            cookieStore.add(new URI(domain), cookie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
