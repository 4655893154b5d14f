package io.element.android.features.home.impl.mail

/**
 * Result of attempting to send a composed mail message.
 */
sealed interface MailSendState {
    /**
     * Starting state, before any send attempt.
     */
    data object Editing : MailSendState
    data object Sending : MailSendState
    data object Sent : MailSendState
    data class Failed(val message: String) : MailSendState
}
