package io.element.android.features.home.impl.vpn

/**
 * A VPN exit location, identified by its country [code].
 */
data class VpnExit(
    val code: String,
    val country: String,
    val city: String?,
    val endpoint: String?,
) {
    /**
     * Getter, so the flag is derived on each read and excluded from equals.
     */
    val flag: String get() = flagFor(code)
}
