package io.element.android.libraries.pushproviders.ntfy

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.signInAtStandIn
import io.element.android.features.home.impl.push.HisnPush
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.StandInMatrixClient
import io.element.android.libraries.pushproviders.ntfy.troubleshoot.NtfyConnectionTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.stubs.backend.HisnBackendStandIn
import io.element.android.stubs.ntfy.NtfyStandIn
import io.element.android.x.MessengerApplication
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Push through ntfy, against the ntfy and backend stand-ins on this machine. */
@RunWith(AndroidJUnit4::class)
class NtfyPushTest {
    private val context: Application get() = RuntimeEnvironment.getApplication()
    private val graph get() = (context as MessengerApplication).graph
    private val ntfy = NtfyStandIn().start()
    private val backend = HisnBackendStandIn().start()
    /**
     * Kept so stop can destroy the service; it stays null when a test never starts one.
     */
    private var service: ServiceController<NtfyConnectionService>? = null

    @Before
    fun pointAtStandIns() {
        System.setProperty(NtfyConfig.URL_PROPERTY, ntfy.url)
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, backend.url)
    }

    @After
    fun stop() {
        service?.destroy()
        ntfy.close()
        backend.close()
    }

    private fun startService(action: String = NtfyConnectionService.ACTION_START) {
        // Builds the service with an intent carrying the action, then runs onCreate and
        // onStartCommand.
        service = Robolectric.buildService(NtfyConnectionService::class.java, Intent(action)).create().startCommand(0, 1)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            Thread.sleep(25)
            // Main-looper work, such as posting a notification, runs only when the looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * The notifications posted so far, read from Robolectric's shadow of the notification manager.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun post(url: String, body: String) {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toByteArray()) }
        // Fails the test unless the server answers 200.
        assertEquals(200, conn.responseCode)
    }

    @Test
    fun `a registered pusher gets the homeserver's push through the gateway and the topic socket as a notification`() {
        val client = StandInMatrixClient()
        val provider = graph.pushProviders().single()
        // getOrThrow turns a failed registration into an exception.
        runBlocking { provider.registerWith(client, provider.distributors.first()) }.getOrThrow()
        val (pushKey, pusher) = client.pushers.entries.single().toPair()
        // The pusher names the ntfy server's Matrix push gateway path as its gateway URL.
        assertEquals("${ntfy.url}/_matrix/push/v1/notify", pusher.first)
        // The push key is the topic's URL; the topic is what follows the server URL, up to any
        // query.
        val topic = pushKey.removePrefix("${ntfy.url}/").substringBefore('?')
        // The topic is "up" followed by 15 letters or digits.
        assertTrue(topic.matches(Regex("up[A-Za-z0-9]{15}")))
        // Registering also starts the connection service with ACTION_START.
        assertEquals(Intent(NtfyConnectionService.ACTION_START).action, shadowOf(context).nextStartedService.action)

        startService()
        // Posts only after the service's socket has subscribed to the topic.
        waitFor("the topic socket") { ntfy.subscriberCount(topic) == 1 }
        val room = client.createRoom("Family")
        // What the homeserver sends the gateway the pusher names.
        val device = JSONObject().put("pushkey", pushKey).put("app_id", "messenger")
        // A push with an event id, the room, an unread count of 2 and the device holding the push
        // key.
        post(pusher.first, JSONObject().put("notification", JSONObject().put("event_id", "\$e1").put("room_id", room.value)
            .put("counts", JSONObject().put("unread", 2)).put("devices", JSONArray().put(device))).toString())

        // The notification's text is the room id.
        waitFor("the notification") { notifications.any { it.extras.getString("android.text") == room.value } }
        // The socket's cursor: a reconnect resumes after this message.
        val store = SharedPreferencesNtfyStore(context, context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE))
        // The stored cursor equals the id of the last message on the topic.
        assertEquals(ntfy.messages.getValue(topic).last().getString("id"), store.getLastMessageId())
    }

    @Test
    fun `the synced events topic delivers app activity as a notification that opens the app on its wing`() {
        signInAtStandIn(context)
        // syncTopic fetches the topic from the backend, stores it, and starts the service with
        // ACTION_REFRESH.
        runBlocking { HisnPush.default(context).syncTopic() }
        val topic = TashabookEventsTopicStore(context).getTopic()!!
        // The stored topic is the only one the backend handed out.
        assertEquals(backend.pushTopics.values.single(), topic)
        assertEquals(NtfyConnectionService.ACTION_REFRESH, shadowOf(context).nextStartedService.action)

        startService(NtfyConnectionService.ACTION_REFRESH)
        waitFor("the events socket") { ntfy.subscriberCount(topic) == 1 }
        // A version-1 event frame, posted straight to the topic.
        post("${ntfy.url}/$topic", """{"v":1,"type":"tip_received","title":"A tip","body":"Sara sent you 5 smiles","href":"#/wallet"}""")

        waitFor("the notification") { notifications.any { it.extras.getString("android.title") == "A tip" } }
        // The content intent's saved intent names the wing that a tap opens.
        val tap = shadowOf(notifications.first { it.extras.getString("android.title") == "A tip" }.contentIntent).savedIntent
        assertEquals("wallet", tap.getStringExtra("io.element.android.x.EXTRA_TASHABOOK_WING"))
    }

    @Test
    fun `an event frame of another version or no JSON renders nothing, and event types map to their wings`() {
        val renderer = TashabookEventNotificationRenderer(context)
        // A frame of version 2 returns false, as does text that is not JSON, and no notification
        // is posted.
        assertFalse(renderer.render("""{"v":2,"type":"follow","title":"x"}"""))
        assertFalse(renderer.render("not json"))
        assertTrue(notifications.isEmpty())
        // follow and a null type both map to gate.
        assertEquals(listOf("wallet", "shorts", "shorts", "live", "gate", "gate"),
            listOf("tip_received", "video_like", "video_comment", "stream_live", "follow", null).map(::wingForEventType))
    }

    @Test
    fun `the parser skips frames it can't read and a push without a room`() {
        val parser = NtfyMessageParser(DefaultJsonProvider())
        // A frame that is not valid JSON yields null.
        assertNull(parser.parseEnvelope("{oops"))
        assertEquals("keepalive", parser.parseEnvelope("""{"id":"1","event":"keepalive"}""")?.event)
        // A notification with no room_id yields no push data.
        assertNull(parser.parseNotification("""{"notification":{"event_id":"${'$'}e"}}""")!!.toPushData("secret"))
    }

    @Test
    fun `the boot receiver restarts the service only when a topic is stored`() {
        val receiver = NtfyBootReceiver()
        receiver.onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        // With no topic stored, the boot receiver starts no service.
        assertNull(shadowOf(context).nextStartedService)
        TashabookEventsTopicStore(context).storeTopic("evtopic")
        receiver.onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Once a topic is stored, boot starts the service with ACTION_START.
        assertEquals(NtfyConnectionService.ACTION_START, shadowOf(context).nextStartedService.action)
    }

    @Test
    fun `the troubleshoot test finds the push server healthy, and fails once it is gone`() = runBlocking {
        val test = NtfyConnectionTest(NtfyApiFactory(DefaultJsonProvider()), CoroutineDispatchers())
        // Runs the check, then waits up to 10 seconds for a status other than InProgress or Idle.
        suspend fun result(): Status {
            test.run(this)
            return withTimeout(10_000) { test.state.first { it.status != Status.InProgress && it.status != Status.Idle } }.status
        }
        assertEquals(Status.Success, result())
        // The state is reset before the second run, and with ntfy closed that run ends in Failure.
        test.reset()
        ntfy.close()
        assertEquals(Status.Failure(), result())
    }
}
