/*
 * Fakes the FindMe commerce backend entirely in memory, so the app can browse listings, hosts and
 * events, place and advance orders, answer stay requests and exchange messages without a network.
 * Each instance copies the canned companion lists into its own mutable stores, and every call
 * reads or rewrites those stores after a short suspending delay that imitates latency. One shared
 * counter mints ids for new listings, requests, orders, threads and messages. Illegal lookups
 * throw FindMeGoneException, and illegal state changes throw FindMeOutOfSyncException. Apart from
 * thread paging, every page is returned whole with a null cursor.
 */
package io.element.android.features.home.impl.findme

import kotlinx.coroutines.delay
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Deterministic in-memory [FindMeCommerceService]. It serves canned
 * marketplace, hospitality, events, orders and messaging data.
 *
 * Mutations advance the canned state machines in memory:
 *  - orders walk `pending_payment→paid→…`;
 *  - requests go `pending → accepted|declined`.
 */
class MockFindMeCommerceService : FindMeCommerceService {

    /**
     * Shared by every create method and incremented before use, so the first id minted is suffix 1
     * and ids never repeat within one instance, whatever their kind.
     */
    private var idCounter = 0

    // ── Canonical state (mutable in-memory) ────────────────────────────────

    private val listingsStore = LISTINGS.toMutableList()
    /**
     * Holds the viewer's own listings. createListing also puts each new listing into
     * listingsStore, so lookups over listingsStore + mineStore can meet the same listing twice;
     * firstOrNull then returns the listingsStore copy.
     */
    private val mineStore = MINE.toMutableList()
    /**
     * Stay requests the viewer received as a host. respondToRequest only searches this list.
     */
    private val asHostStore = REQUESTS_AS_HOST.toMutableList()
    /**
     * Stay requests the viewer sent as a guest. createRequest prepends here, so the newest request
     * is listed first.
     */
    private val asGuestStore = REQUESTS_AS_GUEST.toMutableList()
    private val eventsStore = EVENTS.toMutableList()
    /**
     * Starts empty and maps event id to the viewer's last RSVP. A missing key and false both count
     * as not attending.
     */
    private val attendanceStore = mutableMapOf<String, Boolean>()
    private val asBuyerStore = ORDERS_AS_BUYER.toMutableList()
    private val asSellerStore = ORDERS_AS_SELLER.toMutableList()
    private val threadsStore = THREADS.toMutableList()
    /**
     * Copies each canned message list into a mutable one so that sendMessage, openThread and
     * markThreadRead can change it in place. Each list is ordered newest first.
     */
    private val messagesStore = MESSAGES.mapValues { it.value.toMutableList() }.toMutableMap()

    // ── Browse + mutations ─────────────────────────────────────────────────

    override suspend fun listings(bbox: FindMeBBox?, cursor: String?, limit: Int): FindMeListingsPage {
        // The cursor is ignored and the limit is applied only through take, so the whole sorted
        // set is always computed.
        delay(250)
        val rows = listingsStore.filter { it.status == "active" }
            .map { it.withDistance(bbox) }
            .sortedByDescending { it.createdAt ?: 0L }
        return FindMeListingsPage(rows.take(limit), null)
    }

    override suspend fun listing(id: String): FindMeListing {
        delay(150)
        // Looks in both stores, so the viewer's own listings resolve here even though the browse
        // list holds only active rows.
        return (listingsStore + mineStore).firstOrNull { it.id == id }
            ?: throw FindMeGoneException()
    }

    override suspend fun createListing(draft: FindMeListingDraft): FindMeListing {
        delay(300)
        // Only SMILES prices keep the draft amount; FREE and EXCHANGE drafts are stored with a
        // null amount whatever the draft held. An empty description becomes null.
        val listing = FindMeListing(
            id = "lst_mock_${++idCounter}",
            title = draft.title,
            description = draft.description.ifEmpty { null },
            category = draft.category,
            price = FindMePrice(draft.priceType, if (draft.priceType == FindMePriceType.SMILES) draft.priceAmount else null),
            lat = draft.lat,
            lng = draft.lng,
            locationMode = if (draft.locationApproximate) "approximate" else "precise",
            status = "active",
            seller = ME,
            createdAt = NOW,
            updatedAt = NOW,
        )
        // Prepending to both lists keeps the newest listing first in myListings and in the
        // unsorted store order.
        mineStore.add(0, listing)
        listingsStore.add(0, listing)
        return listing
    }

