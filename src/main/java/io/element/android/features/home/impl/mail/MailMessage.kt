package io.element.android.features.home.impl.mail

/**
 * A single full message within a [MailThread].
 */
data class MailMessage(
    val fromName: String,
    val fromAddress: String,
    val toLine: String,
    val dateEpochMs: Long,
    val body: String,
    val seen: Boolean,
    /** The message's id, used by `MailService.downloadAttachment` to fetch its attachments; may be absent. */
    val messageId: String? = null,
    /** HTML body, when available. */
    val bodyHtml: String? = null,
    val attachments: List<MailAttachment> = emptyList(),
)
