package io.element.android.features.home.impl.backend

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Client for the billing panel's API.
 *
 * EVERY call sends `Authorization: Bearer <oidc access token>`.
 *
 * On HTTP 401 or a JSON-RPC error code in [AUTH_ERROR_CODES] the client refreshes the
 * OIDC access token ([HisnOidcClient.refreshAccessToken]) and retries the call once. If
 * the refresh or the retry fails, [HisnAuthRequiredException] is thrown.
 *
 * POST bodies are sent as given, as the JSON-RPC `params` object itself.
 */
class HisnPanelClient(
    private val oidc: HisnOidcClient,
) {
    private companion object {
        const val TIMEOUT_MS = 20_000
        // Longer read timeout for POST requests.
        const val POST_READ_TIMEOUT_MS = 45_000

        // JSON-RPC error codes that mean the bearer was rejected.
        val AUTH_ERROR_CODES = setOf(201, 203, 204)
    }

    /**
     * GET [path] and return the parsed `result` object. Retries once after a token refresh
     * on 401 / auth error code. Throws [HisnAuthRequiredException] if the retry also
     * fails.
     */
    suspend fun getObject(
        path: String,
        query: Map<String, String> = emptyMap(),
    ): JSONObject {
        // A null token throws before any network call is made.
        var token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        val firstTry = request(path, query, token)
        if (firstTry != null) return firstTry

        // First attempt was rejected — refresh the token and retry once.
        val refreshed = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException("panel rejected the bearer")
        token = refreshed
        return request(path, query, token) ?: throw HisnAuthRequiredException("panel rejected the bearer")
    }

    /**
     * POST [body] (a JSON-RPC `params` object) to [path] and return the
     * parsed `result` object. Retries once exactly like [getObject].
     */
    suspend fun postObject(
        path: String,
        body: JSONObject,
    ): JSONObject {
        var token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        val firstTry = requestPost(path, body, token)
        if (firstTry != null) return firstTry

        val refreshed = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException("panel rejected the bearer")
        token = refreshed
        return requestPost(path, body, token) ?: throw HisnAuthRequiredException("panel rejected the bearer")
    }

    /**
     * Returns the `result` object on 2xx, or null if the panel returned 401 or an auth
     * error code (caller retries after refresh).
     */
    private suspend fun request(
        path: String,
        query: Map<String, String>,
        token: String,
    ): JSONObject? =
        withContext(Dispatchers.IO) {
            val urlString = buildUrl(path, query)
            val conn =
                (URL(urlString).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    setRequestProperty("Authorization", "Bearer $token")
                    setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    setRequestProperty("Accept", "application/json")
                }
            try {
                val code = conn.responseCode
                // A 401 returns before any body is read. Null tells the caller to refresh the
                // token and retry once.
                if (code == 401) return@withContext null

                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
                if (code !in 200..299) {
                    throw IOException("panel GET $path -> $code")
                }
                val envelope = JSONObject(text)
                val error = envelope.optJSONObject("error")
                if (error != null) {
                    // optInt gives 0 when the code is missing, which is not in AUTH_ERROR_CODES,
                    // so such an error throws instead of retrying.
                    val errCode = error.optInt("code")
                    // A rejected bearer can also arrive inside a 2xx JSON-RPC envelope, so these
                    // codes are checked only after the status check passes.
                    if (errCode in AUTH_ERROR_CODES) {
                        // Signal the caller to refresh + retry.
                        return@withContext null
                    }
                    throw HisnAuthRequiredException("panel GET $path error ${error.optString("message")}")
                }
                // A missing result becomes an empty object, so a null return always means the
                // bearer was rejected.
                envelope.optJSONObject("result") ?: JSONObject()
            } finally {
                // This runs on every exit, including the null returns and the throws.
                conn.disconnect()
            }
        }

    private suspend fun requestPost(
        path: String,
        body: JSONObject,
        token: String,
    ): JSONObject? =
        withContext(Dispatchers.IO) {
            val urlString = buildUrl(path, emptyMap())
            val conn =
                (URL(urlString).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = TIMEOUT_MS
                    // POST reads may wait up to 45 s, while connecting is still capped at 20 s.
                    readTimeout = POST_READ_TIMEOUT_MS
                    doOutput = true
                    setRequestProperty("Authorization", "Bearer $token")
                    setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty("Accept", "application/json")
                }
            try {
                // The body must be written before responseCode is read, because reading the code
                // sends the request. use closes the stream, which finishes the body.
                conn.outputStream.use { os ->
                    os.write(body.toString().toByteArray(Charsets.UTF_8))
                }

                val code = conn.responseCode
                if (code == 401) return@withContext null

                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
                if (code !in 200..299) {
                    throw IOException("panel POST $path -> $code")
                }
                val envelope = JSONObject(text)
                val error = envelope.optJSONObject("error")
                if (error != null) {
                    val errCode = error.optInt("code")
                    if (errCode in AUTH_ERROR_CODES) return@withContext null
                    throw HisnAuthRequiredException("panel POST $path error ${error.optString("message")}")
                }
                envelope.optJSONObject("result") ?: JSONObject()
            } finally {
                conn.disconnect()
            }
        }

    private fun buildUrl(
        path: String,
        query: Map<String, String>,
    ): String =
        buildString {
            append(HisnBackendConfig.at(HisnBackendConfig.PANEL_BASE_URL))
            append(path)
            if (query.isNotEmpty()) {
                append('?')
                // Each key and value is encoded on its own, so a value containing '&' or '='
                // cannot split a pair. The path is appended without encoding.
                append(query.entries.joinToString("&") { (k, v) -> "${enc(k)}=${enc(v)}" })
            }
        }

    /**
     * Form encoding turns a space into '+', for example "a b" becomes "a+b".
     */
    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")
}
