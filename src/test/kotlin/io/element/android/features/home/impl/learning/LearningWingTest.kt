/*
 * Runs LearningController and LessonPlayerController over HisnLearning.default, against the
 * backend from signedInStandIn with the member signed in. After each test, the backend is closed
 * and dropSharedOidcClient is called, so the next test builds its own SSO client.
 */
package io.element.android.features.home.impl.learning

import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.backend.dropSharedOidcClient
import io.element.android.features.home.impl.backend.signedInStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Lessons, their progress and the tutor over the real service and the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class LearningWingTest {
    private val standIn = signedInStandIn()
    private val service = HisnLearning.default(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        standIn.close()
        dropSharedOidcClient()
    }

    @Test
    fun `a step marked complete shows in the lesson list's progress`() = runBlocking {
        val lessons = LearningController(service)
        lessons.refresh()
        // On a fresh backend, the list holds two lessons, each at progress 0.
        assertEquals(listOf(0f, 0f), (lessons.lessonsState.value as LearningLessonsState.Loaded).lessons.map { it.progress })

        val player = LessonPlayerController(service, "e2ee-basics")
        player.load()
        // Step indices start at 0, so this marks the middle of the lesson's three steps.
        player.setStepCompleted(1, true)
        assertEquals(listOf(false, true, false), (player.state.value as LessonPlayerState.Ready).steps.map { it.completed })

        lessons.refresh()
        // One of three steps done gives a progress of 1/3 ≈ 0.333, compared within 0.001. The list
        // shows it only after another refresh().
        assertEquals(1f / 3, (lessons.lessonsState.value as LearningLessonsState.Loaded).lessons.first().progress!!, 0.001f)
    }

    @Test
    fun `the tutor keeps the conversation of its session`() = runBlocking {
        val controller = LearningController(service)
        controller.ask("What is a key?")
        controller.ask("And a new device?")
        val reply = controller.tutorMessages.value.last()
        // The reply quotes the second question and numbers it 2. This shows that the service keeps
        // the earlier question of the same conversation.
        assertEquals(TutorMessage(TutorAuthor.Tutor, "The tutor (stand-in) heard \"And a new device?\" — question 2 of this conversation.", 48), reply)
    }
}
