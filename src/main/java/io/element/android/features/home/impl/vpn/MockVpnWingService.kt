/*
 * Serves a fixed exit list and keeps one peer per region in a map. provision stores a peer and
 * returns it with config text, peer reads it back, and deletePeer drops it. State lives only as
 * long as this instance.
 */
package io.element.android.features.home.impl.vpn

/**
 * Mock [VpnWingService]: three fixed exits, peers kept in memory per region, and a
 * sample WireGuard config for each provision.
 */
class MockVpnWingService : VpnWingService {

    private val peers = mutableMapOf<String, VpnPeer>()

    /**
     * Each exit's endpoint is null here; an endpoint only comes back from provision.
     */
    override suspend fun listExits(): List<VpnExit> = listOf(
        VpnExit("es", "Spain", "Madrid", null),
        VpnExit("ch", "Switzerland", "Zurich", null),
        VpnExit("tr", "Türkiye", "Istanbul", null),
    )

    override suspend fun peer(region: String): VpnPeer? = peers[region]

    override suspend fun provision(region: String): VpnProvision {
        val peer = VpnPeer(
            region = region,
            address = "10.44.0.7/32",
            publicKey = "kQxZ3mocKserVerpUBkeYbase64exampleAAAAAAAAAAAA=",
            createdAt = null,
        )
        // Replaces any earlier peer for the same region, so provisioning twice leaves one entry.
        peers[region] = peer
        return VpnProvision(
            peer = peer,
            config = sampleConfig(region),
            endpoint = "$region.vpn.wing.example:51820",
        )
    }

    override suspend fun deletePeer(region: String) {
        peers.remove(region)
    }

    /**
     * Only the region varies, e.g. "ch" yields Endpoint ch.vpn.wing.example:51820.
     */
    private fun sampleConfig(region: String) = """
        [Interface]
        PrivateKey = mOcKcLiEntPriVateKeYbase64exampleAAAAAAAAAAA=
        Address = 10.44.0.7/32
        DNS = 10.44.0.1, 1.1.1.1
        MTU = 1420

        [Peer]
        PublicKey = kQxZ3mocKserVerpUBkeYbase64exampleAAAAAAAAAAAA=
        AllowedIPs = 0.0.0.0/0, ::/0
        Endpoint = $region.vpn.wing.example:51820
        PersistentKeepalive = 25
    """.trimIndent()
}
