package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

/**
 * 视频详情
 */
@Serializable
data class TubeVideoDetail(
    val id: String,
    val title: String,
    val description: String?,
    val category: String?,
    val hlsUrl: String?,
    val thumbnailUrl: String?,
    val durationSec: Int?,
    val viewCount: Int,
    val likeCount: Int,
    val createdAt: String,
    val liked: Boolean,
    val author: TubeAuthor,
    val hub: TubeHub?,
)
