/*
 * Fetches the event list from the API's getEvents endpoint and wraps the outcome in this object's
 * own Result type. A transport failure passes its error straight through. A reply whose status is
 * not 200 becomes a failure. Otherwise the JSON array is turned into Event objects.
 */
package com.zenvebex.agsm.remote.events

import com.zenvebex.agsm.event.Event
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.remote.base.Client
import com.zenvebex.agsm.util.JsonUtils
import org.json.JSONObject

object EventClient : Client() {
    suspend fun getEvents(): Result =
        when (val result = async("${ApiClient.baseUrl}/getEvents")) {
            is Client.Result.Success -> {
                // Only status 200 counts as success; any other code, even another 2xx, gives a
                // failure with a fixed message and no body.
                if (result.statusCode != 200) Result.Failure(Throwable("Cannot load data"))
                else Result.Success(JsonUtils.mapJsonArray(JsonUtils.toJsonArray(result.data)) { it as? JSONObject }.map { Event(it) })
            }
            is Client.Result.Failure -> Result.Failure(result.error)
        }

    sealed class Result {
        data class Success(val list: List<Event>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }
}