    override suspend fun myListings(cursor: String?, limit: Int): FindMeListingsPage {
        delay(200)
        return FindMeListingsPage(mineStore.toList(), null)
    }

    override suspend fun hosts(bbox: FindMeBBox?, cursor: String?, limit: Int): FindMeHostsPage {
        delay(250)
        // HOSTS is the immutable companion list, so hosts never change through this service and no
        // status filter is applied.
        val rows = HOSTS.map { it.withDistance(bbox) }
        // Single-page mock — the canned data never pages.
        return FindMeHostsPage(rows, null)
    }

    override suspend fun requests(cursor: String?, limit: Int): FindMeRequestsPage {
        delay(200)
        return FindMeRequestsPage(
            asHost = asHostStore.toList(),
            asGuest = asGuestStore.toList(),
            nextCursor = null,
        )
    }

    override suspend fun createRequest(draft: FindMeStayDraft): FindMeStayRequest {
        delay(300)
        // The host is found by id in the canned list. An unknown id means gone, and a known but
        // unavailable host means out of sync.
        val host = HOSTS.firstOrNull { it.id == draft.hostId } ?: throw FindMeGoneException()
        if (!host.isAvailable) throw FindMeOutOfSyncException()
        val request = FindMeStayRequest(
            id = "req_mock_${++idCounter}",
            offerType = draft.offerType,
            dates = draft.datesRange,
            units = draft.units,
            message = draft.message.ifEmpty { null },
            status = "pending",
            counterpart = host.user,
            createdAt = NOW,
        )
        // The new request is stored only on the guest side. No matching host-side request is
        // created, so respondToRequest never sees it.
        asGuestStore.add(0, request)
        return request
    }

    override suspend fun respondToRequest(id: String, accept: Boolean): FindMeStayRequest {
        delay(300)
        // Only host-side requests can be answered; an id that exists only on the guest side throws
        // FindMeGoneException.
        val index = asHostStore.indexOfFirst { it.id == id }
        if (index < 0) throw FindMeGoneException()
        val current = asHostStore[index]
        // Only a pending request may change. Answering it a second time throws out of sync instead
        // of flipping accepted and declined.
        if (current.isPending().not()) throw FindMeOutOfSyncException()
        val updated = current.copy(status = if (accept) "accepted" else "declined")
        asHostStore[index] = updated
        return updated
    }

    override suspend fun events(bbox: FindMeBBox?, cursor: String?, limit: Int): FindMeEventsPage {
        delay(250)
        // Earliest start first. Events without startAt are treated as Long.MAX_VALUE and sort
        // last.
        val rows = eventsStore.map { it.withDistance(bbox) }.sortedBy { it.startAt ?: Long.MAX_VALUE }
        return FindMeEventsPage(rows, null)
    }

    override suspend fun event(id: String): FindMeEvent {
        delay(150)
        val event = eventsStore.firstOrNull { it.id == id } ?: throw FindMeGoneException()
        // The count is derived on each read rather than stored. For example, evt_majlis has base
        // 12 and reads 13 after rsvp(going = true), and 12 again after rsvp(going = false). Ids
        // missing from BASE_ATTENDEES start from 7.
        return event.copy(
            attendeeCount = (BASE_ATTENDEES[id] ?: 7) + if (attendanceStore[id] == true) 1 else 0,
            myAttendance = if (attendanceStore[id] == true) "available" else null,
        )
    }

    override suspend fun rsvp(eventId: String, going: Boolean): FindMeRsvp {
        delay(200)
        if (eventsStore.none { it.id == eventId }) throw FindMeGoneException()
        // Stores false as well as true, and a later call overwrites an earlier one, so RSVPs can
        // be toggled repeatedly.
        attendanceStore[eventId] = going
        return FindMeRsvp(eventId = eventId, attending = going, status = if (going) "available" else null)
    }

    override suspend fun orders(cursor: String?, limit: Int): FindMeOrdersPage {
        delay(200)
        return FindMeOrdersPage(asBuyerStore.toList(), asSellerStore.toList(), null)
    }

