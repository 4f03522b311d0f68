/*
 * Runs a periodic connectivity and login cycle for a Wi-Fi network and announces each result as a
 * status broadcast. start saves the pending unique code and additional info, then a Timer posts a
 * check onto the caller's Looper, first after 2 s and then every 15 s; on API 23+ each check first
 * registers a network callback that binds the whole process to Wi-Fi. verifyConnectivity probes a
 * check URL: an unredirected 200 leads to the whoAmI request, which yields ONLINE, ONLINE_PRIVATE
 * or a logout followed by a fresh login, while anything else fetches a token and calls login,
 * which yields ONLINE, UNAUTHORIZED or OFFLINE. Each status is stored in currentStatus and
 * broadcast 250 ms after it is posted. Two Retrofit interfaces built in init serve every request:
 * one for the authenticator, one for the connectivity-check host. Additional-device login, HTTPS
 * unlock and app-usage reporting reuse these clients and the Wi-Fi binding, and stop cancels the
 * timer and releases the binding.
 */
package com.quaratra.wifisdk

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.quaratra.wifisdk.listeners.QuaratraAcknowledgeAppUsageListener
import com.quaratra.wifisdk.listeners.QuaratraAdditionalDeviceLoginListener
import com.quaratra.wifisdk.listeners.QuaratraHttpsUnlockListener
import com.quaratra.wifisdk.listeners.QuaratraNetworkInfoListener
import com.quaratra.wifisdk.listeners.QuaratraNetworkTypeListener
import com.quaratra.wifisdk.listeners.QuaratraWiFiLogoutListener
import com.quaratra.wifisdk.listeners.QuaratraWiFiPriorityUnlockListener
import com.quaratra.wifisdk.model.LoginResponse
import com.quaratra.wifisdk.model.NetworkInfo
import com.quaratra.wifisdk.model.NetworkTypeResponse
import com.quaratra.wifisdk.model.TokenResponse
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.TlsVersion
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

object QuaratraWiFiSDK {

    /**
     * Log tag passed to android.util.Log by printLog and by the warning in start; the trailing
     * space is part of the tag.
     */
    var TAG = "QuaratraWiFiSDK "
        private set
    /**
     * Prefix of the broadcast action; updateAndPostNotificationForStatus appends the app package
     * name to it.
     */
    var sdkStatusNotification = "kQuaratraWiFiSDKCurrentStatus_"
        private set
    /**
     * Written only inside the delayed runnable of updateAndPostNotificationForStatus, so a posted
     * status becomes readable about 250 ms later; it starts as CHECKING.
     */
    private var currentStatus = QuaratraConnectivityStatus.CHECKING
    /**
     * Holds the logging switch read by printLog and start. If its constructor throws in init, it
     * stays null and printLog writes nothing at all, including the error logged in that catch.
     */
    var settings: QuaratraWiFiSDKSettings? = null
        private set

    /**
     * customApiInterface talks to the connectivity-check host and loginApiInterface to the
     * authenticator. Both stay null if setupRetrofitInstances throws; then every call?.enqueue
     * below is skipped, and no listener or status update fires.
     */
    private var customApiInterface: CustomApiInterface? = null
    private var customApiRetrofit: Retrofit? = null
    private var loginApiInterface: LoginApiInterface? = null
    private var loginApiRetrofit: Retrofit? = null
    /**
     * At most one timer lives at a time: restartTimerWithInterval cancels the previous one before
     * creating the next, and stop sets this field to null.
     */
    private var verifyNetworkTimer: Timer? = null
    /**
     * Created once by setupNetworkCallback on API 23+ and reused for every later registration; it
     * stays null below API 23.
     */
    private var wifiNetworkCallback: ConnectivityManager.NetworkCallback? = null
    private var wifiManager: WifiManager? = null

    /**
     * True while wifiNetworkCallback is registered, so setWiFiPriority registers it only once. It
     * is cleared by onLost, onUnavailable, resetWiFiPriority and stop, so the next check registers
     * it again.
     */
    private var hasSetWiFiPriority = false

