package io.element.android.features.home.impl.ai

/** State of an AI chat conversation. */
sealed interface AiChatState {
    /**
     * No request is in flight and no reply is streaming, so nothing is waiting on the assistant.
     */
    data object Idle : AiChatState

    /** A request is in flight. */
    data object Thinking : AiChatState

    /** The reply is arriving incrementally. [partial] is the text streamed so far. */
    data class Streaming(val partial: String) : AiChatState

    /** The reply has been received. */
    data object Replied : AiChatState

    /** The request failed with the given [message]. */
    data class Failed(val message: String) : AiChatState
}
