/*
 * Drives one lesson session. load() fetches the lesson through the service and publishes Loading,
 * then Ready or Failed. goToStep moves the position within Ready. setStepCompleted updates a
 * step's completion and writes it to the service. Every change goes through the single state flow,
 * and navigation and writes do nothing unless the state is Ready, so load() must succeed before
 * they have any effect.
 */
package io.element.android.features.home.impl.learning

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Non-UI state machine for a lesson session. Owns all state transitions and all [LearningService]
 * calls.
 */
internal class LessonPlayerController(
    private val service: LearningService,
    private val lessonId: String,
) {
    /**
     * Starts as Loading, so collectors see Loading even before load() is called.
     */
    private val _state = MutableStateFlow<LessonPlayerState>(LessonPlayerState.Loading)
    val state: StateFlow<LessonPlayerState> = _state.asStateFlow()

    suspend fun load() {
        _state.value = LessonPlayerState.Loading
        try {
            val lesson = service.getLesson(lessonId)
            // An empty step list becomes Failed because Ready.currentStep reads steps[0] and would
            // throw.
            _state.value = if (lesson.steps.isEmpty()) {
                LessonPlayerState.Failed(message = "This lesson has no steps yet.")
            } else {
                LessonPlayerState.Ready(
                    title = lesson.title,
                    steps = lesson.steps,
                    currentIndex = 0,
                )
            }
        } catch (e: Exception) {
            Timber.w(e, "Learning lesson %s failed to load", lessonId)
            // Uses fixed text when the exception carries no message.
            _state.value = LessonPlayerState.Failed(
                message = e.message ?: "The lesson couldn't load just now.",
            )
        }
    }

    fun goToStep(index: Int) {
        // Ignored outside Ready. The index is clamped: with 5 steps, 7 becomes 4 and -1 becomes 0.
        // A stale writeError is cleared on each move.
        val ready = _state.value as? LessonPlayerState.Ready ?: return
        _state.value = ready.copy(
            currentIndex = index.coerceIn(0, ready.steps.lastIndex),
            writeError = false,
        )
    }

    /**
     * Optimistically flip a step's completion, then persist it. On failure the flip is rolled back
     * and [LessonPlayerState.Ready.writeError] is raised.
     */
    suspend fun setStepCompleted(stepIndex: Int, completed: Boolean) {
        val ready = _state.value as? LessonPlayerState.Ready ?: return
        // A toggle made while a write is outstanding is dropped, not queued, so this controller
        // runs one write at a time.
        if (ready.writeInFlight) return

        // Steps are matched by their own index field, not by list position.
        _state.value = ready.copy(
            steps = ready.steps.map { step ->
                if (step.index == stepIndex) step.copy(completed = completed) else step
            },
            writeInFlight = true,
            writeError = false,
        )
        try {
            // The state is re-read after the suspend call, so a goToStep made during the write is
            // kept and only writeInFlight is cleared.
            service.setStepCompleted(lessonId, stepIndex, completed)
            (_state.value as? LessonPlayerState.Ready)?.let { latest ->
                _state.value = latest.copy(writeInFlight = false)
            }
        } catch (e: Exception) {
            // On failure, that step is set to the opposite of the requested value on the latest
            // state, and writeError is raised.
            Timber.w(e, "Learning lesson %s step %d progress write failed", lessonId, stepIndex)
            (_state.value as? LessonPlayerState.Ready)?.let { latest ->
                _state.value = latest.copy(
                    steps = latest.steps.map { step ->
                        if (step.index == stepIndex) step.copy(completed = !completed) else step
                    },
                    writeInFlight = false,
                    writeError = true,
                )
            }
        }
    }
}
