/*
 * Keeps one OkHttp WebSocket open for each wanted ntfy topic while running as a foreground
 * service, and turns incoming "message" events into pushes. The wanted set combines the ntfyStore
 * topics with the optional tashabookTopicStore topic. reconcileConnections compares that set with
 * the connections map, closes sockets that are no longer wanted, opens missing ones, and stops the
 * service when the set is empty. Each socket's listener passes frames to handleFrame, which
 * advances the resume cursor, decodes base64 payloads, and routes them either to tashabookRenderer
 * or, once a client secret is found, to PushHandler. A closed or failed socket triggers one
 * backoff-delayed reconcile, and regained connectivity resets the backoff and reconciles at once.
 */
package io.element.android.libraries.pushproviders.ntfy

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Base64
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import dev.zacsweers.metro.Inject
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.push.api.push.FetchPushForegroundServiceManager
import io.element.android.libraries.pushproviders.api.PushData
import io.element.android.libraries.pushproviders.api.PushHandler
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import timber.log.Timber

/**
 * Foreground service that maintains the ntfy WebSocket subscriptions.
 *
 * - Opens [wss://{server}/{topic}/ws?since=<lastMessageId>] per registered topic.
 * - Dispatches parsed messages into [PushHandler] via a [PushData] like other providers.
 * - Persists the last received message id so reconnects resume from it.
 * - Restarts itself in [onTaskRemoved] and restores connections in [onStartCommand].
 */
class NtfyConnectionService : Service() {
    /**
     * Filled by the bindings injection in onCreate, so it must not be read before onCreate runs.
     */
    @Inject lateinit var ntfyStore: NtfyStore

    @Inject lateinit var messageParser: NtfyMessageParser

    @Inject lateinit var pushHandler: PushHandler

    @Inject lateinit var fetchPushForegroundServiceManager: FetchPushForegroundServiceManager

    @Inject lateinit var networkMonitor: NetworkMonitor

    /**
     * Lazy because applicationContext is only usable once the service is attached, not while the
     * instance is being constructed.
     */
    private val tashabookTopicStore by lazy { TashabookEventsTopicStore(applicationContext) }
    private val tashabookRenderer by lazy { TashabookEventNotificationRenderer(applicationContext) }

