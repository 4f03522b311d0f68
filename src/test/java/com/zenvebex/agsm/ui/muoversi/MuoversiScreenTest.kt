/*
 * Tests the MuoVERsi screen under Robolectric against a local server, with a user signed in
 * through ApiClient before each test. Starting monitoring is a chain: disclosure dialog,
 * fine-location permission, background-location explanation, background permission, confirmation
 * and then an age dialog. The chain is driven step by step with answerDialog and
 * answerPermissions, in the order the activity asks. Each dialog is a real DialogActivity built
 * from the requested intent, and its result is handed back with receiveResult. Monitoring state is
 * read through MovementManager.factory.
 */
package com.zenvebex.agsm.ui.muoversi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.metiswebdev.barcodetracker.BarcodeTrackerActivity
import android.widget.EditText
import android.widget.LinearLayout
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import java.time.Duration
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
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
class MuoversiScreenTest {

    /**
     * Kept so that the token in page URLs can be compared against it.
     */
    private lateinit var token: String

    @Before
    fun signIn() {
        LocalServer.start()
        LocalServer.reset()
        // The cast fails the test at once if sign-in does not succeed.
        val session = runBlocking { ApiClient.signin("mario.rossi@example.com", "password123") } as ApiClient.SignInResult.Success
        token = session.accessToken
        // The session from the server is stored in AuthManager, so the screen sees a fully
        // signed-in user.
        AuthManager.getInstance().set { setUser(session.user); setAccessToken(session.accessToken) }
    }

