/*
 * Pairs the service verification path with VerifyServiceRequest and reuses PinInquiryResponse as
 * the reply type, so callers read the outcome through getFirstResult. The path is two literals
 * joined into one string.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.VerifyServiceRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PinInquiryResponse;

public class VerifyServiceTask extends TsmRequestTask<VerifyServiceRequest, PinInquiryResponse> {
    protected VerifyServiceTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
        super(activity, indeterminateProgress, cancelable, "/HubSIA/"+"rest/hubsia/verifyService", PinInquiryResponse.class);
    }
}
