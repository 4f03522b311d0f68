/*
 * Drives the charging home screen: it shows either an active booking with a countdown or a running
 * charge, and it walks the user through scanning a station QR code to open a station page, to
 * unlock a booked bay, or to stop charging. On each start, stations are fetched first and booking
 * and charging state are loaded afterwards, because updateCharging matches ids against that
 * station list. SessionStore holds the booking and unlock tokens that decide which panel shows,
 * and each flow clears or swaps them once the server answers. Scans run through two activity
 * results in a row, an info dialog and then the scanner, with scanPending recording the mode.
 */
package com.zenvebex.agsm.ui.charging

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.ActivityChargingMenuBinding
import com.zenvebex.agsm.data.model.Bay
import com.zenvebex.agsm.data.model.Charging
import com.zenvebex.agsm.data.model.Station
import com.zenvebex.agsm.data.model.BayUtils.getDarkIconRes
import com.zenvebex.agsm.data.model.BayUtils.getTypeName
import com.zenvebex.agsm.data.session.ApiClient
import com.zenvebex.agsm.data.session.SessionStore
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.widget.TimerListener
import com.zenvebex.agsm.util.AnalyticsTracker.INSTANCE as AnalyticsTracker
import com.zenvebex.agsm.util.Either
import com.zenvebex.agsm.util.MiscUtils.runOrNull
import com.metiswebdev.barcodetracker.BarcodeTrackerActivity
import com.google.android.gms.vision.barcode.Barcode
import util.DateUtils
import util.NetworkUtils.isNetworkAvailable
import kotlinx.coroutines.launch

class ChargingMenuActivity : BaseActivity(), TimerListener {

    /**
     * Set by updateCharging and read by onChargingStopped to report the stop to analytics; they
     * stay null until a charging session has been loaded.
     */
    private var chargingSession: Charging? = null
    private var bookedStation: Station? = null
    private var bay: Bay? = null

    /**
     * Bay id and bay type of the booked station, captured when the unlock button is tapped and
     * sent later by startUnlock.
     */
    private var stationId: Int = 0
    private var stationCode: String = ""

    /**
     * True only while a scan started from the unlock button is in progress; false means the scan
     * just opens a station page.
     */
    private var scanPending: Boolean = false
    private var stations: List<Station> = emptyList()

    private lateinit var binding: ActivityChargingMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChargingMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loader.setViews(null, binding.loaderView)

        binding.bookButton.setOnClickListener { startChargingScan() }
        binding.reserveButton.setOnClickListener {
            startActivity(Intent(this, ChargingMapActivity::class.java))
        }
        binding.myChargesButton.setOnClickListener {
            startActivity(Intent(this, ChargingStateActivity::class.java))
        }

        binding.chargingView.visibility = View.GONE
        binding.reservationView.visibility = View.GONE

