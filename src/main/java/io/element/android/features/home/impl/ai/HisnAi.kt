package io.element.android.features.home.impl.ai

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealAiService

/**
 * The single place the graph asks for "the" [AiService]: the real
 * [RealAiService] when the real backend is enabled, otherwise the
 * [MockAiService].
 */
object HisnAi {
    fun default(context: Context): AiService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // The service keeps the application context, not a possibly short-lived Activity
            // context.
            RealAiService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockAiService()
        }
}