    override suspend fun createOrder(listingId: String, units: Int?): FindMeOrder {
        delay(300)
        // The listing may come from either store, but the next line rejects the viewer's own
        // listings with FindMeNotYoursException before any price check runs.
        val listing = (listingsStore + mineStore).firstOrNull { it.id == listingId }
            ?: throw FindMeGoneException()
        if (listing.seller == ME) throw FindMeNotYoursException()
        // Only an active listing with a SMILES price and a non-null amount can be bought; FREE and
        // EXCHANGE listings fail as out of sync.
        if (listing.price == null || !listing.isActive || listing.price.type != FindMePriceType.SMILES ||
            listing.price.smiles == null
        ) {
            throw FindMeOutOfSyncException()
        }
        // A null units argument means one unit.
        val qty = units ?: 1
        // A null listing.units means no cap. For lst_dates, with units 2, qty 2 gives totalSmiles
        // 12 × 2 = 24, while qty 3 throws out of sync.
        if (listing.units != null && qty > listing.units) throw FindMeOutOfSyncException()
        val order = FindMeOrder(
            id = "ord_mock_${++idCounter}",
            kind = "purchase",
            status = "pending_payment",
            deliveryStatus = "pending",
            title = listing.title,
            units = qty,
            unitPriceSmiles = listing.price.smiles,
            totalSmiles = listing.price.smiles * qty,
            escrowHeld = false,
            listingId = listing.id,
            counterpart = listing.seller,
            createdAt = NOW,
        )
        // New orders appear only on the buyer side, so transitionOrder treats the viewer as the
        // buyer for them.
        asBuyerStore.add(0, order)
        return order
    }

    override suspend fun transitionOrder(orderId: String, action: FindMeOrderAction): FindMeOrder {
        delay(300)
        // Both lists are searched. When an id appears in both, the buyer side wins because isBuyer
        // is derived from buyerIndex alone.
        val buyerIndex = asBuyerStore.indexOfFirst { it.id == orderId }
        val sellerIndex = asSellerStore.indexOfFirst { it.id == orderId }
        if (buyerIndex < 0 && sellerIndex < 0) throw FindMeGoneException()
        val isBuyer = buyerIndex >= 0
        val current = if (isBuyer) asBuyerStore[buyerIndex] else asSellerStore[sellerIndex]
        val updated = when (action) {
            // Only the buyer can pay, and only from pending_payment. Paying sets escrowHeld and
            // paidAt.
            FindMeOrderAction.Pay -> {
                checkTransition(isBuyer && current.status == "pending_payment")
                current.copy(status = "paid", escrowHeld = true, paidAt = NOW)
            }
            is FindMeOrderAction.Delivery -> {
                // Only the seller can advance delivery, only on a paid order, and only to the next
                // expected step: from shipped the step must be delivered; from any other status,
                // including pending or null, it must be shipped. For example, a paid order in
                // pending must receive shipped, and a later call must receive delivered.
                checkTransition(
                    isBuyer.not() &&
                        current.status == "paid" &&
                        action.status == when (current.deliveryStatus) {
                            "shipped" -> "delivered"
                            else -> "shipped"
                        },
                )
                current.copy(deliveryStatus = action.status)
            }
            // The buyer confirms a paid order at any delivery stage; this completes it and
            // releases escrow.
            FindMeOrderAction.Confirm -> {
                checkTransition(isBuyer && current.status == "paid")
                current.copy(
                    status = "completed",
                    deliveryStatus = "confirmed",
                    completedAt = NOW,
                    escrowHeld = false,
                )
            }
            // A pending_payment order can be cancelled only by the buyer. A paid order can be
            // cancelled by the seller at any delivery stage, but by the buyer only before
            // shipping, that is while deliveryStatus is null or pending.
            FindMeOrderAction.Cancel -> {
                checkTransition(
                    (current.status == "pending_payment" && isBuyer) ||
                        (
                            current.status == "paid" &&
                                (isBuyer.not() || current.deliveryStatus in listOf(null, "pending"))
                            ),
                )
                // Cancelling a paid order yields refunded and cancelling an unpaid one yields
                // cancelled; escrow is cleared in both cases.
                current.copy(
                    status = when (current.status) {
                        "paid" -> "refunded"
                        else -> "cancelled"
                    },
                    escrowHeld = false,
                )
            }
            is FindMeOrderAction.Dispute -> {
                // Either side may dispute, but only a paid order; escrowHeld is left as it was.
                checkTransition(current.status == "paid")
                current.copy(status = "disputed", disputeReason = action.reason)
            }
        }
        // The updated order replaces the original at the same index and in the same list, so list
        // order never changes on a transition.
        if (isBuyer) asBuyerStore[buyerIndex] = updated else asSellerStore[sellerIndex] = updated
        return updated
    }

