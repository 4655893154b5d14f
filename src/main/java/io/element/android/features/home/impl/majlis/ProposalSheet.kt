package io.element.android.features.home.impl.majlis

/** The sheet lifecycle for one proposal. */
sealed interface ProposalSheet {
    /** Detail load in flight. @property id proposal whose detail is loading. */
    data class Loading(
        val id: String,
    ) : ProposalSheet

    /**
     * Detail (+ vote sub-row state) loaded.
     * @property detail the loaded proposal detail.
     * @property acting a vote is in flight.
     * @property voteError the last vote attempt's outcome, null when clean.
     * @property lastCreditsSpent credits spent by the last vote, null otherwise.
     */
    data class Loaded(
        val detail: MajlisProposalDetail,
        val acting: Boolean = false,
        val voteError: VoteError? = null,
        val lastCreditsSpent: Int? = null,
    ) : ProposalSheet

    /**
     * No such proposal. Empty state.
     */
    public data object NotFound : ProposalSheet

    /**
     * Detail load failed.
     * @property id proposal whose detail failed to load.
     */
    data class Failed(
        val id: String,
    ) : ProposalSheet
}
