package com.zenvebex.agsm.data.session

import com.zenvebex.agsm.data.model.Booking
import com.zenvebex.agsm.data.model.Charging
import com.zenvebex.agsm.data.model.Station
import com.zenvebex.agsm.data.model.UnlockInfo
import com.zenvebex.agsm.remote.base.Client
import com.zenvebex.agsm.util.Either
import org.json.JSONArray
import org.json.JSONObject

/**
 * Client of the EV charging backend (stations, bookings, unlocks, charges). The host is read on
 * every call from the system property agsm.charging.url, so a run can point it at another server.
 */
object ApiClient : Client() {

    private val baseUrl: String
        get() = System.getProperty("agsm.charging.url", "https://ecomondo.example")

    private val headers = mapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json",
    )

    private suspend fun get(path: String): Result = async("$baseUrl$path", HttpMethod.GET, headers)

    private suspend fun post(path: String, body: JSONObject = JSONObject()): Result =
        async("$baseUrl$path", HttpMethod.POST, headers, body.toString())

    /** The HTTP status, or 0 when no answer arrived. */
    private fun Result.code(): Int = (this as? Result.Success)?.statusCode ?: 0

    /** Parses the body of a 2xx answer; any other answer, or a body that does not parse, gives null. */
    private fun <T> Result.parse(map: (String) -> T): T? =
        (this as? Result.Success)?.takeIf { it.statusCode in 200..299 }?.let { runCatching { map(it.data) }.getOrNull() }

    private fun <T> Result.parseList(map: (JSONObject) -> T): List<T> =
        parse { body -> JSONArray(body).let { array -> (0 until array.length()).map { map(array.getJSONObject(it)) } } }
            ?: emptyList()

    /** All stations with their bays; empty when the request fails. */
    suspend fun getStations(): List<Station> = get("/stations").parseList { Station(it) }

    suspend fun getStation(stationId: Int): Station? = get("/stations/$stationId").parse { Station(JSONObject(it)) }

    /** Books a free bay; null when the bay cannot be booked or no answer arrived. */
    suspend fun bookStation(userId: Int, stationId: Int, bayId: Int): Booking? =
        post("/bookings", JSONObject().put("user_id", userId).put("station_id", stationId).put("bay_id", bayId))
            .parse { Booking(JSONObject(it)) }

    /** The booked station, with booking_timestamp and the booked bay's id, position and type. */
    suspend fun getBookingInfo(bookingToken: String): Station? =
        get("/bookings/$bookingToken").parse { Station(JSONObject(it)) }

    /** Returns the HTTP status: 201 deleted, 403 no longer active, 404 unknown, 0 no answer. */
    suspend fun deleteBooking(bookingToken: String): Int = post("/bookings/$bookingToken/delete").code()

    /** Unlocks the booked bay and starts charging; null when refused or no answer arrived. */
    suspend fun unlockStation(userId: Int, stationId: Int, bayId: Int, bookingToken: String): UnlockInfo? =
        post(
            "/unlock",
            JSONObject().put("user_id", userId).put("station_id", stationId).put("bay_id", bayId)
                .put("booking_token", bookingToken)
        ).parse { UnlockInfo(JSONObject(it)) }

    /** Right with the running charge, or Left with the HTTP status (404 unknown, 410 ended, 0 no answer). */
    suspend fun getChargingInfo(unlockToken: String): Either<Int, Charging> {
        val result = get("/charges/$unlockToken")
        val charging = result.parse { Charging(JSONObject(it)) }
        return if (charging != null) Either.Right(charging) else Either.Left(result.code())
    }

    /** Returns the HTTP status: 201 stopped, 403 already stopped, 404 unknown, 405 unable, 0 no answer. */
    suspend fun stopCharging(unlockToken: String): Int = post("/charges/$unlockToken/stop").code()

    /** The user's finished charges; empty when the request fails. */
    suspend fun getCharges(userId: Int): List<Charging> = get("/users/$userId/charges").parseList { Charging(it) }
}
