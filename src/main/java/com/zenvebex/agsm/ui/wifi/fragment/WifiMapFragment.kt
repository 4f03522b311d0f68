/*
 * Shows access points read from a Firebase Realtime Database node as clustered markers on a Google
 * map, plus a marker that follows the device's location. onAttach binds the host as the listener.
 * onViewCreated asks the child SupportMapFragment for the map. onMapReady then builds the
 * ClusterManager, starts a one-time database read and tells the host the map is ready.
 * onDataChange turns every child of the snapshot into a Place, adds it to the clusters and fits
 * the camera around them. Location updates run between onResume and onPause, gated first by the
 * permission check in startLocationUpdates and then by the settings check in
 * handleLocationSettings.
 */
package com.zenvebex.agsm.ui.wifi.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.FragmentWifiMapBinding
import com.zenvebex.agsm.model.place.Place
import util.ArrayUtils
import org.json.JSONObject

class WifiMapFragment : Fragment(), ValueEventListener, OnMapReadyCallback, ClusterManager.OnClusterClickListener<Place> {

    /**
     * Implemented by the host activity; onAttach throws when it is not, and onDetach clears the
     * reference.
     */
    interface OnFragmentInteractionListener {
        fun onWifiMapReady(googleMap: GoogleMap)
        fun onPermissionDenied()
    }

    private lateinit var binding: FragmentWifiMapBinding

    private var listener: OnFragmentInteractionListener? = null
    private var map: GoogleMap? = null
    /**
     * Null until onMapReady. The database read that leads to onDataChange is started only after
     * this is assigned.
     */
    private var clusterManager: ClusterManager<Place>? = null

    private var lastLocation: Location? = null
    /**
     * Only one user marker exists at a time, because each location result removes the previous one
     * before adding the new one.
     */
    private var currentMarker: Marker? = null

    /**
     * Lets the permission dialog appear at most once per fragment instance; after that, a
     * still-missing permission is reported through onPermissionDenied.
     */
    private var permissionRequested = false

    private val locationCallback = object: LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            // A null result, or one without a last location, is ignored and the existing marker
            // stays where it is.
            val location = result?.lastLocation ?: return
            lastLocation = location
            currentMarker?.remove()
            currentMarker = map?.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_cursor))
                .position(LatLng(location.getLatitude(), location.getLongitude())))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWifiMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val boundsBuilder = LatLngBounds.Builder()

        for(snapshot in dataSnapshot.children) {
            // Each child must hold a map of fields, since any other value type makes this cast
            // throw; the map is wrapped as JSON for the Place constructor.
            val placeMap = snapshot.value as Map<*, *>
            val placeObject = JSONObject(placeMap)
            val place = Place(placeObject)

            boundsBuilder.include(place.getPosition())

            val clusterManager = this.clusterManager ?: continue
            clusterManager.addItem(place)
        }
        // Clusters once after all items are added rather than once per item.
        clusterManager?.cluster()

        // build() throws when no position was included, as with an empty snapshot, and
        // newLatLngBounds can throw before the map has a size; in both cases the camera stays put.
        // The dimension is the padding in pixels between the bounds and the map edge.
        try {
            map?.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                resources.getDimension(R.dimen.keyline_content_left_margin).toInt()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PERMISSION_GRANTED is 0, so updates are retried only when ArrayUtils.isAllZero accepts
        // every grant result.
        if(ArrayUtils.isAllZero(grantResults))
            startLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        val context = context ?: return
        // Asks for high-accuracy fixes every 10 s, and accepts them as often as every 5 s when
        // they are available sooner.
        val locationRequest = LocationRequest
            .create()
            .setInterval(10000L)
            .setFastestInterval(5000L)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val locationSettingsClient =
            LocationServices.getSettingsClient(context)
        val locationSettingsBuilder =
            LocationSettingsRequest.Builder()
        locationSettingsBuilder.addLocationRequest(locationRequest)
        val locationSettingsRequest = locationSettingsBuilder.build()

        // If user allowed position tracking
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationSettingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener { locationSettingsResult ->
                    handleLocationSettings(locationSettingsResult, locationRequest)
                }
            // If user didn't allow position tracking
        } else {
            val activity = requireActivity()
            // When a rationale should be shown, this call only shows a toast and makes no
            // permission request.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(
                    activity, "To see the free WiFi locations on your phone, you must grant Location permissions to CityGuide",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Example: the first onResume without permission requests it; if the user denies
                // it, the next onResume lands here and the host is told.
                if(permissionRequested) {
                    listener?.onPermissionDenied()
                } else {
                    permissionRequested = true

                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 100)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun handleLocationSettings(locationSettingsResponse: LocationSettingsResponse, locationRequest: LocationRequest) {
        val context = context ?: return

        // Null or unusable states mean the device's location settings cannot serve the request, so
        // updates are not started.
        val e = locationSettingsResponse.locationSettingsStates
        if(e == null || !e.isLocationUsable) {
            Toast.makeText(
                requireActivity(), "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings.", Toast.LENGTH_LONG
            ).show()
        } else {
            if(ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Callbacks are delivered on the main looper, so locationCallback changes the
                // marker on the UI thread.
                LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(
                        locationRequest,
                        locationCallback, Looper.getMainLooper()
                    )
            }
        }
    }

    private fun stopLocationUpdates() {
        val context = context ?: return
        // Removing the same callback object that was registered ends the updates; onPause calls
        // this, so no fixes arrive while the fragment is not resumed.
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback)
    }

    override fun onCancelled(databaseError: DatabaseError) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With as?, a missing or different child fragment leaves the map unrequested, and
        // onMapReady never runs.
        val supportMapFragment = childFragmentManager.findFragmentById(R.id.fragment_wifi_map_supportmapfragment) as? SupportMapFragment
        supportMapFragment?.getMapAsync(this)
    }

    /**
     * Zooms to fit every item in the tapped cluster, with the same padding and exception handling
     * as onDataChange. Returning true marks the click as consumed, so the default behaviour does
     * not also run.
     */
    override fun onClusterClick(cluster: Cluster<Place>): Boolean {
        val boundsBuilder = LatLngBounds.builder()
        cluster.items.forEach {
            boundsBuilder.include(it.getPosition())
        }
        try {
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                resources.getDimension(R.dimen.keyline_content_left_margin).toInt()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val context = context ?: return
        map = googleMap
        // map has just been assigned, so the !! uses below hold.
        clusterManager = ClusterManager(context, map)
        clusterManager!!.setOnClusterClickListener(this)
        clusterManager!!.setRenderer(object: DefaultClusterRenderer<Place>(context, map, clusterManager) {
            override fun onBeforeClusterItemRendered(item: Place, markerOptions: MarkerOptions) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wifi_marker))
            }

            // Only groups of more than four access points are drawn as a cluster
            override fun shouldRenderAsCluster(cluster: Cluster<Place>): Boolean {
                // Example: four nearby points show as four wifi markers, while five merge into one
                // cluster icon.
                return cluster.size > 4
            }
        })
        // Re-clustering on camera idle lets groups split and merge as the zoom changes. Routing
        // marker clicks through the manager lets cluster taps reach onClusterClick.
        map!!.setOnCameraIdleListener(clusterManager)
        map!!.setOnMarkerClickListener(clusterManager)
        // A single-value read fires onDataChange once and delivers no live updates afterwards.
        FirebaseDatabase
            .getInstance("https://project-db.example")
            .getReference("accesspoints")
            .addListenerForSingleValueEvent(this)

        listener?.onWifiMapReady(googleMap)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails at attach time, before any callback
        // could need the listener.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    companion object
}
