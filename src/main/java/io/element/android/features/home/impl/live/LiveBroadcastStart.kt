package io.element.android.features.home.impl.live

/**
 * The result of starting a live broadcast.
 *
 * @property session the live session.
 * @property joinInfo the join details for the session.
 */
data class LiveBroadcastStart(
    val session: LiveSession,
    val joinInfo: LiveJoinInfo,
)
