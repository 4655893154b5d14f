/*
 * STAND-IN, not a mail server: the in-memory mail host behind the com.fsck.k9.mail stand-in's IMAP
 * store and SMTP transport (see com/fsck/k9/mail/Mail.kt). It answers for one host name on its
 * IMAP and SMTP ports while started, keeps accounts (a mailbox password plus any app passwords)
 * and their folders, gives each delivered message a UID and part numbers, and delivers what SMTP
 * submits to the local recipients' INBOX.
 */
package io.element.android.stubs.mail

import com.fsck.k9.mail.AuthenticationFailedException
import com.fsck.k9.mail.Body
import com.fsck.k9.mail.Flag
import com.fsck.k9.mail.Message
import com.fsck.k9.mail.MessagingException
import com.fsck.k9.mail.internet.MimeBodyPart
import com.fsck.k9.mail.internet.MimeMessage
import com.fsck.k9.mail.internet.MimeMultipart
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class StandInMailServer(val host: String, val imapPort: Int = 143, val smtpPort: Int = 587) : AutoCloseable {
    class Stored(val uid: String, val message: MimeMessage, val internalDate: Date, val size: Int) {
        val flags: MutableSet<Flag> = ConcurrentHashMap.newKeySet()
    }

    inner class Account(val address: String, var password: String) {
        val appPasswords: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val folders = ConcurrentHashMap<String, CopyOnWriteArrayList<Stored>>()
        fun folder(name: String): List<Stored> = folders[name].orEmpty()
    }

    private val accounts = ConcurrentHashMap<String, Account>()
    private val nextUid = AtomicInteger(1)

    fun start() = apply { listOf(imapPort, smtpPort).forEach { servers["$host:$it"] = this } }
    override fun close() { servers.values.removeIf { it === this } }

    fun addAccount(address: String, password: String) = Account(address, password).also { accounts[address.lowercase()] = it }
    fun account(address: String): Account? = accounts[address.lowercase()]

    /** Mints an app password for [address]; it works beside the mailbox password. */
    fun mintAppPassword(address: String): String =
        java.util.UUID.randomUUID().toString().also { account(address)!!.appPasswords.add(it) }

    fun login(username: String, password: String?): Account {
        val account = account(username)
        if (account == null || password == null || (password != account.password && password !in account.appPasswords)) {
            throw AuthenticationFailedException("Authentication failed for $username")
        }
        return account
    }

    /** Files [message] into the INBOX of every local To/Cc recipient; others are dropped (no relay). */
    fun deliver(message: MimeMessage, folder: String = "INBOX") {
        val recipients = listOf(Message.RecipientType.TO, Message.RecipientType.CC).flatMap { message.getRecipients(it).orEmpty().toList() }
        if (recipients.isEmpty()) throw MessagingException("No recipients")
        numberParts(message.body, "")
        if (message.body !is MimeMultipart) message.serverExtra = "1"
        recipients.mapNotNull { account(it.address) }.distinct().forEach { account ->
            account.folders.getOrPut(folder) { CopyOnWriteArrayList() }
                .add(Stored(nextUid.getAndIncrement().toString(), message, Date(), sizeOf(message.body)))
        }
    }

    private fun numberParts(body: Body?, prefix: String) {
        (body as? MimeMultipart)?.parts?.forEachIndexed { i, part ->
            part.serverExtra = "$prefix${i + 1}"
            numberParts(part.body, "$prefix${i + 1}.")
        }
    }

    companion object {
        private val servers = ConcurrentHashMap<String, StandInMailServer>()

        fun at(host: String, port: Int): StandInMailServer =
            servers["$host:$port"] ?: throw MessagingException("Cannot connect to $host:$port")

        fun sizeOf(body: Body?): Int = when (body) {
            null -> 0
            is MimeMultipart -> body.parts.sumOf { sizeOf(it.body) }
            else -> body.inputStream.use { it.readBytes().size }
        }

        /** The part tree of [body]; leaf bodies only [withBodies]. */
        fun copyBody(body: Body?, withBodies: Boolean): Body? = when (body) {
            is MimeMultipart -> MimeMultipart(body.subType, body.parts.map { part ->
                MimeBodyPart(copyBody(part.body, withBodies), part.contentType ?: "text/plain", part.disposition)
                    .also { it.serverExtra = part.serverExtra }
            })
            else -> body.takeIf { withBodies }
        }
    }
}
