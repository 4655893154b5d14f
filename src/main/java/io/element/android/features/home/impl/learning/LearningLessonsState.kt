/*
 * Lesson list loading states; only Loaded carries lessons, and Failed carries a display message.
 */
package io.element.android.features.home.impl.learning

sealed interface LearningLessonsState {
    data object Loading : LearningLessonsState
    data class Loaded(val lessons: List<LearningLesson>) : LearningLessonsState
    data class Failed(val message: String) : LearningLessonsState
}
