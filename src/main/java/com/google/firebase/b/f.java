/*
 * Adapts a Play services result callback: each arriving result is cast to zzbhm and passed, with
 * the stored TaskCompletionSource, to the owner's a method.
 */
package com.google.firebase.b;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.internal.zzbhm;
import com.google.android.gms.tasks.TaskCompletionSource;

final class f implements ResultCallback {
    private a_2 b;
    private TaskCompletionSource a;

    f(a_2 owner, TaskCompletionSource source) {
        this.b = owner;
        this.a = source;
    }

    @Override
    public final void onResult(Result result) {
        this.b.a(this.a, (zzbhm) result);
    }
}