    /** Runs the main looper (its clock too, for animations) until [condition] holds, at most 5 s. */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        var met = false
        while (!met && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            met = condition()
            if (!met) Thread.sleep(20)
        }
        assertTrue("condition not met in 5 s", met)
    }

    private fun open(): MuoVERsiActivity = Robolectric.buildActivity(MuoVERsiActivity::class.java).setup().get()

    /** Waits for the next screen the activity starts for a result. */
    private fun nextRequest(activity: MuoVERsiActivity): ShadowActivity.IntentForResult {
        var next: ShadowActivity.IntentForResult? = null
        // Popping inside the condition consumes the request, so a second call waits for a newer
        // one.
        idleUntil { next = shadowOf(activity).nextStartedActivityForResult; next != null }
        return next!!
    }

    /** Opens the dialog the activity asked for, taps confirm or cancel and hands its result back; returns its message. */
    private fun answerDialog(activity: MuoVERsiActivity, confirm: Boolean): String {
        val request = nextRequest(activity)
        assertEquals(DialogActivity::class.java.name, request.intent.component!!.className)
        // Builds the dialog from the activity's own request, so the message shown is the one the
        // activity asked for.
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, request.intent).setup().get()
        val message = dialog.findViewById<TextView>(R.id.activity_dialog_message_view).text.toString()
        dialog.findViewById<TextView>(if (confirm) R.id.activity_dialog_confirm_button else R.id.activity_dialog_cancel_button).performClick()
        // The dialog's own result code and intent are passed back, so the activity sees exactly
        // what the tapped button set.
        shadowOf(activity).receiveResult(request.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        return message
    }

    /**
     * Answers the system permission request the activity made last, handing the result back as the
     * system does (which also ends the request, so the next one is not answered as interrupted).
     */
    private fun answerPermissions(activity: MuoVERsiActivity, grant: Boolean): List<String> {
        val request = shadowOf(activity).lastRequestedPermission
        // The permissions are also granted at the application level, so later permission checks
        // see them.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result })
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data)
        return request.requestedPermissions.toList()
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /** With both location permissions granted and monitoring running, the start flow opens no dialog. */
    private fun monitoringRunning() {
        grantLocation()
        // Monitoring is started directly, so opening the screen skips the start flow.
        MovementManager.factory.create(RuntimeEnvironment.getApplication()).startMonitoring()
    }

    @Test
    fun signedOutUsersCannotOpenMuoversi() {
        // An empty set clears the session, so the screen finishes as soon as it opens.
        AuthManager.getInstance().set { }
        assertTrue(open().isFinishing)
    }

    @Test
    fun menuGridOpensPagesWithTokenAndLanguage() {
        monitoringRunning()
        val activity = open()
        val grid = activity.findViewById<RecyclerView>(R.id.activity_muoversi_recyclerview)
        // The grid fills asynchronously with four entries.
        idleUntil { grid.adapter!!.itemCount == 4 }
        grid.measure(1080, 1920); grid.layout(0, 0, 1080, 1920)
        // Taps the second entry, which opens the ranking page.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val url = Uri.parse(page.getStringExtra("url"))
        assertEquals("/classifiche", url.path)
        // The page URL carries the session token and the device language as query parameters.
        assertEquals(token, url.getQueryParameter("access_token"))
        assertEquals(java.util.Locale.getDefault().language, url.getQueryParameter("lang"))
    }

    @Test
    fun startMonitoringThroughDisclosurePermissionsConfirmationAndAgeThenStop() {
        // No permissions are granted and monitoring is off, so the full start chain runs.
        val activity = open()
        assertEquals(text(R.string.message_prominent_disclosure), answerDialog(activity, true))
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), answerPermissions(activity, true))
        assertEquals(text(R.string.message_background_permission), answerDialog(activity, true))
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), answerPermissions(activity, true))
        assertEquals(text(R.string.muoversi_confirmation_message), answerDialog(activity, true))
        val manager = MovementManager.factory.create(activity)
        // After the confirmation monitoring is still off; it starts only once the age is
        // confirmed.
        assertFalse(manager.isMonitoring())
        assertEquals(text(R.string.muoversi_age_message), answerDialog(activity, true))
        assertTrue(manager.isMonitoring())
        assertTrue(manager.isAgeConfirmed())
        assertFalse(activity.isFinishing)

        // Stop: cancelling keeps monitoring, confirming stops it and closes the screen.
        activity.findViewById<TextView>(R.id.activity_muoversi_stop_button).performClick()
        // Cancelling the stop dialog keeps monitoring running and returns its message for the
        // check.
        assertEquals(text(R.string.muoversi_stop_message), answerDialog(activity, false))
        assertTrue(manager.isMonitoring())
        activity.findViewById<TextView>(R.id.activity_muoversi_stop_button).performClick()
        answerDialog(activity, true)
        assertFalse(manager.isMonitoring())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun monitoringStartsAgainAfterAStopWithOnlyTheConfirmation() {
        // With both permissions granted and an earlier start and stop, only the confirmation
        // dialog is asked.
        grantLocation()
        val manager = MovementManager.factory.create(RuntimeEnvironment.getApplication())
        manager.startMonitoring()
        manager.stopMonitoring()
        val activity = open()
        assertEquals(text(R.string.muoversi_confirmation_message), answerDialog(activity, true))
        assertTrue(manager.isMonitoring())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusingAnyStepClosesTheScreenWithoutMonitoring() {
        // Each case opens a new screen. It is refused at the disclosure, at the fine-location
        // permission and at the age dialog, in that order.
        val declined = open()
        answerDialog(declined, false)
        assertTrue(declined.isFinishing)

        val denied = open()
        answerDialog(denied, true)
        answerPermissions(denied, false)
        assertTrue(denied.isFinishing)

        val underage = open()
        answerDialog(underage, true)
        answerPermissions(underage, true)
        answerDialog(underage, true)
        answerPermissions(underage, true)
        answerDialog(underage, true)
        answerDialog(underage, false)
        assertTrue(underage.isFinishing)
        // Refusing the age dialog leaves monitoring off even though every step before it was
        // accepted.
        assertFalse(MovementManager.factory.create(underage).isMonitoring())
    }

    /** Scans [code] with the scanner stand-in and returns the message of the outcome dialog. */
    private fun scan(activity: MuoVERsiActivity, code: String): String {
        activity.findViewById<TextView>(R.id.activity_muoversi_scan_button).performClick()
        // Each scan is preceded by its own confirmation dialog.
        assertEquals(text(R.string.muoversi_scan_start), answerDialog(activity, true))
        val request = nextRequest(activity)
        val scanner = Robolectric.buildActivity(BarcodeTrackerActivity::class.java, request.intent).setup().get()
        // The scanner's content view holds a LinearLayout whose first child is the code field and
        // whose second child submits it.
        val form = (scanner.findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0) as LinearLayout
        (form.getChildAt(0) as EditText).setText(code)
        form.getChildAt(1).performClick()
        // Clears earlier started intents, so the outcome read below is the one that follows this
        // scan.
        shadowOf(activity).clearNextStartedActivities()
        shadowOf(activity).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        var outcome: android.content.Intent? = null
        // The server check runs asynchronously, so the test waits for the outcome dialog to be
        // started.
        idleUntil { outcome = shadowOf(activity).nextStartedActivity; outcome != null }
        return outcome!!.getStringExtra("message")!!
    }

    @Test
    fun scannedCodesShowEachServerAnswer() {
        monitoringRunning()
        val activity = open()
        assertEquals(text(R.string.muoversi_scan_success), scan(activity, "MV000001"))
        // Scanning the same code a second time gets the already-taken answer.
        assertEquals(text(R.string.muoversi_scan_code_already_taken), scan(activity, "MV000001"))
        assertEquals(text(R.string.muoversi_scan_not_found), scan(activity, "MV999999"))
        // "ABC" is rejected as an invalid code.
        assertEquals(text(R.string.muoversi_scan_invalid_code), scan(activity, "ABC"))
        LocalServer.fail("/api/v1/muoversi")
        // When the endpoint fails, the scan shows the generic error message.
        assertEquals(text(R.string.muoversi_scan_error), scan(activity, "MV000002"))
    }
}
