/*
 * Tracks whether the system's default network exists: the flow starts from the active network at
 * construction, then the registered default-network callback flips it on each gain or loss.
 */
package io.element.android.features.networkmonitor.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.di.annotations.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow

/** Follows the system's default network. */
@SingleIn(AppScope::class)
@ContributesBinding(AppScope::class)
@Inject
class DefaultNetworkMonitor(@ApplicationContext context: Context) : NetworkMonitor {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Seeded at construction so collectors see a status before any callback fires; a null active
     * network means Disconnected.
     */
    override val connectivity = MutableStateFlow(
        if (connectivityManager.activeNetwork != null) NetworkStatus.Connected else NetworkStatus.Disconnected,
    )

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Written from the system's callback thread; StateFlow's value setter is
                // thread-safe, so collectors need no extra locking.
                connectivity.value = NetworkStatus.Connected
            }

            override fun onLost(network: Network) {
                connectivity.value = NetworkStatus.Disconnected
            }
        })
    }
}