    // An illegal transition is "out of sync".
    private fun checkTransition(ok: Boolean) {
        // Every guard in transitionOrder funnels through here, so a rejected action leaves the
        // stored order untouched.
        if (!ok) throw FindMeOutOfSyncException()
    }

    // ── Messaging ──────────────────────────────────────────────────────────

    override suspend fun inbox(cursor: String?, limit: Int): FindMeInboxPage {
        delay(200)
        return FindMeInboxPage(threadsStore.toList(), null)
    }

    override suspend fun thread(id: String, cursor: String?, limit: Int): FindMeThreadPage {
        delay(200)
        // An unknown thread throws even if messagesStore holds no list for it. A known thread with
        // no stored messages yields an empty page.
        if (threadsStore.none { it.id == id }) throw FindMeGoneException()
        // The cursor is the offset of the next message to return.
        val messages = messagesStore[id].orEmpty()
        // A cursor that does not parse as an integer restarts from offset 0 instead of failing.
        val start = (cursor?.toIntOrNull() ?: 0)
        val page = messages.drop(start).take(limit)
        // With three messages and limit 2, the first call returns offsets 0 and 1 with next "2",
        // and the second returns offset 2 with a null next because 3 is not less than 3.
        val next = (start + page.size).takeIf { it < messages.size }?.toString()
        return FindMeThreadPage(page, next)
    }

    override suspend fun sendMessage(threadId: String, body: String): FindMeMessage {
        delay(250)
        val threadIndex = threadsStore.indexOfFirst { it.id == threadId }
        if (threadIndex < 0) throw FindMeGoneException()
        val message = FindMeMessage(
            id = "m_mock_${++idCounter}",
            senderId = ME_SENDER_ID,
            body = body,
            createdAt = NOW,
        )
        // Prepending keeps the newest-first order that the canned lists use. Because offsets are
        // counted from the newest message, a send between two thread calls shifts later pages by
        // one.
        messagesStore.getOrPut(threadId) { mutableListOf() }.add(0, message)
        // The thread keeps its place in threadsStore; only its lastMessage and updatedAt change,
        // and unreadCount is left as it was.
        threadsStore[threadIndex] = threadsStore[threadIndex].copy(
            lastMessage = message,
            updatedAt = message.createdAt,
        )
        return message
    }

    override suspend fun openThread(
        recipientId: String?,
        contextType: String?,
        contextId: String?,
        body: String,
    ): FindMeOpenedThread {
        delay(250)
        // A blank body throws IllegalArgumentException before any lookup, so no thread is created
        // or touched.
        require(body.isNotBlank()) { "a first message is required" }
        // Get-or-create: a same-user/context thread already exists?
        val existing = threadsStore.firstOrNull {
            (contextType != null && it.contextType == contextType && it.contextId == contextId) ||
                (recipientId != null && it.counterpart?.handle == recipientId)
        }
        val message = FindMeMessage(
            id = "m_mock_${++idCounter}",
            senderId = ME_SENDER_ID,
            body = body,
            createdAt = NOW,
        )
        // Reusing a thread prepends the message and refreshes lastMessage and updatedAt, while
        // unreadCount and the thread's position stay as they were.
        val thread = if (existing != null) {
            val index = threadsStore.indexOf(existing)
            val updated = existing.copy(lastMessage = message, updatedAt = NOW)
            threadsStore[index] = updated
            messagesStore.getOrPut(existing.id) { mutableListOf() }.add(0, message)
            updated
        } else {
            // For marketplace context the counterpart is the listing's seller. For hospitality
            // context it is the host's user, or failing that the counterpart of a guest or host
            // request with that id. If no counterpart is found, a bare card built from recipientId
            // is used, or from "member" when recipientId is null.
            val counterpart = when (contextType) {
                "marketplace" -> (listingsStore + mineStore).firstOrNull { it.id == contextId }?.seller
                "hospitality" ->
                    HOSTS.firstOrNull { it.id == contextId }?.user
                        ?: (asGuestStore + asHostStore).firstOrNull { it.id == contextId }?.counterpart
                else -> null
            } ?: FindMeUserCard(handle = recipientId ?: "member", displayName = null, image = null)
            val created = FindMeThread(
                id = "conv_mock_${++idCounter}",
                contextType = contextType,
                contextId = contextId,
                counterpart = counterpart,
                lastMessage = message,
                unreadCount = 0,
                updatedAt = NOW,
            )
            threadsStore.add(0, created)
            // The message list for a new thread starts with just the opening message, so a
            // following thread call returns it at offset 0.
            messagesStore[created.id] = mutableListOf(message)
            created
        }
        return FindMeOpenedThread(thread, message)
    }

