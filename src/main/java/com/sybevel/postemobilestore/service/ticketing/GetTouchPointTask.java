/*
 * Fetches the touch-point service status from the GetTouchPointService gateway path as a
 * ServiceStatusResponse, keeping a successful response in SessionCache under a fixed key. The
 * caller's request is ignored; sendDefault builds its own from appContext.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.GetTouchPointRequest;
import com.sybevel.postemobilestore.service.response.ServiceStatusResponse;

public class GetTouchPointTask extends ServiceTask<GetTouchPointRequest, ServiceStatusResponse> {

    public GetTouchPointTask(FragmentActivity activity) {
        super(activity, true, false, false, "/AppGatewayPostalOfficeServices/GetTouchPointService",
                ServiceStatusResponse.class);
    }

    @Override
    protected ServiceStatusResponse send(GetTouchPointRequest... params) {

        ServiceStatusResponse response;

        // The cached response is reused; the service is called only when none is stored. Only a
        // successful response is stored, so a failure is requested again on the next call.
        try {
            response = (ServiceStatusResponse) SessionCache.getCached("GET_TOUCHPOINT_SERVICE");

            if (response == null) {
                response = sendDefault();
            }

            if (response.isSuccess())
                SessionCache.putCached("GET_TOUCHPOINT_SERVICE", response);
        } catch (Exception e) {
            e.printStackTrace();
            response = sendDefault();
        }

        return response;
    }

    private ServiceStatusResponse sendDefault() {
        final GetTouchPointRequest request = new GetTouchPointRequest();
        request.getHolder().getRequest().setApplicationId(appContext.getApplicationId());
        request.getHolder().getRequest().setMsisdn(appContext.getMsisdn());

        // Calls ServiceTask.send directly, skipping this class's send override, so the cache logic
        // is not entered again.
        return super.send(request);
    }
}
