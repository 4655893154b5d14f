/*
 * STAND-IN, not the k-9 mail library (no registry serves com.fsck.k9.mail): only the classes and
 * members the app calls (backend/RealTashabookMailService.kt), written from those callers. The
 * IMAP store and SMTP transport talk to StandInMailServer, an in-memory mail host, instead of a
 * network server: no sockets and no TLS, so TrustedSocketFactory and ConnectionSecurity are
 * carried but not used. Mailboxes, flags, UIDs, authentication and delivery are real state there.
 */
package com.fsck.k9.mail

import java.io.InputStream
import java.util.Date

open class MessagingException(message: String) : Exception(message)
class AuthenticationFailedException(message: String) : MessagingException(message)

enum class AuthType { PLAIN, CRAM_MD5, XOAUTH2 }
enum class ConnectionSecurity { NONE, STARTTLS_REQUIRED, SSL_TLS_REQUIRED }
enum class Flag { SEEN, ANSWERED, FLAGGED, DELETED }

data class ServerSettings(
    val type: String,
    val host: String,
    val port: Int,
    val connectionSecurity: ConnectionSecurity,
    val authenticationType: AuthType,
    val username: String,
    val password: String?,
    val clientCertificateAlias: String?,
)

class FetchProfile : ArrayList<FetchProfile.Item>() {
    enum class Item { FLAGS, ENVELOPE, STRUCTURE, BODY }
}

interface Body {
    val inputStream: InputStream
}

interface BodyFactory
class DefaultBodyFactory : BodyFactory

/** `Name <local@domain>` or a bare address. */
class Address(text: String) {
    val address: String
    val personal: String?

    init {
        val m = Regex("""^\s*"?([^"<]*?)"?\s*<([^>]+)>\s*$""").find(text)
        address = (m?.groupValues?.get(2) ?: text).trim()
        personal = m?.groupValues?.get(1)?.trim()?.takeIf { it.isNotEmpty() }
    }

    override fun toString() = if (personal == null) address else "\"$personal\" <$address>"

    companion object {
        /** Comma-separated addresses; entries without an `@` are dropped. */
        fun parse(list: String?): Array<Address> =
            list.orEmpty().split(',').map { Address(it) }.filter { '@' in it.address }.toTypedArray()
    }
}

/** A MIME part: its headers and body. IMAP part numbers ("1", "2.1") go in [serverExtra]. */
interface Part {
    var body: Body?
    var serverExtra: String?
    val contentType: String?
    val disposition: String?
    val mimeType: String?
}

abstract class Message : Part {
    enum class RecipientType { TO, CC, BCC }

    abstract val from: Array<Address>?
    abstract val subject: String?
    abstract val messageId: String?
    abstract val sentDate: Date?
    open var internalDate: Date? = null
    val flags: MutableSet<Flag> = mutableSetOf()

    fun isSet(flag: Flag) = flag in flags
    abstract fun getRecipients(type: RecipientType): Array<Address>?
    abstract fun hasAttachments(): Boolean
}

