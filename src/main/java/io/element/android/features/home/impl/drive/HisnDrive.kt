package io.element.android.features.home.impl.drive

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookDriveService

/** Obtains the drive service. */
object HisnDrive {
    /**
     * The real backend-backed drive when [HisnBackendConfig.isRealBackendEnabled]
     * is on, otherwise the mock.
     */
    fun default(context: Context): DriveService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // The application context is passed so the service holds no activity.
            RealTashabookDriveService(
                context = context.applicationContext,
                oidc = HisnOidc.client(context),
            )
        } else {
            // Used whenever the real backend is switched off.
            MockDriveService()
        }
}
