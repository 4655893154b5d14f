package io.element.android.features.home.impl.ai

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Drives the Sharqi chat conversation: owns the transcript and the in-flight request
 * state, and calls [AiService] to get replies — streaming the answer as it arrives.
 *
 * It is UI-agnostic: callers observe [messages] and [state] and render them.
 * Conversation memory is the live transcript and nothing else; nothing is written to disk.
 */
class AiChatController(
    private val service: AiService,
) {
    private val _state = MutableStateFlow<AiChatState>(AiChatState.Idle)
    val state: StateFlow<AiChatState> = _state.asStateFlow()

    private val _messages = MutableStateFlow<List<AiMessage>>(emptyList())
    val messages: StateFlow<List<AiMessage>> = _messages.asStateFlow()

    /**
     * Idle, Replied and Failed all accept a new send, so a failure never blocks the next try.
     */
    private val isBusy: Boolean
        get() = _state.value.let { it is AiChatState.Thinking || it is AiChatState.Streaming }

    /**
     * Sends [message] and appends the assistant's reply once it arrives.
     *
     * Ignores blank input and calls made while a reply is already in flight. Network and
     * server failures are caught and surfaced as [AiChatState.Failed] rather than thrown,
     * so the UI never has to guard the call.
     */
    suspend fun send(message: String) {
        val trimmed = message.trim()
        // Dropped silently, before any state changes.
        if (trimmed.isEmpty() || isBusy) return

        // Appended before history is built, so the request includes this turn.
        _messages.value = _messages.value + AiMessage(AiAuthor.You, trimmed)
        _state.value = AiChatState.Thinking

        // The whole transcript, oldest-first, including the turn just added — that is the
        // conversation history Sharqi reads for context.
        val history = _messages.value.map { it.toChatMessage() }

        // Preferred path: stream the reply and render it as it builds. Any failure before
        // the first word lands falls through to the one-shot call below.
        val streamed = StringBuilder()
        var settled = false
        var streamFailure: String? = null
        try {
            service.chatStream(history).collect { event ->
                when (event) {
                    is AiStreamEvent.Delta -> {
                        streamed.append(event.text)
                        // Carries the full text so far, so deltas "Hel" then "lo" show "Hel" then
                        // "Hello".
                        _state.value = AiChatState.Streaming(streamed.toString())
                    }
                    is AiStreamEvent.Done -> {
                        settle(text = streamed, model = event.model, remaining = event.remainingToday)
                        settled = true
                    }
                    is AiStreamEvent.Failed -> streamFailure = event.reason
                }
            }
        } catch (error: Exception) {
            if (error is CancellationException) {
                _state.value = AiChatState.Idle
                throw error
            }
            // Captured, not rethrown, so the partial-text and one-shot paths below still run.
            streamFailure = error.message ?: "Sharqi couldn't answer just now."
        }

        // A Done event ends the send here, even if a Failed event followed it.
        if (settled) return
        // The stream broke: keep the words that arrived, note the break, and stop.
        if (streamed.isNotEmpty()) {
            // Partial replies carry no model or remaining count.
            _messages.value = _messages.value + AiMessage(
                AiAuthor.Sharqi,
                streamed.toString() + LOST_THREAD_MARKER,
            )
            _state.value = AiChatState.Replied
            return
        }
        // Nothing arrived from the stream: try a one-shot call before giving up.
        try {
            // Reached only when no delta text arrived, and it reuses the same history.
            val reply = service.chat(history)
            settle(text = reply.reply, model = reply.modelUsed, remaining = reply.remainingToday)
        } catch (error: Exception) {
            if (error is CancellationException) {
                _state.value = AiChatState.Idle
                throw error
            }
            // Prefer the error's own message, then the stream's, then a generic one.
            val message = error.message ?: streamFailure ?: "Sharqi couldn't answer just now."
            // The user's turn stays in the transcript; only the state records the failure.
            _state.value = AiChatState.Failed(message)
        }
    }

    /** Records Sharqi's finished reply (or the quiet fallback) and returns to rest. */
    private fun settle(
        text: CharSequence,
        model: String?,
        remaining: Int?,
    ) {
        // A Sharqi message in the transcript is therefore never blank.
        val answer = text.toString().ifBlank { "Sharqi stayed quiet." }
        _messages.value = _messages.value + AiMessage(
            AiAuthor.Sharqi,
            answer,
            model,
            remaining,
        )
        _state.value = AiChatState.Replied
    }

    private companion object {
        /** Appended when a stream breaks mid-answer. */
        const val LOST_THREAD_MARKER = "\n\n(Sharqi lost the thread partway.)"
    }
}

/** Maps a transcript message to its wire form, with the author as the role. */
private fun AiMessage.toChatMessage(): AiChatMessage = AiChatMessage(
    if (author == AiAuthor.You) "user" else "assistant",
    text,
)
