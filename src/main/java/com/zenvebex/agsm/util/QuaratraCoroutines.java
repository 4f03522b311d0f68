/*
 * Turns four callback-based QuaratraWiFiSDK calls into Kotlin suspend-style calls. Each method
 * wraps the caller's continuation in a SafeContinuation and starts the SDK call with a listener
 * that resumes it. It then asks getOrThrow for an immediate answer. If the listener already fired
 * during the SDK call, that Boolean goes straight back to the caller. Otherwise the
 * COROUTINE_SUSPENDED marker is returned, and the coroutine continues later when the listener
 * resumes the intercepted continuation.
 */
package com.zenvebex.agsm.util;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import com.quaratra.wifisdk.QuaratraWiFiSDK;
import com.quaratra.wifisdk.listeners.QuaratraAdditionalDeviceLoginListener;
import com.quaratra.wifisdk.listeners.QuaratraHttpsUnlockListener;
import com.quaratra.wifisdk.listeners.QuaratraNetworkTypeListener;
import com.quaratra.wifisdk.listeners.QuaratraWiFiLogoutListener;

/**
 * Quaratra Coroutines. Kotlin calls each one as
 * {@code suspendCoroutineUninterceptedOrReturn<Boolean> { awaitX(QuaratraWiFiSDK, context, it) }}.
 */
public final class QuaratraCoroutines {
  /** Logout. */
  public static final Object awaitLogout(QuaratraWiFiSDK instance, Context context, Continuation<? super Boolean> cont) {
    // Each await method bridges one listener callback to a single Boolean passed to the
    // continuation.
    SafeContinuation continuation = new SafeContinuation(IntrinsicsKt.intercepted(cont));

    // onFailure passes false and onSuccess passes true, both through the continuation.
    instance.logout(context, new QuaratraWiFiLogoutListener() {
      public void onFailure() {
        continuation.resumeWith(false);
      }

      public void onSuccess() {
        continuation.resumeWith(true);
      }
    });

    // SafeContinuation accepts a single resume, so a listener that fires twice makes the second
    // resumeWith throw.
    Object result = continuation.getOrThrow();
    // result is returned as-is, whether it is a Boolean or COROUTINE_SUSPENDED.
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      // Only tells debug tooling about the suspension; it does not change the result.
      DebugProbesKt.probeCoroutineSuspended(cont);
    }

    return result;
  }

  /** Check if Connected to Supported Network. */
  public static final Object awaitNetworkSupported(QuaratraWiFiSDK instance, Context context, Continuation<? super Boolean> cont) {
    // Interception makes the resume run on the coroutine's dispatcher rather than on whatever
    // thread the SDK calls back from.
    SafeContinuation continuation = new SafeContinuation(IntrinsicsKt.intercepted(cont));

    instance.isConnectedToSupportedNetwork(context, new QuaratraNetworkTypeListener() {
      // A private network resumes with false; a supported network resumes with true, and its name
      // is dropped.
      public void onPrivateNetwork() {
        continuation.resumeWith(false);
      }

      public void onSupportedNetwork(String networkName) {
        continuation.resumeWith(true);
      }
    });

    Object result = continuation.getOrThrow();
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      DebugProbesKt.probeCoroutineSuspended(cont);
    }

    return result;
  }

  /** Additional Device Login. */
  public static final Object awaitAdditionalDeviceLogin(QuaratraWiFiSDK instance, Context context, String login_token, Continuation<? super Boolean> cont) {
    SafeContinuation continuation = new SafeContinuation(IntrinsicsKt.intercepted(cont));

    // login_token is passed to the SDK unchanged.
    instance.additionalDeviceLogin(context, login_token, new QuaratraAdditionalDeviceLoginListener() {
      public void onFailure() {
        continuation.resumeWith(false);
      }

      public void onSuccess() {
        continuation.resumeWith(true);
      }
    });

    Object result = continuation.getOrThrow();
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      DebugProbesKt.probeCoroutineSuspended(cont);
    }

    return result;
  }

  /** HTTPS Unlock. */
  public static final Object awaitHttpsUnlock(QuaratraWiFiSDK instance, Context context, Continuation<? super Boolean> cont) {
    SafeContinuation continuation = new SafeContinuation(IntrinsicsKt.intercepted(cont));

    // The same true-on-success, false-on-failure mapping as logout.
    instance.httpsUnlock(context, new QuaratraHttpsUnlockListener() {
      public void onFailure() {
        continuation.resumeWith(false);
      }

      public void onSuccess() {
        continuation.resumeWith(true);
      }
    });

    Object result = continuation.getOrThrow();
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      DebugProbesKt.probeCoroutineSuspended(cont);
    }

    return result;
  }
}
