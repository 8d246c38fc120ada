/*
 * Sends a PromoCodeRequest to the promo-code verification endpoint and parses the reply as a
 * PricingResponse. Request handling is inherited unchanged from TsmRequestTask.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.PromoCodeRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.PricingResponse;

public class PromoCodeTask extends TsmRequestTask<PromoCodeRequest, PricingResponse> {

    protected PromoCodeTask(FragmentActivity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable, "/Meridiana/rest/meridiana/verifyPromocode", PricingResponse.class);
    }

}
