/*
 * Keeps the SDK's per-user state in an Armadillo-encrypted SharedPreferences file and parses a
 * unique-code query string into location parameters. The state is the last username, a pending
 * unique code, pending extra info stored as JSON, and a username/password pair. Every persistence
 * method builds the store from scratch with the same preferences name and a Context-derived
 * encryption fingerprint, so a value written by one method is read back by its matching load
 * method. Writes and removals go through apply(), and each load treats a missing or blank value as
 * null. Any exception is logged at debug level and swallowed, so failures show up only as null
 * results or unchanged storage.
 */
package com.quaratra.wifisdk

import android.content.Context
import android.util.Log
import at.favre.lib.armadillo.Armadillo
import com.google.gson.Gson
import java.util.HashMap

object QuaratraWiFiSDKUtils {

    /**
     * The init block replaces this default before any method can log, so log lines carry the SDK's
     * tag followed by "Utils".
     */
    private var TAG = "QuaratraWiFiSDK Utils"

    init {
        TAG = QuaratraWiFiSDK.TAG + "Utils"
    }

    /***
     * Stores last used/logged username
     * @param context Context
     * @param username String
     */
    fun storeCurrentUsername(context: Context, username: String) {
        try {

            // The encrypted store is rebuilt on every call. Keeping the name and fingerprint setup
            // identical in every method is what lets them all address the same entries.
            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val editor = prefs.edit()

            // apply() returns before the write reaches disk and overwrites any username stored
            // earlier.
            editor.putString(QuaratraWiFiSDKConstants.Keys.lastLoggedUsername, username).apply()

        } catch (e: Exception) {
            // Any failure, whether building the store or writing, is only logged, so the caller
            // gets no signal that nothing was saved.
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

    /***
     * Retrieves last used/logged username
     * @param context Context
     */
    fun loadCurrentUsername(context: Context): String? {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            // The "" default plus orEmpty() turn a missing key into an empty string, never null.
            val username =
                prefs.getString(QuaratraWiFiSDKConstants.Keys.lastLoggedUsername, "").orEmpty()

            // Blank and empty values count as absent: "" or "  " yields null, while "user1" is
            // returned unchanged.
            return if (!username.isNullOrBlank() && username.isNotEmpty()) username else null

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
            // Returning null here makes a read failure indistinguishable from having no stored
            // username.
            return null
        }
    }

    /***
     * Removes stored current username
     * @param context Context
     */
    fun removeCurrentUsername(context: Context) {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val editor = prefs.edit()

            // Only the username entry is cleared. Credentials, the pending code and pending info
            // in the same file are left as they are.
            editor.remove(QuaratraWiFiSDKConstants.Keys.lastLoggedUsername).apply()

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

    /***
     * Stores last provided unique code
     * @param context Context
     * @param uniqueCode String
     */
    fun storeCurrentPendingUniquecode(context: Context, uniqueCode: String) {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val editor = prefs.edit()

            // Replaces any pending code stored earlier. There is one slot, not a queue.
            editor.putString(QuaratraWiFiSDKConstants.Keys.pendingUniqueCode, uniqueCode).apply()

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

    /***
     * Retrieves last provided unique code
     * @param context Context
     */
    fun loadCurrentPendingUniqueCode(context: Context): String? {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val uniqueCode =
                prefs.getString(QuaratraWiFiSDKConstants.Keys.pendingUniqueCode, "").orEmpty()

            // Applies the same blank-to-null rule as loadCurrentUsername, so a code of "   " reads
            // back as null.
            return if (!uniqueCode.isNullOrBlank() && uniqueCode.isNotEmpty()) uniqueCode else null

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
            return null
        }
    }

    /***
     * Removes stored current pending unique code
     * @param context Context
     */
    fun removeCurrentPendingUniqueCode(context: Context) {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val editor = prefs.edit()

            editor.remove(QuaratraWiFiSDKConstants.Keys.pendingUniqueCode).apply()

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

    /***
     * Stores last provided pending data, or removes it when null
     * @param context Context
     * @param data Map
     */
    fun storeCurrentPendingAdditionalInfo(context: Context, data: Map<String, String>?) {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val editor = prefs.edit()

            // A null map clears the entry instead of storing anything. Passing null therefore has
            // the same effect as calling removeCurrentPendingAdditionalInfo.
            if (data != null) {

                // Serialized as a JSON object string, e.g. {"nasid":"ap1"}, because the value is
                // kept with putString.
                val dataString = Gson().toJson(data)

                editor.putString(QuaratraWiFiSDKConstants.Keys.pendingAdditionalInfo, dataString)
                    .apply()

            } else {
                editor.remove(QuaratraWiFiSDKConstants.Keys.pendingAdditionalInfo).apply()
            }

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

    /***
     * Retrieves last provided pending data
     * @param context Context
     */
    fun loadCurrentPendingAdditionalInfo(context: Context): Map<String, String>? {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val dataString =
                prefs.getString(QuaratraWiFiSDKConstants.Keys.pendingAdditionalInfo, "").orEmpty()

            // With no stored entry, dataString is "", for which Gson returns null, so the method
            // returns null. The safe cast checks only that Gson produced a Map. Values come back
            // as strings because storeCurrentPendingAdditionalInfo wrote them as JSON strings.
            val pendingAdditionalInfo =
                Gson().fromJson(dataString, Map::class.java) as? Map<String, String>

            return pendingAdditionalInfo

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
            return null
        }
    }

    /***
     * Removes stored current pending additional info
     * @param context Context
     */
    fun removeCurrentPendingAdditionalInfo(context: Context) {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val editor = prefs.edit()

            editor.remove(QuaratraWiFiSDKConstants.Keys.pendingAdditionalInfo).apply()

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

    fun retrieveLocationInfoFromUniqueCode(code: String): Map<String, String>? {

        var locationInfo: HashMap<String, String>? = null

        if (code.isNotEmpty()) {

            // Split the query string into key=value pairs, dropping trailing empty parts
            val spt = code.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // A code such as "&&" splits into three empty parts that are all dropped, so this
            // check leaves the result null.
            if (spt.isNotEmpty()) {

                val dt = HashMap<String, String>()

                for (s in spt) {
                    if (s.contains("=")) {
                        // Only exact key=value parts survive. "a=" becomes [a] once its trailing
                        // empty part is dropped, and "a=b=c" becomes three parts, so both are
                        // skipped.
                        val item = s.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (item.size == 2) {
                            // A key that appears more than once keeps its last value, e.g.
                            // "MA=1&MA=2" stores MA=2.
                            dt[item[0]] = item[1]
                        }
                    }
                }

                // Drop unused parameters and rename the rest to location keys
                dt.remove("RLF")
                dt.remove("mp")
                dt.remove("OS")
                dt.remove("lang")

                if (dt.containsKey("UI")) {
                    // Renaming overwrites any nasid already in the code with the UI value. The !!
                    // cannot fail because containsKey was checked and the map never holds nulls.
                    dt["nasid"] = dt["UI"]!!
                    dt.remove("UI")
                }

                if (dt.containsKey("UIP")) {
                    dt["nasip"] = dt["UIP"]!!
                    dt.remove("UIP")
                }

                if (dt.containsKey("RN")) {
                    dt["clientip"] = dt["RN"]!!
                    dt.remove("RN")
                }

                if (dt.containsKey("MA")) {
                    dt["mac"] = dt["MA"]!!
                    dt.remove("MA")
                }

                if (dt.containsKey("ltm")) {
                    dt["lt"] = dt["ltm"]!!
                    dt.remove("ltm")
                }

                // If every pair was dropped or skipped, e.g. "lang=en&OS=android", the caller gets
                // null rather than an empty map.
                locationInfo = if (dt.isNotEmpty()) dt else null
            }
        }

        return locationInfo
    }

    /***
     * Stores last provided credentials, for later use
     * @param context Context
     * @param username String
     * @param password String
     */
    fun storeCredentials(context: Context, username: String, password: String) {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            // Username and password go through two separate edit() and apply() calls, so each is
            // committed on its own.
            prefs.edit().putString(QuaratraWiFiSDKConstants.Keys.credentialsUsername, username).apply()
            prefs.edit().putString(QuaratraWiFiSDKConstants.Keys.credentialsPassword, password).apply()

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

    /***
     * Retrieves last provided credentials
     * @param context Context
     */
    fun loadCredentials(context: Context): Pair<String, String>? {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            val username =
                prefs.getString(QuaratraWiFiSDKConstants.Keys.credentialsUsername, "").orEmpty()

            val password =
                prefs.getString(QuaratraWiFiSDKConstants.Keys.credentialsPassword, "").orEmpty()

            // Both values must be non-blank. A stored username with an empty or missing password
            // yields null, never a partial pair.
            val hasValidCredentials =
                username.isNotEmpty() && !username.isNullOrEmpty() && username.isNotBlank() &&
                        password.isNotEmpty() && !password.isNullOrEmpty() && password.isNotBlank()

            return if (hasValidCredentials) Pair(username, password) else null

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
            // A read failure returns null, just as when no credentials were stored.
            return null
        }
    }

    /***
     * Removes stored credentials
     * @param context Context
     */
    fun removeCredentials(context: Context) {
        try {

            val prefs = Armadillo.create(context, QuaratraWiFiSDKConstants.Keys.WIFI_SDK_PREFERENCES)
                .encryptionFingerprint(context)
                .enableKitKatSupport(true)
                .build()

            prefs.edit().remove(QuaratraWiFiSDKConstants.Keys.credentialsUsername).apply()
            // Only the two credential entries are removed. lastLoggedUsername is a separate key
            // that removeCurrentUsername clears.
            prefs.edit().remove(QuaratraWiFiSDKConstants.Keys.credentialsPassword).apply()

        } catch (e: Exception) {
            Log.d(TAG, "" + e.localizedMessage)
        }
    }

}
