/*
 * Shows the contact list in pages; tapping a contact asks the call controller to start a call, and
 * a search action opens SearchContactsScreen. The init block starts two collections on a
 * main-thread scope that is cancelled at ON_DESTROY. One keeps `currentSessionId` up to date. The
 * other replaces `contacts`, resets paging and invalidates the screen. `onGetTemplate` renders the
 * first `displayedCount` contacts plus a "more" row that widens the window by PAGE_SIZE. Both
 * contact taps and search depend on `currentSessionId`, and contact taps do nothing while it is
 * null.
 */
package io.element.android.features.car.impl.screens

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarIcon
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.element.android.features.car.impl.SessionIdProvider
import io.element.android.features.car.impl.calls.CarCallController
import io.element.android.features.car.impl.contacts.CarContact
import io.element.android.features.car.impl.contacts.CarContactsDataSource
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ContactsScreen(
    carContext: CarContext,
    sessionIdProvider: SessionIdProvider,
    private val contactsDataSource: CarContactsDataSource,
    private val callController: CarCallController,
) : Screen(carContext) {

    /**
     * This holds the latest value from the session id provider and is null until the first
     * emission. The search screen gets whatever value it holds at the moment search is tapped.
     */
    private var currentSessionId: UserId? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var contacts: List<CarContact> = emptyList()
    /**
     * This is how many contacts are rendered. It starts at PAGE_SIZE, only grows through the
     * "more" row, and never drops below PAGE_SIZE.
     */
    private var displayedCount = PAGE_SIZE

    init {
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    scope.cancel()
                }
            }
        )

        sessionIdProvider.current()
            .onEach { currentSessionId = it }
            .launchIn(scope)

        contactsDataSource.contacts()
            .onEach { list ->
                contacts = list
                // Any new list resets paging, so an updated list is shown from its first page
                // again.
                displayedCount = PAGE_SIZE
                invalidate()
            }
            .launchIn(scope)
    }

    override fun onGetTemplate(): Template {
        val listBuilder = ItemList.Builder()
        // `take` clamps to the list size: with 5 contacts and `displayedCount` 20, the page holds
        // 5 rows.
        val page = contacts.take(displayedCount)
        // The page can only be empty when `contacts` itself is empty, because `displayedCount` is
        // always at least PAGE_SIZE.
        if (page.isEmpty()) {
            listBuilder.setNoItemsMessage(
                carContext.getString(R.string.screen_car_contacts_empty),
            )
        }
        page.forEach { contact ->
            listBuilder.addItem(createContactRow(contact))
        }

        // The "more" row appears only while contacts remain hidden. With 45 contacts, 20 show at
        // first; one tap shows min(40, 45) = 40, and a second tap shows min(60, 45) = 45, after
        // which the row disappears.
        if (contacts.size > displayedCount) {
            listBuilder.addItem(
                Row.Builder()
                    .setTitle(carContext.getString(R.string.screen_car_contacts_more))
                    .setImage(
                        CarIcon.Builder(
                            androidx.core.graphics.drawable.IconCompat.createWithResource(
                                carContext,
                                io.element.android.libraries.designsystem.R.drawable.ic_wing_ai,
                            ),
                        ).build(),
                        androidx.car.app.model.Row.IMAGE_TYPE_ICON,
                    )
                    .setOnClickListener {
                        displayedCount = minOf(displayedCount + PAGE_SIZE, contacts.size)
                        invalidate()
                    }
                    .build(),
            )
        }

        val actionStrip = ActionStrip.Builder()
            .addAction(
                Action.Builder()
                    .setTitle(carContext.getString(R.string.action_car_search))
                    .setOnClickListener {
                        // The session id is read when search is tapped and may still be null at
                        // that point.
                        screenManager.push(
                            SearchContactsScreen(
                                carContext = carContext,
                                contactsDataSource = contactsDataSource,
                                callController = callController,
                                currentSessionId = currentSessionId,
                            ),
                        )
                    }
                    .build(),
            )
            .build()

        return ListTemplate.Builder()
            .setTitle(carContext.getString(R.string.screen_car_contacts_title))
            .setHeaderAction(Action.BACK)
            .setActionStrip(actionStrip)
            .setSingleList(listBuilder.build())
            .build()
    }

    /**
     * Every contact row uses the same icon. A tap hands the contact and the current session id to
     * the controller.
     */
    private fun createContactRow(contact: CarContact): Row {
        return Row.Builder()
            .setTitle(contact.displayName)
            .setImage(
                CarIcon.Builder(
                    androidx.core.graphics.drawable.IconCompat.createWithResource(
                        carContext,
                        io.element.android.libraries.designsystem.R.drawable.ic_wing_ai,
                    ),
                ).build(),
                androidx.car.app.model.Row.IMAGE_TYPE_ICON,
            )
            .setOnClickListener {
                // With no session id yet, the tap returns without reaching the controller.
                val sessionId = currentSessionId ?: return@setOnClickListener
                callController.onContactSelected(contact, sessionId)
            }
            .build()
    }

    companion object {
        /**
         * This value is both the initial window size and the step added by each "more" tap.
         */
        const val PAGE_SIZE = 20
    }
}
