/*
 * Keeps the CPU running through a partial wake lock that start takes and stop lets go. Both
 * methods are synchronized on the one app-scoped instance, so all callers share the same lock.
 */
package io.element.android.libraries.push.impl.push

import android.content.Context
import android.os.PowerManager
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.push.api.push.FetchPushForegroundServiceManager

/** Holds a partial wake lock while a push is handled; it lapses by itself after [TIMEOUT_MS]. */
@SingleIn(AppScope::class)
@ContributesBinding(AppScope::class)
@Inject
class DefaultFetchPushForegroundServiceManager(@ApplicationContext context: Context) : FetchPushForegroundServiceManager {
    private val wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "messenger:fetch-push")

    @Synchronized
    override fun start(): Boolean {
        // Each call adds a hold that the system drops after 30 seconds, even if stop is never
        // called. Every call returns true.
        wakeLock.acquire(TIMEOUT_MS)
        return true
    }

    @Synchronized
    override fun stop(): Boolean {
        // Releasing a lock that is no longer held throws, so this returns false instead, for
        // example when the 30-second timeout has already lapsed or start was never called.
        if (!wakeLock.isHeld) return false
        wakeLock.release()
        return true
    }

    private companion object {
        const val TIMEOUT_MS = 30_000L
    }
}
