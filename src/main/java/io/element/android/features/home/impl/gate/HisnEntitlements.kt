package io.element.android.features.home.impl.gate

import android.content.Context
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealGateEntitlementsRepository

/**
 * Assembles the entitlements gate the application uses.
 */
object HisnEntitlements {

    /**
     * The gate the application wires in, selected by configuration:
     * - real backend enabled → [RealGateEntitlementsRepository] backed by the OIDC client;
     * - otherwise → [AllOwnedEntitlementsRepository].
     */
    fun default(context: Context): EntitlementsRepository =
        if (HisnBackendConfig.isRealBackendEnabled(context)) {
            // The flag is read on every call, and each call builds a new repository and calls
            // HisnOidc.client again, so callers should hold on to the result.
            RealGateEntitlementsRepository(HisnOidc.client(context))
        } else {
            AllOwnedEntitlementsRepository()
        }
}
