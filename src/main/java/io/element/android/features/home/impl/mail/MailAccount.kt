package io.element.android.features.home.impl.mail

import kotlin.ranges.coerceIn

/** The signed-in mailbox identity. */
public data class MailAccount(
    val address: String,
    val displayName: String?,
    /** Mailbox quota in megabytes, used/total; null when quota isn't reported. */
    val quotaUsedMb: Long?,
    val quotaTotalMb: Long?,
) {
    /** Used share of the quota in 0..1; null unless both numbers are known and total > 0. */
    val quotaFraction: Float?
        get() {
            val total = quotaTotalMb ?: return null
            val used = quotaUsedMb ?: return null
            // A zero or negative total would give an infinite, NaN or sign-flipped ratio, so it
            // counts as unknown.
            if (total <= 0) return null
            // Clamped to 0..1: 1200 used of 1000 total gives 1.2, reported as 1.
            return (used.toFloat() / total.toFloat()).coerceIn(0f, 1f)
        }
}
