/*
 * Describes one tile from a JSON object or a Parcel, with a type, localized texts and URL, an
 * image, an optional color and a list of tags. Both constructors resolve the type string through
 * TileTypeResolver, which falls back to NONE. They also turn each JSON object under tags into a
 * Tag and sort the tags by order with TagOrderComparator. resolveColor lets callers substitute a
 * color resource when no color was given.
 */
package com.zenvebex.agsm.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import org.json.JSONObject;

import json.model.JsonModel;

public final class Tile extends JsonModel implements Parcelable {

    public static final TileCreator CREATOR = new TileCreator();

    private final TileType type;
    private final String title;
    private final String subtitle;
    private final String url;
    private final String image;
    private final int color;
    private final List<Tag> tags;

    public Tile(Parcel parcel) {
        super(parcel);
        type = TileType.COMPANION.fromValue(super.getString("type"));
        title = super.getLocalizedString("title");
        subtitle = super.getLocalizedString("subtitle");
        url = super.getLocalizedString("url");
        image = super.getString("image");
        // A value of 0 marks a missing color, and resolveColor relies on that value.
        color = super.getColorOrDefault("color", 0);
        Iterable tags = super.getJSONObjectArrayList("tags");
        // This is only a capacity hint: it takes the real size when the list is a Collection, and
        // 10 otherwise.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(tags, 10));
        for (Object item : tags) {
            // Each element must be a JSONObject; any other type fails the cast with a
            // ClassCastException.
            arrayList.add(new Tag((JSONObject) item));
        }
        // sortedWith returns a new list sorted stably, so orders 3, 1, 1 become 1, 1, 3, with the
        // two 1s kept in input order.
        this.tags = CollectionsKt.sortedWith(arrayList, new TagOrderComparator());
    }

    public Tile(JSONObject jsonObject) {
        super(jsonObject);
        type = TileType.COMPANION.fromValue(super.getString("type"));
        title = super.getLocalizedString("title");
        subtitle = super.getLocalizedString("subtitle");
        url = super.getLocalizedString("url");
        image = super.getString("image");
        color = super.getColorOrDefault("color", 0);
        Iterable tags = super.getJSONObjectArrayList("tags");
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(tags, 10));
        for (Object item : tags) {
            arrayList.add(new Tag((JSONObject) item));
        }
        this.tags = CollectionsKt.sortedWith(arrayList, new TagOrderComparator());
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final int getColor() {
        return color;
    }

    public final int resolveColor(Context context, int defaultColor) {
        // defaultColor is a color resource id, resolved through the context only when color is 0;
        // a stored color that equals 0 is therefore treated like a missing one.
        return color == 0 ? ContextCompat.getColor(context, defaultColor) : color;
    }

    public final String getImage() {
        return image;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public final List<Tag> getTags() {
        return tags;
    }

    public final TileType getType() {
        return type;
    }

    public static final class TileCreator implements Parcelable.Creator<Tile> {

        private TileCreator() { }

        @Override
        public Tile createFromParcel(Parcel parcel) {
            return new Tile(parcel);
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }

    }

    public enum TileType {
        NONE("none"),
        ITEMS("items"),
        CALENDAR("calendar"),
        LOCATIONS("locations"),
        URL("url");

        public static final TileTypeResolver COMPANION = new TileTypeResolver();
        private final String label;

        TileType(String label) {
            this.label = label;
        }

        public static final String labelOf(TileType type) {
            return type.label;
        }

        public static final class TileTypeResolver {

            private TileTypeResolver() { }

            /**
             * Linear search over the declared constants, comparing labels exactly and
             * case-sensitively. For example, "calendar" gives CALENDAR, while "Calendar", an
             * unknown label or null gives NONE, since equals(null) is false.
             */
            public final TileType fromValue(String value) {
                TileType[] values = TileType.values();
                int length = values.length;
                int i = 0;
                TileType found;
                while (true) {
                    if (i >= length) {
                        found = null;
                        break;
                    } else if (TileType.labelOf(values[i]).equals(value)) {
                        found = values[i];
                        break;
                    } else {
                        i++;
                    }
                }
                return found == null ? TileType.NONE : found;
            }

        }

    }

    public static final class TagOrderComparator implements Comparator<Tag> {

        @Override
        public final int compare(Tag a, Tag b) {
            // Sorts ascending by order; equal orders compare as 0, which keeps their input order
            // under the stable sort in the constructors.
            return ComparisonsKt.compareValues(a.getOrder(), b.getOrder());
        }

    }

}
