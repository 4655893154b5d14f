package io.element.android.features.home.impl.majlis

/** One of the caller's votes. */
public data class MajlisVote(
    val choice: String,
    val votes: Int,
    val creditsSpent: Int?,
)
