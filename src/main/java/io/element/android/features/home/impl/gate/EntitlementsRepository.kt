package io.element.android.features.home.impl.gate

import kotlinx.coroutines.flow.Flow

/**
 * Source of truth for which wings are owned.
 *
 * `AllOwnedEntitlementsRepository` returns owned=true for every wing.
 */
interface EntitlementsRepository {
    val entitlements: Flow<List<WingEntitlement>>
    /**
     * AllOwnedEntitlementsRepository leaves this empty, so its list never changes.
     */
    suspend fun refresh()
}
