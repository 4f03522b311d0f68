/*
 * Shows car parks on a map. Once the map fragment delivers its GoogleMap, a coroutine fetches the
 * parking list and adds one titled marker per car park, with its free and total spaces as the
 * snippet. The camera then fits all the markers. A failed fetch only shows a toast and leaves the
 * map empty.
 */
package com.zenvebex.agsm.ui.mobility

import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.EparkingMapBinding
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import kotlinx.coroutines.launch

/**
 * The e-parking map: every car park of the backend's parking list as a marker, whose info window
 * tells its free and total spaces.
 */
class EparkingMapActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var binding: EparkingMapBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EparkingMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        enableHomeUp()
        setTitle(R.string.activity_eparking_title)

        // The cast requires the layout to hold a SupportMapFragment under this id. showParkings
        // runs only after getMapAsync calls back.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_eparking_map_fragment) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        showParkings(map)
    }

    private fun showParkings(map: GoogleMap) = launch {
        val parkings = ApiClient.parkings()
        // A null list means the load failed. An empty list is not an error and passes through the
        // loop, adding nothing.
        if (parkings == null) {
            Toast.makeText(this@EparkingMapActivity, R.string.error_load_parking, Toast.LENGTH_SHORT).show()
            return@launch
        }

        val bounds = LatLngBounds.builder()
        for (parking in parkings) {
            val position = LatLng(parking.latitude, parking.longitude)
            map.addMarker(
                MarkerOptions()
                    .position(position)
                    .title(parking.title)
                    .snippet(getString(R.string.eparking_spaces_format, parking.free, parking.slots))
            )
            bounds.include(position)
        }
        // With no car parks there are no bounds to show, and the camera stays where it is.
        if (parkings.isNotEmpty()) {
            // The 100-pixel padding keeps the markers at the edges of the bounds away from the
            // map's border.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
        }
    }
}
