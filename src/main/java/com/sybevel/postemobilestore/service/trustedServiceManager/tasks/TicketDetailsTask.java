/*
 * Fetches one booking's details, always with a cancelable progress dialog and with the SIM serial
 * as ICCID. It then copies values from the request into the first booking of a successful reply.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.TicketRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.BookingDetailResponse;

public class TicketDetailsTask extends TsmRequestTask<TicketRequest, BookingDetailResponse> {

    protected TicketDetailsTask(FragmentActivity activity) {
        super(activity, true, true, "/Meridiana/rest/meridiana/retrieveTicketDetails", BookingDetailResponse.class);
    }

    @Override
    protected BookingDetailResponse doRequest(TicketRequest... requests) {
        requests[0].setIccid(appConfig.getSimSerial());
        BookingDetailResponse response = super.doRequest(requests);
        // Request values are stored on the first booking as follows: the outbound pricing source
        // becomes the remarks, the return pricing source becomes the status text, outbound
        // baggages become the passenger count, return baggages become the infant count, and the
        // round-trip flag becomes confirmed. Code reading the booking must use this mapping.
        if (!response.getError()) {
            response.getFirstBooking().setRemarks(requests[0].getPricingSourceOutbound());
            response.getFirstBooking().setStatusText(requests[0].getPricingSourceReturn());
            response.getFirstBooking().setPassengerCount(requests[0].getBaggagesOutbound());
            response.getFirstBooking().setInfantCount(requests[0].getBaggagesReturn());
            response.getFirstBooking().setConfirmed(requests[0].isRoundTrip());
        }
        return response;
    }

}
