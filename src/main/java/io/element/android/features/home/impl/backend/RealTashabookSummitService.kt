/*
 * Implements SummitService as a Bearer-authenticated JSON client over HttpURLConnection. Each
 * public method passes a GET or POST to authed, which obtains a token from oidc, runs the request
 * and, on a 401, refreshes the token once and repeats the request. get and post turn HTTP status
 * codes into typed exceptions before any parsing. The returned bodies are parsed leniently: an
 * optional result envelope is unwrapped, list rows are collected by parseRows, and timestamps are
 * normalized by parseInstant. The only state beyond the constructor arguments is appContext, so
 * calls are independent of each other.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.summit.SummitBadge
import io.element.android.features.home.impl.summit.SummitConnection
import io.element.android.features.home.impl.summit.SummitConnectionsPage
import io.element.android.features.home.impl.summit.SummitInfo
import io.element.android.features.home.impl.summit.SummitMe
import io.element.android.features.home.impl.summit.SummitMemberCard
import io.element.android.features.home.impl.summit.SummitOwnBadgeException
import io.element.android.features.home.impl.summit.SummitScanResult
import io.element.android.features.home.impl.summit.SummitService
import io.element.android.features.home.impl.summit.SummitSession
import io.element.android.features.home.impl.summit.SummitTicket
import io.element.android.features.home.impl.summit.SummitTier
import io.element.android.features.home.impl.summit.SummitUnavailableException
import io.element.android.features.home.impl.summit.SummitUnknownCodeException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dependency-free Bearer client for the summit mobile facade.
 * Bearer-authenticated OIDC, one refresh + one retry on a 401.
 *
 * Classification:
 *  - **401**  -> [HisnAuthRequiredException] once the refresh + retry is also rejected.
 *  - **404** -> [SummitUnavailableException] (soft empty/disabled state).
 *  - **409 on scan** -> [SummitOwnBadgeException] (own badge).
 *  - **404 on scan** -> [SummitUnknownCodeException] (unknown code).
 *  - Anything else non-2xx -> [HisnSummitException].
 *
 * List responses may be a bare JSON array or an object (optionally wrapped
 * in `result`) carrying `items` or `data`. Timestamps may be epoch seconds,
 * epoch millis (number or string) or ISO-8601 strings.
 *
 * No secret is ever logged or persisted here; the bearer is held only in
 * memory for the lifetime of a request.
 */
