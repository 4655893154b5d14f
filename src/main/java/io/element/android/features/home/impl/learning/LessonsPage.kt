package io.element.android.features.home.impl.learning

/**
 * One page of lessons, with the cursor for the next page or null when there is none.
 */
data class LessonsPage(val lessons: List<LearningLesson>, val nextCursor: String?)
