/*
 * Represents one tag read from a JSON object or a Parcel: a localized title, a raw tag string and
 * an integer order that Tile uses to sort its tags in ascending order.
 */
package com.zenvebex.agsm.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import json.model.JsonModel;

public final class Tag extends JsonModel implements Parcelable {

    public static final TagCompanion COMPANION = new TagCompanion();

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {

        @Override
        public Tag createFromParcel(Parcel parcel) {
            return new Tag(parcel);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }

    };

    private final String title;
    private final String tag;
    private final int order;

    public Tag(Parcel parcel) {
        super(parcel);
        // Only title goes through the localized getter; tag is read as a plain string.
        title = super.getLocalizedString("title");
        tag = super.getString("tag");
        order = super.getInt("order");
    }

    public Tag(JSONObject jsonObject) {
        super(jsonObject);
        title = super.getLocalizedString("title");
        tag = super.getString("tag");
        order = super.getInt("order");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final int getOrder() {
        return order;
    }

    public final String getTag() {
        return tag;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public static final class TagCompanion {

        private TagCompanion() { }

    }

}
