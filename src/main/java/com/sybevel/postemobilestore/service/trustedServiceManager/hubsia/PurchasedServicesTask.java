/*
 * Fetches the services purchased for an ICCID and then cleans up the reply. After the superclass
 * produces the response, null entries are stripped from its list, so callers can iterate it
 * without checking each element.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.IccidRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PurchasedServicesResponse;

import java.util.Collections;

public class PurchasedServicesTask extends TsmRequestTask<IccidRequest, PurchasedServicesResponse> {

    protected PurchasedServicesTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
        super(activity, indeterminateProgress, cancelable, "/HubSIA/rest/hubsia/retrievePurchasedServices", PurchasedServicesResponse.class);
    }

    @Override
    protected PurchasedServicesResponse doRequest(IccidRequest... request) {
        PurchasedServicesResponse response = super.doRequest(request);

        // Only a non-error reply is cleaned. getResponse replaces a missing list with an empty
        // one, so removeAll always has a list to work on and an empty reply stays empty.
        if (!response.getError()) {
            // drop null entries from the list
            response.getResponse().removeAll(Collections.singleton(null));
        }

        return response;
    }
}
