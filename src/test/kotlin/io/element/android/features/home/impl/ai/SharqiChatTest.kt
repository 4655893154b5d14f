package io.element.android.features.home.impl.ai

import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.backend.dropSharedOidcClient
import io.element.android.features.home.impl.backend.signedInStandIn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Sharqi chat over the real service and the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class SharqiChatTest {
    private val standIn = signedInStandIn()
    private val service = HisnAi.default(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        standIn.close()
        dropSharedOidcClient()
    }

    @Test
    fun `a message gets Sharqi's reply with the model and the quota left`() = runBlocking {
        val controller = AiChatController(service)
        controller.send("  hello  ")
        controller.send("and now?")
        assertEquals(AiChatState.Replied, controller.state.value)
        val reply = controller.messages.value.last()
        assertEquals("Sharqi (stand-in) heard \"and now?\" — question 2 of this conversation.", reply.text)
        // The server's "kawkav" model name is shown as Sharqi.
        assertEquals("sharqi-stand-in", reply.modelUsed)
        // Each question uses one from the daily quota. The stream test shows 49 left after one
        // question, and here 48 remain after two.
        assertEquals(48, reply.remainingToday)
    }

    @Test
    fun `the reply arrives as a stream of words ending with a done event`() = runBlocking {
        val events = service.chatStream(listOf(AiChatMessage("user", "hi"))).toList()
        // More than two events means the reply came as several deltas before the final Done.
        assertTrue(events.size > 2)
        assertEquals("Sharqi (stand-in) heard \"hi\" — question 1 of this conversation.", events.filterIsInstance<AiStreamEvent.Delta>().joinToString("") { it.text })
        assertEquals(AiStreamEvent.Done("sharqi-stand-in", 49), events.last())
    }
}
