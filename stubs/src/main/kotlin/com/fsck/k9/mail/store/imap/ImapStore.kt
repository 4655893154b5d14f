/* STAND-IN for the k-9 mail library's IMAP store (see com/fsck/k9/mail/Mail.kt): hands on to Angus Mail's IMAP provider. */
package com.fsck.k9.mail.store.imap

import com.fsck.k9.mail.AngusMail
import com.fsck.k9.mail.Body
import com.fsck.k9.mail.BodyFactory
import com.fsck.k9.mail.FetchProfile
import com.fsck.k9.mail.Flag
import com.fsck.k9.mail.MessagingException
import com.fsck.k9.mail.Part
import com.fsck.k9.mail.ServerSettings
import com.fsck.k9.mail.internet.BinaryBody
import com.fsck.k9.mail.internet.MimeBodyPart
import com.fsck.k9.mail.internet.MimeMessage
import com.fsck.k9.mail.internet.MimeMultipart
import com.fsck.k9.mail.internet.TextBody
import com.fsck.k9.mail.ssl.TrustedSocketFactory
import jakarta.mail.Flags
import jakarta.mail.Folder
import jakarta.mail.Multipart
import jakarta.mail.Store
import jakarta.mail.internet.ContentType
import org.eclipse.angus.mail.imap.IMAPFolder

data class ImapClientInfo(val appName: String, val appVersion: String)

interface ImapStoreConfig {
    val logLabel: String
    fun isSubscribedFoldersOnly(): Boolean
    fun isExpungeImmediately(): Boolean
    fun clientInfo(): ImapClientInfo
}

enum class OpenMode { READ_WRITE, READ_ONLY }

class ImapStore private constructor(private val settings: ServerSettings, private val store: Store) {
    /** The folder [name]; opening it logs the store in when it isn't yet. */
    fun getFolder(name: String) = ImapFolder(name) {
        if (!store.isConnected) store.connect(settings.host, settings.port, settings.username, settings.password)
        store
    }

    fun closeAllConnections() = store.close()

    companion object {
        // The config and oauthTokenProvider arguments are not used here. So the subscribed-only
        // and expunge settings, the client info and OAuth login have no effect, unlike the k-9
        // library's store, which applies them.
        fun create(settings: ServerSettings, config: ImapStoreConfig, socketFactory: TrustedSocketFactory, oauthTokenProvider: Any?): ImapStore {
            val (session, name) = AngusMail.session("imap", settings, socketFactory)
            return ImapStore(settings, session.getStore(name))
        }
    }
}

/** A message as the client holds it: what the fetches brought, over the server's [source]. */
class ImapMessage internal constructor(val uid: String, internal val source: jakarta.mail.Message) : MimeMessage()

class ImapFolder internal constructor(val name: String, private val connect: () -> Store) {
    private var folder: IMAPFolder? = null

    /** Logs in and selects the folder. */
    fun open(mode: OpenMode) = AngusMail.call {
        folder = (connect().getFolder(name) as IMAPFolder).apply {
            open(if (mode == OpenMode.READ_WRITE) Folder.READ_WRITE else Folder.READ_ONLY)
        }
    }

    private fun opened() = folder ?: throw MessagingException("Folder $name is not open")

    val messageCount: Int get() = AngusMail.call { opened().messageCount }

    /** Messages by sequence number, 1-based and inclusive. */
    fun getMessages(start: Int, end: Int, earliestDate: java.util.Date?, listener: Any?): List<ImapMessage> = AngusMail.call {
        // earliestDate and listener are ignored here, so every message in the range comes back.
        // The k-9 library leaves out messages older than earliestDate and reports each one to the
        // listener.
        val f = opened()
        f.getMessages(start, end).also { f.fetch(it, jakarta.mail.FetchProfile().apply { add(jakarta.mail.UIDFolder.FetchProfileItem.UID) }) }
            .map { ImapMessage(f.getUID(it).toString(), it) }
    }

    fun getMessage(uid: String): ImapMessage = AngusMail.call {
        uid.toLongOrNull()?.let { opened().getMessageByUID(it) }?.let { ImapMessage(uid, it) }
            ?: throw MessagingException("No message with UID $uid")
    }

