/*
 * Pairs the discount card verification path with a DiscountRequest in and a
 * DiscountValidationResponse out. The reply comes back as the superclass produces it, and the
 * protected constructor limits creation to this package and subclasses.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.marozzi;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.DiscountRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.DiscountValidationResponse;

public class VerifyDiscountCardTask extends TsmRequestTask<DiscountRequest, DiscountValidationResponse> {
    protected VerifyDiscountCardTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
        super(activity, indeterminateProgress, cancelable, "/Marozzi/rest/marozzi/verifyDiscountCard", DiscountValidationResponse.class);
    }
}
