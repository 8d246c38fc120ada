package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.BookingRequest;

/**
 * Books a ticket. The request's ICCID is always overwritten from the SIM session before sending, so any
 * value the caller set is discarded.
 */
public class ReserveTicketTask extends TsmRequestTask<BookingRequest, ServiceResponse> {

    protected ReserveTicketTask(FragmentActivity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable, "/Meridiana/rest/meridiana/reserveTicket", ServiceResponse.class);
    }

    @Override
    protected ServiceResponse doRequest(BookingRequest... requests) {
        // Only the first element of the varargs array gets the ICCID.
        requests[0].setIccid(appConfig.getSimSerial());
        return super.doRequest(requests);
    }

}
