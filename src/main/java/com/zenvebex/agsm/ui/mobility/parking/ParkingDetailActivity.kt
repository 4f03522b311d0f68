/*
 * Shows one parking item passed in through the launching Intent: its title, free count and slot
 * count as text, its position as a marker on a map, and a button that hands its coordinates to a
 * navigation app. createIntent stores the item under the "parking" extra, and the parking property
 * reads it back on every access, so the text, the map and the button all use the same extra. The
 * map part runs later, when getMapAsync calls back onMapReady.
 */
package com.zenvebex.agsm.ui.mobility.parking

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityParkingDetailBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity

class ParkingDetailActivity : BaseActivity(), OnMapReadyCallback {

    companion object {
        /**
         * The key "parking" must match the one read by the parking property, and the item must be
         * Parcelable for getParcelableExtra to restore it.
         */
        fun createIntent(context: Context, parking: ParkingItem): Intent {
            val intent  = Intent(context, ParkingDetailActivity::class.java)
            intent.putExtra("parking", parking)
            return intent
        }
    }

    private lateinit var binding: ActivityParkingDetailBinding

    /**
     * Reads the extra again on each access instead of caching it, and is null when the extra is
     * absent.
     */
    private val parking : ParkingItem?
        get() = intent?.getParcelableExtra("parking")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityParkingDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.titleView.text = parking?.title
        binding.freeView.text = parking?.free.toString()
        binding.slotsView.text = parking?.slots.toString()
        binding.navigateButton.setOnClickListener { openNavigation(it) }

        // The cast throws if the layout has no SupportMapFragment with this id.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_parking_detail_mapview) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * With no item nothing is drawn. Otherwise it places one marker at the item's coordinates and
     * moves the camera there at zoom 13 without animation.
     */
    override fun onMapReady(map: GoogleMap?) {
        val p = parking
        if (p != null) {
            val latLng = LatLng(p.latitude, p.longitude)
            val options = MarkerOptions().position(latLng)
            map?.addMarker(options)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f))
        }
    }

    private fun openNavigation(view: View) {
        val parking = parking
        val navigationIntent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${parking?.latitude},${parking?.longitude}"))
        // The activity starts only when some app resolves the google.navigation URI, which avoids
        // ActivityNotFoundException. With no such app the tap does nothing.
        if (navigationIntent.resolveActivity(packageManager) != null) {
            startActivity(navigationIntent)
        }
    }
}
