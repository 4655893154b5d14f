package io.element.android.features.home.impl.majlis

/**
 * Outcome of a governance join request: the resulting membership [status]
 * and the hub's [joinPolicy], if known.
 */
data class MajlisJoinResult(
    val status: MajlisMembership,
    val joinPolicy: String?,
)
