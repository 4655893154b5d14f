package io.element.android.features.home.impl.learning

/**
 * One full lesson — header + every step.
 */
data class LearningLessonDetail(
    val id: String,
    val title: String,
    val summary: String?,
    val steps: List<LearningStep>,
)
