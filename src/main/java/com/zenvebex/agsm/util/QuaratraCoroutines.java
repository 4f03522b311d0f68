package com.zenvebex.agsm.util;

import android.content.Context;

import com.quaratra.wifisdk.QuaratraWiFiSDK;
import com.quaratra.wifisdk.listeners.QuaratraAdditionalDeviceLoginListener;
import com.quaratra.wifisdk.listeners.QuaratraHttpsUnlockListener;
import com.quaratra.wifisdk.listeners.QuaratraNetworkTypeListener;
import com.quaratra.wifisdk.listeners.QuaratraWiFiLogoutListener;

/**
 * Quaratra Coroutines.
 */
public final class QuaratraCoroutines {
  /** Logout. */
  public static final Object awaitLogout(QuaratraWiFiSDK instance, Context context, g.s.d_2<? super Boolean> cont) {
    // Each await method bridges one listener callback to a single Boolean passed through
    // continueWith.
    g.s.i_2 stay = new g.s.i_2(g.s.j.b_2.c(cont));
    g.s.d_2 continueWith = stay;

    // onFailure passes false and onSuccess passes true, both through continueWith.
    instance.logout(context, new QuaratraWiFiLogoutListener() {
      public void onFailure() {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(false));
      }

      public void onSuccess() {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(true));
      }
    });

    Object result = stay.a();
    // result is returned as-is, whether it is a Boolean or equals g.s.j.b_2.d().
    if (result == g.s.j.b_2.d()) {
      g.s.k.a.h_2.c(cont);
    }

    return result;
  }

  /** Check if Connected to Supported Network. */
  public static final Object awaitNetworkSupported(QuaratraWiFiSDK instance, Context context, g.s.d_2<? super Boolean> cont) {
    g.s.i_2 stay = new g.s.i_2(g.s.j.b_2.c(cont));
    g.s.d_2 continueWith = stay;

    instance.isConnectedToSupportedNetwork(context, new QuaratraNetworkTypeListener() {
      // A private network counts as unsupported and gives false.
      public void onPrivateNetwork() {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(false));
      }

      // networkName is ignored; any supported network gives true.
      public void onSupportedNetwork(String networkName) {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(true));
      }
    });

    Object result = stay.a();
    if (result == g.s.j.b_2.d()) {
      g.s.k.a.h_2.c(cont);
    }

    return result;
  }

  /** Additional Device Login. */
  public static final Object awaitAdditionalDeviceLogin(QuaratraWiFiSDK instance, Context context, String login_token, g.s.d_2<? super Boolean> cont) {
    g.s.i_2 stay = new g.s.i_2(g.s.j.b_2.c(cont));
    g.s.d_2 continueWith = stay;

    // login_token is passed straight to the SDK; this method adds no check on it.
    instance.additionalDeviceLogin(context, login_token, new QuaratraAdditionalDeviceLoginListener() {
      public void onFailure() {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(false));
      }

      public void onSuccess() {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(true));
      }
    });

    Object result = stay.a();
    if (result == g.s.j.b_2.d()) {
      g.s.k.a.h_2.c(cont);
    }

    return result;
  }

  /** HTTPS Unlock. */
  public static final Object awaitHttpsUnlock(QuaratraWiFiSDK instance, Context context, g.s.d_2<? super Boolean> cont) {
    g.s.i_2 stay = new g.s.i_2(g.s.j.b_2.c(cont));
    g.s.d_2 continueWith = stay;

    instance.httpsUnlock(context, new QuaratraHttpsUnlockListener() {
      public void onFailure() {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(false));
      }

      public void onSuccess() {
        g.j_2.a_2 companion = g.j_2.r;
        continueWith.o(g.j_2.a(true));
      }
    });

    Object result = stay.a();
    if (result == g.s.j.b_2.d()) {
      g.s.k.a.h_2.c(cont);
    }

    return result;
  }
}
