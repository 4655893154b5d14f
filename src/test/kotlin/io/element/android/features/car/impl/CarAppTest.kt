/*
 * Robolectric tests of the car app session. One follows the menu into the contacts list. The other
 * takes a call from ringing through answer and hang-up, then checks that audio focus is released.
 * Screens are read from TestCarContext's TestScreenManager. idle() runs after each click or state
 * change, so work posted to the main looper has finished before the next assertion.
 */
package io.element.android.features.car.impl

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.car.app.OnDoneCallback
import androidx.car.app.model.Action
import androidx.car.app.model.GridTemplate
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.call.api.CallData
import io.element.android.features.call.api.ElementCallEntryPoint
import io.element.android.features.call.impl.utils.ActiveCall
import io.element.android.features.call.impl.utils.CallState
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.car.impl.audio.DefaultCarAudioRouter
import io.element.android.features.car.impl.calls.CarCallController
import io.element.android.features.car.impl.contacts.CarContact
import io.element.android.features.car.impl.contacts.CarContactsDataSource
import io.element.android.features.car.impl.screens.ActiveCallScreen
import io.element.android.features.car.impl.screens.ContactsScreen
import io.element.android.features.car.impl.screens.IncomingCallScreen
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.impl.StandInMatrixClient
import io.element.android.x.MessengerApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CarAppTest {
    /**
     * The cast requires Robolectric to have built MessengerApplication from the manifest.
     */
    private val app = ApplicationProvider.getApplicationContext<MessengerApplication>()
    private val carContext = TestCarContext.createCarContext(app)
    /**
     * This is a getter, so each read asks the car context for the screen manager anew.
     */
    private val screens get() = carContext.getCarService(TestScreenManager::class.java)
    /**
     * sendClick needs a completion callback; this one ignores it.
     */
    private val noop = object : OnDoneCallback {}

    /**
     * Runs every task queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Action.title() = title.toString()

    @Test
    fun `the car session opens on the menu whose Contacts cell lists the direct chats`() {
        val client = app.matrixClient as StandInMatrixClient
        // Only Sara's room has a direct member. Team has none and must stay out of the contacts
        // list.
        client.createRoom("Sara", directMember = RoomMember(UserId("@sara:localhost"), "Sara", null))
        client.createRoom("Team")
        val service = Robolectric.setupService(TashabookCarAppService::class.java)
        // The test expects the menu to be on top of the stack once the session reaches CREATED.
        SessionController(service.onCreateSession(), carContext, Intent()).moveToState(Lifecycle.State.CREATED)

        val menu = screens.top.onGetTemplate() as GridTemplate
        // Clicks the first grid cell, which the test takes to be Contacts. Each !! fails the test
        // if the grid has no single list or the cell has no click handler.
        menu.singleList!!.items.first().let { it as androidx.car.app.model.GridItem }.onClickDelegate!!.sendClick(noop)
        idle()

        val contacts = screens.top
        assertTrue(contacts is ContactsScreen)
        val rows = (contacts.onGetTemplate() as ListTemplate).singleList!!.items.map { (it as Row).title.toString() }
        assertEquals(listOf("Sara"), rows)
    }

    @Test
    fun `call screens keep their titled actions in the body, answering shows the in-call controls, and ending returns`() {
        // A real call manager; the test sets its activeCall flow by hand to make a call ring.
        val manager = DefaultActiveCallManager()
        val entryPoint = object : ElementCallEntryPoint {
            // Starting a call does nothing here.
            override fun startCall(callData: CallData) = Unit
        }
        val contact = CarContact(UserId("@sara:localhost"), "Sara", null, RoomId("!dm:localhost"))
        val contacts = object : CarContactsDataSource {
            override fun contacts() = flowOf(listOf(contact))
            override suspend fun search(query: String) = listOf(contact)
        }
        // A real router, whose hasFocus the end of the test asserts.
        val router = DefaultCarAudioRouter(app, app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        val controller = CarCallController(entryPoint, manager, contacts, router, Dispatchers.Main)
        manager.activeCall.value = ActiveCall(CallData(UserId("@me:localhost"), contact.roomId, true, null), CallState.Ringing)
        val service = Robolectric.setupService(TashabookCarAppService::class.java)
        SessionController(service.onCreateSession(), carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
        // The host shows the car app: each screen it pushes is resumed, and destroyed once popped.
        carContext.lifecycleOwner.registry.currentState = Lifecycle.State.RESUMED
        // This is the screen the session opened first; ending the call must bring back exactly
        // this instance.
        val start = screens.top
        // The incoming screen is pushed directly rather than waited for.
        screens.push(IncomingCallScreen(carContext, controller))
        idle()

        val incoming = screens.top.onGetTemplate() as MessageTemplate
        // Order matters: the first action is Answer, which the next line clicks.
        assertEquals(listOf("Answer", "Decline"), incoming.actions.map { it.title() })
        incoming.actions.first().onClickDelegate!!.sendClick(noop)
        idle()

        val active = screens.top
        assertTrue(active is ActiveCallScreen)
        val template = active.onGetTemplate() as MessageTemplate
        assertEquals("Sara", template.title.toString())
        assertEquals(listOf("Mute", "End call"), template.actions.map { it.title() })
        // Car audio lives in the action strip, so the body holds only the two call actions.
        assertEquals(listOf("Car audio"), template.actionStrip!!.actions.map { it.title() })
        // last() is End call, per the body list asserted above.
        template.actions.last().onClickDelegate!!.sendClick(noop)
        idle()
        assertEquals(start, screens.top)

        // A car that goes away while the next call rings gives back the call's audio focus.
        manager.activeCall.value = ActiveCall(CallData(UserId("@me:localhost"), contact.roomId, true, null), CallState.Ringing)
        idle()
        // The new ringing call has made the router take audio focus once the queued work ran.
        assertTrue(router.hasFocus())
        // Focus must be released here even though the call is still Ringing.
        controller.destroy()
        assertFalse(router.hasFocus())
    }
}
