package io.element.android.features.home.impl.gate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Repository that reports every wing as owned.
 */
class AllOwnedEntitlementsRepository : EntitlementsRepository {
    /**
     * Built once from Wing.entries in enum order, so each wing appears exactly once with
     * owned=true.
     */
    private val state = MutableStateFlow(
        Wing.entries.map { wing ->
            WingEntitlement(wing = wing, owned = true)
        },
    )

    override val entitlements: Flow<List<WingEntitlement>> = state.asStateFlow()

    override suspend fun refresh() {
        // No-op: every wing is always owned.
    }
}
