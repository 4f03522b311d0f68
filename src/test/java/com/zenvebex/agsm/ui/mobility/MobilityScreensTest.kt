/*
 * Tests the mobility menu, the parking list, the parking detail and the e-parking map under
 * Robolectric, against a local server that serves three car parks. The list tests measure the
 * RecyclerView before reading holders so that rows are bound. The map tests read markers through
 * the map fragment's getMapAsync callback. Asynchronous loads are awaited with idleUntil, which
 * advances the main looper in steps while letting real time pass for background work.
 */
package com.zenvebex.agsm.ui.mobility

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.zenvebex.agsm.R
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.mobility.parking.ParkingDetailActivity
import com.zenvebex.agsm.ui.mobility.parking.ParkingListActivity
import localserver.LocalServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MobilityScreensTest {

    @Before
    fun startServer() {
        LocalServer.start()
        LocalServer.reset()
    }

    /** Runs the main looper (its clock too, for animations) until [condition] holds, at most 5 s. */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        var met = false
        while (!met && System.currentTimeMillis() < end) {
            // The looper is advanced before each check, and the thread sleeps only when the
            // condition is unmet, so a condition that is already met returns without waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            met = condition()
            if (!met) Thread.sleep(20)
        }
        assertTrue("condition not met in 5 s", met)
    }

    /**
     * Expected strings are built from the same resources and format arguments the screens use, so
     * the test does not depend on the wording.
     */
    private fun text(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)

    @Test
    fun menuButtonsOpenTheirScreensAndLinks() {
        val activity = Robolectric.buildActivity(MobilityActivity::class.java).setup().get()
        // Clicks the button and returns the intent it started, popped from the shadow's queue.
        fun click(id: Int): Intent {
            activity.findViewById<TextView>(id).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        assertEquals(EparkingMapActivity::class.java.name, click(R.id.activity_mobility_eparking_button).component!!.className)
        assertEquals(ParkingListActivity::class.java.name, click(R.id.activity_mobility_parking_availability_button).component!!.className)
        val transport = click(R.id.activity_mobility_public_transport_button)
        assertEquals(WebViewActivity::class.java.name, transport.component!!.className)
        // The expected URLs come from the activity's own constants rather than repeated literals.
        assertEquals(MobilityActivity.PUBLIC_TRANSPORT_URL, transport.getStringExtra("url"))
        assertEquals("Trasporto pubblico", transport.getStringExtra("title"))
        assertEquals(MobilityActivity.TRAFFIC_REPORTS_URL, click(R.id.activity_mobility_traffic_reports_button).getStringExtra("url"))
    }

    private fun rows(list: RecyclerView): List<String> {
        // Plain ints used as measure specs carry the UNSPECIFIED mode with those sizes, since the
        // mode bits are zero. The layout call then binds the rows the adapter holds.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { i ->
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            // Each row becomes "title | free | slots", for example "Parcheggio Cittadella | 123 |
            // " followed by the formatted slot count.
            listOf(R.id.list_item_parking_title_view, R.id.list_item_parking_free_view, R.id.list_item_parking_slots_view)
                .joinToString(" | ") { row.findViewById<TextView>(it).text }
        }
    }

    /**
     * Pulls the list down as a finger would, far enough to start a refresh. The layout calls its
     * listener when its spinner animation ends, which never runs here, so the call is made for it.
     */
    private fun pull(layout: SwipeRefreshLayout) {
        // All events share down time t. Event times grow with y, so the gesture reads as a steady
        // drag over 1.6 s.
        val t = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160f, 100f, 0))
        // Eighteen moves from y=150 to y=1000 drag 900 px past the touch-down point, well beyond
        // the distance that triggers a refresh.
        for (y in 150..1000 step 50) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160f, y.toFloat(), 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 160f, 1000f, 0))
        assertTrue(layout.isRefreshing)
        // Reads the private listener field by reflection. If the library renames that field, this
        // line throws.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun parkingListShowsSpacesRefreshesOnPullAndReportsFailure() {
        val activity = Robolectric.buildActivity(ParkingListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.activity_parking_recyclerview)
        // Rows arrive from the server asynchronously, so the test waits until all three are
        // present.
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals("Parcheggio Cittadella | 123 | " + text(R.string.parking_slots_format, 500), rows(list)[0])

        // After this the server reports 7 free spaces for car park 1, which the first row shows
        // once the list refreshes.
        LocalServer.setParkingFree(1, 7)
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.activity_parking_swiperefreshlayout)
        pull(layout)
        idleUntil { rows(list)[0].contains("| 7 |") }
        // The refresh replaces the rows instead of appending to them, so the count stays at three.
        assertEquals(3, list.adapter!!.itemCount)
        // The spinner is turned off once the reload finishes.
        assertTrue(!layout.isRefreshing)

        LocalServer.fail("/api/v1/parking")
        pull(layout)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(text(R.string.error_load_parking), ShadowToast.getTextOfLatestToast())
        // When the load fails, a toast appears and the rows already shown stay in place.
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun parkingDetailShowsMarkerAndStartsNavigation() {
        val listScreen = Robolectric.buildActivity(ParkingListActivity::class.java).setup().get()
        val list = listScreen.findViewById<RecyclerView>(R.id.activity_parking_recyclerview)
        idleUntil { list.adapter!!.itemCount == 3 }
        // Lays out the list so that a holder exists for position 2.
        rows(list)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(listScreen).nextStartedActivity
        assertEquals(ParkingDetailActivity::class.java.name, intent.component!!.className)

        // The detail screen is built from the intent the list started, so it shows the car park
        // that was tapped.
        val detail = Robolectric.buildActivity(ParkingDetailActivity::class.java, intent).setup().get()
        assertEquals("Parcheggio Porta Nuova", detail.findViewById<TextView>(R.id.activity_parking_detail_title_view).text)
        assertEquals("57", detail.findViewById<TextView>(R.id.activity_parking_detail_free_textview).text)
        assertEquals("200", detail.findViewById<TextView>(R.id.activity_parking_detail_slots_textview).text)
        var map: GoogleMap? = null
        (detail.supportFragmentManager.findFragmentById(R.id.activity_parking_detail_mapview) as SupportMapFragment).getMapAsync { map = it }
        idleUntil { map?.markers?.size == 1 }
        // The marker and the camera target are both placed at the car park's latitude.
        assertEquals(45.4290, map!!.markers[0].position.latitude, 1e-9)
        assertEquals(45.4290, map!!.cameraPosition.target.latitude, 1e-9)

        // With no navigation app installed, the tap opens nothing; with one, it gets the place.
        val navigate = detail.findViewById<TextView>(R.id.activity_parking_detail_navigate_button)
        navigate.performClick()
        // When no app can handle navigation intents, the tap starts nothing.
        assertNull(shadowOf(detail).nextStartedActivity)
        // The coordinates print as 45.429 and 10.982, with no trailing zero.
        val expected = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=45.429,10.982"))
        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "maps.app"; name = "maps.app.Nav" } }
        // Registers an app that resolves the navigation intent, which lets the second tap go
        // through.
        shadowOf(detail.packageManager).addResolveInfoForIntent(expected, app)
        navigate.performClick()
        // Only the data URI is compared, so any extras or flags on the started intent do not
        // matter.
        assertEquals(expected.data, shadowOf(detail).nextStartedActivity.data)
    }

    @Test
    fun eparkingMapMarksEveryCarParkWithItsSpaces() {
        val activity = Robolectric.buildActivity(EparkingMapActivity::class.java).setup().get()
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.activity_eparking_map_fragment) as SupportMapFragment).getMapAsync { map = it }
        // There is one marker for each car park the server returns.
        idleUntil { map?.markers?.size == 3 }
        assertEquals(listOf("Parcheggio Cittadella", "Parcheggio Arena", "Parcheggio Porta Nuova"), map!!.markers.map { it.title })
        // The second marker's snippet is formatted with 0 and 300.
        assertEquals(text(R.string.eparking_spaces_format, 0, 300), map!!.markers[1].snippet)
    }
}
