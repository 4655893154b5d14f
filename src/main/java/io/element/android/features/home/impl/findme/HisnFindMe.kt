package io.element.android.features.home.impl.findme

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealFindMeService

/**
 * Resolves the Find Me service: [RealFindMeService] when the real backend is
 * enabled, otherwise [MockFindMeService].
 */
object HisnFindMe {
    /**
     * The flag is read on every call, and each call builds a new service.
     */
    fun default(context: Context): FindMeService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // Application context keeps the caller's Activity from being retained.
            RealFindMeService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockFindMeService()
        }
}
