package io.element.android.features.car.impl.screens

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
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

/**
 * Shown for an incoming call.
 *
 * Shows the caller name and two action buttons: Answer (green) and Decline (red).
 * Pushes [ActiveCallScreen] when the call becomes active,
 * and pops itself when the call state returns to idle.
 */
class IncomingCallScreen(
    carContext: CarContext,
    private val callController: CarCallController,
) : Screen(carContext) {
    /**
     * Runs on Main because invalidate, push and pop are called from the state collector. The scope
     * is cancelled on ON_DESTROY, which stops collection with the screen.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Empty until the first Incoming state arrives; onGetTemplate falls back to the generic title
     * while this is blank.
     */
    private var callerName: String = ""
    /**
     * Never reset, so this screen pushes at most one ActiveCallScreen in its lifetime.
     */
    private var activeScreenPushed = false

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
        })

        callController.state.onEach { state ->
            when (state) {
                is CarCallState.Incoming -> {
                    callerName = state.callerName
                    // Asks the host for a fresh template so the new caller name is shown.
                    invalidate()
                }
                is CarCallState.Active -> {
                    // Guard against double-push if state emits Active more than once
                    if (!activeScreenPushed) {
                        activeScreenPushed = true
                        screenManager.push(ActiveCallScreen(carContext, callController))
                    }
                }
                is CarCallState.Idle -> screenManager.remove(this@IncomingCallScreen)
            }
        }.launchIn(scope)
    }

    override fun onGetTemplate(): Template {
        val answerAction = Action.Builder()
            .setTitle(carContext.getString(R.string.action_car_answer))
            .setBackgroundColor(CarColor.GREEN)
            .setOnClickListener { callController.onAnswer() }
            .build()

        val declineAction = Action.Builder()
            .setTitle(carContext.getString(R.string.action_car_decline))
            .setBackgroundColor(CarColor.RED)
            .setOnClickListener { callController.onDecline() }
            .build()

        // The caller name goes into the message even when blank; only the title has a fallback.
        return MessageTemplate.Builder(
            carContext.getString(R.string.screen_car_incoming_call_message, callerName),
        )
            .setTitle(callerName.ifBlank { carContext.getString(R.string.screen_car_incoming_call_title) })
            // Titled actions go in the body: an action strip holds one custom title at most.
            .addAction(answerAction)
            .addAction(declineAction)
            .build()
    }
}
