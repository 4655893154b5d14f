/*
 * Declares the suspend calls for reading, creating and changing listings, orders, message threads,
 * events, hosts and stay requests. Paged reads take an optional cursor and a limit and return a
 * page type. The limit defaults to DEFAULT_PAGE_SIZE, except in thread, which uses
 * THREAD_PAGE_SIZE. Order changes all go through transitionOrder, and availableActions in the
 * companion file chooses which actions to offer.
 */
package io.element.android.features.home.impl.findme

/**
 * Client surface for FindMe live commerce (listings, events, hosts, bookings).
 */
interface FindMeCommerceService {
    suspend fun listings(bbox: FindMeBBox?, cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): FindMeListingsPage
    suspend fun myListings(cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): FindMeListingsPage
    suspend fun listing(id: String): FindMeListing
    suspend fun createListing(draft: FindMeListingDraft): FindMeListing
    suspend fun orders(cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): FindMeOrdersPage
    suspend fun createOrder(listingId: String, units: Int? = null): FindMeOrder

    /** Applies [action] to an order and returns the updated order. */
    suspend fun transitionOrder(orderId: String, action: FindMeOrderAction): FindMeOrder

    suspend fun inbox(cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): FindMeInboxPage

    suspend fun thread(id: String, cursor: String? = null, limit: Int = THREAD_PAGE_SIZE): FindMeThreadPage

    suspend fun sendMessage(threadId: String, body: String): FindMeMessage

    /** Marks a thread as read. Returns the resulting count. */
    suspend fun markThreadRead(threadId: String): Int

    /**
     * Every parameter except body defaults to null, and body comes last with no default. So
     * callers must pass body by name unless they supply all three earlier arguments in position.
     */
    suspend fun openThread(
        recipientId: String? = null,
        contextType: String? = null,
        contextId: String? = null,
        body: String,
    ): FindMeOpenedThread

    suspend fun events(bbox: FindMeBBox?, cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): FindMeEventsPage
    suspend fun event(id: String): FindMeEvent
    suspend fun rsvp(eventId: String, going: Boolean): FindMeRsvp

    suspend fun hosts(bbox: FindMeBBox?, cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): FindMeHostsPage
    suspend fun requests(cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): FindMeRequestsPage
    suspend fun createRequest(draft: FindMeStayDraft): FindMeStayRequest
    suspend fun respondToRequest(id: String, accept: Boolean): FindMeStayRequest

    companion object {
        /**
         * These are compile-time constants in the companion object, so the default arguments above
         * can use them and callers can read them as FindMeCommerceService.DEFAULT_PAGE_SIZE.
         */
        const val DEFAULT_PAGE_SIZE = 20
        const val THREAD_PAGE_SIZE = 50
    }
}
