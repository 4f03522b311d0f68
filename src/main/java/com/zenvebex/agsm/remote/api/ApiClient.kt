/*
 * A singleton client for the backend's JSON REST endpoints covering guest access, the parking
 * list, the user profile, QR scans, password recovery, sign-in, sign-up, single sign-on and
 * version checks. Each public method builds a JSON body or URL under baseUrl and sends it through
 * one of four private helpers, which set JSON headers, with or without a bearer token, and hand
 * off to the inherited async. The resulting Result is then mapped to a method-specific value.
 * Result.Success carries any HTTP status, so each method branches on statusCode itself, while
 * Result.Failure carries a throwable.
 */
package com.zenvebex.agsm.remote.api

import android.os.Build
import com.zenvebex.agsm.profile.UserProfile
import com.zenvebex.agsm.remote.base.Client
import com.zenvebex.agsm.ui.mobility.parking.ParkingItem
import com.zenvebex.agsm.util.JsonUtils

import json.model.JsonModel as RemoteObject
import org.json.JSONObject

object ApiClient : Client() {
    /** The backend's base URL: a setting, so that a run can point it at a local server. */
    val baseUrl: String = System.getProperty("agsm.backend.url", "https://backend.example")

    /**
     * Sends an authenticated GET, placing the token verbatim after "Bearer ", so an empty token
     * still produces the header with no credential.
     */
    private suspend fun getAuthorized(url: String, token: String): Result {
        val headers = mapOf(
            "Authorization" to "Bearer $token",
            "Accept" to "application/json",
            "Content-Type" to "application/json",
        )

        return async(url, HttpMethod.GET, headers)
    }

    /**
     * Authenticated POST with the same headers as getAuthorized, plus the already serialized JSON
     * body.
     */
    private suspend fun postAuthorized(url: String, body: String, token: String): Result {
        val headers = mapOf(
            "Authorization" to "Bearer $token",
            "Accept" to "application/json",
            "Content-Type" to "application/json",
        )

        return async(url, HttpMethod.POST, headers, body)
    }

    /**
     * The same JSON headers without Authorization, used by endpoints that take no token.
     */
    private suspend fun getPublic(url: String): Result {
        val headers = mapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json",
        )

