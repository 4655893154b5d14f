package io.element.android.features.home.impl.findme

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Holds the state of the FindMe commerce tabs (souk, hosts, events, orders, inbox and the open
 * thread) and loads it from [FindMeCommerceService].
 */
@Suppress("TooManyFunctions")
class FindMeCommerceController(
    private val service: FindMeCommerceService,
    private val bboxProvider: () -> FindMeBBox? = { null },
) {
    // The tabs start as Loading until their first load. The event detail and thread panels start
    // Hidden until opened.
    private val _souk = MutableStateFlow<FindMeSoukState>(FindMeSoukState.Loading)
    val souk: StateFlow<FindMeSoukState> = _souk.asStateFlow()

    private val _hosts = MutableStateFlow<FindMeHostsState>(FindMeHostsState.Loading)
    val hosts: StateFlow<FindMeHostsState> = _hosts.asStateFlow()

    private val _events = MutableStateFlow<FindMeEventsState>(FindMeEventsState.Loading)
    val events: StateFlow<FindMeEventsState> = _events.asStateFlow()

    private val _eventDetail = MutableStateFlow<FindMeEventDetailState>(FindMeEventDetailState.Hidden)
    val eventDetail: StateFlow<FindMeEventDetailState> = _eventDetail.asStateFlow()

    private val _orders = MutableStateFlow<FindMeOrdersState>(FindMeOrdersState.Loading)
    val orders: StateFlow<FindMeOrdersState> = _orders.asStateFlow()

    private val _inbox = MutableStateFlow<FindMeInboxState>(FindMeInboxState.Loading)
    val inbox: StateFlow<FindMeInboxState> = _inbox.asStateFlow()

    private val _thread = MutableStateFlow<FindMeThreadState>(FindMeThreadState.Hidden)
    val thread: StateFlow<FindMeThreadState> = _thread.asStateFlow()

    /** Our own sender id, learned from our own message responses. */
    private var mySenderId: String? = null

    suspend fun loadSouk() {
        refreshSouk(refreshing = false)
    }

    /** Re-fetch without blanking; listings stay on screen meanwhile. */
    suspend fun refreshSouk() {
        refreshSouk(refreshing = true)
    }

    private suspend fun refreshSouk(refreshing: Boolean) {
        val before = _souk.value
        // A plain load on an already Loaded tab keeps its content with no spinner. Only a refresh
        // sets refreshing and clears the notice. Loading is used only when nothing has loaded yet.
        _souk.value = when {
            refreshing && before is FindMeSoukState.Loaded -> before.copy(refreshing = true, notice = null)
            before is FindMeSoukState.Loaded -> before
            else -> FindMeSoukState.Loading
        }
        try {
            // The listings call decides success or failure for the whole tab. The bbox is read per
            // call, and the default provider passes null through.
            val page = service.listings(bboxProvider())
            // My listings are best-effort: a failure here shouldn't blank the whole tab. On a
            // refresh, keep the previous set rather than dropping it to empty on a transient error.
            val mine = runCatching { service.myListings().listings }
                .getOrElse { (before as? FindMeSoukState.Loaded)?.myListings ?: emptyList() }
            // This is a fresh Loaded, so every field not passed takes the class default instead of
            // the previous value. That covers refreshing, the notice and the paging flags. showMap
            // is the only UI flag carried over.
            _souk.value = FindMeSoukState.Loaded(
                listings = page.listings,
                myListings = mine,
                showMap = (before as? FindMeSoukState.Loaded)?.showMap ?: false,
                listingsNextCursor = page.nextCursor,
            )
        } catch (_: HisnAuthRequiredException) {
            // Not signed in / session gone: show the gated face, not a raw auth error.
            _souk.value = FindMeSoukState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe souk failed to load")
            // Initial load failed → inline retry state. A failed refresh keeps what's there.
            _souk.value = if (before is FindMeSoukState.Loaded) {
                before.copy(refreshing = false)
            } else {
                // The exception's own message is shown if it has one. The fixed text is used only
                // when the message is null.
                FindMeSoukState.Failed(exception.message ?: "The souk couldn't load just now.")
            }
        }
    }

    fun setSoukShowMap(show: Boolean) {
        // Ignored unless the tab is Loaded, so the flag can't be set during Loading, Failed or
        // SignedOut.
        val loaded = _souk.value as? FindMeSoukState.Loaded ?: return
        _souk.value = loaded.copy(showMap = show)
    }

    // Only tabs that are Loaded are touched. The inbox and thread states have no notice to clear.
    fun dismissNotice() {
        (_souk.value as? FindMeSoukState.Loaded)?.let {
            _souk.value = it.copy(notice = null)
        }
        (_hosts.value as? FindMeHostsState.Loaded)?.let {
            _hosts.value = it.copy(notice = null)
        }
        (_events.value as? FindMeEventsState.Loaded)?.let {
            _events.value = it.copy(notice = null)
        }
        (_orders.value as? FindMeOrdersState.Loaded)?.let {
            _orders.value = it.copy(notice = null)
        }
    }

    /**
     * Append the next listings page. Paging reads the current viewport bbox from
     * `bboxProvider`, the same one `loadSouk` uses.
     */
    suspend fun loadMoreListings() {
        val loaded = _souk.value as? FindMeSoukState.Loaded ?: return
        val cursor = loaded.listingsNextCursor ?: return
        // Guards against a second concurrent page for the same cursor, which would append the same
        // rows twice.
        if (loaded.loadingMoreListings) return
        // The failure flag is cleared as the retry starts, so a retry row doesn't linger while the
        // page loads.
        _souk.value = loaded.copy(loadingMoreListings = true, loadMoreListingsFailed = false)
        try {
            val page = service.listings(bboxProvider(), cursor)
            // Built from the snapshot read on entry, not from the current value. Anything written
            // to the souk state while the page was in flight, such as a created listing or a
            // showMap toggle, is replaced by this copy.
            _souk.value = loaded.copy(
                listings = loaded.listings + page.listings,
                loadingMoreListings = false,
                listingsNextCursor = page.nextCursor,
                loadMoreListingsFailed = false,
            )
        } catch (_: HisnAuthRequiredException) {
            _souk.value = FindMeSoukState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe souk paging failed")
            // Fail soft: the loaded list and cursor are untouched; flag the failed page.
            _souk.value = loaded.copy(loadingMoreListings = false, loadMoreListingsFailed = true)
        }
    }

    /**
     * Create an item and put it at the top of both the listings and my listings. Returns
     * success; failures become an inline notice.
     */
    suspend fun createListing(draft: FindMeListingDraft): Boolean {
        return try {
            val listing = service.createListing(draft)
            (_souk.value as? FindMeSoukState.Loaded)?.let { loaded ->
                _souk.value = loaded.copy(
                    listings = listOf(listing) + loaded.listings,
                    myListings = listOf(listing) + loaded.myListings,
                    notice = null,
                )
            }
            // Also true when the souk isn't Loaded. The listing was created, but it isn't shown
            // until the next load.
            true
        } catch (_: HisnAuthRequiredException) {
            // The auth catch comes before the generic one, so a lost session always shows the
            // gated state rather than an inline notice. The same order holds in every method here.
            _souk.value = FindMeSoukState.SignedOut
            false
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe create listing failed")
            (_souk.value as? FindMeSoukState.Loaded)?.let {
                _souk.value = it.copy(
                    notice = if (exception is FindMeOutOfSyncException) {
                        FindMeActionNotice.OutOfSync
                    } else {
                        FindMeActionNotice.Failed
                    },
                )
            }
            false
        }
    }

    /** Load the Hosts tab: hosts around the viewport plus my stay requests. */
    suspend fun loadHosts() {
        refreshHosts(refreshing = false)
    }

    suspend fun refreshHosts() {
        refreshHosts(refreshing = true)
    }

    private suspend fun refreshHosts(refreshing: Boolean) {
        val before = _hosts.value
        _hosts.value = when {
            refreshing && before is FindMeHostsState.Loaded -> before.copy(refreshing = true, notice = null)
            before is FindMeHostsState.Loaded -> before
            else -> FindMeHostsState.Loading
        }
        try {
            val staysPage = service.hosts(bboxProvider())
            // Requests are best-effort like listings-mine: a failure here keeps the stays on
            // screen, and keeps the PREVIOUS requests and their cursor rather than blanking them.
            val requestsPage = runCatching { service.requests() }.getOrNull()
            val previous = before as? FindMeHostsState.Loaded
            // Each fallback runs in turn: the fresh requests page, then the previous Loaded
            // values, then empty lists for a first load.
            _hosts.value = FindMeHostsState.Loaded(
                hosts = staysPage.hosts,
                asGuest = requestsPage?.asGuest ?: previous?.asGuest ?: emptyList(),
                asHost = requestsPage?.asHost ?: previous?.asHost ?: emptyList(),
                hostsNextCursor = staysPage.nextCursor,
                requestsNextCursor = if (requestsPage != null) requestsPage.nextCursor else previous?.requestsNextCursor,
            )
        } catch (_: HisnAuthRequiredException) {
            _hosts.value = FindMeHostsState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe hosts failed to load")
            _hosts.value = if (before is FindMeHostsState.Loaded) {
                before.copy(refreshing = false)
            } else {
                FindMeHostsState.Failed(exception.message ?: "The hosts couldn't load just now.")
            }
        }
    }

    /**
     * Append the next stays page. As with the souk, paging reads the current viewport bbox
     * from `bboxProvider`, the same one `loadHosts` uses.
     */
    suspend fun loadMoreHosts() {
        val loaded = _hosts.value as? FindMeHostsState.Loaded ?: return
        val cursor = loaded.hostsNextCursor ?: return
        if (loaded.loadingMoreHosts) return
        _hosts.value = loaded.copy(loadingMoreHosts = true, loadMoreHostsFailed = false)
        try {
            val page = service.hosts(bboxProvider(), cursor)
            _hosts.value = loaded.copy(
                hosts = loaded.hosts + page.hosts,
                loadingMoreHosts = false,
                hostsNextCursor = page.nextCursor,
                loadMoreHostsFailed = false,
            )
        } catch (_: HisnAuthRequiredException) {
            _hosts.value = FindMeHostsState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe hosts paging failed")
            // Fail soft: keep the loaded hosts and cursor; flag the failed page.
            _hosts.value = loaded.copy(loadingMoreHosts = false, loadMoreHostsFailed = true)
        }
    }

    /** Append the next requests page. Requests have no bbox, so no viewport to re-read. */
    suspend fun loadMoreRequests() {
        val loaded = _hosts.value as? FindMeHostsState.Loaded ?: return
        val cursor = loaded.requestsNextCursor ?: return
        if (loaded.loadingMoreRequests) return
        _hosts.value = loaded.copy(loadingMoreRequests = true, loadMoreRequestsFailed = false)
        try {
            val page = service.requests(cursor)
            _hosts.value = loaded.copy(
                asGuest = loaded.asGuest + page.asGuest,
                asHost = loaded.asHost + page.asHost,
                loadingMoreRequests = false,
                requestsNextCursor = page.nextCursor,
                loadMoreRequestsFailed = false,
            )
        } catch (_: HisnAuthRequiredException) {
            _hosts.value = FindMeHostsState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe requests paging failed")
            // Fail soft: keep the loaded request lists and cursor; flag the failed page.
            _hosts.value = loaded.copy(loadingMoreRequests = false, loadMoreRequestsFailed = true)
        }
    }

    /** Send a stay request; on success it lands at the top of the guest list. */
    suspend fun createStayRequest(draft: FindMeStayDraft): Boolean {
        return try {
            // The new request is prepended to the guest list only when hosts are Loaded. The
            // result is true either way once the server accepted it.
            val request = service.createRequest(draft)
            (_hosts.value as? FindMeHostsState.Loaded)?.let {
                _hosts.value = it.copy(asGuest = listOf(request) + it.asGuest, notice = null)
            }
            true
        } catch (_: HisnAuthRequiredException) {
            _hosts.value = FindMeHostsState.SignedOut
            false
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe stay request failed")
            (_hosts.value as? FindMeHostsState.Loaded)?.let {
                _hosts.value = it.copy(notice = exception.toNotice())
            }
            false
        }
    }

    /** Host action: accept or reject an incoming request in place. */
    suspend fun respondToRequest(id: String, accept: Boolean) {
        try {
            // Only the asHost list is patched, matched by id. If no row has that id, the lists
            // stay unchanged and only the notice is cleared.
            val updated = service.respondToRequest(id, accept)
            (_hosts.value as? FindMeHostsState.Loaded)?.let { loaded ->
                _hosts.value = loaded.copy(
                    asHost = loaded.asHost.map { request ->
                        if (request.id == updated.id) updated else request
                    },
                    notice = null,
                )
            }
        } catch (_: HisnAuthRequiredException) {
            _hosts.value = FindMeHostsState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe respond failed")
            // Out-of-sync = the request moved underneath us: re-fetch the tab.
            if (exception is FindMeOutOfSyncException) refreshHosts()
            (_hosts.value as? FindMeHostsState.Loaded)?.let {
                _hosts.value = it.copy(notice = exception.toNotice())
            }
        }
    }

    // ---- Events ----

    /** Load the Events tab: events around the viewport. */
    suspend fun loadEvents() {
        refreshEvents(refreshing = false)
    }

    suspend fun refreshEvents() {
        refreshEvents(refreshing = true)
    }

    private suspend fun refreshEvents(refreshing: Boolean) {
        val before = _events.value
        _events.value = when {
            refreshing && before is FindMeEventsState.Loaded -> before.copy(refreshing = true, notice = null)
            before is FindMeEventsState.Loaded -> before
            else -> FindMeEventsState.Loading
        }
        try {
            val page = service.events(bboxProvider())
            _events.value = FindMeEventsState.Loaded(
                events = page.events,
                nextCursor = page.nextCursor,
            )
        } catch (_: HisnAuthRequiredException) {
            _events.value = FindMeEventsState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe events failed to load")
            // Initial failure → structured inline failure (retry); a failed refresh keeps
            // the last-good list rather than blanking it.
            _events.value = if (before is FindMeEventsState.Loaded) {
                before.copy(refreshing = false)
            } else {
                FindMeEventsState.Failed(exception.message ?: "The events couldn't load just now.")
            }
        }
    }

    /** Append the next page, re-reading the current viewport bbox. */
    suspend fun loadMoreEvents() {
        val loaded = _events.value as? FindMeEventsState.Loaded ?: return
        val cursor = loaded.nextCursor ?: return
        if (loaded.loadingMore) return
        // Same paging rule as the souk: skip if not Loaded, if there is no cursor, or if a page is
        // already loading.
        _events.value = loaded.copy(loadingMore = true, loadMoreFailed = false)
        try {
            val page = service.events(bboxProvider(), cursor)
            _events.value = loaded.copy(
                events = loaded.events + page.events,
                loadingMore = false,
                nextCursor = page.nextCursor,
                loadMoreFailed = false,
            )
        } catch (_: HisnAuthRequiredException) {
            _events.value = FindMeEventsState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe events paging failed")
            // Keep the loaded list and flag the failed page.
            _events.value = loaded.copy(loadingMore = false, loadMoreFailed = true)
        }
    }

    /**
     * Open an event's panel with the full detail from the server; if that fails, fall back
     * to the list copy.
     */
    suspend fun openEvent(event: FindMeEvent) {
        _eventDetail.value = FindMeEventDetailState.Loading
        try {
            // Every exception, auth failure included, falls back to the list copy. Opening an
            // event therefore never signs the events tab out.
            _eventDetail.value = FindMeEventDetailState.Loaded(service.event(event.id))
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe event detail failed")
            _eventDetail.value = FindMeEventDetailState.Loaded(event)
        }
    }

    fun closeEvent() {
        _eventDetail.value = FindMeEventDetailState.Hidden
    }

    /**
     * RSVP yes/no on the open event. The panel is updated locally from the server's answer:
     * signing up counts +1, un-signing counts -1 (never below zero).
     */
    suspend fun rsvp(going: Boolean) {
        val open = _eventDetail.value as? FindMeEventDetailState.Loaded ?: return
        try {
            val result = service.rsvp(open.event.id, going)
            val attending = result.attending
            val predicted = open.event.copy(
                attendeeCount = open.event.attendeeCount?.let {
                    // Adjusted from the server's attending flag, not from going. Example: 5
                    // becomes 6 on attending and 4 otherwise; 0 stays 0 because of coerceAtLeast.
                    // A null count stays null.
                    if (attending) it + 1 else (it - 1).coerceAtLeast(0)
                },
                myAttendance = if (attending) "available" else null,
            )
            // A local update from the server's answer, with no re-fetch of the event.
            _eventDetail.value = FindMeEventDetailState.Loaded(predicted)
        } catch (_: HisnAuthRequiredException) {
            // The detail panel stays open with its last state. Only the events list switches to
            // SignedOut.
            _events.value = FindMeEventsState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe rsvp failed")
            // Out-of-sync = this event changed underneath us: re-fetch the list.
            if (exception is FindMeOutOfSyncException) refreshEvents()
            (_events.value as? FindMeEventsState.Loaded)?.let {
                _events.value = it.copy(notice = exception.toNotice())
            }
        }
    }

    // ---- Orders ----

    /** Load my orders, as buyer and as seller. */
    suspend fun loadOrders() {
        refreshOrders(refreshing = false)
    }

    suspend fun refreshOrders() {
        refreshOrders(refreshing = true)
    }

    private suspend fun refreshOrders(refreshing: Boolean) {
        val before = _orders.value
        _orders.value = when {
            refreshing && before is FindMeOrdersState.Loaded -> before.copy(refreshing = true, notice = null)
            before is FindMeOrdersState.Loaded -> before
            else -> FindMeOrdersState.Loading
        }
        try {
            val page = service.orders()
            _orders.value = FindMeOrdersState.Loaded(
                asBuyer = page.asBuyer,
                asSeller = page.asSeller,
                nextCursor = page.nextCursor,
            )
        } catch (_: HisnAuthRequiredException) {
            _orders.value = FindMeOrdersState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe orders failed to load")
            // Initial failure → structured inline failure (retry); a failed refresh keeps
            // the last-good sections rather than blanking them.
            _orders.value = if (before is FindMeOrdersState.Loaded) {
                before.copy(refreshing = false)
            } else {
                FindMeOrdersState.Failed(exception.message ?: "The orders couldn't load just now.")
            }
        }
    }

    /**
     * Append the next page. The as-buyer and as-seller lists share one cursor, so both are
     * extended from the same page. A failed page keeps what's loaded and flags a retry.
     */
    suspend fun loadMoreOrders() {
        val loaded = _orders.value as? FindMeOrdersState.Loaded ?: return
        // The as-buyer and as-seller lists share one cursor. A null cursor means no further page
        // exists.
        val cursor = loaded.nextCursor ?: return
        if (loaded.loadingMore) return
        _orders.value = loaded.copy(loadingMore = true, loadMoreFailed = false)
        try {
            val page = service.orders(cursor)
            _orders.value = loaded.copy(
                asBuyer = loaded.asBuyer + page.asBuyer,
                asSeller = loaded.asSeller + page.asSeller,
                loadingMore = false,
                nextCursor = page.nextCursor,
                loadMoreFailed = false,
            )
        } catch (_: HisnAuthRequiredException) {
            _orders.value = FindMeOrdersState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe orders paging failed")
            // Keep the sections we have and flag the page so the tab shows an inline retry.
            _orders.value = loaded.copy(loadingMore = false, loadMoreFailed = true)
        }
    }

    /**
     * Buy: order units from a listing. The new order lands at the top of the buyer's list,
     * or the orders are loaded when they aren't yet. The outcome tells the caller what happened.
     */
    suspend fun placeOrder(listingId: String, units: Int): FindMeBuyOutcome {
        return try {
            // NotYours and OutOfSync are caught before the generic handler, so they map to their
            // own outcomes and aren't logged. The orders notice is never set from a buy.
            val order = service.createOrder(listingId, units)
            (_orders.value as? FindMeOrdersState.Loaded)?.let {
                _orders.value = it.copy(asBuyer = listOf(order) + it.asBuyer, notice = null)
            } ?: refreshOrders(refreshing = false)
            FindMeBuyOutcome.Ordered(order)
        } catch (_: HisnAuthRequiredException) {
            _orders.value = FindMeOrdersState.SignedOut
            FindMeBuyOutcome.Failed
        } catch (exception: FindMeNotYoursException) {
            FindMeBuyOutcome.OwnListing
        } catch (exception: FindMeOutOfSyncException) {
            // Listing gone or stale.
            FindMeBuyOutcome.Unavailable
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe buy failed")
            FindMeBuyOutcome.Failed
        }
    }

    /**
     * Advance an order. On success the updated row replaces the old one in both lists; on
     * failure the action notice is shown (and an out-of-sync order re-fetches the page).
     */
    suspend fun transitionOrder(order: FindMeOrder, action: FindMeOrderAction) {
        try {
            val updated = service.transitionOrder(order.id, action)
            (_orders.value as? FindMeOrdersState.Loaded)?.let { loaded ->
                fun List<FindMeOrder>.swap() = map {
                    // An order may sit in either list, so both are mapped. Rows are matched by id,
                    // and unmatched rows are kept as they are.
                    if (it.id == updated.id) updated else it
                }
                _orders.value = loaded.copy(
                    asBuyer = loaded.asBuyer.swap(),
                    asSeller = loaded.asSeller.swap(),
                    notice = null,
                )
            }
        } catch (_: HisnAuthRequiredException) {
            _orders.value = FindMeOrdersState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe order transition failed")
            // Out-of-sync = the order moved underneath us: re-fetch the whole page.
            if (exception is FindMeOutOfSyncException) refreshOrders()
            (_orders.value as? FindMeOrdersState.Loaded)?.let {
                _orders.value = it.copy(notice = exception.toNotice())
            }
        }
    }

    // ---- Messages ----

    /** Load the inbox. */
    suspend fun loadInbox() {
        refreshInbox(refreshing = false)
    }

    suspend fun refreshInbox() {
        refreshInbox(refreshing = true)
    }

    private suspend fun refreshInbox(refreshing: Boolean) {
        val before = _inbox.value
        _inbox.value = when {
            // Unlike the other tabs, the inbox has no action notice to clear.
            refreshing && before is FindMeInboxState.Loaded -> before.copy(refreshing = true)
            before is FindMeInboxState.Loaded -> before
            else -> FindMeInboxState.Loading
        }
        try {
            val page = service.inbox()
            _inbox.value = FindMeInboxState.Loaded(
                threads = page.threads,
                nextCursor = page.nextCursor,
            )
        } catch (_: HisnAuthRequiredException) {
            _inbox.value = FindMeInboxState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe inbox failed to load")
            // Initial failure → structured inline retry; a failed refresh keeps the list.
            _inbox.value = if (before is FindMeInboxState.Loaded) {
                before.copy(refreshing = false)
            } else {
                FindMeInboxState.Failed(exception.message ?: "The inbox couldn't load just now.")
            }
        }
    }

    /** Load the next page of threads. Fail-soft: a failed page leaves a retry row only. */
    suspend fun loadMoreThreads() {
        val loaded = _inbox.value as? FindMeInboxState.Loaded ?: return
        val cursor = loaded.nextCursor ?: return
        if (loaded.loadingMore) return
        _inbox.value = loaded.copy(loadingMore = true, loadMoreFailed = false)
        try {
            val page = service.inbox(cursor)
            _inbox.value = loaded.copy(
                threads = loaded.threads + page.threads,
                loadingMore = false,
                nextCursor = page.nextCursor,
                loadMoreFailed = false,
            )
        } catch (_: HisnAuthRequiredException) {
            _inbox.value = FindMeInboxState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe inbox paging failed")
            _inbox.value = loaded.copy(loadingMore = false, loadMoreFailed = true)
        }
    }

    /**
     * Open-or-create a thread about the given context with a first message, and move it to
     * the top of the inbox. `false` = the thread couldn't be started; the failure is flagged
     * as an action notice.
     */
    suspend fun startThread(contextType: String, contextId: String, body: String): Boolean {
        return try {
            val opened = service.openThread(contextType = contextType, contextId = contextId, body = body)
            // Our sender id is only known once one of our own messages comes back from the server.
            // Until then, openThread passes a null myUserId.
            mySenderId = opened.message.senderId
            (_inbox.value as? FindMeInboxState.Loaded)?.let {
                // The opened thread moves to the top, and any older row with the same id is
                // dropped, so an existing thread is never listed twice.
                _inbox.value = it.copy(
                    threads = listOf(opened.thread) +
                        it.threads.filterNot { thread -> thread.id == opened.thread.id },
                )
            }
            true
        } catch (_: HisnAuthRequiredException) {
            _inbox.value = FindMeInboxState.SignedOut
            false
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe start thread failed")
            // Start-thread failures are shown on the souk and hosts tabs, where threads are
            // started from. The inbox state has no notice.
            flagActionNotice(exception)
            false
        }
    }

    /** Open a thread's conversation view (most recent page first) and mark it read. */
    suspend fun openThread(thread: FindMeThread) {
        // The previous thread's content is dropped at once, so a different thread's messages are
        // never shown under the new one.
        _thread.value = FindMeThreadState.Loading
        try {
            val page = service.thread(thread.id)
            _thread.value = FindMeThreadState.Loaded(
                thread = thread.copy(unreadCount = 0),
                messages = page.messages,
                nextCursor = page.nextCursor,
                mySenderId = mySenderId,
            )
            // Runs only after the messages loaded, so a failed or NotYours open leaves the unread
            // count untouched.
            markThreadRead(thread.id)
        } catch (exception: FindMeNotYoursException) {
            _thread.value = FindMeThreadState.NotYours
        } catch (_: HisnAuthRequiredException) {
            _thread.value = FindMeThreadState.Hidden
            _inbox.value = FindMeInboxState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe thread failed to load")
            _thread.value = FindMeThreadState.Failed(
                exception.message ?: "The conversation couldn't load just now.",
            )
        }
    }

    fun closeThread() {
        _thread.value = FindMeThreadState.Hidden
    }

    /** Scroll-back paging: older messages are appended, the opaque cursor does the walking. */
    suspend fun loadOlderMessages() {
        // Messages are kept newest first, so older pages are appended at the end and sends are
        // prepended.
        val loaded = _thread.value as? FindMeThreadState.Loaded ?: return
        val cursor = loaded.nextCursor ?: return
        if (loaded.loadingOlder) return
        _thread.value = loaded.copy(loadingOlder = true)
        try {
            val page = service.thread(loaded.thread.id, cursor)
            _thread.value = loaded.copy(
                messages = loaded.messages + page.messages,
                loadingOlder = false,
                nextCursor = page.nextCursor,
            )
            // Every older page marks the thread read again. A failure there is only logged.
            markThreadRead(loaded.thread.id)
        } catch (exception: Exception) {
            // The loaded pages stay on screen.
            Timber.w(exception, "FindMe thread paging failed")
            // This catch also takes auth failures, so scroll-back never signs the inbox out.
            _thread.value = loaded.copy(loadingOlder = false)
        }
    }

    /**
     * Send a message in the open thread; the server's message is put at the top of the
     * conversation. A failed send is flagged on the thread state.
     */
    suspend fun sendMessage(body: String) {
        val loaded = _thread.value as? FindMeThreadState.Loaded ?: return
        // Blocks a second send while one is in flight, so the same body isn't posted twice.
        if (loaded.sending) return
        _thread.value = loaded.copy(sending = true, sendFailed = false)
        try {
            val message = service.sendMessage(loaded.thread.id, body)
            mySenderId = message.senderId
            // Built from the snapshot taken before the send, which resets sendFailed along
            // with sending.
            _thread.value = loaded.copy(
                messages = listOf(message) + loaded.messages,
                sending = false,
                mySenderId = message.senderId,
            )
        } catch (exception: FindMeNotYoursException) {
            _thread.value = FindMeThreadState.NotYours
        } catch (_: HisnAuthRequiredException) {
            _thread.value = FindMeThreadState.Hidden
            _inbox.value = FindMeInboxState.SignedOut
        } catch (exception: Exception) {
            Timber.w(exception, "FindMe send failed")
            (_thread.value as? FindMeThreadState.Loaded)?.let {
                _thread.value = it.copy(sending = false, sendFailed = true)
            }
        }
    }

    /** Zero the thread's unread count in the inbox, then tell the server it was read. */
    private suspend fun markThreadRead(threadId: String) {
        (_inbox.value as? FindMeInboxState.Loaded)?.let { loaded ->
            _inbox.value = loaded.copy(
                threads = loaded.threads.map { row ->
                    if (row.id == threadId) row.copy(unreadCount = 0) else row
                },
            )
        }
        // The local zero is applied before this call and isn't rolled back if the server call
        // fails.
        try {
            service.markThreadRead(threadId)
        } catch (exception: Exception) {
            // Best-effort: a failure is only logged.
            Timber.w(exception, "FindMe mark-read failed")
        }
    }

    /** Route a failed start-thread action → inline notice on the souk and hosts tabs. */
    private fun flagActionNotice(exception: Exception) {
        // The same notice goes to every tab that is currently Loaded. Tabs in any other state
        // don't receive it.
        val notice = exception.toNotice()
        (_souk.value as? FindMeSoukState.Loaded)?.let {
            _souk.value = it.copy(notice = notice)
        }
        (_hosts.value as? FindMeHostsState.Loaded)?.let {
            _hosts.value = it.copy(notice = notice)
        }
    }

    /** Maps a failed action's exception to the notice shown inline. */
    private fun Exception.toNotice(): FindMeActionNotice = when (this) {
        is FindMeNotYoursException -> FindMeActionNotice.NotYours
        is FindMeOutOfSyncException -> FindMeActionNotice.OutOfSync
        else -> FindMeActionNotice.Failed
    }
}
