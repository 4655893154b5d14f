package io.element.android.libraries.pushproviders.ntfy

object NtfyConfig {
    const val NAME = "ntfy"

    const val INDEX = 2

    /**
     * WebSocket form of DEFAULT_BASE_URL, with the same host.
     */
    const val DEFAULT_WS_BASE_URL = "wss://ntfy.example"

    /** Matrix push gateway endpoint. */
    const val GATEWAY_URL = "https://ntfy.example/_matrix/push/v1/notify"

    const val DEFAULT_BASE_URL = "https://ntfy.example"

    const val TOPIC_PREFIX = "up"
    const val TOPIC_RANDOM_LENGTH = 15
}