internal class RealTashabookSummitService(
    context: Context,
    private val oidc: HisnOidcClient,
) : SummitService {

    /**
     * The application context is kept instead of the passed context, so an Activity passed in is
     * not retained; it is used only to start interactive login when no token exists.
     */
    private val appContext = context.applicationContext

    // summit / me: event + tier + ticket + agenda count

    override suspend fun me(): SummitMe {
        // A 404 here escapes me() as SummitUnavailableException instead of producing an empty
        // SummitMe.
        val body = authed { token -> get(ME_PATH, emptyMap(), token, notFoundIsSoft = true) }
        val json = JSONObject(body)
        // If there is no result envelope, the fields are read from the top-level object.
        val root = json.optJSONObject("result") ?: json

        // A missing summit object gives a null summit. An empty or absent name falls back to a
        // fixed default, while every other empty string becomes null.
        val summit = root.optJSONObject("summit")?.let { s ->
            SummitInfo(
                name = s.optString("name").ifEmpty { "Sharq Youth Summit" },
                slug = s.optString("slug").takeIf { it.isNotEmpty() },
                city = s.optString("city").takeIf { it.isNotEmpty() },
                startsAt = parseInstant(s.opt("startsAt")),
                endsAt = parseInstant(s.opt("endsAt")),
                phase = s.optString("phase").takeIf { it.isNotEmpty() },
            )
        }
        // rank is read only when the JSON value is numeric, so a rank sent as the string "3"
        // becomes null.
        val tier = root.optJSONObject("tier")?.let { t ->
            SummitTier(
                rank = (t.opt("rank") as? Number)?.toInt(),
                name = t.optString("name").takeIf { it.isNotEmpty() },
            )
        }
        val ticket = root.optJSONObject("ticket")?.let { t ->
            SummitTicket(
                status = t.optString("status").takeIf { it.isNotEmpty() },
                shortCode = t.optString("shortCode").takeIf { it.isNotEmpty() },
            )
        }
        // An absent or non-numeric agendaCount counts as 0.
        val agendaCount = (root.opt("agendaCount") as? Number)?.toInt() ?: 0
        return SummitMe(summit = summit, tier = tier, ticket = ticket, agendaCount = agendaCount)
    }

    // summit / program: sessions, optionally filtered by day

    override suspend fun program(day: String?): List<SummitSession> {
        // A null day sends no filter, so no day query parameter reaches the server.
        val query = if (day != null) mapOf("day" to day) else emptyMap()
        val body = authed { token -> get(PROGRAM_PATH, query, token, notFoundIsSoft = true) }
        // Rows without a non-empty id are dropped by parseSession returning null.
        return parseRows(body).mapNotNull { parseSession(it) }
    }

    // summit / agenda: the caller's starred agenda

    override suspend fun agenda(): List<SummitSession> {
        val body = authed { token -> get(AGENDA_PATH, emptyMap(), token, notFoundIsSoft = true) }
        return parseRows(body).mapNotNull { parseSession(it) }
    }

    override suspend fun setStarred(sessionId: String, star: Boolean): Boolean {
        val payload = JSONObject().put("sessionId", sessionId).put("star", star)
        val body = authed { token -> post(AGENDA_PATH, payload, token) }
        // A body that is not a JSON object, such as an empty 200 response, is taken as success and
        // the requested star state is echoed back.
        val json = runCatching { JSONObject(body) }.getOrNull() ?: return star
        val root = json.optJSONObject("result") ?: json
        // The server's starred value takes precedence when present; otherwise the requested value
        // is returned.
        return root.optBoolean("starred", star)
    }

    // summit / badge: mint a check-in token

    override suspend fun mintBadge(): SummitBadge {
        // Minting sends an empty JSON object as the body.
        val body = authed { token -> post(BADGE_PATH, JSONObject(), token) }
        val json = JSONObject(body)
        val root = json.optJSONObject("result") ?: json
        // A successful response without a token is raised as an error rather than returned as a
        // badge with an empty token.
        val token = root.optString("token").takeIf { it.isNotEmpty() }
            ?: throw HisnSummitException("summit badge mint returned no token")
        return SummitBadge(
            token = token,
            shortCode = root.optString("shortCode").ifEmpty { "" },
            expiresAt = parseInstant(root.opt("expiresAt")),
        )
    }

    // summit / scan: scan another attendee's badge

    override suspend fun scan(code: String): SummitScanResult {
        val payload = JSONObject().put("code", code)
        // Unknown codes (404) and own-badge scans (409) are thrown by post and pass through authed
        // unchanged.
        val body = authed { token -> post(SCAN_PATH, payload, token) }
        val json = JSONObject(body)
        val root = json.optJSONObject("result") ?: json
        // A success response with no card is treated as an error.
        val card = root.optJSONObject("card")
            ?: throw HisnSummitException("summit scan returned no card")
        // displayName falls back to the handle, and then to an em dash when both are empty.
        return SummitScanResult(
            card = SummitMemberCard(
                handle = card.optString("handle").ifEmpty { "\u2014" },
                displayName = card.optString("displayName").ifEmpty { card.optString("handle").ifEmpty { "\u2014" } },
                image = card.optString("image").takeIf { it.isNotEmpty() },
                tier = card.optString("tier").takeIf { it.isNotEmpty() },
            ),
            alreadyConnected = root.optBoolean("alreadyConnected", false),
        )
    }

    // summit / connections: attendees you have met

    override suspend fun connections(cursor: String?, limit: Int): SummitConnectionsPage {
        // limit is always sent; cursor is added only when continuing from an earlier page.
        val query = buildMap {
            put("limit", limit.toString())
            if (cursor != null) put("cursor", cursor)
        }
        val body = authed { token -> get(CONNECTIONS_PATH, query, token, notFoundIsSoft = true) }
        // The body is trimmed once, so parseRows and the startsWith check below see the same text.
        val trimmed = body.trim()
        // Rows without a handle are skipped, so items can be shorter than the array the server
        // sent.
        val items = parseRows(trimmed).mapNotNull { c ->
            val handle = c.optString("handle").takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            SummitConnection(
                handle = handle,
                displayName = c.optString("displayName").ifEmpty { handle },
                image = c.optString("image").takeIf { it.isNotEmpty() },
                connectedAt = parseInstant(c.opt("connectedAt")),
            )
        }
        // nextCursor only ever comes from a wrapping object, never a bare array.
        val nextCursor = if (trimmed.startsWith("{")) {
            // A malformed object yields a null cursor instead of throwing.
            val json = runCatching { JSONObject(trimmed) }.getOrNull()
            val root = json?.optJSONObject("result") ?: json
            // An empty cursor is treated as no next page.
            root?.let { optStringAny(it, "nextCursor") }?.takeIf { it.isNotEmpty() }
        } else {
            null
        }
        return SummitConnectionsPage(items = items, nextCursor = nextCursor)
    }

    // Collection / row parsers

    /**
     * Accept a bare JSON array OR a wrapper object (optionally inside
     * `result`) carrying `items` or `data`, and return its objects.
     */
    private fun parseRows(body: String): List<JSONObject> {
        // Empty or whitespace-only bodies produce an empty list.
        val trimmed = body.trim()
        if (trimmed.isEmpty()) return emptyList()
        // Any JSON parse failure is caught and yields an empty list instead of an exception.
        val array: JSONArray = runCatching {
            when {
                trimmed.startsWith("[") -> JSONArray(trimmed)
                else -> {
                    val root = JSONObject(trimmed)
                    // Unwrap an optional `result` envelope
                    val env = root.optJSONObject("result") ?: root
                    // items takes precedence over data; if neither array is present, the result is
                    // empty.
                    env.optJSONArray("items") ?: env.optJSONArray("data") ?: JSONArray()
                }
            }
        }.getOrNull() ?: return emptyList()
        // Elements that are not objects are skipped, so [{"id":"a"}, 5] yields one row.
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    private fun parseSession(e: JSONObject): SummitSession? {
        // Sessions without an id are rejected, because callers such as setStarred need one.
        val id = e.optString("id").takeIf { it.isNotEmpty() } ?: return null
        // Empty speaker entries are dropped; a missing speakers array gives an empty list.
        val speakers = e.optJSONArray("speakers")?.let { arr ->
            (0 until arr.length()).mapNotNull { i -> arr.optString(i)?.takeIf { it.isNotEmpty() } }
        } ?: emptyList()
        return SummitSession(
            id = id,
            title = e.optString("title").ifEmpty { "\u2014" },
            track = e.optString("track").takeIf { it.isNotEmpty() },
            space = e.optString("space").takeIf { it.isNotEmpty() },
            startsAt = parseInstant(e.opt("startsAt")),
            endsAt = parseInstant(e.opt("endsAt")),
            speakers = speakers,
            starred = e.optBoolean("starred", false),
        )
    }

    /**
     * Accept epoch millis (Number/String), epoch seconds (< 10^10), or an
     * ISO-8601 string, returning UTC epoch millis or null.
     */
    private fun parseInstant(raw: Any?): Long? {
        // Example: 1700000000 lies in 1..9999999999, so it is read as seconds and becomes
        // 1700000000000; 1700000000000 is already millis and passes through unchanged. Zero and
        // negative values also pass through unchanged. Numeric strings follow the same rule. Any
        // other type, including JSONObject.NULL, gives null.
        return when (raw) {
            is Number -> {
                val value = raw.toLong()
                // Values in 1 until 10^10 are taken as epoch seconds.
                if (value in 1..9_999_999_999L) value * 1000L else value
            }
            is String -> {
                val asNum = raw.toLongOrNull()
                if (asNum != null) {
                    if (asNum in 1..9_999_999_999L) asNum * 1000L else asNum
                } else {
                    parseIsoInstant(raw)
                }
            }
            else -> null
        }
    }

    private fun parseIsoInstant(raw: String): Long? {
        // Try the common ISO-8601 shapes the backend could emit, as UTC.
        val normalized = raw.replace(Regex("(:\\d{2}\\.\\d{3})\\d+"), "\$1")
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
        )
        // DateFormat.parse can succeed on a prefix of the text, so a match only counts when it
        // consumes the whole string. The most specific patterns come first.
        for (p in patterns) {
            // A new formatter is built for each pattern and call because SimpleDateFormat is not
            // thread-safe. Patterns without an offset are read as UTC.
            val sdf = SimpleDateFormat(p, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                isLenient = false
            }
            val pos = ParsePosition(0)
            // parse with a ParsePosition returns null on failure; runCatching also catches any
            // exception.
            val parsed = runCatching { sdf.parse(normalized, pos) }.getOrNull()
            // For example, a date-only string fails every time-bearing pattern and matches only
            // the last pattern, while a string with trailing text matches none.
            if (parsed != null && pos.index == normalized.length) return parsed.time
        }
        return null
    }

    // Authed transport + one-refresh retry

    private suspend fun <T> authed(call: suspend (token: String) -> T): T {
        // Without a token, interactive login is started and the call is never run; otherwise the
        // call runs at most twice.
        var t = oidc.getFreshAccessToken()
        if (t == null) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        return try {
            call(t)
        } catch (e: UnauthorizedException) {
            // Only UnauthorizedException triggers a refresh; every other exception propagates from
            // the first attempt. A null refreshed token ends in auth-required.
            t = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException("summit facade rejected the bearer")
            try {
                call(t)
            } catch (e: UnauthorizedException) {
                throw HisnAuthRequiredException("summit facade rejected the bearer")
            }
        }
    }

    private suspend fun get(
        path: String,
        query: Map<String, String>,
        token: String,
        notFoundIsSoft: Boolean,
    ): String = withContext(Dispatchers.IO) {
        // One connection is opened per request, carrying the bearer and a JSON Accept header.
        val conn = (URL(buildUrl(path, query)).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Accept", "application/json")
        }
        try {
            // Reading responseCode sends the request and blocks until the status is known.
            val status = conn.responseCode
            if (status == 401) throw UnauthorizedException()
            // The soft 404 is raised before any body is read.
            if (status == 404 && notFoundIsSoft) throw SummitUnavailableException()
            // The error stream can be null for non-2xx responses; orEmpty turns that into an empty
            // body.
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            // The error body has been read, but the exception carries only the path and status.
            if (status !in 200..299) throw HisnSummitException("summit facade GET $path -> $status")
            body
        } finally {
            // disconnect runs in every outcome, including each exception thrown above.
            conn.disconnect()
        }
    }

    private suspend fun post(path: String, payload: JSONObject, token: String): String =
        withContext(Dispatchers.IO) {
            val conn = (URL(buildUrl(path, emptyMap())).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                doOutput = true
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Content-Type", "application/json")
            }
            try {
                // The payload must be written before responseCode is read, because reading the
                // status completes the request.
                conn.outputStream.use { it.write(payload.toString().toByteArray(Charsets.UTF_8)) }
                val status = conn.responseCode
                if (status == 401) throw UnauthorizedException()
                // Only the scan endpoint maps 404/409 to typed errors; any
                // other 404 surfaces as the soft unavailable state.
                when {
                    path == SCAN_PATH && status == 404 -> throw SummitUnknownCodeException()
                    path == SCAN_PATH && status == 409 -> throw SummitOwnBadgeException()
                    // On endpoints other than scan, any 404 becomes the soft unavailable state, as
                    // with the GETs.
                    status == 404 -> throw SummitUnavailableException()
                }
                val stream = if (status in 200..299) conn.inputStream else conn.errorStream
                val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                if (status !in 200..299) throw HisnSummitException("summit facade POST $path -> $status")
                body
            } finally {
                conn.disconnect()
            }
        }

    private fun buildUrl(path: String, query: Map<String, String>): String = buildString {
        // path is appended right after the base URL, so every path constant starts with "/".
        append(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL)).append(path)
        if (query.isNotEmpty()) {
            append('?')
            // Keys and values are form-encoded, so a space in a cursor is sent as "+".
            append(query.entries.joinToString("&") { (k, v) -> "${enc(k)}=${enc(v)}" })
        }
    }

    /**
     * URLEncoder uses application/x-www-form-urlencoded rules with UTF-8 bytes.
     */
    private fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")

    /** Internal marker for a server 401 (bearer rejected). */
    private class UnauthorizedException : Exception()

    /**
     * Every path shares the /api/mobile/v1/summit prefix, and scan is compared against SCAN_PATH
     * in post by string equality.
     */
    private companion object {
        const val ME_PATH: String = "/api/mobile/v1/summit/me"
        const val PROGRAM_PATH: String = "/api/mobile/v1/summit/program"
        const val AGENDA_PATH: String = "/api/mobile/v1/summit/agenda"
        const val BADGE_PATH: String = "/api/mobile/v1/summit/badge"
        const val SCAN_PATH: String = "/api/mobile/v1/summit/scan"
        const val CONNECTIONS_PATH: String = "/api/mobile/v1/summit/connections"

        // Applied separately to connecting and to each read, so one request can wait longer than
        // 30 seconds in total.
        const val TIMEOUT_MS: Int = 30_000
    }
}
