/*
 * Drives the home screen under Robolectric against a local server and a realtime database,
 * covering the greeting and Wi-Fi labels, the tiles, the notice and campaign cards, the drawer
 * entries, the sign-in gate and logout. setUp runs before every test: it starts the server, gives
 * the package a signature and marks the first-run screens as seen, so MainActivity opens straight
 * onto home. openHome builds the activity and lays out its window at a fixed size, and rows
 * depends on that layout. Screens started by clicks queue up and are popped one per call to next,
 * so each click's intent is read before the next click. tearDown stops the Wi-Fi SDK that the
 * welcome test starts.
 */
package com.zenvebex.agsm.ui.main

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.profile.UserProfile
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.events.EventsActivity
import com.zenvebex.agsm.ui.journeys.JourneysActivity
import com.zenvebex.agsm.ui.manifesto.ManifestoActivity
import com.zenvebex.agsm.ui.mobility.MobilityActivity
import com.zenvebex.agsm.ui.muoversi.MuoVERsiActivity
import com.zenvebex.agsm.ui.settings.SettingsActivity
import com.zenvebex.agsm.ui.signin.SigninActivity
import com.zenvebex.agsm.ui.survey.SurveyActivity
import com.zenvebex.agsm.ui.tutorial.TutorialActivity
import com.zenvebex.agsm.ui.wifi.WifiActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A getter, so the application is fetched again on each access rather than captured once.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned only by openHome, so any test that reads activity before calling openHome throws.
     */
    private lateinit var home: ActivityController<MainActivity>
    private val activity get() = home.get()

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        // Armadillo (the SDK's store) keys itself with the APK signature, which Robolectric lacks.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
        // Past the first run: the privacy alert and the tutorial were shown.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("com.zenvebex.agsm.preference.PRIVACY_SHOWN", true)
            .putBoolean("com.zenvebex.agsm.preference.TUTORIAL_SHOWN", true).apply()
    }

    @After
    fun tearDown() = QuaratraWiFiSDK.stop(app)

    /**
     * Alternates real waiting with simulated main-looper time. The sleep lets background threads
     * such as network calls progress, and idleFor runs the callbacks they post. It fails with
     * "timed out" after 20 seconds of wall time.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // Real time for work off the main thread, which advancing the paused looper alone does
            // not give.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // done is checked once more after the loop, so a condition that became true on the last
        // pass still passes.
        assertTrue("timed out", done())
    }

    /**
     * Puts a profile and token into AuthManager directly, with no sign-in screen or server call.
     * Its id 101 is the same user id the welcome test passes to the Wi-Fi SDK.
     */
    private fun signIn() = AuthManager.getInstance().set {
        setUser(UserProfile("""{"id":101,"email":"mario.rossi@example.com","first_name":"Mario","last_name":"Rossi"}"""))
        setAccessToken("token-101")
    }

    private fun openHome() {
        // setup() drives the activity through create, start, post-create, resume and visible in
        // one call.
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        layOut()
    }

    /**
     * Idles first so that pending fragment and adapter work lands before measuring. The exact
     * 1080×4000 size is tall enough for every row of both lists to be bound at once.
     */
    private fun layOut() {
        shadowOf(Looper.getMainLooper()).idle()
        activity.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
    }

    /**
     * Throws if no view has that id, so a missing label fails the test rather than comparing as
     * empty.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun rows(id: Int): List<View> {
        layOut()
        val list = activity.findViewById<RecyclerView>(id)
        // The !! fails if a row sits outside the laid-out area and has no holder bound.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * single fails unless exactly one tile has that title, so a missing title fails and so does a
     * duplicate.
     */
    private fun tile(title: String) = rows(R.id.fragment_main_recyclerview).single { (it.findViewById<Button>(R.id.list_item_main_button)).text == title }

    /**
     * Drawer rows are themselves TextViews, so the row view is matched directly.
     */
    private fun drawer(title: String) = rows(R.id.fragment_menu_recyclerview).single { (it as TextView).text == title }

    /**
     * Pops the oldest started intent from the queue, or returns null when none is left.
     */
    private fun next(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun welcomeAndWifiLabelsFollowTheSession() {
        openHome()
        assertEquals("Benvenuto!", text(R.id.welcome_label))
        // The status is filled in asynchronously, so it is waited for rather than read at once.
        waitFor { text(R.id.activity_main_wifi_status_view) == app.getString(R.string.main_wifi_status_unauthorized) }

        signIn()
        QuaratraWiFiSDK.setCredentials(app, "agsm", "agsm-wifi-sdk")
        QuaratraWiFiSDK.start(app, "101", null)
        // The home screen is only checked after the server reports the device online, so the
        // status read after resuming can be the active one.
        waitFor { LocalServer.isWifiOnline() }
        // The lifecycle round trip is what makes the screen read the new session and Wi-Fi state;
        // without it the labels would still show the signed-out values.
        home.pause().stop().restart().resume()
        assertEquals("Ciao Mario!", text(R.id.welcome_label))
        waitFor { text(R.id.activity_main_wifi_status_view) == app.getString(R.string.main_wifi_status_active) }

        // With the server reporting a private network, the same session now shows the inactive
        // status.
        LocalServer.setPrivateNetwork(true)
        home.pause().stop().restart().resume()
        waitFor { text(R.id.activity_main_wifi_status_view) == app.getString(R.string.main_wifi_status_inactive) }
    }

    @Test
    fun tilesNoticeAndCampaignComeFromTheDatabase() {
        openHome()
        val titles = rows(R.id.fragment_main_recyclerview).map { it.findViewById<Button>(R.id.list_item_main_button).text.toString() }
        // The tiles and their order come from the database, not from fixed layout entries.
        assertEquals(listOf("Wi-Fi gratuito", "Eventi", "Mobilità", "Ricarica auto elettriche", "Itinerari", "MuoVERsi", "Questionario", "Sito del Comune"), titles)
        tile("Eventi").performClick()
        assertEquals(EventsActivity::class.java.name, next()!!.component!!.className)
        tile("Sito del Comune").performClick()
        // Intent has no value equality, so both intents are compared as URI strings.
        assertEquals(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.comune.verona.example")).toUri(0), next()!!.toUri(0))

        assertEquals("Sabato 14 giugno il centro storico è chiuso al traffico dalle 18 alle 24.", text(R.id.fragment_main_notice_label))
        // 0xFF000000 is opaque black, the text color expected for the default notice.
        assertEquals(0xFF000000.toInt(), activity.findViewById<TextView>(R.id.fragment_main_notice_label).currentTextColor)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_main_vrr_view).visibility)
        activity.findViewById<View>(R.id.fragment_main_vrr_button).performClick()
        assertEquals("https://www.lighting-campaign.example", next()!!.dataString)

        // Live changes: a dark notice gets white text; an empty one hides the card; a new menu
        // replaces the tiles, and an in-app url tile opens the web view with its title and color.
        val db = FirebaseDatabase.getInstance("https://realtime-db.example")
        db.getReference("home/notice").setValue(mapOf("color" to "#0D47A1", "text" to "Sciopero"))
        shadowOf(Looper.getMainLooper()).idle()
        // -1 is 0xFFFFFFFF, opaque white, chosen because the notice background #0D47A1 is dark.
        assertEquals(-1, activity.findViewById<TextView>(R.id.fragment_main_notice_label).currentTextColor)
        // A text of only spaces counts as empty, so the notice card is hidden.
        db.getReference("home/notice").setValue(mapOf("color" to "#0D47A1", "text" to "  "))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<CardView>(R.id.fragment_main_notice_view).visibility)
        // Of the three entries, the "teleport" one is dropped. The url entry without a url is
        // kept, and the rest are sorted by order, so Bollette (order 2) comes before Senza link
        // (order 3).
        db.getReference("menus/main").setValue(listOf(
            mapOf("title" to "Bollette", "color" to "#263238", "icon" to "web", "type" to "url", "url" to "https://bollette.example", "order" to 2),
            mapOf("title" to "Nuovo", "type" to "teleport", "order" to 1),
            mapOf("title" to "Senza link", "type" to "url", "order" to 3)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Bollette", "Senza link"), rows(R.id.fragment_main_recyclerview).map { it.findViewById<Button>(R.id.list_item_main_button).text.toString() })
        tile("Senza link").performClick()
        // A url tile with no url starts nothing.
        assertNull(next())
        tile("Bollette").performClick()
        val page = next()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://bollette.example", page.getStringExtra("url"))
        assertEquals("Bollette", page.getStringExtra("title"))
        // The tile color "#263238" arrives as the int 0xFF263238, with full alpha added.
        assertEquals(0xFF263238.toInt(), page.getIntExtra("color", 0))
    }

    @Test
    fun aRecreatedHomeLeavesItsOldViewBehind() {
        val vrr = FirebaseDatabase.getInstance("https://realtime-db.example").getReference("home/vrr")
        // Set before opening, so the first home starts with the campaign hidden.
        vrr.setValue(false)
        try {
            openHome()
            val oldCampaign = activity.findViewById<View>(R.id.fragment_main_vrr_view)
            // recreate builds a new activity with a new window, which must be laid out again.
            home.recreate()
            layOut()
            vrr.setValue(true)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_main_vrr_view).visibility)
            // The view of the destroyed home stays GONE, so only the live instance reacts to the
            // database change.
            assertEquals(View.GONE, oldCampaign.visibility)
        } finally {
            // The campaign flag is put back to true even if the test fails, because the tiles test
            // expects the campaign card to be visible.
            vrr.setValue(true)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun drawerEntriesOpenTheirScreens() {
        signIn()
        // Marks the guide as seen, in the same way setUp marks the first-run screens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com.zenvebex.agsm.preference.GUIDE_SHOWN", true).apply()
        openHome()
        // linkedMapOf keeps insertion order, so entries are clicked in this order and a failure
        // names the first one that breaks.
        val screens = linkedMapOf(
            "Wi-Fi gratuito" to WifiActivity::class.java, "Eventi" to EventsActivity::class.java,
            "Mobilità" to MobilityActivity::class.java, "Itinerari" to JourneysActivity::class.java,
            "MuoVERsi" to MuoVERsiActivity::class.java, "Questionario" to SurveyActivity::class.java,
            "Manifesto" to ManifestoActivity::class.java, "Guida all'app" to TutorialActivity::class.java,
            "Impostazioni" to SettingsActivity::class.java,
            "Ricarica auto elettriche" to com.zenvebex.agsm.ui.charging.ChargingMenuActivity::class.java)
        for ((title, screen) in screens) {
            drawer(title).performClick()
            // The title is the assertion message, which identifies the entry that opened the wrong
            // screen.
            assertEquals(title, screen.name, next()!!.component!!.className)
        }
        // When signed in, the last drawer entry is the sign-out entry.
        assertEquals("Esci", (rows(R.id.fragment_menu_recyclerview).last() as TextView).text)
    }

    @Test
    fun lockedEntryAsksToSignInFirst() {
        openHome()
        assertEquals("Accedi", (rows(R.id.fragment_menu_recyclerview).last() as TextView).text)
        drawer("Impostazioni").performClick()
        // The gate uses a dialog started for a result, not a plain startActivity.
        val alert = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DialogActivity::class.java.name, alert.intent.component!!.className)
        assertEquals(app.getString(R.string.feature_signin_required), alert.intent.getStringExtra("message"))
        // Even when the dialog is dismissed with RESULT_CANCELED, the next step is the sign-in
        // screen.
        shadowOf(activity).receiveResult(alert.intent, Activity.RESULT_CANCELED, null)
        val signin = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SigninActivity::class.java.name, signin.intent.component!!.className)
        // Signed in there: the screen opens.
        signIn()
        shadowOf(activity).receiveResult(signin.intent, Activity.RESULT_OK, null)
        assertEquals(SettingsActivity::class.java.name, next()!!.component!!.className)

        // MuoVERsi wants a full sign-in: an authorized guest is asked too, with its own message.
        AuthManager.getInstance().set { method = "comune"; code = "abc" }
        drawer("MuoVERsi").performClick()
        assertEquals(app.getString(R.string.message_muoversi_authentication_required), next()!!.getStringExtra("message"))
    }

    @Test
    fun logoutAsksForConfirmation() {
        signIn()
        openHome()
        drawer("Esci").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The confirmation dialog is reached through the shadow's most recently shown alert.
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Vuoi davvero uscire dal tuo account?", shadowOf(dialog).message.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AuthManager.getInstance().isSignedIn())
        // Cancelling keeps the session and starts nothing.
        assertNull(next())

        drawer("Esci").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Sign-out runs asynchronously and ends by starting the message screen, so the test waits
        // for that intent to appear.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertFalse(AuthManager.getInstance().isAuthorized())
        // Signing out also sends a Wi-Fi logout request to the server.
        assertTrue(LocalServer.requests().any { it.startsWith("GET /wifi/logout") })
        assertEquals(app.getString(R.string.signout_message_success), next()!!.getStringExtra("message"))
        // After sign-out the last drawer entry switches back to the sign-in entry.
        assertEquals("Accedi", (rows(R.id.fragment_menu_recyclerview).last() as TextView).text)
    }
}
