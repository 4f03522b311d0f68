/*
 * Models one dated post tied to a place, read from a JSON object or a Parcel through JsonModel's
 * keyed getters, with a localized title, description and HTML plus image and tag string lists. The
 * dates come from date_from and date_to and are read in field initializers before the constructor
 * body. They drive both DATE_COMPARATOR and isSameDateAs. PostCompanion.fromJson parses a raw
 * string by wrapping the constructor in a zero-argument Kotlin function handed to
 * MiscUtils.runOrNull.
 */
package com.zenvebex.agsm.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvebex.agsm.util.MiscUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

import json.model.JsonModel;

import util.DateUtils;

public final class Post extends JsonModel implements Parcelable {

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {

        @Override
        public Post createFromParcel(Parcel parcel) {
            return new Post(parcel);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }

    };

    public static final PostCompanion COMPANION = new PostCompanion();

    /**
     * Orders posts by start date and falls back to the end date only when the starts compare
     * equal, so two posts that start together are ordered by which ends first.
     */
    public static final Comparator<Post> DATE_COMPARATOR = new Comparator<Post>() {

        @Override
        public int compare(Post t1, Post t2) {
            int comp = DateUtils.compare(t1.getDateFrom(), t2.getDateFrom());
            if (comp == 0) {
                return DateUtils.compare(t1.getDateTo(), t2.getDateTo());
            }
            return comp;
        }

    };

    private final int id = super.getInt("id");
    private final int placeId = super.getInt("place_id");
    private final Date dateFrom = super.getDate("date_from");
    /**
     * A missing start date becomes 0L here; this initializer has to stay after dateFrom because
     * initializers run in textual order.
     */
    private final long dateFromMillis = dateFrom != null ? dateFrom.getTime() : 0L;
    private final Date dateTo = super.getDate("date_to");
    private final long dateToMillis = dateTo != null ? dateTo.getTime() : 0L;
    private final String title;
    private final String description;
    private final String html;
    private final List<String> images;
    private final List<String> tags;

    private Post(Parcel parcel) {
        super(parcel);
        title = super.getLocalizedString("title");
        description = super.getLocalizedString("description");
        html = super.getLocalizedString("html");
        images = super.getStringArrayList("images");
        tags = super.getStringArrayList("tags");
    }

    public Post(JSONObject jsonObject) {
        super(jsonObject);
        title = super.getLocalizedString("title");
        description = super.getLocalizedString("description");
        html = super.getLocalizedString("html");
        images = super.getStringArrayList("images");
        tags = super.getStringArrayList("tags");
    }

    public final int getPlaceId() {
        return placeId;
    }

    public final List<String> getTags() {
        return tags;
    }

    public final boolean isSameDateAs(Post post) {
        // A null argument gives false without reaching DateUtils; otherwise only the start dates
        // of the two posts are compared, and dateTo plays no part.
        return post != null && DateUtils.isSameDate(this.dateFrom, post.dateFrom, 6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final Date getDateFrom() {
        return dateFrom;
    }

    public final Date getDateTo() {
        return dateTo;
    }

    public final String getDescription() {
        return description;
    }

    public final String getHtml() {
        return html;
    }

    public final int getId() {
        return id;
    }

    public final List<String> getImages() {
        return images;
    }

    public static final class PostCompanion {

        private PostCompanion() { }

        public final Post fromJson(String json) {
            // The loader defers parsing to invoke, so any JSONException is raised inside runOrNull
            // rather than here.
            return MiscUtils.runOrNull(new PostJsonLoader(json));
        }

        static final class PostJsonLoader extends Lambda<Post> implements Function0<Post> {

            private final String json;

            PostJsonLoader(String v) {
                // Kotlin's Lambda takes the function's arity, and 0 matches Function0.
                super(0);
                json = v;
            }

            @Override
            public final Post invoke() {
                try {
                    return new Post(new JSONObject(json));
                } catch (JSONException e) {
                    // rethrow never returns normally; putting throw in front of it lets the
                    // compiler treat this branch as ending, so invoke needs no return after it.
                    throw rethrow(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is inferred as RuntimeException at the call site and the cast is erased, so
                // the original JSONException propagates unchanged without needing a throws clause.
                throw (T) thrown;
            }
        }

    }

}
