/*
 * Binds TsmRequestTask to the updateCard endpoint, so it sends UpdateCardParams and reads the
 * reply only as the generic ServiceResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params.UpdateCardParams;

/**
 * Posts UpdateCardParams to the updateCard endpoint; only the generic ServiceResponse is parsed.
 */
public class UpdateCardTask extends TsmRequestTask<UpdateCardParams, ServiceResponse> {

    /**
     * The constructor is protected, so instances come from subclasses or this package. Both flags
     * are passed unchanged to TsmRequestTask.
     */
    protected UpdateCardTask(FragmentActivity activity, boolean needsApplicationSession, boolean contact) {
        super(activity, needsApplicationSession, contact, "/ServiceManager/rest/securesimobject/updateCard", ServiceResponse.class);
    }
}
