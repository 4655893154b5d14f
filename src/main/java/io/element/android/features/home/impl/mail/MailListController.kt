package io.element.android.features.home.impl.mail

import io.element.android.features.home.impl.backend.HisnMailPasswordRequiredException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Loads the mailbox through [service] and exposes the outcome as a [MailListState].
 */
class MailListController(
    private val service: MailService,
) {
    private val _state = MutableStateFlow<MailListState>(MailListState.Idle)
    val state: StateFlow<MailListState> = _state.asStateFlow()

    /**
     * Loads the mailbox account list (only the first account is kept) and the header list of [folder].
     *
     * [folder] defaults to the system Inbox.
     */
    suspend fun load(folder: String = MAIL_FOLDER_INBOX) {
        _state.value = MailListState.Loading
        // Keep the password handler ahead of the Exception handler, or password requests would end
        // as Failed.
        try {
            // An empty mailbox list gives a null account, not a failure.
            val account = service.mailboxes().firstOrNull()
            val headers = service.list(folder)
            // Set only when both calls succeed; a failure in list discards the fetched account.
            _state.value = MailListState.Loaded(account, headers)
        } catch (e: HisnMailPasswordRequiredException) {
            _state.value = MailListState.PasswordRequired(e.address)
        } catch (e: Exception) {
            _state.value = MailListState.Failed(e.message ?: "Couldn't open your mailbox just now.")
        }
    }
}
