/*
 * Shows every place of the current journey as clustered markers on a map, and opens the matching
 * journey item when a single marker is tapped. onCreate inflates the layout, tints the status bar
 * and requests the map asynchronously. onMapReady then builds a ClusterManager over the journey's
 * places and hands it the map's camera-idle and marker-click events. Once the map has loaded, it
 * fits the camera to the places. The cluster manager is kept in a field and is created only when a
 * journey is present.
 */
package com.zenvebex.agsm.ui.journeys

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityJourneyLocationsBinding
import com.zenvebex.agsm.content.Guide
import com.zenvebex.agsm.content.MapMarker
import com.zenvebex.agsm.ui.journeys.detail.JourneyDetailActivity
import com.zenvebex.agsm.util.MiscUtils

class JourneyLocationsActivity : JourneyDetailActivity(), OnMapReadyCallback, ClusterManager.OnClusterItemClickListener<JourneyLocationsActivity.PlaceItem> {

    private lateinit var binding: ActivityJourneyLocationsBinding
    private var clusterManager: ClusterManager<PlaceItem>? = null

    /**
     * Adapts a MapMarker to the clustering library: position and title come straight from the
     * marker, and the snippet is always empty.
     */
    class PlaceItem(val place: MapMarker) : ClusterItem {

        override fun getSnippet(): String = ""

        override fun getPosition(): LatLng = place.position

        override fun getTitle(): String = place.title
    }

    /**
     * Draws each unclustered place with the location marker icon instead of the default pin,
     * titled with the place's title.
     */
    private class PlaceMarkerRenderer(
        context: Context,
        map: GoogleMap,
        clusterManager: ClusterManager<PlaceItem>
    ) : DefaultClusterRenderer<PlaceItem>(context, map, clusterManager) {
        override fun onBeforeClusterItemRendered(item: PlaceItem, markerOptions: MarkerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_location))?.title(item.getTitle())
        }
    }

    // Moves the camera to the bounds spanning all places of the journey; missing values fall back to zero.
    private fun fitMapToJourney(googleMap: GoogleMap, journey: Guide) {
        // Southwest takes the smallest latitude and longitude and northeast the largest, so places
        // at (10, 20) and (12, 25) give bounds from (10, 20) to (12, 25), while an empty place
        // list gives a zero-size box at (0, 0).
        val southwest = LatLng(
            MiscUtils.orZeroDouble(journey.places.map { it.position.latitude }.minOrNull()),
            MiscUtils.orZeroDouble(journey.places.map { it.position.longitude }.minOrNull())
        )
        val northeast = LatLng(
            MiscUtils.orZeroDouble(journey.places.map { it.position.latitude }.maxOrNull()),
            MiscUtils.orZeroDouble(journey.places.map { it.position.longitude }.maxOrNull())
        )
        val bounds = LatLngBounds(southwest, northeast)
        // The 20 is the padding in pixels kept between the bounds and the map's edge.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20))
    }

    /**
     * Returning true consumes the tap. Returning false, when there is no journey or no journey
     * item shares the tapped place's id, leaves the map's default marker handling in place.
     */
    override fun onClusterItemClick(item: PlaceItem?): Boolean {
        val journey = journey ?: return false
        val journeyItem = journey.items.firstOrNull { it.placeId == item?.place?.id } ?: return false
        startActivity(JourneyItemActivity.Companion.createIntent(this, journey, journeyItem))
        return true
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The my-location layer is turned on only when fine location is already granted; nothing
        // here asks for the permission.
        val permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            googleMap.isMyLocationEnabled = true
        }

        // Without a journey the map stays empty and no cluster manager is created.
        val journey = journey ?: return
        clusterManager = ClusterManager<PlaceItem>(this, googleMap)
        clusterManager?.apply {
            addItems(journey.places.map { PlaceItem(it) })
            setRenderer(PlaceMarkerRenderer(this@JourneyLocationsActivity, googleMap, this))
            cluster()
            setOnClusterItemClickListener(this@JourneyLocationsActivity)
            // Inside apply, this is the cluster manager, so it gets camera-idle events to
            // re-cluster after zooming and marker clicks that it forwards to onClusterItemClick.
            googleMap.setOnCameraIdleListener(this)
            googleMap.setOnMarkerClickListener(this)
            // Fitting waits for the map to load because a bounds-based camera update needs the map
            // view to have been laid out.
            googleMap.setOnMapLoadedCallback {
                fitMapToJourney(googleMap, journey)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityJourneyLocationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the inherited menu is null, onCreate stops here, so the map is never requested and
        // onMapReady never runs.
        val menu = menu ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The status bar takes the menu's color; the flag above is what lets the window paint
            // that background itself.
            window.statusBarColor = menu.color
        }

        // getMapAsync calls back onMapReady on this activity once the map is ready.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_journey_locations_map_fragment)
        (mapFragment as SupportMapFragment).getMapAsync(this)
    }
}
