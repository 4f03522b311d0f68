/*
 * Turns a geofence broadcast into a notification for the guide post it was registered for.
 * createIntent stores the guide and post as JSON strings in the intent extras, and onReceive
 * parses them back. It then builds an auto-cancelling notification whose tap opens
 * JourneyItemActivity for that post, makes sure the channel exists on Android O and later, and
 * posts it under a random ID. The geofencing event in the broadcast is not read, so any intent
 * reaching here with both extras produces a notification.
 */
package com.zenvebex.agsm.ui.journeys.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zenvebex.agsm.R;
import com.zenvebex.agsm.content.Guide;
import com.zenvebex.agsm.content.Post;
import com.zenvebex.agsm.ui.journeys.JourneyItemActivity;

import java.security.SecureRandom;
import java.util.Objects;

/**
 * Broadcast receiver for Guide Post geofences.
 */
public final class JourneyGeofenceReceiver extends BroadcastReceiver {
    public static final Companion companion = new Companion();
    
    public static final class Companion {

        private Companion() {}

        /**
         * Builds the explicit intent that GeofenceMonitor wraps in its PendingIntent; the two
         * extra keys must match those onReceive reads.
         */
        public final Intent createIntent(Context context, Guide journey, Post item) {
            Intent intent = new Intent(context, JourneyGeofenceReceiver.class);
            intent.setExtrasClassLoader(Guide.class.getClassLoader());
            intent.putExtra("journey.json", journey.toJsonString());
            intent.putExtra("item.json", item.toJsonString());
            return intent;
        }
    }

    /**
     * Notification IDs are drawn at random, so each arrival shows separately instead of replacing
     * the previous one; if two draws ever come out equal, the later notification replaces the
     * earlier.
     */
    private static final SecureRandom random = new SecureRandom();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a notification manager the broadcast is dropped silently.
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        
        if (notificationManager == null) return;

        String journeyJson = intent.getStringExtra("journey.json");
        // A missing extra or a null result from fromJson ends the broadcast without a
        // notification; the post is handled the same way below.
        Guide journey = journeyJson == null ? null : Guide.Companion.fromJson(journeyJson);
        
        if (journey == null) return;

        String itemJson = intent.getStringExtra("item.json");
        Post item = itemJson == null ? null : Post.COMPANION.fromJson(itemJson);
        
        if (item == null) return;

        Notification notification = null;
        // The same ID names the channel created below; on O and later a notification is shown only
        // if its channel exists.
        String CHANNEL_ID = "com.zenvebex.agsm.journeys";

        // From O on, the builder is bound to the channel; the older branch builds the same
        // notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder _Builder = new Notification.Builder(context, CHANNEL_ID);
            _Builder.setStyle(new Notification.BigTextStyle());
            _Builder.setAutoCancel(true);
            _Builder.setContentTitle(context.getString(R.string.journey_notification_title));
            // The post title fills the placeholder in the message string.
            _Builder.setContentText(context.getString(R.string.journey_notification_message, item.getTitle()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                _Builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            _Builder.setSmallIcon(R.drawable.ic_toolbar_journeys);
            // Tapping the notification opens the post. The request code is per journey and item,
            // so an earlier notification keeps opening its own item.
            _Builder.setContentIntent(PendingIntent.getActivity(context, Objects.hash(journey.getGuideId(), item.getId()), JourneyItemActivity.Companion.createIntent(context, journey, item), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            notification = _Builder.build();
        } else {
            Notification.Builder _Builder = new Notification.Builder(context);
            _Builder.setStyle(new Notification.BigTextStyle());
            _Builder.setAutoCancel(true);
            _Builder.setContentTitle(context.getString(R.string.journey_notification_title));
            _Builder.setContentText(context.getString(R.string.journey_notification_message, item.getTitle()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                _Builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            _Builder.setSmallIcon(R.drawable.ic_toolbar_journeys);
            _Builder.setContentIntent(PendingIntent.getActivity(context, Objects.hash(journey.getGuideId(), item.getId()), JourneyItemActivity.Companion.createIntent(context, journey, item), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            
            notification = _Builder.build();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created after the build and before notify. Creating a channel that already exists
            // does not reset the user's settings for it, so repeating this on every broadcast
            // leaves those settings alone.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Verona SmartApp", NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(random.nextInt(), notification);
    }
}
