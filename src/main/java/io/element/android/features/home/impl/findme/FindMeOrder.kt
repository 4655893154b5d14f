/*
 * Immutable order record whose only non-null fields are id, title and escrowHeld; requestId,
 * disputeReason, resolution, paidAt and completedAt default to null.
 */
package io.element.android.features.home.impl.findme

/**
 * units, unitPriceSmiles and totalSmiles are separate nullable fields, and nothing here keeps the
 * total equal to units times price.
 */
data class FindMeOrder(
    val id: String,
    val kind: String?,
    val status: String?,
    val deliveryStatus: String?,
    val title: String,
    val units: Int?,
    val unitPriceSmiles: Int?,
    val totalSmiles: Int?,
    val escrowHeld: Boolean,
    val listingId: String?,
    val requestId: String? = null,
    val counterpart: FindMeUserCard?,
    val disputeReason: String? = null,
    val resolution: String? = null,
    val paidAt: Long? = null,
    val completedAt: Long? = null,
    val createdAt: Long?,
)
