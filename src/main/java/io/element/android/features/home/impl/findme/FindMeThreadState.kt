package io.element.android.features.home.impl.findme

/** State of the find-me chat surface. */
sealed interface FindMeThreadState {
    /** Initial thread load in flight. */
    data object Loading : FindMeThreadState

    /** Loaded: the thread + [messages] + pagination/sending state. */
    data class Loaded(
        val thread: FindMeThread,
        val messages: List<FindMeMessage>,
        val nextCursor: String?,
        val mySenderId: String?,
        val sending: Boolean = false,
        val loadingOlder: Boolean = false,
        val sendFailed: Boolean = false,
    ) : FindMeThreadState

    /** The chat is hidden. */
    data object Hidden : FindMeThreadState

    /** The thread is not yours. */
    data object NotYours : FindMeThreadState

    /** Loading failed with [message]. */
    data class Failed(val message: String) : FindMeThreadState
}
