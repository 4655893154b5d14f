package io.element.android.features.home.impl.mail

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Compose-send lifecycle as a plain coroutine class. Sends go through
 * [MailService.send] here, so the "in flight / success / failure" transitions
 * have one home; this controller never touches [MailDraft].
 */
public class MailComposeController(
    private val service: MailService,
) {
    private val _state = MutableStateFlow<MailSendState>(MailSendState.Editing)
    public val state: StateFlow<MailSendState> = _state.asStateFlow()

    /**
     * Attempts the send. On success moves to [MailSendState.Sent]. On failure
     * moves to [MailSendState.Failed] and does NOT alter anything about the
     * caller's draft, so it stays editable for a retry.
     */
    public suspend fun send(draft: MailDraft) {
        // Set before the suspending call, so collectors see the in-flight state for as long as the
        // send runs.
        _state.value = MailSendState.Sending
        // After Sending, exactly one final state is written: Sent when service.send returns,
        // Failed when it throws.
        _state.value = try {
            service.send(draft)
            MailSendState.Sent
        } catch (e: Exception) {
            // The draft itself is never touched here, so it survives this failure.
            MailSendState.Failed(e.message ?: "The message couldn't be sent just now.")
        }
    }

    /** Clears a failed result back to an editable state. */
    public fun reset() {
        // Only Failed goes back to Editing; a call during Sending or after Sent leaves the state
        // unchanged.
        if (_state.value is MailSendState.Failed) {
            _state.value = MailSendState.Editing
        }
    }
}
