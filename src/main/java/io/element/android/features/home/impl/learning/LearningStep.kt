package io.element.android.features.home.impl.learning

/**
 * One step inside a lesson — heading + body. [index] is its position in the lesson; [completed]
 * is the learner's progress on this step.
 */
data class LearningStep(
    val index: Int,
    val heading: String,
    val body: String,
    val completed: Boolean,
)
