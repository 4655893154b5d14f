/*
 * Tutor chat request states; only Failed carries data, a message string.
 */
package io.element.android.features.home.impl.learning

sealed interface TutorChatState {
    data object Idle : TutorChatState
    data object Thinking : TutorChatState
    data object Replied : TutorChatState
    data class Failed(val message: String) : TutorChatState
}
