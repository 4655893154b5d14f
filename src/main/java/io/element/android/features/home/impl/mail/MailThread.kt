package io.element.android.features.home.impl.mail

/**
 * The messages of one email thread, identified by [id].
 */
data class MailThread(
    val id: String,
    val subject: String,
    val messages: List<MailMessage>,
)