    /**
     * Always returns 0, the unread count after clearing. An unknown thread throws before anything
     * changes.
     */
    override suspend fun markThreadRead(threadId: String): Int {
        delay(150)
        val index = threadsStore.indexOfFirst { it.id == threadId }
        if (index < 0) throw FindMeGoneException()
        threadsStore[index] = threadsStore[index].copy(unreadCount = 0)
        // Stamps readAt only on messages that lack it, so earlier read times survive. A thread
        // with no stored messages is skipped.
        messagesStore[threadId]?.replaceAll { if (it.readAt == null) it.copy(readAt = NOW) else it }
        return 0
    }

    // ── Geography: rough great-circle distance from the box centre ─────────

    private fun FindMeListing.withDistance(bbox: FindMeBBox?): FindMeListing {
        // The distance is left unset when there is no box or the item has no coordinates.
        if (bbox == null || lat == null || lng == null) return this
        return copy(distanceKm = bbox.distanceKmTo(lat, lng))
    }

    private fun FindMeHost.withDistance(bbox: FindMeBBox?): FindMeHost {
        if (bbox == null || lat == null || lng == null) return this
        return copy(distanceKm = bbox.distanceKmTo(lat, lng))
    }

    private fun FindMeEvent.withDistance(bbox: FindMeBBox?): FindMeEvent {
        if (bbox == null || lat == null || lng == null) return this
        return copy(distanceKm = bbox.distanceKmTo(lat, lng))
    }

