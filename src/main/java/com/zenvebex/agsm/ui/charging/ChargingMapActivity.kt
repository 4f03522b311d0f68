/*
 * Shows charging stations on a Google map along with the user's live position, and opens a
 * reservation screen when a station's info window is tapped. onCreate builds the location callback
 * and asks for the map asynchronously. Once onMapReady supplies the map, it is stored in a field,
 * the camera is placed after the map loads, and stations are fetched and drawn as markers in their
 * own collection. Location updates start in onCreate and stop in onDestroy, and each fix redraws a
 * single user marker. Permission results either restart updates or show a snackbar whose action
 * asks again.
 */
package com.zenvebex.agsm.ui.charging

import android.Manifest.permission
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import util.ArrayUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.collections.MarkerManager
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ChargingMapBinding
import com.zenvebex.agsm.data.session.ApiClient
import com.zenvebex.agsm.data.model.Station
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.metiswebdev.ui.widget.TextView
import kotlinx.coroutines.launch

class ChargingMapActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private lateinit var binding: ChargingMapBinding

    private lateinit var locationClient: FusedLocationProviderClient
    /**
     * Asks for a fix about every 10 seconds, never faster than every 5 seconds, at high accuracy;
     * every startLocationUpdates call reuses this request.
     */
    private val locationRequest = LocationRequest
        .create()
        .setInterval(10 * 1000)
        .setFastestInterval(5 * 1000)
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    private lateinit var locationCallback: LocationCallback

    /**
     * Null until onMapReady runs; the location callback reads it and drops any fix that arrives
     * while it is still null.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Keeps the one user marker so each new fix can remove the old marker before adding its own.
     */
    private var userMarker: Marker? = null
    /**
     * Empty until loadStations assigns it; onInfoWindowClick searches it, so a tap before loading
     * matches nothing.
     */
    private var stations: List<Station> = listOf()

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.setOnMapLoadedCallback { moveToDefaultLocation(googleMap) }
        launch { loadStations(googleMap) }
    }

    private suspend fun loadStations(googleMap: GoogleMap) {
        loader.load { stations = ApiClient.getStations() }
        // A separate MarkerManager collection holds the station markers, so the adapter and click
        // listener set below apply to these markers and not to the user marker.
        val markerCollection = MarkerManager(googleMap).newCollection()
        stations.forEach {
            // Online with free bays, online but full, or offline
            val markerIcon: Int = if (it.isOnline) {
                if (it.baysFree > 0) {
                    R.drawable.ic_charging_marker
                } else
                    R.drawable.ic_charging_marker_red
            } else
                R.drawable.ic_charging_marker_gray
            val marker = MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromResource(markerIcon))
                position(it.location)
                title(it.name)
                snippet(it.address)
            }
            markerCollection.addMarker(marker)
        }
        markerCollection.setInfoWindowAdapter(MarkerInfoWindowAdapter())
        markerCollection.setOnInfoWindowClickListener(this@ChargingMapActivity)
    }

    inner class MarkerInfoWindowAdapter : GoogleMap.InfoWindowAdapter {

        override fun getInfoWindow(marker: Marker): View? {
            // Returning null keeps the map's default window frame and fills its body from
            // getInfoContents.
            return null
        }

        override fun getInfoContents(marker: Marker): View {
            // Inflated without a parent because the map draws the returned view itself.
            val contents = layoutInflater.inflate(R.layout.charging_map_popup, null)
            contents.findViewById<TextView>(R.id.charging_map_popup_title)
                .text = marker.title
            contents.findViewById<TextView>(R.id.charging_map_popup_subtitle)
                .text = marker.snippet
            return contents
        }
    }

    private fun moveToDefaultLocation(googleMap: GoogleMap) {
        val startingPoint = LatLng(45.438461, 10.994116)
        val startingZoom = 10f
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, startingZoom))
    }

    /**
     * The view argument is not used; the tap simply runs the same permission check again.
     */
    private fun onPermissionRationaleClicked(v: View) {
        startLocationUpdates()
    }

    private fun startLocationUpdates() {
        // Updates start if either fine or coarse location is granted. Only when both are denied is
        // fine location requested, and the answer comes back in onRequestPermissionsResult.
        if (ContextCompat
                .checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat
                .checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permission.ACCESS_FINE_LOCATION),
                100
            )
        } else {
            // Callbacks are delivered on the main looper, so the callback can change map markers
            // directly.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        }
    }

    private fun stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChargingMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // A missing location or a map that is not ready yet leaves the current marker as
                // it is.
                val newUserLocation = result.lastLocation ?: return
                val googleMap = googleMap ?: return
                userMarker?.remove()
                userMarker = googleMap.addMarker(
                    MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_cursor))
                        .position(LatLng(newUserLocation.latitude, newUserLocation.longitude))
                )
            }
        }
        loader.setViews(null, binding.loaderView)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.activity_charging_station_map_fragment)
        // The map is only requested when the fragment is a SupportMapFragment; otherwise
        // onMapReady never runs and no stations are loaded.
        if (mapFragment is SupportMapFragment) {
            mapFragment.getMapAsync(this)
        }
        // This runs before the map is ready, so early fixes are dropped by the callback.
        startLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when {
            // Goes back through startLocationUpdates, which checks the permissions again before it
            // requests updates.
            ArrayUtils.isAllZero(grantResults) -> {
                startLocationUpdates()
            }

            // When no earlier branch matches and no rationale is due, nothing happens and location
            // stays off.
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission.ACCESS_FINE_LOCATION) -> {
                Snackbar.make(
                    binding.mapLayout,
                    R.string.charging_map_permission_rationale,
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction(R.string.grant_permission) { onPermissionRationaleClicked(it) }
                    .show()
            }
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        // Stations are matched by name against the marker title, so if two names are the same, the
        // first station in the list is used.
        stations.find { it.name == marker.title }?.run {
            ChargingStationActivity.createReservationIntent(this@ChargingMapActivity, this.id, true).let {
                startActivity(it)
                // The map finishes after starting the reservation screen, so going back does not
                // return to it.
                finish()
            }
        }
    }

    companion object
}
