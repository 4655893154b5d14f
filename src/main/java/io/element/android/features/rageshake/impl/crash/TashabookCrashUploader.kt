package io.element.android.features.rageshake.impl.crash

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Tashabook: sends the queued crash reports, oldest first, to `POST {baseUrl}/api/mobile/v1/crash-reports`
 * with the account's bearer token. A report leaves the queue once the server takes it (or when its
 * file is no longer readable JSON); the first failure stops the run and the rest wait for the next
 * start. Nothing is sent while reporting is off or without a token.
 */
class TashabookCrashUploader(
    private val queue: TashabookCrashQueue,
    private val settings: TashabookCrashSettings,
    private val tokenProvider: suspend () -> String?,
    private val baseUrl: String,
) {
    /** Returns how many reports were sent. */
    suspend fun uploadPending(): Int {
        if (!settings.isEnabled) return 0
        val pending = queue.pending()
        if (pending.isEmpty()) return 0
        val token = tokenProvider() ?: return 0
        var sent = 0
        for (file in pending) {
            val body = try {
                JSONObject(file.readText())
            } catch (e: JSONException) {
                queue.delete(file)
                continue
            }
            if (!post(body, token)) break
            queue.delete(file)
            sent++
        }
        return sent
    }

    private suspend fun post(body: JSONObject, token: String): Boolean = withContext(Dispatchers.IO) {
        val conn = URL("${baseUrl.trimEnd('/')}$PATH").openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.doOutput = true
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            conn.responseCode in 200..299
        } catch (e: IOException) {
            false
        } finally {
            conn.disconnect()
        }
    }

    private companion object {
        const val PATH = "/api/mobile/v1/crash-reports"
        const val TIMEOUT_MS = 15_000
    }
}
