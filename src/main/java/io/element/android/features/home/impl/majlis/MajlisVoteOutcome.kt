package io.element.android.features.home.impl.majlis

/** Result of casting a preference vote. */
public data class MajlisVoteOutcome(
    val vote: MajlisVote,
    /** The tally, when one is available. */
    val tally: MajlisTally?,
)
