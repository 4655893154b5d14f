/*
 * Finds devices on the local network by sending one SSDP M-SEARCH datagram and then collecting
 * replies on the same socket for a fixed window. discover sends the packet from buildSearchPacket
 * once to a configured unicast host, or once per usable multicast interface. It passes each reply
 * through parseResponse. Replies that parse are keyed by their LOCATION URL, so repeats from one
 * device collapse to a single entry. If the socket cannot be created, the result is an empty list
 * instead of an exception.
 */
package io.element.android.features.tube.impl.cast

import timber.log.Timber
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.SocketTimeoutException
import java.net.URI

/**
 * Minimal SSDP M-SEARCH implementation used to discover DLNA devices
 * on the local network.
 */
object SsdpDiscovery {

    @Throws(IOException::class)
    fun discover(): List<CastTarget.DlnaDevice> {
        // Keyed by LOCATION, so a device that answers on several interfaces or for several search
        // targets appears once, and a later reply replaces an earlier one.
        val results = mutableMapOf<String, CastTarget.DlnaDevice>()

        val socket = try {
            MulticastSocket().apply {
                // Each receive blocks for at most 400 ms, so the collection loop can recheck its
                // deadline. The loop may run up to one such timeout past that deadline.
                soTimeout = RECEIVE_TIMEOUT.inWholeMilliseconds.toInt()
                reuseAddress = true
            }
        } catch (e: Exception) {
            Timber.w(e, "SSDP discovery failed to create socket")
            return emptyList()
        }

        socket.use { socket ->
            val target = System.getProperty(SSDP_ADDRESS_PROPERTY)
            val address = InetAddress.getByName(target?.substringBeforeLast(':') ?: SSDP_ADDRESS)
            val searchPacket = buildSearchPacket(address, target?.substringAfterLast(':')?.toInt() ?: SSDP_PORT)

            // SSDP M-SEARCH uses UDP multicast, which is scoped per network
            // interface. Iterate over every usable interface and send the
            // search on each one.
            // A unicast target (the setting above) takes one plain send.
            if (!address.isMulticastAddress) runCatching { socket.send(searchPacket) } else try {
                NetworkInterface.getNetworkInterfaces().toList()
                    .filter { it.isUp && !it.isLoopback && it.supportsMulticast() }
                    .forEach { iface ->
                        runCatching {
                            // Selects the outgoing interface for the multicast send. An interface
                            // that rejects this, or fails to send, is logged and skipped.
                            socket.networkInterface = iface
                            socket.send(searchPacket)
                        }.onFailure { error ->
                            Timber.d(error, "SSDP send failed on ${iface.displayName}")
                        }
                    }
            } catch (e: Throwable) {
                Timber.w(e, "SSDP interface enumeration failed; falling back to default interface")
                runCatching { socket.send(searchPacket) }
            }

            val deadline = System.currentTimeMillis() + DISCOVERY_TIMEOUT.inWholeMilliseconds
            // Datagrams longer than 1024 bytes are cut to this size, so any headers past that
            // point are lost.
            val buffer = ByteArray(1024)
            while (System.currentTimeMillis() < deadline) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (_: SocketTimeoutException) {
                    continue
                }
                val response = String(packet.data, 0, packet.length, Charsets.UTF_8)
                val device = parseResponse(response, packet.address.hostAddress)
                if (device != null) {
                    results[device.location] = device
                }
            }
        }

        return results.values.toList()
    }

    private fun buildSearchPacket(address: InetAddress, port: Int): DatagramPacket {
        val st = SEARCH_TARGETS.joinToString(separator = "") { "ST: $it\r\n" }
        val message = buildString {
            append("M-SEARCH * HTTP/1.1\r\n")
            // HOST always names the standard group address, even when the packet goes to a unicast
            // target.
            append("HOST: $SSDP_ADDRESS:$SSDP_PORT\r\n")
            append("MAN: \"ssdp:discover\"\r\n")
            append("MX: 3\r\n")
            append(st)
            append("USER-AGENT: Tashabook/1.0 UPnP/1.0\r\n")
            append("\r\n")
        }
        val bytes = message.toByteArray(Charsets.UTF_8)
        return DatagramPacket(bytes, bytes.size, address, port)
    }

    internal fun parseResponse(response: String, fallbackHost: String?): CastTarget.DlnaDevice? {
        val location = response.lines()
            .firstOrNull { it.startsWith("LOCATION", ignoreCase = true) }
            ?.substringAfter(":")
            ?.trim()
            ?: return null
        val server = response.lines()
            .firstOrNull { it.startsWith("SERVER", ignoreCase = true) }
            ?.substringAfter(":")
            ?.trim()
            ?: "Unknown device"
        // A missing or blank USN falls back to the SERVER text.
        val usn = response.lines()
            .firstOrNull { it.startsWith("USN", ignoreCase = true) }
            ?.substringAfter(":")
            ?.trim()
            ?.takeIf(String::isNotBlank)
            ?: server
        // The host comes from the LOCATION URL, then from the replying address, and is empty if
        // neither is available.
        val hostName = runCatching { URI(location).host }.getOrNull()
            ?: fallbackHost
            ?: ""
        return CastTarget.DlnaDevice(
            usn,
            location,
            hostName,
        )
    }
}
