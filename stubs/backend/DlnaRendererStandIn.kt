/*
 * STAND-IN for a device, not a real TV: a DLNA media renderer on this machine (loopback). It
 * answers an SSDP M-SEARCH on its UDP port with its LOCATION, serves its device description and
 * takes the AVTransport calls SetAVTransportURI and Play, keeping what it was sent. Point the app's
 * discovery at it with the system property tube.ssdp.address=127.0.0.1:<ssdpPort>.
 */
package io.element.android.stubs.backend

import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException

class DlnaRendererStandIn(val friendlyName: String = "Stand-in TV") : AutoCloseable {
    private val loopback = InetAddress.getLoopbackAddress()
    private val udp = DatagramSocket(InetSocketAddress(loopback, 0))
    private val http = HttpServer.create(InetSocketAddress(loopback, 0), 0)
    private val uuid = "uuid:stand-in-renderer-1"
    val ssdpPort: Int get() = udp.localPort
    val location: String get() = "http://127.0.0.1:${http.address.port}/description.xml"

    /** What the renderer was last sent, and whether Play followed. */
    @Volatile var currentUri: String? = null
    @Volatile var title: String? = null
    @Volatile var playing = false

    init {
        http.createContext("/description.xml") { ex ->
            reply(ex, 200, """<?xml version="1.0"?><root xmlns="urn:schemas-upnp-org:device-1-0"><device>
                |<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>$friendlyName</friendlyName><UDN>$uuid</UDN>
                |<serviceList><service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>
                |<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><controlURL>/upnp/control/AVTransport1</controlURL></service></serviceList>
                |</device></root>""".trimMargin())
        }
        http.createContext("/upnp/control/AVTransport1") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val action = ex.requestHeaders.getFirst("SOAPACTION").orEmpty().substringAfter('#').trim('"')
            // Only these two actions are served, and their InstanceID and Speed arguments are
            // never read.
            val ok = when (action) {
                "SetAVTransportURI" -> tag(body, "CurrentURI")?.let { uri ->
                    currentUri = unescape(uri)
                    title = tag(unescape(tag(body, "CurrentURIMetaData").orEmpty()), "dc:title")?.let(::unescape)
                    playing = false
                } != null
                "Play" -> (currentUri != null).also { if (it) playing = true }
                else -> false
            }
            if (ok) {
                reply(ex, 200, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
                    "<u:${action}Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"/></s:Body></s:Envelope>")
            } else {
                // Any failure, unknown actions included, gets this bare fault; a UPnP device puts
                // an errorCode, such as 401 Invalid Action, in a UPnPError detail.
                reply(ex, 500, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>" +
                    "<faultstring>UPnPError</faultstring></s:Fault></s:Body></s:Envelope>")
            }
        }
    }

    fun start() = apply {
        http.start()
        Thread {
            val buf = ByteArray(2048)
            while (!udp.isClosed) {
                val packet = DatagramPacket(buf, buf.size)
                try { udp.receive(packet) } catch (_: SocketException) { break }
                val request = String(packet.data, 0, packet.length, Charsets.UTF_8)
                // Every M-SEARCH is answered at once, whatever its ST and MX headers ask; a UPnP
                // device answers only searches whose ST matches it, such as ssdp:all or its device
                // type, after a random wait of up to MX seconds.
                if (!request.startsWith("M-SEARCH")) continue
                val answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: $location\r\nSERVER: StandIn/1.0 UPnP/1.0\r\n" +
                    "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\nUSN: $uuid::urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n"
                val bytes = answer.toByteArray(Charsets.UTF_8)
                udp.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
            }
        }.apply { isDaemon = true }.start()
    }

    override fun close() {
        udp.close()
        http.stop(0)
    }

    private fun reply(ex: com.sun.net.httpserver.HttpExchange, status: Int, xml: String) {
        val bytes = xml.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "text/xml; charset=\"utf-8\"")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun tag(xml: String, name: String) = Regex("<$name[^>]*>(.*?)</$name>", RegexOption.DOT_MATCHES_ALL).find(xml)?.groupValues?.get(1)

    private fun unescape(s: String) = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
}
