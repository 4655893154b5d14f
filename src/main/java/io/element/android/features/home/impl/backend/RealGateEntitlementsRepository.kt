package io.element.android.features.home.impl.backend

import io.element.android.features.home.impl.gate.EntitlementsRepository
import io.element.android.features.home.impl.gate.Wing
import io.element.android.features.home.impl.gate.WingEntitlement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * Reads the wing entitlements from the billing panel: a wing is owned when the account's dashboard
 * manifests list a service whose `product_slug` is the wing's (its name, `kawkavesim` for the eSIM);
 * the core wing always is.
 *
 * Panel endpoint used: GET /api/client/dashboard/manifests → `categories[].items[].product_slug`.
 */
class RealGateEntitlementsRepository(
    client: HisnOidcClient,
    private val panel: HisnPanelClient = HisnPanelClient(client),
) : EntitlementsRepository {
    // Until a refresh succeeds, only the core wing is owned.
    private val state = MutableStateFlow(entitlementsFor(emptySet()))

    override val entitlements: Flow<List<WingEntitlement>> = state.asStateFlow()

    override suspend fun refresh() {
        // No session or a failed call keeps the last list; the grid draws it as it is.
        val manifests = runCatching { panel.getObject("/api/client/dashboard/manifests") }.getOrNull() ?: return
        val slugs = HashSet<String>()
        val categories = manifests.optJSONArray("categories")
        for (i in 0 until (categories?.length() ?: 0)) {
            val items = categories?.optJSONObject(i)?.optJSONArray("items") ?: continue
            for (j in 0 until items.length()) {
                (items.opt(j) as? JSONObject)?.optString("product_slug")?.let { slugs.add(it.lowercase()) }
            }
        }
        state.value = entitlementsFor(slugs)
    }

    private fun entitlementsFor(slugs: Set<String>) =
        Wing.entries.map { WingEntitlement(wing = it, owned = it.isCore || it.slug in slugs) }

    private val Wing.slug get() = if (this == Wing.Esim) "kawkavesim" else name.lowercase()
}
