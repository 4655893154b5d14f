package io.element.android.features.home.impl.vpn

/** Typed VPN failure. */
enum class VpnFailKind { NoConfig, AuthRequired, RaiseFailed, Generic }
