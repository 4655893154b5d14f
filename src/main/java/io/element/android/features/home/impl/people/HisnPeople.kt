package io.element.android.features.home.impl.people

import android.content.Context

import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookPeopleService

/**
 * Selects the people service:
 *
 *  • If [HisnBackendConfig] reports the real backend as enabled → [RealTashabookPeopleService]
 *    using the client from [HisnOidc].
 *  • Otherwise → [MockPeopleService].
 */
object HisnPeople {
    /**
     * The backend flag is read on every call, so separate calls can return different
     * implementations.
     */
    fun default(context: Context): PeopleService {
        val real = HisnBackendConfig.isRealBackendEnabled(context)
        return if (real) {
            // The application context keeps the service from holding a shorter-lived context.
            RealTashabookPeopleService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockPeopleService()
        }
    }
}
