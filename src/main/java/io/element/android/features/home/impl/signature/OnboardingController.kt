package io.element.android.features.home.impl.signature

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Simple controller managing onboarding page navigation.
 *
 * State transitions:
 * - [next] advances to the next page, or finishes when on the last page.
 * - [back] moves to the previous page (no-op on the first page).
 * - [finish] immediately marks the onboarding as [OnboardingState.Finished].
 */
class OnboardingController(pages: List<OnboardingPage>) {
    /**
     * Starts on page 0. With an empty list that index is out of range, and the first next()
     * finishes at once because lastIndex is -1.
     */
    private val _state = MutableStateFlow<OnboardingState>(OnboardingState.InProgress(pageIndex = 0, pages = pages))
    val state: StateFlow<OnboardingState> = _state.asStateFlow()

    fun next() {
        // Finished is terminal: next() and back() ignore it.
        val current = _state.value as? OnboardingState.InProgress ?: return
        if (current.pageIndex < current.pages.lastIndex) {
            _state.value = current.copy(pageIndex = current.pageIndex + 1)
        } else {
            finish()
        }
    }

    fun back() {
        val current = _state.value as? OnboardingState.InProgress ?: return
        if (current.pageIndex > 0) {
            _state.value = current.copy(pageIndex = current.pageIndex - 1)
        }
    }

    fun finish() {
        _state.value = OnboardingState.Finished
    }
}
