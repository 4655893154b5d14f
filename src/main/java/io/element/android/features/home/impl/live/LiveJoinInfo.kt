package io.element.android.features.home.impl.live

/**
 * Everything LiveKit needs to join a session.
 */
data class LiveJoinInfo(val token: String, val url: String, val roomName: String)
