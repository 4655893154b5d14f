/*
 * Checks AiChatController's send rules with in-memory AiService fakes under runTest.
 * ScriptedService replays a fixed list of stream events and counts one-shot calls, so a test can
 * see whether the controller fell back from chatStream to chat. Each test reads
 * controller.messages and controller.state after send returns.
 */
package io.element.android.features.home.impl.ai

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

/** The send rules of the Sharqi chat: blank input, the one-shot fallback, the partial-reply marker, the failure state. */
class AiChatControllerTest {
    /**
     * Emits events in order, then the flow ends. The oneShot lambda may throw; because the counter
     * is incremented inside also, a call that throws is not counted.
     */
    private class ScriptedService(
        private val events: List<AiStreamEvent>,
        private val oneShot: () -> AiReply,
    ) : AiService {
        var oneShotCalls = 0
        override fun chatStream(messages: List<AiChatMessage>): Flow<AiStreamEvent> = flow { events.forEach { emit(it) } }
        override suspend fun chat(messages: List<AiChatMessage>): AiReply = oneShot().also { oneShotCalls++ }
    }

    @Test
    fun `blank input changes nothing`() = runTest {
        val controller = AiChatController(MockAiService())
        controller.send("   ")
        assertEquals(emptyList<AiMessage>(), controller.messages.value)
        assertEquals(AiChatState.Idle, controller.state.value)
    }

    @Test
    fun `a stream failing before any word falls back to the one-shot reply`() = runTest {
        val service = ScriptedService(listOf(AiStreamEvent.Failed("down"))) { AiReply("Hi there", "sharqi-1", 4) }
        val controller = AiChatController(service)
        controller.send("hello")
        assertEquals(1, service.oneShotCalls)
        assertEquals(AiMessage(AiAuthor.Sharqi, "Hi there", "sharqi-1", 4), controller.messages.value.last())
        assertEquals(AiChatState.Replied, controller.state.value)
    }

    @Test
    fun `a stream breaking after some words keeps them with the marker and skips the one-shot call`() = runTest {
        // The two deltas join into "Half an answer". The partial-reply marker is added after a
        // blank line. modelUsed stays null because no Done event ever arrived.
        val service = ScriptedService(listOf(AiStreamEvent.Delta("Half"), AiStreamEvent.Delta(" an answer"), AiStreamEvent.Failed("cut"))) {
            AiReply("unused", null, null)
        }
        val controller = AiChatController(service)
        controller.send("hello")
        assertEquals(0, service.oneShotCalls)
        assertEquals("Half an answer\n\n(Sharqi lost the thread partway.)", controller.messages.value.last().text)
        assertEquals(null, controller.messages.value.last().modelUsed)
    }

    @Test
    fun `both paths failing keeps the user's turn and reports the one-shot error`() = runTest {
        // The exception from chat reaches the controller. Its message becomes the Failed state,
        // and the user's message is the only one kept.
        val service = ScriptedService(listOf(AiStreamEvent.Failed("down"))) { throw IllegalStateException("quota spent") }
        val controller = AiChatController(service)
        controller.send("hello")
        assertEquals(listOf(AiMessage(AiAuthor.You, "hello")), controller.messages.value)
        assertEquals(AiChatState.Failed("quota spent"), controller.state.value)
    }
}
