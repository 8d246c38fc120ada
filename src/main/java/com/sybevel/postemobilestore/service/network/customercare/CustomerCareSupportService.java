/*
 * Sends customer care support requests by configuring BaseRequestTask with the
 * CustomerCareSupportEvolutionService gateway path; the reply is read as a plain ServiceResponse,
 * so callers get only the fields ServiceResponse declares.
 */
package com.sybevel.postemobilestore.service.network.customercare;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.customercare.request.CustomerCareSupportRequest;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.network.BaseRequestTask;

public class CustomerCareSupportService extends BaseRequestTask<CustomerCareSupportRequest, ServiceResponse> {

    public CustomerCareSupportService(FragmentActivity context) {
        super(context, true, false, false, "/AppGatewaySelfCareServices/CustomerCareSupportEvolutionService", ServiceResponse.class);
    }
}
