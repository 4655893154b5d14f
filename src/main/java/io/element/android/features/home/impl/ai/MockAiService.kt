package io.element.android.features.home.impl.ai

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Stand-in used when the real backend is off: the reply is a fixed disclaimer,
 * streamed word-by-word so the streaming UI (pending → growing bubble →
 * rendered reply) can be exercised without a backend.
 */
class MockAiService : AiService {
    override suspend fun chat(messages: List<AiChatMessage>): AiReply = AiReply(
        reply = "I'm Sharqi, the Tashabook AI. Ask me anything and I answer inside your walls — " +
            "nothing you say here is sold on. (I'm not live yet: turn on Tashabook live " +
            "data to reach me for real.)",
        modelUsed = "sharqi · mock",
        remainingToday = null,
    )

    override fun chatStream(messages: List<AiChatMessage>): Flow<AiStreamEvent> = flow {
        // Reuses chat() so the streamed and one-shot replies are identical.
        val reply = chat(messages)
        // Token-ish chunks so the growing bubble re-renders like a real stream.
        reply.reply.split(' ').forEachIndexed { index, word ->
            delay(MOCK_WORD_DELAY_MS)
            // Every word but the first gets a leading space, so joining all deltas rebuilds the
            // reply exactly.
            emit(AiStreamEvent.Delta(if (index == 0) word else " $word"))
        }
        emit(AiStreamEvent.Done(reply.modelUsed, reply.remainingToday))
    }

    private companion object {
        /**
         * About 55 ms per word, slow enough to see the bubble grow.
         */
        const val MOCK_WORD_DELAY_MS = 55L
    }
}
