package io.element.android.features.home.impl.mail

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import java.io.File
import java.io.IOException

/**
 * The mailbox operations the mail screens need.
 */
interface MailService {
    @Throws(HisnAuthRequiredException::class)
    suspend fun mailboxes(): List<MailAccount>
    /**
     * MailListController passes MAIL_FOLDER_INBOX here unless given another folder.
     */
    suspend fun list(folder: String): List<MailHeader>
    suspend fun send(draft: MailDraft)
    /** Builds the full [MailThread] with the given [id]. */
    suspend fun thread(id: String): MailThread
    /** Downloads [attachment] (belonging to the message with [messageId]) and hands back the file. */
    @Throws(IOException::class)
    suspend fun downloadAttachment(messageId: String, attachment: MailAttachment): File
}

/** The system-owned Inbox folder name. */
const val MAIL_FOLDER_INBOX = "INBOX"
