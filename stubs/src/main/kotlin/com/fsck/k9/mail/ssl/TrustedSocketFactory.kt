/* STAND-IN for the k-9 mail library (see com/fsck/k9/mail/Mail.kt): the app's TLS socket factory, handed to Angus Mail. */
package com.fsck.k9.mail.ssl

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocketFactory

interface TrustedSocketFactory {
    fun createSocket(socket: Socket?, host: String, port: Int, clientCertificateAlias: String?): Socket
}

/**
 * Angus Mail's `ssl.socketFactory`: it opens a plain socket and asks for TLS over it, on connect
 * (SSL/TLS) or after STARTTLS, which [trusted] does.
 */
internal class TrustedSslSocketFactory(private val trusted: TrustedSocketFactory, private val alias: String?) : SSLSocketFactory() {
    private val system get() = getDefault() as SSLSocketFactory
    override fun createSocket() = Socket()
    override fun createSocket(s: Socket?, host: String, port: Int, autoClose: Boolean) = trusted.createSocket(s, host, port, alias)
    override fun createSocket(host: String, port: Int) = trusted.createSocket(null, host, port, alias)
    override fun createSocket(host: String, port: Int, localHost: InetAddress?, localPort: Int) = createSocket(host, port)
    override fun createSocket(host: InetAddress, port: Int) = createSocket(host.hostName, port)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress?, localPort: Int) = createSocket(address, port)
    override fun getDefaultCipherSuites(): Array<String> = system.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = system.supportedCipherSuites
}
