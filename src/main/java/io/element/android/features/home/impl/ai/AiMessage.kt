package io.element.android.features.home.impl.ai

/** A message shown in the conversation. */
data class AiMessage(
    val author: AiAuthor,
    /** The display text. */
    val text: String,
    /** The model that produced this reply, if known. */
    val modelUsed: String? = null,
    /** Generations left today after this reply; null if unknown. */
    val remainingToday: Int? = null,
)
