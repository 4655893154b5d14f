package io.element.android.features.home.impl.crm

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookCrmService

/**
 * The one place this feature decides which CRM backing to use.
 *
 * @see HisnBackendConfig.isRealBackendEnabled
 */
object HisnCrm {
    /**
     * Decides on every call, and each call returns a new instance.
     */
    fun default(context: Context): CrmService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // Uses the application context, so the service never holds an Activity.
            RealTashabookCrmService(context = context.applicationContext, oidc = HisnOidc.client(context))
        } else {
            // Needs no sign-in or network.
            MockCrmService()
        }
}
