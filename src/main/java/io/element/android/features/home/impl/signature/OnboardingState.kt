package io.element.android.features.home.impl.signature

/**
 * Describes the state machine for onboarding navigation.
 */
sealed interface OnboardingState {
    /**
     * The controller keeps pageIndex within 0..pages.lastIndex, except when pages is empty.
     */
    data class InProgress(val pageIndex: Int, val pages: List<OnboardingPage>) : OnboardingState
    data object Finished : OnboardingState
}
