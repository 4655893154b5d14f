/*
 * Exposes whether the device has a network, as an observable state.
 */
package io.element.android.features.networkmonitor.api

import kotlinx.coroutines.flow.StateFlow

interface NetworkMonitor {
    val connectivity: StateFlow<NetworkStatus>
}

enum class NetworkStatus { Connected, Disconnected }
