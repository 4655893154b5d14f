/*
 * Describes one host listing; isAvailable is its only derived value.
 */
package io.element.android.features.home.impl.findme

/** A host listing. */
data class FindMeHost(
    val id: String,
    val offerTypes: List<String>,
    val description: String?,
    val price: FindMePrice?,
    val availability: String?,
    val lat: Double?,
    val lng: Double?,
    val coverImage: String? = null,
    val distanceKm: Double? = null,
    val user: FindMeUserCard?,
    val createdAt: Long?,
) {
    /**
     * Exact match only: null, "busy" or any other text reads as unavailable.
     */
    val isAvailable: Boolean get() = availability == "available"
}
