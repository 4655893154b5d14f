package io.element.android.features.home.impl.mail

/**
 * Loading state for the mailbox, independent of compose/UI (see [MailListController]):
 *  - [Idle]/[Loading]: fetch not started yet, or in progress.
 *  - [Loaded]: account and headers both resolved.
 *  - [PasswordRequired]: the mailbox password is needed for [PasswordRequired.address].
 *  - [Failed]: the account or headers fetch failed.
 */
sealed interface MailListState {
    /**
     * Initial value until load is first called.
     */
    data object Idle : MailListState
    data object Loading : MailListState
    /**
     * account is null when the service reports no mailboxes.
     */
    data class Loaded(
        val account: MailAccount?,
        val headers: List<MailHeader>,
    ) : MailListState
    data class PasswordRequired(val address: String) : MailListState
    data class Failed(val message: String) : MailListState
}
