/*
 * Suspends a coroutine on a DialogUtils confirmation dialog and resumes it with the Boolean the
 * dialog callback reports, following the same SafeContinuation pattern as QuaratraCoroutines.
 */
package com.zenvebex.agsm.util;

import android.content.Context;

import util.DialogUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

public final class SdkResultAwaiter {
  public static final Object awaitResult(Context context, String title, String message, String positiveButtonLabel, String negativeButtonLabel, Continuation<? super Boolean> cont) {
    SafeContinuation continuation = new SafeContinuation(IntrinsicsKt.intercepted(cont));
    DialogUtils.showConfirmDialog(context, title, message, positiveButtonLabel, negativeButtonLabel, new DialogUtils.ConfirmCallback() {
  public final void onResult(boolean positive) {
    // DialogUtils must call this at most once, because SafeContinuation rejects a second resume.
    continuation.resumeWith(positive);
  }
});
    // Returned as-is, as in QuaratraCoroutines.
    Object result = continuation.getOrThrow();
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      DebugProbesKt.probeCoroutineSuspended(cont);
    }

    return result;
  }
}
