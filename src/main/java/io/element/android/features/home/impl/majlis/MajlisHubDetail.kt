package io.element.android.features.home.impl.majlis

/**
 * The hub-detail view: the [hub] plus the signed-in resident's
 * [membershipStatus] in it, its [foundedAt] date and the resident's [roles].
 */
data class MajlisHubDetail(
    val hub: MajlisHub,
    val id: String?,
    val foundedAt: Long?,
    val membershipStatus: MajlisMembership,
    val roles: List<String>,
)
