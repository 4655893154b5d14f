package io.element.android.features.home.impl.backend

import android.content.Context
import android.content.SharedPreferences
import com.fsck.k9.mail.Address
import com.fsck.k9.mail.AuthType
import com.fsck.k9.mail.AuthenticationFailedException
import com.fsck.k9.mail.ConnectionSecurity
import com.fsck.k9.mail.DefaultBodyFactory
import com.fsck.k9.mail.FetchProfile
import com.fsck.k9.mail.Flag
import com.fsck.k9.mail.Message
import com.fsck.k9.mail.MessagingException
import com.fsck.k9.mail.Part
import com.fsck.k9.mail.ServerSettings
import com.fsck.k9.mail.internet.AddressHeaderBuilder
import com.fsck.k9.mail.internet.BinaryTempFileBody
import com.fsck.k9.mail.internet.MessageExtractor
import com.fsck.k9.mail.internet.MessageIdGenerator
import com.fsck.k9.mail.internet.MimeMessage
import com.fsck.k9.mail.internet.MimeMessageHelper
import com.fsck.k9.mail.internet.MimeUtility
import com.fsck.k9.mail.internet.TextBody
import com.fsck.k9.mail.internet.Viewable
import com.fsck.k9.mail.ssl.TrustedSocketFactory
import com.fsck.k9.mail.store.imap.ImapClientInfo
import com.fsck.k9.mail.store.imap.ImapMessage
import com.fsck.k9.mail.store.imap.ImapStore
import com.fsck.k9.mail.store.imap.ImapStoreConfig
import com.fsck.k9.mail.store.imap.OpenMode
import com.fsck.k9.mail.transport.smtp.SmtpTransport
import io.element.android.features.home.impl.mail.MailAccount
import io.element.android.features.home.impl.mail.MailAttachment
import io.element.android.features.home.impl.mail.MailDraft
import io.element.android.features.home.impl.mail.MailHeader
import io.element.android.features.home.impl.mail.MailMessage
import io.element.android.features.home.impl.mail.MailService
import io.element.android.features.home.impl.mail.MailThread
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.util.Date
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * [MailService] backed by two channels:
 *
 *  - the mobile REST API ([FACADE_BASE]) authenticated with the OIDC bearer (mailbox discovery +
 *    mailbox app-password), and
 *  - IMAP/SMTP ([com.fsck.k9.mail]) for the actual mailbox.
 *
 * The mailbox password comes from `POST /mailbox/app-password` and is stored in
 * [MailCredentialStore]; the server endpoints come from that response if present, otherwise from
 * built-in defaults.
 */
