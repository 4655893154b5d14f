package io.element.android.features.home.impl.wallet

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealWalletService

/**
 * Callers get a mock whenever the real backend is disabled, with no further configuration.
 */
internal object HisnWallet {
    /**
     * Wallet service: a [RealWalletService] (with the client from [HisnOidc])
     * only when the real Hisn backend is enabled; otherwise the
     * [MockWalletService]. The real-vs-mock decision lives in
     * [HisnBackendConfig.isRealBackendEnabled].
     */
    fun default(context: Context): WalletService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // The application context is passed so the service does not hold onto an Activity.
            RealWalletService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockWalletService()
        }
}
