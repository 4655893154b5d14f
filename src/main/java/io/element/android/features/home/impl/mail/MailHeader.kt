package io.element.android.features.home.impl.mail

/** Message list row: envelope headers plus a preview and attachment presence. */
public data class MailHeader(
    val id: String,
    val fromName: String,
    val fromAddress: String,
    val subject: String,
    val preview: String,
    val dateEpochMs: Long,
    val seen: Boolean,
    val hasAttachments: Boolean,
)
