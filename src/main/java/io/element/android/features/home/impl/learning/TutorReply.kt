package io.element.android.features.home.impl.learning

/**
 * A tutor's reply text plus the optional daily quota hint.
 */
data class TutorReply(
    val reply: String,
    val remainingToday: Int?,
)
