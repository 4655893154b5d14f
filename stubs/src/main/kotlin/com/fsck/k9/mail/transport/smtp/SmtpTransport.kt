/* STAND-IN for the k-9 mail library's SMTP transport (see com/fsck/k9/mail/Mail.kt): hands on to Angus Mail's SMTP provider. */
package com.fsck.k9.mail.transport.smtp

import com.fsck.k9.mail.AngusMail
import com.fsck.k9.mail.Message
import com.fsck.k9.mail.MessagingException
import com.fsck.k9.mail.ServerSettings
import com.fsck.k9.mail.internet.MimeMessage
import com.fsck.k9.mail.internet.TextBody
import com.fsck.k9.mail.ssl.TrustedSocketFactory
import jakarta.mail.internet.InternetAddress

class SmtpTransport(private val settings: ServerSettings, private val socketFactory: TrustedSocketFactory, oauthTokenProvider: Any?) {
    /** Submits [message], a text mail as the app builds it, to its To, Cc and Bcc recipients. */
    fun sendMessage(message: Message) = AngusMail.call {
        val source = message as? MimeMessage ?: throw MessagingException("Only MIME messages can be sent")
        val (session, name) = AngusMail.session("smtp", settings, socketFactory)
        val out = object : jakarta.mail.internet.MimeMessage(session) {
            // The app gives the Message-ID it threads by; keep it.
            override fun updateMessageID() = Unit
        }
        fun addresses(list: Array<com.fsck.k9.mail.Address>?) =
            list.orEmpty().map { InternetAddress(it.address, it.personal, "UTF-8") }.toTypedArray()
        out.addFrom(addresses(source.from))
        out.setRecipients(jakarta.mail.Message.RecipientType.TO, addresses(source.getRecipients(Message.RecipientType.TO)))
        out.setRecipients(jakarta.mail.Message.RecipientType.CC, addresses(source.getRecipients(Message.RecipientType.CC)))
        out.setRecipients(jakarta.mail.Message.RecipientType.BCC, addresses(source.getRecipients(Message.RecipientType.BCC)))
        source.subject?.let { out.setSubject(it, "UTF-8") }
        out.sentDate = source.sentDate
        listOf("Message-ID", "In-Reply-To", "References").forEach { name -> source.headers[name.lowercase()]?.let { out.setHeader(name, it) } }
        out.setText((source.body as? TextBody)?.text.orEmpty(), "UTF-8")
        out.saveChanges()
        val recipients = out.allRecipients ?: throw MessagingException("No recipients")
        session.getTransport(name).use { transport ->
            transport.connect(settings.host, settings.port, settings.username, settings.password)
            transport.sendMessage(out, recipients)
        }
    }
}