    /**
     * Uses the haversine formula from the plain midpoint of the box to the given point. 6371.0 is
     * the mean Earth radius in kilometres that the formula conventionally uses. For the box centre
     * itself, a is 0 and the result is 0 km.
     */
    private fun FindMeBBox.distanceKmTo(lat2: Double, lng2: Double): Double {
        val midLat = (minLat + maxLat) / 2.0
        val midLng = (minLon + maxLon) / 2.0
        val dLat = Math.toRadians(lat2 - midLat)
        val dLng = Math.toRadians(lng2 - midLng)
        val a = sin(dLat / 2).let { it * it } +
            cos(Math.toRadians(midLat)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).let { it * it }
        return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    companion object {
        /**
         * Serves both as the sender id of every message the viewer sends and as the handle of ME,
         * so both tests compare against the same value.
         */
        const val ME_SENDER_ID = "me"
        /**
         * All created and updated stamps use this constant, so repeated runs produce identical
         * times.
         */
        private const val NOW = 1_788_307_200_000L // fixed clock, deterministic labels

        /**
         * createOrder compares a listing's seller with this card to reject purchases of the
         * viewer's own listings.
         */
        private val ME = FindMeUserCard(handle = ME_SENDER_ID, displayName = "You", image = null)
        private val UM_SALEM = FindMeUserCard(handle = "um_salem", displayName = "Um Salem", image = null)
        private val ABU_FAISAL = FindMeUserCard(handle = "abu_faisal", displayName = "Abu Faisal", image = null)
        private val NOURA = FindMeUserCard(handle = "noura", displayName = "Noura", image = null)
        /**
         * Has no display name, so screens must cope with a counterpart shown only by handle.
         */
        private val KHALID = FindMeUserCard(handle = "khalid_doha", displayName = null, image = null)

        /**
         * lst_dates is the only canned SMILES listing with a unit cap, so it is the main case for
         * createOrder and its quantity check.
         */
        private val LISTINGS = listOf(
            FindMeListing(
                id = "lst_dates",
                title = "Sukkari dates 1kg — تمر سكري",
                description = "Fresh Sukkari from the family farm in Qassim. Soft, golden, no added sugar. Pickup near Souq Waqif or I can walk it over.",
                category = "food",
                price = FindMePrice(FindMePriceType.SMILES, 12),
                lat = 25.2872, lng = 51.5333,
                locationMode = "approximate",
                status = "active",
                units = 2,
                seller = UM_SALEM,
                createdAt = NOW - 3_600_000, updatedAt = NOW - 3_600_000,
            ),
            FindMeListing(
                id = "lst_sadu",
                title = "Handwoven sadu cushion",
                description = "New, wool on wool. Trade for a week's bread baking, or a good stack of children's books in Arabic.",
                category = "crafts",
                price = FindMePrice(FindMePriceType.EXCHANGE, null),
                lat = 25.3196, lng = 51.5386,
                locationMode = "precise",
                status = "active",
                seller = NOURA,
                createdAt = NOW - 86_400_000, updatedAt = NOW - 86_400_000,
            ),
            FindMeListing(
                id = "lst_ride",
                title = "Ride to Katara on Friday",
                description = "Two seats, leaving the Corniche at 16:00. Free — company is the point.",
                category = "transport",
                price = FindMePrice(FindMePriceType.FREE, null),
                lat = 25.3210, lng = 51.5300,
                locationMode = "precise",
                status = "active",
                seller = KHALID,
                createdAt = NOW - 172_800_000, updatedAt = NOW - 172_800_000,
            ),
        )

        /** The viewer's own listings. */
        private val MINE = listOf(
            FindMeListing(
                id = "lst_mine_karaks",
                title = "Karak thermos refill",
                description = "Fresh karak by the thermos — free for neighbours.",
                category = "food",
                price = FindMePrice(FindMePriceType.FREE, null),
                lat = 25.2854, lng = 51.5310,
                locationMode = "approximate",
                status = "active",
                seller = ME,
                createdAt = NOW - 259_200_000, updatedAt = NOW - 259_200_000,
            ),
        )

        /**
         * The only source for hosts and createRequest. host_abu_faisal is the only host here that
         * is not marked busy.
         */
        private val HOSTS = listOf(
            FindMeHost(
                id = "host_abu_faisal",
                offerTypes = listOf("stay", "meal"),
                description = "Majlis with a view over the bay. Spare room, dinner included — نص الطبخة عليكم.",
                price = FindMePrice(FindMePriceType.SMILES, 10),
                availability = "available",
                lat = 25.3196, lng = 51.5386,
                user = ABU_FAISAL,
                createdAt = NOW - 2_592_000_000,
            ),
            FindMeHost(
                id = "host_noura",
                offerTypes = listOf("tour", "guide"),
                description = "Souq walks and falcon-market mornings, Fridays only.",
                price = FindMePrice(FindMePriceType.FREE, null),
                availability = "busy", // not available: requests to this host are refused
                lat = 25.2872, lng = 51.5333,
                user = NOURA,
                createdAt = NOW - 5_184_000_000,
            ),
        )

        /**
         * req_guest_1 is also the contextId of the canned hospitality thread, which lets
         * openThread resolve its counterpart through asGuestStore.
         */
        private val REQUESTS_AS_GUEST = listOf(
            FindMeStayRequest(
                id = "req_guest_1",
                offerType = "stay",
                dates = "2026-09-04/2026-09-06",
                units = 2,
                message = "Arriving late Thursday — is that alright?",
                status = "pending",
                counterpart = ABU_FAISAL,
                createdAt = NOW - 43_200_000,
            ),
        )

        /**
         * A pending host-side request, so respondToRequest can be tried once on a fresh instance.
         */
        private val REQUESTS_AS_HOST = listOf(
            FindMeStayRequest(
                id = "req_host_1",
                offerType = "meal",
                dates = "2026-09-02/2026-09-02",
                units = 1,
                message = "Passing through Doha — would love to join for dinner.",
                status = "pending",
                counterpart = KHALID,
                createdAt = NOW - 21_600_000,
            ),
        )

        /**
         * Both events have coordinates, so a non-null box gives each a distance.
         */
        private val EVENTS = listOf(
            FindMeEvent(
                id = "evt_souq_walk",
                title = "Souq walk — جولة السوق",
                description = "Slow walk through Souq Waqif, coffee at the end.",
                type = "free",
                lat = 25.2872, lng = 51.5333,
                status = "active",
                startAt = System.currentTimeMillis() + 4 * 86_400_000L, // relative to the real clock, not NOW
                creator = NOURA,
                createdAt = NOW - 86_400_000,
            ),
            FindMeEvent(
                id = "evt_majlis",
                title = "Open Majlis — storytelling night",
                type = "proposed",
                lat = 25.3596, lng = 51.5260,
                status = "active",
                startAt = System.currentTimeMillis() + 9 * 86_400_000L,
                creator = UM_SALEM,
                createdAt = NOW - 172_800_000,
            ),
        )

        /**
         * Base counts keyed by event id; event() adds one when the viewer is attending.
         */
        private val BASE_ATTENDEES = mapOf(
            "evt_souq_walk" to 6,
            "evt_majlis" to 12,
        )

        /** One paid and shipped, one awaiting payment. */
        private val ORDERS_AS_BUYER = listOf(
            FindMeOrder(
                id = "ord_buy_2",
                kind = "purchase",
                status = "pending_payment",
                deliveryStatus = "pending",
                title = "Sukkari dates 1kg — تمر سكري",
                units = 1,
                unitPriceSmiles = 12,
                totalSmiles = 12,
                escrowHeld = false,
                listingId = "lst_dates",
                counterpart = UM_SALEM,
                createdAt = NOW - 600_000,
            ),
            FindMeOrder(
                id = "ord_buy_1",
                kind = "purchase",
                status = "paid",
                deliveryStatus = "shipped",
                title = "Sukkari dates 1kg — تمر سكري",
                units = 2,
                unitPriceSmiles = 12,
                totalSmiles = 24,
                escrowHeld = true,
                listingId = "lst_dates",
                counterpart = UM_SALEM,
                paidAt = NOW - 54_000_000,
                createdAt = NOW - 60_000_000,
            ),
        )

        /**
         * Pay and a pending_payment Cancel both require the buyer side, and Dispute requires paid,
         * so every action on this seller-side order throws out of sync.
         */
        private val ORDERS_AS_SELLER = listOf(
            FindMeOrder(
                id = "ord_sell_1",
                kind = "purchase",
                status = "pending_payment",
                deliveryStatus = "pending",
                title = "Karak thermos refill",
                units = 1,
                unitPriceSmiles = 3,
                totalSmiles = 3,
                escrowHeld = false,
                listingId = "lst_mine_karaks",
                counterpart = KHALID,
                createdAt = NOW - 7_200_000,
            ),
        )

        /**
         * Each lastMessage repeats the first, newest entry of the thread's MESSAGES list. The
         * unread count of conv_dates equals its two counterpart messages that have no readAt.
         */
        private val THREADS = listOf(
            FindMeThread(
                id = "conv_dates",
                contextType = "marketplace",
                contextId = "lst_dates",
                counterpart = UM_SALEM,
                lastMessage = FindMeMessage(
                    id = "m_d3", senderId = "um_salem_id",
                    body = "I'll bring them to the souq gate at five.", createdAt = NOW - 1_800_000,
                ),
                unreadCount = 2,
                updatedAt = NOW - 1_800_000,
            ),
            FindMeThread(
                id = "conv_stay",
                contextType = "hospitality",
                contextId = "req_guest_1",
                counterpart = ABU_FAISAL,
                lastMessage = FindMeMessage(
                    id = "m_s2", senderId = ME_SENDER_ID,
                    body = "Shukran! See you Thursday evening.", createdAt = NOW - 90_000_000,
                ),
                unreadCount = 0,
                updatedAt = NOW - 90_000_000,
            ),
        )

        /**
         * Lists run newest first, matching the order that sendMessage and openThread keep by
         * prepending.
         */
        private val MESSAGES = mapOf(
            "conv_dates" to listOf(
                FindMeMessage(id = "m_d3", senderId = "um_salem_id", body = "I'll bring them to the souq gate at five.", createdAt = NOW - 1_800_000),
                FindMeMessage(id = "m_d2", senderId = "um_salem_id", body = "Still available — two kilos left.", createdAt = NOW - 3_600_000),
                FindMeMessage(id = "m_d1", senderId = ME_SENDER_ID, body = "السلام عليكم — is the Sukkari still available?", readAt = NOW - 3_000_000, createdAt = NOW - 7_200_000),
            ),
            "conv_stay" to listOf(
                FindMeMessage(id = "m_s2", senderId = ME_SENDER_ID, body = "Shukran! See you Thursday evening.", createdAt = NOW - 90_000_000),
                FindMeMessage(id = "m_s1", senderId = "abu_faisal_id", body = "أهلاً وسهلاً — dinner is at eight, the majlis is yours after.", readAt = NOW - 90_600_000, createdAt = NOW - 91_200_000),
            ),
        )
    }
}
