package io.element.android.features.tube.impl.cast

/**
 * MIME types for HLS playlists and MP4 video.
 */
private const val CAST_CONTENT_TYPE_HLS = "application/x-mpegURL"
private const val CAST_CONTENT_TYPE_MP4 = "video/mp4"
