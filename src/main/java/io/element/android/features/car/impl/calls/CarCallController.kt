/*
 * Turns the active call and the car contact list into one `CarCallState` flow (Idle, Incoming or
 * Active) for the car screen. It also requests or releases call audio focus and the car audio
 * route as calls start and end. Two collectors start in `init` and share `_state` and
 * `contactsByRoom`. Car actions check the current state and return silently unless it matches.
 * `destroy` cancels both collectors and releases audio if a call was still tracked.
 */
package io.element.android.features.car.impl.calls

import io.element.android.features.call.api.CallData
import io.element.android.features.call.api.ElementCallEntryPoint
import io.element.android.features.call.impl.utils.ActiveCallManager
import io.element.android.features.call.impl.utils.CallState
import io.element.android.features.car.impl.audio.CarAudioRouter
import io.element.android.features.car.impl.contacts.CarContact
import io.element.android.features.car.impl.contacts.CarContactsDataSource
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

private const val TAG: String = "CarCallController"

public class CarCallController(
    private val elementCallEntryPoint: ElementCallEntryPoint,
    private val activeCallManager: ActiveCallManager,
    private val contactsDataSource: CarContactsDataSource,
    private val audioRouter: CarAudioRouter,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * `SupervisorJob` keeps a failure in one collector from cancelling the other or the answer and
     * hang-up launches.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)

    private val _state = MutableStateFlow<CarCallState>(CarCallState.Idle)
    public val state: StateFlow<CarCallState> = _state.asStateFlow()

    /** Room contacts indexed by [RoomId] for fast label lookup. */
    private var contactsByRoom: Map<RoomId, CarContact> = emptyMap()

    /**
     * Both collectors run concurrently on the dispatcher. A call seen before the first contact
     * list arrives is labelled with its raw room id.
     */
    init {
        observeContacts()
        observeActiveCall()
    }

    private fun observeContacts() {
        contactsDataSource.contacts()
            .onEach { contacts ->
                contactsByRoom = contacts.associateBy { it.roomId }
            }
            .launchIn(scope)
    }

    private fun observeActiveCall() {
        activeCallManager.activeCall
            .onEach { activeCall ->
                val previousState = _state.value
                // The previous state is read before this assignment so each branch can tell a
                // fresh transition from a repeated emission of the same kind.
                _state.value = when (activeCall?.callState) {
                    is CallState.Ringing -> {
                        // Request audio focus + route when a call starts ringing
                        if (previousState !is CarCallState.Incoming) {
                            // Because of the `Incoming` check, repeated ringing emissions request
                            // focus and route only once.
                            Timber.tag(TAG).d("Call is ringing, requesting audio focus and car route")
                            requestAudioFocusAndRoute()
                        }
                        CarCallState.Incoming(
                            callData = activeCall.callData,
                            callerName = displayName(activeCall.callData.roomId),
                        )
                    }
                    is CallState.InCall -> {
                        // Request audio focus + route when a call becomes active
                        if (previousState !is CarCallState.Active) {
                            Timber.tag(TAG).d("Call is active, requesting audio focus and car route")
                            requestAudioFocusAndRoute()
                        }
                        // Mute and speaker carry over only when the same `CallData` is emitted
                        // again. For a different call, or when coming from `Incoming`, `sameCall`
                        // is false and the call starts unmuted with speaker on, matching the car
                        // route just requested.
                        val prevActive = previousState as? CarCallState.Active
                        val sameCall = prevActive?.callData == activeCall.callData
                        CarCallState.Active(
                            callData = activeCall.callData,
                            calleeName = displayName(activeCall.callData.roomId),
                            isMuted = if (sameCall) prevActive?.isMuted ?: false else false,
                            isSpeaker = if (sameCall) prevActive?.isSpeaker ?: true else true,
                        )
                    }
                    // A null active call means no call at all and maps to `Idle`.
                    null -> {
                        // Call ended — release audio focus and clear route
                        if (previousState != CarCallState.Idle) {
                            // An emission of `null` while already `Idle` skips the release, so
                            // focus is abandoned once per call. The route is cleared before focus
                            // is given up.
                            Timber.tag(TAG).d("Call ended, abandoning audio focus and car route")
                            audioRouter.setCarRoute(false)
                            audioRouter.abandonCallAudioFocus()
                        }
                        CarCallState.Idle
                    }
                }
                // This runs after the assignment, so it logs the new state next to the old one.
                Timber.tag(TAG).d("Call state transition: $previousState -> ${_state.value}")
            }
            .launchIn(scope)
    }

    /** Request audio focus and route audio to the car when a call begins. */
    private fun requestAudioFocusAndRoute() {
        // Focus is requested before the route is switched to the car, the same order used when
        // dialling out.
        audioRouter.requestCallAudioFocus()
        audioRouter.setCarRoute(true)
    }

    /**
     * Falls back to the room id string when the room has no contact, for example while contacts
     * are still loading.
     */
    private fun displayName(roomId: RoomId): String =
        contactsByRoom[roomId]?.displayName ?: roomId.value

    // --- User actions initiated from the car ------------------------

    /**
     * Start an outgoing call to [contact] in the session [sessionId].
     */
    public fun onContactSelected(contact: CarContact, sessionId: SessionId) {
        val callData = CallData(
            sessionId = sessionId,
            roomId = contact.roomId,
            isVideoCall = true,
            clientId = null,
        )
        Timber.tag(TAG).d("Starting outgoing call from car to ${contact.roomId}")
        // Request audio focus and route to car immediately when dialling out
        audioRouter.requestCallAudioFocus()
        audioRouter.setCarRoute(true)
        // `_state` is not changed here; it moves only when `activeCallManager` emits the new call
        // to the observer.
        elementCallEntryPoint.startCall(callData)
    }

    public fun onAnswer() {
        // Answering is ignored unless a call is ringing.
        val incoming = _state.value as? CarCallState.Incoming ?: return
        Timber.tag(TAG).d("Answering call from car")
        // The join runs on `scope` because `joinedCall` is launched as a coroutine. The switch to
        // `Active` arrives later through the observer.
        scope.launch { activeCallManager.joinedCall(incoming.callData) }
    }

    public fun onDecline() {
        val incoming = _state.value as? CarCallState.Incoming ?: return
        Timber.tag(TAG).d("Declining incoming call from car")
        // Declining and hanging up both call `hangUpCall`. The later `null` emission is what
        // releases audio focus and the car route.
        scope.launch { activeCallManager.hangUpCall(incoming.callData) }
    }

    public fun onHangUp() {
        val active = _state.value as? CarCallState.Active ?: return
        Timber.tag(TAG).d("Hanging up active call from car")
        scope.launch { activeCallManager.hangUpCall(active.callData) }
    }

    public fun onToggleMute() {
        val active = _state.value as? CarCallState.Active ?: return
        Timber.tag(TAG).d("Toggling mute from car")
        // Only the flag in `_state` changes. It survives later emissions of the same call through
        // the `sameCall` check.
        _state.value = active.copy(isMuted = !active.isMuted)
    }

    public fun onToggleSpeaker() {
        val active = _state.value as? CarCallState.Active ?: return
        val newSpeaker = !active.isSpeaker
        Timber.tag(TAG).d("Toggling speaker route from car: $newSpeaker")
        _state.value = active.copy(isSpeaker = newSpeaker)
        // The speaker flag also drives the car route: true routes call audio to the car, false
        // takes it off.
        audioRouter.setCarRoute(newSpeaker)
    }

    public fun destroy() {
        Timber.tag(TAG).d("Destroying CarCallController")
        // After this, the observers stop, so `_state` no longer follows the call.
        scope.cancel()
        // The observer can no longer see this call end, so its focus and route are released here.
        if (_state.value != CarCallState.Idle) {
            audioRouter.setCarRoute(false)
            audioRouter.abandonCallAudioFocus()
        }
    }
}
