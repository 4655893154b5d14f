package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.live.LiveBroadcastStart
import io.element.android.features.home.impl.live.LiveJoinInfo
import io.element.android.features.home.impl.live.LiveRole
import io.element.android.features.home.impl.live.LiveService
import io.element.android.features.home.impl.live.LiveSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Production [LiveService]: talks to the live facade with a bearer token obtained
 * from [HisnOidcClient]. A token response's own `url` is used verbatim when present;
 * [LIVEKIT_URL_FALLBACK] is only a defensive default.
 */
class RealTashabookLiveService(
    context: Context,
    private val oidc: HisnOidcClient,
) : LiveService {

    private val appContext = context.applicationContext

    override suspend fun listSessions(): List<LiveSession> {
        val json = authed { token -> request("GET", LIVE_PATH, token = token) }
        val out = mutableListOf<LiveSession>()
        json.optJSONArray("live")?.let { rows ->
            for (i in 0 until rows.length()) rows.optJSONObject(i)?.toSession(isLiveDefault = true)?.let(out::add)
        }
        // `scheduled` is read only when `upcoming` is absent.
        val upcoming = json.optJSONArray("upcoming") ?: json.optJSONArray("scheduled")
        upcoming?.let { rows ->
            for (i in 0 until rows.length()) rows.optJSONObject(i)?.toSession(isLiveDefault = false)?.let(out::add)
        }
        // Tolerant of a flatter `sessions` shape.
        if (out.isEmpty()) {
            (json.optJSONArray("sessions") ?: json.optJSONArray("items"))?.let { rows ->
                for (i in 0 until rows.length()) rows.optJSONObject(i)?.toSession(isLiveDefault = true)?.let(out::add)
            }
        }
        // Live rows come before upcoming rows. The flat `sessions`/`items` shape is read only when
        // both sections gave no valid rows.
        return out
    }

    override suspend fun joinToken(sessionId: String, role: LiveRole): LiveJoinInfo {
        val body = JSONObject()
            .put("sessionId", sessionId)
            .put("role", role.wireValue)

        val json = authed { token -> request("POST", TOKEN_PATH, body, token) }
        return json.toJoinInfo() ?: throw HisnLiveException(
            "live facade POST $TOKEN_PATH returned no usable token",
        )
    }

    override suspend fun startBroadcast(title: String, description: String?): LiveBroadcastStart {
        val payload = JSONObject().apply {
            put("title", title)
            // A blank description is omitted, not sent as an empty string.
            if (!description.isNullOrBlank()) put("description", description)
        }
        // The response carries a session plus a join token in one call.
        val json = authed { token -> request("POST", LIVE_PATH, payload, token) }

        val session = json.optJSONObject("session")?.toSession(isLiveDefault = true)
            ?: throw HisnLiveException("live facade POST $LIVE_PATH returned no session")

        // `token` is either a bare string (with `url` / `roomName` beside it) or a nested object.
        val embedded = json.opt("token")
        val join = when (embedded) {
            is String -> LiveJoinInfo(
                token = embedded,
                url = json.optString("url").ifEmpty { LIVEKIT_URL_FALLBACK },
                roomName = json.optString("roomName").ifEmpty { session.roomName.orEmpty() },
            )
            is JSONObject -> embedded.toJoinInfo()
            else -> null
        } ?: throw HisnLiveException("live facade POST $LIVE_PATH returned no usable token")

        return LiveBroadcastStart(session, join)
    }

    override suspend fun goLive(sessionId: String) {
        // An empty JSON body is sent so the request carries a Content-Type and a "{}" payload.
        authed { token -> request("POST", "$LIVE_PATH/$sessionId/go-live", body = JSONObject(), token) }
    }

    override suspend fun endBroadcast(sessionId: String) {
        authed { token -> request("POST", "$LIVE_PATH/$sessionId/end", body = JSONObject(), token) }
    }

    override suspend fun refreshHostToken(sessionId: String): LiveJoinInfo {
        val json = authed { token -> request("POST", "$LIVE_PATH/$sessionId/host-token", token = token) }
        return json.toJoinInfo() ?: throw HisnLiveException(
            "live facade POST $LIVE_PATH/<id>/host-token returned no usable token",
        )
    }

    /* ── mapping ──────────────────────────────────────────────────────────── */

    private fun JSONObject.toSession(isLiveDefault: Boolean): LiveSession? {
        // A row without an id or title is skipped, not mapped with blanks.
        val id = optString("id").ifEmpty { return null }
        val title = optString("title").ifEmpty { return null }
        // `live` boolean and/or a status string; default from the section we read it in.
        val live = when {
            // An explicit `live` flag wins over `status`. Without the flag, status "LIVE" gives
            // true because the match ignores case, and any other non-empty status gives false.
            has("live") -> optBoolean("live", isLiveDefault)
            else -> optString("status").let { if (it.isNotEmpty()) it.equals("live", true) else isLiveDefault }
        }
        // `host` is a handle string or an object (displayName / handle).
        val hostObj = optJSONObject("host")
        // Fallback order: hostName, host.displayName, host.handle, host as a string, then "@".
        // hostName is never empty.
        val host = optString("hostName").ifEmpty { hostObj?.optString("displayName").orEmpty() }
            .ifEmpty { hostObj?.optString("handle").orEmpty() }
            .ifEmpty { optString("host") }
            .ifEmpty { "@" }
        val viewers = if (has("viewerCount")) optInt("viewerCount") else optInt("viewerPeak", 0)
        // `playbackUrl` may be an HTTP URL or a LiveKit room name. Route URL-shaped
        // values to viewUrl; anything else is the room fallback.
        val playback = optString("playbackUrl").ifEmpty { null }
        val playbackIsUrl = playback?.startsWith("http", ignoreCase = true) == true
        val roomName = optString("roomName")
            .ifEmpty { optString("livekitRoom") }
            .ifEmpty { if (!playbackIsUrl) playback.orEmpty() else "" }
            .ifEmpty { null }
        val viewUrl = playback.takeIf { playbackIsUrl }
        return LiveSession(
            id = id,
            title = title,
            hostName = host,
            viewerCount = viewers,
            live = live,
            roomName = roomName,
            viewUrl = viewUrl,
            description = optString("description").ifEmpty { null },
        )
    }

    private fun JSONObject.toJoinInfo(): LiveJoinInfo? {
        // Token and roomName are required; only url has a default.
        val token = optString("token").ifEmpty { return null }
        val url = optString("url").ifEmpty { LIVEKIT_URL_FALLBACK }
        val roomName = optString("roomName").ifEmpty { return null }
        return LiveJoinInfo(token, url, roomName)
    }

    /* ── auth + transport ─────────────────────────────────────────────────── */

    private class UnauthorizedException : Exception()

    /**
     * Runs the call at most twice: once with the current token and, after a 401, once more with a
     * refreshed token. A second 401, or a failed refresh, becomes HisnAuthRequiredException. A
     * non-401 failure from either attempt propagates unchanged.
     */
    private suspend fun <T> authed(call: suspend (String) -> T): T {
        /**
         * With no usable token, interactive login is started before throwing, so the caller gets
         * an auth error and never a request made without a bearer.
         */
        val first = oidc.getFreshAccessToken() ?: run {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        return try {
            call(first)
        } catch (e: UnauthorizedException) {
            val second = oidc.refreshAccessToken()
                ?: throw HisnAuthRequiredException("live facade rejected the bearer")
            try {
                call(second)
            } catch (e2: UnauthorizedException) {
                throw HisnAuthRequiredException("live facade rejected the bearer")
            }
        }
    }

    private suspend fun request(
        method: String,
        path: String,
        body: JSONObject? = null,
        token: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val conn = (URL(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL) + path).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Accept", "application/json")
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
        }
        try {
            if (body != null) {
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            // 401 is checked before any body is read, so authed can retry without parsing an error
            // payload.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) throw UnauthorizedException()
            // errorStream can be null on some failures; the body is then treated as empty.
            val text = (if (code in 200..299) conn.inputStream else conn.errorStream)
                ?.bufferedReader()?.use { it.readText() }.orEmpty()
            // An empty or non-JSON body becomes an empty object. A 2xx with no body therefore
            // succeeds, and listSessions returns an empty list.
            val json = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
            if (code !in 200..299) {
                val errCode = json.optJSONObject("error")?.optString("code").orEmpty()
                throw HisnLiveException(
                    "live facade $method $path -> $code" + if (errCode.isEmpty()) "" else " ($errCode)",
                )
            }
            json
        } finally {
            // The connection is released even when the request throws.
            conn.disconnect()
        }
    }

    private companion object {
        const val LIVE_PATH = "/api/mobile/v1/live"
        const val TOKEN_PATH = "/api/mobile/v1/live/token"
        /**
         * Applied separately to connect and read, so one request can wait up to about 40 s.
         */
        const val TIMEOUT_MS = 20_000
        // Defensive default, used when a token response carries no `url`.
        const val LIVEKIT_URL_FALLBACK = "wss://livekit.backend.example"
    }
}
