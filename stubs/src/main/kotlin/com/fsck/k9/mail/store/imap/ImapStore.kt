/* STAND-IN for the k-9 mail library's IMAP store (see com/fsck/k9/mail/Mail.kt): reads a StandInMailServer mailbox. */
package com.fsck.k9.mail.store.imap

import com.fsck.k9.mail.BodyFactory
import com.fsck.k9.mail.FetchProfile
import com.fsck.k9.mail.MessagingException
import com.fsck.k9.mail.Part
import com.fsck.k9.mail.ServerSettings
import com.fsck.k9.mail.internet.MimeMessage
import com.fsck.k9.mail.internet.MimeMultipart
import com.fsck.k9.mail.ssl.TrustedSocketFactory
import io.element.android.stubs.mail.StandInMailServer

data class ImapClientInfo(val appName: String, val appVersion: String)

interface ImapStoreConfig {
    val logLabel: String
    fun isSubscribedFoldersOnly(): Boolean
    fun isExpungeImmediately(): Boolean
    fun clientInfo(): ImapClientInfo
}

enum class OpenMode { READ_WRITE, READ_ONLY }

class ImapStore private constructor(private val settings: ServerSettings) {
    fun getFolder(name: String) = ImapFolder(settings, name)
    fun closeAllConnections() = Unit

    companion object {
        fun create(settings: ServerSettings, config: ImapStoreConfig, socketFactory: TrustedSocketFactory, oauthTokenProvider: Any?) =
            ImapStore(settings)
    }
}

/** A message as the client holds it: what the last fetch brought, keyed by its UID. */
class ImapMessage internal constructor(val uid: String) : MimeMessage()

class ImapFolder internal constructor(private val settings: ServerSettings, val name: String) {
    private var stored: List<StandInMailServer.Stored>? = null

    /** Logs in and selects the folder (a missing folder reads as empty, as the server creates INBOX on first delivery). */
    fun open(mode: OpenMode) {
        val server = StandInMailServer.at(settings.host, settings.port)
        stored = server.login(settings.username, settings.password).folder(name)
    }

    private fun messages() = stored ?: throw MessagingException("Folder $name is not open")

    val messageCount: Int get() = messages().size

    /** Messages by sequence number, 1-based and inclusive. */
    fun getMessages(start: Int, end: Int, earliestDate: java.util.Date?, listener: Any?): List<ImapMessage> =
        messages().subList(start - 1, end.coerceAtMost(messages().size)).map { ImapMessage(it.uid) }

    fun getMessage(uid: String): ImapMessage =
        messages().firstOrNull { it.uid == uid }?.let { ImapMessage(uid) } ?: throw MessagingException("No message with UID $uid")

    /** Copies what [profile] asks for from the server into [messages]; bodies over [maxDownloadSize] (when > 0) are refused. */
    fun fetch(messages: List<ImapMessage>, profile: FetchProfile, listener: Any?, maxDownloadSize: Int) {
        messages.forEach { message ->
            val source = original(message)
            if (FetchProfile.Item.FLAGS in profile) message.flags.apply { clear(); addAll(source.flags) }
            if (FetchProfile.Item.ENVELOPE in profile) {
                source.message.headers.forEach { (k, v) -> message.headers[k] = v }
                message.sentDate = source.message.sentDate
                message.internalDate = source.internalDate
            }
            val withBodies = FetchProfile.Item.BODY in profile
            if (withBodies && maxDownloadSize > 0 && source.size > maxDownloadSize) {
                throw MessagingException("Message ${message.uid} is larger than $maxDownloadSize bytes")
            }
            if (withBodies || FetchProfile.Item.STRUCTURE in profile) {
                message.setHeader("Content-Type", source.message.contentType ?: "text/plain")
                message.body = StandInMailServer.copyBody(source.message.body, withBodies)
                message.serverExtra = source.message.serverExtra
            }
        }
    }

    /** Fills [part]'s body from the server, found by its part number. */
    fun fetchPart(message: ImapMessage, part: Part, bodyFactory: BodyFactory, maxDownloadSize: Int) {
        fun find(p: Part): Part? = if (p.serverExtra == part.serverExtra && p !is MimeMessage) p
            else (p.body as? MimeMultipart)?.parts?.firstNotNullOfOrNull { find(it) }
        val source = find(original(message).message) ?: throw MessagingException("No part ${part.serverExtra}")
        val size = StandInMailServer.sizeOf(source.body)
        if (maxDownloadSize > 0 && size > maxDownloadSize) throw MessagingException("Part is larger than $maxDownloadSize bytes")
        part.body = source.body
    }

    private fun original(message: ImapMessage) =
        messages().firstOrNull { it.uid == message.uid } ?: throw MessagingException("No message with UID ${message.uid}")
}
