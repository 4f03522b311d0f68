package com.zenvebex.agsm.remote.events

import com.zenvebex.agsm.event.Event
import com.zenvebex.agsm.remote.base.Client
import com.zenvebex.agsm.util.mapJsonArray
import com.zenvebex.agsm.util.toJsonArray
import org.json.JSONObject

object EventClient : Client() {
    suspend fun getEvents(): Result =
        when (val result = async("https://backend.example/getEvents")) {
            is Client.Response.Success -> {
                // Any status other than 200 counts as a failure, even when the request itself went
                // through.
                if (result.statusCode != 200) Result.Failure(Throwable("Cannot load data"))
                else Result.Success(result.body.toJsonArray().mapJsonArray { it as? JSONObject }.map(::Event))
            }
            is Client.Response.Failure -> Result.Failure(result.error)
        }

    /**
     * Sealed, so a `when` over a result must handle both cases.
     */
    sealed class Result {
        data class Success(val list: List<Event>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }
}
