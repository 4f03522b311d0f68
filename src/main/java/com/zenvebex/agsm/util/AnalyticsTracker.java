package com.zenvebex.agsm.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ly.count.android.sdk.Countly;

import java.util.LinkedHashMap;
import java.util.Map;

/** Analytics Tracker. */
public final class AnalyticsTracker {

  /**
   * Single shared instance through INSTANCE; the tracker holds no state.
   */
  private AnalyticsTracker() { }

  public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

  /**
   * Track Station View.
   *  @param station_id - The identifier of Station where the View happened
   */
  public final void trackStationView(int station_id) {
    // LinkedHashMap keeps parameters in the order they are put, with platform always last.
    Map<String, String> params = new LinkedHashMap<>();
    params.put("station_id", String.valueOf(station_id));
    params.put("platform", "android");

    // Event names and parameter keys here are string literals; changing one changes what is
    // recorded.
    Countly.sharedInstance().recordEvent("Charging Station View", params, 1);
  }

  /**
   * Track Unlock of Station Bay.
   *  @param station_id - The identifier of Station whose charging Bay was unlocked
   *  @param bay_id - The identifier of Bay
   *  @param bay_type - Type of Bay
   */
  public final void trackBayUnlock(int station_id, int bay_id, String bay_type) {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("station_id", String.valueOf(station_id));
    params.put("bay_id", String.valueOf(bay_id));
    // bay_type goes in unchanged; a null is stored as a null value.
    params.put("bay_type", bay_type);
    params.put("platform", "android");

    Countly.sharedInstance().recordEvent("Charging Station Bay Unlock", params, 1);
  }

  /**
   * Track Error of Unlock of Station Bay.
   *  @param station_id - The identifier of Station
   *  @param bay_id - The identifier of Bay
   *  @param bay_type - Type of Bay
   */
  public final void trackBayUnlockError(int station_id,
                                        int bay_id,
                                        String bay_type,
                                        @SuppressWarnings("UnusedParameters") int error_code) {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("station_id", String.valueOf(station_id));
    params.put("bay_id", String.valueOf(bay_id));
    params.put("bay_type", bay_type);
    params.put("platform", "android");

    Countly.sharedInstance().recordEvent("Charging Station Bay Unlock Error", params, 1);
  }

  /**
   * Track Booking of Station Bay.
   *  @param station_id - The identifier of Station whose charging Bay was booked
   *  @param bay_id - The identifier of Bay
   *  @param bay_type - Type of Bay
   */
  public final void trackBayBooking(int station_id, int bay_id, String bay_type) {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("station_id", String.valueOf(station_id));
    params.put("bay_id", String.valueOf(bay_id));
    params.put("bay_type", bay_type);
    params.put("platform", "android");

    Countly.sharedInstance().recordEvent("Charging Station Bay Booking", params, 1);
  }

  /**
   * Track Error of Booking of Station Bay.
   *  @param station_id - The identifier of Station
   *  @param bay_id - The identifier of Bay
   *  @param bay_type - Type of Bay
   */
  public final void trackBayBookingError(int station_id,
                                         int bay_id,
                                         String bay_type,
                                         @SuppressWarnings("UnusedParameters") int error_code) {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("station_id", String.valueOf(station_id));
    params.put("bay_id", String.valueOf(bay_id));
    params.put("bay_type", bay_type);
    params.put("platform", "android");

    Countly.sharedInstance().recordEvent("Charging Station Bay Booking Error", params, 1);
  }

  /**
   * Track Stop of Station Bay.
   *  @param station_id - The identifier of Station whose charging Bay was used and stopped
   *  @param bay_id - The identifier of Bay
   *  @param bay_type - Type of Bay
   *  @param duration - Duration
   */
  public final void trackBayStop(int station_id, int bay_id, String bay_type, long duration) {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("station_id", String.valueOf(station_id));
    params.put("bay_id", String.valueOf(bay_id));
    params.put("bay_type", bay_type);
    // Sent as its decimal string, in whatever unit the caller passes.
    params.put("duration", String.valueOf(duration));
    params.put("platform", "android");

    Countly.sharedInstance().recordEvent("Charging Station Bay Stop", params, 1);
  }

  /**
   * Track View of Item.
   *  @param context - Any Context
   *  @param category - Category of Item
   *  @param item_name - Name of Item
   */
  public final void trackItemView(Context context, String category, String item_name) {
    // Nothing is tracked unless both category and item_name are non-empty; either check returns
    // before any event.
    if (category == null || category.length() == 0) {
      return;
    }

    if (item_name == null || item_name.length() == 0) {
      return;
    }

    Bundle params = new Bundle();
    params.putString("item_category", category);
    params.putString("item_name", item_name);
    // The same pair goes out twice: as view_item with item_category and item_name, then as
    // select_content with content_type and item_id.
    FirebaseAnalytics.getInstance(context).logEvent("view_item", params);

    Bundle contentParams = new Bundle();
    contentParams.putString("content_type", category);
    contentParams.putString("item_id", item_name);
    FirebaseAnalytics.getInstance(context).logEvent("select_content", contentParams);

    Map<String, String> contentParamsCrashlytics = new LinkedHashMap<>();
    contentParamsCrashlytics.put("name", item_name);
    contentParamsCrashlytics.put("platform", "android");

    // The event name embeds the category, so category "News" gives "View News", one event name per
    // category.
    Countly.sharedInstance().recordEvent("View " + category, contentParamsCrashlytics, 1);
  }
}
