/*
 * Fetches the noticeboard summary, which holds per-mailbox counts, in one of two ways. As a
 * ServiceTask, sendRequest is routed through finish2. finish2 runs the inherited request, marks a
 * reply that has a payload as valid and stores the poste unread count in the application's
 * AuthStore. The static fetchInfo makes the same call synchronously with a raw HTTPS connection
 * and Gson, leaves AuthStore untouched, and returns null on any failure.
 */
package com.sybevel.postemobilestore.service.remote.bacheca;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;
import com.sybevel.postemobilestore.service.remote.ServiceTask;
import com.sybevel.postemobilestore.service.remote.SessionCookies;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoBachecaResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class InfoBachecaTask extends ServiceTask<ServiceRequest, InfoBachecaResponse> {
    /**
     * The request goes through finish2, so the count update always happens.
     */
    @Override
    protected InfoBachecaResponse sendRequest(ServiceRequest... serviceRequests) {
        return finish2(serviceRequests);
    }

    /**
     * showLoader and loadCache go to the second and fourth super arguments; the third is fixed at
     * false.
     */
    public InfoBachecaTask(FragmentActivity activity, boolean showLoader, boolean loadCache) {
        super(activity, showLoader, false, loadCache, ServiceRequest.class, InfoBachecaResponse.class,
                "https://noticeboard.example/bacheca-web/ws/messaggi/infoBacheca");
    }

    /**
     * A reply without a payload is returned unchanged, so its validity is whatever the base
     * mapping set.
     */
    protected InfoBachecaResponse finish2(ServiceRequest... serviceRequests){
        InfoBachecaResponse infoBachecaResponse = super.sendRequest(serviceRequests);
        if(infoBachecaResponse != null && infoBachecaResponse.getPayload() != null) {
            infoBachecaResponse.setValid(true);
            // The cast requires the Application to implement AuthStore.AuthStoreProvider; with no
            // activity the stored count is simply left as it was.
            if (activity != null) {
                ((AuthStore.AuthStoreProvider) activity.getApplication()).getAuthStore().setBachecaCount(infoBachecaResponse.getPayload().getPosteUnreadCount());
            }
        }
        return infoBachecaResponse;
    }

    public static InfoBachecaResponse fetchInfo(ServiceRequest serviceRequest){
        try {
            // Passes null where the task passes its activity, and registers the cookie before the
            // connection is opened.
            SessionCookies.setSessionCookie(null, ServerEndpoints.host("noticeboard.example"), serviceRequest.getSessionId());
            URL targetUrl = new URL(ServerEndpoints.host("https://noticeboard.example/bacheca-web/ws/messaggi/infoBacheca"));
            HttpsURLConnection conn = (HttpsURLConnection) targetUrl.openConnection();
            conn.connect();
            // The body is decoded with the platform default charset; on a 4xx or 5xx status
            // getInputStream throws, and the catch then returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            InfoBachecaResponse r = new Gson().fromJson(reader, InfoBachecaResponse.class);
            reader.close();
            // As in finish2, a reply counts as valid only when it carries a payload.
            if(r != null && r.getPayload() != null) {
                r.setValid(true);
            }
            return r;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
