/*
 * Ties the TsmRequestTask base to the addCard path of the ServiceManager service, with
 * AddCardParams as the request and ServiceResponse as the reply type. The session and contact
 * flags pass through unchanged.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params.AddCardParams;

public class AddCardTask extends TsmRequestTask<AddCardParams, ServiceResponse> {

    protected AddCardTask(FragmentActivity activity, boolean needsApplicationSession, boolean contact) {
        super(activity, needsApplicationSession, contact, "/ServiceManager/rest/securesimobject/addCard", ServiceResponse.class);
    }
}
