package io.element.android.features.home.impl.summit

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealTashabookSummitService

/**
 * Picks the [SummitService]: the real [RealTashabookSummitService] when the real backend
 * is enabled, otherwise [MockSummitService].
 */
public object HisnSummit {
  /**
   * Each call builds a new service.
   */
  public fun default(context: Context): SummitService =
    if (HisnBackendConfig.isRealBackendEnabled(context)) {
      // Application context keeps the service from holding a shorter-lived caller such as an
      // Activity.
      RealTashabookSummitService(context.applicationContext, HisnOidc.client(context))
    } else {
      MockSummitService()
    }
}
