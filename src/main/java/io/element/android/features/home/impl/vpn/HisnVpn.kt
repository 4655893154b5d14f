package io.element.android.features.home.impl.vpn

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookVpnService

/**
 * Picks the [VpnWingService]: [RealTashabookVpnService] when the real backend is enabled,
 * otherwise [MockVpnWingService].
 */
object HisnVpn {
    fun default(context: Context): VpnWingService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            RealTashabookVpnService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockVpnWingService()
        }
}
