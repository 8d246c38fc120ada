/*
 * Binds the message detail call to ServiceTask: a DetailMessageRequest naming one message goes to
 * the detailMessage endpoint, and the reply maps to MessageDetailResponse, whose returnedObject
 * holds the full message.
 */
package com.sybevel.postemobilestore.service.remote.bacheca;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.remote.ServiceTask;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DetailMessageRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.response.MessageDetailResponse;

public class DetailMessageTask extends ServiceTask<DetailMessageRequest, MessageDetailResponse> {

    public DetailMessageTask(FragmentActivity activity) {
        super(activity, true, false, false, DetailMessageRequest.class, MessageDetailResponse.class, "https://noticeboard.example/bacheca-web/ws/bacheca/detailMessage");
    }
}
