package io.element.android.features.home.impl.learning

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookLearningService

/**
 * Factory that decides which [LearningService] the tab talks to. Uses the real backend when
 * [HisnBackendConfig] enables it, and falls back to [MockLearningService] otherwise.
 */
object HisnLearning {
    /**
     * Chosen on every call, so each call builds a new service; only the application context goes
     * to the real one, so it never holds an Activity.
     */
    fun default(context: Context): LearningService = if (HisnBackendConfig.isRealBackendEnabled(context)) {
        RealTashabookLearningService(context.applicationContext, HisnOidc.client(context))
    } else {
        MockLearningService()
    }
}
