/*
 * Wraps one car park's JSON object in the JsonModel base, which also carries it through a Parcel
 * so it can move between screens. The parcel constructor and the CREATOR rebuild an item through
 * the base's own parcel constructor. Each getter reads one key of the stored object, with its type
 * chosen by the getter.
 */
package com.zenvebex.agsm.ui.mobility.parking;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import json.model.JsonModel;

/**
 * A car park from the backend's parking list: its title, free and total spaces and position.
 */
public final class ParkingItem extends JsonModel implements Parcelable {

    /**
     * Android looks up a static field with exactly this name when it unparcels a ParkingItem, so
     * the field must stay public and keep its name.
     */
    public static final Parcelable.Creator<ParkingItem> CREATOR = new Parcelable.Creator<ParkingItem>() {

        @Override
        public ParkingItem createFromParcel(Parcel parcel) {
            return new ParkingItem(parcel);
        }

        @Override
        public ParkingItem[] newArray(int size) {
            return new ParkingItem[size];
        }

    };

    public ParkingItem(Parcel parcel) {
        super(parcel);
    }

    public ParkingItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    public final String getTitle() {
        return super.getString("title");
    }

    public final int getFree() {
        return super.getInt("free");
    }

    public final int getSlots() {
        return super.getInt("slots");
    }

    public final double getLatitude() {
        return super.getDouble("latitude");
    }

    public final double getLongitude() {
        return super.getDouble("longitude");
    }
}
