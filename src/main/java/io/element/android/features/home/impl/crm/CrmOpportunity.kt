package io.element.android.features.home.impl.crm

/** A pipeline opportunity. */
data class CrmOpportunity(
    val id: String,
    val name: String,
    val stage: String?,
    val amount: Double?,
    val currency: String?,
    val closeDate: Long?,
    val company: String?,
    val person: String?,
)
