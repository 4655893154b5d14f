/*
 * Picks the TubeService for a context: RealTubeService, built from the application context and the
 * HisnOidc client, when the real backend is enabled, and MockTubeService otherwise.
 */
package io.element.android.features.tube.impl

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc

object HisnTube {
    fun default(context: Context): TubeService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            RealTubeService(
                context = context.applicationContext,
                oidc = HisnOidc.client(context),
            )
        } else {
            MockTubeService()
        }
}
