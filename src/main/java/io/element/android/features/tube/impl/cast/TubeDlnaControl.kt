/*
 * Finds a renderer's AVTransport control URL by fetching its device description and scanning it
 * with regular expressions. It then drives playback with two SOAP posts, both made through one
 * HTTP helper. A bad URL, a non-2xx reply or an I/O error comes back as null or false, not as an
 * exception.
 */
package io.element.android.features.tube.impl.cast

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * UPnP AVTransport control of a DLNA renderer: reads the device description at the SSDP LOCATION,
 * then sends the video with SetAVTransportURI and starts it with Play. Blocking; run it on IO.
 */
object TubeDlnaControl {
    private const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"
    private const val TIMEOUT_MS = 5_000

    /** The absolute AVTransport control URL of the device described at [location], or null. */
    fun resolveAvTransportControlUrl(location: String): String? {
        val xml = http("GET", location, null, emptyMap()) ?: return null
        // Takes the first service block whose trimmed serviceType equals the AVTransport type
        // exactly.
        val service = Regex("<service>(.*?)</service>", RegexOption.DOT_MATCHES_ALL).findAll(xml)
            .map { it.groupValues[1] }
            .firstOrNull { tag(it, "serviceType") == AV_TRANSPORT } ?: return null
        val control = tag(service, "controlURL") ?: return null
        // A relative controlURL such as /av/control resolves against URLBase when the description
        // has one, else against the description's own URL.
        val base = tag(xml, "URLBase") ?: location
        return runCatching { URI(base).resolve(control).toString() }.getOrNull()
    }

    /** True when the renderer took the URI and started playing it. */
    fun sendSetAvTransportUri(controlUrl: String, videoUrl: String, title: String): Boolean {
        val metadata = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
            "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">" +
            "<item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>${escape(title)}</dc:title>" +
            "<upnp:class>object.item.videoItem</upnp:class><res>${escape(videoUrl)}</res></item></DIDL-Lite>"
        // Play is sent only after SetAVTransportURI succeeds. The DIDL-Lite is escaped as a whole,
        // so it travels as text inside CurrentURIMetaData and comes back as markup after one
        // unescape.
        return soap(controlUrl, "SetAVTransportURI", "<CurrentURI>${escape(videoUrl)}</CurrentURI><CurrentURIMetaData>${escape(metadata)}</CurrentURIMetaData>") &&
            soap(controlUrl, "Play", "<Speed>1</Speed>")
    }

    private fun soap(controlUrl: String, action: String, args: String): Boolean {
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<s:Body><u:$action xmlns:u=\"$AV_TRANSPORT\"><InstanceID>0</InstanceID>$args</u:$action></s:Body></s:Envelope>"
        // The SOAPACTION value is the quoted service type, then #, then the action name.
        val headers = mapOf("Content-Type" to "text/xml; charset=\"utf-8\"", "SOAPACTION" to "\"$AV_TRANSPORT#$action\"")
        // Any 2xx reply counts as success, even one with an empty body, since only null means
        // failure.
        return http("POST", controlUrl, body, headers) != null
    }

    /** The body of a 2xx reply, else null. */
    private fun http(method: String, url: String, body: String?, headers: Map<String, String>): String? {
        // A malformed URL, or a scheme whose connection is not an HttpURLConnection, ends here
        // with null.
        val conn = runCatching { URL(url).openConnection() as? HttpURLConnection }.getOrNull() ?: return null
        return try {
            conn.requestMethod = method
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            headers.forEach(conn::setRequestProperty)
            if (body != null) {
                conn.doOutput = true
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // An error reply returns null without its body being read.
            if (conn.responseCode in 200..299) conn.inputStream.bufferedReader().use { it.readText() } else null
        } catch (e: java.io.IOException) {
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Returns only the first match, with the whitespace around it trimmed; the name goes into the
     * pattern as it is.
     */
    private fun tag(xml: String, name: String): String? =
        Regex("<$name>\\s*(.*?)\\s*</$name>", RegexOption.DOT_MATCHES_ALL).find(xml)?.groupValues?.get(1)

    /**
     * & is replaced first, so the entities added by the later replacements are not escaped again:
     * "a<b & c" becomes "a&lt;b &amp; c".
     */
    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
