package io.element.android.features.home.impl.summit

/** A fetched participant card. */
data class SummitMemberCard(
    val handle: String,
    val displayName: String,
    val image: String?,
    val tier: String?,
)
