/*
 * STAND-IN, not the real backend: the VPN (management wing) endpoints of HisnBackendStandIn.
 * Three exits; each account holds at most one peer per exit, with its own key pair and address,
 * and gets a wg-quick config for it. Set [configured] false to answer as a server with no VPN.
 */
package io.element.android.stubs.backend

import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every route goes through vpn(), which answers 401 when there is no account and 503 while
 * configured is false, before the handler runs. Posting a peer replaces any earlier peer for that
 * account and exit, with fresh keys each time. Each new peer takes the next host address, counting
 * up from 10.66.0.2.
 */
internal class VpnStandIn(private val standIn: HisnBackendStandIn) {
    private class Exit(val code: String, val country: String, val city: String)
    private class Peer(val address: String, val publicKey: String, val createdAt: String)

    private val exits = listOf(Exit("es", "Spain", "Madrid"), Exit("ch", "Switzerland", "Zurich"), Exit("tr", "Türkiye", "Istanbul"))
    private val serverKey = key()

    /** "account region" → its peer. */
    private val peers = ConcurrentHashMap<String, Peer>()

    fun hasPeer(account: String, region: String) = peers.containsKey("$account $region")
    private val nextHost = AtomicInteger(2)

    @Volatile var configured = true

    private fun key(): String = Base64.getEncoder().encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })

    private fun Peer.json(region: String) = JSONObject().put("region", region).put("address", address).put("publicKey", publicKey).put("createdAt", createdAt)

    private fun vpn(method: String, path: String, handler: (HisnBackendStandIn.Call, String) -> Any) = standIn.route(method, path) { call ->
        val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
        if (!configured) return@route call.respond(503, JSONObject().put("error", JSONObject().put("code", "not_configured")))
        call.respond(200, handler(call, account))
    }

    fun register() {
        vpn("GET", "$VPN/exits") { _, _ ->
            JSONObject().put("exits", JSONArray(exits.map { JSONObject().put("code", it.code).put("country", it.country).put("city", it.city).put("endpoint", "${it.code}.vpn.example:51820") }))
        }
        vpn("GET", "$VPN/peer") { call, account ->
            val region = call.query["region"].orEmpty()
            JSONObject().apply { peers["$account $region"]?.let { put("peer", it.json(region)) } }
        }
        vpn("POST", "$VPN/peer") { call, account ->
            val region = call.json.optString("region")
            val exit = exits.first { it.code == region }
            val privateKey = key()
            val peer = Peer("10.66.0.${nextHost.getAndIncrement()}/32", key(), Instant.now().toString())
            peers["$account $region"] = peer
            val config = "[Interface]\nPrivateKey = $privateKey\nAddress = ${peer.address}\n\n" +
                "[Peer]\nPublicKey = $serverKey\nAllowedIPs = 0.0.0.0/0\nEndpoint = ${exit.code}.vpn.example:51820\n"
            JSONObject().put("peer", peer.json(region)).put("config", config).put("endpoint", "${exit.code}.vpn.example:51820")
        }
        vpn("DELETE", "$VPN/peer") { call, account ->
            peers.remove("$account ${call.query["region"]}")
            JSONObject()
        }
    }

    private companion object {
        const val VPN = "/api/mobile/v1/vpn"
    }
}
