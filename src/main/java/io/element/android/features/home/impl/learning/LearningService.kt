package io.element.android.features.home.impl.learning

/**
 * The surface the learning tab talks to. The real implementation calls Tashabook; the mock
 * implementation stands in when the real backend is off. The [LearningController] sits on top of
 * this interface.
 */
interface LearningService {
    /**
     * Page through lessons starting at [cursor], which defaults to null.
     */
    suspend fun getLessons(cursor: String? = null): LessonsPage
    suspend fun getLesson(id: String): LearningLessonDetail
    suspend fun setStepCompleted(lessonId: String, stepIndex: Int, completed: Boolean): StepProgress
    /**
     * The controller passes the whole transcript, oldest first, ending with the user's newest
     * message.
     */
    suspend fun askTutor(messages: List<TutorChatMessage>): TutorReply
}
