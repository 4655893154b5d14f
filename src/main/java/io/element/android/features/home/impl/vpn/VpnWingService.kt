package io.element.android.features.home.impl.vpn

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.backend.HisnVpnException
import org.json.JSONException

/**
 * The Management Wing's peer API.
 */
interface VpnWingService {
    /** The exits this Wing serves, for the exit picker. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun listExits(): List<VpnExit>

    /**
     * Creates a peer in [region] and returns its config.
     *
     * @param region the exit's region, e.g. `es`.
     */
    @Throws(HisnAuthRequiredException::class, HisnVpnException::class, JSONException::class)
    suspend fun provision(region: String): VpnProvision

    /** Drops the peer. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun deletePeer(region: String)

    /** The peer in [region], or `null` if there is none. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun peer(region: String): VpnPeer?
}
