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

    /**
     * The one setting that points the app at another ntfy server, such as the stand-in on this
     * machine (stubs/ntfy): the system property `ntfy.url`, e.g. `-Dntfy.url=http://127.0.0.1:8090`.
     * Unset, the app uses [DEFAULT_BASE_URL]. The pushkey, the gateway, the topic sockets and the
     * health check all take their host from here, so they reach the same server.
     */
    const val URL_PROPERTY = "ntfy.url"

    fun baseUrl(): String = System.getProperty(URL_PROPERTY)?.trimEnd('/') ?: DEFAULT_BASE_URL

    /** https becomes wss and http ws, as [DEFAULT_WS_BASE_URL] is to [DEFAULT_BASE_URL]. */
    fun wsBaseUrl(): String = baseUrl().replaceFirst("http", "ws")

    fun gatewayUrl(): String = GATEWAY_URL.replace(DEFAULT_BASE_URL, baseUrl())

    const val TOPIC_PREFIX = "up"
    const val TOPIC_RANDOM_LENGTH = 15
}
