/*
 * Tests the journey screens against a Firebase Realtime Database at a fixed URL, and the favourite
 * geofences against the fused location client's mock location. journeys() reads /journeys once and
 * parses it with Guide.fromSnapshots; the tests pass those Guides, and a menu Tile chosen by
 * screen(), into the activities as intent extras. The database data and GeofenceMonitor's fences
 * outlive a single test, so stopFences removes the fences after each test, and the two tests that
 * rewrite database values put them back in finally blocks. Moving the mock location with moveTo
 * and idling the main looper lets fence entries post notifications, which the tests read from
 * NotificationManager's shadow.
 */
package com.zenvebex.agsm.ui.journeys

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zenvebex.agsm.R
import com.zenvebex.agsm.content.Guide
import com.zenvebex.agsm.content.Post
import localserver.LocalServer
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class JourneysTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks FirebaseDatabase for the instance bound to this URL.
     */
    private val db get() = FirebaseDatabase.getInstance("https://app-database.example")

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        moveTo(45.0, 12.0) // far from every place, so no fence starts inside
    }

    /** Fences live in the location stand-in beyond this test: stop every one it may have started. */
    @After
    fun stopFences() = journeys().forEach { j -> j.items.forEach { GeofenceMonitor.INSTANCE.stopMonitoring(app, j, it, j.findPlaceById(it.placeId)!!) } }

    private fun moveTo(lat: Double, lon: Double) {
        LocationServices.getFusedLocationProviderClient(app).setMockLocation(Location("test").apply { latitude = lat; longitude = lon })
        // Idling right after the move lets whatever the new location triggers on the main looper
        // run before the caller asserts.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Polls the condition, idling the main looper and sleeping 20 ms between checks until it
        // holds or 20 seconds pass. It then asserts the condition, so a timeout fails the test
        // with the given message.
        while (!condition() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        idle()
        assertTrue("condition not met in 5 s", condition())
    }

    private fun journeys(): List<Guide> {
        var result: List<Guide>? = null
        // A single-value listener reads /journeys once; onCancelled leaves result null, so a
        // cancelled read ends in the idleUntil assertion rather than in a null error.
        db.getReference("/journeys").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { result = Guide.fromSnapshots(snapshot) }
            override fun onCancelled(error: DatabaseError) {}
        })
        idleUntil { result != null }
        return result!!
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        // setClass points the caller's bare Intent at cls, so callers supply only extras; the
        // window is then laid out so that lists inside it bind rows.
        val activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()
        layout(activity)
        return activity
    }

    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        // The decor view gets an exact 1080 by 1920 size, so RecyclerViews inside have room to
        // bind rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        idle()
    }

    /**
     * The whole Guide goes under "journey" and the tile at index tile under "menu"; index 0 opens
     * items, 1 the calendar and 2 the map, as the menu test checks.
     */
    private fun screen(journey: Guide, tile: Int) = Intent().putExtra("journey", journey).putExtra("menu", journey.menu[tile])

    private fun row(list: RecyclerView, i: Int): View {
        // Scrolling to i and laying the list out again ensures position i is bound, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.scrollToPosition(i)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * For each adapter position, the row's texts for the given ids are joined with " | ".
     * mapNotNull drops ids a row lacks, so header rows and item rows of a mixed list each give
     * only their own fields.
     */
    private fun texts(list: RecyclerView, vararg ids: Int) = (0 until list.adapter!!.itemCount).map { i ->
        val view = row(list, i)
        ids.toList().mapNotNull { view.findViewById<TextView>(it)?.text?.toString() }.joinToString(" | ")
    }

    private fun item(intent: Intent) = intent.getParcelableExtra<Post>("item")!!

    @Test
    fun journeyListFollowsTheDatabaseAndOpensTheMenu() {
        val activity = Robolectric.buildActivity(JourneysActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.activity_journeys_list)
        // Waits until the list holds the two journeys from the database.
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Verona romana | 3 ore | 4 km", "Verona di Giulietta | 2 ore | 2,5 km"),
            texts(list, R.id.list_item_journey_title_view, R.id.list_item_journey_duration_view, R.id.list_item_journey_length_view))

        // A change to /journeys/1/title must reach the open list without reopening it; the finally
        // block writes the old title back so that later tests see the original data.
        val title = db.getReference("/journeys/1/title")
        title.setValue("Verona scaligera")
        try {
            idleUntil { texts(list, R.id.list_item_journey_title_view)[1] == "Verona scaligera" }
            // The change replaces the entry rather than adding one, so the count stays at 2.
            assertEquals(2, list.adapter!!.itemCount)
        } finally {
            title.setValue("Verona di Giulietta")
            idle()
        }

        val clicked = row(list, 0)
        clicked.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(JourneyMenuActivity::class.java.name, next.component!!.className)
        assertEquals("Verona romana", next.getParcelableExtra<Guide>("journey")!!.title)
        // The journey's picture, not the whole row, is the shared element of the transition.
        assertEquals("journey_transition", clicked.findViewById<View>(R.id.list_item_journey_imageview).transitionName)
    }

    @Test
    fun menuShowsHeaderAndTilesThatOpenTheirScreens() {
        val journey = journeys()[0]
        val activity = start(JourneyMenuActivity::class.java, Intent().putExtra("journey", journey))
        val list = activity.findViewById<RecyclerView>(R.id.activity_journey_menu_recyclerview)
        // Position 0 is the header row with length, duration and difficulty; the menu tiles follow
        // from position 1, hence drop(1) on the tile titles.
        assertEquals("4 km | 3 ore | Facile", texts(list, R.id.list_item_journey_menu_header_length_textview,
            R.id.list_item_journey_menu_header_duration_textview, R.id.list_item_journey_menu_header_difficulty_textview)[0])
        assertEquals(listOf("Tappe", "Calendario", "Mappa", "Approfondisci"), texts(list, R.id.list_item_journey_menu_item_textview).drop(1))

        val screens = listOf(JourneyItemsActivity::class.java, JourneyCalendarActivity::class.java, JourneyLocationsActivity::class.java)
        // Row i + 1 shows journey.menu[i]; each of the first three tiles starts its screen with
        // that tile and the same journey.
        screens.forEachIndexed { i, screen ->
            row(list, i + 1).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(journey.menu[i].title, next.getParcelableExtra<com.zenvebex.agsm.content.Tile>("menu")!!.title)
            assertEquals(journey.guideId, next.getParcelableExtra<Guide>("journey")!!.guideId)
        }
        // The fourth tile opens a link instead of a screen: a chooser wrapping ACTION_VIEW on the
        // journey's web address.
        row(list, 4).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.comune.verona.example/verona-romana", link.dataString)
    }

    @Test
    fun itemsHaveTabsForAllFavouritesAndTagsSortedByDate() {
        val journey = journeys()[0]
        // Item 13 is marked as a favourite before the screen opens, so the Preferiti tab has one
        // entry.
        GeofenceMonitor.setFavourite(app, journey.guideId, 13, true)
        val activity = start(JourneyItemsActivity::class.java, screen(journey, 0))
        val tabs = activity.findViewById<TabLayout>(R.id.activity_journey_items_tablayout)
        val list = activity.findViewById<RecyclerView>(R.id.activity_journey_items_recyclerview)
        assertEquals(listOf("Tutti", "Preferiti", "Storia", "Musica", "Teatro"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        fun shown(tab: Int): List<String> {
            // Clicking the tab's view selects it; idling lets the list refilter before its rows
            // are read.
            tabs.getTabAt(tab)!!.view.performClick()
            idle()
            return texts(list, R.id.list_item_journey_item_titleview, R.id.list_item_journey_item_placeview)
        }
        // Tab 0 lists all four items in date order: the calendar test shows their dates as 14
        // June, 14 June, 2 July and 3 July, in this same sequence.
        assertEquals(listOf("Visita guidata a Porta Borsari | Porta Borsari", "Aida all'Arena | Arena",
            "Estate Teatrale Veronese | Teatro Romano", "Visita guidata all'Arena | Arena"), shown(0))
        assertEquals(listOf("Estate Teatrale Veronese | Teatro Romano"), shown(1))
        assertEquals(listOf("Visita guidata a Porta Borsari | Porta Borsari", "Visita guidata all'Arena | Arena"), shown(2))
        assertEquals(listOf("Aida all'Arena | Arena"), shown(3))

        // With tab 2 selected, row 1 is Visita guidata all'Arena, whose id, 14, the opened intent
        // must carry.
        shown(2)
        row(list, 1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(JourneyItemActivity::class.java.name, next.component!!.className)
        assertEquals(14, item(next).id)
    }

    @Test
    fun calendarGroupsPostsUnderDayHeaders() {
        val journey = journeys()[0]
        val activity = start(JourneyCalendarActivity::class.java, screen(journey, 1))
        val list = activity.findViewById<RecyclerView>(R.id.activity_journey_calendar_recyclerview)
        // Header rows give the weekday and date, and item rows give the title, time range and
        // place; items on the same day share one header, so four posts on three days make seven
        // rows.
        assertEquals(listOf("Friday | 14 June", "Visita guidata a Porta Borsari | 10:00-11:30 | Porta Borsari",
            "Aida all'Arena | 21:00-23:30 | Arena", "Tuesday | 02 July", "Estate Teatrale Veronese | 21:15-23:00 | Teatro Romano",
            "Wednesday | 03 July", "Visita guidata all'Arena | 10:00-12:00 | Arena"),
            texts(list, R.id.list_item_journey_calendar_header_weekday_view, R.id.list_item_journey_calendar_header_date_view,
                R.id.list_item_journey_calendar_item_title_view, R.id.list_item_journey_calendar_item_date_view))
        // Position 4 is the first item under the 02 July header, Estate Teatrale Veronese, with id
        // 13.
        row(list, 4).performClick()
        assertEquals(13, item(shadowOf(activity).nextStartedActivity).id)
    }

    @Test
    fun mapShowsPlacesFittedInViewAndAMarkerOpensItsItem() {
        // Location permission is granted before the map opens, which the isMyLocationEnabled check
        // depends on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val journey = journeys()[1]
        val activity = Robolectric.buildActivity(JourneyLocationsActivity::class.java, screen(journey, 2).setClass(app, JourneyLocationsActivity::class.java)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.activity_journey_locations_map_fragment) as SupportMapFragment
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        // Zoom above 10 is taken to mean the camera has been fitted to the places; the end of the
        // test zooms back out to 10 to make them cluster.
        idleUntil { map != null && map!!.cameraPosition.zoom > 10 }
        assertTrue(map!!.isMyLocationEnabled)
        assertEquals(listOf("Casa di Giulietta", "Casa di Romeo", "Piazza delle Erbe", "Tomba di Giulietta"), map!!.markers.map { it.title }.sorted())
        val mapView = fragment.requireView() as ViewGroup
        val icons = (0 until mapView.childCount).map { mapView.getChildAt(it) }
        // each marker's point (the bottom centre of its icon) lies inside the map
        icons.forEach { assertTrue(it.translationX + it.width / 2 in 0f..mapView.width.toFloat() && it.translationY + it.height in 0f..mapView.height.toFloat()) }

        // Marker views are found by contentDescription, which holds the place title.
        icons.first { it.contentDescription == "Tomba di Giulietta" }.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(JourneyItemActivity::class.java.name, next.component!!.className)
        assertEquals(22, item(next).id)

        // zoomed out, the four places gather into one cluster marker
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(map!!.cameraPosition.target, 10f))
        idle()
        assertEquals(listOf("4"), map!!.markers.map { it.title })
    }

    /** The page a web view shows for loadData: base64 data decoded, other data read as a URL, which ends at its first '#'. */
    private fun shownPage(webView: WebView) = shadowOf(webView).lastLoadData.let {
        if (it.encoding == "base64") String(Base64.decode(it.data, Base64.DEFAULT)) else Uri.decode(it.data.substringBefore('#'))
    }

    private fun openItem(journey: Guide, id: Int) =
        start(JourneyItemActivity::class.java, JourneyItemActivity.Companion.createIntent(app, journey, journey.items.first { it.id == id }))

    @Test
    fun itemDetailShowsContentAndOffersDirectionsCalendarAndFavourite() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val journey = journeys()[0]
        val text = openItem(journey, 14)
        // Item 14 has two pager pages and shows its text in TextViews with the web view GONE; item
        // 11 below is the reverse, with HTML in the web view and the scroll view GONE.
        assertEquals(2, text.findViewById<ViewPager>(R.id.activity_journey_item_viewpager).adapter!!.count)
        assertEquals("Visita guidata all'Arena", text.findViewById<TextView>(R.id.activity_journey_item_title_view).text.toString())
        assertEquals("Arena", text.findViewById<TextView>(R.id.activity_journey_item_place_view).text.toString())
        assertEquals("Gli ambulacri e la cavea dell'anfiteatro.", text.findViewById<TextView>(R.id.activity_journey_item_text_view).text.toString())
        assertEquals("Wednesday 3 July 2024 10:00-12:00", text.findViewById<TextView>(R.id.activity_journey_item_date_view).text.toString())
        assertEquals(View.GONE, text.findViewById<View>(R.id.activity_journey_item_webview).visibility)

        text.findViewById<View>(R.id.activity_journey_item_direction_button).performClick()
        // The direction button starts a chooser whose inner intent is a google.navigation URI
        // built from the place's latitude and longitude.
        val directions = shadowOf(text).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("google.navigation:q=45.439,10.9944", directions.dataString)
        text.findViewById<View>(R.id.activity_journey_item_calendar_button).performClick()
        val event = shadowOf(text).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals("Visita guidata all'Arena", event.getStringExtra(CalendarContract.Events.TITLE))
        // The calendar insert spans the item's 10:00-12:00 slot: end minus begin is 2 × 3,600,000
        // ms, two hours.
        assertEquals(2 * 3600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))

        val html = openItem(journey, 11)
        assertEquals(View.GONE, html.findViewById<View>(R.id.activity_journey_item_scrollview).visibility)
        assertTrue(shownPage(html.findViewById(R.id.activity_journey_item_webview)).contains("<p style=\"color:#B71C1C\">La prima della stagione lirica.</p>"))

        val favourite = html.findViewById<View>(R.id.activity_journey_item_favourite_button)
        // The favourite state shows as the button's selected state and survives reopening the
        // item; a second click clears both.
        favourite.performClick()
        assertTrue(favourite.isSelected)
        assertTrue(openItem(journey, 11).findViewById<View>(R.id.activity_journey_item_favourite_button).isSelected)
        favourite.performClick()
        assertFalse(favourite.isSelected)
        assertFalse(openItem(journey, 11).findViewById<View>(R.id.activity_journey_item_favourite_button).isSelected)
        // After unmarking, moving to the Arena coordinates from the directions URI posts no
        // notification, which shows no fence is left for item 11.
        moveTo(45.439, 10.9944)
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun enteringAFavouritesFencePostsANotificationThatOpensIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val journey = journeys()[1]
        // Marking item 22 with the permission granted starts its fence, so moving to the tomb's
        // coordinates posts exactly one notification.
        openItem(journey, 22).findViewById<View>(R.id.activity_journey_item_favourite_button).performClick()
        moveTo(45.4339, 10.9985)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        val extras = notifications[0].extras
        assertEquals("Sei vicino a una tappa", extras.getString("android.title"))
        assertEquals("Visita alla Tomba di Giulietta è qui vicino: tocca per scoprirne di più.", extras.getString("android.text"))
        // savedIntent is the intent wrapped by the notification's PendingIntent; it must open
        // JourneyItemActivity on item 22.
        val open = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(JourneyItemActivity::class.java.name, open.component!!.className)
        assertEquals(22, item(open).id)
    }

    @Test
    fun eachFenceAndNotificationKeepsItsOwnItem() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val journey = journeys()[1]
        // Two favourites of the same journey, each with its own fence.
        for (id in listOf(22, 21)) openItem(journey, id).findViewById<View>(R.id.activity_journey_item_favourite_button).performClick()
        moveTo(45.4339, 10.9985) // Tomba di Giulietta
        moveTo(45.4419, 10.9983) // Casa di Giulietta
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // notification ids are random, so the order is not kept: each text goes with the item it opens
        assertEquals(setOf("Visita alla Tomba di Giulietta" to 22, "Lettura del balcone" to 21),
            notifications.map { it.extras.getString("android.text")!!.substringBefore(" è qui") to item(shadowOf(it.contentIntent).savedIntent).id }.toSet())
    }

    @Test
    fun favouriteAsksForLocationFirstAndWatchesItsFenceOnceGranted() {
        val journey = journeys()[0]
        val activity = openItem(journey, 13)
        activity.findViewById<View>(R.id.activity_journey_item_favourite_button).performClick()
        // Without the permission, the click only asks for ACCESS_FINE_LOCATION and starts no
        // fence, so moving to the Teatro Romano posts nothing.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        moveTo(45.4473, 11.0004) // Teatro Romano: no fence yet
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(0, manager.allNotifications.size)

        // Moving away first makes the later move an entry into the fence.
        moveTo(45.0, 12.0)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The grant is delivered by calling onRequestPermissionsResult directly with request code
        // 100; the fence for item 13 then exists, and the next move posts one notification.
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        moveTo(45.4473, 11.0004)
        assertEquals(13, item(shadowOf(manager.allNotifications.single().contentIntent).savedIntent).id)
    }

    @Test
    fun emptyDataShowsTheEmptyViews() {
        // The whole /journeys value is saved first so that the finally block can write it back
        // after the test empties it.
        val all = db.getReference("/journeys")
        var saved: Any? = null
        all.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { saved = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        idleUntil { saved != null }
        val list = Robolectric.buildActivity(JourneysActivity::class.java).setup().get()
        try {
            // Writing null deletes /journeys; the open list must switch to its empty view and hide
            // the list.
            all.setValue(null)
            idleUntil { list.findViewById<View>(R.id.activity_journeys_empty_view).visibility == View.VISIBLE }
            assertEquals(View.GONE, list.findViewById<View>(R.id.activity_journeys_list).visibility)
        } finally {
            all.setValue(saved)
            idle()
        }
        // Once the data is restored, the list is shown again.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.activity_journeys_list).visibility)

        val items = start(JourneyItemsActivity::class.java, screen(journeys()[0], 0))
        // Tab 1 is Preferiti; with no favourites it shows the not-found view instead of the list.
        items.findViewById<TabLayout>(R.id.activity_journey_items_tablayout).getTabAt(1)!!.view.performClick()
        assertEquals(View.VISIBLE, items.findViewById<View>(R.id.activity_journey_items_notfoundview).visibility)
        assertEquals(View.GONE, items.findViewById<View>(R.id.activity_journey_items_recyclerview).visibility)
    }
}
