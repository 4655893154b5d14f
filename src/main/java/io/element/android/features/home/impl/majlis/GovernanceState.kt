package io.element.android.features.home.impl.majlis

/**
 * View-state for the governance screen.
 */
sealed interface GovernanceState {
    data object Loading : GovernanceState
    /**
     * With the defaults, Loaded(proposals, filter) means not refreshing and no sheet open.
     */
    data class Loaded(
        val proposals: List<MajlisProposal>,
        val filter: MajlisProposalFilter,
        val refreshing: Boolean = false,

        /**
         * The open proposal sheet, or null when none is shown.
         */
        val sheet: ProposalSheet? = null,
    ) : GovernanceState
    /** Not signed in on this device. */
    data object SignedOut : GovernanceState
    data class Failed(val message: String) : GovernanceState
}
