package io.element.android.features.home.impl.summit

/** A ticket tier. */
data class SummitTier(
    val rank: Int?,
    val name: String?,
)
