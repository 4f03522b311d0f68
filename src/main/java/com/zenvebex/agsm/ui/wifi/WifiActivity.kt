/*
 * Shows the device's Wi-Fi state and offers map, guide and barcode-scan actions, where the scan
 * logs in another device. updateWiFiState runs on each onStart and again whenever the SDK's status
 * broadcast arrives. The receiver for that broadcast is registered only between onStart and
 * onStop. The scan flow matches the laptop screen: a scanner result with request code 100 feeds
 * the barcode's raw value to startPcAuth. A touch listener on the map overlay keeps the
 * surrounding scroll view from taking over map gestures.
 */
package com.zenvebex.agsm.ui.wifi

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.quaratra.wifisdk.QuaratraConnectivityStatus
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.google.android.gms.maps.GoogleMap
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityWifiMainBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.wifi.fragment.WifiMapFragment
import com.zenvebex.agsm.util.QuaratraCoroutines
import com.zenvebex.agsm.util.MiscUtils
import com.metiswebdev.barcodetracker.BarcodeTrackerActivity
import com.google.android.gms.vision.barcode.Barcode
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch

class WifiActivity : BaseActivity(), WifiMapFragment.OnFragmentInteractionListener {

    private lateinit var binding: ActivityWifiMainBinding
    /**
     * Any broadcast it receives, whatever its content, only triggers a fresh state refresh.
     */
    private val _broadcastReceiver = MiscUtils.broadcastReceiverOf { context, intent -> updateWiFiState() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWifiMainBinding.inflate(layoutInflater)
        val view = binding.rootView
        setContentView(view)

        setTitleDrawable(R.drawable.ic_toolbar_wifi)

        binding.mapButton.setOnClickListener { onMapClick(it) }
        binding.laptopButton.setOnClickListener { onScanClick(it) }
        binding.guideButton.setOnClickListener { onGuideClick(it) }
        binding.mapOverlay.setOnTouchListener { view, event -> onMapTouch(view, event) }
    }

    /**
     * Returning false leaves down, move and up events unconsumed, so the views under the overlay
     * still get them. Any other action returns true and leaves the scroll view's intercept flag as
     * it was.
     */
    private fun onMapTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_DOWN -> {
                // Stops the scroll view from intercepting the gesture while a finger is on the
                // map; the ACTION_UP branch hands scrolling back.
                binding.scrollView.requestDisallowInterceptTouchEvent(true)
                return false
            }
            MotionEvent.ACTION_UP -> {
                binding.scrollView.requestDisallowInterceptTouchEvent(false)
                return false
            }
        }

        return true
    }

    private fun onMapClick(view: View) {
        openMap()
    }

    private fun onScanClick(view: View) {
        startBarcodeScan()
    }

    private fun onGuideClick(view: View) {
        openGuide()
    }

    private fun openGuide() {
        val intent = Intent(this, GuideActivity::class.java)
        startActivity(intent)
    }

    private fun startBarcodeScan() {
        val intent = BarcodeTrackerActivity.createIntent(baseContext, 256)
        startActivityForResult(intent, 100)
    }

    private fun openMap() {
        val intent = Intent(this, MapActivity::class.java)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        updateWiFiState()
        // The action string is the SDK's status name with this package name appended; onStop
        // unregisters the receiver so each registration stays paired with one removal.
        registerReceiver(_broadcastReceiver, IntentFilter(QuaratraWiFiSDK.sdkStatusNotification + applicationContext.packageName))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(_broadcastReceiver)
    }

    private fun startPcAuth(barcode: String?) = launch {
        if (barcode.isNullOrEmpty()) {
            return@launch
        }
        loader.load {
            val result = suspendCoroutineUninterceptedOrReturn<Boolean> { QuaratraCoroutines.awaitAdditionalDeviceLogin(QuaratraWiFiSDK, applicationContext, barcode, it) }
            val message = if (result) {
                "Fantastic ! Your Pc is now authenticated !"
            } else {
                "Oh No ! there was an error !"
            }
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and results without data are ignored; unlike the laptop screen, this
        // path does not call finishActivity.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            val barcode = data.getParcelableExtra<Barcode?>("barcode")
            if (barcode != null) {
                startPcAuth(barcode.rawValue)
            }
        }
    }

    /**
     * Resets the screen to the loading view, then awaits whether the network is supported. For
     * example, a supported network with status ONLINE ends with only the connected view shown,
     * while an unsupported one shows only the not-connected view.
     */
    private fun updateWiFiState() = launch {
        binding.loadingView.visibility = View.VISIBLE
        binding.connectedView.visibility = View.GONE
        binding.notConnectedView.visibility = View.GONE
        binding.limitedConnectivityView.visibility = View.GONE

        val isConnected = suspendCoroutineUninterceptedOrReturn<Boolean> { QuaratraCoroutines.awaitNetworkSupported(QuaratraWiFiSDK, getApplicationContext(), it) }
        if (isConnected) {
            binding.loadingView.visibility = View.GONE
            // CHECKING shows the loading view again; statuses outside the listed ones leave all
            // four views hidden.
            when (QuaratraWiFiSDK.getCurrentConnectivityStatus()) {
                QuaratraConnectivityStatus.CHECKING -> binding.loadingView.visibility = View.VISIBLE
                QuaratraConnectivityStatus.ONLINE -> binding.connectedView.visibility = View.VISIBLE
                QuaratraConnectivityStatus.ONLINE_PRIVATE,
                QuaratraConnectivityStatus.OFFLINE,
                QuaratraConnectivityStatus.UNAUTHORIZED -> binding.limitedConnectivityView.visibility = View.VISIBLE
                else -> {}
            }
        } else {
            binding.loadingView.visibility = View.GONE
            binding.notConnectedView.visibility = View.VISIBLE
        }
    }

    override fun onWifiMapReady(googleMap: GoogleMap) {}

    override fun onPermissionDenied() {
        // Only the map container is hidden; the status views and buttons are left as they are.
        binding.mapContainer.visibility = View.GONE
    }

    companion object
}
