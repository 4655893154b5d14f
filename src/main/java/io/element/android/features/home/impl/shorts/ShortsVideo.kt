package io.element.android.features.home.impl.shorts

/**
 * A single short video shown in the feed.
 * [videoUrl] may be null.
 */
data class ShortsVideo(
    val id: String,
    val authorHandle: String,
    val caption: String,
    val videoUrl: String?,
    val posterStartColorArgb: Long,
    val posterEndColorArgb: Long,
    val likeCount: Int,
    val commentCount: Int,
    val isLiked: Boolean = false,
    /** A shareable URL for the video, if any. */
    val shareUrl: String? = null,
)
