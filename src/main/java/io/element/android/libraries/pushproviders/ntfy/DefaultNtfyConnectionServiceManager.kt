/*
 * Turns the manager's three commands into platform calls for NtfyConnectionService. Start and
 * refresh both go through send, which issues a foreground-service start whose intent carries the
 * matching action, so only the action tells them apart. Stop needs no action and asks the system
 * to stop the service outright. The single app-scoped instance keeps only the application context.
 */
package io.element.android.libraries.pushproviders.ntfy

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.annotations.ApplicationContext
import timber.log.Timber

/** Starts, refreshes and stops [NtfyConnectionService] with its actions. */
@SingleIn(AppScope::class)
@ContributesBinding(AppScope::class)
@Inject
class DefaultNtfyConnectionServiceManager(@ApplicationContext private val context: Context) : NtfyConnectionServiceManager {
    override fun ensureRunning() = send(NtfyConnectionService.ACTION_START)

    override fun refresh() = send(NtfyConnectionService.ACTION_REFRESH)

    override fun stop() {
        context.stopService(Intent(context, NtfyConnectionService::class.java))
    }

    private fun send(action: String) {
        // Android may refuse a foreground start from the background; the next sync or boot retries.
        runCatching {
            // Any exception from the start is caught and only logged, not just a background
            // refusal.
            ContextCompat.startForegroundService(context, Intent(context, NtfyConnectionService::class.java).setAction(action))
        }.onFailure { Timber.w(it, "Could not start the ntfy connection service") }
    }
}
