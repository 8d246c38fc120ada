// Stand-in for Play Services SmsRetrieverClient: starting the retriever always succeeds; an SMS is then
// delivered as a SMS_RETRIEVED_ACTION broadcast (EXTRA_STATUS + EXTRA_SMS_MESSAGE), as Play Services does.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    SmsRetrieverClient(Context context) {}

    public Task<Void> startSmsRetriever() {
        return Task.forResult(null);
    }
}
