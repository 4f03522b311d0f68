/*
 * Shows one charging station's bays in a list and a map, and lets the user pick a bay to reserve,
 * or to book and unlock at once. onCreate reads the station id and reservation flag from the
 * intent. onResume starts a timer that reloads the station every minute through loadStation, and
 * renderStation then refills the bay adapter and redraws the map marker. Picking a bay sets
 * selectedBay, and the start button runs startBooking, which stores the booking token in
 * SessionStore and then either opens ChargingMenuActivity or calls startUnlock. A failed unlock
 * calls deleteBooking, and a successful one shows a dialog whose result (request code 100) leads
 * to ChargingMenuActivity.
 */
package com.zenvebex.agsm.ui.charging

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityChargingStationBinding
import com.zenvebex.agsm.binding.ListItemStationBayBinding
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.data.model.Bay
import com.zenvebex.agsm.data.model.Station
import com.zenvebex.agsm.data.model.BayUtils.getGroupIconRes
import com.zenvebex.agsm.data.model.BayUtils.getGroupName
import com.zenvebex.agsm.data.model.BayUtils.getPositionText
import com.zenvebex.agsm.data.model.BayUtils.getTypeName
import com.zenvebex.agsm.data.session.ApiClient
import com.zenvebex.agsm.data.session.SessionStore
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.util.AnalyticsTracker.INSTANCE as AnalyticsTracker
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder
import util.NetworkUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch

class ChargingStationActivity : BaseActivity(), BaseRecyclerAdapter.ItemClickListener<Bay>, OnMapReadyCallback, BaseRecyclerAdapter.ItemChildListener<Bay> {

    private lateinit var binding: ActivityChargingStationBinding
    /**
     * Stays 0 when the intent has no "station_id" extra; every API call and analytics event uses
     * this id.
     */
    private var stationId = 0
    /**
     * Set only by onItemClick; startBooking and startUnlock do nothing while it is null.
     */
    private var selectedBay: Bay? = null
    private var map: GoogleMap? = null
    private var refreshTimer: Timer? = null

    /**
     * Last station that renderStation accepted; startBooking returns early until one has loaded.
     */
    private var station: Station? = null
    /**
     * Chooses both the start button label and what a successful booking leads to: true goes to
     * ChargingMenuActivity, false goes on to startUnlock.
     */
    private var reservation = false
    private var bayAdapter = BayAdapter()

    /**
     * The refresh timer also calls this every minute, so losing the network while the screen is
     * open shows a toast and closes the activity.
     */
    private fun loadStation() = launch {
        if (!NetworkUtils.isNetworkAvailable(this@ChargingStationActivity)) {
            Toast.makeText(applicationContext, R.string.error_network_unavailable, Toast.LENGTH_SHORT).show()
            finish()
        } else {
            loader.load { renderStation(ApiClient.getStation(stationId)) }
        }
    }

    /**
     * Only status codes 201, 403 and 404 clear the locally stored booking token; any other code
     * keeps it. The station is reloaded in either case.
     */
    private fun deleteBooking() = launch {
        loader.load {
            val statusCode = ApiClient.deleteBooking(SessionStore.instance.bookingToken)
            if (statusCode == 201 || statusCode == 403 || statusCode == 404)
                SessionStore.instance.setBookingToken(null).save()
        }
        loadStation()
    }

    /**
     * The dialog is started without a result request, so confirming it triggers nothing further
     * here.
     */
    private fun showErrorDialog(@StringRes errorId: Int) {
        val intent = DialogActivity.Builder(this)
            .withTitle(R.string.dialog_error_title)
            .withMessage(errorId)
            .withConfirmText(R.string.action_ok)
            .withColor(R.color.alertDanger)
            .build()
        startActivity(intent)
    }

