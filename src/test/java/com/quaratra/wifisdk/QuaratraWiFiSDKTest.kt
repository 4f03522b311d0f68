/*
 * Robolectric tests for QuaratraWiFiSDK against LocalServer, which is reset before each test and
 * can be told to fail a path or to act as a private network. A receiver records the SDK's current
 * status on each status broadcast for this package, so a test can check the whole sequence of
 * statuses and not only the last one. Callbacks run on the main looper, so waitFor sleeps and
 * idles that looper until a condition holds. await drives the app's continuation-style
 * QuaratraCoroutines calls the same way. The SDK is stopped after every test.
 */
package com.quaratra.wifisdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.quaratra.wifisdk.QuaratraConnectivityStatus.CHECKING
import com.quaratra.wifisdk.QuaratraConnectivityStatus.OFFLINE
import com.quaratra.wifisdk.QuaratraConnectivityStatus.ONLINE
import com.quaratra.wifisdk.QuaratraConnectivityStatus.UNAUTHORIZED
import com.quaratra.wifisdk.listeners.QuaratraAcknowledgeAppUsageListener
import com.quaratra.wifisdk.listeners.QuaratraAdditionalDeviceLoginListener
import com.quaratra.wifisdk.listeners.QuaratraWiFiLogoutListener
import com.zenvebex.agsm.util.QuaratraCoroutines
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuaratraWiFiSDKTest {
    private lateinit var app: Context
    private val statuses = mutableListOf<QuaratraConnectivityStatus>()

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        app = RuntimeEnvironment.getApplication()
        // Armadillo keys its store with the APK signature, which a Robolectric install lacks.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
        // The action is the SDK's notification name followed by the package name. The receiver is
        // not exported, so only this app's broadcasts reach it.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                statuses += QuaratraWiFiSDK.getCurrentConnectivityStatus()
            }
        }, IntentFilter(QuaratraWiFiSDK.sdkStatusNotification + app.packageName), Context.RECEIVER_NOT_EXPORTED)
    }

    @After
    fun tearDown() = QuaratraWiFiSDK.stop(app)

    /** Idles the main looper (Retrofit callbacks and the status handler run there) until [done]. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // idleFor moves the looper's clock ahead by 100 ms on each turn, so posts the SDK
            // delays also run, not only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue("timed out", done())
    }

    /** Runs a suspend call of the app's form, resumed on the main looper. */
    private fun <T> await(block: suspend () -> T): T {
        var result: T? = null
        // Unconfined starts the block on this thread. When the call suspends, it continues
        // wherever the continuation is resumed, which here is the main looper that waitFor keeps
        // idling. A null result looks the same as no result, so the block must not return null.
        CoroutineScope(Dispatchers.Unconfined).launch { result = block() }
        waitFor { result != null }
        return result!!
    }

    private fun startAndWaitFor(status: QuaratraConnectivityStatus, password: String = "agsm-wifi-sdk") {
        QuaratraWiFiSDK.setCredentials(app, "agsm", password)
        statuses.clear()
        QuaratraWiFiSDK.start(app, "device42", mapOf("source" to "test"))
        // A start broadcasts three statuses: two CHECKING, then the answer for these credentials.
        // The list is cleared first so that earlier starts don't count.
        waitFor { statuses.size == 3 }
        assertEquals(listOf(CHECKING, CHECKING, status), statuses)
        assertEquals(status, QuaratraWiFiSDK.getCurrentConnectivityStatus())
    }

    @Test
    fun startPollsUntilTheLoginAnswerAndLogoutGoesOffline() {
        // A wrong password ends UNAUTHORIZED, a failing provisioning path ends OFFLINE, and the
        // right password on a reset server ends ONLINE.
        startAndWaitFor(UNAUTHORIZED, password = "wrong")
        LocalServer.fail("/wifi/provisioning")
        startAndWaitFor(OFFLINE)
        LocalServer.reset()
        startAndWaitFor(ONLINE)
        assertTrue(LocalServer.isWifiOnline())
        // The reported username is the device id with "zr" in front. The extra map given to start
        // reaches the login request as JSON.
        assertEquals("zrdevice42", QuaratraWiFiSDK.getCurrentUsername(app))
        assertTrue(LocalServer.requests().any { it.contains("/mobile-authenticator/login") && it.contains("\"source\":\"test\"") })

        var loggedOut: Boolean? = null
        QuaratraWiFiSDK.logout(app, object : QuaratraWiFiLogoutListener {
            override fun onFailure() { loggedOut = false }
            override fun onSuccess() { loggedOut = true }
        })
        // Logout both reports success to its listener and broadcasts OFFLINE, after which the
        // server no longer sees the Wi-Fi as online.
        waitFor { loggedOut != null && statuses.last() == OFFLINE }
        assertEquals(true, loggedOut)
        assertFalse(LocalServer.isWifiOnline())
    }

    @Test
    fun stopCancelsThePolling() {
        QuaratraWiFiSDK.setCredentials(app, "agsm", "agsm-wifi-sdk")
        QuaratraWiFiSDK.start(app, "device42", null)
        QuaratraWiFiSDK.stop(app)
        // A real sleep plus one second of looper time would let anything start had scheduled fire.
        // After stop, the server gets no request and only the first CHECKING is broadcast.
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(LocalServer.requests().isEmpty())
        assertEquals(listOf(CHECKING), statuses)
    }

    @Test
    fun supportedNetworkCheckAndHttpsUnlockFollowTheNetwork() {
        // suspendCoroutineUninterceptedOrReturn hands the raw continuation to the callback-style
        // helper, which either returns a value at once or resumes the continuation later.
        assertTrue(await { suspendCoroutineUninterceptedOrReturn { QuaratraCoroutines.awaitNetworkSupported(QuaratraWiFiSDK, app, it) } })
        assertTrue(await { suspendCoroutineUninterceptedOrReturn { QuaratraCoroutines.awaitHttpsUnlock(QuaratraWiFiSDK, app, it) } })
        // The unlock posts to a /wifi/cage/ path with the network's NAS id in its JSON body. On a
        // private network, both the support check and the unlock answer false.
        assertTrue(LocalServer.requests().any { it.startsWith("POST /wifi/cage/") && it.contains("\"nas_id\":\"AGSM-VR-01\"") })
        LocalServer.setPrivateNetwork(true)
        assertFalse(await { suspendCoroutineUninterceptedOrReturn { QuaratraCoroutines.awaitNetworkSupported(QuaratraWiFiSDK, app, it) } })
        assertFalse(await { suspendCoroutineUninterceptedOrReturn { QuaratraCoroutines.awaitHttpsUnlock(QuaratraWiFiSDK, app, it) } })
    }

    /** As on a device, each registration files one more network request for its callback, until it is unregistered. */
    @Implements(ConnectivityManager::class)
    class RequestsPerCallback : ShadowConnectivityManager() {
        @Implementation
        override fun registerNetworkCallback(request: NetworkRequest, callback: NetworkCallback, handler: Handler?) {
            // The shared list tracks live registrations by identity, so a callback registered
            // twice counts twice, and unregistering it removes every one of its entries.
            requests += callback
            super.registerNetworkCallback(request, callback, handler)
        }

        @Implementation
        override fun unregisterNetworkCallback(callback: NetworkCallback) {
            requests.removeAll { it === callback }
            super.unregisterNetworkCallback(callback)
        }

        /**
         * Kept static so the test can read it without a handle to the shadow instance that
         * Robolectric creates.
         */
        companion object { val requests = mutableListOf<NetworkCallback>() }
    }

    @Test
    @Config(shadows = [RequestsPerCallback::class])
    fun aLostWiFiNetworkIsWatchedByOneRequestOnTheNextCheck() {
        fun supported() = await { suspendCoroutineUninterceptedOrReturn<Boolean> { QuaratraCoroutines.awaitNetworkSupported(QuaratraWiFiSDK, app, it) } }
        assertTrue(supported())
        // The callbacks are copied before onLost is called on each, because a callback may
        // unregister itself while the list is being walked. After the loss and one more check,
        // exactly one request may remain registered.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.toList().forEach { it.onLost(ShadowNetwork.newInstance(7)) }
        assertTrue(supported())
        assertEquals(1, RequestsPerCallback.requests.size)
    }

    @Test
    fun laptopLogsInFromAQrCodeOnlyWithItsWholeLocation() {
        QuaratraWiFiSDK.setCredentials(app, "agsm", "agsm-wifi-sdk")
        // start stores the device's unique code, which the QR login sends along.
        QuaratraWiFiSDK.start(app, "device42", null)
        // Stopping at once ends the polling, while the unique code stored by start remains for the
        // QR login.
        QuaratraWiFiSDK.stop(app)
        fun login(code: String): Boolean {
            var ok: Boolean? = null
            QuaratraWiFiSDK.additionalDeviceLogin(app, code, object : QuaratraAdditionalDeviceLoginListener {
                override fun onFailure() { ok = false }
                override fun onSuccess() { ok = true }
            })
            waitFor { ok != null }
            return ok!!
        }
        // A payload with an MA value logs in and sends that value to /qrlogin as mac_address. The
        // same payload without MA is refused.
        assertTrue(login("UI=AGSM-VR-02&UIP=10.10.0.2&RN=10.10.0.77&MA=02:00:00:00:00:09&lang=it"))
        assertTrue(LocalServer.requests().any { it.contains("/qrlogin") && it.contains("\"mac_address\":\"02:00:00:00:00:09\"") })
        assertFalse(login("UI=AGSM-VR-02&UIP=10.10.0.2&RN=10.10.0.77"))
    }

    @Test
    fun appUsageIsAcknowledgedForTheLoggedInUser() {
        fun acknowledge(): Boolean {
            var ok: Boolean? = null
            QuaratraWiFiSDK.acknowledgeAppUsage(app, object : QuaratraAcknowledgeAppUsageListener {
                override fun onFailure() { ok = false }
                override fun onSuccess() { ok = true }
            })
            waitFor { ok != null }
            return ok!!
        }
        // With no successful start yet there is no logged-in user, so the acknowledgement fails.
        // After an ONLINE start it succeeds and sends the username to /last-seen.
        assertFalse(acknowledge())
        startAndWaitFor(ONLINE)
        assertTrue(acknowledge())
        assertTrue(LocalServer.requests().any { it.contains("/last-seen") && it.contains("\"username\":\"zrdevice42\"") })
    }
}