        return async(url, HttpMethod.GET, headers)
    }

    private suspend fun postPublic(url: String, body: String): Result {
        val headers = mapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json",
        )

        return async(url, HttpMethod.POST, headers, body)
    }

    /**
     * Reports true for any Result.Success whatever its statusCode, so a 400 reply also returns
     * true; only a Result.Failure gives false.
     */
    suspend fun guest(code: String, network: String): Boolean {
        val json = JsonUtils.buildJsonString(
            "code" to code,
            "os_type" to "android",
            "os_version" to Build.VERSION.RELEASE,
            "network" to network
        )

        return postPublic("$baseUrl/api/v1/auth/guest", json) is Result.Success
    }

    suspend fun parkings(): List<ParkingItem>? {
        return when (val result =
            getPublic("$baseUrl/api/v1/parking/list")) {
            is Result.Success -> {
                // Only a 200 reply is parsed; any other status, or a transport failure, returns
                // null.
                when (result.statusCode) {
                    200 -> {
                        val body = JsonUtils.toJsonObject(result.data)

                        // Reads the array at data.list. If either key is missing the chain yields
                        // null rather than an empty list, while an empty array yields an empty
                        // list.
                        body.optJSONObject("data")?.optJSONArray("list")?.let { JsonUtils.mapJsonArray(it) { it as? JSONObject } }
                            ?.map { json -> ParkingItem(json) }
                    }

                    else -> null
                }
            }

            else -> null
        }
    }

    /**
     * Wraps the body of any successful response, error statuses included, so a 401 reply still
     * returns a RemoteObject built from its error body.
     */
    suspend fun profile(token: String): RemoteObject? {
        when (val result =
            getAuthorized("$baseUrl/api/v1/users/me", token)) {
            is Result.Success -> {
                return RemoteObject(result.data)
            }

            is Result.Failure -> {
                return null
            }
        }
    }

    /**
     * Separates three outcomes: accepted (200), rejected with the server's messages (any other
     * status), and a request that failed with a throwable.
     */
    sealed class QrScanResult {
        object Success : QrScanResult()
        data class Failure(val messages: List<String>) : QrScanResult()
        data class Error(val throwable: Throwable) : QrScanResult()
    }

    suspend fun qrScan(token: String, code: String): QrScanResult {
        val json = JsonUtils.buildJsonString(
            "code" to code
        )

        return when (val result =
            postAuthorized("$baseUrl/api/v1/muoversi/user", json, token)) {
            is Result.Success -> {
                when (result.statusCode) {
                    200 -> QrScanResult.Success
                    else -> {
                        // Any non-200 reply is read as a body holding a "message" string array.
                        val json = RemoteObject(result.data)

                        return QrScanResult.Failure(
                            messages = json.getStringArrayList("message")
                        )
                    }
                }
            }

            is Result.Failure -> {
                QrScanResult.Error(result.error)
            }
        }
    }

    /**
     * True only for status 200; any other status and any failure both give false, so callers
     * cannot tell them apart.
     */
    suspend fun recover(email: String): Boolean {
        val json = JsonUtils.buildJsonString(
            "email" to email
        )

        return when (val result =
            postPublic("$baseUrl/api/v1/users/password/create", json)) {
            is Result.Success -> {
                when (result.statusCode) {
                    200 -> true
                    else -> false
                }
            }

            else -> {
                false
            }
        }
    }

    /**
     * Shared by signin and sso. A 401 gets its own case, while every other non-200 status and any
     * transport failure collapse into SignInFailure.
     */
    sealed class SignInResult {
        data class Success(
            val user: UserProfile, val accessToken: String
        ) : SignInResult()

        object SignInFailure : SignInResult()

        object SignInUnauthorized : SignInResult()
    }

    suspend fun signin(email: String, password: String): SignInResult {
        val json = JsonUtils.buildJsonString(
            "email" to email, "password" to password
        )

        return when (val result =
            postPublic("$baseUrl/api/v1/auth/login", json)) {
            is Result.Success -> {
                // Example: 200 gives Success, 401 gives SignInUnauthorized, 500 gives
                // SignInFailure.
                when (result.statusCode) {
                    200 -> {
                        val json = RemoteObject(result.data)

                        return SignInResult.Success(
                            user = UserProfile(json.getJsonObject("user")),
                            accessToken = json.getString("access_token")
                        )
                    }

                    401 -> {
                        return SignInResult.SignInUnauthorized
                    }

                    else -> SignInResult.SignInFailure
                }
            }

            else -> {
                SignInResult.SignInFailure
            }
        }
    }

    sealed class SignUpResult {
        data class Success(
            val user: UserProfile,
            val accessToken: String,
        ) : SignUpResult()

        data class Failure(val messages: List<String>) : SignUpResult()
        data class Error(val throwable: Throwable) : SignUpResult()
    }

    /**
     * The map is serialized as-is, so its keys become the request's field names.
     */
    suspend fun signup(map: Map<String, String>): SignUpResult {
        val json = JsonUtils.mapToJsonString(map)

        return when (val result =
            postPublic("$baseUrl/api/v1/auth/signup", json)) {
            is Result.Success -> {
                // Parsed before the status check, so both the success and the failure branch read
                // the same object.
                val json = RemoteObject(result.data)

                when (result.statusCode) {
                    // Sign-up expects 201, not 200. A 200 reply would fall to Failure and be read
                    // for "message".
                    201 -> {
                        SignUpResult.Success(
                            user = UserProfile(json.getJsonObject("user")),
                            accessToken = json.getString("access_token")
                        )
                    }

                    else -> {
                        SignUpResult.Failure(
                            messages = json.getStringArrayList("message")
                        )
                    }
                }
            }

            is Result.Failure -> {
                SignUpResult.Error(result.error)
            }
        }
    }

    /**
     * Posts to the same login endpoint as signin, sending network and token instead of email and
     * password, and maps statuses identically.
     */
    suspend fun sso(network: String, token: String): SignInResult {
        val json = JsonUtils.buildJsonString(
            "network" to network,
            "token" to token
        )

        return when (val result = postPublic("$baseUrl/api/v1/auth/login", json)) {
            is Result.Success -> {
                when (result.statusCode) {
                    200 -> {
                        val json = RemoteObject(result.data)

                        return SignInResult.Success(
                            user = UserProfile(json.getJsonObject("user")),
                            accessToken = json.getString("access_token")
                        )
                    }

                    401 -> {
                        return SignInResult.SignInUnauthorized
                    }

                    else -> SignInResult.SignInFailure
                }
            }

            else -> {
                SignInResult.SignInFailure
            }
        }
    }

    data class VersionResult(val code: Int, val version: String)

    /**
     * Returns the raw status code alongside the server's version string; a transport failure
     * yields code 0 with an empty version.
     */
    suspend fun versionCheck(appVersion: String): VersionResult {
        val json = JsonUtils.buildJsonString(
            "os_type" to "android",
            "app_version" to appVersion
        )

        return when (val result =
            postPublic("$baseUrl/api/v1/version", json)) {
            is Result.Success -> {
                // Reads "version" from the body whatever the status code.
                val json = RemoteObject(result.data)
                VersionResult(
                    result.statusCode,
                    json.getString("version")
                )
            }

            else -> {
                VersionResult(0, "")
            }
        }
    }
}
