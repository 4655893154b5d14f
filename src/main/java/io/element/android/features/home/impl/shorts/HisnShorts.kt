package io.element.android.features.home.impl.shorts

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealShortsService

/**
 * Single switchboard for the app-wide Shorts feed. Callers that need the service go through
 * [default] so they can't disagree about which backend is live.
 */
object HisnShorts {
    /**
     * The service the app should use right now: the real Hisn backend when
     * [HisnBackendConfig.isRealBackendEnabled] is true, otherwise the offline mock.
     */
    fun default(context: Context): ShortsService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // Passing the application context keeps the service from retaining an Activity.
            RealShortsService(context.applicationContext, HisnOidc.client(context))
        } else {
            // The mock has no instance state, so a fresh one per call behaves identically.
            MockShortsService()
        }
}
