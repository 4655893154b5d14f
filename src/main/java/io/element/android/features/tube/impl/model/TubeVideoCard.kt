/*
 * Holds one video's summary data, with its author and optional hub, in a form
 * kotlinx.serialization can encode and decode.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

/**
 * Fields typed String? or Int? may hold null, and createdAt is kept as a plain String with no date
 * parsing here.
 */
@Serializable
data class TubeVideoCard(
    val id: String,
    val title: String,
    val thumbnailUrl: String?,
    val durationSec: Int?,
    val viewCount: Int,
    val likeCount: Int,
    val createdAt: String,
    val category: String?,
    val author: TubeAuthor,
    val hub: TubeHub?,
)
