package io.element.android.features.call.impl.utils

import io.element.android.features.call.api.CallData
import kotlinx.coroutines.flow.StateFlow

sealed interface CallState {
    data object Ringing : CallState
    data object InCall : CallState
}

data class ActiveCall(
    val callData: CallData,
    val callState: CallState,
)

/** Holds the one call in progress: ringing or joined, null when there is none. */
interface ActiveCallManager {
    val activeCall: StateFlow<ActiveCall?>
    suspend fun joinedCall(callData: CallData)
    suspend fun hangUpCall(callData: CallData)
}
