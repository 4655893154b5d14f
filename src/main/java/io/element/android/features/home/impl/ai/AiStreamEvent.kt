package io.element.android.features.home.impl.ai

/**
 * One event of a streaming assistant reply: [Delta]s carrying reply text, then [Done] or [Failed].
 */
sealed interface AiStreamEvent {
    /** Reply text received from the assistant. */
    data class Delta(val text: String) : AiStreamEvent

    /** The reply finished. [model] is the model that served it; [remainingToday] is the quota left. */
    data class Done(val model: String?, val remainingToday: Int?) : AiStreamEvent

    /** Something went wrong; [reason] describes it. */
    data class Failed(val reason: String) : AiStreamEvent
}
