/*
 * Holds one event read from a JSON object or a Parcel through JsonModel's keyed getters: a
 * localized name and description, category, image path, start, end and visibility dates, and
 * social and website links. Name and description come from keys suffixed with the default locale's
 * language at construction time, so the same data can yield different text on devices set to
 * different languages. getImageUrl turns the stored image path into a full address.
 */
package com.zenvebex.agsm.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import json.model.JsonModel;

public final class Event extends JsonModel implements Parcelable {

    public static final EventCompanion COMPANION = new EventCompanion();

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }

    };

    private final String name;
    private final String description;
    private final String category;
    private final String image;
    private final Date start;
    private final Date end;
    private final Date visibleTo;
    private final Date visibleFrom;
    private final String fbUrl;
    private final String twUrl;
    private final String ytUrl;
    private final String instaUrl;
    private final String website;

    /**
     * Re-reads every field from the unparcelled JsonModel state, so name and description follow
     * the locale in force when the Parcel is read, not when it was written.
     */
    public Event(Parcel parcel) {
        super(parcel);
        // The key is built from the current language code; for example, a device set to German
        // reads name_de. The value is fetched with plain getString rather than getLocalizedString.
        name = super.getString("name_" + Locale.getDefault().getLanguage());
        description = super.getString("description_" + Locale.getDefault().getLanguage());
        category = super.getString("category");
        image = super.getString("image");
        start = super.getDate("start");
        end = super.getDate("end");
        visibleTo = super.getDate("visible_to");
        visibleFrom = super.getDate("visible_from");
        fbUrl = super.getString("fb_url");
        twUrl = super.getString("tw_url");
        ytUrl = super.getString("yt_url");
        instaUrl = super.getString("insta_url");
        website = super.getString("website");
    }

    public Event(JSONObject jsonObject) {
        super(jsonObject);
        name = super.getString("name_" + Locale.getDefault().getLanguage());
        description = super.getString("description_" + Locale.getDefault().getLanguage());
        category = super.getString("category");
        image = super.getString("image");
        start = super.getDate("start");
        end = super.getDate("end");
        visibleTo = super.getDate("visible_to");
        visibleFrom = super.getDate("visible_from");
        fbUrl = super.getString("fb_url");
        twUrl = super.getString("tw_url");
        ytUrl = super.getString("yt_url");
        instaUrl = super.getString("insta_url");
        website = super.getString("website");
    }

    public final String getName() {
        return name;
    }

    public final Date getStart() {
        return start;
    }

    public final String getTwUrl() {
        return twUrl;
    }

    public final Date getVisibleFrom() {
        return visibleFrom;
    }

    public final Date getVisibleTo() {
        return visibleTo;
    }

    public final String getWebsite() {
        return website;
    }

    public final String getYtUrl() {
        return ytUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getCategory() {
        return category;
    }

    public final String getDescription() {
        return description;
    }

    public final Date getEnd() {
        return end;
    }

    public final String getFbUrl() {
        return fbUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public final String getImageUrl() {
        // An empty path gives an empty string; otherwise the path is appended to a fixed content
        // base, so "a.jpg" becomes that base followed by "a.jpg". A null image throws
        // NullPointerException at length().
        return image.length() > 0 ? "https://content.example/" + image : "";
    }

    public final String getInstaUrl() {
        return instaUrl;
    }

    public static final class EventCompanion {

        private EventCompanion() { }

    }

}
