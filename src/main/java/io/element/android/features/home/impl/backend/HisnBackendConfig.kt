package io.element.android.features.home.impl.backend

import android.content.Context
import android.content.SharedPreferences

/**
 * Single source of truth for the backend endpoints the Hisn client talks to.
 */
object HisnBackendConfig {
    // ── identity / SSO ───────────────────────────────────────────────────────────────────────────
    const val OIDC_ISSUER = "https://id.corvana.example"
    const val OIDC_DISCOVERY_URL = "$OIDC_ISSUER/.well-known/openid-configuration"
    /** Public OAuth client id on the identity realm. */
    const val OIDC_CLIENT_ID = "your-oidc-client-id"
    /**
     * OAuth requires this to match exactly a redirect URI registered for OIDC_CLIENT_ID.
     */
    const val OIDC_REDIRECT_URI = "https://corvana.example/oidc/callback"
    const val OIDC_SCOPE = "openid profile email"
    /** Fallback authorize/token endpoints. */
    const val OIDC_AUTHORIZE_FALLBACK = "$OIDC_ISSUER/identity/authorize"
    const val OIDC_TOKEN_FALLBACK = "$OIDC_ISSUER/identity/token"

    // ── panel (admin + billing) ──────────────────────────────────────────────────────────────────
    const val PANEL_BASE_URL = "https://billing.corvana.example"

    // ── mail ─────────────────────────────────────────────────────────────────────────────────────
    const val MAIL_IMAP_HOST_FALLBACK = "mail.corvana.example"
    /**
     * 993 is IMAP over implicit TLS; 587 is SMTP submission, normally upgraded with STARTTLS.
     */
    const val MAIL_IMAP_PORT = 993
    const val MAIL_SMTP_HOST_FALLBACK = "mail.corvana.example"
    const val MAIL_SMTP_PORT = 587
    /**
     * A val, not const, because const cannot hold an enum value.
     */
    val mailAuthMode: MailAuthMode = MailAuthMode.APP_PASSWORD

    // ── public gateway ───────────────────────────────────────────────────────────────────────────
    const val TASHABOOK_API_BASE_URL = "https://corvana.example"

    // ── CRM ──────────────────────────────────────────────────────────────────────────────────────
    const val CRM_WEB_URL = "https://crm.corvana.example"

    // ── Media Studio ─────────────────────────────────────────────────────────────────────────────
    const val MEDIA_STUDIO_WEB_URL = "https://media-studio.corvana.example"

    // ── map tiles ────────────────────────────────────────────────────────────────────────────────
    /** MapLibre style.json the map reads. */
    const val MAPLIBRE_STYLE_URL = "https://corvana.example/tiles/style.json"

    /**
     * The one setting that points every host above at another server, such as the stand-in on
     * this machine (stubs/backend): the system property `hisn.backend.url`, e.g.
     * `-Dhisn.backend.url=http://127.0.0.1:8080`. Unset, the hosts stay as written.
     */
    const val BACKEND_URL_PROPERTY = "hisn.backend.url"

    /** [url] with its scheme and host taken from [BACKEND_URL_PROPERTY] when that is set. */
    fun at(url: String): String = System.getProperty(BACKEND_URL_PROPERTY)
        ?.let { url.replaceFirst(Regex("^[a-z]+://[^/]+"), it.trimEnd('/')) } ?: url

    enum class MailAuthMode {
        PASSWORD,
        APP_PASSWORD,
        XOAUTH2,
    }

    /** Default for whether the Hisn modules talk to their real backend. */
    const val DEFAULT_REAL_BACKEND_ENABLED = true

    /**
     * Renaming the file or key drops any stored toggle, so reads fall back to
     * DEFAULT_REAL_BACKEND_ENABLED.
     */
    private const val PREFS = "hisn_backend_config"
    private const val KEY_REAL_ENABLED = "real_backend_enabled"

    /** Whether the Hisn modules should attempt their real backend. Defaults to [DEFAULT_REAL_BACKEND_ENABLED]. */
    fun isRealBackendEnabled(context: Context): Boolean =
        context.prefs().getBoolean(KEY_REAL_ENABLED, DEFAULT_REAL_BACKEND_ENABLED)

    /** Flip the real-backend toggle at runtime. */
    fun setRealBackendEnabled(context: Context, enabled: Boolean) {
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        context.prefs().edit().putBoolean(KEY_REAL_ENABLED, enabled).apply()
    }

    /**
     * The application context means every caller, whatever context it passes, shares one
     * preferences file.
     */
    private fun Context.prefs(): SharedPreferences = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
