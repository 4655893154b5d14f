package io.element.android.features.tube.impl.cast

/**
 * Data class representing the current cast state.
 */
data class TubeCastState(
    val isCasting: Boolean = false,
    val deviceName: String? = null,
    val isDiscovering: Boolean = false,
    val discoveredTargets: List<CastTarget> = emptyList(),
)
