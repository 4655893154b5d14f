/*
 * Fetches points of interest, optionally limited to a bounding box, from an HTTP JSON endpoint and
 * maps each row to a FindMePoi, dropping malformed rows. getPois builds the query, authed supplies
 * a bearer token and retries once after a 401, request performs the blocking call on the IO
 * dispatcher, and buildUrl joins the configured base with the path. A missing token or a second
 * rejection starts interactive login and throws HisnAuthRequiredException. Other non-2xx statuses
 * throw HisnFindMeException.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.findme.FindMeBBox
import io.element.android.features.home.impl.findme.FindMePoi
import io.element.android.features.home.impl.findme.FindMePoiKind
import io.element.android.features.home.impl.findme.FindMeService
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Find Me points of interest, fetched from the facade's authed
 * `GET` POIs endpoint using the OIDC bearer token.
 */
class RealFindMeService(
    context: Context,
    private val oidc: HisnOidcClient,
) : FindMeService {
    private val appContext = context.applicationContext

    override suspend fun getPois(bbox: FindMeBBox?, limit: Int): List<FindMePoi> {
        // Without a bbox only the limit is sent; for example, limit 50 gives "?limit=50".
        val query = buildMap<String, String> {
            bbox?.let { put("bbox", it.asQueryParameter()) }
            put("limit", limit.toString())
        }
        val root = authed { token -> request("GET", POIS_PATH, query, token) }
        // A body with no "pois" array yields an empty list instead of an error.
        val rows = root.optJSONArray("pois") ?: return emptyList()
        return buildList {
            for (i in 0 until rows.length()) {
                // Entries that are not objects are skipped, and rows rejected by toPoi are
                // dropped, so the result can be shorter than the array.
                val o = rows.optJSONObject(i) ?: continue
                toPoi(o)?.let(::add)
            }
        }
    }

    private fun toPoi(j: JSONObject): FindMePoi? {
        // A missing or empty id rejects the row, because the return inside ifEmpty exits toPoi
        // with null.
        val id = j.optString("id").ifEmpty { return null }
        // NaN as the default marks a missing or non-numeric coordinate, and either one rejects the
        // row.
        val lat = j.optDouble("lat", Double.NaN)
        val lon = j.optDouble("lon", Double.NaN)
        if (lat.isNaN() || lon.isNaN()) return null
        // The name falls back to the id. Kind is matched case-insensitively, and any unrecognised
        // value maps to OTHER.
        return FindMePoi(
            id = id,
            name = j.optString("name").ifEmpty { id },
            kind = when (j.optString("kind").lowercase(Locale.ROOT)) {
                "member" -> FindMePoiKind.MEMBER
                "hub" -> FindMePoiKind.HUB
                "event" -> FindMePoiKind.EVENT
                else -> FindMePoiKind.OTHER
            },
            lat = lat,
            lon = lon,
        )
    }

    /**
     * Runs [call] with a fresh access token; on a 401 refreshes the token once
     * and retries, otherwise asks for interactive login.
     */
    private suspend fun <T> authed(call: suspend (token: String) -> T): T {
        val first = oidc.getFreshAccessToken()
        // With no usable token the request is never attempted.
        if (first == null) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        try {
            // Only UnauthorizedException leads to the retry; any other exception propagates at
            // once.
            return call(first)
        } catch (_: UnauthorizedException) {
            // token rejected — refresh once and retry
        }
        val renewed = oidc.refreshAccessToken()
            ?: run {
                oidc.startInteractiveLoginIfNeeded(appContext)
                throw HisnAuthRequiredException("findme facade rejected the bearer")
            }
        return try {
            call(renewed)
        } catch (_: UnauthorizedException) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException("findme facade rejected the bearer")
        }
    }

    private suspend fun request(
        method: String,
        path: String,
        query: Map<String, String> = emptyMap(),
        token: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val conn = (URL(buildUrl(path, query)).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Accept", "application/json")
        }
        try {
            val code = conn.responseCode
            // The 401 is thrown before the body is read so that authed can refresh the token and
            // retry.
            if (code == 401) throw UnauthorizedException()
            val text = (if (code in 200..299) conn.inputStream else conn.errorStream)
                ?.bufferedReader()?.use { it.readText() }.orEmpty()
            // An unparseable body becomes an empty object, so a 2xx reply with bad JSON makes
            // getPois return an empty list.
            val json = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
            if (code !in 200..299) {
                throw HisnFindMeException(
                    "findme facade $method $path -> $code",
                )
            }
            json
        } finally {
            // The connection is released on every path, including thrown exceptions.
            conn.disconnect()
        }
    }

    private class UnauthorizedException : Exception()

    private fun buildUrl(path: String, query: Map<String, String>): String {
        val base = HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL)
        val sb = StringBuilder(base).append(path)
        if (query.isNotEmpty()) {
            sb.append('?').append(
                query.entries.joinToString("&") { "${it.key.enc()}=${it.value.enc()}" },
            )
        }
        return sb.toString()
    }

    /**
     * Form encoding, so a space becomes '+'.
     */
    private fun String.enc(): String = URLEncoder.encode(this, "UTF-8")

    private companion object {
        const val POIS_PATH = "/api/mobile/v1/findme/pois"
        // Applied separately to the connect and read phases, in milliseconds.
        const val TIMEOUT_MS = 20_000
    }
}
