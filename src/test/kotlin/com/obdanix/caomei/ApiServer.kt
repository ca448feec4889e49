/*
 * Runs a MockWebServer for tests and points ApiConfig.BASE_URL at it. settle and waitUntil then
 * pump the Robolectric main looper, so the callbacks that OkHttpUtils posts actually run.
 */
package com.obdanix.caomei

import android.os.Looper
import com.obdanix.caomei.constant.ApiConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's API for a test: each path answers the JSON that the test sets, once the test no longer holds
 * it, and every request is kept.
 */
class ApiServer {
    val answers = HashMap<String, String>()
    /**
     * Concurrent, because the test thread adds and removes paths while the server thread polls
     * this set.
     */
    val held: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val requests = CopyOnWriteArrayList<Pair<String, String>>()
    private val server = MockWebServer()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath().removePrefix("/api/")
                // Recorded before any hold, so a test can see a request that has not been answered
                // yet.
                requests.add(path to request.body.readUtf8())
                while (path in held) Thread.sleep(5)
                // A path with no answer gets a 404, which OkHttpUtils reports through onError.
                return answers[path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        // Every ApiConfig endpoint rereads BASE_URL, so this one assignment redirects all
        // requests.
        ApiConfig.BASE_URL = server.url("/api/").toString()
    }

    /** The bodies sent to path, in order. */
    fun sent(path: String): List<JSONObject> = requests.filter { it.first == path }.map { JSONObject(it.second.ifEmpty { "{}" }) }

    fun shutdown() = server.shutdown()
}

/** Lets the answers that are on their way reach the screen. */
fun settle(rounds: Int = 10) = repeat(rounds) {
    // Sleeping lets the network threads finish before idling runs what they posted; ten rounds
    // take about a second.
    Thread.sleep(50)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** Runs the main looper until condition holds, so that answers reach the screen. */
fun waitUntil(condition: () -> Boolean) {
    // After ten seconds it gives up with an IllegalStateException that says timed out.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}
