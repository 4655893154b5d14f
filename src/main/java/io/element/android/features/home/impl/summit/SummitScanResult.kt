package io.element.android.features.home.impl.summit

/**
 * The result of scanning a code.
 */
data class SummitScanResult(
    /** The scanned member's card. */
    val card: SummitMemberCard,
    /** True when this pair was already connected. */
    val alreadyConnected: Boolean,
)
