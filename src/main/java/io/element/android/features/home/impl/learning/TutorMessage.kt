package io.element.android.features.home.impl.learning

/**
 * One message in the tutor conversation. `remainingToday` is the optional
 * daily quota hint attached to the message.
 */
data class TutorMessage(
    val author: TutorAuthor,
    val text: String,
    val remainingToday: Int? = null,
)
