/*
 * Small helpers: null-to-zero unboxing, URL query building over a map, wrapping a two-argument
 * function as a BroadcastReceiver, and runOrNull, which the JSON parsers use to turn a thrown
 * Exception into null.
 */
package com.zenvebex.agsm.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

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
    Intrinsics.checkNotNullParameter(map, "<this>");
    // Entries are joined with "&", with no prefix, suffix or limit (-1), each encoded by
    // QueryEntryEncoder in map iteration order; {a=1, b=x y} gives a=1&b=x+y.
    String query = CollectionsKt.joinToString(map.entrySet(), "&", "", "", -1, "...", QueryEntryEncoder.INSTANCE);
    return query;
  }

  public static final BroadcastReceiver broadcastReceiverOf(Function2<? super Context, ? super Intent, ? extends Object> closure) {
    Intrinsics.checkNotNullParameter(closure, "closure");
    return new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
        // The closure's return value is discarded.
        closure.invoke(context, intent);
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static final <T> T runOrNull(Function0<? extends T> block) {
    Intrinsics.checkNotNullParameter(block, "block");

    Object result;
    try {
      result = block.invoke();
    } catch (Exception e) {
      result = null;
    }

    // The cast is unchecked, so a wrong T only fails later, where the caller uses the result.
    return (T) result;
  }
}
