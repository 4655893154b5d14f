/*
 * Lists VPN exits and reads, creates or deletes a per-region peer through HTTPS JSON calls. Each
 * public method passes a lambda to authed, which supplies a bearer token, and then reads fields
 * from the returned JSONObject. request does the blocking HttpURLConnection work on the IO
 * dispatcher and turns HTTP statuses into exceptions. The private UnauthorizedException is the
 * only signal authed catches to trigger its single token refresh and retry.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.vpn.HisnVpnUnavailableException
import io.element.android.features.home.impl.vpn.VpnExit
import io.element.android.features.home.impl.vpn.VpnPeer
import io.element.android.features.home.impl.vpn.VpnProvision
import io.element.android.features.home.impl.vpn.VpnWingService
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * [VpnWingService] implementation that talks to the facade's mobile vpn endpoints
 * (`/api/mobile/v1/vpn/…`). The mobile API speaks plain JSON (`{ exits: [...] }`).
 *
 * Auth: every request carries a bearer from [HisnOidcClient]. If a request comes back 401 we
 * refresh the session and retry once; a 503 `not_configured` surfaces as
 * [io.element.android.features.home.impl.vpn.HisnVpnUnavailableException].
 */
class RealTashabookVpnService(
    context: Context,
    private val oidc: HisnOidcClient,
) : VpnWingService {

    /**
     * Used only to start interactive login in authed; taking applicationContext keeps the service
     * from holding on to the caller's context.
     */
    private val appContext = context.applicationContext

    override suspend fun listExits(): List<VpnExit> {
        val json = authed { token -> request("GET", EXITS_PATH, emptyMap(), body = null, token = token) }
        // A response without an "exits" array gives an empty list rather than an error.
        val exits = json.optJSONArray("exits") ?: return emptyList()
        return buildList {
            for (i in 0 until exits.length()) {
                // Non-object entries are skipped, and the continue inside the constructor call
                // drops entries with an empty or missing code. For example, {"code":"de"} gives
                // country "de" with a null city and endpoint.
                val e = exits.optJSONObject(i) ?: continue
                add(
                    VpnExit(
                        code = e.optString("code").takeIf { it.isNotEmpty() } ?: continue,
                        country = e.optString("country").takeIf { it.isNotEmpty() } ?: e.optString("code"),
                        city = e.optString("city").takeIf { it.isNotEmpty() },
                        endpoint = e.optString("endpoint").takeIf { it.isNotEmpty() },
                    ),
                )
            }
        }
    }

    override suspend fun peer(region: String): VpnPeer? {
        val json = authed { token ->
            request("GET", PEER_PATH, mapOf("region" to region), body = null, token = token)
        }
        // A missing "peer" object and a peer without a region both give null.
        return json.optJSONObject("peer")?.toPeer()
    }

    override suspend fun provision(region: String): VpnProvision {
        val body = JSONObject().put("region", region)
        // Same path as peer(), but the region travels in the JSON body instead of the query
        // string.
        val json = authed { token -> request("POST", PEER_PATH, emptyMap(), body = body, token = token) }
        val peer = json.optJSONObject("peer")?.toPeer()
            ?: throw HisnVpnException("vpn facade POST $PEER_PATH returned no peer")
        // A missing config becomes an empty string, while a missing endpoint becomes null.
        return VpnProvision(
            peer = peer,
            config = json.optString("config"),
            endpoint = json.optString("endpoint").takeIf { it.isNotEmpty() },
        )
    }

    override suspend fun deletePeer(region: String) {
        // The parsed response is discarded; only exceptions from authed or request reach the
        // caller.
        authed { token -> request("DELETE", PEER_PATH, mapOf("region" to region), body = null, token = token) }
    }

    private fun JSONObject.toPeer(): VpnPeer? {
        // region is the one field a peer must have; the other missing strings are kept as empty.
        val region = optString("region").takeIf { it.isNotEmpty() } ?: return null
        return VpnPeer(
            region = region,
            address = optString("address"),
            publicKey = optString("publicKey"),
            createdAt = optString("createdAt").takeIf { it.isNotEmpty() },
        )
    }

    /** Obtain a fresh bearer, run [call], and retry once after a forced refresh on 401. */
    private suspend fun <T> authed(call: suspend (String) -> T): T {
        // With no token available, login is started and this call fails at once, so the caller has
        // to try again after sign-in.
        var token = oidc.getFreshAccessToken() ?: run {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        return try {
            call(token)
        } catch (unauthorized: UnauthorizedException) {
            // call runs at most twice. A null refresh result or a second 401 both end in
            // HisnAuthRequiredException.
            token = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException("vpn facade rejected the bearer")
            try {
                call(token)
            } catch (again: UnauthorizedException) {
                throw HisnAuthRequiredException("vpn facade rejected the bearer")
            }
        }
    }

    /** Performs one authed JSON call. Maps 401 → [UnauthorizedException], 503 not_configured → [HisnVpnUnavailableException], other non-2xx → [HisnVpnException]. */
    private suspend fun request(
        method: String,
        path: String,
        query: Map<String, String>,
        body: JSONObject?,
        token: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val url = buildUrl(path, query)
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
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
                // The body must be written before responseCode is read, because reading
                // responseCode sends the request.
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // The 401 check comes before any stream is read, so authed can retry without parsing
            // an error body.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) throw UnauthorizedException()
            // Error bodies come from errorStream. A null stream yields empty text.
            val text = when (status) {
                in 200..299 -> connection.inputStream
                else -> connection.errorStream
            }?.bufferedReader()?.use { it.readText() }.orEmpty()
            // Empty or unparseable text becomes an empty object, so a 2xx reply with no body
            // returns {}.
            val json = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
            when {
                // A 503 whose body is {"error":{"code":"not_configured"}} is reported as
                // unavailable. Any other 503 falls through to the generic "vpn facade GET … ->
                // 503" error.
                status == HttpURLConnection.HTTP_UNAVAILABLE &&
                    json.optJSONObject("error")?.optString("code") == "not_configured" ->
                    throw HisnVpnUnavailableException()
                status !in 200..299 -> throw HisnVpnException("vpn facade $method $path -> $status")
                else -> json
            }
        } finally {
            // Runs on every path, including after thrown exceptions.
            connection.disconnect()
        }
    }

    private fun buildUrl(path: String, query: Map<String, String>): String = buildString {
        append(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL))
        append(path)
        if (query.isNotEmpty()) {
            append('?')
            // Keys and values are form-encoded, so region "us east" becomes "?region=us+east".
            append(query.entries.joinToString("&") { (k, v) -> "${enc(k)}=${enc(v)}" })
        }
    }

    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    private class UnauthorizedException : Exception()

    private companion object {
        const val EXITS_PATH = "/api/mobile/v1/vpn/exits"
        const val PEER_PATH = "/api/mobile/v1/vpn/peer"
        // The same 20-second limit applies separately to connecting and to reading.
        const val TIMEOUT_MS = 20_000
    }
}
