/*
 * Builds the user's eSIM profile list from the panel: it finds the eSIM service id, fetches that
 * service's eSIM rows, then enriches each row with its own activation-code and usage calls. A
 * missing service id or list yields an empty result rather than an error. Each profile is
 * assembled from the QR and usage responses when present, with the list row as fallback.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.esim.EsimProfile
import io.element.android.features.home.impl.esim.EsimProfileState
import io.element.android.features.home.impl.esim.EsimService
import kotlin.coroutines.cancellation.CancellationException

/**
 * Reads eSIM profile data from the panel API.
 *
 * Panel endpoints used:
 *  - GET /api/client/servicekawkavesim/esims_list?id=<serviceId> — list of eSIMs
 *  - GET /api/client/servicekawkavesim/esim_qr?id=<id>&esim_tran_no=<no> — activation code
 *  - GET /api/client/servicekawkavesim/usage_get?id=<id>&esim_tran_no=<no> — bytes used/total
 *
 * The service id is discovered from `/api/client/dashboard/manifests` (the item with
 * custom_component == "EsimServicePage" or product_slug == "kawkavesim").
 *
 * If discovery throws [HisnAuthRequiredException], an interactive login is started and the
 * exception is rethrown. Failures of the per-eSIM QR and usage calls fall back to the list row.
 */
internal class RealEsimService(
    context: Context,
    private val oidc: HisnOidcClient,
    private val panel: HisnPanelClient = HisnPanelClient(oidc),
) : EsimService {

    /**
     * Only the application context is stored, so this service keeps no reference to the Context it
     * was built with.
     */
    private val appContext = context.applicationContext

    override suspend fun getProfiles(): List<EsimProfile> {
        // A null id (no matching manifest item) ends in an empty list via the elvis below; only
        // the auth exception escapes after login is started.
        val serviceId = try {
            discoverEsimServiceId()
        } catch (e: HisnAuthRequiredException) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw e
        } ?: return emptyList()
        val list = panel.getObject("$ROOT/esims_list", mapOf("id" to serviceId.toString()))
        val rows = list.optJSONArray("list") ?: return emptyList()
        val profiles = ArrayList<EsimProfile>()
        // The cap counts row indexes, not built profiles: with 15 rows where row 3 is skipped,
        // only 9 profiles come from rows 0 to 9.
        for (i in 0 until minOf(rows.length(), MAX_PROFILES)) {
            val row = rows.optJSONObject(i) ?: continue
            // The transaction number keys both per-eSIM calls, so rows lacking it are dropped.
            val tranNo = row.optString("esim_tran_no").takeIf { it.isNotEmpty() } ?: continue
            val params = mapOf("id" to serviceId.toString(), "esim_tran_no" to tranNo)
            // runCatching would also swallow coroutine cancellation, so it is rethrown; any other
            // failure just gives null.
            val qr = runCatching {
                panel.getObject("$ROOT/esim_qr", params)
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            val usage = runCatching {
                panel.getObject("$ROOT/usage_get", params)
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            // The "ac" field wins over "activation_code"; with neither, or no QR response, the
            // code is empty.
            val lpa = qr?.optString("ac").takeIf { !it.isNullOrEmpty() }
                ?: qr?.optString("activation_code").takeIf { !it.isNullOrEmpty() }
                ?: ""
            // The -1 default marks an absent field, so a real usage value of 0 is kept, while
            // absent or negative values fall back to the row, then to 0.
            val total = usage?.optLong("total_volume_bytes", -1L)?.takeIf { it >= 0 }
                ?: row.optLong("total_volume_bytes", 0L)
            val used = usage?.optLong("order_usage_bytes", -1L)?.takeIf { it >= 0 }
                ?: row.optLong("order_usage_bytes", 0L)
            profiles.add(
                EsimProfile(
                    esimTranNo = tranNo,
                    label = row.optString("label").takeIf { it.isNotEmpty() } ?: "Northwind eSIM",
                    activationCode = lpa,
                    dataAllowanceBytes = total,
                    dataUsedBytes = used,
                    expiry = row.optString("expired_time"),
                    state = mapState(row.optString("esim_status")),
                ),
            )
        }
        return profiles
    }

    /**
     * Scans categories and items in order and returns the first item with a positive service_id
     * whose component or slug matches.
     */
    private suspend fun discoverEsimServiceId(): Long? {
        val manifests = panel.getObject("/api/client/dashboard/manifests")
        val categories = manifests.optJSONArray("categories") ?: return null
        for (c in 0 until categories.length()) {
            val cat = categories.optJSONObject(c) ?: continue
            val items = cat.optJSONArray("items") ?: continue
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val id = item.optLong("service_id", 0L)
                if (id > 0L &&
                    (item.optString("custom_component") == "EsimServicePage" ||
                        item.optString("product_slug") == "kawkavesim")
                ) {
                    return id
                }
            }
        }
        return null
    }

    /**
     * Matching ignores case; empty or unknown statuses map to NotInstalled.
     */
    private fun mapState(status: String): EsimProfileState = when (status.uppercase()) {
        "IN_USE" -> EsimProfileState.Active
        "REVOKE", "UNUSED_EXPIRED", "USED_UP", "CANCEL", "USED_EXPIRED" -> EsimProfileState.Expired
        "SUSPENDED" -> EsimProfileState.Suspended
        else -> EsimProfileState.NotInstalled
    }

    private companion object {
        const val ROOT = "/api/client/servicekawkavesim"
        const val MAX_PROFILES = 10
    }
}
