/*
 * Pairs one hub with its cards, decoded together from serialized data.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeHubShelf(
    val hub: TubeHub,
    val videos: List<TubeVideoCard>,
)
