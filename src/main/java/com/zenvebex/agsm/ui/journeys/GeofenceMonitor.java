/*
 * Registers and removes Play Services geofences that raise a notification when the device nears a
 * guide post. It also keeps a per-post favourite flag in the default shared preferences.
 * startMonitoring builds a 500-metre, never-expiring fence around the post's map marker and hands
 * the system a broadcast PendingIntent aimed at JourneyGeofenceReceiver, which carries the guide
 * and the post. stopMonitoring rebuilds the same fence only to recover its request ID, so both
 * calls must derive that ID the same way. Callers use the single INSTANCE, which holds no state,
 * and the outcomes of the asynchronous calls are only logged.
 */
package com.zenvebex.agsm.ui.journeys;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.zenvebex.agsm.content.Guide;
import com.zenvebex.agsm.content.MapMarker;
import com.zenvebex.agsm.content.Post;
import com.zenvebex.agsm.ui.journeys.receiver.JourneyGeofenceReceiver;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.collections.CollectionsKt;

/**
 * Monitor for Guide Post geofences.
 */
public final class GeofenceMonitor {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final GeofenceMonitor INSTANCE = new GeofenceMonitor();

    private GeofenceMonitor() {
        // Make constructor private to prevent instantiation.
    }

    private Geofence createGeofence(Guide journey, Post item, MapMarker place) {
        Geofence.Builder builder = new Geofence.Builder();
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
        // The request ID is the key stopMonitoring removes by, so it depends only on the guide and
        // post IDs. Guide 7 and post 42 give the prefix followed by "7.42", and adding a fence for
        // the same pair again replaces the earlier one.
        builder.setRequestId("com.zenvebex.agsm.journeys.geofences." + journey.getGuideId() + "." + item.getId());
        // The radius is in metres, centred on the marker's coordinates.
        builder.setCircularRegion(place.getLatitude(), place.getLongitude(), 500.0f);
        builder.setTransitionTypes(1);
        return builder.build();
    }

    private GeofencingRequest createGeofencingRequest(Geofence geofence) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With an enter initial trigger, a device already inside the circle when the fence is
        // added gets its notification at once rather than waiting to cross the boundary.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofence(geofence);
        return builder.build();
    }

    /**
     * Builds the preference key for one post's favourite flag: guide 3 and post 12 give
     * "favourite-3-12". Locale.US keeps the digits ASCII, so the key stays the same whatever the
     * device language.
     */
    private static String favouritePrefKey(int journeyId, int itemId) {
        String pattern = "favourite-%d-%d";
        Locale locale = Locale.US;
        Object[] params = {journeyId, itemId};

        return String.format(locale, pattern, Arrays.copyOf(params, params.length));
    }

    public static boolean isFavourite(Context context, int journeyId, int itemId) {
        // An absent key reads as not favourite.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(favouritePrefKey(journeyId, itemId), false);
    }

    public static void setFavourite(Context context, int journeyId, int itemId, boolean isFavorite) {
        // apply() writes to disk asynchronously, but a following isFavourite in the same process
        // already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(favouritePrefKey(journeyId, itemId), isFavorite).apply();
    }

    private static void onGeofenceAdded(GeofenceMonitor monitor, Void it) {
        Logger.getLogger(monitor.getClass().getName()).info("Started monitoring geofence");
    }

    private static void onGeofenceAddFailed(GeofenceMonitor monitor, Exception it) {
        Logger.getLogger(monitor.getClass().getName()).log(Level.WARNING, "Cannot monitoring geofence", it);
    }

    private static void onGeofenceRemoved(GeofenceMonitor monitor, Void it) {
        Logger.getLogger(monitor.getClass().getName()).info("Stopped monitoring geofence");
    }

    private static void onGeofenceRemoveFailed(GeofenceMonitor monitor, Exception it) {
        Logger.getLogger(monitor.getClass().getName()).log(Level.WARNING, "Cannot stop monitoring geofence", it);
    }

    public final void startMonitoring(Context context, Guide journey, Post item, MapMarker place) {
        GeofencingRequest request = createGeofencingRequest(createGeofence(journey, item, place));
        // The guide and post travel as JSON extras, which the receiver parses back when the fence
        // fires.
        Intent intent = JourneyGeofenceReceiver.companion.createIntent(context, journey, item);

        // The request code is per journey and item, so each fence keeps a PendingIntent of its own
        // (equal intents differing only in extras would share one). FLAG_UPDATE_CURRENT refreshes
        // the extras of that item's earlier one. The system fills in the transition, so mutable.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            Objects.hash(journey.getGuideId(), item.getId()),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Uses the application context so the client does not hold on to the calling activity. The
        // call returns at once, and whether registration succeeded shows only in the log, never to
        // the caller.
        LocationServices.getGeofencingClient(context.getApplicationContext()).addGeofences(request, pendingIntent)
            .addOnSuccessListener(it -> onGeofenceAdded(this, it))
            .addOnFailureListener(it -> onGeofenceAddFailed(this, it));
    }

    public final void stopMonitoring(Context context, Guide journey, Post item, MapMarker place) {
        // The place is used only to build a complete fence, since removal goes by request ID alone
        // and that ID comes from the guide and post IDs. The PendingIntent made at start is left
        // as it is.
        Geofence geofence = createGeofence(journey, item, place);

        LocationServices.getGeofencingClient(context.getApplicationContext()).removeGeofences(CollectionsKt.listOf(geofence.getRequestId()))
            .addOnSuccessListener(it -> onGeofenceRemoved(this, it))
            .addOnFailureListener(it -> onGeofenceRemoveFailed(this, it));
    }

}
