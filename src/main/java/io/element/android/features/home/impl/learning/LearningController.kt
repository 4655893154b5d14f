/*
 * Turns LearningService calls into observable state. refresh loads lessons into a Loading, Loaded
 * or Failed value. ask appends the learner's message, sends the whole transcript to the tutor and
 * appends the reply. Both methods catch exceptions and record a message instead of rethrowing. The
 * tutor state also acts as a guard that drops new questions while one is pending.
 */
package io.element.android.features.home.impl.learning

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Owns the learning data the tab reads from: the lesson list state, the tutor state and the tutor
 * transcript.
 */
class LearningController(
    private val service: LearningService,
) {
    private val _lessonsState = MutableStateFlow<LearningLessonsState>(LearningLessonsState.Loading)
    val lessonsState: StateFlow<LearningLessonsState> = _lessonsState.asStateFlow()

    private val _tutorState = MutableStateFlow<TutorChatState>(TutorChatState.Idle)
    val tutorState: StateFlow<TutorChatState> = _tutorState.asStateFlow()

    // Local append-only message log the drawer surfaces.
    private val _tutorMessages = MutableStateFlow<List<TutorMessage>>(emptyList())
    val tutorMessages: StateFlow<List<TutorMessage>> = _tutorMessages.asStateFlow()

    suspend fun refresh() {
        // Loading is set first so that a retry after Failed shows progress again.
        _lessonsState.value = LearningLessonsState.Loading
        try {
            val page = service.getLessons()
            _lessonsState.value = LearningLessonsState.Loaded(page.lessons)
        } catch (cause: Exception) {
            Timber.w(cause, "Learning lessons failed to load")
            _lessonsState.value = LearningLessonsState.Failed(
                cause.message ?: "The lessons couldn't load just now.",
            )
        }
    }

    suspend fun ask(message: String) {
        val trimmed = message.trim()
        if (trimmed.isEmpty()) return
        // A question sent while a reply is pending returns here, before it is added to the log.
        if (_tutorState.value == TutorChatState.Thinking) return

        _tutorMessages.value = _tutorMessages.value + TutorMessage(TutorAuthor.You, trimmed)
        _tutorState.value = TutorChatState.Thinking
        try {
            // The history includes the message just appended, so the tutor sees it as the last
            // entry.
            val history = _tutorMessages.value.map { it.toWire() }
            val reply = service.askTutor(history)
            _tutorMessages.value = _tutorMessages.value + TutorMessage(
                author = TutorAuthor.Tutor,
                text = reply.reply.ifBlank { "The tutor stayed quiet." },
                remainingToday = reply.remainingToday,
            )
            _tutorState.value = TutorChatState.Replied
        } catch (cause: Exception) {
            Timber.w(cause, "Learning tutor round-trip failed")
            // On failure the learner's message stays in the transcript without a reply.
            _tutorState.value = TutorChatState.Failed(
                cause.message ?: "The tutor couldn't answer just now.",
            )
        }
    }

    /**
     * Any author other than You is sent with the assistant role.
     */
    private fun TutorMessage.toWire(): TutorChatMessage = TutorChatMessage(
        if (author == TutorAuthor.You) "user" else "assistant",
        text,
    )
}
