/*
 * Holds one booking read from a JSON object: its period, token and timestamp, each taken once in
 * the constructor and never changed.
 */
package com.zenvebex.agsm.data.model;

import kotlin.jvm.internal.Intrinsics;

import json.model.JsonModel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class Booking extends JsonModel {

  private final int bookingPeriod;
  @NotNull
  private final String bookingToken;
  private final long bookingTimestamp;

  public Booking(@NotNull JSONObject json) {
    super(json);
    this.bookingPeriod = super.getInt("booking_period");
    String token = super.getString("booking_token");
    Intrinsics.checkNotNullExpressionValue(token, "super.getString(\"booking_token\")");
    this.bookingToken = token;
    // The raw value is multiplied by 1000, so 1700 is stored as 1700000.
    this.bookingTimestamp = super.getLong("booking_timestamp") * 1000;
  }

  public final int getBookingPeriod() {
    return this.bookingPeriod;
  }

  @NotNull
  public final String getBookingToken() {
    return this.bookingToken;
  }
}
