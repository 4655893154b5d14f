package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/** A map pin. */
@Immutable
data class FindMePoi(
    val id: String,
    val name: String,
    val kind: FindMePoiKind,
    val lat: Double,
    val lon: Double,
)
