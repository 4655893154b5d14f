/*
 * STAND-IN, not the real backend: the Live endpoints of HisnBackendStandIn (/api/mobile/v1/live).
 * Sessions live in memory: created by their host, LIVE after go-live, gone from the list once
 * ended. Join tokens are unsigned JWTs naming the LiveKit room in `video.room`, which the LiveKit
 * stand-in (stubs/src/main/kotlin/io/livekit) reads; no media server is behind the URL. A session's
 * viewers are those in its LiveKit stand-in room on a token that may not publish.
 */
package io.element.android.stubs.backend

import io.livekit.android.room.Room
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

internal class LiveStandIn(private val standIn: HisnBackendStandIn) {
    private class Session(val id: String, val host: String, val title: String, val description: String?) {
        @Volatile var status = "CREATED"
        val room = "live-$id"
    }

    private val sessions = ConcurrentHashMap<String, Session>()

    /** A session's HLS address, where an egress would publish it; none runs here, so tests set one. */
    val playbackUrls = ConcurrentHashMap<String, String>()
    private val livekitUrl get() = standIn.url.replaceFirst("http", "ws") + "/livekit"

    /** Scheduled sessions also come from here, as nothing in the app schedules one. */
    fun schedule(host: String, title: String) = Session(UUID.randomUUID().toString(), host, title, null)
        .also { it.status = "SCHEDULED"; sessions[it.id] = it }.id

    private fun Session.toJson() = JSONObject().put("id", id).put("title", title).put("description", description)
        .put("status", status).put("host", JSONObject().put("handle", "@$host").put("displayName", host))
        .put("roomName", room).put("viewerCount", Room.subscribers(livekitUrl, room)).put("playbackUrl", playbackUrls[id])

    private fun token(account: String, session: Session, role: String): JSONObject {
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject().put("sub", account).put("iat", now).put("exp", now + TOKEN_TTL_S)
            .put("video", JSONObject().put("room", session.room).put("roomJoin", true).put("canPublish", role == "host"))
        val enc = Base64.getUrlEncoder().withoutPadding()
        val jwt = listOf("""{"alg":"none","typ":"JWT"}""", claims.toString(), "")
            .joinToString(".") { enc.encodeToString(it.toByteArray()) }
        return JSONObject().put("token", jwt).put("url", livekitUrl).put("roomName", session.room)
    }

    private fun error(call: HisnBackendStandIn.Call, status: Int, code: String) =
        call.respond(status, JSONObject().put("error", JSONObject().put("code", code)))

    /** A route for one session's action: bearer required, only the host, only in [allowed] states. */
    private fun hostAction(session: Session, action: String, allowed: Set<String>, handler: (String) -> JSONObject) =
        standIn.route("POST", "$LIVE/${session.id}/$action") { call ->
            val account = call.account ?: return@route error(call, 401, "unauthenticated")
            if (account != session.host) return@route error(call, 403, "forbidden")
            if (session.status !in allowed) return@route error(call, 409, "conflict")
            call.respond(200, handler(account))
        }

    fun register() {
        standIn.api("GET", LIVE) { _, _ ->
            val all = sessions.values.sortedBy { it.title }
            JSONObject().put("live", JSONArray(all.filter { it.status == "LIVE" }.map { it.toJson() }))
                .put("upcoming", JSONArray(all.filter { it.status == "SCHEDULED" }.map { it.toJson() }))
        }
        standIn.route("POST", LIVE) { call ->
            val account = call.account ?: return@route error(call, 401, "unauthenticated")
            val title = call.json.optString("title").trim()
            if (title.isEmpty()) return@route error(call, 400, "title_required")
            val session = Session(UUID.randomUUID().toString(), account, title, call.json.optString("description").ifEmpty { null })
            sessions[session.id] = session
            hostAction(session, "go-live", setOf("CREATED", "SCHEDULED")) { session.status = "LIVE"; JSONObject() }
            hostAction(session, "end", setOf("CREATED", "SCHEDULED", "LIVE")) { session.status = "ENDED"; sessions.remove(session.id); JSONObject() }
            hostAction(session, "host-token", setOf("LIVE")) { token(it, session, "host") }
            call.respond(200, JSONObject().put("session", session.toJson()).put("token", token(account, session, "host")))
        }
        standIn.route("POST", "$LIVE/token") { call ->
            val account = call.account ?: return@route error(call, 401, "unauthenticated")
            val session = sessions[call.json.optString("sessionId")] ?: return@route error(call, 404, "not_found")
            val role = call.json.optString("role")
            if (role == "host" && account != session.host) return@route error(call, 403, "forbidden")
            if (role == "viewer" && session.status != "LIVE") return@route error(call, 409, "conflict")
            call.respond(200, token(account, session, role))
        }
    }

    private companion object {
        const val LIVE = "/api/mobile/v1/live"
        const val TOKEN_TTL_S = 6 * 3600L
    }
}
