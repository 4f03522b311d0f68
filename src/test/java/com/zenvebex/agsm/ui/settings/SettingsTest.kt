/*
 * Exercises the settings screen: the signed-in email versus the guest type, the notifications
 * switch kept as a push tag, the privacy link, and logout with its confirmation dialog. setUp
 * starts and resets the local server and deletes the channel tag, so every test begins with the
 * switch off. open() builds a fresh activity each time, so a second open shows state read back
 * from storage rather than the first screen's views. The logout test starts the Wi-Fi SDK and
 * waits until it is online before opening settings. It then polls the main looper until the
 * asynchronous sign-out finishes the screen.
 */
package com.zenvebex.agsm.ui.settings

import android.app.AlertDialog
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.onesignal.OneSignal
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.profile.UserProfile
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
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        // The notifications test expects the switch to be unchecked on its first open, and that
        // follows from this tag being absent.
        OneSignal.deleteTag("channel")
    }

    private fun open(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun channelTag(): String? {
        var tag: String? = null
        // The result is read right after getTags returns, so this relies on the callback having
        // run by then. An empty string is mapped to null, so a deleted tag and a missing one
        // compare the same.
        OneSignal.getTags { tag = it.optString("channel").ifEmpty { null } }
        return tag
    }

    @Test
    fun showsTheSignedInEmailOrTheGuestType() {
        // A user with an email plus an access token is the signed-in case, which shows the user
        // group with that email.
        AuthManager.getInstance().set {
            setUser(UserProfile(JSONObject().put("id", 7).put("email", "mario.rossi@example.com")))
            setAccessToken("token")
        }
        var settings = open()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.activity_settings_user_group).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.activity_settings_guest_group).visibility)
        assertEquals("mario.rossi@example.com", settings.findViewById<TextView>(R.id.activity_settings_username_textview).text)

        // A method and code with no user is the guest case: the user group hides and the guest
        // type text shows the method.
        AuthManager.getInstance().set { method = "spid"; code = "SPID-1" }
        settings = open()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.activity_settings_user_group).visibility)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.activity_settings_guest_group).visibility)
        assertEquals("spid", settings.findViewById<TextView>(R.id.activity_settings_guest_type_textview).text)
    }

    @Test
    fun notificationsSwitchSetsTheTagAndIsRemembered() {
        val first = open()
        val flag = first.findViewById<SwitchCompat>(R.id.activity_settings_verona_mobilita_flag)
        assertFalse(flag.isChecked)
        // One click turns the switch on and writes the "channel" tag. Reopening afterwards proves
        // the checked state is read back rather than kept in the old screen.
        flag.performClick()
        assertEquals("veronamobile", channelTag())

        val again = open().findViewById<SwitchCompat>(R.id.activity_settings_verona_mobilita_flag)
        assertTrue(again.isChecked)
        // Turning the switch off removes the tag, so channelTag() falls back to null, and a third
        // open shows it unchecked.
        again.performClick()
        assertEquals(null, channelTag())
        assertFalse(open().findViewById<SwitchCompat>(R.id.activity_settings_verona_mobilita_flag).isChecked)
    }

    @Test
    fun privacyOpensThePrivacyScreen() {
        val settings = open()
        settings.findViewById<View>(R.id.activity_settings_privacy_button).performClick()
        assertEquals("com.zenvebex.agsm.ui.privacy.PrivacyActivity", shadowOf(settings).nextStartedActivity.component!!.className)
    }

    /**
     * Polls for up to 20 s, idling the main looper and sleeping 20 ms between checks so background
     * threads can post results. The final assert fails with "timed out" if done never becomes
     * true.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun logoutAsksThenSignsOutAndLogsTheWifiOutAndStopsIt() {
        val app = RuntimeEnvironment.getApplication()
        // Armadillo keys the SDK's store with the APK signature, which a Robolectric install lacks.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
        QuaratraWiFiSDK.setCredentials(app, "agsm", "agsm-wifi-sdk")
        QuaratraWiFiSDK.start(app, "device42", null)
        // The SDK must be online at the local server before logout, so the final check can show
        // that logout took it offline.
        waitFor { LocalServer.isWifiOnline() }
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // While running, the SDK holds a Wi-Fi network callback. The empty check at the end is how
        // the test sees that it stopped.
        assertTrue(connectivity.networkCallbacks.isNotEmpty())
        AuthManager.getInstance().set { method = "univr"; code = "UNIVR-1" }
        val settings = open()

        settings.findViewById<View>(R.id.activity_settings_logout_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.main_sure_to_logout), shadowOf(dialog).message)
        // Cancelling the dialog leaves the guest authorised; nothing is signed out.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(AuthManager.getInstance().isAuthorized())

        settings.findViewById<View>(R.id.activity_settings_logout_button).performClick()
        // Confirming starts a sign-out that ends off the main thread, hence the wait for the
        // screen to finish before the state checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { settings.isFinishing }
        assertFalse(AuthManager.getInstance().isAuthorized())
        assertFalse(LocalServer.isWifiOnline())
        // Stopped: the SDK let go of its Wi-Fi network callback.
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }
}
