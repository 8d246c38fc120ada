/*
 * Runs the gateway version check. send first tries to get a session cookie when the active network
 * is mobile, then fills the request bean with app, device and token identity and posts it. On
 * success it refreshes the response and stores it as the current account. If both a token ID and a
 * user ID come back, it caches a login session. A certified user whose virtual SIM status is empty
 * then triggers a second call that associates a SIM and updates the stored account again.
 */
package com.sybevel.postemobilestore.service.gateway.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.HttpEnrichmentRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.request.VersionCheckRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;

public class VersionCheckTask extends ServiceTask<VersionCheckRequest, GatewayResponse> {


	/**
	 * Both constructors pass a fixed true as the fourth base-class argument and target the same
	 * service path; the second also forwards alwaysShow.
	 */
	protected VersionCheckTask(FragmentActivity activity, boolean progressDialog, boolean extendedMessages) {
		super(
                activity,
                progressDialog,
                extendedMessages,
                true,
                "/AppGatewayConfigurationServices/VersionCheckService",
                GatewayResponse.class);
	}

    protected VersionCheckTask(FragmentActivity activity, boolean progressDialog, boolean extendedMessages, boolean alwaysShow) {
        super(
                activity,
                progressDialog,
                extendedMessages,
                true,
                "/AppGatewayConfigurationServices/VersionCheckService",
                GatewayResponse.class,
                alwaysShow);
    }

	@Override
	protected GatewayResponse send(VersionCheckRequest... params) {
		// The bean is filled in place, so the request later passed to super.send already carries
		// every value set below.
		VersionCheckRequest.VersionCheckRequestBean bean = params[0].getRequestBean();

        // On mobile data, obtain a session cookie through the HTTP enrichment service first
        if(activity != null) {
            // Without an activity there is no system service to ask, so the enrichment call is
            // skipped and the cookie stays unset.
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                HttpEnrichmentRequest httpEnrichmentRequest = new HttpEnrichmentRequest(appContext.getAppKey());

                // This call goes to the plain HTTP base URL, unlike the HTTPS association call
                // below, and a failed reply just leaves the cookie unset.
                GatewayResponse httpResponse = (GatewayResponse) post2(
                        ServerEndpoints.getInstance(activity).getHttpUrl() +
                                "/AppGatewayConfigurationServices/HttpEnrichmentService", httpEnrichmentRequest,
                        responseClass, appContext.getApplicationId(), appContext.getAppKey());

                if(httpResponse.isSuccess()) {
                    bean.setSessionCookie(httpResponse.getSessionCookie());

                }
            }
        }

		bean.setApplicationCode(appContext.getAppKey());
		bean.setApplicationId(appContext.getApplicationId());
		bean.setImei(appContext.getDeviceId());

        // The token ID is added only when the stored account already knows a user ID.
        if(appContext.getAccount().getTokenInfo().getUserId() != null)
            bean.setTokenId(appContext.getAccount().getTokenInfo().getTokenId());

		GatewayResponse response =  super.send(params);

        // refresh has to run before the checks below, because getFiscalCode reads detailsMap and
        // only refresh fills it.
        if(response.isSuccess()) {
            response.refresh();

            appContext.setAccount(response);

            if((response.getTokenInfo().getTokenId() != null) && (response.getTokenInfo().getUserId() != null)) {
                LoginResult loginResult = appContext.getCachedSession();
                // Any signed user info from the cached session is carried over. The token ID
                // arrives Base64-encoded and is decoded with the platform charset before it is
                // cached.
                String signedUserInfo = loginResult != null ? loginResult.getSignedUserInfo() : null;
                LoginResult loginResult2 = new LoginResult(response.getTokenInfo().getUserId(),
                        signedUserInfo, new String(Base64.decode(response.getTokenInfo().getTokenId(), Base64.DEFAULT)));

                appContext.cacheSession(loginResult2);
                appContext.setAccount(response);
            }
            // Certified users without a virtual SIM get one associated
            if(response.getUserAccessInfo().isCertProfile() && response.getVirtualSimInfo().getIccidStatus().isEmpty() && !response.getUserAccessInfo().getFiscalCode().isEmpty()) {
                // The association body has null SIM credentials. If that call fails, the response
                // keeps its original virtual SIM info.
                VersionCheckRequest simRequest = new VersionCheckRequest(null);
                GatewayResponse simResponse =  (GatewayResponse) post2(
                        ServerEndpoints.getInstance(activity).getHttpsUrl() +
                                "/AppGatewayVirtualSimManagementServices/AssociateVirtualSimService", simRequest,
                        responseClass, appContext.getApplicationId(), appContext.getAppKey());

                if(simResponse.isSuccess()) {
                    response.setVirtualSimInfo(simResponse.getVirtualSimInfo());
                    appContext.setAccount(response);
                }
            }
        }
		return response;
	}

}