class RealTashabookMailService(
    context: Context,
    private val oidc: HisnOidcClient,
) : MailService {

    private val appContext = context.applicationContext
    private val credentials = MailCredentialStore(appContext)
    private val settingsPrefs = appContext.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)

    /** The mailbox a session resolved to plus the credentials/endpoints needed to talk to it. */
    private data class MailSession(
        val account: MailAccount,
        val password: String,
        val imap: ServerEndpoint,
        val smtp: ServerEndpoint,
    )

    // ─── Discovery ───────────────────────────────────────────────────────────────────────────

    override suspend fun mailboxes(): List<MailAccount> {
        val json = try {
            apiGet(MAILBOX_PATH)
        } catch (e: HisnAuthRequiredException) {
            // Interactive login is only started here. The exception is still rethrown, so the
            // current call fails and has to be repeated after sign-in.
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw e
        }
        // Several field names are accepted for each value; the first non-empty one wins.
        val address = json.optString("address").ifEmpty { json.optString("email") }
            .ifEmpty { json.optString("username") }
        // No usable address means no mailbox; ensureSession turns the empty list into a
        // MessagingException.
        if (address.isEmpty()) return emptyList()
        val used = json.firstNonNegativeLong("quotaUsedMb", "quotaUsed", "quota_used")
        val total = json.firstNonNegativeLong("quotaTotalMb", "quotaTotal", "quota_total")
        val displayName = json.optString("displayName").ifEmpty { json.optString("display_name") }
        return listOf(
            MailAccount(
                address = address,
                displayName = displayName.takeIf { it.isNotEmpty() },
                quotaUsedMb = used,
                quotaTotalMb = total,
            ),
        )
    }

    // ─── Reading ─────────────────────────────────────────────────────────────────────────────

    override suspend fun list(folder: String): List<MailHeader> = withContext(Dispatchers.IO) {
        withConnection { session ->
            val store = openStore(session)
            try {
                val f = store.getFolder(folder)
                f.open(OpenMode.READ_ONLY)
                val count = f.messageCount
                // An empty folder returns here, before any message range is requested.
                if (count <= 0) return@withConnection emptyList()
                // IMAP message numbers start at 1 and rise with arrival, so this takes the last
                // MAX_HEADERS messages. With 120 messages, start = 120 - 50 + 1 = 71, which
                // fetches 71..120 (50 messages). With 30 messages, start would be -19 and is
                // raised to 1.
                val start = (count - MAX_HEADERS + 1).coerceAtLeast(1)
                val window = f.getMessages(start, count, null, null)
                f.fetch(window, headerProfile(), null, 0)
                window.sortedByDescending { it.dateEpochMs() }.map { it.toHeader() }
            } finally {
                // Close errors are swallowed so they cannot replace the result or an exception
                // that is already propagating.
                runCatching { store.closeAllConnections() }
            }
        }
    }

    // ─── Reading a single message ─────────────────────────────────────────────────────────────

    override suspend fun thread(id: String): MailThread = withContext(Dispatchers.IO) {
        // Large bodies spill to temp files in the app cache.
        BinaryTempFileBody.setTempDirectory(appContext.cacheDir)
        withConnection { session ->
            val store = openStore(session)
            try {
                // id is resolved as a UID in INBOX.
                val f = store.getFolder("INBOX")
                f.open(OpenMode.READ_ONLY)
                val message = f.getMessage(id)
                // Honour a byte cap so a huge message can't exhaust memory.
                f.fetch(listOf(message), bodyProfile(), null, MAX_BODY_BYTES)
                val plain = MessageExtractor.getTextFromPart(message).orEmpty()
                // Failures in HTML extraction give null, and failures in attachment listing below
                // give an empty list, so neither fails the whole message view.
                val htmlBody = runCatching { extractHtml(message) }.getOrNull()
                val responseMessageId = message.messageId // RFC 5322, for In-Reply-To/References
                val attachments = runCatching {
                    // Re-fetch structure-only to enumerate non-viewable parts (names/types/sizes)
                    // without pulling attachment bytes — actual bytes stream only on download.
                    f.fetch(listOf(message), structureProfile(), null, 0)
                    collectAttachments(message)
                }.getOrDefault(emptyList())
                MailThread(
                    id = id,
                    subject = message.subject ?: NO_SUBJECT,
                    messages = listOf(
                        MailMessage(
                            fromName = message.fromDisplay(),
                            fromAddress = message.fromAddress(),
                            toLine = message.recipientsLine(),
                            dateEpochMs = message.dateEpochMs(),
                            // With no plain text, the body is empty when HTML is available and a note otherwise.
                            body = if (plain.isBlank()) {
                                if (htmlBody.isNullOrBlank()) "(no text content)" else ""
                            } else {
                                plain
                            },
                            seen = message.isSet(Flag.SEEN),
                            messageId = responseMessageId,
                            bodyHtml = htmlBody?.takeIf { it.isNotBlank() },
                            attachments = attachments,
                        ),
                    ),
                )
            } finally {
                runCatching { store.closeAllConnections() }
            }
        }
    }

    // ─── Sending ─────────────────────────────────────────────────────────────────────────────

    override suspend fun send(draft: MailDraft) = withContext(Dispatchers.IO) {
        withConnection { session ->
            val from = draft.from.ifBlank { session.account.address }
            // Built inside the session block, so a draft with no recipients fails only after the
            // mailbox has been resolved.
            val message = buildMimeMessage(draft, from)
            val smtp = SmtpTransport(
                ServerSettings(
                    /* type             = */ "smtp",
                    /* host             = */ session.smtp.host,
                    /* port             = */ session.smtp.port,
                    /* connectionSecurity = */ session.smtp.security,
                    /* authenticationType = */ AuthType.PLAIN,
                    /* username         = */ session.account.address,
                    /* password         = */ session.password,
                    /* clientCertificateAlias = */ null,
                ),
                SystemTrustedSocketFactory(),
                null,
            )
            smtp.sendMessage(message)
        }
    }

    // ─── Attachments ──────────────────────────────────────────────────────────────────────────

    override suspend fun downloadAttachment(messageId: String, attachment: MailAttachment): File =
        withContext(Dispatchers.IO) {
            // Set before any fetch, since decoded bodies may be buffered in temp files there. This
            // is a static setting on BinaryTempFileBody.
            BinaryTempFileBody.setTempDirectory(appContext.cacheDir)
            withConnection { session ->
                val store = openStore(session)
                try {
                    val f = store.getFolder("INBOX")
                    f.open(OpenMode.READ_ONLY)
                    val msg = f.getMessage(messageId)
                    // Re-list structure so we hold the live part handle for this attachment.
                    f.fetch(listOf(msg), structureProfile(), null, 0)
                    val part = findAttachmentPart(msg, attachment.partId)
                        ?: throw MessagingException("That attachment is no longer available.")
                    // Fetch the bytes, bounded so a pathological part can't exhaust memory/cache.
                    f.fetchPart(msg, part, DefaultBodyFactory(), MAX_ATTACHMENT_BYTES)
                    // Relies on fetchPart having just filled this part's body.
                    writeAttachmentToCache(part, attachment)
                } finally {
                    runCatching { store.closeAllConnections() }
                }
            }
        }

    // ─── Connection plumbing ─────────────────────────────────────────────────────────────────

    /**
     * Resolves a session and runs [block], re-issuing the app-password once if the mail server
     * rejects the stored one.
     */
    private suspend fun <T> withConnection(block: (MailSession) -> T): T {
        val session = ensureSession()
        return try {
            block(session)
        } catch (e: AuthenticationFailedException) {
            // Only the first auth failure is retried. The stored password and all stored endpoints
            // are dropped, a fresh app-password is minted, and block runs a second time. A failure
            // on that second run propagates. block must therefore tolerate running twice, and
            // nothing it did before the first failure is undone.
            Timber.w(e, "Mailbox server rejected the stored app-password; re-issuing once")
            credentials.clear(session.account.address)
            clearStoredSettings()
            block(issueAppPassword(session.account))
        }
    }

    /**
     * Resolves a mail session: discovers the mailbox, then uses a stored app-password (with stored
     * or default server endpoints) or mints a new one via `POST /mailbox/app-password`.
     */
    private suspend fun ensureSession(): MailSession {
        // Discovery runs on every operation, so each list, thread, send and download first makes a
        // mobile API call.
        val account = mailboxes().firstOrNull()
            ?: throw MessagingException("No Quillbox mailbox is provisioned for this account yet.")

        credentials.password(account.address)?.let { stored ->
            val imap = storedImap() ?: defaultImap()
            val smtp = storedSmtp() ?: defaultSmtp()
            return MailSession(account, stored, imap, smtp)
        }
        return issueAppPassword(account)
    }

    private suspend fun issueAppPassword(account: MailAccount): MailSession {
        val json = try {
            apiPost(APP_PASSWORD_PATH)
        } catch (e: HisnAuthRequiredException) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw e
        }
        // The response may name a different address. The password is stored under that address and
        // the returned session carries it.
        val address = json.optString("address").ifEmpty { account.address }
        val password = json.optString("password")
        // Server endpoints from the response if present, else the defaults.
        val imap = json.optJSONObject("imap")?.let { parseEndpoint(it, defaultImap()) } ?: defaultImap()
        val smtp = json.optJSONObject("smtp")?.let { parseEndpoint(it, defaultSmtp()) } ?: defaultSmtp()
        if (password.isEmpty()) {
            // No app password for this mailbox: the user's own mailbox password is asked for
            // (MailListView's prompt stores it) and used with these endpoints.
            storeSettings(imap, smtp)
            throw HisnMailPasswordRequiredException(address)
        }

        // Saved before returning so the next ensureSession reuses this password instead of minting
        // another.
        credentials.store(address, password)
        storeSettings(imap, smtp)
        return MailSession(account.copy(address = address), password, imap, smtp)
    }

    /** GET with the current bearer; on rejection, refreshes the token once and retries. */
    private suspend fun apiGet(path: String): JSONObject {
        val token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        // A 401 makes request return null; the token is then refreshed and the call retried
        // exactly once. A null refresh or a second 401 ends in HisnAuthRequiredException. Any
        // other non-2xx status surfaces as IOException and is not retried.
        request("GET", path, token)?.let { return it }
        val refreshed = oidc.refreshAccessToken()
        return refreshed?.let { request("GET", path, it) }
            ?: throw HisnAuthRequiredException("mailbox API rejected the bearer")
    }

    /** POST with the current bearer; on rejection, refreshes the token once and retries. */
    private suspend fun apiPost(path: String): JSONObject {
        val token = oidc.getFreshAccessToken() ?: throw HisnAuthRequiredException()
        // Same single refresh-and-retry rule as apiGet.
        request("POST", path, token)?.let { return it }
        val refreshed = oidc.refreshAccessToken()
        return refreshed?.let { request("POST", path, it) }
            ?: throw HisnAuthRequiredException("mailbox API rejected the bearer")
    }

    /** Calls the mobile API; returns null when the bearer is rejected. */
    private suspend fun request(method: String, path: String, token: String): JSONObject? = withContext(Dispatchers.IO) {
        val connection = URL(FACADE_BASE + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Authorization", "Bearer $token")
            connection.setRequestProperty("Accept", "application/json")
            val code = connection.responseCode
            // Only 401 counts as a rejected bearer; 403 and every other status are thrown below.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) return@withContext null
            if (code !in 200..299) throw IOException("Mailbox API request failed with HTTP $code")
            // The body must be a JSON object; an array or a non-JSON body throws here.
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    // ─── Endpoints/defaults and option parsing ───────────────────────────────────────────────

    private fun defaultImap() = ServerEndpoint(HisnBackendConfig.MAIL_IMAP_HOST_FALLBACK, HisnBackendConfig.MAIL_IMAP_PORT, ConnectionSecurity.SSL_TLS_REQUIRED)
    private fun defaultSmtp() = ServerEndpoint(HisnBackendConfig.MAIL_SMTP_HOST_FALLBACK, HisnBackendConfig.MAIL_SMTP_PORT, ConnectionSecurity.STARTTLS_REQUIRED)

    /** Reads `{ host, port, security }` from an object, falling back per-field to [fallback]. */
    private fun parseEndpoint(json: JSONObject, fallback: ServerEndpoint): ServerEndpoint =
        ServerEndpoint(
            host = json.optString("host").ifEmpty { fallback.host },
            port = json.optInt("port", fallback.port).takeIf { it in 1..65535 } ?: fallback.port,
            security = parseSecurity(json.optString("security").takeIf { it.isNotEmpty() }, fallback.security),
        )

    /**
     * Matching ignores case, so "SSL" and "ssl" both give SSL_TLS_REQUIRED. A null or unrecognised
     * value yields fallback and never throws. Keep the lowercase enum names listed here, since
     * stored settings depend on them.
     */
    private fun parseSecurity(raw: String?, fallback: ConnectionSecurity): ConnectionSecurity =
        when (raw?.lowercase()) {
            "ssl_tls", "ssl", "tls", "imaps", "ssl_tls_required" -> ConnectionSecurity.SSL_TLS_REQUIRED
            "starttls", "starttls_required" -> ConnectionSecurity.STARTTLS_REQUIRED
            "none", "plain" -> ConnectionSecurity.NONE
            else -> fallback
        }

    private fun storedImap() = settingsPrefs.readEndpoint("imap")
    private fun storedSmtp() = settingsPrefs.readEndpoint("smtp")

    /**
     * Security is saved as the enum name and read back through parseSecurity, which lowercases it.
     * This round-trips only because "ssl_tls_required", "starttls_required" and "none" are in its
     * match lists. A missing host or a port outside 1..65535 makes the whole endpoint null, so the
     * default is used.
     */
    private fun SharedPreferences.readEndpoint(prefix: String): ServerEndpoint? {
        val host = getString("${prefix}_host", null) ?: return null
        val port = getInt("${prefix}_port", 0).takeIf { it in 1..65535 } ?: return null
        return ServerEndpoint(host, port, parseSecurity(getString("${prefix}_security", null), ConnectionSecurity.SSL_TLS_REQUIRED))
    }

    private fun storeSettings(imap: ServerEndpoint, smtp: ServerEndpoint) {
        settingsPrefs.edit()
            .putString("imap_host", imap.host).putInt("imap_port", imap.port).putString("imap_security", imap.security.name)
            .putString("smtp_host", smtp.host).putInt("smtp_port", smtp.port).putString("smtp_security", smtp.security.name)
            .apply()
    }

    /**
     * Clears the whole settings file, which removes both the IMAP and the SMTP endpoints.
     */
    private fun clearStoredSettings() = settingsPrefs.edit().clear().apply()

    private data class ServerEndpoint(val host: String, val port: Int, val security: ConnectionSecurity)

    // ─── MIME construction ───────────────────────────────────────────────────────────────────

    private fun buildMimeMessage(draft: MailDraft, from: String): MimeMessage {
        val msg = MimeMessage()
        msg.setFrom(Address(from))
        val toList = Address.parse(draft.to)
        // An empty parse result for To is rejected; Cc may be empty.
        if (toList.isEmpty()) throw IllegalArgumentException("Add at least one recipient.")
        msg.setHeader("To", AddressHeaderBuilder.createHeaderValue(toList))
        val ccList = Address.parse(draft.cc)
        if (ccList.isNotEmpty()) msg.setHeader("Cc", AddressHeaderBuilder.createHeaderValue(ccList))
        msg.setSubject(draft.subject)
        msg.setSentDate(Date(), false)
        msg.setMessageId(MessageIdGenerator.getInstance().generateMessageId(msg))
        // Blank threading values are left out rather than written as empty headers.
        draft.inReplyTo?.takeIf { it.isNotBlank() }?.let { msg.setInReplyTo(it) }
        draft.references?.takeIf { it.isNotBlank() }?.let { msg.setReferences(it) }
        MimeMessageHelper.setBody(msg, TextBody(draft.body))
        return msg
    }

    // ─── MIME extraction ─────────────────────────────────────────────────────────────────────

    /**
     * Concatenates the decoded `text/html` of every HTML viewable part in document order, or null
     * if the result is blank.
     */
    private fun extractHtml(message: Message): String? {
        val viewables = mutableListOf<Viewable>()
        val attachments = mutableListOf<Part>()
        MessageExtractor.findViewablesAndAttachments(message, viewables, attachments)
        val sb = StringBuilder()
        // Recurses into the HTML side of each multipart/alternative, so nested alternatives add
        // their HTML in order. Viewables without HTML add nothing.
        fun appendHtml(list: List<Viewable>) {
            for (viewable in list) {
                when (viewable) {
                    is Viewable.Html -> sb.append(MessageExtractor.getTextFromPart(viewable.part).orEmpty())
                    is Viewable.Alternative -> appendHtml(viewable.html)
                    else -> Unit // Other viewables carry no HTML
                }
            }
        }
        appendHtml(viewables)
        // Whitespace-only output counts as no HTML.
        return sb.toString().ifBlank { null }
    }

    // ─── Attachments: metadata + on-demand download ─────────────────────────────────────────

    /**
     * Returns the message's downloadable parts (everything [MessageExtractor] doesn't treat as
     * viewable body content). `partId` is the part's `serverExtra`, used to re-find each part for
     * [downloadAttachment]; the list index is the fallback. Reuses the already-fetched structure —
     * no attachment bytes are fetched here.
     */
    private fun collectAttachments(message: Message): List<MailAttachment> {
        val viewables = mutableListOf<Viewable>()
        val attachments = mutableListOf<Part>()
        MessageExtractor.findViewablesAndAttachments(message, viewables, attachments)
        return attachments.mapIndexed { index, part ->
            MailAttachment(
                partId = part.serverExtra?.takeIf { it.isNotBlank() } ?: index.toString(),
                filename = part.attachmentFilename(),
                mimeType = part.mimeType?.lowercase() ?: "application/octet-stream",
                sizeBytes = part.attachmentSize(),
            )
        }
    }

    /**
     * Re-locates a previously-listed attachment part by its id — [MailAttachment.partId] matched
     * against each part's `serverExtra`, with a list-index fallback. Returns null if the message's
     * structure no longer contains it.
     */
    private fun findAttachmentPart(message: ImapMessage, partId: String): Part? {
        val viewables = mutableListOf<Viewable>()
        val attachments = mutableListOf<Part>()
        MessageExtractor.findViewablesAndAttachments(message, viewables, attachments)
        // The serverExtra match is tried first. Only when no part matches is partId read as a list
        // index, and an index id finds the same part only while the message's structure and part
        // order are unchanged.
        attachments.firstOrNull { it.serverExtra == partId }?.let { return it }
        partId.toIntOrNull()?.let { idx -> return attachments.getOrNull(idx) }
        return null
    }

    /**
     * Decodes the just-fetched [part] and writes it to the app cache (`mail_attachments/`), named
     * from the sanitised original filename, then returns the `File`. Overwrites any prior download
     * of the same name.
     */
    private fun writeAttachmentToCache(part: Part, attachment: MailAttachment): File {
        val dir = File(appContext.cacheDir, "mail_attachments").apply { mkdirs() }
        // Example: "report (final).pdf" becomes "report__final_.pdf", and a blank name becomes
        // "attachment". Downloads whose sanitised names match overwrite each other.
        val safeName = attachment.filename.ifBlank { "attachment" }.sanitizeFilename()
        val outFile = File(dir, safeName)
        // Undoes the transfer encoding (such as base64) while streaming to disk, so the file holds
        // the attachment's own bytes.
        MimeUtility.decodeBody(part.body).use { input ->
            outFile.outputStream().use { output -> input.copyTo(output) }
        }
        return outFile
    }

    /** The `Content-Disposition` `filename`, falling back to the `Content-Type` `name` parameter. */
    private fun Part.attachmentFilename(): String =
        MimeUtility.getHeaderParameter(disposition, "filename").takeIf { !it.isNullOrBlank() }
            ?: MimeUtility.getHeaderParameter(contentType, "name").takeIf { !it.isNullOrBlank() }
            ?: "attachment"

    /** Best-effort size from the `Content-Disposition` `size` parameter, else null (unknown). */
    private fun Part.attachmentSize(): Long? =
        MimeUtility.getHeaderParameter(disposition, "size")?.toLongOrNull()?.takeIf { it >= 0 }

    /** Replaces characters unsafe in a filename. */
    private fun String.sanitizeFilename(): String =
        replace(Regex("[^A-Za-z0-9._-]"), "_")
            .ifBlank { "attachment" }

    // ─── IMAP mapping ────────────────────────────────────────────────────────────────────────

    private fun openStore(session: MailSession): ImapStore {
        val settings = ServerSettings(
            /* type               = */ "imap",
            /* host               = */ session.imap.host,
            /* port               = */ session.imap.port,
            /* connectionSecurity = */ session.imap.security,
            /* authenticationType = */ AuthType.PLAIN,
            /* username           = */ session.account.address,
            /* password           = */ session.password,
            /* clientCertificateAlias = */ null,
        )
        return ImapStore.create(settings, MailStoreConfig, SystemTrustedSocketFactory(), null)
    }

    /**
     * A missing UID becomes an empty id. The preview stays empty because no body is fetched for
     * listings. A failing hasAttachments() reads as no attachments.
     */
    private fun ImapMessage.toHeader(): MailHeader = MailHeader(
        id = this.uid ?: "",
        fromName = fromDisplay(),
        fromAddress = fromAddress(),
        subject = subject ?: NO_SUBJECT,
        preview = "",
        dateEpochMs = dateEpochMs(),
        seen = isSet(Flag.SEEN),
        hasAttachments = runCatching { hasAttachments() }.getOrDefault(false),
    )

    private fun Message.fromDisplay(): String {
        val addr = from?.firstOrNull() ?: return UNKNOWN_SENDER
        // Prefers the display name, then the bare address, then the placeholder.
        return addr.personal?.takeIf { it.isNotBlank() } ?: addr.address ?: UNKNOWN_SENDER
    }

    private fun Message.fromAddress(): String = from?.firstOrNull()?.address.orEmpty()

    private fun Message.recipientsLine(): String =
        getRecipients(Message.RecipientType.TO)?.mapNotNull { it.address }?.joinToString(", ").orEmpty()

    /** sentDate when the message has one, else the internal (receipt) date; 0 = unknown. */
    private fun Message.dateEpochMs(): Long = (sentDate ?: internalDate)?.time ?: 0L

    private fun headerProfile() = FetchProfile().apply {
        add(FetchProfile.Item.FLAGS)
        add(FetchProfile.Item.ENVELOPE)
        // STRUCTURE is fetched so hasAttachments() can be answered without fetching body bytes.
        add(FetchProfile.Item.STRUCTURE)
    }

    private fun bodyProfile() = FetchProfile().apply {
        add(FetchProfile.Item.FLAGS)
        add(FetchProfile.Item.ENVELOPE)
        add(FetchProfile.Item.BODY)
    }

    /** Structure-without-bytes profile: listing a message's parts (names/types/sizes) and
     *  re-resolving a live part handle for download, without paying the body-download cost. */
    private fun structureProfile() = FetchProfile().apply {
        add(FetchProfile.Item.FLAGS)
        add(FetchProfile.Item.ENVELOPE)
        add(FetchProfile.Item.STRUCTURE)
    }

    /** A minimal [ImapStoreConfig]: full folder list, no immediate EXPUNGE. */
    private object MailStoreConfig : ImapStoreConfig {
        override val logLabel: String = "quillbox-mail"
        /**
         * Every folder is reachable, not only subscribed ones.
         */
        override fun isSubscribedFoldersOnly(): Boolean = false
        override fun isExpungeImmediately(): Boolean = false
        override fun clientInfo() = ImapClientInfo("Quillbox", "1")
    }

    // ─── TLS ─────────────────────────────────────────────────────────────────────────────────

    /**
     * Trusts the system store and enforces hostname verification on every socket.
     */
    private class SystemTrustedSocketFactory : TrustedSocketFactory {
        override fun createSocket(
            socket: Socket?,
            host: String,
            port: Int,
            clientCertificateAlias: String?,
        ): Socket {
            val factory = SSLSocketFactory.getDefault() as SSLSocketFactory
            // With an existing socket, as in a STARTTLS upgrade, TLS is layered on top of it.
            // autoClose = true closes the plain socket together with the TLS one.
            val ssl = if (socket == null) factory.createSocket(host, port)
            else factory.createSocket(socket, host, port, true)
            ssl as SSLSocket
            // Enforce hostname verification against the requested host.
            val params = ssl.sslParameters
            // Makes the TLS handshake check the server certificate against host, not only against
            // the system trust store.
            params.endpointIdentificationAlgorithm = "HTTPS"
            ssl.sslParameters = params
            return ssl
        }
    }

    /** Tolerant read of the first present non-negative long among several candidate keys. */
    private fun JSONObject.firstNonNegativeLong(vararg keys: String): Long? {
        // Keys are tried in order, and a present key holding a negative or non-numeric value reads
        // as -1 and is skipped. For {"quotaUsedMb": -1, "quotaUsed": 200} the result is 200. With
        // no usable key it is null.
        for (k in keys) if (has(k)) {
            val v = optLong(k, -1L)
            if (v >= 0) return v
        }
        return null
    }

    private companion object {
        const val MAILBOX_PATH = "/mailbox"
        const val APP_PASSWORD_PATH = "/mailbox/app-password"
        val FACADE_BASE get() = HisnBackendConfig.at("${HisnBackendConfig.TASHABOOK_API_BASE_URL}/api/mobile/v1")
        const val SETTINGS_PREFS = "hisn_mail_server_settings"
        /** Cap on how many recent messages a folder listing materialises. */
        const val MAX_HEADERS = 50

        /**
         * 512 KiB (512 × 1024 bytes) per message-body fetch.
         */
        const val MAX_BODY_BYTES = 524288
        /**
         * 25 MiB (25 × 1024 × 1024 bytes) per attachment fetch.
         */
        const val MAX_ATTACHMENT_BYTES = 26214400

        /** Display fallbacks for headers a message lacks. */
        const val UNKNOWN_SENDER = "(unknown sender)"
        const val NO_SUBJECT = "(no subject)"

        /**
         * Used for both the connect timeout and the read timeout, 20 s each.
         */
        const val TIMEOUT_MS = 20_000
    }
}
