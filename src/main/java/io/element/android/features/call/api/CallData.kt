/*
 * Names a call: its session, room, video flag and an optional client id.
 */
package io.element.android.features.call.api

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId

data class CallData(
    val sessionId: SessionId,
    val roomId: RoomId,
    val isVideoCall: Boolean,
    val clientId: String?,
)
