/*
 * Supplies Compose preview states in a fixed order: Loading, one Loaded sample, then SignedOut,
 * with no Failed case. In the Loaded sample, host_1 fills every field and has availability
 * "available", so isAvailable is true. host_2 is "busy", with its location, distance, user and
 * timestamp null, so isAvailable is false and the empty-field paths show. Each request list holds
 * a single pending entry.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Declared open, so a subclass can reuse or extend these samples.
 */
open class FindMeHostsStateProvider : PreviewParameterProvider<FindMeHostsState> {
    /**
     * Being a getter, values builds a new sequence with new sample objects on every access. The
     * Loaded sample leaves refreshing, notice, cursors and paging flags at their defaults, so no
     * paging or notice state is previewed.
     */
    override val values: Sequence<FindMeHostsState>
        get() = sequenceOf(
            FindMeHostsState.Loading,
            FindMeHostsState.Loaded(
                hosts = listOf(
                    FindMeHost(
                        id = "host_1",
                        offerTypes = listOf("stay", "meal"),
                        description = "Majlis with a view.",
                        price = FindMePrice(type = FindMePriceType.SMILES, smiles = 10),
                        availability = "available",
                        lat = 25.3196,
                        lng = 51.5386,
                        coverImage = null,
                        distanceKm = 2.3,
                        user = previewHost,
                        createdAt = 1788307200000L,
                    ),
                    FindMeHost(
                        id = "host_2",
                        offerTypes = listOf("tour"),
                        description = null,
                        price = FindMePrice(type = FindMePriceType.FREE, smiles = null),
                        availability = "busy",
                        lat = null,
                        lng = null,
                        coverImage = null,
                        distanceKm = null,
                        user = null,
                        createdAt = null,
                    ),
                ),
                asGuest = listOf(
                    FindMeStayRequest(
                        "req_g1",
                        "stay",
                        "2026-09-04/2026-09-06",
                        2,
                        "Arriving late.",
                        "pending",
                        previewHost,
                        1788307200000L,
                    ),
                ),
                asHost = listOf(
                    FindMeStayRequest(
                        "req_h1",
                        "meal",
                        "2026-09-02/2026-09-02",
                        1,
                        null,
                        "pending",
                        previewSeller,
                        1788307200000L,
                    ),
                ),
            ),
            FindMeHostsState.SignedOut,
        )
}
