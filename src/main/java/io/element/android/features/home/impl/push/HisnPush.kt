/*
 * Picks the push service on each call: with the real backend enabled it builds
 * RealTashabookPushService from the application context and an OIDC client, otherwise a service
 * whose sync does nothing.
 */
package io.element.android.features.home.impl.push

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc

/**
 * Chooses the real or no-op push service based on backend configuration.
 */
object HisnPush {

    fun default(context: Context): TashabookPushService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            RealTashabookPushService(
                context = context.applicationContext,
                oidc = HisnOidc.client(context),
            )
        } else {
            NoOpTashabookPushService()
        }
}
