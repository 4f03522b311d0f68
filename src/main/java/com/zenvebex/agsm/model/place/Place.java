/*
 * A JSON-backed map cluster item that can also be parcelled. It reads an address, latitude and
 * longitude through the superclass getters, whether built from a JSONObject or a Parcel. It serves
 * the address as the title and the coordinates as the position.
 */
package com.zenvebex.agsm.model.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

import json.model.JsonModel;

import org.json.JSONObject;

public final class Place extends JsonModel implements ClusterItem, Parcelable {

	private final String address;
	private final double latitude;
	private final double longitude;

	public Place(JSONObject json) {
		super(json);

		// address backs getTitle(), and latitude and longitude back getPosition(); keep these reads in step
		// with the Parcel constructor below.
		address = super.getString("address");
		// A null from getDouble would make this doubleValue() call throw NullPointerException.
		latitude = super.getDouble("latitude").doubleValue();
		longitude = super.getDouble("longitude").doubleValue();
	}

	@Override
	public LatLng getPosition() {
		// Builds a new LatLng on each call from the stored coordinates.
		return new LatLng(latitude, longitude);
	}

	@Override
	public String getSnippet() {
		return null;
	}

	@Override
	public String getTitle() {
		return address;
	}

	public Place(Parcel in) {
		super(in);

		address = super.getString("address");
		latitude = super.getDouble("latitude").doubleValue();
		longitude = super.getDouble("longitude").doubleValue();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the superclass state is written; the Parcel constructor rereads the three fields
		// from it, so they need no separate entries.
		super.writeToParcel(dest, flags);
	}

	public static final Creator<Place> CREATOR = new Creator<Place>() {

		@Override
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
}
