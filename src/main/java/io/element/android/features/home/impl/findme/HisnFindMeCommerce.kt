package io.element.android.features.home.impl.findme

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealFindMeCommerceService

/**
 * Resolves the commerce wings' service: [RealFindMeCommerceService] when the
 * real backend is enabled, otherwise [MockFindMeCommerceService].
 */
object HisnFindMeCommerce {
    /**
     * Each call re-reads the backend flag and returns a new instance, so callers wanting one
     * shared service must keep it.
     */
    fun default(context: Context): FindMeCommerceService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // Application context avoids retaining the caller's Activity.
            RealFindMeCommerceService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockFindMeCommerceService()
        }
}
