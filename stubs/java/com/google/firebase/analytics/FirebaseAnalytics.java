// Stand-in for Firebase Analytics: checks each event as the SDK does and logs it under tag "FA" as the SDK's verbose mode does.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /** Names are 1-40 letters, digits or underscores, starting with a letter, without reserved prefixes. */
    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")
            || name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            Log.e(TAG, "Invalid event name. Event will not be logged: " + name);
            return;
        }
        Log.v(TAG, "Logging event: origin=app,name=" + name + ",params=" + params);
    }
}
