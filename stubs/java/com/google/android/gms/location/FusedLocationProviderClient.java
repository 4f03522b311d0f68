// Stand-in for Play Services Location's fused location provider: reports the location set with setMockLocation to the registered callbacks.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One provider for the process, as on a device. {@code setMockLocation} (a real method of this
 * client) is how a test or a start command moves the device: every registered callback gets the
 * new location on its looper, and geofences see it too.
 */
public class FusedLocationProviderClient {
    private static final Map<LocationCallback, Looper> CALLBACKS = new LinkedHashMap<>();
    private static Location location;

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
        Looper target = looper != null ? looper : Looper.myLooper();
        synchronized (CALLBACKS) {
            CALLBACKS.put(callback, target);
            if (location != null) deliver(callback, target, location);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
        return Tasks.forResult(null);
    }

    /** Moves the device to {@code mockLocation}. */
    public Task<Void> setMockLocation(Location mockLocation) {
        Location moved = new Location(mockLocation);
        synchronized (CALLBACKS) {
            location = moved;
            for (Map.Entry<LocationCallback, Looper> e : CALLBACKS.entrySet()) deliver(e.getKey(), e.getValue(), moved);
        }
        GeofencingClient.onLocationChanged(moved);
        return Tasks.forResult(null);
    }

    static Location currentLocation() {
        synchronized (CALLBACKS) {
            return location;
        }
    }

    private static void deliver(LocationCallback callback, Looper looper, Location at) {
        new Handler(looper).post(() -> {
            synchronized (CALLBACKS) {
                if (!CALLBACKS.containsKey(callback)) return;
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(at)));
        });
    }
}
