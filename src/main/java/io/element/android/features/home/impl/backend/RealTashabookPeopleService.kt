/*
 * Implements PeopleService over HTTP: each public method gets a bearer token through authed, sends
 * a GET or POST whose URL comes from buildUrl, and turns the JSON reply into people models.
 * Transport runs on the IO dispatcher. readOrThrow maps 401, 404 and 409 to distinct exceptions
 * before any body is read, and authed is the only place that catches the 401 signal, retrying once
 * with a refreshed token. The parsing helpers accept several response shapes and fall back to the
 * requested handle or to defaults when fields are missing.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.people.PeopleConflictException
import io.element.android.features.home.impl.people.PeopleFollowOutcome
import io.element.android.features.home.impl.people.PeopleNotFoundException
import io.element.android.features.home.impl.people.PeopleProfile
import io.element.android.features.home.impl.people.PeopleService
import io.element.android.features.home.impl.people.PeopleSuggestion
import io.element.android.features.home.impl.people.PeopleSuggestionsPage
import io.element.android.features.home.impl.people.PeopleUserSummary
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no mutable fields of its own beyond the two constructor values.
 */
class RealTashabookPeopleService(
    context: Context,
    private val oidc: HisnOidcClient,
) : PeopleService {

    /**
     * The application context is kept rather than the given one, and is passed to
     * startInteractiveLoginIfNeeded when no token is available.
     */
    private val appContext = context.applicationContext

    override suspend fun suggestions(cursor: String?, limit: Int): PeopleSuggestionsPage {
        // buildMap keeps insertion order, so cursor precedes limit; on the first page cursor is
        // null and only limit is sent, e.g. limit 20 gives ?limit=20.
        val query = buildMap {
            if (cursor != null) put("cursor", cursor)
            put("limit", limit.toString())
        }
        val body = authed { token -> get(SUGGESTIONS_PATH, query, token) }
        // The suggestions may be nested under `result` or sent as a top-level
        // array: parse defensively from both shapes.
        val root = runCatching { JSONObject(body.trim()) }.getOrNull()
        // When the body is a bare array, JSONObject fails, root is null and nextCursor ends up
        // null, so the page reports no further results.
        val result = root?.optJSONObject("result") ?: root
        // parseRows parses the raw body again rather than reusing root, because it must also
        // handle the array shape.
        val rows = parseRows(body)
        val suggestions = rows.mapNotNull(::parseSuggestion)
        // An empty nextCursor string is treated the same as an absent one.
        val nextCursor = result?.let { optStringAny(it, "nextCursor") }?.takeIf { it.isNotEmpty() }
        return PeopleSuggestionsPage(suggestions, nextCursor)
    }

    override suspend fun profile(handle: String): PeopleProfile {
        // The handle is URL-encoded into a single path segment.
        val body = authed { token -> get("$PROFILE_PATH/${enc(handle)}", emptyMap(), token) }
        // A body that is not a JSON object throws here and propagates; only suggestions and
        // setFollow tolerate unparseable bodies.
        val root = JSONObject(body.trim())
        val result = root.optJSONObject("result") ?: root
        // User fields may be wrapped in user or sit directly in result.
        val user = result.optJSONObject("user") ?: result
        val stats = result.optJSONObject("stats")
        return PeopleProfile(
            handle = user.optString("handle").ifEmpty { handle },
            displayName = user.optString("displayName").ifEmpty {
                // Falls back to the returned handle, then to the requested handle.
                user.optString("handle").ifEmpty { handle }
            },
            image = optStringAny(user, "image")?.takeIf { it.isNotEmpty() },
            bio = optStringAny(user, "bio")?.takeIf { it.isNotEmpty() },
            joinedAt = parseTimestamp(user.opt("joinedAt")),
            // Counts may sit in a `stats` object or next to the relation
            // flags: check stats, then result-level.
            followers = (stats?.opt("followers") ?: result.opt("followers"))?.numberToInt() ?: 0,
            following = (stats?.opt("following") ?: result.opt("following"))?.numberToInt() ?: 0,
            isFollowing = result.optBoolean("isFollowing", false),
            isFollower = result.optBoolean("isFollower", false),
        )
    }

    override suspend fun setFollow(handle: String, follow: Boolean): PeopleFollowOutcome {
        // The request body holds one boolean, e.g. {"follow":true}.
        val body = authed { token ->
            post("$PROFILE_PATH/${enc(handle)}/follow", JSONObject().put("follow", follow).toString(), token)
        }
        // An empty or non-object body still yields an outcome: following echoes the requested
        // value and followers is null, so an open profile keeps its count.
        val root = runCatching { JSONObject(body.trim()) }.getOrNull() ?: JSONObject()
        val result = root.optJSONObject("result") ?: root
        return PeopleFollowOutcome(
            following = result.optBoolean("following", follow),
            followers = result.opt("followers")?.numberToInt(),
        )
    }

    private fun parseSuggestion(row: JSONObject): PeopleSuggestion? {
        // Rows without a user object or with an empty handle return null, and mapNotNull in
        // suggestions drops them.
        val user = row.optJSONObject("user") ?: return null
        val handle = user.optString("handle").takeIf { it.isNotEmpty() } ?: return null
        // id falls back to handle; isFollowing reads isFollowing first, then following, then
        // false.
        return PeopleSuggestion(
            user = PeopleUserSummary(
                id = user.optString("id").ifEmpty { handle },
                handle = handle,
                displayName = user.optString("displayName").ifEmpty { handle },
                image = optStringAny(user, "image")?.takeIf { it.isNotEmpty() },
            ),
            reason = row.optString("reason").takeIf { it.isNotEmpty() },
            mutualHubs = row.opt("mutualHubs")?.numberToInt(),
            isFollowing = row.optBoolean("isFollowing", row.optBoolean("following", false)),
        )
    }

    // ---- JSON shape helpers --------------------------------------------------

    /** Accepts a raw JSON array body or an envelope `{ result: { suggestions | items | data } }`. */
    private fun parseRows(body: String): List<JSONObject> {
        val trimmed = body.trim()
        // An empty body yields no rows instead of a parse error.
        if (trimmed.isEmpty()) return emptyList()
        // Any parse failure makes parseRows return an empty list through the non-local return in
        // getOrElse.
        val array = runCatching {
            // A leading bracket selects the bare-array shape; otherwise the first of suggestions,
            // items or data under result (or the root) is used, and if none is present the array
            // is empty.
            if (trimmed.startsWith("[")) {
                JSONArray(trimmed)
            } else {
                val root = JSONObject(trimmed)
                val result = root.optJSONObject("result") ?: root
                result.optJSONArray("suggestions")
                    ?: result.optJSONArray("items")
                    ?: result.optJSONArray("data")
                    ?: JSONArray()
            }
        }.getOrElse { return emptyList() }
        // Array elements that are not objects are skipped.
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /** Timestamps arrive as epoch values (number/string) or ISO-8601 strings. */
    private fun parseTimestamp(raw: Any?): Long? = when (raw) {
        // Numbers and numeric strings go through normalizeEpoch, other strings are tried as
        // ISO-8601, and any other type yields null.
        null -> null
        is Number -> normalizeEpoch(raw.toLong())
        is String -> raw.toLongOrNull()?.let(::normalizeEpoch) ?: parseIso(raw)
        else -> null
    }

    /** Epoch-second values (< 10^10) are upgraded to millis. */
    private fun normalizeEpoch(value: Long): Long? = when {
        // Zero and negative values mean no timestamp.
        value <= 0 -> null
        // Values below 10^10 are taken as seconds, e.g. 12_345 becomes 12_345_000; larger values
        // are returned unchanged.
        value < 10_000_000_000L -> value * 1000
        else -> value
    }

    private fun parseIso(raw: String): Long? {
        // Patterns are tried in order, fractional milliseconds first; XXX accepts Z or a ±hh:mm
        // offset.
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
        )
        for (pattern in formats) {
            runCatching {
                // A new non-lenient formatter is built per attempt. A ParseException is swallowed
                // by runCatching, and a success returns from parseIso directly.
                SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(raw)?.let { return it.time }
            }
        }
        return null
    }

    /**
     * Only JSON numbers convert: a numeric string such as "12" gives null, and a fractional value
     * is truncated toward zero.
     */
    private fun Any?.numberToInt(): Int? = when (this) {
        is Number -> toInt()
        else -> null
    }

    // ---- Auth + transport ----------------------------------------------------

    private suspend fun <T> authed(call: suspend (String) -> T): T {
        // The token is fetched before any request, so without one no network call is made.
        val token = oidc.getFreshAccessToken()
        if (token == null) {
            // Login is started and the current call still fails, so the caller must retry after
            // login.
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        return try {
            call(token)
        } catch (e: UnauthorizedException) {
            // One refresh and one retry: a failed refresh or a second 401 becomes
            // HisnAuthRequiredException.
            val refreshed = oidc.refreshAccessToken()
                ?: throw HisnAuthRequiredException("people facade rejected the bearer")
            try {
                call(refreshed)
            } catch (_: UnauthorizedException) {
                throw HisnAuthRequiredException("people facade rejected the bearer")
            }
        }
    }

    private suspend fun get(path: String, query: Map<String, String>, token: String): String =
        withContext(Dispatchers.IO) {
            val url = URL(buildUrl(path, query))
            with(url.openConnection() as HttpURLConnection) {
                requestMethod = "GET"
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Accept", "application/json")
                try {
                    readOrThrow("GET", path)
                } finally {
                    disconnect()
                }
            }
        }

    private suspend fun post(path: String, jsonBody: String, token: String): String =
        withContext(Dispatchers.IO) {
            val url = URL(buildUrl(path, emptyMap()))
            with(url.openConnection() as HttpURLConnection) {
                requestMethod = "POST"
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                // doOutput must be set before outputStream is requested.
                doOutput = true
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Content-Type", "application/json")
                try {
                    // The body is written and the stream closed before readOrThrow reads
                    // responseCode.
                    outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
                    readOrThrow("POST", path)
                } finally {
                    disconnect()
                }
            }
        }

    private fun HttpURLConnection.readOrThrow(method: String, path: String): String {
        // Reading responseCode completes the request; 401, 404 and 409 throw before any body is
        // read.
        val code = responseCode
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) throw UnauthorizedException()
        if (code == HttpURLConnection.HTTP_NOT_FOUND) throw PeopleNotFoundException()
        if (code == HttpURLConnection.HTTP_CONFLICT) throw PeopleConflictException()
        // For other non-2xx codes errorStream may be null, giving an empty body, and
        // HisnPeopleException is then thrown naming method, path and code.
        val stream = if (code in 200..299) inputStream else errorStream
        val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        if (code !in 200..299) throw HisnPeopleException("people facade $method $path -> $code")
        return body
    }

    private fun buildUrl(path: String, query: Map<String, String>): String = buildString {
        append(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL))
        append(path)
        if (query.isNotEmpty()) {
            append('?')
            // Keys and values are both form-encoded, e.g. cursor "a b" with limit 20 gives
            // ?cursor=a+b&limit=20.
            append(query.entries.joinToString("&") { (k, v) -> "${enc(k)}=${enc(v)}" })
        }
    }

    /**
     * Form encoding turns spaces into +, and this same function encodes the handle path segment.
     */
    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * Signals a 401 from readOrThrow; only authed catches it.
     */
    private class UnauthorizedException : Exception()

    private companion object {
        const val SUGGESTIONS_PATH = "/api/mobile/v1/network/suggestions"
        const val PROFILE_PATH = "/api/mobile/v1/profile"
        // Applied separately to connect and read, so a request can wait up to 30 s for each.
        const val TIMEOUT_MS = 30_000
    }
}
