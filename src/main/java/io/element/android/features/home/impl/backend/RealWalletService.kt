/*
 * Fetches the SMILES wallet and posts tips against a remote JSON API, then maps the responses into
 * SmilesWallet and TipResult. Both public methods run their call inside authed. There they take a
 * fresh token from HisnOidcClient and call request. If request returns null (a 401), they refresh
 * the token once and repeat the same request. request performs the HTTP exchange on Dispatchers.IO
 * and returns the unwrapped payload. The callers read it with lenient opt* lookups, so missing
 * fields fall back to defaults instead of failing.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.wallet.SmilesEntry
import io.element.android.features.home.impl.wallet.SmilesWallet
import io.element.android.features.home.impl.wallet.TipResult
import io.element.android.features.home.impl.wallet.WalletService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The SMILES wallet + tipping over the mobile-v1 API. The balance is taken from the server
 * as-is — [getWallet] returns it without computing anything client-side.
 *
 *  - `GET  /mobile/v1/wallet`        → `{ balance, lifetimeEarned, entries[] }`
 *  - `POST /mobile/v1/economy/tip`   `{ toUserId, amount }` → `{ ok, balance }`
 *
 * Both are Bearer-authed with the [oidc] access token. A 401 triggers ONE refresh-then-retry;
 * past that the call fails with [HisnAuthRequiredException].
 *
 * Any other non-2xx answer also surfaces as a [HisnAuthRequiredException], which escalates to
 * interactive sign-in.
 */
internal class RealWalletService(
    context: Context,
    private val oidc: HisnOidcClient,
) : WalletService {

    /**
     * Holding the application context means any Activity passed in is not retained; its one use is
     * starting interactive sign-in in authed.
     */
    private val appContext: Context = context.applicationContext

    override suspend fun getWallet(): SmilesWallet {
        // Every HisnAuthRequiredException thrown here goes through authed, which starts
        // interactive sign-in before it propagates. That covers no token, a failed refresh, a
        // second 401 and any other non-2xx status.
        val result = authed {
            val token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
            request(GET, WALLET_URL, body = null, accessToken = token)
                ?: run {
                    val refreshed = oidc.refreshAccessToken()
                        ?: throw HisnAuthRequiredException("wallet API rejected the bearer")
                    request(GET, WALLET_URL, body = null, accessToken = refreshed)
                        ?: throw HisnAuthRequiredException("wallet API rejected the bearer")
                }
        }
        // Elements of entries that are not JSON objects are dropped by mapNotNull, and a missing
        // array gives an empty list. optString returns "" for absent keys, which takeIf turns into
        // null; createdAt falls back to the created_at key.
        val entries = result.optJSONArray("entries")?.let { arr ->
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map { o ->
                SmilesEntry(
                    id = o.optString("id").takeIf { it.isNotEmpty() },
                    reason = o.optString("reason").takeIf { it.isNotEmpty() },
                    amount = o.optLong("amount", 0L),
                    createdAt = o.optString("createdAt").takeIf { it.isNotEmpty() }
                        ?: o.optString("created_at").takeIf { it.isNotEmpty() },
                )
            }
        }.orEmpty()
        // A missing balance reads as 0. lifetimeEarned prefers the camelCase key, otherwise
        // lifetime_earned: {"lifetime_earned": 40} gives 40, and neither key gives 0.
        return SmilesWallet(
            balance = result.optLong("balance", 0L),
            lifetimeEarned = result.optLong("lifetimeEarned", result.optLong("lifetime_earned", 0L)),
            entries = entries,
        )
    }

    override suspend fun sendTip(toUserId: String, amount: Long): TipResult {
        // The same body object is used for the first attempt and for the retry after a refresh;
        // request serializes it again each time.
        val body = JSONObject().apply {
            put("toUserId", toUserId)
            put("amount", amount)
        }
        val result = authed {
            val token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
            request(POST, TIP_URL, body, token)
                ?: run {
                    val refreshed = oidc.refreshAccessToken()
                        ?: throw HisnAuthRequiredException("tip API rejected the bearer")
                    request(POST, TIP_URL, body, refreshed)
                        ?: throw HisnAuthRequiredException("tip API rejected the bearer")
                }
        }
        // A response without ok counts as success. balance is null, not 0, when the key is absent.
        return TipResult(
            ok = result.optBoolean("ok", true),
            newBalance = if (result.has("balance")) result.optLong("balance") else null,
        )
    }

    /**
     * Run [block]; on a [HisnAuthRequiredException], start interactive sign-in with [appContext]
     * and rethrow so the layer above can react.
     */
    private suspend fun <T> authed(block: suspend () -> T): T = try {
        block()
    } catch (e: HisnAuthRequiredException) {
        // Sign-in is triggered first, and the caller still receives the original exception
        // afterwards.
        oidc.startInteractiveLoginIfNeeded(appContext)
        throw e
    }

    /**
     * One authenticated JSON [method] to [urlString], with an optional [body]. Returns the parsed
     * `result` (a JSONObject) on 2xx, `null` on 401 (so the caller can refresh + retry once), or
     * throws [IOException] on any other status. The body is only sent when non-null.
     */
    private suspend fun request(method: String, urlString: String, body: JSONObject?, accessToken: String): JSONObject? =
        withContext(Dispatchers.IO) {
            val conn = (URL(urlString).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                // A timeout surfaces as an IOException rather than a HisnAuthRequiredException, so
                // authed does not start sign-in for it.
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                setRequestProperty("Authorization", "Bearer $accessToken")
                setRequestProperty("Accept", "application/json")
            }
            try {
                if (body != null) {
                    // doOutput and the Content-Type header must be set before outputStream is
                    // opened, because the request headers are fixed once the body stream is
                    // obtained.
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
                val code = conn.responseCode
                if (code == 401) return@withContext null   // expired/invalid → refresh + retry
                // errorStream can be null on an error status, in which case text becomes the empty
                // string.
                val text = (if (code in 200..299) conn.inputStream else conn.errorStream)
                    ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                if (code !in 200..299) throw IOException("wallet $method -> $code")
                // Unwrap an optional `result` envelope around the payload.
                val root = JSONObject(text)
                // {"result":{"balance":5}} yields {"balance":5}, while {"balance":5} is returned
                // unchanged. A result key holding a non-object is ignored.
                root.optJSONObject("result") ?: root
            } finally {
                // Runs on every exit, including the early null return for 401 and any thrown
                // exception.
                conn.disconnect()
            }
        }

    private companion object {
        val WALLET_URL get() = HisnBackendConfig.at("${HisnBackendConfig.TASHABOOK_API_BASE_URL}/api/mobile/v1/wallet")
        val TIP_URL get() = HisnBackendConfig.at("${HisnBackendConfig.TASHABOOK_API_BASE_URL}/api/mobile/v1/economy/tip")
        const val TIMEOUT_MS = 20_000
        const val GET = "GET"
        const val POST = "POST"
    }
}
