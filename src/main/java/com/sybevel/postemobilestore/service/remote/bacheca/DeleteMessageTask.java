/*
 * Binds the single-message delete call to ServiceTask: a DeleteMessageRequest goes to the
 * noticeboard deleteMessage endpoint, and the reply class is a plain ValidationResult carrying
 * only validity and errors.
 */
package com.sybevel.postemobilestore.service.remote.bacheca;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.remote.ServiceTask;
import com.sybevel.postemobilestore.service.remote.ValidationResult;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DeleteMessageRequest;

public class DeleteMessageTask extends ServiceTask<DeleteMessageRequest, ValidationResult> {
    public DeleteMessageTask(FragmentActivity activity) {
        super(activity, true, false, false, DeleteMessageRequest.class, ValidationResult.class, "https://noticeboard.example/bacheca-web/ws/bacheca/deleteMessage");
    }
}
