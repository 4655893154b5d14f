package io.element.android.features.home.impl.mail

/**
 * State of the thread reader after a thread row was opened.
 */
sealed interface ThreadState {
    /**
     * Shown until the thread request returns.
     */
    data object Loading : ThreadState
    data class Loaded(val thread: MailThread) : ThreadState
    /**
     * Carries the text shown to the user.
     */
    data class Failed(val message: String) : ThreadState
}
