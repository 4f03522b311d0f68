/*
 * Tests the Wi-Fi screens, including the status views that follow the SDK's connectivity, the
 * access-point map with clustering, and a denied location permission. It also covers the map and
 * guide buttons, laptop login from a scanned code, and the HTTPS unlock that the recover screen
 * requests. setUp starts and resets the local server and gives the package a signature, and
 * tearDown stops the SDK after every test. Work crosses threads and timers, so waitFor advances
 * the looper clock by 100 ms per round and fails with a label. The map tests get the GoogleMap
 * from a SupportMapFragment nested inside the screen's map fragment. The scan tests fill in the
 * scanner screen's form and hand its result back.
 */
package com.zenvebex.agsm.ui.wifi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.metiswebdev.barcodetracker.BarcodeTrackerActivity
import com.quaratra.wifisdk.QuaratraConnectivityStatus
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.zenvebex.agsm.R
import com.zenvebex.agsm.ui.signin.RecoverActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiScreensTest {
    /**
     * Set in setUp before every test body.
     */
    private lateinit var app: Context

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        app = RuntimeEnvironment.getApplication()
        // Armadillo keys the SDK's store with the APK signature, which a Robolectric install lacks.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
    }

    /**
     * Stops the SDK after each test, whether that test started it or not.
     */
    @After
    fun tearDown() = QuaratraWiFiSDK.stop(app)

    /**
     * idleFor moves the looper's clock forward, so delayed posts such as timers and retries fire,
     * which plain idle() would not do. The label names the condition in the failure message.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue("timed out: $what", done())
    }

    /**
     * The SDK is started with a wrong or a right password to steer the status screen between
     * limited and connected.
     */
    private fun startSdk(password: String) {
        QuaratraWiFiSDK.setCredentials(app, "agsm", password)
        QuaratraWiFiSDK.start(app, "device42", null)
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause, stop, start and
     * resume itself.
     */
    private fun <A : Activity> launch(type: Class<A>): ActivityController<A> =
        Robolectric.buildActivity(type).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The one state view of the status screen that is shown. */
    private fun WifiActivity.state(): String = listOf(
        R.id.activity_wifi_main_loading_view to "loading",
        R.id.activity_wifi_main_connected_view to "connected",
        R.id.activity_wifi_main_limitedconnectivity_view to "limited",
        R.id.activity_wifi_main_notconnected_view to "not connected",
    ).filter { shown(it.first) }.joinToString { it.second }

    /**
     * SupportMapFragment lives in the child fragment manager of the screen's map fragment.
     * getMapAsync may call back later, so the helper waits for it.
     */
    private fun mapIn(activity: FragmentActivity, fragmentId: Int): GoogleMap {
        val wifiMap = activity.supportFragmentManager.findFragmentById(fragmentId)!!
        val support = wifiMap.childFragmentManager.findFragmentById(R.id.fragment_wifi_map_supportmapfragment) as SupportMapFragment
        var map: GoogleMap? = null
        support.getMapAsync { map = it }
        waitFor("map") { map != null }
        return map!!
    }

    /** Access points each marker stands for: a cluster marker is titled with its size. */
    private fun accessPoints(markers: List<Marker>) = markers.sumOf { it.title?.toInt() ?: 1 }

    /**
     * Cluster markers are found by a content description equal to their title. single() requires
     * exactly one match.
     */
    private fun clickMarker(activity: Activity, title: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
    }

    /** Clicks [buttonId], types [code] into the scanner it opens and hands the scan back. */
    private fun scan(activity: AppCompatActivity, buttonId: Int, code: String) {
        activity.findViewById<View>(buttonId).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BarcodeTrackerActivity::class.java.name, request.intent.component!!.className)
        val scanner = Robolectric.buildActivity(BarcodeTrackerActivity::class.java, request.intent).setup().get()
        // The scanner's first content child is its form: an EditText at index 0 and the submit
        // view at index 1.
        val form = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText(code)
        form.getChildAt(1).performClick()
        assertTrue(scanner.isFinishing)
        // Toasts are cleared just before the result is delivered, so toastAfterLogin waits for the
        // answer to this scan and not an earlier one.
        ShadowToast.reset()
        shadowOf(activity).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /**
     * Returns the first toast shown after the last reset, once one appears.
     */
    private fun toastAfterLogin(): String {
        waitFor("login toast") { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun location(lat: Double, lng: Double) = Location("test").apply { latitude = lat; longitude = lng }

    @Test
    fun statusScreenFollowsTheSdkStatusAndItsBroadcast() {
        // With a wrong password, the SDK leaves the screen first in loading while the network
        // check runs, then in limited.
        startSdk("wrong")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val controller = launch(WifiActivity::class.java)
        val activity = controller.get()
        // Once the userdevice request is logged, the network check has started, so "loading" is
        // asserted during that check.
        waitFor("network check") { LocalServer.requests().any { it.startsWith("GET /wifi/token/userdevice.php") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("loading", activity.state())

        waitFor("unauthorized") { activity.state() == "limited" }
        // Restarting the SDK with the right password moves the same open screen to connected.
        startSdk("agsm-wifi-sdk")
        waitFor("online") { activity.state() == "connected" }

        // With the private network on, a stop and restart of the screen reruns the check, which
        // ends in "not connected".
        LocalServer.setPrivateNetwork(true)
        controller.pause().stop().start().resume()
        waitFor("private network") { activity.state() == "not connected" }
    }

    @Test
    fun hotspotMapShowsTheAccessPointsClusteredAndTheUser() {
        // Permission plus a mock location put the user's marker at exactly 45.4384, 10.9916.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationServices.getFusedLocationProviderClient(app).setMockLocation(location(45.4384, 10.9916))
        val activity = launch(WifiActivity::class.java).get()
        val map = mapIn(activity, R.id.activity_wifi_main_map_fragment)
        // The camera fits the seven access points, each with a marker of its own, and the user.
        waitFor("markers") { map.markers.size == 8 }
        assertTrue(map.markers.all { it.title == null })
        assertTrue(map.markers.any { it.position == LatLng(45.4384, 10.9916) })
        assertTrue(map.markers.any { it.position == LatLng(45.4473, 11.0004) })

        // Zoomed out, the seven gather into one cluster marker; tapping it zooms back in on them.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.44, 10.99), 10f))
        // At zoom 10, the only titled marker is the cluster "7". The user's marker stays untitled,
        // so it drops out of mapNotNull.
        waitFor("cluster") { map.markers.mapNotNull { it.title } == listOf("7") }
        clickMarker(activity, "7")
        waitFor("zoomed in") { map.markers.size == 8 }
        // Tapping the cluster moves the camera past zoom 13, where the 8 separate markers return.
        assertTrue(map.cameraPosition.zoom > 13)
    }

    @Test
    fun fourAccessPointsTogetherAreNoCluster() {
        // Reads the current access points first, so finally can put them back.
        val accessPoints = FirebaseDatabase.getInstance("https://project-db.example").getReference("accesspoints")
        var seeded: Any? = null
        accessPoints.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { seeded = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        waitFor("seeded data") { seeded != null }
        try {
            // Four points at latitudes 45.441 to 45.444 and one longitude are written. At zoom 10,
            // where the seven seeded points formed one cluster, these must stay four untitled
            // markers.
            accessPoints.setValue((1..4).associate { "ap$it" to mapOf("address" to "AP $it", "latitude" to 45.44 + it / 1000.0, "longitude" to 10.99) })
            val activity = launch(MapActivity::class.java).get()
            val map = mapIn(activity, R.id.activity_wifi_map_fragment)
            waitFor("four") { map.markers.size == 4 }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.44, 10.99), 10f))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(4, map.markers.size)
            assertTrue(map.markers.all { it.title == null })
        } finally {
            // Restores the seeded data even when an assertion fails. By now seeded is non-null, so
            // the write puts real data back.
            accessPoints.setValue(seeded)
        }
    }

    @Test
    fun deniedLocationIsReportedToTheHost() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = launch(WifiActivity::class.java)
        val activity = controller.get()
        // The screen asks for fine location at launch and keeps the map container shown until the
        // answer arrives.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertTrue(activity.shown(R.id.activity_wifi_main_map_container))
        // The system dialog pauses the screen; the user denies, and it resumes.
        controller.pause()
        // The denial is delivered between pause and resume, the same order a system permission
        // dialog produces.
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        controller.resume()
        // After the denial, the map container is hidden.
        assertFalse(activity.shown(R.id.activity_wifi_main_map_container))
    }

    @Test
    fun fullScreenMapAndGuideOpenFromTheirButtons() {
        val activity = launch(WifiActivity::class.java).get()
        activity.findViewById<View>(R.id.activity_wifi_main_map_button).performClick()
        val mapIntent = shadowOf(activity).nextStartedActivity
        assertEquals(MapActivity::class.java.name, mapIntent.component!!.className)
        val mapScreen = Robolectric.buildActivity(MapActivity::class.java, mapIntent).setup().get()
        val map = mapIn(mapScreen, R.id.activity_wifi_map_fragment)
        // accessPoints adds up the cluster sizes, so the total is 7 whether the full-screen map
        // clusters the points or not.
        waitFor("access points") { accessPoints(map.markers) == 7 }

        activity.findViewById<View>(R.id.activity_wifi_main_guide_button).performClick()
        val guideIntent = shadowOf(activity).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, guideIntent).setup().get()
        assertTrue(guide.shown(R.id.activity_wifi_laptop_main_view))
    }

    @Test
    fun laptopLogsInFromAScannedCode() {
        startSdk("agsm-wifi-sdk")
        val activity = launch(WifiActivity::class.java).get()

        // A full code including MA succeeds. The qrlogin request must carry MA as "mac_address".
        scan(activity, R.id.activity_wifi_main_laptop_button, "UI=AGSM-VR-02&UIP=10.10.0.2&RN=10.10.0.77&MA=02:00:00:00:00:09&lang=it")
        assertEquals("Fantastic ! Your Pc is now authenticated !", toastAfterLogin())
        assertTrue(LocalServer.requests().any { it.contains("/qrlogin") && it.contains("\"mac_address\":\"02:00:00:00:00:09\"") })

        // The same code without the MA field ends in the error toast.
        scan(activity, R.id.activity_wifi_main_laptop_button, "UI=AGSM-VR-02&UIP=10.10.0.2&RN=10.10.0.77")
        assertEquals("Oh No ! there was an error !", toastAfterLogin())

        // A URL that is not in the key=value form the scanner expects also ends in the error
        // toast.
        scan(activity, R.id.activity_wifi_main_laptop_button, "https://www.agsm.it/?utm_source=qr")
        assertEquals("Oh No ! there was an error !", toastAfterLogin())
    }

    @Test
    fun laptopScreenShowsItsLoaderUntilTheLoginAnswers() {
        startSdk("agsm-wifi-sdk")
        val activity = launch(LaptopActivity::class.java).get()
        scan(activity, R.id.activity_wifi_laptop_scan_button, "UI=AGSM-VR-02&UIP=10.10.0.2&RN=10.10.0.77&MA=02:00:00:00:00:09")
        // After idling, the loader is shown and the main view hidden until the login answers.
        // After the answer, the two views swap back.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.shown(R.id.activity_wifi_laptop_loader_view))
        assertFalse(activity.shown(R.id.activity_wifi_laptop_main_view))
        assertEquals("Fantastic ! Your Pc is now authenticated !", toastAfterLogin())
        assertTrue(activity.shown(R.id.activity_wifi_laptop_main_view))
        assertFalse(activity.shown(R.id.activity_wifi_laptop_loader_view))
    }

    @Test
    fun laptopLoginAnswersABadCodeAndATokenFailureAndLeavesThePhoneOnline() {
        startSdk("agsm-wifi-sdk")
        // Waits until the server and the SDK both report online, so the final assertion compares
        // against a known status.
        waitFor("online") { LocalServer.isWifiOnline() && QuaratraWiFiSDK.getCurrentConnectivityStatus() == QuaratraConnectivityStatus.ONLINE }
        val activity = launch(LaptopActivity::class.java).get()
        // A code with none of the expected fields ends in the error toast, with the main view
        // shown again.
        scan(activity, R.id.activity_wifi_laptop_scan_button, "CODICE-NON-VALIDO")
        assertEquals("Oh No ! there was an error !", toastAfterLogin())
        assertTrue(activity.shown(R.id.activity_wifi_laptop_main_view))

        // Makes the token endpoint fail. The laptop login then fails, but the phone's own status
        // stays ONLINE.
        LocalServer.fail("/wifi/token")
        scan(activity, R.id.activity_wifi_laptop_scan_button, "UI=AGSM-VR-02&UIP=10.10.0.2&RN=10.10.0.77&MA=02:00:00:00:00:09")
        assertEquals("Oh No ! there was an error !", toastAfterLogin())
        assertEquals(QuaratraConnectivityStatus.ONLINE, QuaratraWiFiSDK.getCurrentConnectivityStatus())
    }

    @Test
    fun signInScreenUnlocksHttpsOnlyOnASupportedNetwork() {
        launch(RecoverActivity::class.java)
        // On the network the test starts with, opening the recover screen sends https_unlock with
        // its nas_id.
        waitFor("https unlock") { LocalServer.requests().any { it.startsWith("POST /wifi/cage/https_unlock") && it.contains("\"nas_id\":\"AGSM-VR-01\"") } }

        // Clearing the request log means the "no /cage/" check sees only the second launch's
        // requests.
        LocalServer.reset()
        LocalServer.setPrivateNetwork(true)
        val recover = launch(RecoverActivity::class.java).get()
        waitFor("network check") { LocalServer.requests().any { it.startsWith("GET /wifi/token/userdevice.php") } }
        // On a private network, the form comes back after the network check without any cage
        // request being sent.
        waitFor("form back") { recover.shown(R.id.activity_recover_scrollview) }
        assertFalse(LocalServer.requests().any { it.contains("/cage/") })
    }
}
