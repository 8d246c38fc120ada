package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

/**
 * Removes a card from the SIM wallet; execute(owner, key, cardId, recordId), all strings, go into
 * the request path.
 */
public class RemoveCardTask extends ServiceManagerTask {

    public RemoveCardTask(FragmentActivity activity) {
        super(activity, true, false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRemoveCard(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected ServiceResponse sendRemoveCard(String... info) {
        return sendRequest(String.format("/ServiceManager/rest/securesimobject/removeCard/transactionId/%s/%s/%s/%s", info[0], info[1], info[2], info[3]),
                session.getApplicationSession(), ServiceResponse.class);
    }
}
