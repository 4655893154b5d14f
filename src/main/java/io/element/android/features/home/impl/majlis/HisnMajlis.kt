package io.element.android.features.home.impl.majlis

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookMajlisService

/**
 * Resolves the [MajlisService] to use: the real backend when it is enabled, otherwise the mock.
 * Each call constructs its own instance.
 */
internal object HisnMajlis {

    /**
     * The setting is read on every call, so a changed setting affects only services created after
     * the change.
     */
    fun default(context: Context): MajlisService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // The application context is passed so the service never keeps a reference to the
            // caller's context.
            RealTashabookMajlisService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockMajlisService()
        }
}
