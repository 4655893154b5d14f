/*
 * Serves a fixed in-memory mailbox of six sample messages through the MailService interface, so
 * the mail screens can run without a server. Each sample pairs a MailHeader with its body text,
 * optional HTML and attachments; list returns only the headers, and thread rebuilds a one-message
 * MailThread from the matching sample. Dates are derived from one constant base time minus whole
 * days, so every run shows the same timestamps. Nothing changes between calls: send stores
 * nothing, seen flags never update, and downloadAttachment writes a short text file to the temp
 * directory.
 */
package io.element.android.features.home.impl.mail

import java.io.File
import java.io.IOException

/**
 * In-memory sample mailbox. Sending does nothing and attachments are placeholder text files.
 */
class MockMailService : MailService {
    /**
     * Holds the list-row header together with the content that only the thread view needs;
     * bodyHtml and attachments default to absent so plain samples can leave them out.
     */
    private data class Sample(
        val header: MailHeader,
        val body: String,
        val bodyHtml: String? = null,
        val attachments: List<MailAttachment> = emptyList(),
    )

    /**
     * The only account mailboxes returns, and the recipient shown on every rebuilt message; the
     * quota reads as 812 of 5120 MB.
     */
    private val account = MailAccount(
        address = "member@northwind.example",
        displayName = "Northwind Member",
        quotaUsedMb = 812,
        quotaTotalMb = 5 * 1024,
    )

    private companion object {
        /**
         * Anchoring sample dates to a constant rather than the current clock keeps them, and their
         * order, the same on every run.
         */
        const val BASE_EPOCH_MS = 1786611600000L
    }

    /**
     * The 24L literal makes the whole product Long, so the millisecond count cannot overflow Int;
     * for example fixed(3) is the base minus 259,200,000 ms.
     */
    private fun fixed(daysAgo: Int): Long = BASE_EPOCH_MS - daysAgo * 24L * 60 * 60 * 1000

    /**
     * Ordered newest first, with ids falling from 1006 to 1001 as daysAgo rises from 0 to 21, and
     * list keeps this order. hasAttachments is set by hand in each header and has to stay in step
     * with that sample's attachments list.
     */
    private val samples = listOf(
        Sample(
            header = MailHeader(
                id = "1006",
                fromName = "Northwind",
                fromAddress = "hello@northwind.example",
                subject = "Welcome to your Northwind Mail",
                preview = "",
                dateEpochMs = fixed(0),
                seen = false,
                hasAttachments = false,
            ),
            body = "Your username@northwind.example mailbox is live — auto-provisioned with " +
                "your membership.\n\n" +
                "This is a native reader — your mail never passes through anyone else's " +
                "app. You can now compose, reply and forward too.\n\n— Northwind",
            bodyHtml = "<html><body style=\"font-family:sans-serif\">" +
                "<h2 style=\"color:#0E7C66\">Your mailbox is live</h2>" +
                "<p>This is a <b>native</b> reader — your mail never passes through anyone " +
                "else's app. You can now <i>compose, reply and forward</i> too.</p>" +
                "<p><img src=\"https://northwind.example/pixel.png\" width=\"1\" height=\"1\"> " +
                "Images from the network are blocked until you tap <b>Show images</b>.</p>" +
                "<p>— Northwind</p>" +
                "</body></html>",
        ),
        Sample(
            header = MailHeader(
                id = "1005",
                fromName = "Billing",
                fromAddress = "billing@northwind.example",
                subject = "Invoice NW-2048 — paid",
                preview = "",
                dateEpochMs = fixed(3),
                seen = false,
                hasAttachments = true,
            ),
            body = "Thank you — invoice NW-2048 cleared on the 3rd. The PDF is attached.\n\n" +
                "Nothing further is due this cycle.",
            attachments = listOf(
                MailAttachment("2", "invoice-NW-2048.pdf", "application/pdf", 48_213),
            ),
        ),
        Sample(
            header = MailHeader(
                id = "1004",
                fromName = "Mira",
                fromAddress = "mira@northwind.example",
                subject = "Re: The Mecca Pact dossier",
                preview = "",
                dateEpochMs = fixed(5),
                seen = true,
                hasAttachments = false,
            ),
            body = "Looks good. I moved the graphics-first layout to the front and trimmed " +
                "the prose under each panel. Ready for your read.",
        ),
        Sample(
            header = MailHeader(
                id = "1003",
                fromName = "eSIM line",
                fromAddress = "no-reply@northwind.example",
                subject = "Your line is connected",
                preview = "",
                dateEpochMs = fixed(9),
                seen = true,
                hasAttachments = false,
            ),
            body = "Your Northwind eSIM is active with 10 GB of data. You can watch what " +
                "is left from the eSIM wing of your citadel.",
        ),
        Sample(
            header = MailHeader(
                id = "1002",
                fromName = "Northwind",
                fromAddress = "matrix@northwind.example",
                subject = "A room was commissioned",
                preview = "",
                dateEpochMs = fixed(14),
                seen = true,
                hasAttachments = false,
            ),
            body = "Federation is live for your homeserver. Your messages stay behind your " +
                "own walls.",
        ),
        Sample(
            header = MailHeader(
                id = "1001",
                fromName = "Support",
                fromAddress = "support@northwind.example",
                subject = "Setting up mail on other devices",
                preview = "",
                dateEpochMs = fixed(21),
                seen = true,
                hasAttachments = false,
            ),
            body = "IMAP: mail.northwind.example:993 (TLS). SMTP: mail.northwind.example:587 " +
                "(STARTTLS). Use your mailbox address and password.",
        ),
    )

    override suspend fun mailboxes(): List<MailAccount> = listOf(account)

    /**
     * The folder argument is ignored, so every folder shows the same six headers.
     */
    override suspend fun list(folder: String) = samples.map { it.header }

    override suspend fun thread(id: String): MailThread {
        // An unknown id falls back to the first sample instead of failing; thread("9999") returns
        // the welcome message, and the returned thread carries id 1006, not 9999.
        val sample = samples.firstOrNull { it.header.id == id } ?: samples.first()
        val header = sample.header

        return MailThread(
            id = header.id,
            subject = header.subject,
            messages = listOf(
                MailMessage(
                    fromName = header.fromName,
                    fromAddress = header.fromAddress,
                    toLine = account.address,
                    dateEpochMs = header.dateEpochMs,
                    body = sample.body,
                    seen = header.seen,
                    messageId = "<mock-${header.id}@northwind.example>",
                    bodyHtml = sample.bodyHtml,
                    attachments = sample.attachments,
                ),
            ),
        )
    }

    /**
     * The draft is discarded, so a sent message never shows up in list.
     */
    override suspend fun send(draft: MailDraft) = Unit

    /**
     * File creation and writing can throw IOException; downloadAndOpenAttachment catches it and
     * shows its message as the attachment error.
     */
    @Throws(IOException::class)
    override suspend fun downloadAttachment(messageId: String, attachment: MailAttachment): File {
        // A blank filename falls back to attachment.txt so the temp file still gets a usable
        // suffix.
        val safeName = attachment.filename.ifBlank { "attachment.txt" }
        // Creates a new file on each call, named mock_, then a random part, then an underscore and
        // the filename. Its content is always plain text, even when the name ends in .pdf.
        return File.createTempFile("mock_", "_$safeName").also { file ->
            file.writeText(
                "Mock attachment for message $messageId (${attachment.filename}).\n" +
                    "The real backend streams the actual bytes over IMAP.",
            )
        }
    }
}
