package com.zenvebex.agsm.util;

import android.content.Context;

public final class SdkResultAwaiter {
  public static final Object awaitResult(Context context, String title, String message, String positiveButtonLabel, String negativeButtonLabel, g.s.d_2<? super Boolean> cont) {
    g.s.i_2 stay = new g.s.i_2(g.s.j.b_2.c(cont));
    g.s.d_2 continueWith = stay;
    d.d.c.b_2.a(context, title, message, positiveButtonLabel, negativeButtonLabel, new d.d.c.b_2.c_2() {
  public final void a(boolean positive) {
    g.j_2.a_2 companion = g.j_2.r;
    // The callback's boolean, true or false, becomes the awaited result unchanged.
    continueWith.o(g.j_2.a(positive));
  }
});
    // Returned as-is, as in QuaratraCoroutines.
    Object result = stay.a();
    if (result == g.s.j.b_2.d()) {
      g.s.k.a.h_2.c(cont);
    }

    return result;
  }
}
