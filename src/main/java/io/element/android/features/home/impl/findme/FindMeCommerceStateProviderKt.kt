/*
 * Builds fixed sample listings and user cards for previews. Every timestamp uses PREVIEW_NOW, so
 * the rendered output is the same on each run. Each function call builds a new list.
 */
@file:JvmName("FindMeCommerceStateProviderKt")

package io.element.android.features.home.impl.findme

private const val PREVIEW_NOW = 1_788_307_200_000L // fixed timestamp for previews

internal val previewSeller = FindMeUserCard("um_salem", "Um Salem", null)
internal val previewHost = FindMeUserCard("abu_faisal", "Abu Faisal", null)

/**
 * The first listing fills every field. The second leaves all optional fields null, to cover a
 * listing with no location, seller or timestamps. The unnamed null fills the positional slot after
 * status.
 */
internal fun previewListings() = listOf(
    FindMeListing(
        id = "lst_dates",
        title = "Sukkari dates 1kg — تمر سكري",
        description = "Fresh Sukkari from Qassim.",
        category = "food",
        price = FindMePrice(FindMePriceType.SMILES, 12),
        lat = 25.2872,
        lng = 51.5333,
        locationMode = "approximate",
        status = "active",
        null,
        distanceKm = 1.5,
        seller = previewSeller,
        createdAt = PREVIEW_NOW,
        updatedAt = PREVIEW_NOW,
    ),
    FindMeListing(
        id = "lst_sadu",
        title = "Handwoven sadu cushion",
        description = null,
        category = "crafts",
        price = FindMePrice(FindMePriceType.EXCHANGE, null),
        lat = null,
        lng = null,
        locationMode = null,
        status = "active",
        null,
        distanceKm = null,
        seller = null,
        createdAt = null,
        updatedAt = null,
    ),
)

/**
 * Returns one sold, free listing whose seller card is "me" / "You".
 */
internal fun previewMine() = listOf(
    FindMeListing(
        id = "lst_mine",
        title = "Karak thermos refill",
        description = null,
        category = "food",
        price = FindMePrice(FindMePriceType.FREE, null),
        lat = 25.2854,
        lng = 51.5310,
        locationMode = "approximate",
        status = "sold",
        null,
        distanceKm = null,
        seller = FindMeUserCard("me", "You", null),
        createdAt = PREVIEW_NOW,
        updatedAt = PREVIEW_NOW,
    ),
)
