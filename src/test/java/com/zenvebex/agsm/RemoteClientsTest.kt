/*
 * Tests the plain HTTP client, the version check and the event client against LocalServer. The
 * server is started and reset before each test, so settings a test makes, such as a required
 * version or a failing path, do not reach the next test. Each test runs its suspend calls inside
 * runBlocking and checks the sealed Result types they return.
 */
package com.zenvebex.agsm

import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.remote.base.Client
import com.zenvebex.agsm.remote.events.EventClient
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteClientsTest {

    @Before
    fun startServer() {
        // Started and then reset, so any required version or failing path left by an earlier test
        // is cleared.
        LocalServer.start()
        LocalServer.reset()
    }

    @Test
    fun clientKeepsEveryStatusAndFailsOnlyWithoutAnAnswer() = runBlocking {
        // An HTTP error status still comes back as Success carrying its code, here 404. Only a
        // request that gets no answer at all is expected to come back as Failure, as the last line
        // checks with port 1.
        val missing = Client().async("${ApiClient.baseUrl}/no/such/path")
        assertEquals(404, (missing as Client.Result.Success).statusCode)
        // A POST with a JSON body and its Content-Type header must reach the server and come back
        // with 200.
        val posted = Client().async("${ApiClient.baseUrl}/api/v1/users/password/create", Client.HttpMethod.POST,
            mapOf("Content-Type" to "application/json"), """{"email":"mario.rossi@example.com"}""")
        assertEquals(200, (posted as Client.Result.Success).statusCode)
        assertTrue(Client().async("http://127.0.0.1:1/") is Client.Result.Failure)
    }

    @Test
    fun versionCheckAnswersGoneWhenANewerVersionIsRequired() = runBlocking {
        assertEquals(200, ApiClient.versionCheck("1.0.0").code)
        // With 2.1 required, 1.9.9 is older and gets 410 together with the required version, while
        // 2.1.0 counts as new enough and gets 200.
        LocalServer.setRequiredVersion("2.1")
        assertEquals(ApiClient.VersionResult(410, "2.1"), ApiClient.versionCheck("1.9.9"))
        assertEquals(200, ApiClient.versionCheck("2.1.0").code)
    }

    @Test
    fun eventsAreParsedOrFailWithTheServer() = runBlocking {
        val events = (EventClient.getEvents() as EventClient.Result.Success).list
        assertEquals(5, events.size)
        assertTrue(events.any { it.category == "AGSM" })
        // Once LocalServer fails this path, getEvents is expected to return Failure rather than an
        // empty list.
        LocalServer.fail("/getEvents")
        assertTrue(EventClient.getEvents() is EventClient.Result.Failure)
    }
}
