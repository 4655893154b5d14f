package io.element.android.features.home.impl.majlis

/** Why a vote did not count. */
enum class VoteError {
    /** The vote was not accepted. */
    Forbidden,

    /** Voting on the proposal has closed. */
    VotingClosed,

    /** Anything else. */
    Failed,
}
