/*
 * STAND-IN, not a real ntfy server. A small in-memory push server on this machine in place of the
 * self-hosted ntfy host that NtfyConfig names: topic WebSockets (`/{topic}/ws?since=`), publishing
 * (`POST /{topic}`), the health check (`/v1/health`) and the Matrix push gateway
 * (`/_matrix/push/v1/notify`, which publishes each notification to the topic of its pushkey). Point
 * the app at it with the system property ntfy.url (NtfyConfig.URL_PROPERTY). OkHttp's mockwebserver
 * does the HTTP and the WebSocket upgrade; the topics and their messages live here.
 *
 * Start: mvn -B -o test-compile -Pntfy-stand-in   (port 8090, or -Dstand-in.port=…)
 */
package io.element.android.stubs.ntfy

import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class NtfyStandIn(private val port: Int = 0) : AutoCloseable {
    private val server = MockWebServer()
    val url: String get() = "http://127.0.0.1:${server.port}"

    /** Each topic's messages, oldest first, as the frames the sockets get. */
    val messages = ConcurrentHashMap<String, MutableList<JSONObject>>()
    private val subscribers = ConcurrentHashMap<String, MutableSet<WebSocket>>()

    fun subscriberCount(topic: String): Int = subscribers[topic]?.size ?: 0

    /** Stores [message] on [topic] and sends it to the topic's open sockets. */
    fun publish(topic: String, message: String): JSONObject {
        val frame = JSONObject().put("id", UUID.randomUUID().toString().take(12)).put("time", System.currentTimeMillis() / 1000)
            .put("event", "message").put("topic", topic).put("message", message)
        messages.getOrPut(topic) { CopyOnWriteArrayList() }.add(frame)
        subscribers[topic].orEmpty().forEach { it.send(frame.toString()) }
        return frame
    }

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl?.encodedPath.orEmpty()
                val segments = path.trim('/').split('/')
                return when {
                    request.method == "GET" && path == "/v1/health" -> json(JSONObject().put("healthy", true))
                    request.method == "POST" && path == "/_matrix/push/v1/notify" -> notify(JSONObject(request.body.readUtf8()))
                    request.method == "GET" && segments.size == 2 && segments[1] == "ws" ->
                        subscribe(segments[0], request.requestUrl?.queryParameter("since"))
                    request.method in setOf("POST", "PUT") && segments.size == 1 && segments[0].isNotEmpty() ->
                        json(publish(segments[0], request.body.readUtf8()))
                    else -> json(JSONObject().put("error", "not found"), 404)
                }
            }
        }
    }

    /** The Matrix gateway: each device's pushkey names a topic on this server; other pushkeys are rejected. */
    private fun notify(body: JSONObject): MockResponse {
        val rejected = JSONArray()
        val devices = body.optJSONObject("notification")?.optJSONArray("devices") ?: JSONArray()
        for (i in 0 until devices.length()) {
            val pushKey = devices.getJSONObject(i).optString("pushkey")
            val key = pushKey.toHttpUrlOrNull()
            val topic = key?.pathSegments?.singleOrNull()
            if (key == null || key.port != server.port || key.host !in setOf("127.0.0.1", "localhost") || topic.isNullOrEmpty()) {
                rejected.put(pushKey)
            } else {
                publish(topic, body.toString())
            }
        }
        return json(JSONObject().put("rejected", rejected))
    }

    /** Opens a topic's socket: an open event, the messages after [since] (when it is one of the topic's), then live ones. */
    private fun subscribe(topic: String, since: String?) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocket.send(JSONObject().put("event", "open").put("topic", topic).toString())
            val backlog = messages[topic].orEmpty()
            val after = backlog.indexOfFirst { it.optString("id") == since }
            if (after >= 0) backlog.drop(after + 1).forEach { webSocket.send(it.toString()) }
            subscribers.getOrPut(topic) { ConcurrentHashMap.newKeySet() }.add(webSocket)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            subscribers[topic]?.remove(webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            subscribers[topic]?.remove(webSocket)
        }
    })

    private fun json(body: JSONObject, status: Int = 200) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString())

    fun start() = apply { server.start(InetAddress.getLoopbackAddress(), port) }

    override fun close() = server.shutdown()

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = NtfyStandIn(System.getProperty("stand-in.port", "8090").toInt()).start()
            println("ntfy stand-in at ${standIn.url}; point the app at it with -Dntfy.url=${standIn.url}")
            Thread.currentThread().join()
        }
    }
}
