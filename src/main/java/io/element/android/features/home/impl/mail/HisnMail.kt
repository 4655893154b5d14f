package io.element.android.features.home.impl.mail

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookMailService

/**
 * Single entry point for the mail service: the real backend when
 * [HisnBackendConfig] enables it, otherwise [MockMailService].
 */
object HisnMail {
    /**
     * The backend flag is checked on every call, so each call chooses between the real service and
     * the mock again.
     */
    fun default(
        context: Context,
    ): MailService = if (HisnBackendConfig.isRealBackendEnabled(context)) {
        // Only the application context goes to the real service, even when an Activity context is
        // passed in.
        RealTashabookMailService(context.applicationContext, HisnOidc.client(context))
    } else {
        MockMailService()
    }
}