    /**
     * A SupervisorJob keeps one failing coroutine, such as push handling, from cancelling the
     * network observer or the reconnect job. Cancelling it in onDestroy ends all of them.
     */
    private val supervisor = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + supervisor)
    /**
     * Maps topic to socket and is touched from OkHttp callback threads and IO coroutines. A key
     * being present means a socket is open or still opening, so reconcile will not open a second
     * one.
     */
    private val connections = ConcurrentHashMap<String, WebSocket>()
    /**
     * Per-topic cursors live only in memory. After the service is recreated, connect falls back to
     * the single stored id.
     */
    private val lastMessageIds = ConcurrentHashMap<String, String>()
    /**
     * Holds the pending reconnect, so several close or failure callbacks collapse into one delayed
     * reconcile.
     */
    private var reconnectJob: Job? = null
    private var injected = false
    private var isOnForeground = false

    /**
     * Volatile because socket callbacks, the network collector and the reconnect coroutine all
     * write it. Successive reconnects use 2000, 4000, 8000 ms and so on, capped at 300000.
     */
    @Volatile
    private var backoffMs = INITIAL_BACKOFF_MS // start at 2s, reset on successful open

    /**
     * A single client serves every topic socket. Pinging every 30 s lets OkHttp notice a dead
     * connection and report it through onFailure.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
            // Pings keep the long-lived WebSocket alive.
            .retryOnConnectionFailure(true)
            .build()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (!injected) {
            bindings<NtfyServiceBindings>().inject(this)
            injected = true
        }
        // The channel must exist before startForeground posts the notification.
        ensureNotificationChannelExists()
        startAsForeground()
        observeNetwork()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If startForeground failed earlier, each start command tries again.
        if (!isOnForeground) {
            startAsForeground()
        }
        // ACTION_REFRESH drops every socket and reopens them. Any other intent, including the null
        // intent of a sticky restart, only adds or removes sockets.
        reconcileConnections(forceReconnect = intent?.action == ACTION_REFRESH)
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app from recents: restart the service so the connection is kept.
        if (desiredTopics().isNotEmpty()) {
            val restartIntent = Intent(applicationContext, NtfyConnectionService::class.java).apply {
                action = ACTION_START
            }
            // startForegroundService can throw, for example under background-start limits. Such a
            // failure is ignored.
            runCatchingExceptCancellation {
                ContextCompat.startForegroundService(applicationContext, restartIntent)
            }
        }
    }

    override fun onDestroy() {
        Timber.tag(TAG).d("Destroying NtfyConnectionService")
        closeAll()
        // Cancelling the supervisor stops the network observer, any pending reconnect and any push
        // handling still in flight.
        supervisor.cancel()
        if (isOnForeground) {
            runCatchingExceptCancellation { ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE) }
        }
        super.onDestroy()
    }

    private fun startAsForeground() {
        val notification = buildNotification()
        // Android 14 and later require a foreground service type; older versions get 0.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        } else {
            0
        }
        // On failure isOnForeground stays false, so the next onStartCommand retries.
        runCatchingExceptCancellation {
            ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
        }.onSuccess {
            isOnForeground = true
            Timber.tag(TAG).d("NtfyConnectionService started in foreground")
        }.onFailure {
            isOnForeground = false
            Timber.tag(TAG).e(it, "Failed to start NtfyConnectionService in foreground")
        }
    }

    private fun observeNetwork() {
        // Collects for the whole life of the service, until the supervisor is cancelled.
        scope.launch {
            networkMonitor.connectivity.collect { status ->
                if (status == NetworkStatus.Connected) {
                    Timber.tag(TAG).d("Connectivity regained, reconnecting ntfy sockets")
                    backoffMs = INITIAL_BACKOFF_MS
                    reconcileConnections(forceReconnect = false)
                }
            }
        }
    }

    private fun desiredTopics(): Set<String> {
        val matrixTopics = ntfyStore.getTopics()
        val eventsTopic = tashabookTopicStore.getTopic()
        // For example, store topics {a, b} plus events topic e gives {a, b, e}; if e equals a, the
        // set keeps just {a, b}.
        return if (eventsTopic != null) matrixTopics + eventsTopic else matrixTopics
    }

    /**
     * Synchronized because onStartCommand, the network collector and the reconnect coroutine all
     * call it. Without the lock, two callers could both see a topic as missing and open two
     * sockets for it.
     */
    @Synchronized
    private fun reconcileConnections(forceReconnect: Boolean) {
        val topics = desiredTopics()
        if (topics.isEmpty()) {
            Timber.tag(TAG).d("No ntfy topics to subscribe to; stopping service")
            closeAll()
            stopSelfSafely()
            return
        }

        // A late callback from a cancelled socket uses the two-argument remove, so it cannot evict
        // the replacement opened below.
        if (forceReconnect) {
            closeAll()
        } else {
            // Close websockets for topics we no longer need.
            connections.keys
                .filter { it !in topics }
                .forEach { topic ->
                    connections.remove(topic)?.cancel()
                }
        }

        // Example: with connections {a, c} and topics {a, b}, c is cancelled, b is opened and a is
        // left untouched.
        topics.forEach { topic ->
            if (!connections.containsKey(topic)) {
                connect(topic)
            }
        }
    }

    private fun connect(topic: String) {
        // Each topic resumes from its own last-message id seen by this service, falling back to
        // the stored shared cursor.
        val since = lastMessageIds[topic] ?: ntfyStore.getLastMessageId()
        // For base B, topic t and since "abc", the URL is B/t/ws?since=abc. A null or empty since
        // adds no query.
        val baseUrl = "${NtfyConfig.wsBaseUrl()}/$topic/ws"
        val url = buildString {
            append(baseUrl)
            if (!since.isNullOrEmpty()) {
                append("?since=")
                append(since)
            }
        }
        Timber.tag(TAG).d("Opening ntfy WebSocket for a topic (since=${since ?: "none"})")
        val request = Request.Builder().url(url).build()
        val webSocket = client.newWebSocket(request, listenerFor(topic))
        // Stored before the handshake finishes, so a reconcile running meanwhile sees the topic as
        // covered.
        connections[topic] = webSocket
    }

    private fun listenerFor(topic: String) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Timber.tag(TAG).d("ntfy WebSocket open")
            // The backoff is reset only on a successful open, so repeated failed handshakes keep
            // doubling it.
            backoffMs = INITIAL_BACKOFF_MS
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            handleFrame(topic, text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Binary frames are read as UTF-8 and parsed like text frames.
            handleFrame(topic, bytes.utf8())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with code 1000 to finish the close handshake; onClosed
            // follows.
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // Removes the entry only if it still maps to this socket.
            connections.remove(topic, webSocket)
            scheduleReconnect()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Timber.tag(TAG).w(t, "ntfy WebSocket failure")
            connections.remove(topic, webSocket)
            scheduleReconnect()
        }
    }

    private fun handleFrame(topic: String, text: String) {
        // Frames the parser cannot read are dropped without moving the cursor.
        val envelope = messageParser.parseEnvelope(text) ?: return

        // ntfy emits several control events over the same stream (open, keepalive, poll_request, message, ...).
        // Only "message" carries content we want to turn into a notification.
        if (envelope.event != null && envelope.event != EVENT_MESSAGE) {
            return
        }

        // Advance the cursor used as "since" on reconnect.
        envelope.id?.let {
            lastMessageIds[topic] = it
            ntfyStore.storeLastMessageId(it)
        }

        val rawPayload = envelope.message ?: return
        // If base64 decoding throws, the raw text is used instead.
        val payload = if (envelope.encoding == ENCODING_BASE64) {
            runCatchingExceptCancellation {
                String(Base64.decode(rawPayload, Base64.DEFAULT), Charsets.UTF_8)
            }.getOrDefault(rawPayload)
        } else {
            rawPayload
        }

        // The events topic is rendered directly, bypassing the Matrix push pipeline.
        if (topic == tashabookTopicStore.getTopic()) {
            tashabookRenderer.render(payload)
            return
        }

        // The fetch service is stopped here only on invalid data or a false result; when handling
        // returns true, this method leaves it running.
        fetchPushForegroundServiceManager.start()
        scope.launch {
            val notification = messageParser.parseNotification(payload)
            val clientSecret = ntfyStore.getClientSecretForTopic(topic)
            // Both a parsed notification and a stored client secret are required. If either is
            // missing, the payload goes to handleInvalid, tagged with its topic.
            val pushData = if (clientSecret != null && notification != null) {
                notification.toPushData(clientSecret)
            } else {
                null
            }
            if (pushData == null) {
                Timber.tag(TAG).w("Invalid ntfy message received")
                pushHandler.handleInvalid("ntfy - $topic", payload)
                fetchPushForegroundServiceManager.stop()
                return@launch
            }
            val result = pushHandler.handle(pushData, "ntfy - $topic")
            if (!result) {
                fetchPushForegroundServiceManager.stop()
            }
        }
    }

    private fun scheduleReconnect() {
        // Callbacks that arrive while a reconnect waits are absorbed, since one reconcile reopens
        // every missing topic.
        if (reconnectJob?.isActive == true) return
        reconnectJob = scope.launch {
            // With a backoff of 4000, the wait is 4000 to 4999 ms, and the backoff then becomes
            // 8000. Starting from 2000, it reaches the 300000 cap after eight doublings.
            val delayMs = backoffMs + Random.nextLong(0L, JITTER_MS)
            Timber.tag(TAG).d("Scheduling ntfy reconnect in ${delayMs}ms")
            delay(delayMs)
            backoffMs = (backoffMs * 2).coerceAtMost(MAX_BACKOFF_MS)
            reconcileConnections(forceReconnect = false)
        }
    }

    private fun closeAll() {
        // cancel drops each socket at once, without a close handshake.
        connections.values.forEach { it.cancel() }
        connections.clear()
    }

    private fun stopSelfSafely() {
        if (isOnForeground) {
            runCatchingExceptCancellation { ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE) }
            // Cleared so onDestroy does not try to stop the foreground state a second time.
            isOnForeground = false
        }
        stopSelf()
    }

    private fun ensureNotificationChannelExists() {
        // Minimum importance with no sound or vibration keeps the permanent notice quiet.
        val channel = NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_MIN)
            .setName("Tashabook push connection")
            .setDescription("Keeps Tashabook connected for sovereign notifications")
            .setVibrationEnabled(false)
            .setSound(null, null)
            .build()
        NotificationManagerCompat.from(this).createNotificationChannelsCompat(listOf(channel))
    }

    private fun buildNotification(): Notification {
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_ntfy_notification)
            .setContentTitle("Tashabook")
            .setContentText("Connected for notifications")
            .setOngoing(true)
            .setShowWhen(false)
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
    }

    companion object {
        private const val TAG = "NtfyConnectionService"
        private const val CHANNEL_ID = "ntfy_connection_channel"
        private const val NOTIFICATION_ID = 1102
        /**
         * Public so callers can build start and refresh intents for this service.
         */
        const val ACTION_START = "io.element.android.libraries.pushproviders.ntfy.action.START"
        const val ACTION_REFRESH = "io.element.android.libraries.pushproviders.ntfy.action.REFRESH"
        private const val NORMAL_CLOSURE = 1000
        private const val PING_INTERVAL_SECONDS = 30L
        private const val INITIAL_BACKOFF_MS = 2_000L
        private const val MAX_BACKOFF_MS = 300_000L
        private const val JITTER_MS = 1_000L
        private const val ENCODING_BASE64 = "base64"
        private const val EVENT_MESSAGE = "message"
    }
}

// Like runCatching, but rethrows cancellation and only catches exceptions.
private inline fun <T> runCatchingExceptCancellation(block: () -> T): Result<T> {
    // CancellationException extends IllegalStateException, so it must be caught before Exception
    // or it would be wrapped as a failure.
    return try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
