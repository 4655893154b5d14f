package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.ai.AiChatMessage
import io.element.android.features.home.impl.ai.AiReply
import io.element.android.features.home.impl.ai.AiService
import io.element.android.features.home.impl.ai.AiStreamEvent
import io.element.android.features.home.impl.ai.AiStreamParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The Sharqi AI backend over a bearer-authenticated mobile API, with
 * tokens obtained through [HisnOidcClient].
 *
 * Two shapes: [chat] is the one-shot POST, [chatStream] posts to the
 * Sharqi SSE endpoint and emits each event the moment it is parsed.
 *
 * On `status == 401` both paths force-refresh the access token once and
 * retry before declaring the session dead. A dead session throws
 * [HisnAuthRequiredException]; a successful one-shot call returns the
 * `result` object of the response envelope (or the envelope itself when
 * it has none).
 */
class RealAiService(
    context: Context,
    private val oidc: HisnOidcClient,
) : AiService {
    /**
     * Holds the application context so the service never retains an Activity.
     */
    private val appContext = context.applicationContext

    private companion object {
        // One-shot chat endpoint; body is `{messages:[{role,content}]}`.
        val CHAT_URL get() = HisnBackendConfig.at("${HisnBackendConfig.TASHABOOK_API_BASE_URL}/api/mobile/v1/sharqi/chat")

        // Sharqi SSE endpoint. Same bearer model and host as CHAT_URL.
        val STREAM_URL: String get() = HisnBackendConfig.at("${HisnBackendConfig.TASHABOOK_API_BASE_URL}/api/mobile/v1/sharqi/stream")

        // Connect and read timeouts of the one-shot path.
        const val TIMEOUT_MS = 20_000
        const val READ_TIMEOUT_MS = 45_000

        val JSON_MEDIA_TYPE = "application/json".toMediaType()

        /** Server model names say "kawkav" where the brand says Sharqi —
         *  rewrite that one instance client-side. */
        fun sanitizeModel(model: String?): String? =
            model?.replace(Regex("kawkav", RegexOption.IGNORE_CASE), "sharqi")
    }

    override suspend fun chat(messages: List<AiChatMessage>): AiReply {
        val resultJson = try {
            post(toJson(messages))
        } catch (e: HisnAuthRequiredException) {
            // Dead session — start interactive sign-in, then let the
            // caller handle the failure too.
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw e
        }
        return AiReply(
            reply = resultJson.optString("reply"),
            modelUsed = sanitizeModel(resultJson.optString("model").ifEmpty { null }),
            // Accept both the camelCase and the snake_case quota key.
            remainingToday = when {
                // When both keys are present, the camelCase one wins; optInt gives 0 for a
                // non-numeric value.
                resultJson.has("remainingToday") -> resultJson.optInt("remainingToday")
                resultJson.has("remaining_today") -> resultJson.optInt("remaining_today")
                else -> null
            },
        )
    }

    override fun chatStream(messages: List<AiChatMessage>): Flow<AiStreamEvent> = flow {
        try {
            stream(toJson(messages)) { emit(it) }
        } catch (e: HisnAuthRequiredException) {
            // Same recovery as chat(): start interactive sign-in, and close
            // this stream with a readable failure.
            oidc.startInteractiveLoginIfNeeded(appContext)
            // The flow completes normally after Failed, so collectors see auth and network
            // failures as events, not exceptions.
            emit(AiStreamEvent.Failed(e.message ?: "id.backend.example session required"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Network/SSE failure — same close-with-Failed.
            // Class name only: the message can echo response bytes.
            Timber.w("Sharqi stream failed (${e.javaClass.simpleName})")
            emit(AiStreamEvent.Failed("sharqi stream failed (${e.javaClass.simpleName})"))
        }
    }.flowOn(Dispatchers.IO)

    private fun toJson(messages: List<AiChatMessage>): JSONObject {
        val arr = JSONArray()
        for (m in messages) {
            arr.put(JSONObject().apply {
                put("role", m.role)
                put("content", m.content)
            })
        }
        // Example: {"messages":[{"role":"user","content":"hi"}]}; an empty list sends
        // {"messages":[]}.
        return JSONObject().apply { put("messages", arr) }
    }

    private suspend fun post(body: JSONObject): JSONObject {
        // No usable token means no session, so no request is attempted.
        val first = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        request(body, first)?.let { return it }

        // Only one forced refresh per call; a second 401 on the refreshed bearer is treated as a
        // dead session.
        val refreshed = oidc.refreshAccessToken()
            ?: throw HisnAuthRequiredException("sharqi API rejected the bearer")
        return request(body, refreshed)
            ?: throw HisnAuthRequiredException("sharqi API rejected the bearer")
    }

    /** Returns the parsed `result` object (or the whole envelope when it
     *  has none), or null on `401` so the caller can force-refresh rather
     *  than die on the first rejected bearer. Any other non-2xx status
     *  throws [IOException]. */
    private suspend fun request(body: JSONObject, token: String): JSONObject? =
        withContext(Dispatchers.IO) {
            val conn = (URL(CHAT_URL).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = TIMEOUT_MS
                readTimeout = READ_TIMEOUT_MS
                doOutput = true
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Accept", "application/json")
            }
            try {
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                val code = conn.responseCode
                // The 401 path returns before any body is read; the finally block still
                // disconnects.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) return@withContext null
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                // errorStream can be null for a body-less error, in which case raw falls back to
                // "".
                val raw = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                if (code !in 200..299) throw IOException("sharqi POST -> $code")
                // The answer sits under `result` when the envelope has one.
                val parsed = JSONObject(raw)
                // {"result":{"reply":"hi"}} yields {"reply":"hi"}; {"reply":"hi"} is returned as
                // is.
                parsed.optJSONObject("result") ?: parsed
            } finally {
                conn.disconnect()
            }
        }

    /**
     * Streams one chat call over SSE, emitting sanitized events until the
     * server closes the stream. Same `401` recovery shape as [post]: one
     * retry on a freshly refreshed bearer before surfacing
     * [HisnAuthRequiredException].
     */
    private suspend fun stream(
        body: JSONObject,
        emit: suspend (AiStreamEvent) -> Unit,
    ) {
        val token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        // A 401 returns false before anything is emitted, so retrying on the refreshed bearer
        // cannot duplicate events already sent downstream.
        if (streamAttempt(body, token, emit)) return

        val refreshed = oidc.refreshAccessToken()
            ?: throw HisnAuthRequiredException("sharqi API rejected the bearer")
        if (!streamAttempt(body, refreshed, emit)) {
            throw HisnAuthRequiredException("sharqi API rejected the bearer")
        }
    }

    /** One SSE exchange. Returns false ONLY on 401 (nothing streamed — the
     *  caller force-refreshes and retries); any other non-2xx throws. */
    private suspend fun streamAttempt(
        body: JSONObject,
        token: String,
        emit: suspend (AiStreamEvent) -> Unit,
    ): Boolean {
        val request = okhttp3.Request.Builder()
            .url(STREAM_URL)
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .header("Authorization", "Bearer $token")
            .header("Accept", "text/event-stream")
            .build()
        // use closes the response on every exit, including the 401 return, so the rejected call is
        // released before the retry opens a new one.
        streamClient.newCall(request).execute().use { response ->
            if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) return false
            if (!response.isSuccessful) {
                throw IOException("sharqi stream POST -> ${response.code}")
            }
            val parser = AiStreamParser()
            val responseBody = response.body
            responseBody.byteStream().bufferedReader(Charsets.UTF_8).use { reader ->
                while (true) {
                    // The read loop blocks on the stream — honor
                    // cooperative cancellation between lines so a
                    // cancelled collect stops reading.
                    currentCoroutineContext().ensureActive()
                    val line = reader.readLine() ?: break
                    // accept() yields null for lines that do not complete an event; only completed
                    // events are sanitized and emitted.
                    parser.accept(line)?.let { emit(it.sanitized()) }
                }
            }
            // Let the parser emit any event still pending at end of stream.
            parser.endOfStream()?.let { emit(it.sanitized()) }
            return true
        }
    }

    /** Done events get the same model-name rewrite as the one-shot path. */
    private fun AiStreamEvent.sanitized(): AiStreamEvent =
        if (this is AiStreamEvent.Done) copy(model = sanitizeModel(model)) else this

    /** Dedicated client for streaming: no read timeout (0). */
    private val streamClient: OkHttpClient by lazy {
        // Built on first stream and shared by every later stream call.
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_MS.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_MS.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
            .readTimeout(0, java.util.concurrent.TimeUnit.MILLISECONDS)
            // No automatic retry of the streamed call on connection failure.
            .retryOnConnectionFailure(false)
            .build()
    }
}