    /** Copies what [profile] asks for from the server into [messages]; bodies over [maxDownloadSize] (when > 0) are refused. */
    fun fetch(messages: List<ImapMessage>, profile: FetchProfile, listener: Any?, maxDownloadSize: Int) = AngusMail.call {
        val withBodies = FetchProfile.Item.BODY in profile
        val withStructure = withBodies || FetchProfile.Item.STRUCTURE in profile
        opened().fetch(
            messages.map { it.source }.toTypedArray(),
            jakarta.mail.FetchProfile().apply {
                if (FetchProfile.Item.FLAGS in profile) add(jakarta.mail.FetchProfile.Item.FLAGS)
                if (FetchProfile.Item.ENVELOPE in profile) add(IMAPFolder.FetchProfileItem.HEADERS)
                if (withStructure) add(jakarta.mail.FetchProfile.Item.CONTENT_INFO)
            },
        )
        // The listener is never called here, while the k-9 library reports each fetched message to
        // it.
        messages.forEach { message ->
            val source = message.source
            if (FetchProfile.Item.FLAGS in profile) message.flags.apply { clear(); addAll(flagsOf(source.flags)) }
            if (FetchProfile.Item.ENVELOPE in profile) {
                source.allHeaders.asSequence().forEach {
                    message.setHeader(it.name, jakarta.mail.internet.MimeUtility.decodeText(jakarta.mail.internet.MimeUtility.unfold(it.value)))
                }
                message.sentDate = source.sentDate
                message.internalDate = source.receivedDate
            }
            // An oversized body fails the whole fetch here. The k-9 library instead downloads only
            // the first maxDownloadSize bytes of the message.
            if (withBodies && maxDownloadSize > 0 && source.size > maxDownloadSize) {
                throw MessagingException("Message ${message.uid} is larger than $maxDownloadSize bytes")
            }
            if (withStructure) {
                message.setHeader("Content-Type", source.contentType)
                message.body = bodyOf(source, "", withBodies)
                if (message.body !is MimeMultipart) message.serverExtra = "1"
            }
        }
    }

    /** Fills [part]'s body from the server, found by its part number. */
    fun fetchPart(message: ImapMessage, part: Part, bodyFactory: BodyFactory, maxDownloadSize: Int) = AngusMail.call {
        val source = part.serverExtra.orEmpty().split('.').fold(message.source as jakarta.mail.Part) { p, number ->
            if (!p.isMimeType("multipart/*")) return@fold p
            (p.content as Multipart).getBodyPart((number.toIntOrNull() ?: 0) - 1)
        }
        if (maxDownloadSize > 0 && source.size > maxDownloadSize) throw MessagingException("Part is larger than $maxDownloadSize bytes")
        part.body = leafOf(source)
    }

    private fun flagsOf(flags: Flags) = listOfNotNull(
        Flag.SEEN.takeIf { flags.contains(Flags.Flag.SEEN) },
        Flag.ANSWERED.takeIf { flags.contains(Flags.Flag.ANSWERED) },
        Flag.FLAGGED.takeIf { flags.contains(Flags.Flag.FLAGGED) },
        Flag.DELETED.takeIf { flags.contains(Flags.Flag.DELETED) },
    )

    /** The part tree of [part] from its BODYSTRUCTURE, numbered as IMAP does; leaf bodies only [withBodies]. */
    private fun bodyOf(part: jakarta.mail.Part, number: String, withBodies: Boolean): Body? {
        if (!part.isMimeType("multipart/*")) return if (withBodies) leafOf(part) else null
        val multipart = part.content as Multipart
        return MimeMultipart(
            ContentType(part.contentType).subType.lowercase(),
            (0 until multipart.count).map { i ->
                val child = multipart.getBodyPart(i)
                val childNumber = if (number.isEmpty()) "${i + 1}" else "$number.${i + 1}"
                val disposition = listOfNotNull(child.disposition, child.fileName?.let { "filename=\"$it\"" }).joinToString("; ")
                MimeBodyPart(bodyOf(child, childNumber, withBodies), child.contentType, disposition.ifEmpty { null })
                    .also { it.serverExtra = childNumber }
            },
        )
    }

    /** The decoded content of a leaf part: text that Jakarta Mail reads as text, anything else as bytes. */
    private fun leafOf(part: jakarta.mail.Part): Body = when (val content = part.content) {
        is String -> TextBody(content)
        is java.io.InputStream -> BinaryBody(content.use { it.readBytes() })
        else -> BinaryBody(part.inputStream.use { it.readBytes() })
    }
}
