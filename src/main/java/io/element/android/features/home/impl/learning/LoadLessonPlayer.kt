/*
 * Starts a lesson load through the given controller and suspends until it returns.
 */
package io.element.android.features.home.impl.learning

internal suspend fun loadLessonPlayer(controller: LessonPlayerController) {
    controller.load()
}
