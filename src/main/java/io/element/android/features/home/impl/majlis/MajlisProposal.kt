package io.element.android.features.home.impl.majlis

/** A governance proposal. */
data class MajlisProposal(
    val id: String,
    val title: String,
    val summary: String?,
    val kind: String?,
    val status: String,
    val scopeType: String?,
    val scopeId: String?,
    val createdAt: Long?,
    val closesAt: Long?,
    val endorsements: MajlisEndorsements?,
    val tally: MajlisTally?,
    /** The signed-in resident's own vote on this proposal. */
    val myVote: MajlisVote?,
)
