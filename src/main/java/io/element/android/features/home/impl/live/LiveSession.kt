package io.element.android.features.home.impl.live

/** A live broadcast session. */
data class LiveSession(
    val id: String,
    val title: String,
    val hostName: String,
    val viewerCount: Int,
    val isLive: Boolean,
    val roomName: String?,
    val playbackUrl: String?,
    val description: String? = null,
)
