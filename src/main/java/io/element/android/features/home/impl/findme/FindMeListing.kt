/*
 * Holds one listing's details, and most fields are nullable. The fields image, distanceKm and
 * units default to null, so callers can leave them out.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/**
 * Tells Compose that instances never change, so it can skip recomposing when it receives an equal
 * listing.
 */
@Immutable
data class FindMeListing(
    val id: String,
    val title: String,
    val description: String?,
    val category: String?,
    val price: FindMePrice?,
    val lat: Double?,
    val lng: Double?,
    val locationMode: String?,
    val status: String?,
    val image: String? = null,
    val distanceKm: Double? = null,
    val seller: FindMeUserCard?,
    val createdAt: Long?,
    val updatedAt: Long?,
    val units: Int? = null,
) {
    /** A listing without a status counts as active. */
    val isActive: Boolean get() = status == null || status == "active"
}
