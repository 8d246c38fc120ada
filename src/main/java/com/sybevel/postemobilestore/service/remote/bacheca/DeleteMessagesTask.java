/*
 * Binds the bulk delete call: a DeleteMessagesRequest carrying a list of message ids goes to the
 * deleteMessages endpoint, and the reply class is a plain ValidationResult; the flags match
 * DeleteMessageTask.
 */
package com.sybevel.postemobilestore.service.remote.bacheca;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.remote.ServiceTask;
import com.sybevel.postemobilestore.service.remote.ValidationResult;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DeleteMessagesRequest;

public class DeleteMessagesTask extends ServiceTask<DeleteMessagesRequest, ValidationResult> {
    public DeleteMessagesTask(FragmentActivity activity) {
        super(activity, true, false, false, DeleteMessagesRequest.class, ValidationResult.class, "https://noticeboard.example/bacheca-web/ws/bacheca/deleteMessages");
    }
}
