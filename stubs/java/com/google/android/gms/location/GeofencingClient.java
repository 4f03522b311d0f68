// Stand-in for Play Services Location's GeofencingClient: fires a fence's PendingIntent when the fused provider's location crosses the fence.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fired intent carries the SDK's extras: transition ("...extra.transition"), triggering
 * location ("...extra.triggering_location") and the fence's request id (as a list).
 */
public class GeofencingClient {
    private static final String EXTRA = "com.google.android.location.intent.extra.";
    private static final int GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION = 1004;
    private static final Map<String, Fence> FENCES = new LinkedHashMap<>();

    private final Context context;

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        final Context context;
        boolean inside;

        Fence(Geofence geofence, PendingIntent intent, Context context) {
            this.geofence = geofence;
            this.intent = intent;
            this.context = context;
        }
    }

    GeofencingClient(Context context) {
        this.context = context;
    }

    /** A fence with the id of an earlier one replaces it. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        // Checks only fine location; on Android 10 and later Play Services also requires
        // ACCESS_BACKGROUND_LOCATION before it adds geofences.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new ApiException(new Status(GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION,
                "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION")));
        }
        Location at = FusedLocationProviderClient.currentLocation();
        synchronized (FENCES) {
            for (Geofence geofence : request.getGeofences()) {
                Fence fence = new Fence(geofence, pendingIntent, context);
                fence.inside = at != null && contains(geofence, at);
                FENCES.put(geofence.getRequestId(), fence);
                if (fence.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                    fire(fence, Geofence.GEOFENCE_TRANSITION_ENTER, at);
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (FENCES) {
            for (String id : requestIds) FENCES.remove(id);
        }
        return Tasks.forResult(null);
    }

    /**
     * Runs synchronously on each setMockLocation, so a crossing fires at once; Play Services
     * detects transitions in the background, with some delay.
     */
    static void onLocationChanged(Location at) {
        synchronized (FENCES) {
            long now = SystemClock.elapsedRealtime();
            FENCES.values().removeIf(f -> f.geofence.getExpirationTime() != Geofence.NEVER_EXPIRE && f.geofence.getExpirationTime() <= now);
            for (Fence fence : new ArrayList<>(FENCES.values())) {
                boolean inside = contains(fence.geofence, at);
                if (inside == fence.inside) continue;
                fence.inside = inside;
                fire(fence, inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT, at);
            }
        }
    }

    private static boolean contains(Geofence geofence, Location at) {
        float[] distance = new float[1];
        Location.distanceBetween(at.getLatitude(), at.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), distance);
        return distance[0] <= geofence.getRadius();
    }

    private static void fire(Fence fence, int transition, Location at) {
        if ((fence.geofence.getTransitionTypes() & transition) == 0) return;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(fence.geofence.getRequestId());
        Intent extras = new Intent()
            .putExtra(EXTRA + "transition", transition)
            .putExtra(EXTRA + "triggering_location", at)
            .putStringArrayListExtra(EXTRA + "geofence_list", ids);
        try {
            fence.intent.send(fence.context, 0, extras);
        } catch (PendingIntent.CanceledException e) {
            FENCES.remove(fence.geofence.getRequestId());
        }
    }
}
