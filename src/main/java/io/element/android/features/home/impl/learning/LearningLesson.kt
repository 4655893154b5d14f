package io.element.android.features.home.impl.learning

/**
 * One row in the learning lesson list. [summary] and [progress] are optional.
 */
data class LearningLesson(
    val id: String,
    val title: String,
    val summary: String?,
    val progress: Float?,
)
