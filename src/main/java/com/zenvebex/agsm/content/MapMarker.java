/*
 * Holds one map pin built from a JSON object or a Parcel. Both constructors hand the data to
 * JsonModel, then read title, lat, lon and color by key and combine the two coordinates into a
 * LatLng for the map. Parcelling writes only the JsonModel state, and the Parcel constructor
 * rebuilds every field from it, so the stored fields are never written themselves.
 */
package com.zenvebex.agsm.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import json.model.JsonModel;

public final class MapMarker extends JsonModel implements Parcelable {

    public static final MapMarkerCreator CREATOR = new MapMarkerCreator();
    /**
     * Field initializers run after the JsonModel constructor returns and before the constructor
     * body, so id is read from data that super(...) has already set up.
     */
    private final int id = super.getInt("id");
    private final String title;
    private final double latitude;
    private final double longitude;
    private final int color;
    private final LatLng position;

    public MapMarker(Parcel parcel) {
        super(parcel);
        title = super.getLocalizedString("title");
        // getDouble yields a Number that is unboxed here; the same variable is then reused for
        // lon.
        Number nz = super.getDouble("lat");
        latitude = nz.doubleValue();
        nz = super.getDouble("lon");
        longitude = nz.doubleValue();
        color = super.getColor("color");
        LatLng latLng = new LatLng(latitude, longitude);
        position = latLng;
    }

    public MapMarker(JSONObject jsonObject) {
        super(jsonObject);
        title = super.getLocalizedString("title");
        Number nz = super.getDouble("lat");
        latitude = nz.doubleValue();
        nz = super.getDouble("lon");
        longitude = nz.doubleValue();
        color = super.getColor("color");
        LatLng latLng = new LatLng(latitude, longitude);
        position = latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final int getId() {
        return id;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public static final class MapMarkerCreator implements Parcelable.Creator<MapMarker> {

        private MapMarkerCreator() {
        }

        @Override
        public MapMarker createFromParcel(Parcel parcel) {
            return new MapMarker(parcel);
        }

        @Override
        public MapMarker[] newArray(int size) {
            return new MapMarker[size];
        }

    }

}
