/*
 * Sends one HTTP request on the IO dispatcher and reads the whole response body as UTF-8 text. The
 * outcome is wrapped in a sealed Result. Any HTTP status, including error codes, becomes Success
 * carrying that code. Only thrown exceptions become Failure.
 */
package com.zenvebex.agsm.remote.base

import com.zenvebex.agsm.util.MiscUtils.runOrNull
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class Client {
    enum class HttpMethod(val value: String) {
        GET("GET"), POST("POST"), PUT("PUT")
    }

    sealed class Result {
        class Success(val statusCode: Int, val data: String) : Result()
        class Failure(val error: Throwable) : Result()
    }

    open suspend fun async(
        url: String,
        method: HttpMethod = HttpMethod.GET,
        headers: Map<String, String> = mapOf(),
        body: String = ""
    ): Result = withContext(Dispatchers.IO) {
        // Every exception in this block, whether from a bad URL, a timeout, a write or a read, is
        // turned into Failure, so callers never see a throw.
        return@withContext try {
            val urlObject = URL(url)
            val connection = urlObject.openConnection() as HttpURLConnection
            connection.requestMethod = method.value
            connection.readTimeout = 20_000
            connection.connectTimeout = 20_000
            connection.doInput = true

            headers.forEach {
                connection.addRequestProperty(it.key, it.value)
            }

            // A request body is written only for POST and PUT. For GET, the body argument is
            // ignored.
            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                connection.doOutput = true

                connection.outputStream.bufferedWriter(Charsets.UTF_8).use {
                    it.write(body)
                }
            }

            // Reading the response code sends the request if it has not been sent yet.
            val code = connection.responseCode
            // Error responses have no input stream, so read the error stream instead
            val stream = runOrNull { connection.inputStream } ?: connection.errorStream

            Result.Success(
                statusCode = code,
                data = stream.bufferedReader(Charsets.UTF_8).use {
                    return@use it.readText()
                }
            )
        } catch (error: Exception) {
            Result.Failure(error)
        }
    }
}
