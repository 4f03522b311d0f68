// Stand-in for Play Services Location's Geofence: a circular region to watch.
package com.google.android.gms.location;

import android.os.SystemClock;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    /**
     * Unlike Play Services, there is no GEOFENCE_TRANSITION_DWELL (4) here, and the builder has no
     * loitering delay.
     */
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    /** Elapsed-realtime millis when it expires, or NEVER_EXPIRE. */
    long getExpirationTime();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius = -1;
        private int transitionTypes;
        /**
         * Defaults to never expiring, so build() passes without setExpirationDuration; Play
         * Services' builder throws "Expiration not set." in that case.
         */
        private long duration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.duration = durationMillis;
            return this;
        }

        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if (radius <= 0) throw new IllegalArgumentException("Geofence region not set.");
            String id = requestId;
            double lat = latitude, lng = longitude;
            float r = radius;
            int types = transitionTypes;
            long expires = duration < 0 ? NEVER_EXPIRE : SystemClock.elapsedRealtime() + duration;
            return new Geofence() {
                public String getRequestId() { return id; }
                public double getLatitude() { return lat; }
                public double getLongitude() { return lng; }
                public float getRadius() { return r; }
                public int getTransitionTypes() { return types; }
                public long getExpirationTime() { return expires; }
            };
        }
    }
}
