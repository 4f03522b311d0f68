/*
 * Scans a barcode in a separate scanner activity, sends its raw value to the Wi-Fi SDK to log in
 * an additional device, and reports the outcome in a toast. A click on the scan button starts the
 * scanner under request code 100. onActivityResult takes the Barcode parcelable from the "barcode"
 * extra and passes its raw value to startPcAuth, which runs the login inside loader.load. The
 * loader is bound to the main and loader views in onCreate, before any scan can start.
 */
package com.zenvebex.agsm.ui.wifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.zenvebex.agsm.binding.WifiLaptopBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.util.QuaratraCoroutines
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.metiswebdev.barcodetracker.BarcodeTrackerActivity
import com.google.android.gms.vision.barcode.Barcode
import kotlinx.coroutines.launch

class LaptopActivity : BaseActivity() {

    private lateinit var binding: WifiLaptopBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiLaptopBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loader.setViews(binding.mainView, binding.loaderView)

        binding.scanButton.setOnClickListener { onScanClick(it) }
    }

    private fun onScanClick(view: View) {
        startBarcodeScan()
    }

    private fun startBarcodeScan() {
        val intent = BarcodeTrackerActivity.createIntent(baseContext, 256)
        // Request code 100 must match the check in onActivityResult, or the scan result is never
        // picked up.
        startActivityForResult(intent, 100)
    }

    private fun startPcAuth(barcode: String?) = launch {
        if (barcode.isNullOrEmpty()) {
            return@launch
        }
        loader.load {
            // The continuation is handed to the helper, which either returns the Boolean at once
            // or resumes the coroutine with it later.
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
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val barcode = data.getParcelableExtra<Barcode?>("barcode")
                if (barcode != null) {
                    startPcAuth(barcode.rawValue)
                }
            }
            // Runs for every result of request 100, even a cancel or a missing barcode, and ends
            // the scanner activity started under that code.
            finishActivity(100)
        }
    }

    companion object
}
