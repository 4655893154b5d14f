/*
 * STAND-IN, not the k-9 mail library (no registry serves com.fsck.k9.mail): only the classes and
 * members the app calls (backend/RealTashabookMailService.kt), written from those callers. The
 * IMAP store and SMTP transport hand on to Angus Mail (Jakarta Mail), which does the protocol
 * work against the mail server; messages are carried here as this library's own MIME classes.
 */
package com.fsck.k9.mail

import java.io.InputStream
import java.util.Date
import java.util.Properties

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

/** What the IMAP store and the SMTP transport share: the Angus Mail session for [settings], and its errors. */
internal object AngusMail {
    private const val TIMEOUT_MS = "20000"

    /** A session for [protocol] ("imap", "smtp"), and the provider name to ask it for. */
    fun session(protocol: String, settings: ServerSettings, socketFactory: com.fsck.k9.mail.ssl.TrustedSocketFactory): Pair<jakarta.mail.Session, String> {
        val name = if (settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) "${protocol}s" else protocol
        val props = Properties().apply {
            put("mail.$name.connectiontimeout", TIMEOUT_MS)
            put("mail.$name.timeout", TIMEOUT_MS)
            put("mail.$name.auth", "true")
            if (settings.connectionSecurity != ConnectionSecurity.NONE) {
                put("mail.$name.ssl.socketFactory", com.fsck.k9.mail.ssl.TrustedSslSocketFactory(socketFactory, settings.clientCertificateAlias))
            }
            if (settings.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
                put("mail.$name.starttls.enable", "true")
                put("mail.$name.starttls.required", "true")
            }
        }
        return jakarta.mail.Session.getInstance(props) to name
    }

    /** Runs [block], turning Jakarta Mail's failures into this library's. */
    fun <T> call(block: () -> T): T = try {
        block()
    } catch (e: jakarta.mail.AuthenticationFailedException) {
        throw AuthenticationFailedException(e.message ?: "Authentication failed")
    } catch (e: jakarta.mail.MessagingException) {
        throw MessagingException(e.message ?: e.toString())
    } catch (e: java.io.IOException) {
        throw MessagingException(e.message ?: e.toString())
    }
}
