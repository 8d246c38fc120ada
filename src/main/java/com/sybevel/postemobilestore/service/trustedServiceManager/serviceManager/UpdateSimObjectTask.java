/*
 * Posts a single SIM object, fixed at construction, to the updateSimObject endpoint. It is wrapped
 * in a one-element SimsRequest together with the application session, and the reply is read as a
 * generic ServiceResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params.SimsRequest;

import java.util.Collections;

import it.zennovan.pivot.utils.SimObjectComplete;

/**
 * Sends one changed SIM object to the TSM; execute(iccid) gives the transaction id.
 */
public class UpdateSimObjectTask extends ServiceManagerTask {

    /**
     * Set once per task; running the task sends this same object again.
     */
    private final SimObjectComplete simObject;

    public UpdateSimObjectTask(FragmentActivity activity, SimObjectComplete simObject) {
        super(activity, true, false);
        this.simObject = simObject;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] must be passed to execute. It is formatted into the path with %s, so with no
        // argument this throws ArrayIndexOutOfBoundsException, and a null argument becomes the
        // text null.
        return sendRequest(String.format("/ServiceManager/rest/securesimobject/updateSimObject/transactionId/%s", params[0]),
                new SimsRequest(Collections.singletonList(simObject), session.getApplicationSession()), ServiceResponse.class);
    }
}
