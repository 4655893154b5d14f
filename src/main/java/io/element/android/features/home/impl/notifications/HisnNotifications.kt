/*
 * Picks the notifications service at call time: a RealTashabookNotificationsService built from the
 * application context and the HisnOidc client when the backend config reports the real backend
 * enabled, otherwise the in-memory mock.
 */
package io.element.android.features.home.impl.notifications

import android.content.Context

import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookNotificationsService

internal object HisnNotifications {
    fun default(context: Context): NotificationsService =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            RealTashabookNotificationsService(context.applicationContext, HisnOidc.client(context))
        } else {
            MockNotificationsService()
        }
}
