// Stand-in for the Google Maps SDK's CameraUpdateFactory: camera moves to a point or to fit bounds in the map's view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Centres the bounds and takes the largest zoom (2 to 21) that fits them inside the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            int width = map.view.getWidth(), height = map.view.getHeight();
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
            }
            width -= 2 * padding;
            height -= 2 * padding;
            if (width <= 0 || height <= 0) throw new IllegalStateException("View size is too small after padding is applied.");
            double[] sw = GoogleMap.world(bounds.southwest), ne = GoogleMap.world(bounds.northeast);
            double dx = ne[0] - sw[0] < 0 ? ne[0] - sw[0] + 1 : ne[0] - sw[0];
            double tile = 256 * map.density();
            double zoom = Math.min(log2(width / (tile * dx)), log2(height / (tile * (sw[1] - ne[1]))));
            return CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom)));
        });
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
