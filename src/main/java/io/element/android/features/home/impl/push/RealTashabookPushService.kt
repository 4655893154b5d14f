/*
 * Syncs the push topic by sending an OIDC bearer token to the topic endpoint, retrying once with a
 * refreshed token on 401, and saving the returned topic in the store shared with the ntfy
 * provider. It then asks NtfyConnectionService to refresh. Only requestTopic does network I/O, on
 * Dispatchers.IO.
 */
package io.element.android.features.home.impl.push

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidcClient
import io.element.android.libraries.pushproviders.ntfy.NtfyConnectionService
import io.element.android.libraries.pushproviders.ntfy.TashabookEventsTopicStore
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Fetches the per-user ntfy topic from the backend and starts [NtfyConnectionService].
 *
 * Flow:
 * 1. OIDC access token
 * 2. GET /api/mobile/v1/push/topic → { topic }
 * 3. Store locally; start NtfyConnectionService to refresh its ntfy subscription
 */
class RealTashabookPushService(
    context: Context,
    private val oidc: HisnOidcClient,
    private val apiBaseUrl: String = HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL),
    private val topicStore: TashabookEventsTopicStore = TashabookEventsTopicStore(context),
) : TashabookPushService {

    private val appContext = context.applicationContext

    override suspend fun syncTopic() {
        val accessToken = oidc.getFreshAccessToken() ?: return
        // Null here means a 401 only: the token is refreshed and the request is retried once, and
        // a second null ends the sync.
        val body = requestTopic(accessToken) ?: run {
            val refreshed = oidc.refreshAccessToken() ?: return
            requestTopic(refreshed) ?: return
        }
        // A 503 gives an empty object, so optString returns an empty string and the sync stops
        // before storing the topic or starting the service.
        val topic = body.optString("topic").takeIf { it.isNotEmpty() } ?: return
        val previous = topicStore.getTopic()
        topicStore.storeTopic(topic)
        // The comparison only decides logging; the topic is stored and the service started on
        // every successful sync.
        if (topic != previous) {
            Timber.tag(TAG).d("Tashabook push topic synced; refreshing ntfy connection")
        }
        try {
            val intent = Intent(appContext, NtfyConnectionService::class.java).apply {
                action = "io.element.android.libraries.pushproviders.ntfy.action.REFRESH"
            }
            ContextCompat.startForegroundService(appContext, intent)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failing to start the service is non-fatal.
        }
    }

    /**
     * The path is joined by plain concatenation, so a base URL ending in a slash would give a
     * double slash before the path.
     */
    private fun topicUrl(): String = "$apiBaseUrl$TOPIC_PATH"

    private suspend fun requestTopic(accessToken: String): JSONObject? = withContext(Dispatchers.IO) {
        val conn = URL(topicUrl()).openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = TIMEOUT_MS
        conn.readTimeout = TIMEOUT_MS
        conn.setRequestProperty("Authorization", "Bearer $accessToken")
        conn.setRequestProperty("Accept", "application/json")
        try {
            // Other statuses throw IOException out of syncTopic, and a 2xx body that is not a JSON
            // object throws JSONException.
            when (val status = conn.responseCode) {
                401 -> null
                503 -> JSONObject() // no topic
                in 200..299 -> {
                    val text = conn.inputStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                    JSONObject(text)
                }
                else -> {
                    // The error body is read and discarded before failing.
                    conn.errorStream?.bufferedReader()?.use { it.readText() }
                    throw IOException("push topic API $status")
                }
            }
        } finally {
            conn.disconnect()
        }
    }

    private companion object {
        const val TAG = "TashabookPush"
        const val TOPIC_PATH = "/api/mobile/v1/push/topic"
        /**
         * The timeout applies separately to connect and read, so one request can take about 30
         * seconds before it times out.
         */
        const val TIMEOUT_MS = 15_000
    }
}
