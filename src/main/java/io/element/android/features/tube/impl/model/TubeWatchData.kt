/*
 * Groups one video detail with lists of related cards and comments, serializable through
 * kotlinx.serialization.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeWatchData(
    val video: TubeVideoDetail,
    val related: List<TubeVideoCard>,
    val comments: List<TubeComment>,
)
