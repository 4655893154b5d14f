package io.element.android.features.home.impl.findme

import org.maplibre.android.geometry.LatLng

/**
 * State behind the "Near me" button: the target position, a tick counter,
 * the location permission denial / rationale flags and the press callback.
 */
class NearMeController(
    val target: LatLng?,
    val tick: Int,
    val denied: Boolean,
    val showRationale: Boolean,
    val onNearMe: () -> Unit,
)
