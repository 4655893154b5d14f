/*
 * Builds a two-cell grid menu for the car screen that leads either to contacts or to calls. A
 * coroutine collects the call controller's state into a field and calls invalidate, which makes
 * the host ask for the template again. The Calls cell reads that field when it is tapped to choose
 * which screen to push. The Contacts cell hands the session id provider, contacts data source and
 * call controller on to ContactsScreen. The coroutine scope is cancelled when the screen's
 * lifecycle reaches ON_DESTROY, which stops the state collection.
 */
package io.element.android.features.car.impl.screens

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarIcon
import androidx.car.app.model.GridItem
import androidx.car.app.model.GridTemplate
import androidx.car.app.model.ItemList
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.element.android.features.car.impl.SessionIdProvider
import io.element.android.features.car.impl.calls.CarCallController
import io.element.android.features.car.impl.calls.CarCallState
import io.element.android.features.car.impl.contacts.CarContactsDataSource
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import io.element.android.libraries.designsystem.R as WR

/**
 * Main menu screen.
 * Displays a 2-cell grid: Contacts and Calls.
 *
 * Tracks [CarCallController.state] so that the Calls cell opens [IncomingCallScreen],
 * [ActiveCallScreen] or [CallsScreen] depending on the current call state.
 */
class MainMenuScreen(
    carContext: CarContext,
    private val sessionIdProvider: SessionIdProvider,
    private val contactsDataSource: CarContactsDataSource,
    private val callController: CarCallController,
) : Screen(carContext) {
    /**
     * Runs on the main thread, so state updates and screenManager calls happen where the car
     * screen expects them; it lives until ON_DESTROY cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds Idle until the controller's first emission, so a tap that comes before any emission
     * opens CallsScreen.
     */
    private var callState: CarCallState = CarCallState.Idle

    init {
        // Registered in init, before collection starts, so the collecting coroutine cannot outlive
        // the screen.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
        })
        callController.state.onEach { state ->
            callState = state
            invalidate()
        }.launchIn(scope)
    }

    override fun onGetTemplate(): Template {
        val contactsItem = GridItem.Builder()
            .setTitle(carContext.getString(R.string.screen_car_contacts_title))
            .setImage(
                CarIcon.Builder(IconCompat.createWithResource(carContext, WR.drawable.ic_wing_ai)).build(),
                GridItem.IMAGE_TYPE_ICON,
            )
            .setOnClickListener {
                // Each tap builds and pushes a new ContactsScreen.
                screenManager.push(
                    ContactsScreen(carContext, sessionIdProvider, contactsDataSource, callController),
                )
            }
            .build()

        val callsItem = GridItem.Builder()
            .setTitle(carContext.getString(R.string.screen_car_calls_title))
            .setImage(
                CarIcon.Builder(IconCompat.createWithResource(carContext, WR.drawable.ic_wing_voice)).build(),
                GridItem.IMAGE_TYPE_ICON,
            )
            .setOnClickListener {
                // The field is read when the cell is tapped, not when the template is built, so
                // the pushed screen follows the latest call state. For example, a call that turned
                // Active after the last rebuild still opens ActiveCallScreen.
                when (callState) {
                    is CarCallState.Incoming ->
                        screenManager.push(IncomingCallScreen(carContext, callController))
                    is CarCallState.Active ->
                        screenManager.push(ActiveCallScreen(carContext, callController))
                    // Idle is matched by equality rather than by type, and this branch also covers
                    // the initial value.
                    CarCallState.Idle ->
                        screenManager.push(CallsScreen(carContext))
                }
            }
            .build()

        // The grid holds exactly two items, Contacts first and Calls second.
        val gridList = ItemList.Builder()
            .addItem(contactsItem)
            .addItem(callsItem)
            .build()

        return GridTemplate.Builder()
            .setTitle(carContext.getString(R.string.screen_car_main_menu_title))
            .setHeaderAction(Action.APP_ICON)
            .setSingleList(gridList)
            .build()
    }
}
