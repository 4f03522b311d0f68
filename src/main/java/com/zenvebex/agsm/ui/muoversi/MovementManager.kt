package com.zenvebex.agsm.ui.muoversi

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import org.json.JSONArray
import org.json.JSONObject

/**
 * MuoVERsi's movement monitoring. Once started, after the user has confirmed their age, it keeps
 * receiving location updates and records each position in the app's preferences until stopped.
 * Every manager the factory makes shares that state, so any of them reports the same.
 */
class MovementManager private constructor(private val context: Context) {

    class Factory {
        fun create(context: Context) = MovementManager(context.applicationContext)
    }

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun isAgeConfirmed(): Boolean = preferences.getBoolean(KEY_AGE_CONFIRMED, false)

    fun isMonitoring(): Boolean = preferences.getBoolean(KEY_MONITORING, false)

    /**
     * Called once the age dialog was confirmed, so it records that confirmation too. The location
     * permission must have been granted before.
     */
    fun startMonitoring() {
        preferences.edit()
            .putBoolean(KEY_AGE_CONFIRMED, true)
            .putBoolean(KEY_MONITORING, true)
            .apply()
        if (callback == null) {
            val locationCallback = object : LocationCallback() {
                override fun onLocationResult(result: LocationResult) {
                    result.lastLocation?.let { record(it) }
                }
            }
            val request = LocationRequest.create()
                .setInterval(INTERVAL)
                .setFastestInterval(INTERVAL / 2)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
            callback = locationCallback
        }
    }

    fun stopMonitoring() {
        preferences.edit().putBoolean(KEY_MONITORING, false).apply()
        callback?.let { LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(it) }
        callback = null
    }

    private fun record(location: Location) {
        val track = JSONArray(preferences.getString(KEY_TRACK, "[]"))
        track.put(
            JSONObject()
                .put("latitude", location.latitude)
                .put("longitude", location.longitude)
                .put("time", location.time)
        )
        preferences.edit().putString(KEY_TRACK, track.toString()).apply()
    }

    companion object {
        val factory = Factory()

        /** The one location callback of the process, while monitoring runs. */
        private var callback: LocationCallback? = null

        private const val PREFERENCES = "com.zenvebex.agsm.muoversi"
        private const val KEY_AGE_CONFIRMED = "age_confirmed"
        private const val KEY_MONITORING = "monitoring"
        private const val KEY_TRACK = "track"
        private const val INTERVAL = 60_000L
    }
}
