package io.element.android.features.home.impl.backend

/** Error from the VPN backend. */
class HisnVpnException(message: String) : Exception(message)
