/*
 * Loads the tickets bought with this SIM: it writes the SIM serial into the request, sends it
 * through TsmRequestTask, and marks every valid ticket in a successful response as selected.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.IccidUpdateRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BookingListResponse;

public class PurchasedTicketsTask extends TsmRequestTask<IccidUpdateRequest, BookingListResponse> {

    protected PurchasedTicketsTask(FragmentActivity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable, "/Meridiana/rest/meridiana/retrievePurchasedTickets", BookingListResponse.class);
    }

    @Override
    protected BookingListResponse doRequest(IccidUpdateRequest... requests) {
        // The ICCID from the SIM session replaces any value set by the caller on the first request.
        requests[0].setIccid(appConfig.getSimSerial());
        // Valid entries start selected, so the caller receives all of them pre-chosen. On error
        // the response is returned without changes.
        BookingListResponse response = super.doRequest(requests);
        if (!response.getError()) {
            for (final BookingListResponse.BookingEntry entry : response.getFirstOrCreate().getValidTickets()) {
                entry.setSelected(true);
            }
        }

        return response;
    }


}
