/*
 * Function object that MiscUtils.buildQueryString's joinToString applies to each map entry,
 * producing key=value with only the value URL-encoded as UTF-8.
 */
package com.zenvebex.agsm.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.net.URLEncoder;
import java.util.Map;

/**
 * URL Query Entry Encoder.
 */
final class QueryEntryEncoder extends Lambda implements Function1 {
  public static final QueryEntryEncoder INSTANCE = new QueryEntryEncoder();

  QueryEntryEncoder() {
    super(1);
  }

  public final CharSequence encodeEntry(Map.Entry<String, ? extends Object> entry) {
    try {
      Intrinsics.checkNotNullParameter(entry, "entry");
      // The key is left unencoded and a null value fails at toString; the value a&b under key q
      // gives q=a%26b.
      return (String) entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public Object invoke(Object entry) {
    return encodeEntry((Map.Entry) entry);
  }

  /** Rethrows a checked exception unchanged. */
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
