/*
 * Hosts the Wi-Fi map fragment and answers it through the fragment's listener interface. A ready
 * map needs nothing more from the host, while a denied location permission closes the screen.
 */
package com.zenvebex.agsm.ui.wifi

import android.os.Bundle
import com.google.android.gms.maps.GoogleMap
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityWifiMapBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.wifi.fragment.WifiMapFragment

class MapActivity : BaseActivity(), WifiMapFragment.OnFragmentInteractionListener {

    private lateinit var binding: ActivityWifiMapBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWifiMapBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        setTitleDrawable(R.drawable.ic_toolbar_wifi)
        enableHomeUp()
    }

    /**
     * Left empty because the activity adds nothing to the map once it is ready.
     */
    override fun onWifiMapReady(googleMap: GoogleMap) {}

    override fun onPermissionDenied() {
        // The whole screen is the map: as WifiActivity hides its map, this one closes.
        finish()
    }
}
