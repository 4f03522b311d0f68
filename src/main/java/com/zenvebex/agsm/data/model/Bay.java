/*
 * Represents a bay read from JSON, exposing its id, position, state and a type resolved from the
 * JSON "type" string. Both constructors hand their source to JsonModel first and then read the
 * same four keys through its getters. A parcelled Bay is therefore rebuilt from the superclass's
 * stored data rather than from separately written fields. BayType.Companion.fromValue maps the
 * type text to an enum constant and never returns null.
 */
package com.zenvebex.agsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import json.model.JsonModel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class Bay extends JsonModel implements Parcelable {

  @NotNull
  public static final Companion Companion = new Companion(null);
  @NotNull
  public static final Creator<Bay> CREATOR = new Creator<Bay>() {
    @NotNull
    public Bay createFromParcel(@NotNull Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return new Bay(parcel);
    }

    @NotNull
    public Bay[] newArray(int size) {
      return new Bay[size];
    }
  };
  @NotNull
  private final Bay.BayType bayType;
  private final int id;
  private final int position;
  private final int state;

  public Bay(@NotNull Parcel parcel) {
    // The superclass call must come first because every field below is read from the data it
    // loads.
    super(parcel);
    this.position = super.getInt("position");
    Bay.BayType.Companion companion = Bay.BayType.Companion;
    String type = super.getString("type");
    // Fails here, before any enum lookup, if the superclass returns null for "type".
    Intrinsics.checkNotNullExpressionValue(type, "super.getString(\"type\")");
    this.bayType = companion.fromValue(type);
    this.id = super.getInt("id");
    this.state = super.getInt("state");
  }

  public Bay(@NotNull JSONObject json) {
    super(json);
    this.position = super.getInt("position");
    Bay.BayType.Companion companion = Bay.BayType.Companion;
    String type = super.getString("type");
    Intrinsics.checkNotNullExpressionValue(type, "super.getString(\"type\")");
    this.bayType = companion.fromValue(type);
    this.id = super.getInt("id");
    this.state = super.getInt("state");
  }

  public int describeContents() {
    return 0;
  }

  public final int getId() {
    return this.id;
  }

  public final int getPosition() {
    return this.position;
  }

  public final int getState() {
    return this.state;
  }

  @NotNull
  public final Bay.BayType getBayType() {
    return this.bayType;
  }

  /**
   * Only the superclass state is written. The Parcel constructor re-reads position, type, id and
   * state from that state, so nothing extra is written here.
   */
  public void writeToParcel(@NotNull Parcel dest, int flags) {
    Intrinsics.checkNotNullParameter(dest, "dest");
    super.writeToParcel(dest, flags);
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Each constant's label is the text that is compared against the JSON "type" value.
   */
  public static enum BayType {
    TYPE_UNKNOWN("Unknown"),
    TYPE_1("Tipo 2 (Trifase 22kW)"),
    TYPE_2("Tipo 3A (Monofase 3,7kW)"),
    TYPE_3("Tipo 3C (Trifase 22kW)"),
    TYPE_4("Tipo 2 (Trifase 11kW)"),
    TYPE_5("Tipo 2 (Monofase 3,7kW)"),
    TYPE_6("Tipo 2 (Monofase 7,4kW)"),
    TYPE_7("Tipo Schuko");

    @NotNull
    public static final Bay.BayType.Companion Companion = new Bay.BayType.Companion(null);
    @NotNull
    private final String label;

    private BayType(String label) {
      this.label = label;
    }

    @NotNull
    public final String getLabel() {
      return this.label;
    }

    public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
        this();
      }

      @NotNull
      public final Bay.BayType fromValue(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Bay.BayType[] types = Bay.BayType.values();
        int length = types.length;
        int index = 0;

        Bay.BayType match;
        while (true) {
          if (index < length) {
            match = types[index];
            if (!StringsKt.equals(match.getLabel(), value, true)) {
              ++index;
              continue;
            }
          } else {
            match = null;
          }

          if (match == null) {
            match = Bay.BayType.TYPE_UNKNOWN;
          }

          return match;
        }
      }
    }
  }
}
