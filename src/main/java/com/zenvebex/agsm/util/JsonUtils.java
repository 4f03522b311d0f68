/*
 * Helpers that move between org.json types, strings, maps and Kotlin pairs. The two parsers wrap
 * the org.json constructor in a local function object and pass it to MiscUtils.runOrNull, so
 * malformed text yields an empty JSONArray or JSONObject instead of an exception. mapJsonArray
 * walks an array by index through a caller's function and drops null results. The map and pair
 * builders go through the JSONObject map constructor, and the string variants call toString on the
 * built object.
 */
package com.zenvebex.agsm.util;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON Utils. */
public final class JsonUtils {
  private JsonUtils() { }

  /** Map JSON Array via Closure. */
  public static <T> List<T> mapJsonArray(JSONArray json_array, Function1<Object, ? extends T> closure) {
    Intrinsics.checkNotNullParameter(json_array, "<this>");
    Intrinsics.checkNotNullParameter(closure, "closure");

    List result = new ArrayList();
    int length = json_array.length();
    // The loop tests its bound only after the body, so this check keeps an empty array from
    // calling the closure once.
    if (length > 0) {
      int index = 0;

      while(true) {
        int i = index++;
        // opt hands over the raw element, which is JSONObject.NULL for a JSON null slot.
        Object mapped = closure.invoke(json_array.opt(i));
        // A closure that returns null drops that element: three elements with one null mapping
        // give a list of two.
        if (mapped != null) {
          result.add(mapped);
        }

        if (index >= length) {
          break;
        }
      }
    }

    return result;
  }

  /** Convert String to JSON Array. */
  public static JSONArray toJsonArray(String json_string) {
    Intrinsics.checkNotNullParameter(json_string, "<this>");

    final class ParseJsonArray extends Lambda<JSONArray> implements Function0<JSONArray> {
      ParseJsonArray() {
        super(0);
      }

      @Override
      public final JSONArray invoke() {
        try {
          // The Android org.json constructor declares a checked JSONException, which invoke cannot
          // declare itself.
          return new JSONArray(json_string);
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }

      /** Rethrows a checked exception unchanged so that runOrNull can catch it. */
      @SuppressWarnings("unchecked")
      private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
      }
    }

    // A parse failure becomes null here; runOrNull catches Exception only, so an Error still
    // propagates.
    JSONArray parsed = MiscUtils.runOrNull(new ParseJsonArray());

    // An empty or malformed string therefore gives an empty array; for example, "[1," gives [].
    return parsed == null ? new JSONArray() : parsed;
  }

  /** JSON Array or empty JSON Array. */
  public static JSONArray orEmptyArray(JSONArray json_array) {
    return json_array == null ? new JSONArray() : json_array;
  }

  /** Convert String to JSON Object. */
  public static JSONObject toJsonObject(String json_string) {
    Intrinsics.checkNotNullParameter(json_string, "<this>");

    final class ParseJsonObject extends Lambda<JSONObject> implements Function0<JSONObject> {
      ParseJsonObject() {
        super(0);
      }

      @Override
      public final JSONObject invoke() {
        try {
          return new JSONObject(json_string);
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }

      /** Rethrows a checked exception unchanged so that runOrNull can catch it. */
      @SuppressWarnings("unchecked")
      private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
      }
    }

    // Same path as the array parser: any thrown Exception comes back as null.
    JSONObject parsed = MiscUtils.runOrNull(new ParseJsonObject());

    // Malformed text gives {} rather than an exception.
    return parsed == null ? new JSONObject() : parsed;
  }
  /** Convert Map to String. */
  public static String mapToJsonString(Map<String, ? extends Object> map) {
    Intrinsics.checkNotNullParameter(map, "<this>");
    String json = mapToJsonObject(map).toString();
    Intrinsics.checkNotNullExpressionValue(json, "this.jsonObject().toString()");

    return json;
  }

  /** Convert Map to JSON Object. */
  public static JSONObject mapToJsonObject(Map<String, ? extends Object> map) {
    Intrinsics.checkNotNullParameter(map, "<this>");
    return new JSONObject(map);
  }

  /** Build JSON Object. */
  public static JSONObject buildJsonObject(Pair<String, ? extends Object>... pair) {
    Intrinsics.checkNotNullParameter(pair, "pair");
    // mapOf builds the map from the pairs; when a key repeats, the value from the last pair wins.
    Map typedPair = MapsKt.mapOf(Arrays.copyOf(pair, pair.length));

    return new JSONObject(typedPair);
  }

  /** Build JSON String. */
  public static String buildJsonString(Pair<String, String>... pair) {
    Intrinsics.checkNotNullParameter(pair, "pair");
    // Only string values are possible here, so the pair ("a", "1") gives {"a":"1"}.
    String json = buildJsonObject(Arrays.copyOf(pair, pair.length)).toString();
    Intrinsics.checkNotNullExpressionValue(json, "json(*pair).toString()");
    return json;
  }
}
