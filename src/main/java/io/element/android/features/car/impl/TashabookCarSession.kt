/*
 * Builds and runs one Android Auto session. The Factory creates a contacts data source and a call
 * controller for each session and passes both into the session. The session hands them to the main
 * menu, which is its root screen. It also watches the controller's state and pushes an
 * incoming-call screen on each Incoming emission. When the session's lifecycle reaches ON_DESTROY,
 * it destroys the controller.
 */
package io.element.android.features.car.impl

import android.content.Intent
import androidx.car.app.Screen
import androidx.car.app.ScreenManager
import androidx.car.app.Session
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import dev.zacsweers.metro.Inject
import io.element.android.features.call.api.ElementCallEntryPoint
import io.element.android.features.call.impl.utils.ActiveCallManager
import io.element.android.features.car.impl.audio.CarAudioRouter
import io.element.android.features.car.impl.calls.CarCallController
import io.element.android.features.car.impl.calls.CarCallState
import io.element.android.features.car.impl.contacts.CarContactsDataSource
import io.element.android.features.car.impl.contacts.DefaultCarContactsDataSource
import io.element.android.features.car.impl.screens.IncomingCallScreen
import io.element.android.features.car.impl.screens.MainMenuScreen
import io.element.android.libraries.matrix.api.MatrixClientProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

private const val TAG = "TashabookCarSession"

/**
 * Root session for the Android Auto experience. Owns the [CarCallController],
 * constructs the main menu screen and pushes the incoming call screen when a call arrives.
 */
class TashabookCarSession(
    private val sessionIdProvider: SessionIdProvider,
    private val contactsDataSource: CarContactsDataSource,
    private val callController: CarCallController,
) : Session() {

    init {
        // Registered in init, so the controller is released when the lifecycle ends, even if
        // onCreateScreen never ran.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            Timber.tag(TAG).d("Lifecycle event: $event")
            if (event == Lifecycle.Event.ON_DESTROY) {
                callController.destroy()
            }
        })
    }

    override fun onCreateScreen(intent: Intent): Screen {
        Timber.tag(TAG).d("Creating car session screen")
        // Collection starts only here and runs in lifecycleScope, so it is cancelled when the
        // session is destroyed.
        observeIncomingCalls()
        return MainMenuScreen(
            carContext = carContext,
            sessionIdProvider = sessionIdProvider,
            contactsDataSource = contactsDataSource,
            callController = callController,
        )
    }

    private fun observeIncomingCalls() {
        callController.state
            .onEach { state ->
                if (state is CarCallState.Incoming) {
                    Timber.tag(TAG).d("Pushing incoming call screen for ${state.callData.roomId}")
                    // The ScreenManager is fetched from carContext on every push rather than held
                    // in a field.
                    carContext.getCarService(ScreenManager::class.java)
                        .push(
                            IncomingCallScreen(
                                carContext = carContext,
                                callController = callController,
                            ),
                        )
                }
            }
            .launchIn(lifecycleScope)
    }

    @Inject
    class Factory(
        private val sessionIdProvider: SessionIdProvider,
        private val matrixClientProvider: MatrixClientProvider,
        private val elementCallEntryPoint: ElementCallEntryPoint,
        private val activeCallManager: ActiveCallManager,
        private val audioRouter: CarAudioRouter,
    ) {
        /**
         * Each call builds a fresh data source and controller, so two sessions never share call
         * state. Within one session, the same data source instance goes to both the controller and
         * the main menu.
         */
        fun create(): TashabookCarSession {
            val contactsDataSource = DefaultCarContactsDataSource(
                matrixClientProvider = matrixClientProvider,
                sessionIdProvider = sessionIdProvider,
            )
            val callController = CarCallController(
                elementCallEntryPoint = elementCallEntryPoint,
                activeCallManager = activeCallManager,
                contactsDataSource = contactsDataSource,
                audioRouter = audioRouter,
                dispatcher = Dispatchers.Default,
            )
            // The session receives the already-wired controller and becomes responsible for
            // destroying it.
            return TashabookCarSession(sessionIdProvider, contactsDataSource, callController)
        }
    }
}
