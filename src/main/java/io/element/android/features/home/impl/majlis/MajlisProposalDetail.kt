package io.element.android.features.home.impl.majlis

/**
 * A proposal's full page: metadata, full body, endorsements, tally, the caller's own vote,
 * whether the caller has endorsed yet, and whole vote credits remaining.
 */
data class MajlisProposalDetail(
    val proposal: MajlisProposal,
    val body: String?,
    val charterRefs: List<String>,
    val endorsements: MajlisEndorsements?,
    val tally: MajlisTally?,
    val myVote: MajlisVote?,
    val endorsed: Boolean,
    val voiceBudget: Int?,
)