        // The reservation countdown reports to this activity through TimerListener.
        binding.reservationElapsedView.setListener(this)
        binding.chargingButton.setOnClickListener { stopCharging() }
    }

    override fun onStart() {
        super.onStart()
        loadStations()
    }

    /**
     * Both state loads are started only after the stations request finishes inside the loader.
     */
    private fun loadStations() = launch {
        loader.load {
            stations = ApiClient.getStations()
        }

        loadBookingState()
        loadChargingState()
    }

    private fun loadChargingState() = launch {
        binding.chargingView.visibility = View.GONE
        // Resets to the unlock block first, so the charging panel only appears if a valid running
        // session is found.
        binding.unlockBlock.visibility = View.VISIBLE

        val session = SessionStore.instance

        if (!session.hasUnlockToken()) {
            return@launch
        }

        // Left carries an HTTP status code. 404 and 410 mean the session no longer exists, so the
        // stale token is dropped. Any other code keeps the token and shows an error. The screen
        // closes in both cases.
        when (val result = ApiClient.getChargingInfo(session.unlockToken)) {
            is Either.Left -> {
                val code = result.value
                if (code != 404 && code != 410) {
                    Toast.makeText(applicationContext, R.string.error_get_charging, Toast.LENGTH_SHORT).show()
                } else {
                    SessionStore.instance.setUnlockToken(null).save()
                }
                finish()
            }

            is Either.Right -> {
                val charging = result.value
                updateCharging(charging)
            }
        }
    }

    private fun loadBookingState() = launch {
        binding.reservationView.visibility = View.GONE
        binding.reserveBlock.visibility = View.VISIBLE

        val session = SessionStore.instance
        if (!session.hasBookingToken()) {
            return@launch
        }

        // Without a network the booking panel stays hidden but the token is kept, so the next
        // onStart tries again.
        if (!isNetworkAvailable(applicationContext)) {
            Toast.makeText(applicationContext, R.string.error_network_unavailable, Toast.LENGTH_SHORT).show()
            return@launch
        }

        val station = ApiClient.getBookingInfo(session.bookingToken)
        if (station != null) {
            updateBookedStation(station)
        }
    }

    private fun updateBookedStation(station: Station) {
        // All values here are in seconds. For example, with bookingTimestamp 1000, bookingPeriod
        // 900 and now 1300, elapsed is 300, expiry is 1900 and the countdown starts at 600.
        val bookingElapsed = (System.currentTimeMillis() / 1000) - station.bookingTimestamp
        val bookingExpiration = station.bookingTimestamp + SessionStore.instance.bookingPeriod

        if (System.currentTimeMillis() / 1000 > bookingExpiration) {
            // booking expired, show menu
            binding.reservationView.visibility = View.GONE
            binding.reserveBlock.visibility = View.VISIBLE

        } else {
            // booking active, show booked station panel
            binding.reservationAddressView.text = station.address
            binding.reservationElapsedView.setStartInterval(SessionStore.instance.bookingPeriod - bookingElapsed)
            binding.reservationElapsedView.start()
            binding.reservationView.visibility = View.VISIBLE
            binding.reserveBlock.visibility = View.GONE

            binding.reservationBayTypeView.text = station.bayType
            binding.reservationBayView.text = station.bayPosition.toString()

            // The unlock flow reads the bay from these fields because the scan result arrives
            // later through onActivityResult.
            binding.unlockButton.setOnClickListener {
                this.stationId = station.bayId
                this.stationCode = station.bayType
                startQrScan(true)
            }
            binding.cancelButton.setOnClickListener {
                startActivityForResult(
                    DialogActivity.Builder(this)
                        .withTitle(R.string.dialog_title_warn)
                        .withMessage(R.string.charging_cancel_reservation)
                        .withConfirmText(R.string.action_ok)
                        .withColor(R.color.alertWarn)
                        .build(),
                    ACTIVITY_REQUEST_CANCEL_BOOK
                )
            }
        }
    }

    private fun updateCharging(charging: Charging) {
        chargingSession = charging

        // Depends on stations already being loaded; if the station or bay is not found, a charging
        // session shows no panel and nothing is reported.
        bookedStation = stations.find { it.id == charging.stationId }
        bay = bookedStation?.bays?.find { it.id == charging.bayId }

        if (charging.status == Charging.ChargingStatus.CHARGING) {
            val station = bookedStation
            val bay = bay
            if (station == null || bay == null) {
                return
            }

            binding.chargingAddressView.text = station.address
            binding.chargingTimeView.text = DateUtils.formatTime(charging.startedTimestamp)
            binding.chargingElapsedView.setStartInterval(charging.chargingDuration)
            binding.chargingElapsedView.start()
            binding.chargingView.visibility = View.VISIBLE
            binding.unlockBlock.visibility = View.GONE

            binding.chargingBayView.text = getTypeName(bay, this)
            binding.chargingBayView.setCompoundDrawablesWithIntrinsicBounds(getDarkIconRes(bay), 0, 0, 0)
            binding.chargingStateView.setText(
                if (station.isOnline) R.string.station_status_online else R.string.station_status_offline
            )
            binding.chargingStateView.setBackgroundResource(
                if (station.isOnline) R.drawable.charging_station_state_online else R.drawable.charging_station_state_offline
            )

        } else {
            Toast.makeText(applicationContext, R.string.error_get_charging, Toast.LENGTH_SHORT).show()
            SessionStore.instance.setUnlockToken(null).save()
            finish()
        }
    }

    private fun deleteBooking() = launch {
        // Zeroing the booking period first makes any booking still shown count as expired, even if
        // the delete request fails.
        SessionStore.instance.setBookingPeriod(0).save()

        loader.load {
            val response = ApiClient.deleteBooking(SessionStore.instance.bookingToken)
            // 201 means deleted. 403 and 404 are also taken to mean the booking is gone, so the
            // token is dropped in all three cases.
            if (response == 201 || response == 403 || response == 404) {
                SessionStore.instance.setBookingToken(null).save()
            }

            onRefresh()
        }
    }

    private fun startChargingScan() {
        val session = SessionStore.instance

        // An existing booking is cancelled on the server before a new scan, and the scan starts
        // only after that succeeds. While an unlock token exists and no booking does, tapping does
        // nothing.
        if (session.hasBookingToken()) {
            if (isNetworkAvailable(this)) {
                launch {
                    val response = ApiClient.deleteBooking(SessionStore.instance.bookingToken)
                    if (response == 201 || response == 403 || response == 404) {
                        SessionStore.instance.setBookingToken(null).save()
                        startQrScan(false)
                    } else {
                        Toast.makeText(applicationContext, R.string.error_delete_booking, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(applicationContext, R.string.error_network_unavailable, Toast.LENGTH_SHORT).show()
            }

        } else if (!session.hasUnlockToken()) {
            startQrScan(false)
        }
    }

    private fun startQrScan(isUnlock: Boolean) {
        // The mode is stored because the scanner result arrives through onActivityResult, not as a
        // return value.
        scanPending = isUnlock

        startActivityForResult(
            DialogActivity.Builder(this)
                .withMessage(R.string.text_station_qr_info)
                .withConfirmText(R.string.action_station_qr_scan)
                .withColor(R.color.colorPrimary)
                .build(),
            ACTIVITY_REQUEST_READ_QR
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The info dialog and the scanner are chained: confirming the dialog launches the
            // barcode scanner under a separate request code.
            ACTIVITY_REQUEST_READ_QR -> if (resultCode == Activity.RESULT_OK) {
                // 256 selects QR code format in the scanner
                val intent = BarcodeTrackerActivity.createIntent(baseContext, 256)
                startActivityForResult(intent, ACTIVITY_REQUEST_BARCODE_SCANNER)
            }

            ACTIVITY_REQUEST_BARCODE_SCANNER -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The scanner returns its result under the "barcode" extra; a missing extra
                // ignores the scan.
                val barcode = data.getParcelableExtra<Barcode>("barcode")
                if (barcode != null) {
                    handleBarcodeResult(barcode)
                }
            }

            ACTIVITY_REQUEST_CANCEL_BOOK -> if (resultCode == Activity.RESULT_OK) deleteBooking()

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleBarcodeResult(barcode: Barcode) {
        // A raw value that does not parse as an integer becomes 0.
        val scannedStationId = runOrNull { barcode.rawValue.toInt() } ?: 0

        if (!scanPending) {
            // Outside unlock mode, an id that matches no loaded station is ignored silently.
            val station = stations.find { it.id == scannedStationId } ?: return
            startActivity(ChargingStationActivity.createStationIntent(this, station.id))
            return
        }

        val bookingStationId = SessionStore.instance.bookingStationId
        // The flag is cleared before the comparison, so a wrong station ends unlock mode and the
        // user must tap unlock again.
        scanPending = false

        if (scannedStationId == bookingStationId) {
            startUnlock()
        } else {
            Toast.makeText(applicationContext, R.string.error_different_station, Toast.LENGTH_SHORT).show()
        }
    }

    private fun startUnlock() = launch {
        // Without a signed-in user the unlock quietly does nothing.
        val user = AuthManager.getInstance().currentUser() ?: return@launch

        if (!isNetworkAvailable(applicationContext)) {
            Toast.makeText(applicationContext, R.string.error_network_unavailable, Toast.LENGTH_SHORT).show()
            return@launch
        }

        loader.load {
            val unlockResponse = ApiClient.unlockStation(
                user.userId,
                SessionStore.instance.bookingStationId,
                stationId,
                SessionStore.instance.bookingToken
            )

            // A null response is treated as a failed unlock, and the booking is cancelled through
            // deleteBooking.
            if (unlockResponse != null) {
                AnalyticsTracker.trackBayUnlock(
                    SessionStore.instance.bookingStationId,
                    stationId,
                    stationCode
                )

                // The booking token is replaced by the unlock token in a single save, so
                // loadChargingState sees the running session on the next load.
                SessionStore.instance
                    .setBookingToken(null)
                    .setUnlockToken(unlockResponse.unlockToken)
                    .save()

                // The bay type string captured at unlock picks the message: TYPE_7 gets its own
                // text and every other type gets the car text.
                val alertMessage = if (stationCode == Bay.BayType.TYPE_7.label) {
                    R.string.charging_started_message_schuko
                } else {
                    R.string.charging_started_message_car
                }

                val alertIntent = DialogActivity.Builder(this@ChargingMenuActivity)
                    .withTitle(R.string.charging_started_title)
                    .withMessage(alertMessage)
                    .withConfirmText(R.string.charging_started_action)
                    .withColor(R.color.alertSuccess)
                    .build()
                startActivity(alertIntent)
            } else {
                deleteBooking()
            }
        }
    }

    private fun stopCharging() = launch {
        val session = SessionStore.instance
        if (!session.hasUnlockToken()) {
            return@launch
        }

        if (!isNetworkAvailable(applicationContext)) {
            Toast.makeText(applicationContext, R.string.error_network_unavailable, Toast.LENGTH_SHORT).show()
            return@launch
        }

        val unlockToken = session.unlockToken
        val response = ApiClient.stopCharging(unlockToken)

        when (response) {
            // As with deleting a booking, 201, 403 and 404 all count as stopped. 405 gets its own
            // error, and every other code gets a generic one.
            201, 403, 404 -> {
                onChargingStopped()
            }
            405 -> {
                Toast.makeText(baseContext, R.string.error_stop_charging_unable, Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(baseContext, R.string.error_stop_charging, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onChargingStopped() {
        // Analytics is sent only when the session, station and bay were all resolved by
        // updateCharging. The duration divides a millisecond difference by 1000, so
        // startedTimestamp is used here as milliseconds.
        val charging = chargingSession
        val station = bookedStation
        val bay = bay
        if (charging != null && station != null && bay != null) {
            AnalyticsTracker.trackBayStop(
                station.id,
                bay.id,
                bay.bayType.label,
                (System.currentTimeMillis() - charging.startedTimestamp) / 1000
            )
        }

        // The token is cleared whether or not analytics was sent, so the menu returns to the
        // unlock block.
        SessionStore.instance.setUnlockToken(null).save()

        binding.chargingView.visibility = View.GONE
        binding.unlockBlock.visibility = View.VISIBLE

        val alertMessage = if (this.bay?.bayType == Bay.BayType.TYPE_7)
            R.string.charging_stopped_message_schuko
        else
            R.string.charging_stopped_message_car
        val alertIntent = DialogActivity.Builder(this)
            .withTitle(R.string.charging_stopped_title)
            .withMessage(alertMessage)
            .withConfirmText(R.string.charging_stopped_action)
            .withColor(R.color.alertSuccess)
            .build()
        startActivity(alertIntent)
    }

    override fun onRefresh() {
        // Posting to the main looper runs the reload on the UI thread, including when it is called
        // from within the loader block in deleteBooking.
        Handler(mainLooper).post {
            loadStations()
            loadBookingState()
        }
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must be
     * distinct.
     */
    companion object {
        private const val ACTIVITY_REQUEST_READ_QR = 103
        private const val ACTIVITY_REQUEST_CANCEL_BOOK = 102
        private const val ACTIVITY_REQUEST_BARCODE_SCANNER = 104
    }
}
