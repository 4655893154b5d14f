/*
 * Shows an ongoing call on the car screen and redraws it whenever the call controller's state
 * changes. The init block collects `callController.state` on a main-thread scope, and that scope
 * is cancelled at ON_DESTROY. An Active state is cached and then triggers `invalidate()`. Idle
 * pops this screen, and any other state is ignored. `onGetTemplate` works from the cached state:
 * it shows a loading message until the first Active state arrives. After that, every button only
 * forwards a request to the controller, and the screen waits for the next emitted state before it
 * redraws.
 */
package io.element.android.features.car.impl.screens

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarColor
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.element.android.features.car.impl.calls.CarCallController
import io.element.android.features.car.impl.calls.CarCallState
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ActiveCallScreen(
    carContext: CarContext,
    private val callController: CarCallController,
) : Screen(carContext) {

    /**
     * The scope runs on the main dispatcher, so the collector's writes to `state` and its calls to
     * `invalidate()` and `pop()` happen on the main thread, the same thread the template is built
     * on.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * This stays null until the first Active state arrives. It keeps the last Active value after
     * Idle, because Idle only pops the screen.
     */
    private var state: CarCallState.Active? = null

    init {
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Cancelling stops the state collection, so a destroyed screen is never
                    // invalidated or popped again.
                    scope.cancel()
                }
            }
        )

        callController.state
            .onEach { newState ->
                when (newState) {
                    is CarCallState.Active -> {
                        // The state is cached before `invalidate()`, so the host's following
                        // `onGetTemplate` call sees the new values.
                        state = newState
                        invalidate()
                    }
                    CarCallState.Idle -> {
                        // On Idle the screen removes itself from the stack and does not touch the
                        // cached state.
                        screenManager.pop()
                    }
                    else -> Unit
                }
            }
            .launchIn(scope)
    }

    override fun onGetTemplate(): Template {
        // A local copy allows the smart cast from the nullable field and keeps the whole template
        // built from one snapshot.
        val currentState = state
        if (currentState == null) {
            return MessageTemplate.Builder(
                carContext.getString(R.string.screen_car_active_call_loading),
            ).setTitle(carContext.getString(R.string.screen_car_active_call_title))
                .setHeaderAction(Action.BACK)
                .build()
        }

        val muteAction = Action.Builder()
            .setTitle(
                carContext.getString(
                    if (currentState.isMuted) {
                        // The label names the action a tap would perform: when `isMuted` is true
                        // the button reads as unmute, otherwise as mute.
                        R.string.action_car_unmute
                    } else {
                        R.string.action_car_mute
                    }
                ),
            )
            .setOnClickListener { callController.onToggleMute() }
            .build()
        // The strip keeps one titled action (its limit); the other two go in the body.
        val actionStrip = ActionStrip.Builder()
            .addAction(
                Action.Builder()
                    .setTitle(
                        carContext.getString(
                            if (currentState.isSpeaker) {
                                // The strip label is chosen by `isSpeaker`: true picks the car
                                // audio string, false picks the phone audio string.
                                R.string.action_car_audio_car
                            } else {
                                R.string.action_car_audio_phone
                            }
                        ),
                    )
                    .setOnClickListener { callController.onToggleSpeaker() }
                    .build(),
            )
            .build()
        // This is the only action with a background colour (red), which sets it apart from the
        // mute action in the body.
        val endCallAction = Action.Builder()
            .setTitle(carContext.getString(R.string.action_car_end_call))
            .setBackgroundColor(CarColor.RED)
            .setOnClickListener { callController.onHangUp() }
            .build()

        // The body message is formatted with `calleeName`. The title falls back to the generic
        // title when the name is empty or only whitespace.
        return MessageTemplate.Builder(
            carContext.getString(
                R.string.screen_car_active_call_message,
                currentState.calleeName,
            ),
        )
            .setTitle(
                currentState.calleeName.ifBlank {
                    carContext.getString(R.string.screen_car_active_call_title)
                },
            )
            .setHeaderAction(Action.BACK)
            .setActionStrip(actionStrip)
            .addAction(muteAction)
            .addAction(endCallAction)
            .build()
    }
}
