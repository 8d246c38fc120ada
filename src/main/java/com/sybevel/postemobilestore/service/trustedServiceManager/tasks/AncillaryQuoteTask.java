/*
 * Request task that posts a FareRequest to the ancillary-quote endpoint and parses the reply as a
 * BaggageResponse. All request handling is inherited from TsmRequestTask; the constructor only
 * fixes the path and response type.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FareRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BaggageResponse;

public class AncillaryQuoteTask extends TsmRequestTask<FareRequest, BaggageResponse> {

    protected AncillaryQuoteTask(FragmentActivity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable, "/Meridiana/rest/meridiana/retrieveAncillaryQuote", BaggageResponse.class);
    }

}
