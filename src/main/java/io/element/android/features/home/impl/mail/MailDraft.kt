package io.element.android.features.home.impl.mail

/** The raw inputs + optional threading context a send/draft is built from. */
public data class MailDraft(
    val from: String = "",
    val to: String = "",
    val cc: String = "",
    val subject: String = "",
    val body: String = "",
    val inReplyTo: String? = null,
    val references: String? = null,
)
