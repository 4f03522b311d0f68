/*
 * Exercises the charging screens under Robolectric against LocalServer, with a user added on the
 * server and signed in locally before each test. The booking and unlock tokens, the booked station
 * and the booking period live in SessionStore. The reserve and startCharge helpers create a
 * booking or a running charge straight through ApiClient and store it the way the screens do, so a
 * test can open the menu already in that state. Scanning goes through the QR info dialog and then
 * BarcodeTrackerActivity, whose result is handed back to the screen under test. The seeded station
 * 1 lists bay 11 (Tipo 2) at row 0 and bay 12 (Schuko) at row 1.
 */
package com.zenvebex.agsm.ui.charging

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.metiswebdev.barcodetracker.BarcodeTrackerActivity
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.data.session.ApiClient
import com.zenvebex.agsm.data.session.SessionStore
import com.zenvebex.agsm.profile.UserProfile
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChargingTest {
    private lateinit var app: Context
    /**
     * Holds the id LocalServer assigns to the signed-in user, which every ApiClient booking and
     * unlock call in this class passes.
     */
    private var userId = 0
    /**
     * A getter rather than a stored field, so each read goes to the current SessionStore instance.
     */
    private val session get() = SessionStore.instance

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        app = RuntimeEnvironment.getApplication()
        userId = LocalServer.addUser("anna.bianchi@example.com", "segreta1", "Anna", "Bianchi")
        val user = JSONObject().put("id", userId).put("email", "anna.bianchi@example.com").put("first_name", "Anna")
        // Signs the user in locally with a profile and an access token, without going through any
        // login screen.
        AuthManager.getInstance().set { setUser(UserProfile(user)); setAccessToken("token-anna") }
    }

    private fun waitFor(what: String, millis: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // idle() runs only the tasks already due and does not move the clock, so work that
            // needs simulated time to pass does not run here. The real 20 ms sleep gives network
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("timed out: $what", done())
    }

    /**
     * Only VISIBLE counts as shown, so both INVISIBLE and GONE read as hidden.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * A RecyclerView creates its row views only during layout, so rows must be laid out at a fixed
     * 1080x1920 before findViewHolderForAdapterPosition can return them.
     */
    private fun layout(a: Activity) = a.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The screen started last (Robolectric hands them back newest first). */
    private fun lastStarted(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /**
     * The !! makes an intent without an explicit component fail the test.
     */
    private fun Intent.className() = component!!.className

    /** A booking made on the server and kept in the session, as the station screen does. */
    private fun reserve(stationId: Int, bayId: Int): String {
        // The !! fails the test if the server refuses the booking. The token, the station and the
        // period are then saved together, which is the state the menu reads as a reservation.
        val booking = runBlocking { ApiClient.bookStation(userId, stationId, bayId) }!!
        session.setBookingToken(booking.bookingToken).setBookingStationId(stationId).setBookingPeriod(booking.bookingPeriod).save()
        return booking.bookingToken
    }

    /** A running charge, as after an unlock. */
    private fun startCharge(stationId: Int, bayId: Int): String {
        // Books the bay first, because the unlock call takes the booking token.
        val unlock = runBlocking { ApiClient.unlockStation(userId, stationId, bayId, reserve(stationId, bayId)) }!!
        // The booking token is cleared once the unlock token is stored, since a running charge
        // replaces the booking in the session.
        session.setBookingToken(null).setUnlockToken(unlock.unlockToken).save()
        return unlock.unlockToken
    }

    private fun openMenu(): ActivityController<ChargingMenuActivity> {
        val controller = Robolectric.buildActivity(ChargingMenuActivity::class.java).setup()
        // Both conditions are needed: a hidden loader alone could come before the station request
        // has even been sent.
        waitFor("stations") {
            LocalServer.requests().any { it.startsWith("GET /charging/stations") } &&
                !controller.get().shown(R.id.activity_charging_menu_loader_view)
        }
        return controller
    }

    /** Confirms the QR info dialog the screen opened, types [code] into the scanner and hands the scan back. */
    private fun scan(a: Activity, code: String) {
        // The first activity started for a result is the QR info dialog, and answering it with
        // RESULT_OK makes the screen start the scanner next.
        val info = shadowOf(a).nextStartedActivityForResult
        assertEquals(DialogActivity::class.java.name, info.intent.className())
        shadowOf(a).receiveResult(info.intent, Activity.RESULT_OK, null)
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(BarcodeTrackerActivity::class.java.name, request.intent.className())
        val scanner = Robolectric.buildActivity(BarcodeTrackerActivity::class.java, request.intent).setup().get()
        // Relies on the scanner's layout order: the first child of the content root is a form with
        // the code field at index 0 and the submit button at index 1.
        val form = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText(code)
        form.getChildAt(1).performClick()
        // Hands the scanner's own result code and data back to the screen, as the platform would
        // after the submit.
        shadowOf(a).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    private fun openStation(intent: Intent): ActivityController<ChargingStationActivity> {
        val controller = Robolectric.buildActivity(ChargingStationActivity::class.java, intent).setup()
        // The station counts as loaded once its title view has text.
        waitFor("station") { controller.get().text(R.id.activity_charging_station_title_view).isNotEmpty() }
        return controller
    }

    private fun bayRow(a: Activity, position: Int): View {
        layout(a)
        // The !! fails if the row at that position has not been laid out.
        return a.findViewById<RecyclerView>(R.id.activity_charging_station_recyclerview).findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun guideClosesWithOkSoTheMenuOpensNext() {
        val guide = Robolectric.buildActivity(ChargingGuideActivity::class.java).setup().get()
        guide.click(R.id.activity_charging_guide_button)
        assertTrue(guide.isFinishing)
        // The guide finishes with RESULT_OK after its button is clicked.
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mapShowsStationsByStateAndTheUserAndOpensTheStationToReserve() {
        // Location permission is granted beforehand so the map can follow the mock location set
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = Robolectric.buildActivity(ChargingMapActivity::class.java).setup().get()
        layout(map)
        var googleMap: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.activity_charging_station_map_fragment) as SupportMapFragment)
            .getMapAsync { googleMap = it }
        // Three markers are the seeded stations. Setting the mock location adds a fourth marker
        // for the user, at index 3.
        waitFor("stations on the map") { googleMap?.markers?.size == 3 }
        LocationServices.getFusedLocationProviderClient(app).setMockLocation(Location("test").apply { latitude = 45.44; longitude = 10.99 })
        waitFor("user marker") { googleMap!!.markers.size == 4 }
        assertEquals(LatLng(45.44, 10.99), googleMap!!.markers[3].position)
        // The camera target is not the user's mock location, so setting the location must not move
        // the camera.
        assertEquals(LatLng(45.438461, 10.994116), googleMap!!.cameraPosition.target)

        // Marker views are found by their content description, which is the station title.
        // single() fails if no view or more than one view matches.
        fun markerView(title: String) = ArrayList<View>().also {
            map.window.decorView.findViewsWithText(it, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        }.single() as ImageView
        // Compares the marker's bitmap pixel by pixel with the decoded resource, so each station
        // state must show its own icon.
        fun hasIcon(title: String, res: Int) =
            (markerView(title).drawable as BitmapDrawable).bitmap.sameAs(BitmapFactory.decodeResource(app.resources, res))
        assertTrue(hasIcon("Stazione Piazza Bra", R.drawable.ic_charging_marker))
        assertTrue(hasIcon("Stazione Borgo Trento", R.drawable.ic_charging_marker_red))
        assertTrue(hasIcon("Stazione Verona Sud", R.drawable.ic_charging_marker_gray))

        markerView("Stazione Borgo Trento").performClick()
        var window: View = map.findViewById(R.id.charging_map_popup_subtitle)
        assertEquals("Via Mameli 10, Verona", (window as TextView).text.toString())
        // Walks up from the subtitle to the first ancestor that has a click listener, which is the
        // clickable popup.
        while (!window.hasOnClickListeners()) window = window.parent as View
        window.performClick()
        val station = lastStarted(map)
        assertEquals(ChargingStationActivity::class.java.name, station.className())
        // Tapping the popup opens station 2 as a reservation and finishes the map.
        assertEquals(2, station.getIntExtra("station_id", 0))
        assertTrue(station.getBooleanExtra("is_reservation", false))
        assertTrue(map.isFinishing)
    }

    @Test
    fun stationShowsItsBaysRefreshesAndLetsOnlyFreeBaysBeChosen() {
        val controller = openStation(ChargingStationActivity.createStationIntent(app, 1))
        val station = controller.get()
        assertEquals("Stazione Piazza Bra", station.text(R.id.activity_charging_station_title_view))
        assertEquals("Piazza Bra 1, Verona", station.text(R.id.activity_charging_station_address_view))
        // A station intent shows "Sblocca" (unlock) on the button, while a reservation intent
        // shows "Prenota" (book), as a later test checks.
        assertEquals("Disponibile", station.text(R.id.activity_charging_station_state_view))
        assertEquals("Sblocca", station.text(R.id.activity_charging_station_start_button))
        assertEquals("Posizione 1 - Tipo 2 (Trifase 22kW)", bayRow(station, 0).findViewById<TextView>(R.id.list_item_station_bay_type_view).text.toString())
        val start = station.findViewById<View>(R.id.activity_charging_station_start_button)
        // The start button stays disabled until a free bay is chosen.
        assertFalse(start.isEnabled)

        // Someone else books bay 11; coming back to the screen reloads it and the bay can't be chosen.
        val other = LocalServer.addUser("luca@example.com", "segreta2", "Luca", "Verdi")
        runBlocking { ApiClient.bookStation(other, 1, 11) }
        // Pausing and resuming makes the screen reload, which is how it picks up the other user's
        // booking.
        controller.pause().resume()
        waitFor("refresh") { !bayRow(station, 0).isEnabled }
        // Clicking the taken bay at row 0 leaves start disabled, while clicking the free Schuko
        // bay at row 1 enables it.
        bayRow(station, 0).performClick()
        assertFalse(start.isEnabled)
        bayRow(station, 1).performClick()
        assertTrue(start.isEnabled)

        // The row's info button opens the bay's detail screen, which closes through its own close
        // button.
        bayRow(station, 1).findViewById<View>(R.id.list_item_station_bay_info_button).performClick()
        val bayIntent = lastStarted(station)
        assertEquals(ChargingBayActivity::class.java.name, bayIntent.className())
        val bay = Robolectric.buildActivity(ChargingBayActivity::class.java, bayIntent).setup().get()
        assertEquals("Presa domestica Schuko", bay.text(R.id.activity_charging_bay_subtitle_view))
        bay.click(R.id.activity_charging_bay_close_button)
        assertTrue(bay.isFinishing)
    }

    @Test
    fun reservingBooksTheBayAndTheMenuShowsTheReservationCountingDown() {
        val station = openStation(ChargingStationActivity.createReservationIntent(app, 1, true)).get()
        assertEquals("Prenota", station.text(R.id.activity_charging_station_start_button))
        bayRow(station, 0).performClick()
        station.click(R.id.activity_charging_station_start_button)
        // Booking is done once the session holds a booking token.
        waitFor("booking") { session.hasBookingToken() }
        val next = lastStarted(station)
        assertEquals(ChargingMenuActivity::class.java.name, next.className())
        // The menu is opened with FLAG_ACTIVITY_CLEAR_TOP, so screens above an existing menu are
        // cleared.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertEquals(1, session.bookingStationId)
        // The period is in seconds: 900 seconds is 15:00, so the countdown is expected to read
        // 14:5x within its first ten seconds.
        assertEquals(900, session.bookingPeriod)
        // Station 1 had two free bays, and the booking leaves one.
        assertEquals(1, runBlocking { ApiClient.getStation(1) }!!.baysFree)

        val menu = openMenu().get()
        waitFor("reservation") { menu.shown(R.id.activity_charging_menu_reservation_view) }
        // While a reservation is held, its panel replaces the block for booking a new one.
        assertFalse(menu.shown(R.id.activity_charging_menu_reserve_block))
        assertEquals("Piazza Bra 1, Verona", menu.text(R.id.activity_charging_menu_reservation_address_view))
        assertEquals("1", menu.text(R.id.activity_charging_menu_reservation_bay_view))
        assertEquals("Tipo 2 (Trifase 22kW)", menu.text(R.id.activity_charging_menu_reservation_baytype_view))
        waitFor("countdown") { menu.text(R.id.activity_charging_menu_reservation_elapsed_view).startsWith("14:5") }
    }

    @Test
    fun walkInStartOnTheStationBooksAndUnlocksAtOnce() {
        // A station intent (walk-in) books and unlocks in a single tap.
        val station = openStation(ChargingStationActivity.createStationIntent(app, 1)).get()
        bayRow(station, 1).performClick()
        station.click(R.id.activity_charging_station_start_button)
        waitFor("unlock") { session.hasUnlockToken() }
        assertFalse(session.hasBookingToken())
        // Logged requests end in a JSON body after " {", so cutting there leaves only the method
        // and the path to compare. The booking has to be sent before the unlock.
        val calls = LocalServer.requests().map { it.substringBefore(" {") }
        assertTrue(calls.indexOf("POST /charging/bookings") < calls.indexOf("POST /charging/unlock"))
        // The started dialog takes its title and message from extras, and the message depends on
        // the bay type, here Schuko.
        val dialog = shadowOf(station).nextStartedActivityForResult
        assertEquals("Ricarica avviata", dialog.intent.getStringExtra("title"))
        assertEquals(app.getString(R.string.charging_started_message_schuko), dialog.intent.getStringExtra("message"))
        // Answering the dialog with OK leads on to the menu.
        shadowOf(station).receiveResult(dialog.intent, Activity.RESULT_OK, null)
        assertEquals(ChargingMenuActivity::class.java.name, lastStarted(station).className())
    }

    @Test
    fun menuUnlocksOnlyWithTheBookedStationsCodeThenShowsTheCharge() {
        reserve(1, 11)
        val controller = openMenu()
        val menu = controller.get()
        waitFor("reservation") { menu.shown(R.id.activity_charging_menu_reservation_view) }
        menu.click(R.id.activity_charging_menu_unlock_button)
        // The booking is for station 1, so scanning station 2's code is refused with a toast and
        // the booking stays.
        scan(menu, "2")
        assertEquals(app.getString(R.string.error_different_station), ShadowToast.getTextOfLatestToast())
        assertTrue(session.hasBookingToken())

        menu.click(R.id.activity_charging_menu_unlock_button)
        // The matching code unlocks the station, and the unlock token then replaces the booking
        // token.
        scan(menu, "1")
        waitFor("unlock") { session.hasUnlockToken() }
        assertFalse(session.hasBookingToken())
        assertEquals("Ricarica avviata", lastStarted(menu).getStringExtra("title"))

        // A full stop and restart makes the menu reload and swap the reservation panel for the
        // charging panel.
        controller.pause().stop().restart().resume()
        waitFor("charging panel") { menu.shown(R.id.activity_charging_menu_charging_view) }
        assertFalse(menu.shown(R.id.activity_charging_menu_unlock_block))
        assertEquals("Piazza Bra 1, Verona", menu.text(R.id.activity_charging_menu_charging_address_view))
        assertEquals("Tipo 2 (Trifase 22kW)", menu.text(R.id.activity_charging_menu_charging_bay_view))
        assertEquals("Disponibile", menu.text(R.id.activity_charging_menu_charging_state_view))
    }

    @Test
    fun menuCancelsTheReservationOnlyWhenConfirmed() {
        reserve(1, 11)
        val menu = openMenu().get()
        waitFor("reservation") { menu.shown(R.id.activity_charging_menu_reservation_view) }
        // Backing out of the dialog keeps the booking.
        menu.click(R.id.activity_charging_menu_cancel_button)
        // Answering the confirm dialog with RESULT_CANCELED must not start a cancel: the loader
        // stays hidden, the booking stays, and the station still has one free bay.
        shadowOf(menu).receiveResult(shadowOf(menu).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(menu.shown(R.id.activity_charging_menu_loader_view))
        assertTrue(session.hasBookingToken() && menu.shown(R.id.activity_charging_menu_reservation_view))
        assertEquals(1, runBlocking { ApiClient.getStation(1) }!!.baysFree)

        menu.click(R.id.activity_charging_menu_cancel_button)
        val confirm = shadowOf(menu).nextStartedActivityForResult
        assertEquals(app.getString(R.string.charging_cancel_reservation), confirm.intent.getStringExtra("message"))
        // Answering with OK cancels on the server, so the reserve block returns and the station is
        // back to two free bays.
        shadowOf(menu).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        waitFor("cancelled") { !session.hasBookingToken() && menu.shown(R.id.activity_charging_menu_reserve_block) }
        assertFalse(menu.shown(R.id.activity_charging_menu_reservation_view))
        assertEquals(2, runBlocking { ApiClient.getStation(1) }!!.baysFree)
    }

    @Test
    fun menuStopsTheRunningCharge() {
        startCharge(1, 12)
        val menu = openMenu().get()
        waitFor("charging panel") { menu.shown(R.id.activity_charging_menu_charging_view) }
        menu.click(R.id.activity_charging_menu_charging_button)
        // Waits on the panel: a menu left open by an earlier test may drop the token first.
        waitFor("stopped") { !menu.shown(R.id.activity_charging_menu_charging_view) }
        assertFalse(session.hasUnlockToken())
        // Once the charge has stopped, the unlock block shows again and a "Ricarica terminata"
        // dialog names the bay type.
        assertTrue(menu.shown(R.id.activity_charging_menu_unlock_block))
        val dialog = lastStarted(menu)
        assertEquals("Ricarica terminata", dialog.getStringExtra("title"))
        assertEquals(app.getString(R.string.charging_stopped_message_schuko), dialog.getStringExtra("message"))
    }

    @Test
    fun walkInFromTheMenuOpensTheScannedStation() {
        // With nothing booked, the book button scans a station code and opens that station as a
        // walk-in, not as a reservation.
        val menu = openMenu().get()
        menu.click(R.id.activity_charging_menu_book_button)
        scan(menu, "3")
        val station = lastStarted(menu)
        assertEquals(ChargingStationActivity::class.java.name, station.className())
        assertEquals(3, station.getIntExtra("station_id", 0))
        assertFalse(station.getBooleanExtra("is_reservation", false))
    }

    @Test
    fun myChargesListsTheFinishedChargesFromTheServer() {
        // The charge on bay 12 is stopped and becomes history, while the charge on bay 11 keeps
        // running. Only the finished one is expected in the list, so the count is 1.
        runBlocking { ApiClient.stopCharging(startCharge(1, 12)) }
        startCharge(1, 11)
        val menu = openMenu().get()
        menu.click(R.id.activity_charging_menu_mycharges_button)
        val history = Robolectric.buildActivity(ChargingStateActivity::class.java, lastStarted(menu)).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.activity_charging_state_history)
        waitFor("history") { list.adapter!!.itemCount > 0 }
        // The rows are laid out only after the adapter has items, so the view holder for row 0
        // exists.
        layout(history)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Stazione Piazza Bra", row.findViewById<TextView>(R.id.list_item_history_title).text.toString())
        assertEquals("Piazza Bra 1, Verona", row.findViewById<TextView>(R.id.list_item_history_description).text.toString())
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    fun reservationPanelClosesWhenTheCountdownEnds() {
        // A 3-second period lets the countdown end well inside waitFor's 20 seconds, after which
        // the panel gives way to the reserve block.
        LocalServer.bookingPeriod = 3
        reserve(1, 11)
        val menu = openMenu().get()
        waitFor("reservation") { menu.shown(R.id.activity_charging_menu_reservation_view) }
        waitFor("expired", 20_000) { menu.shown(R.id.activity_charging_menu_reserve_block) }
        assertFalse(menu.shown(R.id.activity_charging_menu_reservation_view))
    }

    @Test
    fun refusedUnlockGivesUpTheBooking() {
        val token = reserve(1, 11)
        val menu = openMenu().get()
        waitFor("reservation") { menu.shown(R.id.activity_charging_menu_reservation_view) }
        // With the station offline the unlock is refused, and the menu then deletes the booking on
        // the server and clears the booking token.
        LocalServer.setStationOnline(1, false)
        menu.click(R.id.activity_charging_menu_unlock_button)
        scan(menu, "1")
        waitFor("booking given up") { !session.hasBookingToken() }
        assertFalse(session.hasUnlockToken())
        assertTrue(LocalServer.requests().contains("POST /charging/bookings/$token/delete {}"))
    }

    @Test
    fun menuDropsAnEndedCharge() {
        // The charge has already ended on the server, so the menu finishes and clears the stale
        // unlock token.
        runBlocking { ApiClient.stopCharging(startCharge(1, 12)) }
        val ended = openMenu().get()
        waitFor("closed") { ended.isFinishing }
        assertFalse(session.hasUnlockToken())
    }

    @Test
    fun menuKeepsAChargeItCouldNotRead() {
        val token = startCharge(1, 11)
        // If reading the charge fails, the menu closes with a toast but keeps the unlock token,
        // since it cannot tell whether the charge has ended.
        LocalServer.fail("/charging/charges")
        val failed = openMenu().get()
        waitFor("closed") { failed.isFinishing }
        assertEquals(app.getString(R.string.error_get_charging), ShadowToast.getTextOfLatestToast())
        assertEquals(token, session.unlockToken)
    }

    @Test
    fun stopRefusedByTheStationKeepsTheCharge() {
        startCharge(1, 11)
        val menu = openMenu().get()
        waitFor("charging panel") { menu.shown(R.id.activity_charging_menu_charging_view) }
        // If the offline station refuses the stop, the toast shows, and both the token and the
        // charging panel stay.
        LocalServer.setStationOnline(1, false)
        menu.click(R.id.activity_charging_menu_charging_button)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_stop_charging_unable), ShadowToast.getTextOfLatestToast())
        assertTrue(session.hasUnlockToken())
        assertTrue(menu.shown(R.id.activity_charging_menu_charging_view))
    }

    @Test
    fun bookingATakenBayShowsAnErrorAndReloads() {
        val station = openStation(ChargingStationActivity.createReservationIntent(app, 1, true)).get()
        bayRow(station, 0).performClick()
        val other = LocalServer.addUser("luca@example.com", "segreta2", "Luca", "Verdi")
        // The other user takes bay 11 after this screen loaded it as free, so the booking attempt
        // is refused.
        runBlocking { ApiClient.bookStation(other, 1, 11) }
        station.click(R.id.activity_charging_station_start_button)
        waitFor("error") { shadowOf(station).peekNextStartedActivity() != null }
        assertEquals(app.getString(R.string.error_station_booking), lastStarted(station).getStringExtra("message"))
        assertFalse(session.hasBookingToken())
        // The error is followed by a reload, so station 1 must have been fetched at least twice:
        // once for the first load and once after the error.
        waitFor("reload") { LocalServer.requests().count { it == "GET /charging/stations/1" } >= 2 }
    }
}
