package io.element.android.features.tube.impl.cast

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Standard SSDP multicast group and port.
 */
internal const val SSDP_ADDRESS = "239.255.255.250"

internal const val SSDP_PORT = 1900

/**
 * The setting that sends the M-SEARCH elsewhere than the standard group: the system property
 * `tube.ssdp.address` as host:port, e.g. a renderer on this machine (127.0.0.1:19000).
 */
internal const val SSDP_ADDRESS_PROPERTY = "tube.ssdp.address"

/**
 * Whole listening window, checked between receives.
 */
internal val DISCOVERY_TIMEOUT = 2.seconds

internal val RECEIVE_TIMEOUT = 400.milliseconds

/**
 * All targets go in one M-SEARCH, one ST line each.
 */
internal val SEARCH_TARGETS = listOf(
    "urn:schemas-upnp-org:device:MediaRenderer:1",
    "urn:dial-multiscreen-org:service:dial:1",
    "ssdp:all",
)
