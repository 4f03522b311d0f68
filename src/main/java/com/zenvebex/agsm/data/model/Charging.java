/*
 * Describes a charging session read from JSON: station and bay ids, duration, start time and a
 * status parsed into ChargingStatus. All values are read once in the constructor, after JsonModel
 * has loaded the object. Status text that matches no known value becomes UNKNOWN rather than
 * failing.
 */
package com.zenvebex.agsm.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import json.model.JsonModel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class Charging extends JsonModel {

  private final int bayId;
  private final long chargingDuration;
  private final int stationId;
  @NotNull
  private final Charging.ChargingStatus status;
  private final long startedTimestamp;

  public Charging(@NotNull JSONObject json) {
    super(json);
    this.stationId = super.getInt("station_id");
    this.bayId = super.getInt("bay_id");
    // Read as an int and widened to long, so values beyond int range cannot come through this
    // getter.
    this.chargingDuration = super.getInt("charging_duration");
    Charging.ChargingStatus.Companion companion = Charging.ChargingStatus.Companion;
    String statusValue = super.getString("status");
    Intrinsics.checkNotNullExpressionValue(statusValue, "super.getString(\"status\")");
    this.status = companion.fromValue(statusValue);
    // Multiplied by 1000, as in Booking, so a raw 1700 is kept as 1700000.
    this.startedTimestamp = super.getLong("started_timestamp") * 1000;
  }

  public final int getBayId() {
    return this.bayId;
  }

  public final long getChargingDuration() {
    return this.chargingDuration;
  }

  public final long getStartedTimestamp() {
    return this.startedTimestamp;
  }

  @NotNull
  public final Charging.ChargingStatus getStatus() {
    return this.status;
  }

  public final int getStationId() {
    return this.stationId;
  }

  public static enum ChargingStatus {
    UNKNOWN(""),
    CHARGING("charging");

    @NotNull
    public static final Charging.ChargingStatus.Companion Companion = new Charging.ChargingStatus.Companion(null);
    @NotNull
    private final String value;

    private ChargingStatus(String value) {
      this.value = value;
    }

    @NotNull
    public static final String getStatusValue(@NotNull Charging.ChargingStatus status) {
      return status.value;
    }

    public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
        this();
      }

      @NotNull
      public final Charging.ChargingStatus fromValue(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Charging.ChargingStatus[] statuses = Charging.ChargingStatus.values();
        int length = statuses.length;
        int index = 0;

        Charging.ChargingStatus match;
        while (true) {
          if (index < length) {
            match = statuses[index];
            if (!StringsKt.equals(Charging.ChargingStatus.getStatusValue(match), value, true)) {
              ++index;
              continue;
            }
          } else {
            match = null;
          }

          if (match == null) {
            match = Charging.ChargingStatus.UNKNOWN;
          }

          return match;
        }
      }
    }
  }
}
