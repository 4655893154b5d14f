package io.element.android.features.home.impl.learning

/**
 * Single state hierarchy for the lesson player.
 *
 * [Ready] carries the lesson's steps plus the user's position and write flags.
 * [Loading] and [Failed] carry no lesson content.
 */
public sealed interface LessonPlayerState {
    public data object Loading : LessonPlayerState

    public data class Failed(
        val message: String,
    ) : LessonPlayerState

    public data class Ready(
        val title: String,
        val steps: List<LearningStep>,
        /** Index into [steps] of the step the user is currently on. */
        val currentIndex: Int,
        /** True while a progress write is outstanding. */
        val writeInFlight: Boolean = false,
        /** True after a progress write fails. */
        val writeError: Boolean = false,
    ) : LessonPlayerState {
        /**
         * Throws on an empty list or an out-of-range index. The controller only builds Ready with
         * steps and clamps the index.
         */
        public val currentStep: LearningStep get() = steps[currentIndex]
        public val isFirstStep: Boolean get() = currentIndex == 0
        public val isLastStep: Boolean get() = currentIndex == steps.lastIndex
        public val completedCount: Int get() = steps.count { it.completed }
        /**
         * For example, 2 of 5 completed gives 0.4. The empty check avoids 0/0, which would give
         * NaN.
         */
        public val progress: Float get() = if (steps.isEmpty()) 0f else completedCount.toFloat() / steps.size
        /**
         * An empty list counts as not completed.
         */
        public val allCompleted: Boolean get() = steps.isNotEmpty() && completedCount == steps.size
    }
}
