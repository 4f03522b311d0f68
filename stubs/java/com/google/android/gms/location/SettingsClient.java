// Stand-in for Play Services Location's SettingsClient: reads the device's location providers to answer a settings check.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private static final int RESOLUTION_REQUIRED = 6;

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /** Fails with RESOLUTION_REQUIRED when a high-accuracy request meets a disabled GPS provider. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean highAccuracy = request.requests.stream().anyMatch(r -> r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY);
        if ((highAccuracy && !gps) || !(gps || network)) {
            // Play Services fails here with a ResolvableApiException carrying a resolution intent;
            // this stub gives a plain ApiException, so a cast to ResolvableApiException would
            // throw.
            return Tasks.forException(new ApiException(new Status(RESOLUTION_REQUIRED, "Location settings are inadequate")));
        }
        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsStates(gps || network)));
    }
}
