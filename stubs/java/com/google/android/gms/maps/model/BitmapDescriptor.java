// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker image, decoded when a map draws it.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in internal, used by GoogleMap: the image as a Bitmap; like the SDK, only bitmap resources decode. */
    public Bitmap decode(Resources resources) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        if (bitmap == null) {
            throw new IllegalArgumentException("Failed to decode image. The provided image must be a Bitmap.");
        }
        return bitmap;
    }
}
