package io.element.android.features.home.impl.vpn

/**
 * Stage of the tunnel raising sequence.
 */
enum class TunnelStage { Reaching, Exchanging, Raising }
