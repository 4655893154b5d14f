package io.element.android.features.home.impl.mail

/** One MIME attachment, surfaced on the message detail. */
public data class MailAttachment(
    val partId: String,
    val filename: String,
    val mimeType: String,
    /** Size in bytes; null when unknown. */
    val sizeBytes: Long?,
)
