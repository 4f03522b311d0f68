package com.zenvebex.agsm.ui.mobility

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityMobilityBinding
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.mobility.parking.ParkingListActivity

/**
 * The mobility menu: the e-parking map and the parking availability list are screens of the app,
 * public transport and traffic reports are web pages opened in the in-app web view.
 */
class MobilityActivity : BaseActivity() {

    private lateinit var binding: ActivityMobilityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMobilityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        enableHomeUp()
        setTitle(R.string.menu_mobility)

        binding.eparkingButton.setOnClickListener {
            startActivity(Intent(this, EparkingMapActivity::class.java))
        }
        binding.availabilityButton.setOnClickListener {
            startActivity(Intent(this, ParkingListActivity::class.java))
        }
        binding.publicTransportButton.setOnClickListener {
            openLink(binding.publicTransportButton, PUBLIC_TRANSPORT_URL)
        }
        binding.trafficReportsButton.setOnClickListener {
            openLink(binding.trafficReportsButton, TRAFFIC_REPORTS_URL)
        }
    }

    /** The page opens under the button's own label as its title. */
    private fun openLink(button: Button, url: String) {
        val color = ContextCompat.getColor(this, R.color.colorPrimary)
        startActivity(WebViewActivity.createIntent(this, url, button.text.toString(), 0, color))
    }

    companion object {
        const val PUBLIC_TRANSPORT_URL = "https://www.comune.verona.example/trasporto-pubblico"
        const val TRAFFIC_REPORTS_URL = "https://www.comune.verona.example/traffico"
    }
}
