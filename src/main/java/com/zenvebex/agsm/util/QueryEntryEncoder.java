package com.zenvebex.agsm.util;

import g.v.b.l_2;
import g.v.c.m;

import java.net.URLEncoder;
import java.util.Map;

/**
 * URL Query Entry Encoder.
 */
final class QueryEntryEncoder extends m implements l_2 {
  public static final QueryEntryEncoder INSTANCE = new QueryEntryEncoder();

  QueryEntryEncoder() {
    super(1);
  }

  public final CharSequence encodeEntry(Map.Entry<String, ? extends Object> entry) {
    try {
      g.v.c.l_2.e(entry, "entry");
      // URLEncoder form-encodes in UTF-8, so a space becomes "+"; a null value throws on toString.
      return (String) entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
    } catch (Throwable thrown) {
      // Checked exceptions leave unwrapped, though the method declares none.
      throw rethrow(thrown);
    }
  }

  @Override
  public Object q(Object entry) {
    return encodeEntry((Map.Entry) entry);
  }

  /** Rethrows a checked exception unchanged. */
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
