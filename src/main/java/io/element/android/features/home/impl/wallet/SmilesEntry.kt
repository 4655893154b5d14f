package io.element.android.features.home.impl.wallet

/**
 * Only amount is required; id, reason and createdAt may be null.
 */
internal data class SmilesEntry(
    val id: String?,
    val reason: String?,
    val amount: Long,
    val createdAt: String?,
) {
    /** Earned entries are non-negative; spends are negative. */
    val isEarn: Boolean get() = amount >= 0
}
