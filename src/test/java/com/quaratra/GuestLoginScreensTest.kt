/*
 * Robolectric tests for the guest login screens, run against a LocalServer that is started and
 * reset before each test. A screen is launched with string extras. The test then calls its web
 * view's client by hand to play a finished page, and it calls the JavaScript object registered as
 * "android" directly to play the page's answer. Each check ends on the activity's result code and
 * intent. The Comune di Verona screen is driven through its form fields instead, and the test
 * waits on the main looper for a toast or for the screen to finish.
 */
package com.quaratra

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.quaratra.additionallogins.fast.FastLoginActivity
import com.quaratra.additionallogins.spid.SPIDLoginActivity
import com.quaratra.comunediveronalogin.LoginComuneDiVeronaActivity
import com.quaratra.comunediveronalogin.LoginViewIds
import com.quaratra.univerona.UniVeronaLoginActivity
import com.zenvebex.agsm.R
import localserver.LocalServer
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GuestLoginScreensTest {

    @Before
    fun startServer() {
        LocalServer.start()
        LocalServer.reset()
    }

    private fun <A : AppCompatActivity> launch(type: Class<A>, vararg extras: Pair<String, String>): A {
        val intent = Intent().apply { extras.forEach { putExtra(it.first, it.second) } }
        // setup() takes the activity through create, start and resume, so the returned screen has
        // already loaded its first URL.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun webView(activity: Activity): WebView = activity.findViewById(R.id.web_view)

    /** Finishes loading [url] in the screen's web view; returns the script it then runs, if any. */
    private fun finishPage(activity: Activity, url: String): String? {
        // The shadow remembers the last URL passed to loadUrl. Comparing that URL before and after
        // onPageFinished tells whether the screen reacted to the page by loading something new.
        val shadow = shadowOf(webView(activity))
        val before = shadow.lastLoadedUrl
        shadow.webViewClient.onPageFinished(webView(activity), url)
        // Returns null both when nothing new was loaded and when the new URL is not a javascript:
        // script, so assertNull means the page was not taken for the callback page.
        return shadow.lastLoadedUrl.takeIf { it != before && it.startsWith("javascript:") }
    }

    private fun bridge(activity: Activity): Any = shadowOf(webView(activity)).getJavascriptInterface("android")

    private fun result(activity: Activity): Pair<Int, Intent?> =
        shadowOf(activity).resultCode to shadowOf(activity).resultIntent

    @Test
    fun uniVeronaReturnsTheCodeReadFromItsCallbackPage() {
        val activity = launch(UniVeronaLoginActivity::class.java)
        assertTrue(shadowOf(webView(activity)).lastLoadedUrl.startsWith("https://sso.portal.example/"))
        // An intermediate page on the login host does not trigger the code script.
        assertNull(finishPage(activity, "https://sso.portal.example/sso/step?next=%2Fmobile"))
        // The callback URL arrives percent-encoded, with %2E for the dot and an encoded query. The
        // screen still has to recognise it as its callback page.
        assertTrue(finishPage(activity, "https://wifi.city.example/mobile/index%2Ephp?back=%2Fx%3Fy%3D1")!!.contains("getUniVRCode()"))
        (bridge(activity) as UniVeronaLoginActivity.JsResultBridge).returnResult("UNIVR-7")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result(activity).first)
        assertEquals("UNIVR-7", result(activity).second!!.getStringExtra("uniqueCode"))
    }

    @Test
    fun spidReturnsTheIdentityFromItsCallbackPageOrCancelsWithoutATarget() {
        val target = "https://wifi.municipality.example/spidwifi/mobile.php"
        val activity = launch(SPIDLoginActivity::class.java, "targetUrl" to target)
        assertEquals(target, shadowOf(webView(activity)).lastLoadedUrl)
        assertTrue(finishPage(activity, "https://wifi.municipality.example/spidwifi/mobile%2Ephp?s=%3F")!!.contains("getSpidCode()"))
        (bridge(activity) as SPIDLoginActivity.SpidResultBridge).returnResult("SPID-1", "Rossi", "Mario", "RSSMRA80A01L781X", "m@example.com")
        assertEquals(Activity.RESULT_OK, result(activity).first)
        assertEquals("SPID-1", result(activity).second!!.getStringExtra("uniqueCode"))
        assertEquals("RSSMRA80A01L781X", result(activity).second!!.getStringExtra("fiscalNumber"))

        // Without the targetUrl extra the screen cancels at once and never loads a page.
        val empty = launch(SPIDLoginActivity::class.java)
        assertTrue(empty.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, result(empty).first)
        assertNull(shadowOf(webView(empty)).lastLoadedUrl)
    }

    @Test
    fun fastLoginReturnsTheUniqueIdOnlyOnItsCallbackPage() {
        val callback = "https://provisioning.hotspot.example/fast-login-mobile/app/verified.php"
        val activity = launch(FastLoginActivity::class.java, "targetUrl" to "https://provisioning.hotspot.example/access.php",
            "callbackUrl" to callback, "phonePrefix" to "+39", "phoneNumber" to "3331234567")
        // The phone prefix and number are appended as the pref and n_tel parameters, with the + of
        // +39 encoded as %2B.
        assertEquals("https://provisioning.hotspot.example/access.php?pref=%2B39&n_tel=3331234567", shadowOf(webView(activity)).lastLoadedUrl)
        val fastBridge = bridge(activity) as FastLoginActivity.FastResultBridge
        // A result sent before the callback page has finished is ignored, and the screen stays
        // open.
        fastBridge.returnResult("too-early")
        assertFalse(activity.isFinishing)
        assertTrue(finishPage(activity, "$callback?next=%2Fapp%3Fstep%3D2")!!.contains("getUniqueId()"))
        fastBridge.returnResult("FAST-9")
        assertEquals(Activity.RESULT_OK, result(activity).first)
        assertEquals("FAST-9", result(activity).second!!.getStringExtra("uniqueId"))

        val noPhone = launch(FastLoginActivity::class.java, "targetUrl" to "https://provisioning.hotspot.example/access.php")
        assertEquals(Activity.RESULT_CANCELED, result(noPhone).first)
        assertNull(shadowOf(webView(noPhone)).lastLoadedUrl)
    }

    @Test
    fun fastLoginStaysOpenWhenItsPageOpensALinkNoAppHandles() {
        // As on a device, starting an intent that no installed app handles throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val activity = launch(FastLoginActivity::class.java, "targetUrl" to "https://provisioning.hotspot.example/access.php",
            "phonePrefix" to "39", "phoneNumber" to "3331234567")
        // The client returns true for a custom-scheme link it handles itself. With no app able to
        // take that link, starting it throws, and the screen must still not finish.
        assertTrue(shadowOf(webView(activity)).webViewClient.shouldOverrideUrlLoading(webView(activity), "fastlogin://verified?id=FAST-9"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun comuneDiVeronaChecksTheCredentialsWithItsService() {
        val activity = launch(LoginComuneDiVeronaActivity::class.java)
        fun login(user: String, password: String) {
            ShadowToast.reset()
            activity.findViewById<EditText>(LoginViewIds.usernameField).setText(user)
            activity.findViewById<EditText>(LoginViewIds.passwordField).setText(password)
            activity.findViewById<android.view.View>(LoginViewIds.loginButton).performClick()
            // The login answer arrives asynchronously. The loop therefore idles the main looper
            // every 20 ms until a toast shows, the screen finishes, or 20 seconds pass.
            val end = System.currentTimeMillis() + 20_000
            while (ShadowToast.getLatestToast() == null && !activity.isFinishing && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // An empty password and a wrong one both end with the same Login Error toast and leave the
        // screen open.
        login("mario.rossi", "")
        assertEquals("Login Error", ShadowToast.getTextOfLatestToast())
        login("mario.rossi", "sbagliata")
        assertEquals("Login Error", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        login("mario.rossi", "verona2024")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result(activity).first)
        // On success the result carries a 32-character unique code and an expiry date of the form
        // dddd-dd-dd. The server has also received the credentials as the user and pwd parameters.
        assertEquals(32, result(activity).second!!.getStringExtra("uniqueCode")!!.length)
        assertTrue(result(activity).second!!.getStringExtra("expireDate")!!.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        assertTrue(LocalServer.requests().any { it.contains("user=mario.rossi&pwd=verona2024") })
    }
}
