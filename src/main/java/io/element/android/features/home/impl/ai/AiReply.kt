package io.element.android.features.home.impl.ai

/** The assistant's reply plus the model that produced it and the remaining quota. */
data class AiReply(
    /** The reply text. */
    val reply: String,
    /** The model that produced the reply. */
    val modelUsed: String?,
    /** How many generations are left today after this one; null if unknown. */
    val remainingToday: Int?,
)