    /**
     * Does nothing unless a bay is selected, a station has loaded and a user is signed in.
     */
    private fun startBooking() {
        val bay = selectedBay ?: return
        val station = station ?: return
        val userProfile = AuthManager.getInstance().currentUser() ?: return
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(applicationContext, R.string.error_network_unavailable, Toast.LENGTH_SHORT).show()
        } else {
            launch {
                loader.load {
                    // A null result counts as failure: it is tracked with error code 0, an error
                    // dialog is shown and the station is reloaded.
                    ApiClient.bookStation(userProfile.userId, stationId, bay.id)
                        ?.let { result ->
                            AnalyticsTracker.trackBayBooking(stationId, bay.id, bay.bayType.label)
                            SessionStore.instance.setBookingToken(result.bookingToken).save()
                            // For a reservation the station id and booking period are saved
                            // together with the token, and no unlock happens here.
                            if (reservation) {
                                SessionStore.instance
                                    .setBookingStationId(station.id)
                                    .setBookingPeriod(result.bookingPeriod)
                                    .save()
                                // With FLAG_ACTIVITY_CLEAR_TOP, an existing ChargingMenuActivity
                                // in the task is brought forward and the activities above it, this
                                // one included, are removed.
                                val intent = Intent(this@ChargingStationActivity, ChargingMenuActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                }
                                startActivity(intent)
                            } else
                                startUnlock()
                        } ?: run {
                        AnalyticsTracker.trackBayBookingError(stationId, bay.id, bay.bayType.label, 0)
                        showErrorDialog(R.string.error_station_booking)
                        loadStation()
                    }
                }
            }
        }
    }

    /**
     * Sends the booking token that startBooking has just saved, so it has to run after that save.
     */
    private fun startUnlock() = launch {
        val bay = selectedBay ?: return@launch
        val userProfile = AuthManager.getInstance().currentUser() ?: return@launch
        if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
            Toast.makeText(applicationContext, R.string.error_network_unavailable, Toast.LENGTH_SHORT).show()
        } else {
            loader.load {
                ApiClient.unlockStation(userProfile.userId, stationId, bay.id, SessionStore.instance.bookingToken)
                    ?.let { result ->
                        AnalyticsTracker.trackBayUnlock(stationId, bay.id, bay.bayType.label)
                        // After a successful unlock the booking token is dropped and the unlock
                        // token takes its place.
                        SessionStore.instance
                            .setBookingToken(null)
                            .setUnlockToken(result.unlockToken)
                            .save()
                        val messageId =
                            if (bay.bayType == Bay.BayType.TYPE_7)
                                R.string.charging_started_message_schuko
                            else
                                R.string.charging_started_message_car
                        val intent = DialogActivity.Builder(this@ChargingStationActivity)
                            .withTitle(R.string.charging_started_title)
                            .withMessage(messageId)
                            .withConfirmText(R.string.charging_started_action)
                            .withColor(R.color.alertSuccess)
                            .build()
                        // Request code 100 is matched in onActivityResult, which then opens
                        // ChargingMenuActivity.
                        startActivityForResult(intent, 100)
                    } ?: run {
                    AnalyticsTracker.trackBayUnlockError(stationId, bay.id, bay.bayType.label, 0)
                    showErrorDialog(R.string.error_station_unlocking)
                    // Releases the booking made just before the failed unlock, then reloads the
                    // station.
                    deleteBooking()
                }
            }
        }
    }

    /**
     * Cancels any earlier timer so two never run at once. With a delay of 0 the first load happens
     * at once, then every 60 * 1000 = 60000 ms. TimerTask runs on the timer's own thread, so the
     * reload is posted to the UI thread.
     */
    private fun startRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { loadStation() }
                }
            }, 0, 60 * 1000)
        }
    }

    /**
     * Called from onPause, so the station is not refreshed while the screen is in the background.
     */
    private fun stopRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * A null station shows a toast and finishes the activity. Otherwise the whole bay list is
     * replaced on every refresh.
     */
    private fun renderStation(station: Station?) {
        if (station == null) {
            Toast.makeText(applicationContext, "ERROR_STATION_LOADING", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        this.station = station
        binding.titleView.text = station.name
        binding.addressView.text = station.address
        bayAdapter.clear()
        bayAdapter.addAll(station.bays)
        binding.stateView.setText(if (station.isOnline) R.string.station_status_online else R.string.station_status_offline)
        binding.stateView.setBackgroundResource(if (station.isOnline) R.drawable.charging_station_state_online else R.drawable.charging_station_state_offline)
        // An offline station disables the start button, and this method never enables it again;
        // only onItemClick does that.
        if (!station.isOnline) {
            binding.startButton.isEnabled = false
        }
        // If the map is not ready yet, this refresh skips the marker and the camera. The earlier
        // marker is cleared first, so refreshes do not stack copies of it.
        map?.run {
            clear()
            addMarker(MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_charging_marker))
                position(station.location)
            })
            // Zoom level 8 centred on the station.
            moveCamera(CameraUpdateFactory.newLatLngZoom(station.location, 8f))
        }

    }

    override fun onItemClick(listAdapter: BaseRecyclerAdapter<Bay, *>, v: View, position: Int) {
        // The button is enabled only once a loaded station reports itself online.
        selectedBay = listAdapter.getItem(position)
        if (station?.isOnline == true) {
            binding.startButton.isEnabled = true
        }
    }

    override fun onItemChildEvent(listAdapter: BaseRecyclerAdapter<Bay, *>, v: View, position: Int, eventId: Int) {
        // Reached through the bay row's info button and opens the details of that bay.
        startActivity(ChargingBayActivity.createIntent(this, listAdapter.getItem(position)))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap.apply {
            // With all gestures off, the map is a fixed preview. If it becomes ready after the
            // first render, the marker first appears on the next refresh.
            uiSettings.setAllGesturesEnabled(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            Intent(this, ChargingMenuActivity::class.java).let {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(it)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChargingStationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitleDrawable(R.drawable.ic_toolbar_charging)
        // Intents from createStationIntent carry no "is_reservation" extra, so reservation stays
        // false for them.
        stationId = intent.getIntExtra("station_id", 0)
        reservation = intent.getBooleanExtra("is_reservation", false)
        // loader.load, used by every network call here, works with these two views.
        loader.setViews(binding.chargingStationView, binding.loaderView)
        // Stays disabled until a bay is picked on an online station.
        binding.startButton.isEnabled = false
        if (reservation)
            binding.startButton.setText(R.string.action_charging_book)
        else
            binding.startButton.setText(R.string.action_charging_unlock)
        binding.startButton.setOnClickListener { startBooking() }
        bayAdapter.setSelectionMode(BaseRecyclerAdapter.SelectionMode.SINGLE)
        bayAdapter.setItemClickListener(this)
        bayAdapter.setItemChildListener(this)
        binding.recyclerView.adapter = bayAdapter

        // If the fragment is missing, map stays null and renderStation skips the marker.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_charging_station_map_fragment) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        AnalyticsTracker.trackStationView(stationId)
    }

    override fun onPause() {
        super.onPause()
        stopRefreshTimer()
    }

    /**
     * The first station load happens here, through the timer's zero delay, rather than in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        startRefreshTimer()
    }

    private class BayAdapter : BaseRecyclerAdapter<Bay, BayAdapter.BayViewHolder>() {

        override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): BayViewHolder {
            return layoutInflater.inflate(R.layout.list_item_station_bay, parent, false).run {
                BayViewHolder(this)
            }
        }

        /**
         * Rows whose bay state is not 0 are drawn disabled; the selected row is marked by
         * comparing against selectedPosition.
         */
        override fun onBindViewHolder(holder: BayViewHolder, position: Int) {
            getItem(position).let { bay ->
                val context = holder.itemView.context
                holder.groupView.text = getGroupName(bay, context)
                // Produces text such as "position - type" from the two BayUtils helpers.
                holder.typeView.text = String.format("%s - %s", getPositionText(bay, context), getTypeName(bay, context))
                holder.itemView.isSelected = position == selectedPosition
                holder.itemView.isEnabled = bay.state == 0
                holder.imageView.setImageResource(getGroupIconRes(bay))
            }
        }

        class BayViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val binding = ListItemStationBayBinding.bind(itemView)
            val imageView: ImageView = itemView.findViewById(R.id.list_item_station_bay_imageview)
            val groupView: TextView = binding.listItemStationBayGroupView
            val typeView: TextView = binding.listItemStationBayTypeView
            private val infoButton: ImageButton = binding.listItemStationBayInfoButton

            init {
                infoButton.setOnClickListener { performInfoClick() }
            }

            private fun performInfoClick() {
                // Reports the info tap to the adapter with event id 0 and the current adapter
                // position.
                adapter?.onItemStateChanged(this, adapterPosition, 0)
            }
        }

        // Only bays in state 0 can be selected
        override fun onItemClick(viewHolder: BaseViewHolder, position: Int) {
            if (getItem(position).state == 0) {
                super.onItemClick(viewHolder, position)
            }
        }
    }

    companion object {
        /**
         * No reservation extra is put here, so the activity starts in unlock mode.
         */
        fun createStationIntent(context: Context, stationId: Int): Intent {
            return Intent(context, ChargingStationActivity::class.java).apply {
                putExtra("station_id", stationId)
            }
        }

        /**
         * The reservation argument becomes the "is_reservation" extra; passing false gives the
         * same result as createStationIntent.
         */
        fun createReservationIntent(context: Context, stationId: Int, reservation: Boolean): Intent {
            return Intent(context, ChargingStationActivity::class.java).apply {
                putExtra("station_id", stationId)
                putExtra("is_reservation", reservation)
            }
        }
    }

}
