package io.element.android.features.home.impl.live

import android.util.Base64
import org.json.JSONObject

/** Token TTL assumed when the JWT carries no usable `iat` (6 hours). */
private const val KNOWN_TTL_MS = 21_600_000L

/** Conservative fallback when the JWT carries no usable `exp` — well inside the TTL. */
private const val FALLBACK_DELAY_MS = 4L * 60 * 60 * 1000

/**
 * Delay until the host token should be refreshed: at ~3/4 of the token's lifetime.
 * Once that mark has passed, half of the remaining life is used instead, never negative.
 * An unparseable token, or one without a usable `exp`, falls back to [FALLBACK_DELAY_MS].
 */
fun hostTokenRefreshDelayMs(token: String, nowEpochMs: Long): Long {
    val payload = jwtPayload(token) ?: return FALLBACK_DELAY_MS
    val expSec = payload.optLong("exp", 0L)
    if (expSec <= 0L) return FALLBACK_DELAY_MS
    val iatSec = payload.optLong("iat", 0L)
    // Only an iat strictly between 0 and exp is trusted; otherwise the token is treated as issued
    // 6 hours before its exp.
    val ttlMs = if (iatSec in 1L until expSec) (expSec - iatSec) * 1000L else KNOWN_TTL_MS
    val issuedAtMs = if (iatSec in 1L until expSec) iatSec * 1000L else (expSec * 1000L) - ttlMs
    // E.g. a 1-hour token checked 10 minutes after its iat waits 45 − 10 = 35 minutes.
    val delay = (3L * ttlMs / 4L) + issuedAtMs - nowEpochMs
    if (delay > 0L) return delay
    // Already past (or at) the 3/4 mark: still refresh while alive, to leave some head-room.
    val remainingMs = (expSec * 1000L) - nowEpochMs
    // An already expired token gives 0, so the refresh runs at once.
    return (remainingMs / 2L).coerceAtLeast(0L)
}

/** The JWT claims segment, or null when the token isn't a parseable JWT. */
private fun jwtPayload(token: String): JSONObject? {
    val parts = token.split(".")
    if (parts.size < 2) return null
    return try {
        val bytes = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP)
        JSONObject(String(bytes, Charsets.UTF_8))
    } catch (_: Throwable) {
        null
    }
}
