package com.zenvebex.agsm.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import g.p.e0;
import g.v.b.a_2;
import g.v.b.p;
import g.v.c.l_2;

import java.util.Map;

/** Misc Utils. */
public final class MiscUtils {
  private MiscUtils() { }

  /** Convert Double to Value or Zero. */
  public static final double orZeroDouble(Double value) {
    return value == null ? 0 : value.doubleValue();
  }

  /** Convert Long to Value or Zero. */
  public static final long orZeroLong(Long value) {
    return value == null ? 0 : value.longValue();
  }

  /** Build URL Query from Map. */
  public static final String buildQueryString(Map<String, ? extends Object> map) {
    l_2.e(map, "<this>");
    // QueryEntryEncoder escapes only values; keys go in unescaped, and entries are joined with
    // "&".
    String query = g.z.d_2.f(e0.n(map), "&", null, null, 0, null, QueryEntryEncoder.INSTANCE, 30, null);
    return query;
  }

  public static final BroadcastReceiver broadcastReceiverOf(p<? super Context, ? super Intent, ? extends Object> closure) {
    l_2.e(closure, "closure");
    return (BroadcastReceiver)(new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
        // The closure's return value is discarded.
        closure.p(context, intent);
      }
    });
  }

  @SuppressWarnings("unchecked")
  public static final <T> T runOrNull(a_2<? extends T> block) {
    l_2.e(block, "block");

    Object result;
    try {
      result = block.a();
    } catch (Exception e) {
      result = null;
    }

    // Unchecked cast: a mismatched T fails at the caller's use, not here.
    return (T) result;
  }
}
