/*
 * Groups one category with its list of video cards as a kotlinx-serializable shelf.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeCategoryShelf(
    val category: TubeCategory,
    val videos: List<TubeVideoCard>
)
