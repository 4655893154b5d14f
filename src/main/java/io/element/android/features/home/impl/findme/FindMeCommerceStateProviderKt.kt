@file:JvmName("FindMeCommerceStateProviderKt")

package io.element.android.features.home.impl.findme

/**
 * A fixed timestamp keeps preview renders the same from run to run.
 */
private const val PREVIEW_NOW = 1_788_307_200_000L // fixed timestamp for previews

internal val previewSeller = FindMeUserCard("um_salem", "Um Salem", null)
internal val previewHost = FindMeUserCard("abu_faisal", "Abu Faisal", null)

/**
 * The second listing leaves every optional field null, so previews also cover the missing-data
 * case.
 */
internal fun previewListings() = listOf(
    FindMeListing(
        id = "lst_dates",
        title = "Sukkari dates 1kg — تمر سكري",
        description = "Fresh Sukkari from Qassim.",
        category = "food",
        price = FindMePrice(FindMePriceType.SMILES, 12),
        originLat = 25.2872,
        originLon = 51.5333,
        locationPrecision = "approximate",
        status = "active",
        null,
        distanceKm = 1.5,
        seller = previewSeller,
        createdAtMs = PREVIEW_NOW,
        updatedAtMs = PREVIEW_NOW,
    ),
    FindMeListing(
        id = "lst_sadu",
        title = "Handwoven sadu cushion",
        description = null,
        category = "crafts",
        price = FindMePrice(FindMePriceType.EXCHANGE, null),
        originLat = null,
        originLon = null,
        locationPrecision = null,
        status = "active",
        null,
        distanceKm = null,
        seller = null,
        createdAtMs = null,
        updatedAtMs = null,
    ),
)

/**
 * A sold listing owned by the caller, covering a status other than active.
 */
internal fun previewMine() = listOf(
    FindMeListing(
        id = "lst_mine",
        title = "Karak thermos refill",
        description = null,
        category = "food",
        price = FindMePrice(FindMePriceType.FREE, null),
        originLat = 25.2854,
        originLon = 51.5310,
        locationPrecision = "approximate",
        status = "sold",
        null,
        distanceKm = null,
        seller = FindMeUserCard("me", "You", null),
        createdAtMs = PREVIEW_NOW,
        updatedAtMs = PREVIEW_NOW,
    ),
)
