package io.element.android.features.home.impl.summit

/** A minted badge token with its short code and optional expiry. */
data class SummitBadge(
    val token: String,
    val shortCode: String,
    val expiresAt: Long?,
)
