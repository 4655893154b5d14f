package io.element.android.features.home.impl.vpn

/**
 * Connection state of the VPN tunnel; [Raising] carries the current sub-stage.
 */
sealed interface VpnConnState {
    data object Unavailable : VpnConnState
    data object Down : VpnConnState
    data class Raising(val stage: TunnelStage) : VpnConnState
    data class Up(val preview: Boolean) : VpnConnState
    /**
     * Failed carries a typed VpnFailKind rather than free-form text.
     */
    data class Failed(val kind: VpnFailKind) : VpnConnState
}
