package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.crm.CrmAccess
import io.element.android.features.home.impl.crm.CrmAccessDeniedException
import io.element.android.features.home.impl.crm.CrmOpportunity
import io.element.android.features.home.impl.crm.CrmPerson
import io.element.android.features.home.impl.crm.CrmService
import io.element.android.features.home.impl.crm.CrmUnavailableException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Real [CrmService]: calls the CRM facade under `/api/mobile/v1/crm/` with the bearer token from
 * [HisnOidcClient]. A 401 triggers one token refresh and a single retry. 403 surfaces as
 * [CrmAccessDeniedException], 503 as [CrmUnavailableException], any other non-2xx as [HisnCrmException].
 */
class RealTashabookCrmService(
    context: Context,
    private val oidc: HisnOidcClient,
) : CrmService {

    /**
     * Keeping only the application context avoids holding onto the caller's Context.
     */
    private val appContext = context.applicationContext

    override suspend fun access(): CrmAccess {
        val json = JSONObject(authed { get(ME_PATH, query = emptyMap(), bearer = it) })
        // Tolerate either a top-level object or one wrapped in `result`.
        val obj = json.optJSONObject("result") ?: json
        return CrmAccess(
            hasAccess = obj.optBoolean("access", false),
            role = obj.optString("role").ifEmpty { null },
        )
    }

    override suspend fun opportunities(limit: Int, offset: Int): List<CrmOpportunity> {
        val body = authed { get(OPPORTUNITIES_PATH, pagingQuery(limit, offset), it) }
        return parseRows(body).mapNotNull { o ->
            val id = o.optString("id").ifEmpty { return@mapNotNull null }
            val amountRaw = o.opt("amount")
            val (amount, currencyFromAmount) = parseAmount(amountRaw)
            CrmOpportunity(
                id = id,
                name = o.optString("name").ifEmpty { "—" },
                stage = o.optString("stage").ifEmpty { null },
                amount = amount,
                currency = currencyFromAmount ?: o.optString("currency").ifEmpty { null },
                closeDate = parseDate(o.opt("closeDate")),
                company = o.optString("company").ifEmpty { null },
                person = o.optString("person").ifEmpty { null },
            )
        }
    }

    override suspend fun people(limit: Int, offset: Int): List<CrmPerson> {
        val body = authed { get(PEOPLE_PATH, pagingQuery(limit, offset), it) }
        return parseRows(body).mapNotNull { o ->
            val id = o.optString("id").ifEmpty { return@mapNotNull null }
            CrmPerson(
                id = id,
                name = o.optString("name").ifEmpty { "—" },
                email = o.optString("email").ifEmpty { null },
                company = o.optString("company").ifEmpty { null },
            )
        }
    }

    /**
     * Amount may be a bare number, a numeric string, or a money object `{amount, currencyCode, amountMicros}`.
     */
    private fun parseAmount(raw: Any?): Pair<Double?, String?> = when (raw) {
        null -> null to null
        is Number -> raw.toDouble() to null
        is String -> raw.toDoubleOrNull() to null
        is JSONObject -> {
            val micros = raw.opt("amountMicros") as? Number
            // Micros take precedence over `amount` when both are present, so 2_500_000 micros
            // yields 2.5.
            val amount = if (micros != null) micros.toDouble() / 1_000_000.0
            else (raw.opt("amount") as? Number)?.toDouble()
            amount to raw.optString("currencyCode").ifEmpty { null }
        }
        else -> null to null
    }

    /** Dates come as ISO YYYY-MM-DD strings or epoch seconds/millis. Returns epoch millis or null. */
    private fun parseDate(raw: Any?): Long? = when (raw) {
        null -> null
        is Number -> raw.toLong().let { if (it in 1..9_999_999_999L) it * 1000L else it } // seconds→millis heuristically
        is String -> {
            val asLong = raw.toLongOrNull()
            // Numeric strings follow the same seconds/millis rule as numbers. Other strings keep
            // only their first 10 characters, so any time part is ignored.
            if (asLong != null) asLong.let { if (it in 1..9_999_999_999L) it * 1000L else it }
            else runCatching {
                // YYYY-MM-DD (or with time) → UTC midnight millis
                SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(raw.take(10))?.time
            }.getOrNull()
        }
        else -> null
    }

    /** @return the row list whether the body is a bare JSON array or `{ items: [...] }` / `{ data: [...] }`. */
    private fun parseRows(body: String): List<JSONObject> {
        val trimmed = body.trim()
        if (trimmed.isEmpty()) return emptyList()
        // Malformed JSON yields an empty list instead of an error, so a broken response looks like
        // no rows.
        val arr = runCatching {
            if (trimmed.startsWith("[")) JSONArray(trimmed)
            else {
                val root = JSONObject(trimmed).let { it.optJSONObject("result") ?: it }
                root.optJSONArray("items") ?: root.optJSONArray("data") ?: JSONArray()
            }
        }.getOrNull() ?: return emptyList()
        // Array entries that are not objects are silently dropped.
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
    }

    private fun pagingQuery(limit: Int, offset: Int): Map<String, String> =
        mapOf("limit" to limit.toString(), "offset" to offset.toString())

    // ---- auth + HTTP -------------------------------------------------------------------------------

    /** Runs [call] with a fresh bearer; on 401 refreshes once and retries; else starts a login intent + throws. */
    private suspend fun <T> authed(call: suspend (bearer: String) -> T): T {
        var bearer = oidc.getFreshAccessToken()
        // With no usable token, the login flow is started and the call still throws. Callers must
        // retry after login.
        if (bearer == null) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        try {
            return call(bearer)
        } catch (e: UnauthorizedException) {
            // Only one refresh is attempted. A null refreshed token goes straight to auth-required
            // without a second call.
            bearer = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException("crm facade rejected the bearer")
        }
        // The retry uses the refreshed bearer. A second 401 is not retried again, so the call runs
        // at most twice.
        try {
            return call(bearer)
        } catch (e: UnauthorizedException) {
            throw HisnAuthRequiredException("crm facade rejected the bearer")
        }
    }

    /** Raw GET → body string. Maps 401 → [UnauthorizedException], 403 → [CrmAccessDeniedException], 503 → [CrmUnavailableException]. */
    private suspend fun get(path: String, query: Map<String, String>, bearer: String): String = withContext(Dispatchers.IO) {
        val url = URL(buildUrl(path, query))
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Authorization", "Bearer $bearer")
            setRequestProperty("Accept", "application/json")
        }
        try {
            val code = conn.responseCode
            // 401, 403 and 503 are thrown before any body is read. Only other statuses drain a
            // stream.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) throw UnauthorizedException()
            if (code == 403) throw CrmAccessDeniedException()
            if (code == 503) throw CrmUnavailableException()
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            // `errorStream` can be null on some failures, so the body falls back to an empty
            // string.
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // The body is read before throwing, but the exception carries only the path and status
            // code.
            if (code !in 200..299) throw HisnCrmException("crm facade GET $path -> $code")
            body
        } finally {
            // This runs on every exit path, including the early throws for 401, 403 and 503.
            conn.disconnect()
        }
    }

    private fun buildUrl(path: String, query: Map<String, String>): String = buildString {
        append(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL)).append(path)
        if (query.isNotEmpty()) {
            append('?')
            // Keys and values are form-encoded. The path is appended as-is.
            append(query.entries.joinToString("&") { (k, v) -> "${enc(k)}=${enc(v)}" })
        }
    }

    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    private class UnauthorizedException : Exception()

    private companion object {
        const val ME_PATH = "/api/mobile/v1/crm/me"
        const val OPPORTUNITIES_PATH = "/api/mobile/v1/crm/opportunities"
        const val PEOPLE_PATH = "/api/mobile/v1/crm/people"
        // Applied separately to connect and to each read.
        const val TIMEOUT_MS = 30_000
    }
}
