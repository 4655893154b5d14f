/* STAND-IN for the k-9 mail library (see com/fsck/k9/mail/Mail.kt): carried, never called, as the stand-in opens no sockets. */
package com.fsck.k9.mail.ssl

import java.net.Socket

interface TrustedSocketFactory {
    fun createSocket(socket: Socket?, host: String, port: Int, clientCertificateAlias: String?): Socket
}
