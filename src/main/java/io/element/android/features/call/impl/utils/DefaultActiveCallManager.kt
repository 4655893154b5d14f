/*
 * Holds the single active call as app-wide state that observers collect from activeCall. Joining
 * replaces whatever was there; hanging up clears it only for the same call.
 */
package io.element.android.features.call.impl.utils

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.features.call.api.CallData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

@SingleIn(AppScope::class)
@ContributesBinding(AppScope::class)
@Inject
class DefaultActiveCallManager : ActiveCallManager {
    override val activeCall = MutableStateFlow<ActiveCall?>(null)

    override suspend fun joinedCall(callData: CallData) {
        // Joining always sets InCall and replaces any earlier call; nothing here sets Ringing.
        activeCall.value = ActiveCall(callData, CallState.InCall)
    }

    /** Only the call in progress can be hung up. */
    override suspend fun hangUpCall(callData: CallData) {
        // CallData is compared by data-class equality, so hanging up any other call leaves the
        // current one in place.
        activeCall.update { if (it?.callData == callData) null else it }
    }
}
