package io.element.android.features.home.impl.esim

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealEsimService

/**
 * Injection seam: the real backend service when it is enabled, else the mock.
 */
object HisnEsim {
    fun default(context: Context): EsimService = if (HisnBackendConfig.isRealBackendEnabled(context)) {
        RealEsimService(context.applicationContext, HisnOidc.client(context))
    } else {
        MockEsimService()
    }
}
