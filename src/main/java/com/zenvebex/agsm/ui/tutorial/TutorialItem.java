/*
 * Holds the resource ids and text color for one tutorial page and lets a list of them travel in an
 * Intent as a Parcelable. writeToParcel and the private Parcel constructor must handle the six
 * ints in the same order, because the parcel stores no field names.
 */
package com.zenvebex.agsm.ui.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

public final class TutorialItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is background, icon, title, caption, subtitle, text color; changing it here
        // without changing the Parcel constructor swaps values between fields.
        dest.writeInt(backgroundRes);
        dest.writeInt(iconRes);
        dest.writeInt(titleRes);
        dest.writeInt(captionRes);
        dest.writeInt(subtitleRes);
        dest.writeInt(textColor);
    }

    public static final Creator<TutorialItem> CREATOR = new Creator<TutorialItem>() {
        @Override
        public TutorialItem createFromParcel(Parcel in) {
            return new TutorialItem(in);
        }

        @Override
        public TutorialItem[] newArray(int size) {
            return new TutorialItem[size];
        }
    };

    /**
     * A zero in titleRes, captionRes, subtitleRes or textColor counts as unset:
     * TutorialPagerAdapter then leaves that text, or the layout's text color, as it is.
     */
    public TutorialItem(int backgroundRes,
                        int iconRes,
                        int titleRes,
                        int captionRes,
                        int subtitleRes,
                        int textColor) {
        this.backgroundRes = backgroundRes;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.captionRes = captionRes;
        this.subtitleRes = subtitleRes;
        this.textColor = textColor;
    }

    private TutorialItem(Parcel parcel) {
        this.backgroundRes = parcel.readInt();
        this.iconRes = parcel.readInt();
        this.titleRes = parcel.readInt();
        this.captionRes = parcel.readInt();
        this.subtitleRes = parcel.readInt();
        this.textColor = parcel.readInt();
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getCaptionRes() {
        return captionRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    private final int backgroundRes;
    private final int captionRes;
    private final int textColor;
    private final int iconRes;
    private final int subtitleRes;
    private final int titleRes;

    /**
     * Has no members and is exposed only as this static instance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }

}
