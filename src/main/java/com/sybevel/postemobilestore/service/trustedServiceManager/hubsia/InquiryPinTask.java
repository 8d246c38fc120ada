/*
 * Ties the PIN inquiry path to a task that takes an InquiryPinRequest and yields a
 * PinInquiryResponse. The constructor is protected, so only code in this package or a subclass can
 * create one.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.InquiryPinRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PinInquiryResponse;

public class InquiryPinTask extends TsmRequestTask<InquiryPinRequest, PinInquiryResponse> {
    protected InquiryPinTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
        super(activity, indeterminateProgress, cancelable, "/HubSIA/rest/hubsia/inquiryPIN", PinInquiryResponse.class);
    }
}
