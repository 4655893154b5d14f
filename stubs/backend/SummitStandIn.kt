/*
 * STAND-IN, not the real backend: the Sharq Summit endpoints of HisnBackendStandIn. One summit a
 * month from the stand-in's start with a two-day program; every account holds a ticket. Stars,
 * minted badges and connections live in memory: a badge minted by one account and scanned by
 * another connects the two, and later reads show it.
 */
package io.element.android.stubs.backend

import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

internal class SummitStandIn(private val standIn: HisnBackendStandIn) {
    private class Session(val id: String, val title: String, val track: String, val space: String, val startsAt: Long)

    private val startsAt = System.currentTimeMillis() + 30 * DAY
    private val sessions = listOf(
        Session("keynote", "Opening keynote", "Keynote", "Main hall", startsAt + 9 * HOUR),
        Session("workshop", "Sovereign stacks workshop", "Engineering", "Workshop 2", startsAt + 11 * HOUR),
        Session("circles", "Community circles", "Community", "Majlis", startsAt + DAY + 10 * HOUR),
    )

    /** account → starred session ids. */
    private val stars = ConcurrentHashMap<String, MutableSet<String>>()

    /** account → its badge short code; short code or token → account. */
    private val shortCodes = ConcurrentHashMap<String, String>()
    private val holders = ConcurrentHashMap<String, String>()

    /** account → (connected account → when). */
    private val connections = ConcurrentHashMap<String, ConcurrentHashMap<String, Long>>()

    private fun starred(account: String) = stars.getOrPut(account) { ConcurrentHashMap.newKeySet() }
    private fun met(account: String) = connections.getOrPut(account) { ConcurrentHashMap() }

    /** The short code on [account]'s badge, made once. */
    fun shortCodeOf(account: String): String = shortCodes.getOrPut(account) {
        UUID.randomUUID().toString().filter { it.isLetterOrDigit() }.take(8).uppercase().also { holders[it] = account }
    }

    private fun day(epochMs: Long) = java.time.Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()).toLocalDate()

    private fun sessionsJson(account: String, only: (Session) -> Boolean) = JSONObject().put(
        "items",
        JSONArray(sessions.filter(only).map { s ->
            JSONObject().put("id", s.id).put("title", s.title).put("track", s.track).put("space", s.space)
                .put("startsAt", s.startsAt).put("endsAt", s.startsAt + HOUR).put("speakers", JSONArray())
                .put("starred", s.id in starred(account))
        }),
    )

    private fun card(account: String) = JSONObject().put("handle", "@$account").put("displayName", account.replaceFirstChar { it.uppercase() })

    fun register() = with(standIn) {
        api("GET", "$SUMMIT/me") { _, account ->
            JSONObject().put("summit", JSONObject().put("name", "Sharq Summit").put("city", "Riyadh").put("startsAt", startsAt).put("endsAt", startsAt + 2 * DAY))
                .put("tier", JSONObject().put("rank", 1).put("name", "Member"))
                .put("ticket", JSONObject().put("status", "CONFIRMED").put("shortCode", shortCodeOf(account)))
                .put("agendaCount", starred(account).size)
        }
        api("GET", "$SUMMIT/program") { call, account ->
            val wanted = call.query["day"]?.let(LocalDate::parse)
            sessionsJson(account) { wanted == null || day(it.startsAt) == wanted }
        }
        api("GET", "$SUMMIT/agenda") { _, account -> sessionsJson(account) { it.id in starred(account) } }
        route("POST", "$SUMMIT/agenda") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val id = call.json.optString("sessionId")
            if (sessions.none { it.id == id }) return@route call.respond(404, JSONObject().put("error", "no such session"))
            if (call.json.optBoolean("star")) starred(account) += id else starred(account) -= id
            call.respond(200, JSONObject().put("starred", id in starred(account)))
        }
        api("POST", "$SUMMIT/badge") { _, account ->
            val token = UUID.randomUUID().toString()
            holders[token] = account
            JSONObject().put("token", token).put("shortCode", shortCodeOf(account)).put("expiresAt", System.currentTimeMillis() + 8 * HOUR)
        }
        route("POST", "$SUMMIT/scan") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val other = holders[call.json.optString("code").trim()] ?: return@route call.respond(404, JSONObject().put("error", "unknown code"))
            if (other == account) return@route call.respond(409, JSONObject().put("error", "own badge"))
            val already = met(account).containsKey(other)
            val now = System.currentTimeMillis()
            met(account).putIfAbsent(other, now)
            met(other).putIfAbsent(account, now)
            call.respond(200, JSONObject().put("card", card(other)).put("alreadyConnected", already))
        }
        api("GET", "$SUMMIT/connections") { call, account ->
            val all = met(account).entries.sortedBy { it.value }
            val from = call.query["cursor"]?.toIntOrNull() ?: 0
            val limit = call.query["limit"]?.toIntOrNull() ?: all.size
            JSONObject().put("items", JSONArray(all.drop(from).take(limit).map { (who, at) -> card(who).put("connectedAt", at) }))
                .apply { if (from + limit < all.size) put("nextCursor", (from + limit).toString()) }
        }
    }

    private companion object {
        const val SUMMIT = "/api/mobile/v1/summit"
        const val HOUR = 3_600_000L
        const val DAY = 24 * HOUR
    }
}
