package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.notifications.NotificationActor
import io.element.android.features.home.impl.notifications.NotificationsPage
import io.element.android.features.home.impl.notifications.NotificationsService
import io.element.android.features.home.impl.notifications.TashabookNotification
import io.element.android.features.home.impl.notifications.TashabookNotificationType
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
 * [NotificationsService] that calls the mobile notifications facade
 * `/api/mobile/v1/notifications`.
 *
 * AUTH: every call runs the "fresh token, one 401 → refresh → one retry" flow
 * against this viewer's own OIDC access token (`oidc.getFreshAccessToken()`).
 * A null token starts the interactive login and surfaces
 * [HisnAuthRequiredException]; a bearer still rejected after the refresh
 * surfaces it as well.
 *
 * HTTP calls run on `Dispatchers.IO` over Java HttpURLConnection.
 *
 * Payload tolerance is defensive on purpose: besides
 * `{ notifications:[{id,type,actor{},body,read,createdAt}], unreadCount }`,
 * a bare array, `{ result: ... }`, and `items`/`data` arrays are accepted.
 */
internal class RealTashabookNotificationsService(
    context: Context,
    private val oidc: HisnOidcClient,
) : NotificationsService {

    private val appContext = context.applicationContext

    override suspend fun notifications(
        cursor: String?,
        limit: Int,
        unreadOnly: Boolean,
    ): NotificationsPage {
        val query = buildMap {
            // The cursor is left out on the first page, and "unread" is sent only when filtering.
            if (cursor != null) put("cursor", cursor)
            put("limit", limit.toString())
            if (unreadOnly) put("unread", "true")
        }
        val text = authed { token -> get(NOTIFICATIONS_PATH, query, token) }
        val rows = parseRows(text)
        val parsed = rows.mapNotNull { parseNotification(it) }

        // Real-shape fields ride alongside the rows; tolerate absence.
        val root = runCatching { JSONObject(text.trim()) }.getOrNull()
        val result = root?.optJSONObject("result") ?: root
        // A server count wins when present and numeric. Otherwise the count covers only this
        // page's unread rows, not the whole inbox.
        val unreadCount = result?.opt("unreadCount")?.let { v ->
            (v as? Number)?.toInt()
        } ?: parsed.count { !it.read }
        // optString returns "" for a missing key, so an absent or JSON-null cursor becomes null,
        // which marks the last page.
        val nextCursor = result?.let { optStringAny(it, "nextCursor") }?.takeIf { it.isNotEmpty() }

        return NotificationsPage(
            notifications = parsed,
            unreadCount = unreadCount,
            nextCursor = nextCursor,
        )
    }

    override suspend fun unreadCount(): Int {
        val text = authed { token -> get(UNREAD_COUNT_PATH, emptyMap(), token) }
        // Unlike the list call, this parse throws on a body that is not a JSON object.
        val root = JSONObject(text)
        val result = root.optJSONObject("result") ?: root
        return result.optInt("unreadCount", 0)
    }

    override suspend fun markRead(ids: List<String>): Int {
        // An empty id list skips the POST and returns the server's current count unchanged.
        if (ids.isEmpty()) return unreadCount()
        val payload = JSONObject().put("ids", JSONArray(ids))
        return postRead(payload)
    }

    override suspend fun markAllRead(): Int {
        val payload = JSONObject().put("all", true)
        return postRead(payload)
    }

    private suspend fun postRead(payload: JSONObject): Int {
        val text = authed { token -> post(READ_PATH, payload.toString(), token) }
        val root = JSONObject(text)
        val result = root.optJSONObject("result") ?: root
        return result.optInt("unreadCount", 0)
    }

    private fun parseNotification(row: JSONObject): TashabookNotification? {
        // Rows without a non-empty id are skipped, so the page may hold fewer items than the
        // limit.
        val id = row.optString("id").takeIf { it.isNotEmpty() } ?: return null
        val type = TashabookNotificationType.fromRaw(
            row.optString("type").takeIf { it.isNotEmpty() },
        )
        val actorJson = row.optJSONObject("actor")
        val actor = actorJson?.let {
            NotificationActor(
                handle = it.optString("handle").takeIf { s -> s.isNotEmpty() },
                displayName = it.optString("displayName").takeIf { s -> s.isNotEmpty() },
                image = it.optString("image").takeIf { s -> s.isNotEmpty() },
            )
        }
        return TashabookNotification(
            id = id,
            type = type,
            actor = actor,
            body = row.optString("body").takeIf { it.isNotEmpty() },
            href = row.optString("href").takeIf { it.isNotEmpty() },
            read = row.optBoolean("read", false),
            createdAt = parseTimestamp(row.opt("createdAt")),
        )
    }

    /** Pull the notifications array out of a bare array or a `{result}`/`{items}` envelope. */
    private fun parseRows(text: String): List<JSONObject> {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return emptyList()
        // Malformed JSON or an unknown envelope yields an empty list rather than an exception.
        val array = runCatching {
            when {
                trimmed.startsWith("[") -> JSONArray(trimmed)
                else -> {
                    val root = JSONObject(trimmed)
                    val result = root.optJSONObject("result") ?: root
                    result.optJSONArray("notifications")
                        ?: result.optJSONArray("items")
                        ?: result.optJSONArray("data")
                        ?: JSONArray()
                }
            }
        }.getOrNull() ?: return emptyList()
        // Entries that are not JSON objects are dropped.
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /** Accept epoch (ms, or s we convert) or an ISO-8601 string; null when absent/unparseable. */
    private fun parseTimestamp(raw: Any?): Long? = when (raw) {
        is Number -> {
            val v = raw.toLong()
            // < 10_000_000_000 → seconds → promote to ms.
            normalizeEpoch(v)
        }
        is String -> {
            raw.toLongOrNull()?.let { normalizeEpoch(it) } ?: parseIso(raw)
        }
        else -> null
    }

    /**
     * Zero or negative values give null. Values below 10_000_000_000 count as seconds:
     * 1_700_000_000 becomes 1_700_000_000_000 ms, while 1_700_000_000_000 passes through as
     * milliseconds.
     */
    private fun normalizeEpoch(v: Long): Long? =
        if (v <= 0L) null else if (v < 10_000_000_000L) v * 1000L else v

    private fun parseIso(raw: String): Long? {
        // The pattern with fractional seconds is tried first, then the one without. XXX takes
        // either "Z" or a "+hh:mm" offset.
        for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX")) {
            val out = runCatching {
                // A new formatter on each call, because SimpleDateFormat is not thread-safe.
                // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
                SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(raw)
            }.getOrNull()
            if (out != null) return out.time
        }
        return null
    }

    // -- Authenticated call plumbing --

    private suspend fun <T> authed(call: suspend (String) -> T): T {
        // A null token never reaches the network: it starts the interactive login and throws.
        val token = oidc.getFreshAccessToken()
            ?: run {
                oidc.startInteractiveLoginIfNeeded(appContext)
                throw HisnAuthRequiredException()
            }
        return try {
            call(token)
        } catch (e: UnauthorizedException) {
            // One refresh + retry on a 401.
            val refreshed = oidc.refreshAccessToken()
                ?: throw HisnAuthRequiredException("notifications facade rejected the bearer")
            try {
                call(refreshed)
            } catch (e2: UnauthorizedException) {
                throw HisnAuthRequiredException("notifications facade rejected the bearer")
            }
        }
    }

    private suspend fun get(path: String, query: Map<String, String>, token: String): String =
        withContext(Dispatchers.IO) {
            val conn = (URL(buildUrl(path, query)).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Accept", "application/json")
            }
            try {
                read(conn, "GET", path)
            } finally {
                conn.disconnect()
            }
        }

    private suspend fun post(path: String, jsonBody: String, token: String): String =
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
                // The body must be written before responseCode is read, since that call sends the
                // request.
                conn.outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
                read(conn, "POST", path)
            } finally {
                conn.disconnect()
            }
        }

    private fun read(conn: HttpURLConnection, method: String, path: String): String {
        val status = conn.responseCode
        // A 401 is raised before any body is read, so authed can refresh and retry; every other
        // non-2xx status becomes HisnNotificationsException.
        if (status == 401) throw UnauthorizedException()
        // The error stream can be null for some failures; orEmpty keeps the body an empty string
        // instead of failing.
        val stream = if (status in 200..299) conn.inputStream else conn.errorStream
        val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        if (status !in 200..299) {
            throw HisnNotificationsException("notifications facade $method $path -> $status")
        }
        return body
    }

    private fun buildUrl(path: String, query: Map<String, String>): String {
        val sb = StringBuilder(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL)).append(path)
        if (query.isNotEmpty()) {
            sb.append('?').append(
                query.entries.joinToString("&") { (k, v) -> enc(k) + "=" + enc(v) },
            )
        }
        return sb.toString()
    }

    /**
     * Form encoding: a space becomes '+', and every other reserved character is percent-escaped.
     */
    private fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")

    /** Internal 401 signal so [authed] can refresh + retry ONCE. */
    private class UnauthorizedException : Exception()

    private companion object {
        const val NOTIFICATIONS_PATH = "/api/mobile/v1/notifications"
        const val UNREAD_COUNT_PATH = "/api/mobile/v1/notifications/unread-count"
        const val READ_PATH = "/api/mobile/v1/notifications/read"
        const val TIMEOUT_MS = 30_000
    }
}
