/*
 * Chooses which LiveService implementation callers get, depending on whether the real backend is
 * enabled for the given context.
 */
package io.element.android.features.home.impl.live

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookLiveService

/**
 * Picks the server-backed LiveService when the real backend is enabled,
 * and the mock otherwise.
 */
object HisnLive {
    fun default(context: Context): LiveService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // Hands over the application context so the service does not keep a short-lived
            // Activity context alive.
            RealTashabookLiveService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockLiveService()
        }
}
