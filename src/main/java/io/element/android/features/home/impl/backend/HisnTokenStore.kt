package io.element.android.features.home.impl.backend

import android.content.Context

/**
 * Keeps the SSO tokens and the state of a sign-in in flight (state, PKCE verifier, nonce, start
 * time) for [HisnOidcClient].
 */
class HisnTokenStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var accessToken: String?
        get() = prefs.getString(KEY_ACCESS, null)
        set(value) = prefs.edit().putString(KEY_ACCESS, value).apply()

    var accessTokenExpiryEpochMs: Long
        get() = prefs.getLong(KEY_ACCESS_EXPIRY, 0L)
        set(value) = prefs.edit().putLong(KEY_ACCESS_EXPIRY, value).apply()

    var refreshToken: String?
        get() = prefs.getString(KEY_REFRESH, null)
        set(value) = prefs.edit().putString(KEY_REFRESH, value).apply()

    fun hasRefreshToken(): Boolean = refreshToken != null

    /** When the pending sign-in was started; 0 when none is pending. */
    val pendingAuthCreatedAtMs: Long get() = prefs.getLong(KEY_PENDING_AT, 0L)

    fun savePendingAuth(state: String, verifier: String, nonce: String) = prefs.edit()
        .putString(KEY_PENDING_STATE, state)
        .putString(KEY_PENDING_VERIFIER, verifier)
        .putString(KEY_PENDING_NONCE, nonce)
        .putLong(KEY_PENDING_AT, System.currentTimeMillis())
        .apply()

    /** The verifier of the pending sign-in whose state is [state], which ends it; null for any other state. */
    fun consumePendingVerifier(state: String): String? {
        if (state != prefs.getString(KEY_PENDING_STATE, null)) return null
        return prefs.getString(KEY_PENDING_VERIFIER, null).also { clearPending() }
    }

    fun clearPending() = prefs.edit()
        .remove(KEY_PENDING_STATE)
        .remove(KEY_PENDING_VERIFIER)
        .remove(KEY_PENDING_NONCE)
        .remove(KEY_PENDING_AT)
        .apply()

    private companion object {
        const val PREFS = "hisn_oidc_tokens"
        const val KEY_ACCESS = "access_token"
        const val KEY_ACCESS_EXPIRY = "access_token_expiry_ms"
        const val KEY_REFRESH = "refresh_token"
        const val KEY_PENDING_STATE = "pending_state"
        const val KEY_PENDING_VERIFIER = "pending_verifier"
        const val KEY_PENDING_NONCE = "pending_nonce"
        const val KEY_PENDING_AT = "pending_created_at_ms"
    }
}
