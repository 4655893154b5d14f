package io.element.android.features.home.impl.findme

import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnTokenStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The commerce rules, through the controller and the Real service over the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class FindMeCommerceControllerTest {
    @get:Rule
    val backend = FindMeStandInRule()

    /**
     * A getter builds a new controller on each access, so tests keep one in a val to look at that
     * controller's own state.
     */
    private val me get() = FindMeCommerceController(HisnFindMeCommerce.default(backend.context))
    /**
     * The cast throws, and fails the test, if orders are not in the Loaded state.
     */
    private val FindMeCommerceController.ordersNow get() = orders.value as FindMeOrdersState.Loaded
    private val FindMeCommerceController.hostsNow get() = hosts.value as FindMeHostsState.Loaded

    @Test
    fun `an order walks pay, ship, deliver and confirm, and a step out of turn is out of sync`() = runBlocking {
        val buyer = me
        val seller = backend.controllerAs("um_salem")
        // 12 smiles per unit times 2 units gives the 24 total.
        val outcome = buyer.placeOrder(backend.listing("um_salem", "Dates", smiles = 12, units = 3), 2) as FindMeBuyOutcome.Ordered
        assertEquals(24, outcome.order.totalSmiles)

        // Confirm before Pay is out of turn: the order is left unchanged and the notice is set.
        buyer.transitionOrder(outcome.order, FindMeOrderAction.Confirm)
        assertEquals(FindMeActionNotice.OutOfSync, buyer.ordersNow.notice)
        buyer.transitionOrder(outcome.order, FindMeOrderAction.Pay)
        seller.loadOrders()
        val sold = seller.ordersNow.asSeller.single()
        assertEquals(listOf(FindMeOrderAction.Delivery("shipped"), FindMeOrderAction.Cancel, FindMeOrderAction.Dispute("")), sold.availableActions(asBuyer = false))
        seller.transitionOrder(sold, FindMeOrderAction.Delivery("shipped"))
        seller.transitionOrder(sold, FindMeOrderAction.Delivery("delivered"))
        buyer.refreshOrders()
        val bought = buyer.ordersNow.asBuyer.single()
        assertEquals("delivered", bought.deliveryStatus)
        // Escrow is still held after delivery and is released only by the buyer's Confirm or a
        // dispute.
        assertTrue(bought.escrowHeld)
        assertEquals(listOf(FindMeOrderAction.Confirm, FindMeOrderAction.Dispute("")), bought.availableActions(asBuyer = true))
        buyer.transitionOrder(bought, FindMeOrderAction.Confirm)
        assertEquals("completed", buyer.ordersNow.asBuyer.single().status)
        // A step that succeeds clears the earlier OutOfSync notice.
        assertNull(buyer.ordersNow.notice)
    }

    @Test
    fun `buying one's own listing, more units than it has, or a free one gives no order`() = runBlocking {
        val buyer = me
        buyer.loadSouk()
        assertTrue(buyer.createListing(FindMeListingDraft("Karak", "", "food", FindMePriceType.SMILES, 3, 25.28, 51.53, true)))
        val mine = (buyer.souk.value as FindMeSoukState.Loaded).myListings.single()
        assertEquals(FindMeBuyOutcome.OwnListing, buyer.placeOrder(mine.id, 1))
        // One unit listed but two asked for, and a listing with no smiles price, both give
        // Unavailable.
        assertEquals(FindMeBuyOutcome.Unavailable, buyer.placeOrder(backend.listing("um_salem", "Dates", units = 1), 2))
        assertEquals(FindMeBuyOutcome.Unavailable, buyer.placeOrder(backend.listing("um_salem", "Ride", smiles = null), 1))
    }

    @Test
    fun `a stay request reaches the host, who answers it once, and a busy host refuses`() = runBlocking {
        val open = backend.standIn.findMe.addHost("abu_faisal", listOf("stay"), "available", 25.31, 51.53)
        val busy = backend.standIn.findMe.addHost("noura", listOf("tour"), "busy", 25.28, 51.53)
        val guest = me
        val host = backend.controllerAs("abu_faisal")
        guest.loadHosts()
        assertTrue(guest.createStayRequest(FindMeStayDraft(open, "stay", "2026-09-04", "2026-09-06", 2, "Late Thursday")))
        assertFalse(guest.createStayRequest(FindMeStayDraft(busy, "tour", "2026-09-04", "2026-09-04", 1, "")))
        assertEquals(FindMeActionNotice.OutOfSync, guest.hostsNow.notice)
        // The draft's start and end dates come back joined as "start/end".
        assertEquals("2026-09-04/2026-09-06", guest.hostsNow.asGuest.single().dates)

        host.loadHosts()
        val incoming = host.hostsNow.asHost.single()
        assertTrue(incoming.isPending())
        host.respondToRequest(incoming.id, accept = true)
        assertEquals("accepted", host.hostsNow.asHost.single().status)
        // A request already answered cannot be answered again. The second reply is refused and the
        // status stays accepted.
        host.respondToRequest(incoming.id, accept = false)
        assertEquals(FindMeActionNotice.OutOfSync, host.hostsNow.notice)
        assertEquals("accepted", host.hostsNow.asHost.single().status)
    }

    @Test
    fun `RSVP counts the viewer in and out of an event`() = runBlocking {
        // The event is one day ahead (86,400,000 ms), so it is upcoming.
        backend.standIn.findMe.addEvent("noura", "Souq walk", "free", 25.28, 51.53, System.currentTimeMillis() + 86_400_000)
        val viewer = me
        viewer.loadEvents()
        viewer.openEvent((viewer.events.value as FindMeEventsState.Loaded).events.single())
        viewer.rsvp(going = true)
        assertEquals(1, (viewer.eventDetail.value as FindMeEventDetailState.Loaded).event.attendeeCount)
        // Reopening loads the event again, showing the server counted the RSVP and records the
        // viewer's attendance.
        viewer.openEvent((viewer.events.value as FindMeEventsState.Loaded).events.single())
        val detail = (viewer.eventDetail.value as FindMeEventDetailState.Loaded).event
        assertEquals(1, detail.attendeeCount)
        assertTrue(detail.myAttendance != null)
        viewer.rsvp(going = false)
        assertEquals(0, (viewer.eventDetail.value as FindMeEventDetailState.Loaded).event.attendeeCount)
    }

    @Test
    fun `opening a thread marks it read, here and on the server`() = runBlocking {
        val buyer = me
        val seller = backend.controllerAs("um_salem")
        buyer.loadInbox()
        assertTrue(buyer.startThread("marketplace", backend.listing("um_salem", "Dates"), "Still there?"))
        seller.loadInbox()
        seller.openThread((seller.inbox.value as FindMeInboxState.Loaded).threads.single())
        seller.sendMessage("Two kilos left")
        buyer.refreshInbox()
        val thread = (buyer.inbox.value as FindMeInboxState.Loaded).threads.single()
        assertEquals(1, thread.unreadCount)
        buyer.openThread(thread)
        val open = buyer.thread.value as FindMeThreadState.Loaded
        // Messages are listed newest first.
        assertEquals(listOf("Two kilos left", "Still there?"), open.messages.map { it.body })
        assertEquals(0, (buyer.inbox.value as FindMeInboxState.Loaded).threads.single().unreadCount)
        buyer.refreshInbox()
        // Unread stays at 0 after a refresh from the server, so the read mark was stored there and
        // not only kept locally.
        assertEquals(0, (buyer.inbox.value as FindMeInboxState.Loaded).threads.single().unreadCount)
    }

    @Test
    fun `listings page on, and without a session the tab shows signed out`() = runBlocking {
        // Twenty-five listings make a first page of 20 and a second of 5. The distinct ids and the
        // null cursor show the pages did not overlap and the end was reached.
        repeat(25) { backend.listing("um_salem", "Item $it") }
        val viewer = me
        viewer.loadSouk()
        assertEquals(20, (viewer.souk.value as FindMeSoukState.Loaded).listings.size)
        viewer.loadMoreListings()
        val loaded = viewer.souk.value as FindMeSoukState.Loaded
        assertEquals(25, loaded.listings.map { it.id }.distinct().size)
        assertNull(loaded.listingsNextCursor)

        // With both tokens cleared the client has no session left, and the next refresh reports
        // SignedOut.
        HisnTokenStore(backend.context).apply { accessToken = null; refreshToken = null }
        viewer.refreshSouk()
        assertEquals(FindMeSoukState.SignedOut, viewer.souk.value)
    }

    @Test
    fun `with the real backend off the wing runs on the mock`() = runBlocking {
        HisnBackendConfig.setRealBackendEnabled(backend.context, false)
        val offline = me
        offline.loadSouk()
        assertTrue((offline.souk.value as FindMeSoukState.Loaded).listings.isNotEmpty())
        assertTrue(FindMeController(HisnFindMe.default(backend.context)).run { load(); state.value is FindMeState.Loaded })
    }
}
