package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/**
 * The user's edits for a listing in the create/edit form.
 */
@Immutable
data class FindMeListingDraft(
    val title: String,
    val description: String,
    val category: String,
    val priceType: FindMePriceType,
    val priceAmount: Int?,
    val lat: Double,
    val lng: Double,
    val locationApproximate: Boolean,
)
