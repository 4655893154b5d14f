/*
 * Fetches and updates the tube feature's data (the home feed, videos, search, categories,
 * channels, views, likes and comments) over HTTP as JSON, using an OIDC bearer token. Each public
 * method builds a path and query and hands them to authenticatedGet or authenticatedPost. Those
 * make up to two calls to request, refreshing the token between them, and start the interactive
 * login only when both calls get a 401. request runs on the IO dispatcher and returns null to
 * signal a 401. The only shared state is the lenient Json instance and the application context.
 */
package io.element.android.features.tube.impl

import android.content.Context
import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidcClient
import io.element.android.features.tube.impl.model.TubeComment
import io.element.android.features.tube.impl.model.TubeHome
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.features.tube.impl.model.TubeWatchData
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Real [TubeService] backed by the mobile tube API, authenticated with the OIDC bearer token.
 */
class RealTubeService(
    context: Context,
    private val oidc: HisnOidcClient,
    private val baseUrl: String = BASE_URL,
) : TubeService {

    // Keep the application context rather than the context passed in; it is forwarded to
    // [oidc.startInteractiveLoginIfNeeded] from [authenticatedGet]/[authenticatedPost].
    private val appContext: Context = context.applicationContext
    /**
     * ignoreUnknownKeys lets the server add fields without breaking the decode of any model here.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun getHome(): TubeHome =
        authenticatedGet("/home") { json.decodeFromString<TubeHome>(it) }

    override suspend fun getVideo(id: String): TubeWatchData =
        authenticatedGet("/video/${urlEncode(id)}") { json.decodeFromString<TubeWatchData>(it) }

    /**
     * queryParams always sends q, so an empty query still goes out as "q=".
     */
    override suspend fun search(query: String, cursor: String?): TubePage<TubeVideoCard> =
        authenticatedGet("/search", queryParams(query, cursor)) { decodePage(it) }

    /**
     * cursorParam returns null when there is no cursor, so request sends the bare path with no
     * "?".
     */
    override suspend fun getCategory(key: String, cursor: String?): TubePage<TubeVideoCard> =
        authenticatedGet("/category/${urlEncode(key)}", cursorParam(cursor)) { decodePage(it) }

    override suspend fun getChannel(handle: String, cursor: String?): TubePage<TubeVideoCard> =
        authenticatedGet("/channel/${urlEncode(handle)}", cursorParam(cursor)) { decodePage(it) }

    override suspend fun recordView(id: String) {
        // A null body means nothing is written, but request still marks the POST as JSON output.
        authenticatedPost("/video/${urlEncode(id)}/view", body = null)
    }

    override suspend fun setLiked(id: String, liked: Boolean) {
        // The Boolean is interpolated as a JSON literal, giving {"liked":true} or {"liked":false}.
        authenticatedPost("/video/${urlEncode(id)}/like", "{\"liked\":$liked}")
    }

    override suspend fun addComment(id: String, body: String): TubeComment {
        // Encoding through the String serializer escapes quotes and backslashes, so say "hi"
        // becomes "say \"hi\"" inside the payload.
        val payload = "{\"body\":${json.encodeToString(kotlinx.serialization.serializer<String>(), body)}}"
        val response = authenticatedPost("/video/${urlEncode(id)}/comment", payload)
        return json.decodeFromString<TubeComment>(response)
    }

    /**
     * Being reified lets serializer<T>() resolve the element serializer that the generic TubePage
     * needs.
     */
    private inline fun <reified T> decodePage(jsonText: String): TubePage<T> =
        json.decodeFromString(TubePage.serializer(serializer<T>()), jsonText)

    /**
     * Runs an authenticated GET: try the current token; on a 401 silently refresh and retry once;
     * if that still 401s, prompt the interactive login. Network failure surfaces out.
     * Returns [parse] of the body.
     */
    private suspend fun <T> authenticatedGet(
        path: String,
        query: String? = null,
        parse: (String) -> T,
    ): T {
        // With no token at all, this throws before any network call is made.
        val token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        val first = request("GET", path, query, null, token)
        // A non-null result means a 2xx response; null means the server answered 401.
        if (first != null) return parse(first)

        // If the refresh yields nothing, this throws without making a second request.
        val refreshed = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException(
            "tube API rejected the bearer",
        )
        val retry = request("GET", path, query, null, refreshed)
        if (retry != null) return parse(retry)

        // The login prompt starts only after both attempts got a 401, and the exception is still
        // thrown, so the caller never receives a result.
        oidc.startInteractiveLoginIfNeeded(appContext)
        throw HisnAuthRequiredException("tube API rejected the bearer after refresh")
    }

    /**
     * Works the same way as authenticatedGet but never sends a query and returns the raw body.
     */
    private suspend fun authenticatedPost(path: String, body: String?): String {
        val token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        val first = request("POST", path, null, body, token)
        if (first != null) return first

        val refreshed = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException(
            "tube API rejected the bearer",
        )
        val retry = request("POST", path, null, body, refreshed)
        if (retry != null) return retry

        oidc.startInteractiveLoginIfNeeded(appContext)
        throw HisnAuthRequiredException("tube API rejected the bearer after refresh")
    }

    /** Returns the response body on 2xx, null on 401 (caller retries with a fresh token), throws otherwise. */
    private suspend fun request(
        method: String,
        path: String,
        query: String?,
        body: String?,
        token: String,
    ): String? = withContext(Dispatchers.IO) {
        // A blank query counts as absent, so both "" and null give the path alone.
        val suffix = if (query.isNullOrBlank()) path else "$path?$query"
        val conn = (URL("$baseUrl$suffix").openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            // The token is set on each connection, so the retry carries the refreshed token.
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Accept", "application/json")
            if (method == "POST") {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
        }
        try {
            if (body != null) {
                // The body must be written before responseCode is read, because reading the code
                // completes the request.
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // Network failures raise IOException here and pass up through both authenticated
            // helpers.
            when (val code = conn.responseCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> null
                in 200..299 -> conn.inputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                else -> {
                    // A missing error stream gives an empty message, never a second exception.
                    val msg = conn.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                    throw IOException("tube API $method $path -> $code: $msg")
                }
            }
        } finally {
            // Runs on every exit, including a 401 and a thrown error.
            conn.disconnect()
        }
    }

    private fun queryParams(query: String, cursor: String?): String =
        buildString {
            // URLEncoder form-encodes the value, so "cats & dogs" becomes q=cats+%26+dogs.
            append("q=").append(urlEncode(query))
            if (cursor != null) append("&cursor=").append(urlEncode(cursor))
        }

    private fun cursorParam(cursor: String?): String? =
        cursor?.let { "cursor=${urlEncode(it)}" }

    /**
     * Spaces become "+" here, and that also applies to ids and handles placed in path segments.
     */
    private fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    private companion object {
        // Base of the mobile tube API; request paths are appended to this.
        val BASE_URL get() = HisnBackendConfig.at("${HisnBackendConfig.TASHABOOK_API_BASE_URL}/api/mobile/v1/tube")
        // The 20 seconds applies separately to connecting and to reading.
        const val TIMEOUT_MS = 20_000
    }
}
