package io.element.android.features.home.impl.backend

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.browser.customtabs.CustomTabsIntent
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Sign-in via the OIDC Authorization-Code + PKCE flow (public client, no
 * client_secret) against the identity server.
 *
 * Flow:
 *   1. startInteractiveLogin() builds a PKCE challenge, persists the verifier +
 *      state + nonce, and opens a Custom Tab at the authorize endpoint.
 *   2. The OIDC provider redirects to the registered callback URI, which is
 *      handed to handleRedirect().
 *   3. handleRedirect() validates state, exchanges the code (+verifier) at the
 *      token endpoint, and stores access + refresh tokens.
 *   4. getFreshAccessToken() returns a valid access token, refreshing when near
 *      expiry.
 *
 * Endpoint discovery: defaults point at the identity server, and we best-effort
 * override them from its .well-known/openid-configuration document.
 */
open class HisnOidcClient(
    context: Context,
    private val store: HisnTokenStore = HisnTokenStore(context),
) {
    private val appContext = context.applicationContext
    private val refreshMutex = Mutex()

    @Volatile private var discovered = false

    // Defaults; the .well-known discovery below swaps in the advertised URLs.
    @Volatile private var authorizeEndpoint = HisnBackendConfig.at(HisnBackendConfig.OIDC_AUTHORIZE_FALLBACK)
    @Volatile private var tokenEndpoint = HisnBackendConfig.at(HisnBackendConfig.OIDC_TOKEN_FALLBACK)

    /**
     * A stored refresh token alone counts as a session, even with no access token.
     */
    fun hasSession(): Boolean = store.hasRefreshToken() || store.accessToken != null

    /**
     * Returns a fresh access token, refreshing as needed.
     * Returns null if there is no session.
     */
    open suspend fun getFreshAccessToken(): String? {
        val existing = store.accessToken
        // A token counts as expired SKEW_MS (60 s) early. With expires_in = 900, it is reused for
        // the first 840 s and then refreshed.
        if (existing != null && System.currentTimeMillis() < store.accessTokenExpiryEpochMs - SKEW_MS) {
            return existing
        }
        return refreshAccessToken()
    }

    /** Refreshes the access token under a lock. Returns the new token or null. */
    open suspend fun refreshAccessToken(): String? {
        val seen = store.accessToken
        return refreshMutex.withLock {
            // Another caller may have refreshed while we waited.
            val current = store.accessToken
            // Re-checks after taking the lock, so callers that queued behind a refresh reuse the token
            // it stored instead of sending a second refresh request. The token the caller saw is never
            // handed back, since a 401 may just have rejected it.
            if (current != null && current != seen && System.currentTimeMillis() < store.accessTokenExpiryEpochMs - SKEW_MS) {
                return@withLock current
            }
            val refreshToken = store.refreshToken ?: return@withLock null
            val form = mapOf(
                "grant_type" to "refresh_token",
                "refresh_token" to refreshToken,
                "client_id" to HisnBackendConfig.OIDC_CLIENT_ID,
            )
            // Any failure yields null. A network or JSON failure leaves the stored tokens unchanged; a
            // refresh token the server rejects is dropped, so hasSession() turns false and sign-in can
            // start again.
            val json = runCatching { postToken(form) }.onFailure {
                if (it is HisnAuthRequiredException) {
                    store.refreshToken = null
                    store.accessToken = null
                }
            }.getOrNull() ?: return@withLock null
            storeTokens(json)
            store.accessToken
        }
    }

    /**
     * Opens the system browser (Custom Tab) at the authorize endpoint unless
     * there already is a session or a flow was started very recently.
     */
    fun startInteractiveLoginIfNeeded(context: Context) {
        if (hasSession()) return
        // Debounce: we already launched a recent flow — do not relaunch the
        // tab while the user is mid-login. startInteractiveLogin() can be
        // called directly to bypass this gate.
        val pendingAge = System.currentTimeMillis() - store.pendingAuthCreatedAtMs
        // A zero timestamp means no flow is pending. A negative age, such as after the clock moved
        // back, does not suppress the launch.
        if (store.pendingAuthCreatedAtMs > 0L && pendingAge in 0..PENDING_DEBOUNCE_MS) return
        startInteractiveLogin(context)
    }

    /**
     * Opens the system browser (Custom Tab) at the authorize endpoint.
     * Unconditional — callers decide when to invoke it (see
     * startInteractiveLoginIfNeeded for the automatic, gated path).
     */
    fun startInteractiveLogin(context: Context) {
        // 64 random bytes give an 86-character base64url verifier, inside PKCE's 43–128 range. The
        // 24-byte state and nonce give 32 characters each.
        val verifier = randomUrlSafe(64)
        val challenge = codeChallenge(verifier)
        val state = randomUrlSafe(24)
        val nonce = randomUrlSafe(24)
        // Saved before the tab opens because the redirect arrives in a separate handleRedirect
        // call.
        store.savePendingAuth(state, verifier, nonce)

        val authUrl = buildString {
            append(authorizeEndpoint)
            append("?response_type=code")
            append("&client_id=").append(enc(HisnBackendConfig.OIDC_CLIENT_ID))
            append("&redirect_uri=").append(enc(HisnBackendConfig.OIDC_REDIRECT_URI))
            append("&scope=").append(enc(HisnBackendConfig.OIDC_SCOPE))
            append("&state=").append(enc(state))
            append("&nonce=").append(enc(nonce))
            append("&code_challenge=").append(enc(challenge))
            append("&code_challenge_method=S256")
        }

        runCatching {
            val customTab = CustomTabsIntent.Builder()
                .setShareIdentityEnabled(false)
                .build()
            customTab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            customTab.launchUrl(context, android.net.Uri.parse(authUrl))
        }.onFailure {
            store.clearPending()
        }
    }

    /**
     * Completes the code-exchange from the redirect URI. Returns true when
     * tokens were stored, false on any failure.
     */
    suspend fun handleRedirect(uri: android.net.Uri): Boolean {
        ensureDiscovery()
        val error = uri.getQueryParameter("error")
        if (error != null) {
            // A provider error drops the pending state and verifier, so a later redirect cannot
            // reuse them.
            store.clearPending()
            return false
        }
        val code = uri.getQueryParameter("code") ?: return false
        val state = uri.getQueryParameter("state") ?: return false
        // The verifier is looked up by the returned state; a null result ends the flow without a
        // token request.
        val verifier = store.consumePendingVerifier(state) ?: return false

        val form = mapOf(
            "grant_type" to "authorization_code",
            "code" to code,
            "redirect_uri" to HisnBackendConfig.OIDC_REDIRECT_URI,
            "code_verifier" to verifier,
            "client_id" to HisnBackendConfig.OIDC_CLIENT_ID,
        )
        val json = runCatching { postToken(form) }.getOrNull() ?: return false
        storeTokens(json)
        // Returns false when the response carried no access_token.
        return store.accessToken != null
    }

    private fun storeTokens(json: JSONObject) {
        val access = json.optString("access_token").takeIf { it.isNotEmpty() }
        val refresh = json.optString("refresh_token").takeIf { it.isNotEmpty() }
        // When expires_in is absent, 900 s is assumed, so the expiry becomes now + 900_000 ms.
        val expiresIn = json.optLong("expires_in", 900L)
        if (access != null) {
            store.accessToken = access
            store.accessTokenExpiryEpochMs = System.currentTimeMillis() + expiresIn * 1000
        }
        // The stored refresh token is replaced only when the response carries a new one; otherwise
        // the old one stays in use.
        if (refresh != null) store.refreshToken = refresh
    }

    // ---- HTTP ----

    private suspend fun postToken(form: Map<String, String>): JSONObject = withContext(Dispatchers.IO) {
        ensureDiscovery()
        val body = form.entries.joinToString("&") { (k, v) -> enc(k) + "=" + enc(v) }
        val conn = (URL(tokenEndpoint).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            setRequestProperty("Accept", "application/json")
        }
        try {
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // errorStream can be null; orEmpty() then gives "" in the exception message.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            // Non-2xx responses throw; both callers catch this through runCatching.
            if (code >= 500) throw IOException("token endpoint $code: $text")
            if (code !in 200..299) throw HisnAuthRequiredException("token endpoint $code: $text")
            JSONObject(text)
        } finally {
            conn.disconnect()
        }
    }

    /** Best-effort: fetch authorize/token endpoints from the well-known document. */
    private suspend fun ensureDiscovery() {
        if (discovered) return
        withContext(Dispatchers.IO) {
            runCatching {
                val conn = (URL(HisnBackendConfig.at(HisnBackendConfig.OIDC_DISCOVERY_URL)).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    setRequestProperty("Accept", "application/json")
                }
                try {
                    if (conn.responseCode in 200..299) {
                        val text = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                        val doc = JSONObject(text)
                        doc.optString("authorization_endpoint").takeIf { it.isNotEmpty() }?.let { authorizeEndpoint = it }
                        doc.optString("token_endpoint").takeIf { it.isNotEmpty() }?.let { tokenEndpoint = it }
                    }
                } finally {
                    conn.disconnect()
                }
            }
            // This is set even when the fetch or parse failed, so discovery runs at most once per
            // instance and the defaults stay in effect after a failure.
            discovered = true
        }
    }

    // ---- PKCE helpers ----

    private fun codeChallenge(verifier: String): String {
        // Yields base64url(SHA-256(verifier)): a 32-byte digest becomes 43 unpadded characters, as
        // code_challenge_method=S256 requires.
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun randomUrlSafe(bytes: Int): String {
        val buf = ByteArray(bytes)
        SecureRandom().nextBytes(buf)
        return Base64.encodeToString(buf, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * Form encoding turns spaces into '+', so the scope is sent as openid+profile+email.
     */
    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    private companion object {
        const val SKEW_MS = 60_000L
        const val TIMEOUT_MS = 15_000
        // Suppress an automatic relaunch while a flow created in the last
        // 3 minutes is still outstanding.
        const val PENDING_DEBOUNCE_MS = 180_000L
    }
}
