/*
 * Drives the app's launch under Robolectric against LocalServer, with the installed versionName
 * set to "1.2.0-beta" before each test. The main test follows the happy path: LaunchActivity
 * checks the version, signs in and requests permissions, then MainActivity shows the privacy alert
 * on the first return and the tutorial on the next. Two shorter tests cover a required newer
 * version, where a dialog leads to the store, and a failing version check, which still opens home.
 * Each next screen is taken from the intent the previous one started, then checked and built by
 * open. Background work is awaited by waitFor, which advances the main looper's clock while it
 * polls.
 */
package com.zenvebex.agsm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.zenvebex.agsm.ui.LaunchActivity
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.main.MainActivity
import com.zenvebex.agsm.ui.privacy.PrivacyAlertActivity
import com.zenvebex.agsm.ui.tutorial.TutorialActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start, as the README's start command runs it (`mvn -B test -Dtest=StartTest`):
 * LaunchActivity against LocalServer up to the home screen, each screen saved to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Numbers the screenshots of one test so the file names sort in the order they were taken, for
     * example 01-launch, 02-home, 03-privacy-alert, 04-tutorial, 05-home. JUnit creates a new
     * instance for each test, so numbering starts again at 01 in each one.
     */
    private var shot = 0

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        // The first test expects the version request to carry "1.2.0", so the app must drop the
        // "-beta" suffix before sending it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.2.0-beta"
    }

    /**
     * Polls for up to 20 seconds of real time. Each round sleeps 20 ms so background threads can
     * make progress, then advances the main looper by 50 ms of simulated time so that posted and
     * delayed work runs. The final assert calls done() once more, so a condition that is met right
     * at the deadline still passes.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("timed out", done())
    }

    /** Draws the activity's window into target/screens/NN-name.png. */
    private fun screen(activity: Activity, name: String) {
        val view = activity.window.decorView
        // 720x1280 pixels matches the configured w360dp-h640dp at xhdpi, which is two pixels per
        // dp.
        val (w, h) = 720 to 1280
        // The decor view is measured and laid out at exactly that size before drawing, so the
        // bitmap holds a complete window whatever size the view had before.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        // The counter is incremented before formatting, so the first file is 01.
        File(dir, "%02d-%s.png".format(++shot, name)).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): ActivityController<T> {
        // Fails at this point if the previous screen started a different activity, rather than
        // building the wrong screen. The !! also fails if the intent has no explicit component.
        assertEquals(cls.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    @Test
    fun startChecksVersionSignsInAsksPermissionsAndOpensHome() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        screen(launch, "launch")
        // The permission request is the last step of the launch chain, so once it appears the
        // version check and the sign-in have already run.
        waitFor { shadowOf(launch).lastRequestedPermission != null }
        // Requests are logged as text lines holding the method, the path and the body, so the
        // check matches both the endpoint and the version in the JSON.
        assertTrue(LocalServer.requests().any { it.startsWith("POST /api/v1/version") && it.contains("\"app_version\":\"1.2.0\"") })
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        val asked = shadowOf(launch).lastRequestedPermission
        // Under Robolectric the permission request also shows up as a started activity that
        // carries the platform's request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(launch).nextStartedActivity.action)
        assertEquals(listOf(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE), asked.requestedPermissions.toList())
        // Both permissions are denied, and the launch is still expected to finish and hand over to
        // home.
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        assertTrue(launch.isFinishing)

        val home = open(MainActivity::class.java, shadowOf(launch).nextStartedActivity)
        // Home counts as loaded once its notice label has text.
        waitFor { home.get().findViewById<TextView>(R.id.fragment_main_notice_label).text.isNotEmpty() }
        screen(home.get(), "home")
        // First run: the privacy alert, then on the next start the tutorial.
        val alert = open(PrivacyAlertActivity::class.java, shadowOf(home.get()).nextStartedActivity)
        screen(alert.get(), "privacy-alert")
        alert.get().findViewById<View>(R.id.confirm_button).performClick()
        // Going through pause, stop, restart and resume simulates returning to home after the
        // alert closes. On this return home starts the tutorial, and on the one after that it
        // starts nothing.
        home.pause().stop().restart().resume()
        val tutorial = open(TutorialActivity::class.java, shadowOf(home.get()).nextStartedActivity)
        screen(tutorial.get(), "tutorial")
        home.pause().stop().restart().resume()
        assertEquals(null, shadowOf(home.get()).nextStartedActivity)
        screen(home.get(), "home")
    }

    @Test
    fun newerVersionOn410AsksToUpdateThenOpensTheStore() {
        // 1.3.0 is newer than the installed 1.2.0, so the version check answers 410.
        LocalServer.setRequiredVersion("1.3.0")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor { shadowOf(launch).peekNextStartedActivity() != null }
        // The update dialog is started for a result, and its intent is used both to build the
        // dialog and later to route the result back.
        val request = shadowOf(launch).nextStartedActivityForResult
        val dialog = open(DialogActivity::class.java, request.intent).get()
        assertEquals(app.getString(R.string.message_new_version_available), dialog.findViewById<TextView>(R.id.activity_dialog_message_view).text.toString())
        dialog.findViewById<View>(R.id.activity_dialog_confirm_button).performClick()
        // Hands the dialog's result code back to the launch screen the way the platform would
        // deliver it after the confirm click.
        shadowOf(launch).receiveResult(request.intent, shadowOf(dialog).resultCode, null)
        val store = shadowOf(launch).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // Confirming opens the store listing for this package.
        assertEquals("market://details?id=com.zenvebex.agsm", store.dataString)
        assertTrue(launch.isFinishing)
        // On this path the launch finishes without ever requesting permissions.
        assertEquals(null, shadowOf(launch).lastRequestedPermission)
    }

    @Test
    fun failedVersionCheckStillStarts() {
        LocalServer.fail("/api/v1/version")
        // Both permissions are granted beforehand, so no permission request stops the flow, and
        // the launch is expected to go straight to MainActivity even though the version check
        // failed.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor { shadowOf(launch).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
        assertTrue(launch.isFinishing)
    }
}
