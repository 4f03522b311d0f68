/*
 * Tests the events list and detail screens against LocalServer, which is started and reset before
 * each test and can be cleared, filled or made to fail a path. openList waits for the progress bar
 * to disappear, so every test sees the list after its load. titles() selects a tab and reads the
 * rows the RecyclerView binds after a forced measure and layout. openDetail clicks a row, takes
 * the intent the list started and builds EventActivity from it, so the detail test covers the
 * hand-off between the two screens as well as the HTML the detail page loads.
 */
package com.zenvebex.agsm.ui.events

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zenvebex.agsm.R
import com.zenvebex.agsm.event.Event
import com.zenvebex.agsm.ui.events.web.EventActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    @Before
    fun setUp() {
        LocalServer.start()
        // reset runs after start, so each test begins from the data reset restores and not from
        // what an earlier test cleared, added or failed.
        LocalServer.reset()
    }

    /** Opens the list and waits until the events have loaded. */
    private fun openList(): EventsActivity {
        val activity = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        val progress = activity.findViewById<View>(R.id.activity_events_progressbar)
        // The loop idles the main looper and sleeps 20 ms at a time until the progress bar is GONE
        // or 20 seconds pass; the sleep gives the load time to finish outside the looper. A
        // timeout does not fail here but leaves the later assertions to fail.
        val end = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (progress.visibility != View.GONE && System.currentTimeMillis() < end)
        // One more idle runs whatever was posted along with hiding the bar.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun EventsActivity.list(): RecyclerView = findViewById<RecyclerView>(R.id.activity_events_list).apply {
        // The list gets an exact 1080 by 4000 size so the RecyclerView binds and attaches its
        // rows; childCount then counts only the rows that fit that height.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun EventsActivity.rows(): List<View> = list().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun EventsActivity.titles(tab: Int): List<String> {
        // Selecting the tab filters the list before rows() lays it out again, so the titles read
        // belong to that tab.
        findViewById<TabLayout>(R.id.activity_events_tablayout).getTabAt(tab)!!.select()
        return rows().map { it.findViewById<TextView>(R.id.list_item_event_title_view).text.toString() }
    }

    @Test
    fun tabsShowOnlyTheEventsVisibleNowOfTheirCategory() {
        val activity = openList()
        assertEquals(listOf("Festival of light"), activity.titles(0))
        assertEquals(listOf("Arena concert", "New charging points"), activity.titles(1))
        // Tab 2 holds the events of the first two tabs together.
        assertEquals(listOf("Arena concert", "Festival of light", "New charging points"), activity.titles(2))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.activity_events_empty_view).visibility)
        // AGSM rows show the header image; the others the placeholder, with no small image when they have none.
        val rows = activity.rows()
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.list_item_event_smallimageview).visibility)
        assertEquals(R.drawable.placeholder_events,
            shadowOf(rows[0].findViewById<ImageView>(R.id.list_item_event_imageview).drawable).createdFromResId)
        assertTrue(rows[1].findViewById<TextView>(R.id.list_item_event_subtitle_view).text.isNotEmpty())
    }

    @Test
    fun noEventsShowTheEmptyStateAndAServerErrorItsMessage() {
        LocalServer.clearEvents()
        // With this one event as the only data, tab 1 has no rows, and the empty view replaces the
        // list.
        LocalServer.addEvent("NEWS", "Scaduto", "Expired", -5, -4, -1, "")
        var activity = openList()
        assertEquals(emptyList<String>(), activity.titles(1))
        val empty = activity.findViewById<TextView>(R.id.activity_events_empty_view)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.activity_events_list).visibility)

        LocalServer.reset()
        // reset restores the data, but fail makes the events request fail, so the second openList
        // shows the error text in the same empty view.
        LocalServer.fail("/getEvents")
        activity = openList()
        val error = activity.findViewById<TextView>(R.id.activity_events_empty_view)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Cannot load data", error.text.toString())
    }

    /** The page a web view shows for loadData: base64 data decoded, other data read as a URL, which ends at its first '#'. */
    private fun shownPage(webView: WebView) = shadowOf(webView).lastLoadData.let {
        if (it.encoding == "base64") String(Base64.decode(it.data, Base64.DEFAULT)) else Uri.decode(it.data.substringBefore('#'))
    }

    private fun openDetail(list: EventsActivity, tab: Int, row: Int): EventActivity {
        list.titles(tab)
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built by hand from that intent.
        list.rows()[row].performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(EventActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(EventActivity::class.java, intent).setup().get()
    }

    @Test
    fun detailShowsImageDatesDescriptionAndOpensLinksOutside() {
        val list = openList()
        // Clearing the log first means the view_item line found below comes from opening this
        // detail, not from the list.
        ShadowLog.clear()
        val agsm = openDetail(list, 0, 0)
        assertEquals("Festival of light", agsm.title.toString())
        assertEquals(View.GONE, agsm.findViewById<View>(R.id.activity_event_item_smallimageview).visibility)
        // The analytics event is found through log lines tagged "FA" that hold both the event name
        // and the item name.
        assertTrue(ShadowLog.getLogsForTag("FA").any { it.msg.contains("name=view_item") && it.msg.contains("item_name=Festival of light") })

        // The Event parcelled into the intent supplies the dates the page is expected to show.
        val event = agsm.intent.getParcelableExtra<Event>("event")!!
        val webView = agsm.findViewById<WebView>(R.id.activity_web_event_webview)
        val html = shownPage(webView)
        // Both dates are formatted as day and full month name in the default locale and joined by
        // " - ", the shape the page must contain.
        val format = SimpleDateFormat("dd MMMM", Locale.getDefault())
        assertTrue(html.contains(format.format(event.start) + " - " + format.format(event.end)))
        assertTrue(html.contains("<p>Festival of light</p>"))
        assertTrue(html.contains("href=\"https://www.example.com/eventi\"") && html.contains("href=\"https://instagram.com/agsm\""))
        assertTrue(!html.contains("yt_logo"))
        // The client returns true for an outside link and starts ACTION_VIEW with the same URL
        // instead of navigating the WebView.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://facebook.com/agsm"))
        val opened = shadowOf(agsm).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://facebook.com/agsm", opened.dataString)
        // A link that no installed app opens leaves the page as it is.
        shadowOf(agsm.application).checkActivities(true)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "whatsapp://send?text=Aida"))
        assertFalse(agsm.isFinishing)

        // Tab 1, row 1 is New charging points; unlike the first detail, its small image is shown
        // and the toolbar image is the events placeholder resource.
        val news = openDetail(list, 1, 1)
        assertEquals("New charging points", news.title.toString())
        assertEquals(View.VISIBLE, news.findViewById<View>(R.id.activity_event_item_smallimageview).visibility)
        assertEquals(R.drawable.placeholder_events,
            shadowOf(news.findViewById<ImageView>(R.id.toolbar_imageview).drawable).createdFromResId)
    }
}
