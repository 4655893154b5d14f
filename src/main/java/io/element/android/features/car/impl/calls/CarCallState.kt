/*
 * Holds the car call state: no call, a ringing incoming call, or an active call with audio flags.
 */
package io.element.android.features.car.impl.calls

import io.element.android.features.call.api.CallData

// ── Call state model ──────────────────────────────────────────────────────────

sealed interface CarCallState {
    data object Idle : CarCallState

    data class Incoming(
        val callData: CallData,
        val callerName: String,
    ) : CarCallState

    /**
     * Defaults put a new active call unmuted with the speaker on.
     */
    data class Active(
        val callData: CallData,
        val calleeName: String,
        val isMuted: Boolean = false,
        val isSpeaker: Boolean = true,
    ) : CarCallState
}
