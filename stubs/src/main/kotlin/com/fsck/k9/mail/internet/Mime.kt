/* STAND-IN for the MIME classes of the k-9 mail library (see com/fsck/k9/mail/Mail.kt). */
package com.fsck.k9.mail.internet

import com.fsck.k9.mail.Address
import com.fsck.k9.mail.Body
import com.fsck.k9.mail.Message
import com.fsck.k9.mail.Part
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class TextBody(val text: String) : Body {
    override val inputStream: InputStream get() = ByteArrayInputStream(text.toByteArray(Charsets.UTF_8))
}

/** Decoded bytes of a non-text part. */
class BinaryBody(val bytes: ByteArray) : Body {
    override val inputStream: InputStream get() = ByteArrayInputStream(bytes)
}

class MimeMultipart(val subType: String, val parts: List<MimeBodyPart>) : Body {
    override val inputStream: InputStream get() = ByteArrayInputStream(ByteArray(0))
}

/** Headers (case-insensitive names) and a body. */
abstract class MimePart : Part {
    val headers = linkedMapOf<String, String>()
    override var body: Body? = null
    override var serverExtra: String? = null
    override val contentType: String? get() = header("Content-Type")
    override val disposition: String? get() = header("Content-Disposition")
    override val mimeType: String get() = MimeUtility.getHeaderParameter(contentType, null)?.lowercase() ?: "text/plain"

    fun header(name: String): String? = headers[name.lowercase()]
    fun setHeader(name: String, value: String) { headers[name.lowercase()] = value }
}

class MimeBodyPart(body: Body?, contentType: String, disposition: String? = null) : MimePart() {
    init {
        this.body = body
        setHeader("Content-Type", contentType)
        disposition?.let { setHeader("Content-Disposition", it) }
    }
}

open class MimeMessage : Message() {
    private val part = object : MimePart() {}
    val headers get() = part.headers
    override var body: Body? by part::body
    override var serverExtra: String? by part::serverExtra
    override val contentType get() = part.contentType
    override val disposition get() = part.disposition
    override val mimeType get() = part.mimeType
    override val from get() = part.header("From")?.let { Address.parse(it) }
    override val subject get() = part.header("Subject")
    override val messageId get() = part.header("Message-ID")
    override var sentDate: Date? = null

    fun setHeader(name: String, value: String) = part.setHeader(name, value)
    fun setFrom(address: Address) = setHeader("From", address.toString())
    fun setSubject(subject: String) = setHeader("Subject", subject)
    fun setMessageId(id: String) = setHeader("Message-ID", id)
    fun setInReplyTo(id: String) = setHeader("In-Reply-To", id)
    fun setReferences(ids: String) = setHeader("References", ids)
    /**
     * hideTimeZone is ignored, so the Date header always carries the JVM's local zone. k-9's
     * setSentDate formats the date in UTC when hideTimeZone is true.
     */
    fun setSentDate(date: Date, hideTimeZone: Boolean) {
        sentDate = date
        setHeader("Date", SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(date))
    }

    override fun getRecipients(type: RecipientType): Array<Address>? =
        part.header(type.name.lowercase().replaceFirstChar { it.uppercase() })?.let { Address.parse(it) }

    override fun hasAttachments(): Boolean {
        val attachments = mutableListOf<Part>()
        MessageExtractor.findViewablesAndAttachments(this, mutableListOf(), attachments)
        return attachments.isNotEmpty()
    }
}

object MimeMessageHelper {
    /** Sets a text body, as the app does; a message without a type becomes plain UTF-8 text. */
    fun setBody(part: Part, body: Body) {
        part.body = body
        // Only Content-Type is set, and only on a MimeMessage that has none. k-9's setBody also
        // sets MIME-Version on messages and a transfer encoding for the body.
        if (part is MimeMessage && part.contentType == null) part.setHeader("Content-Type", "text/plain; charset=utf-8")
    }
}

object MimeUtility {
    fun decodeBody(body: Body?): InputStream = body?.inputStream ?: throw IllegalStateException("part has no body")

    /** The parameter [name] of a header value, or its main value when [name] is null. */
    fun getHeaderParameter(header: String?, name: String?): String? {
        val fields = header?.split(';')?.map { it.trim() } ?: return null
        if (name == null) return fields.first().ifEmpty { null }
        return fields.drop(1).firstOrNull { it.substringBefore('=').trim().equals(name, true) }
            ?.substringAfter('=')?.trim()?.trim('"')
    }
}

object AddressHeaderBuilder {
    /**
     * Addresses are joined as they stand, with no folding of long lines and no encoding of
     * non-ASCII names. k-9's builder does both.
     */
    fun createHeaderValue(addresses: Array<Address>): String = addresses.joinToString(", ")
}

object BinaryTempFileBody {
    var tempDirectory: File? = null
        private set
    /**
     * Only records the directory, and no body here is kept in a file. In k-9, BinaryTempFileBody
     * is itself a Body stored in a temp file under this directory.
     */
    fun setTempDirectory(dir: File) { tempDirectory = dir }
}

class MessageIdGenerator private constructor() {
    fun generateMessageId(message: Message): String {
        val domain = message.from?.firstOrNull()?.address?.substringAfter('@')?.ifEmpty { null } ?: "localhost"
        return "<${UUID.randomUUID()}@$domain>"
    }

    companion object {
        private val instance = MessageIdGenerator()
        fun getInstance() = instance
    }
}

sealed interface Viewable {
    class Text(val part: Part) : Viewable
    class Html(val part: Part) : Viewable
    class Alternative(val text: List<Viewable>, val html: List<Viewable>) : Viewable
}

object MessageExtractor {
    /** The text of a text part whose body is there (of a multipart: its first plain text), else null. */
    fun getTextFromPart(part: Part): String? {
        val body = part.body ?: return null
        if (body is MimeMultipart) {
            val viewables = mutableListOf<Viewable>()
            findViewablesAndAttachments(part, viewables, mutableListOf())
            fun firstText(list: List<Viewable>): Part? = list.firstNotNullOfOrNull {
                when (it) { is Viewable.Text -> it.part; is Viewable.Alternative -> firstText(it.text); else -> null }
            }
            return firstText(viewables)?.let { getTextFromPart(it) }
        }
        if (body !is TextBody && part.mimeType?.startsWith("text/") != true) return null
        // The bytes are always read as UTF-8, whatever charset the Content-Type names. k-9 decodes
        // with the part's own charset.
        return body.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Splits [part] into what is shown (text, HTML, alternatives) and what is attached. */
    fun findViewablesAndAttachments(part: Part, viewables: MutableList<Viewable>, attachments: MutableList<Part>) {
        val body = part.body
        val isAttachment = part.disposition?.lowercase()?.startsWith("attachment") == true
        when {
            body is MimeMultipart && body.subType == "alternative" -> {
                val text = mutableListOf<Viewable>()
                val html = mutableListOf<Viewable>()
                body.parts.forEach { child ->
                    val list = if (child.mimeType == "text/html") html else text
                    findViewablesAndAttachments(child, list, attachments)
                }
                viewables.add(Viewable.Alternative(text, html))
            }
            part.mimeType?.startsWith("multipart/") == true && body is MimeMultipart ->
                body.parts.forEach { findViewablesAndAttachments(it, viewables, attachments) }
            part.mimeType?.startsWith("multipart/") == true -> Unit // structure not fetched
            !isAttachment && part.mimeType == "text/html" -> viewables.add(Viewable.Html(part))
            !isAttachment && part.mimeType == "text/plain" -> viewables.add(Viewable.Text(part))
            else -> attachments.add(part)
        }
    }
}
