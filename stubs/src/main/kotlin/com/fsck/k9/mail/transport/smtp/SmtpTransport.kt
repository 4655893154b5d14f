/* STAND-IN for the k-9 mail library's SMTP transport (see com/fsck/k9/mail/Mail.kt): submits to a StandInMailServer. */
package com.fsck.k9.mail.transport.smtp

import com.fsck.k9.mail.Message
import com.fsck.k9.mail.MessagingException
import com.fsck.k9.mail.ServerSettings
import com.fsck.k9.mail.internet.MimeMessage
import com.fsck.k9.mail.ssl.TrustedSocketFactory
import io.element.android.stubs.mail.StandInMailServer

class SmtpTransport(private val settings: ServerSettings, socketFactory: TrustedSocketFactory, oauthTokenProvider: Any?) {
    fun sendMessage(message: Message) {
        val server = StandInMailServer.at(settings.host, settings.port)
        server.login(settings.username, settings.password)
        server.deliver(message as? MimeMessage ?: throw MessagingException("Only MIME messages can be sent"))
    }
}
