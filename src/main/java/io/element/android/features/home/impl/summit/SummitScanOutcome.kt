package io.element.android.features.home.impl.summit

/**
 * The outcome of a scan attempt.
 */
sealed interface SummitScanOutcome {
    /**
     * A new connection was made with the scanned member.
     */
    data class Connected(val card: SummitMemberCard) : SummitScanOutcome

    /** The scanned member was already connected. */
    data class AlreadyConnected(val card: SummitMemberCard) : SummitScanOutcome

    /** The scanned code is not known. */
    data object UnknownCode : SummitScanOutcome

    /** The scanned code is the user's own badge. */
    data object OwnBadge : SummitScanOutcome
    data object Failed : SummitScanOutcome
    /**
     * Kept apart from Failed so that a missing sign-in is not treated as an ordinary error.
     */
    data object SignedOut : SummitScanOutcome
}
