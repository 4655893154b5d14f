package io.element.android.features.home.impl.ai

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The client-side AI assistant.
 */
interface AiService {
    /**
     * Streaming variant of [chat]. The default implementation emits the whole [chat] result at once as a
     * single [AiStreamEvent.Delta], followed by [AiStreamEvent.Done].
     */
    fun chatStream(messages: List<AiChatMessage>): Flow<AiStreamEvent> = flow {
        // The whole reply arrives before any Delta is emitted; an exception from chat propagates
        // through the flow instead of becoming a Failed event.
        val reply = chat(messages)
        emit(AiStreamEvent.Delta(reply.reply))
        emit(AiStreamEvent.Done(reply.modelUsed, reply.remainingToday))
    }

    /**
     * Sends the given conversation to the assistant and returns its reply.
     */
    suspend fun chat(messages: List<AiChatMessage>): AiReply
}
