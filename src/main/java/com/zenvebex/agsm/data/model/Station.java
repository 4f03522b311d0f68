/*
 * Builds a station from JSON or from a Parcel. It holds identity and text fields, a free-bay
 * count, one bay's id, position and type string, a list of Bay objects, an online flag and a map
 * position. The two constructors run the same steps in the same order, so a change to one has to
 * be copied to the other. Every value is derived once from the data JsonModel holds, and the bay
 * list and the LatLng are built here rather than stored by the superclass.
 */
package com.zenvebex.agsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import json.model.JsonModel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class Station extends JsonModel implements Parcelable {

  @NotNull
  public static final Companion Companion = new Companion(null);
  @NotNull
  public static final Creator<Station> CREATOR = new Creator<Station>() {
    @NotNull
    public Station createFromParcel(@NotNull Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return new Station(parcel);
    }

    @NotNull
    public Station[] newArray(int size) {
      return new Station[size];
    }
  };
  @NotNull
  private final String address;
  private final int bayId;
  private final int bayPosition;
  @NotNull
  private final String bayType;
  private final int baysFree;
  @NotNull
  private final List<Bay> bays;
  private final long bookingTimestamp;
  @NotNull
  private final String description;
  private final int id;
  @NotNull
  private final LatLng location;
  @NotNull
  private final String name;
  private final boolean online;
  @NotNull
  private final String state;
  @NotNull
  private final String type;

  public Station(@NotNull Parcel parcel) {
    // Must run first, because each later field is read from the data this call loads.
    super(parcel);
    this.id = super.getInt("id");
    String value = super.getString("name");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"name\")");
    this.name = value;
    value = super.getString("description");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"description\")");
    this.description = value;
    value = super.getString("type");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"type\")");
    this.type = value;
    value = super.getString("state");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"state\")");
    this.state = value;
    value = super.getString("address");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"address\")");
    this.address = value;
    this.bayPosition = super.getInt("bay_position");
    value = super.getString("bay_type");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"bay_type\")");
    this.bayType = value;
    this.baysFree = super.getInt("bays_free");
    this.bayId = super.getInt("bay_id");
    // Each entry is cast to JSONObject below and turned into a Bay; an entry of another type fails
    // that cast with ClassCastException.
    Iterable bayObjects = super.getJSONObjectArrayList("bays");
    Intrinsics.checkNotNullExpressionValue(bayObjects, "super.getJSONObjectArrayList(\"bays\")");
    // The list is presized to the source's size when the source is a Collection, and to 10
    // otherwise. An empty "bays" list leaves bays empty, not null.
    Collection bayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(bayObjects, 10));
    Iterator iterator = bayObjects.iterator();

    while(iterator.hasNext()) {
      Object item = iterator.next();
      JSONObject bayJson = (JSONObject)item;
      bayList.add(new Bay(bayJson));
    }

    this.bays = (List)bayList;
    // Must come after state is assigned, since it reads this.state. Any letter case of "online"
    // counts, so "ONLINE" gives true and "offline" gives false.
    this.online = StringsKt.equals(this.state, "online", true);
    // getDouble returns a boxed value that is unboxed here, so a null latitude or longitude throws
    // NullPointerException.
    this.location = new LatLng(super.getDouble("lat").doubleValue(), super.getDouble("lng").doubleValue());
    // Kept in the units it is read in; no scaling is applied here.
    this.bookingTimestamp = super.getLong("booking_timestamp");
  }

  public Station(@NotNull JSONObject json) {
    // Same sequence as the Parcel constructor, starting from a JSONObject instead.
    super(json);
    this.id = super.getInt("id");
    String value = super.getString("name");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"name\")");
    this.name = value;
    value = super.getString("description");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"description\")");
    this.description = value;
    value = super.getString("type");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"type\")");
    this.type = value;
    value = super.getString("state");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"state\")");
    this.state = value;
    value = super.getString("address");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"address\")");
    this.address = value;
    this.bayPosition = super.getInt("bay_position");
    value = super.getString("bay_type");
    Intrinsics.checkNotNullExpressionValue(value, "super.getString(\"bay_type\")");
    this.bayType = value;
    this.baysFree = super.getInt("bays_free");
    this.bayId = super.getInt("bay_id");
    Iterable bayObjects = super.getJSONObjectArrayList("bays");
    Intrinsics.checkNotNullExpressionValue(bayObjects, "super.getJSONObjectArrayList(\"bays\")");
    Collection bayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(bayObjects, 10));
    Iterator iterator = bayObjects.iterator();

    while(iterator.hasNext()) {
      Object item = iterator.next();
      JSONObject bayJson = (JSONObject)item;
      bayList.add(new Bay(bayJson));
    }

    this.bays = (List)bayList;
    this.online = StringsKt.equals(this.state, "online", true);
    this.location = new LatLng(super.getDouble("lat").doubleValue(), super.getDouble("lng").doubleValue());
    this.bookingTimestamp = super.getLong("booking_timestamp");
  }

  public final long getBookingTimestamp() {
    return this.bookingTimestamp;
  }

  public final int getId() {
    return this.id;
  }

  @NotNull
  public final LatLng getLocation() {
    return this.location;
  }

  @NotNull
  public final String getName() {
    return this.name;
  }

  public final boolean isOnline() {
    return this.online;
  }

  @NotNull
  public final String getAddress() {
    return this.address;
  }

  public final int getBayId() {
    return this.bayId;
  }

  public final int getBayPosition() {
    return this.bayPosition;
  }

  @NotNull
  public final String getBayType() {
    return this.bayType;
  }

  @NotNull
  public final List<Bay> getBays() {
    return this.bays;
  }

  public final int getBaysFree() {
    return this.baysFree;
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
