package io.element.android.features.home.impl.vpn

/** The VPN backend is not configured on the server (503 `not_configured`). */
class HisnVpnUnavailableException : Exception("The VPN is not available")
