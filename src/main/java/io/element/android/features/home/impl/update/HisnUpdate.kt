package io.element.android.features.home.impl.update

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig

/**
 * Process-wide holder for the single [TashabookUpdateService] instance.
 *
 * The service is stateful (it owns the `state` flow), so callers such as the
 * [UpdateDownloadReceiver] must share the SAME instance; it is created lazily and kept here.
 */
object HisnUpdate {
    @Volatile private var instance: TashabookUpdateService? = null

    /**
     * The shared service. When [HisnBackendConfig.isRealBackendEnabled] is false,
     * [NoOpTashabookUpdateService] is returned. Otherwise a [RealTashabookUpdateService] using the
     * application context.
     */
    fun default(context: Context): TashabookUpdateService {
        // Double-checked locking: the volatile read skips the lock once set, and the second check
        // inside stops two racing callers creating separate services.
        return instance ?: synchronized(this) {
            instance ?: run {
                val created = if (HisnBackendConfig.isRealBackendEnabled(context)) {
                    // Holding the application context rather than the caller's avoids keeping an
                    // Activity alive.
                    RealTashabookUpdateService(context.applicationContext)
                } else {
                    NoOpTashabookUpdateService()
                }
                instance = created
                created
            }
        }
    }

    internal fun resetForTests() {
        instance = null
    }
}