    /**
     * Runs on first access of the object, so the Retrofit clients exist before any method here
     * sends a request. If settings creation throws, the catch still builds the clients, but
     * without the TLS 1.2 restriction, even on Android 7.x.
     */
    init {
        TAG = "QuaratraWiFiSDK "
        sdkStatusNotification = "kQuaratraWiFiSDKCurrentStatus_"
        currentStatus = QuaratraConnectivityStatus.CHECKING
        try {
            settings = QuaratraWiFiSDKSettings()
            // Android 7.0 and 7.1 get a TLS 1.2 only connection spec for the authenticator
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                setupRetrofitInstances(true)
            } else {
                setupRetrofitInstances(false)
            }
        } catch (e: Exception) {
            printLog("${e.localizedMessage}", QuaratraLogType.ERROR)
            setupRetrofitInstances(false)
        }
    }

    /********************************************************
     * API calls
     *******************************************************/

    internal fun checkForUsernameRealmAndPrivateNetwork(context: Context) {
        // Runs after verifyConnectivity has seen an unredirected 200. A private network posts
        // ONLINE_PRIVATE, and a supported one has its realm prefix checked. Example: username
        // "zr4711" gives realm "zr" and ONLINE, while "ab4711" or null is logged out and, on
        // success, gets a new token and login. A failed logout only logs, so the status stays as
        // it was.
        isConnectedToSupportedNetwork(context, object : QuaratraNetworkTypeListener {

            override fun onPrivateNetwork() {
                updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.ONLINE_PRIVATE)
            }

            override fun onSupportedNetwork(username: String?) {
                // Usernames outside the "zr" realm are logged out and logged in again
                val realm = username?.substring(0, 2)
                if (realm != "zr") {
                    logoutForUsernameChange(object : QuaratraWiFiLogoutListener {

                        override fun onFailure() {
                            printLog("Logout failed.", QuaratraLogType.DEBUG)
                        }

                        override fun onSuccess() {
                            verifyTokenAvailability(context)
                        }
                    })
                } else {
                    updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.ONLINE)
                }
            }
        })
    }

    /**
     * Fetches NetworkInfo with up to four requests. Each failure, null body or exception retries
     * at once with attempt + 1 until attempt reaches 3. Example from httpsUnlock: attempts 0, 1
     * and 2 retry, and attempt 3 reports onFailure. context is only passed along to the retries.
     */
    internal fun getNetworkInfo(context: Context, attempt: Int, listener: QuaratraNetworkInfoListener?) {
        val call = customApiInterface?.getNetworkInfo(QuaratraWiFiSDKConstants.Url.networkInfoUrl)

        call?.enqueue(object : Callback<NetworkInfo> {

            override fun onFailure(call: Call<NetworkInfo>, t: Throwable) {
                if (attempt < 3) {
                    getNetworkInfo(context, attempt + 1, listener)
                } else {
                    if (listener != null) {
                        listener.onFailure()
                    }
                }
            }

            override fun onResponse(call: Call<NetworkInfo>, response: Response<NetworkInfo>) {
                try {
                    // Retrofit gives a null body both for a non-2xx response and for a 200 with no
                    // content, so both are retried.
                    if (response.body() != null) {
                        if (listener != null) {
                            listener.onSuccess(response.body()!!)
                        }
                    } else {
                        if (attempt < 3) {
                            getNetworkInfo(context, attempt + 1, listener)
                        } else {
                            if (listener != null) {
                                listener.onFailure()
                            }
                        }
                    }
                } catch (e: Exception) {
                    printLog("${e.localizedMessage}", QuaratraLogType.DEBUG)
                    if (attempt < 3) {
                        getNetworkInfo(context, attempt + 1, listener)
                    } else {
                        if (listener != null) {
                            listener.onFailure()
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the NetworkInfo to the unlock URL with the same four-attempt pattern as
     * getNetworkInfo. Only status 200 counts as success, so other 2xx codes are retried as well.
     */
    internal fun httpsUnlockProcedure(context: Context, attempt: Int, networkInfo: NetworkInfo, listener: QuaratraHttpsUnlockListener?) {
        val call = customApiInterface?.httpsUnlock(networkInfo, QuaratraWiFiSDKConstants.Url.httpsUnlockUrl)

        call?.enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (attempt < 3) {
                    httpsUnlockProcedure(context, attempt + 1, networkInfo, listener)
                } else {
                    if (listener != null) {
                        listener.onFailure()
                    }
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.code() == 200) {
                        if (listener != null) {
                            listener.onSuccess()
                        }
                    } else {
                        if (attempt < 3) {
                            httpsUnlockProcedure(context, attempt + 1, networkInfo, listener)
                        } else {
                            if (listener != null) {
                                listener.onFailure()
                            }
                        }
                    }
                } catch (e: Exception) {
                    printLog("${e.localizedMessage}", QuaratraLogType.DEBUG)
                    if (attempt < 3) {
                        httpsUnlockProcedure(context, attempt + 1, networkInfo, listener)
                    } else {
                        if (listener != null) {
                            listener.onFailure()
                        }
                    }
                }
            }
        })
    }

    /**
     * Classifies the current network with the whoAmI request. Only a 200 whose final network
     * request URL equals whoAmIUrl counts as supported. OkHttp follows redirects by default, so a
     * redirected call ends at another URL and is reported as private, as are transport failures
     * and other status codes.
     */
    internal fun isConnectedToSupportedNetworkImpl(listener: QuaratraNetworkTypeListener?) {
        val call = customApiInterface?.checkIfOnSupportedNetwork(QuaratraWiFiSDKConstants.Url.whoAmIUrl)

        call?.enqueue(object : Callback<NetworkTypeResponse> {

            override fun onFailure(call: Call<NetworkTypeResponse>, t: Throwable) {
                if (listener != null) {
                    listener.onPrivateNetwork()
                }
            }

            override fun onResponse(call: Call<NetworkTypeResponse>, response: Response<NetworkTypeResponse>) {
                if (response.code() == 200) {
                    try {
                        // networkResponse is the last response read from the network, so its
                        // request URL is where the call ended up after any redirects.
                        val requestUrl = response.raw().networkResponse?.request?.url
                        if (requestUrl.toString() == QuaratraWiFiSDKConstants.Url.whoAmIUrl) {
                            val username = response.body()?.username
                            // Calls onSupportedNetwork once with the parsed username. The value is
                            // null when the body or its username field is missing.
                            listener?.onSupportedNetwork(username) ?: listener?.onSupportedNetwork(null)
                        } else {
                            if (listener != null) {
                                listener.onPrivateNetwork()
                            }
                        }
                    } catch (e: Exception) {
                        printLog("isConnectedToSupportedNetwork error: ${e.localizedMessage}", QuaratraLogType.ERROR)
                        if (listener != null) {
                            listener.onSupportedNetwork(null)
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onPrivateNetwork()
                    }
                }
            }
        })
    }

    /**
     * Builds the authenticator login body from the token, the stored SDK credentials, and the
     * pending unique code and additional info saved by start. Any missing stored value is sent as
     * an empty string, and additional_info is left out when none is stored. The body holds token,
     * sdk_username, sdk_password and account_data {unique_id, additional_info}.
     */
    internal fun login(context: Context, token: String) {
        val accountData: MutableMap<String, Any> = HashMap()
        accountData["unique_id"] = QuaratraWiFiSDKUtils.loadCurrentPendingUniqueCode(context) ?: ""
        val additionalInfo = QuaratraWiFiSDKUtils.loadCurrentPendingAdditionalInfo(context)
        if (additionalInfo != null) {
            accountData["additional_info"] = additionalInfo
        }

        val parameters: MutableMap<String, Any> = HashMap()
        parameters["token"] = token
        parameters["sdk_username"] = QuaratraWiFiSDKUtils.loadCredentials(context)?.first ?: ""
        parameters["sdk_password"] = QuaratraWiFiSDKUtils.loadCredentials(context)?.second ?: ""
        parameters["account_data"] = accountData

        val call = loginApiInterface?.login(parameters)

        call?.enqueue(object : Callback<LoginResponse> {

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.OFFLINE)
                printLog("Login error. Message: ${t.localizedMessage}", QuaratraLogType.DEBUG)
            }

            // Maps the reply onto a status. A 200 with a username stores it and posts ONLINE. A
            // 200 without one posts OFFLINE. A 401 posts UNAUTHORIZED. Any other code, or an
            // exception, posts OFFLINE.
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                try {
                    if (response.code() == 200) {
                        val username = response.body()?.username
                        if (username != null) {
                            QuaratraWiFiSDKUtils.storeCurrentUsername(context, username)
                            updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.ONLINE)
                            printLog("Login successful.", QuaratraLogType.DEBUG)
                        } else {
                            updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.OFFLINE)
                            printLog("Login error: cannot find username.", QuaratraLogType.DEBUG)
                        }
                    } else if (response.code() == 401) {
                        updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.UNAUTHORIZED)
                        printLog("Login error: unathorized credentials.", QuaratraLogType.DEBUG)
                    } else {
                        updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.OFFLINE)
                        printLog("Login error. Message: ${response.message()}", QuaratraLogType.DEBUG)
                    }
                } catch (e: Exception) {
                    updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.OFFLINE)
                    printLog("Login error. Message: ${response.message()}", QuaratraLogType.DEBUG)
                }
            }
        })
    }

    /**
     * Forwards logoutProcedure's result unchanged. Unlike logout, it neither stops the timer nor
     * posts OFFLINE, so the check cycle continues and a fresh login follows.
     */
    internal fun logoutForUsernameChange(listener: QuaratraWiFiLogoutListener?) {
        logoutProcedure(object : QuaratraWiFiLogoutListener {

            override fun onFailure() {
                if (listener != null) {
                    listener.onFailure()
                }
            }

            override fun onSuccess() {
                if (listener != null) {
                    listener.onSuccess()
                }
            }
        })
    }

    /**
     * Calls the logout URL on the connectivity-check client. Any 2xx code counts as success; any
     * other code, or a transport error, counts as failure.
     */
    private fun logoutProcedure(listener: QuaratraWiFiLogoutListener?) {
        val call = customApiInterface?.logout(QuaratraWiFiSDKConstants.Url.logoutUrl)

        call?.enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (listener != null) {
                    listener.onFailure()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    if (listener != null) {
                        listener.onSuccess()
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure()
                    }
                }
            }
        })
    }

    /**
     * Writes only when settings exists and logging is enabled. INFO, DEBUG and ERROR map onto the
     * matching android.util.Log levels under TAG.
     */
    internal fun printLog(message: String, type: QuaratraLogType) {
        if (settings?.isLoggingEnabled == true) {
            when (type) {
                QuaratraLogType.INFO -> Log.i(TAG, message)
                QuaratraLogType.DEBUG -> Log.d(TAG, message)
                QuaratraLogType.ERROR -> Log.e(TAG, message)
            }
        }
    }

    /**
     * Logs in an additional device with the same body as login. It adds the location fields only
     * when all four keys nasid, nasip, clientip and mac are present; if any one is missing, none
     * of them is sent. The result goes only to the listener: this method neither stores the
     * username nor changes the SDK status.
     */
    internal fun qrCodeLogin(context: Context, locationInfo: Map<String, String>, token: String, listener: QuaratraAdditionalDeviceLoginListener? = null) {
        val accountData: MutableMap<String, Any> = HashMap()
        accountData["unique_id"] = QuaratraWiFiSDKUtils.loadCurrentPendingUniqueCode(context) ?: ""
        val additionalInfo = QuaratraWiFiSDKUtils.loadCurrentPendingAdditionalInfo(context)
        if (additionalInfo != null) {
            accountData["additional_info"] = additionalInfo
        }

        val parameters: MutableMap<String, Any> = HashMap()
        parameters["token"] = token
        parameters["sdk_username"] = QuaratraWiFiSDKUtils.loadCredentials(context)?.first ?: ""
        parameters["sdk_password"] = QuaratraWiFiSDKUtils.loadCredentials(context)?.second ?: ""

        if (locationInfo.containsKey("nasid") && locationInfo.containsKey("nasip") && locationInfo.containsKey("clientip") && locationInfo.containsKey("mac")) {
            parameters["nas_id"] = locationInfo["nasid"] ?: ""
            parameters["nas_ip"] = locationInfo["nasip"] ?: ""
            parameters["client_ip"] = locationInfo["clientip"] ?: ""
            parameters["mac_address"] = locationInfo["mac"] ?: ""
        }

        parameters["account_data"] = accountData

        val call = loginApiInterface?.additionalDeviceLogin(parameters)

        call?.enqueue(object : Callback<LoginResponse> {

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                if (listener != null) {
                    listener.onFailure()
                }
                printLog("QRCode login error. Message: ${t.localizedMessage}", QuaratraLogType.ERROR)
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                val errorMessage = "QRCode login error. Message: "
                try {
                    // Success needs both status 200 and a username in the body. Every other
                    // outcome, including an exception inside this block, reports onFailure and is
                    // logged.
                    if (response.code() == 200) {
                        if (response.body()?.username != null) {
                            if (listener != null) {
                                listener.onSuccess()
                            }
                            printLog("QR Code login successful.", QuaratraLogType.DEBUG)
                        } else {
                            if (listener != null) {
                                listener.onFailure()
                            }
                            printLog("QR Code login error: cannot find username.", QuaratraLogType.DEBUG)
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure()
                        }
                        printLog("$errorMessage${response.message()}", QuaratraLogType.DEBUG)
                    }
                } catch (e: Exception) {
                    if (listener != null) {
                        listener.onFailure()
                    }
                    printLog("$errorMessage${e.localizedMessage}", QuaratraLogType.ERROR)
                }
            }
        })
    }

    /**
     * Replaces any running timer with a new one. Timer runs its task on its own background thread,
     * so each tick posts its work to the Handler created here on the calling thread's Looper; the
     * caller therefore has to be on a Looper thread. Example: start passes 15 with fastStart,
     * which gives a first check after 2000 ms and then one every 15000 ms.
     */
    internal fun restartTimerWithInterval(context: Context, interval: Long, fastStart: Boolean) {
        verifyNetworkTimer?.cancel()
        val handler = Handler()
        verifyNetworkTimer = Timer()
        val timerTask = object : TimerTask() {

            override fun run() {
                handler.post {
                    try {
                        // On API 23+ each tick first makes sure the Wi-Fi callback is registered.
                        // The connectivity check then runs whether that step succeeds or fails.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setWiFiPriority(context, object : QuaratraWiFiPriorityUnlockListener {
                                override fun onFailure() {
                                    verifyConnectivity(context)
                                }

                                override fun onSuccess() {
                                    verifyConnectivity(context)
                                }
                            })
                        } else {
                            verifyConnectivity(context)
                        }
                    } catch (e: Exception) {
                        printLog("restartTimerWithInterval ${e.localizedMessage}", QuaratraLogType.ERROR)
                    }
                }
            }
        }

        // interval is given in seconds. schedule repeats with a fixed delay of this many
        // milliseconds, and fastStart only shortens the first wait to 2 s.
        val delay = TimeUnit.SECONDS.toMillis(interval)
        if (fastStart) {
            verifyNetworkTimer?.schedule(timerTask, TimeUnit.SECONDS.toMillis(2), delay)
        } else {
            verifyNetworkTimer?.schedule(timerTask, delay, delay)
        }
    }

    /**
     * Registers wifiNetworkCallback for Wi-Fi transport once per binding cycle; while
     * hasSetWiFiPriority is true, later calls succeed at once. Disabled Wi-Fi, a registration
     * error or any other exception reports onFailure. The public callers reach this only on API
     * 23+.
     */
    internal fun setWiFiPriority(context: Context, listener: QuaratraWiFiPriorityUnlockListener?) {
        try {
            if (wifiNetworkCallback == null) {
                setupNetworkCallback(context)
            }

            // The WifiManager is looked up on the application context and kept in the field. Only
            // its isWifiEnabled flag is read here.
            wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager?.isWifiEnabled == true) {
                if (hasSetWiFiPriority) {
                    if (listener != null) {
                        listener.onSuccess()
                    }
                } else {
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                    val builder = NetworkRequest.Builder()
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    try {
                        connectivityManager.registerNetworkCallback(builder.build(), wifiNetworkCallback)
                        // Set only after a successful registration, so a failed attempt is retried
                        // on the next tick.
                        hasSetWiFiPriority = true
                        if (listener != null) {
                            listener.onSuccess()
                        }
                    } catch (e: Exception) {
                        printLog("Cannot register network callback.", QuaratraLogType.ERROR)
                        if (listener != null) {
                            listener.onFailure()
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFailure()
                }
            }
        } catch (e: Exception) {
            printLog("${e.localizedMessage}", QuaratraLogType.DEBUG)
            if (listener != null) {
                listener.onFailure()
            }
        }
    }

    /**
     * Builds the callback that steers this process onto Wi-Fi. Nothing is built below API 23,
     * where bindProcessToNetwork is not available, so the field stays null there.
     */
    private fun setupNetworkCallback(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            wifiNetworkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    try {
                        // Binding the process sends every socket it opens over this Wi-Fi network,
                        // even when mobile data is the default. The checks and logins in this
                        // object therefore travel over Wi-Fi.
                        connectivityManager.bindProcessToNetwork(network)
                        printLog("WiFi over Mobile requested because of system Android API#: ${Build.VERSION.SDK_INT}", QuaratraLogType.DEBUG)
                    } catch (e: Exception) {
                        printLog("Cannot bind process to WiFi network. Error: ${e.localizedMessage}}", QuaratraLogType.ERROR)
                    }
                }

                override fun onLost(network: Network?) {
                    try {
                        // Passing null drops the process binding and returns traffic to the system
                        // default network. The callback is released too, as the next check
                        // registers it again.
                        connectivityManager.bindProcessToNetwork(null)
                        connectivityManager.unregisterNetworkCallback(this)
                        hasSetWiFiPriority = false
                        printLog("Resetting binding because wifi is not available", QuaratraLogType.DEBUG)
                    } catch (e: Exception) {
                        printLog("Cannot bind process to WiFi network. Error: ${e.localizedMessage}", QuaratraLogType.ERROR)
                    }
                }

                // Drops the binding and resets the flag but keeps the registration, unlike onLost.
                override fun onUnavailable() {
                    try {
                        connectivityManager.bindProcessToNetwork(null)
                        hasSetWiFiPriority = false
                        printLog("Resetting binding because wifi is not available", QuaratraLogType.DEBUG)
                    } catch (e: Exception) {
                        printLog("Cannot bind process to WiFi network. Error: ${e.localizedMessage}", QuaratraLogType.ERROR)
                    }
                }
            }
        }
    }

    /**
     * Builds two Retrofit clients with Gson conversion and 5-minute connect and read timeouts. The
     * login client uses the authenticator base URL. The other uses the connectivity-check URL as
     * its base, and every call on it passes its own URL. An exception leaves both interfaces null.
     */
    private fun setupRetrofitInstances(restrictToTls12: Boolean) {
        try {
            val okHttpClient = OkHttpClient.Builder().connectTimeout(5L, TimeUnit.MINUTES).readTimeout(5L, TimeUnit.MINUTES).build()
            // Callbacks are delivered on the main thread, as Retrofit does on Android (also on a JVM
            // host): the status updates create their Handler on the calling thread's Looper.
            val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

            loginApiRetrofit = if (restrictToTls12) {
                // The spec allows only TLS 1.2 and the three listed ECDHE suites. A server that
                // offers none of them fails the handshake on this client.
                val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256).build()

                val tls12Client = OkHttpClient.Builder().connectionSpecs(Collections.singletonList(spec)).connectTimeout(5L, TimeUnit.MINUTES).readTimeout(5L, TimeUnit.MINUTES).build()

                Retrofit.Builder().callbackExecutor(mainThread).client(tls12Client).baseUrl(QuaratraWiFiSDKConstants.Url.authenticatorBaseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            } else {
                Retrofit.Builder().callbackExecutor(mainThread).client(okHttpClient).baseUrl(QuaratraWiFiSDKConstants.Url.authenticatorBaseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            }

            // Uses the default client, so the TLS 1.2 restriction never applies to the check,
            // whoAmI, logout, unlock or usage calls.
            customApiRetrofit = Retrofit.Builder().callbackExecutor(mainThread).client(okHttpClient).baseUrl(QuaratraWiFiSDKConstants.Url.connectivityCheckUrl).addConverterFactory(GsonConverterFactory.create()).build()

            customApiInterface = customApiRetrofit?.create(CustomApiInterface::class.java)

            loginApiInterface = loginApiRetrofit?.create(LoginApiInterface::class.java)
        } catch (e: Exception) {
            printLog("${e.localizedMessage}", QuaratraLogType.ERROR)
        }
    }

    /**
     * Applies the status change 250 ms later on the calling thread's Looper; the currentStatus
     * write, the broadcast and the log all happen inside the delayed block. Updates posted from
     * one thread run in post order. So when verifyConnectivity posts CHECKING and login later
     * posts ONLINE, ONLINE is the final state.
     */
    internal fun updateAndPostNotificationForStatus(context: Context, status: QuaratraConnectivityStatus) {
        val h = Handler()
        h.postDelayed({
            currentStatus = status
            // The broadcast action is the prefix plus the app package name, e.g.
            // "kQuaratraWiFiSDKCurrentStatus_com.example.app". The intent carries no extras, so
            // receivers read the status through getCurrentConnectivityStatus.
            val statusNotification = Intent(sdkStatusNotification + context.applicationContext.packageName)
            context.sendBroadcast(statusNotification)
            printLog("Connectivity update notification sent for status: $status", QuaratraLogType.INFO)

            if (status == QuaratraConnectivityStatus.UNAUTHORIZED && verifyNetworkTimer != null) {
                // After a 401, polling slows to one check every 60 s, with the first check also
                // after 60 s and not 2 s. A 401 arriving after stop leaves the timer stopped.
                restartTimerWithInterval(context, 60, false)
            }
        }, 250)
    }

    /**
     * Reports the current username as active. The SDK username, the SDK password and the username
     * stored by a successful login must all be non-blank; otherwise onFailure fires and no request
     * is sent. Only status 200 counts as success.
     */
    private fun updateLastSeenForCurrentUsername(context: Context, listener: QuaratraAcknowledgeAppUsageListener?) {
        val parameters: MutableMap<String, Any> = HashMap()
        val credentials = QuaratraWiFiSDKUtils.loadCredentials(context)
        val sdkUsername = credentials?.first
        val sdkPassword = credentials?.second
        val username = QuaratraWiFiSDKUtils.loadCurrentUsername(context)

        if (sdkUsername.isNullOrBlank() || sdkPassword.isNullOrBlank() || username.isNullOrBlank()) {
            if (listener != null) {
                listener.onFailure()
            }
            printLog("Acknowledge app usage error. Credentials or username are null.", QuaratraLogType.DEBUG)
        } else {
            parameters["sdk_username"] = sdkUsername
            parameters["sdk_password"] = sdkPassword
            parameters["username"] = username

            val call = customApiInterface?.acknowledgeAppUsage(parameters, QuaratraWiFiSDKConstants.Url.appUsageUrl)

            call?.enqueue(object : Callback<ResponseBody> {

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (listener != null) {
                        listener.onFailure()
                    }
                    printLog("Acknowledge app usage error. Message: ${t.localizedMessage}", QuaratraLogType.DEBUG)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        if (response.code() == 200) {
                            if (listener != null) {
                                listener.onSuccess()
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure()
                            }
                            printLog("Acknowledge app usage error. Message: ${response.message()}", QuaratraLogType.DEBUG)
                        }
                    } catch (e: Exception) {
                        if (listener != null) {
                            listener.onFailure()
                        }
                        printLog("Acknowledge app usage error. Message: ${e.localizedMessage}", QuaratraLogType.ERROR)
                    }
                }
            })
        }
    }

    /**
     * The probe run on each tick. A response with the httpOk code whose final URL is still
     * connectivityCheckUrl means internet access, so the network type is checked next. A redirect,
     * another code, a transport failure or an exception posts CHECKING and starts the
     * token-and-login path. Example: a 302 that ends at another URL with 200 takes the login path.
     */
    internal fun verifyConnectivity(context: Context) {
        try {
            val call = customApiInterface?.connectivityCheck(QuaratraWiFiSDKConstants.Url.connectivityCheckUrl)

            call?.enqueue(object : Callback<ResponseBody> {

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.CHECKING)
                    verifyTokenAvailability(context)
                    printLog("Connectivity not available. Has set wifi priority: $hasSetWiFiPriority", QuaratraLogType.DEBUG)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.code() == QuaratraWiFiSDKConstants.Values.httpOk) {
                        val requestUrl = response.raw().networkResponse?.request?.url
                        if (requestUrl.toString() == QuaratraWiFiSDKConstants.Url.connectivityCheckUrl) {
                            checkForUsernameRealmAndPrivateNetwork(context)
                            printLog("Connectivity available. Has set wifi priority: $hasSetWiFiPriority", QuaratraLogType.DEBUG)
                            // Returning here means the shared fallback below runs for every other
                            // outcome.
                            return
                        }
                    }

                    updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.CHECKING)
                    verifyTokenAvailability(context)
                    printLog("Connectivity not available. Has set wifi priority: $hasSetWiFiPriority", QuaratraLogType.DEBUG)
                }
            })
        } catch (e: Exception) {
            updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.CHECKING)
            verifyTokenAvailability(context)
            printLog("Connectivity not available. Has set wifi priority: $hasSetWiFiPriority", QuaratraLogType.DEBUG)
        }
    }

    /**
     * Fetches a token and hands it to the matching login. The timer path, the default, calls
     * login, and the QR path calls qrCodeLogin with locationInfo and listener. A missing token, a
     * failure or an exception all go through onTokenFailure.
     */
    internal fun verifyTokenAvailability(context: Context, isQRCodeLogin: Boolean = false, locationInfo: Map<String, String>? = null, listener: QuaratraAdditionalDeviceLoginListener? = null) {
        val call = customApiInterface?.verifyTokenAvailability(QuaratraWiFiSDKConstants.Url.tokenUrl)

        call?.enqueue(object : Callback<TokenResponse> {

            // Token failures post OFFLINE on the timer path; on the QR path they answer the
            // listener and leave the phone's status alone.
            fun onTokenFailure() {
                if (isQRCodeLogin) {
                    listener?.onFailure()
                } else {
                    updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.OFFLINE)
                }
            }

            override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                onTokenFailure()
            }

            override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                try {
                    val token = response.body()?.token
                    if (token != null) {
                        if (!isQRCodeLogin) {
                            login(context, token)
                        } else {
                            if (locationInfo != null) {
                                qrCodeLogin(context, locationInfo, token, listener)
                            }
                        }
                    } else {
                        onTokenFailure()
                    }
                } catch (e: Exception) {
                    printLog("verifyTokenAvailability ${e.localizedMessage}", QuaratraLogType.ERROR)
                    onTokenFailure()
                }
            }
        })
    }

    /********************************************************
     * Methods
     *******************************************************/

    fun acknowledgeAppUsage(context: Context, listener: QuaratraAcknowledgeAppUsageListener?) {
        // Public entry point; the preconditions and the request are in
        // updateLastSeenForCurrentUsername.
        updateLastSeenForCurrentUsername(context, listener)
    }

    /**
     * Logs another device in from a code. On API 23+ it binds to Wi-Fi first, and a failed binding
     * fails the request before the code is read. The code is turned into a location map by
     * QuaratraWiFiSDKUtils, and the QR branch of verifyTokenAvailability then gets a token and
     * logs in.
     */
    fun additionalDeviceLogin(context: Context, code: String, listener: QuaratraAdditionalDeviceLoginListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWiFiPriority(context, object : QuaratraWiFiPriorityUnlockListener {
                override fun onFailure() {
                    listener.onFailure()
                }

                override fun onSuccess() {
                    val locationMap = QuaratraWiFiSDKUtils.retrieveLocationInfoFromUniqueCode(code)
                    // A code that yields no location map ends the request here as a failure.
                    if (locationMap != null) {
                        verifyTokenAvailability(context, true, locationMap, listener)
                    } else {
                        listener.onFailure()
                    }
                }
            })
        } else {
            // Below API 23 no binding is attempted, and the code is used directly.
            val locationMap = QuaratraWiFiSDKUtils.retrieveLocationInfoFromUniqueCode(code)
            if (locationMap != null) {
                verifyTokenAvailability(context, true, locationMap, listener)
            } else {
                listener.onFailure()
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters: a random UUID's 36-character text minus its four
     * hyphens. Example: "123e4567-e89b-12d3-a456-426614174000" becomes
     * "123e4567e89b12d3a456426614174000".
     */
    fun generateAnonymousUniqueCode(): String {
        var code = UUID.randomUUID().toString()
        code = code.replace("-".toRegex(), "")
        return code
    }

    /**
     * The when is exhaustive over the enum, so adding a status needs a new branch here. The value
     * reflects the last applied update, not one still waiting out its 250 ms delay.
     */
    fun getCurrentConnectivityStatusDescription(): String {
        return when (getCurrentConnectivityStatus()) {
            QuaratraConnectivityStatus.CHECKING -> "checking"
            QuaratraConnectivityStatus.ONLINE -> "online"
            QuaratraConnectivityStatus.ONLINE_PRIVATE -> "onlinePrivate"
            QuaratraConnectivityStatus.OFFLINE -> "offline"
            QuaratraConnectivityStatus.UNAUTHORIZED -> "unauthorized"
        }
    }

    fun getCurrentConnectivityStatus(): QuaratraConnectivityStatus {
        return currentStatus
    }

    /**
     * Returns the username stored by the last successful login. It is null before any login or
     * after removeStoredUsername.
     */
    fun getCurrentUsername(context: Context): String? {
        return QuaratraWiFiSDKUtils.loadCurrentUsername(context)
    }

    /**
     * Chains the network-info request and then the unlock request, after the Wi-Fi binding on API
     * 23+. Each step makes up to four attempts starting at 0. A failure in any step reaches the
     * listener's onFailure exactly once.
     */
    fun httpsUnlock(context: Context, listener: QuaratraHttpsUnlockListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWiFiPriority(context, object : QuaratraWiFiPriorityUnlockListener {
                override fun onFailure() {
                    if (listener != null) {
                        listener.onFailure()
                    }
                }

                override fun onSuccess() {
                    getNetworkInfo(context, 0, object : QuaratraNetworkInfoListener {

                        override fun onFailure() {
                            if (listener != null) {
                                listener.onFailure()
                            }
                        }

                        override fun onSuccess(networkInfo: NetworkInfo) {
                            httpsUnlockProcedure(context, 0, networkInfo, listener)
                        }
                    })
                }
            })
        } else {
            getNetworkInfo(context, 0, object : QuaratraNetworkInfoListener {

                override fun onFailure() {
                    if (listener != null) {
                        listener.onFailure()
                    }
                }

                override fun onSuccess(networkInfo: NetworkInfo) {
                    httpsUnlockProcedure(context, 0, networkInfo, listener)
                }
            })
        }
    }

    /**
     * On API 23+ the Wi-Fi binding runs first. If it fails, the network is reported as private
     * without sending any request.
     */
    fun isConnectedToSupportedNetwork(context: Context, listener: QuaratraNetworkTypeListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWiFiPriority(context, object : QuaratraWiFiPriorityUnlockListener {
                override fun onFailure() {
                    if (listener != null) {
                        listener.onPrivateNetwork()
                    }
                }

                override fun onSuccess() {
                    isConnectedToSupportedNetworkImpl(listener)
                }
            })
        } else {
            isConnectedToSupportedNetworkImpl(listener)
        }
    }

    /**
     * Only a successful logout stops polling, releases the Wi-Fi binding and posts OFFLINE. A
     * failed logout leaves the timer and the current status untouched.
     */
    fun logout(context: Context, listener: QuaratraWiFiLogoutListener?) {
        logoutProcedure(object : QuaratraWiFiLogoutListener {
            override fun onFailure() {
                if (listener != null) {
                    listener.onFailure()
                }
            }

            override fun onSuccess() {
                stop(context)
                updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.OFFLINE)
                if (listener != null) {
                    listener.onSuccess()
                }
            }
        })
    }

    /**
     * Clears the username that acknowledgeAppUsage needs, so that call fails until the next
     * successful login stores one.
     */
    fun removeStoredUsername(context: Context) {
        QuaratraWiFiSDKUtils.removeCurrentUsername(context)
    }

    /**
     * Unregisters the callback and drops the process binding. If unregistering throws, for example
     * because onLost has already released the callback or it was never created, the binding and
     * flag lines are skipped.
     */
    internal fun resetWiFiPriority(context: Context) {
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.unregisterNetworkCallback(wifiNetworkCallback)
            manager.bindProcessToNetwork(null)
            printLog("Reset WiFi over Mobile binding", QuaratraLogType.DEBUG)
            hasSetWiFiPriority = false
        } catch (e: Exception) {
            printLog("resetWiFiPriority ${e.localizedMessage}", QuaratraLogType.DEBUG)
        }
    }

    /**
     * Both values must be non-blank; otherwise nothing is stored and only a debug line is logged.
     * start will not begin until credentials are stored.
     */
    fun setCredentials(context: Context, username: String, password: String) {
        if (username.isBlank() || password.isBlank()) {
            printLog("Cannot set SDK credentials, at least one of the provided values is null.", QuaratraLogType.DEBUG)
        } else {
            QuaratraWiFiSDKUtils.storeCredentials(context, username, password)
        }
    }

    /**
     * Begins polling only when uniqueCode is non-blank and credentials are stored; otherwise it
     * only logs. The pending code and additional info are saved before the timer starts, so every
     * later login reads them; additionalInfo may be null. The status goes to CHECKING, and polling
     * starts with the 2 s fast start and a 15 s interval.
     */
    fun start(context: Context, uniqueCode: String, additionalInfo: Map<String, String>?) {
        var logType = QuaratraLogType.DEBUG
        var logInfo = "Cannot start WiFi SDK, provided unique code or credentials are null."

        if (uniqueCode.isNotBlank() && QuaratraWiFiSDKUtils.loadCredentials(context) != null) {
            logType = QuaratraLogType.INFO
            logInfo = "start"
            if (settings?.isLoggingEnabled == false) {
                // Written with Log.d directly, because printLog would suppress this warning when
                // logging is off.
                Log.d(TAG, "Warning: QuaratraWiFiSDK logs have been disabled.")
            }
            QuaratraWiFiSDKUtils.storeCurrentPendingUniquecode(context, uniqueCode)
            QuaratraWiFiSDKUtils.storeCurrentPendingAdditionalInfo(context, additionalInfo)
            updateAndPostNotificationForStatus(context, QuaratraConnectivityStatus.CHECKING)
            restartTimerWithInterval(context, 15, true)
        }
        printLog(logInfo, logType)
    }

    fun stop(context: Context) {
        verifyNetworkTimer?.cancel()
        verifyNetworkTimer = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resetWiFiPriority(context)
        }
        // Cleared here as well, because resetWiFiPriority skips its own reset when unregistering
        // throws, and it does not run at all below API 23.
        hasSetWiFiPriority = false
        printLog("stop", QuaratraLogType.INFO)
    }
}
