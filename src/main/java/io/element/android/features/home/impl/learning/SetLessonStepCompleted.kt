/*
 * Passes a step's completion change to the controller and suspends until it finishes.
 */
package io.element.android.features.home.impl.learning

internal suspend fun setLessonStepCompleted(
    controller: LessonPlayerController,
    stepIndex: Int,
    completed: Boolean,
) {
    controller.setStepCompleted(stepIndex, completed)
}
