package io.element.android.features.home.impl.majlis

/** Result of voting a panel voice up, including whether the vote count
 *  crossed the promotion `threshold`. */
public data class MajlisVoiceVoteResult(
    val voted: Boolean,
    val voteCount: Int,
    val crossedThreshold: Boolean,
    val threshold: Int,
)
