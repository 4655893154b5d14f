/*
 * Tests the optimistic step toggle of LessonPlayerController. The service delegates to
 * MockLearningService, except for setStepCompleted, which suspends on `write`. The test therefore
 * chooses when a write ends and whether it fails. runCurrent advances the test dispatcher, so the
 * state can be read between the flip and the write's result. `ready` casts the state anew on every
 * read and throws if the state is not Ready.
 */
package io.element.android.features.home.impl.learning

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Marking a lesson step complete: shown at once, kept on success, rolled back with an error flag on failure. */
class LessonPlayerControllerTest {
    /**
     * There is one deferred for the whole test: completing it answers every setStepCompleted call
     * that is waiting on it.
     */
    private val write = CompletableDeferred<StepProgress>()
    private val service = object : LearningService by MockLearningService() {
        override suspend fun setStepCompleted(lessonId: String, stepIndex: Int, completed: Boolean) = write.await()
    }
    private val controller = LessonPlayerController(service, "e2ee-basics")
    private val ready get() = controller.state.value as LessonPlayerState.Ready

    @Test
    fun `a failed write rolls the optimistic flip back`() = runTest {
        controller.load()
        launch { controller.setStepCompleted(2, true) }
        runCurrent()
        // Before the write returns, the step already reads as completed and writeInFlight is set.
        assertTrue(ready.steps[2].completed)
        assertTrue(ready.writeInFlight)
        write.completeExceptionally(IllegalStateException("offline"))
        runCurrent()
        // On failure, the step goes back to not completed, writeError is raised, and writeInFlight
        // clears.
        assertFalse(ready.steps[2].completed)
        assertTrue(ready.writeError)
        assertFalse(ready.writeInFlight)
    }

    @Test
    fun `a successful write keeps the flip and a second toggle waits for it`() = runTest {
        controller.load()
        launch { controller.setStepCompleted(2, true) }
        runCurrent()
        // This call is not launched, so it must return without waiting on `write`, or the test
        // would hang. It comes while the first write is still in flight, and the assertion below
        // leaves step 3 false.
        controller.setStepCompleted(3, true)
        write.complete(StepProgress(2, 4, 3))
        runCurrent()
        assertEquals(listOf(true, true, true, false), ready.steps.map { it.completed })
        assertFalse(ready.writeError)
    }

    @Test
    fun `a lesson without steps fails to load`() = runTest {
        val empty = object : LearningService by MockLearningService() {
            override suspend fun getLesson(id: String) = LearningLessonDetail(id, "t", null, emptyList())
        }
        val player = LessonPlayerController(empty, "x")
        player.load()
        // An empty step list ends in Failed with this message rather than in Ready.
        assertEquals(LessonPlayerState.Failed("This lesson has no steps yet."), player.state.value)
    }
}
