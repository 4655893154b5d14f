/*
 * Keeps four screen states (home, program, badge, connections) as read-only StateFlows and updates
 * them by calling SummitService suspend methods, turning thrown exceptions into SignedOut,
 * Unavailable or empty, or Failed states. Most load methods set a loading value first and then
 * replace it with the result. Day selection, the agenda filter, star toggles and connection paging
 * act only when the matching state is already Loaded, so a load has to run first. Starring writes
 * to both the program and home states, and pickDay, driven by the injected clock, chooses which
 * day the program and the home preview show.
 */
package io.element.android.features.home.impl.summit

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Holds the Summit screens' state and drives [SummitService], so each screen just renders a
 * stream and calls an intent. The clock is injectable so "today" can be pinned.
 */
class SummitController(
    private val service: SummitService,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {

    // Each MutableStateFlow is written only inside this class; the public properties expose
    // read-only views of the same flow.
    private val _home = MutableStateFlow<SummitHomeState>(SummitHomeState.Loading)
    val home: StateFlow<SummitHomeState> = _home.asStateFlow()

    private val _program = MutableStateFlow<SummitProgramState>(SummitProgramState.Loading)
    val program: StateFlow<SummitProgramState> = _program.asStateFlow()

    private val _badge = MutableStateFlow<SummitBadgeState>(SummitBadgeState.Idle)
    val badge: StateFlow<SummitBadgeState> = _badge.asStateFlow()

    private val _connections = MutableStateFlow<SummitConnectionsState>(SummitConnectionsState.Loading)
    val connections: StateFlow<SummitConnectionsState> = _connections.asStateFlow()

    /** Loads the home screen, keeping already-loaded content on screen instead of showing "Loading". */
    suspend fun loadHome() = refreshHome(refreshing = false)

    /** Reloads the home screen keeping the current content visible during a pull-to-refresh. */
    suspend fun refreshHome() = refreshHome(refreshing = true)

    private suspend fun refreshHome(refreshing: Boolean) {
        val previous = _home.value
        // Three cases: a refresh over loaded content marks it as refreshing, a plain load over
        // loaded content leaves it untouched, and anything else shows Loading.
        _home.value = when {
            refreshing && previous is SummitHomeState.Loaded -> previous.copy(refreshing = true)
            previous is SummitHomeState.Loaded -> previous
            else -> SummitHomeState.Loading
        }
        try {
            // Failures from me() go to the catch blocks below; a successful reply without a summit
            // is shown as Unavailable.
            val me = service.me()
            val summit = me.summit
            if (summit == null) {
                _home.value = SummitHomeState.Unavailable
            } else {
                // The program and connections reads are optional here: a failure of either
                // degrades to no sessions for today or a zero count instead of failing the screen.
                val todaySessions = runCatching {
                    val all = service.program(null)
                    // The days are distinct and kept in the order they first appear, so sessions
                    // on days A, A, B give [A, B].
                    val days = all.mapNotNull { it.startsAt?.dayString() }.distinct()
                    val preview = pickDay(days)
                    // Sessions without a start time are always kept.
                    all.filter {
                        val day = it.startsAt?.dayString()
                        day == null || day == preview
                    }
                }.getOrDefault(emptyList())
                // Walks every page of connections just to count them; a failure on any page throws
                // away the partial count and gives 0.
                val connectionsCount = runCatching {
                    var page = service.connections()
                    var count = page.items.size
                    var cursor = page.nextCursor
                    // The loop ends only when the server returns a page with a null nextCursor.
                    while (cursor != null) {
                        page = service.connections(cursor)
                        count += page.items.size
                        cursor = page.nextCursor
                    }
                    count
                }.getOrDefault(0)
                _home.value = SummitHomeState.Loaded(
                    summit = summit,
                    tier = me.tier,
                    ticket = me.ticket,
                    agendaCount = me.agendaCount,
                    todaySessions = todaySessions,
                    connectionCount = connectionsCount,
                )
            }
        } catch (e: SummitUnavailableException) {
            _home.value = SummitHomeState.Unavailable
        } catch (e: HisnAuthRequiredException) {
            _home.value = SummitHomeState.SignedOut
        } catch (e: Exception) {
            Timber.w(e, "Summit home failed to load")
            // Don't tear down content already on screen for a transient failure.
            _home.value = if (previous is SummitHomeState.Loaded) {
                previous.copy(refreshing = false)
            } else {
                SummitHomeState.Failed(e.message ?: "The summit couldn't load just now.")
            }
        }
    }

    // Fetches the whole program (a null day) so that the day pills cover every day, and then
    // filters it locally to the chosen day.
    suspend fun loadProgram() {
        _program.value = SummitProgramState.Loading
        try {
            val all = service.program(null)
            val days = all.mapNotNull { it.startsAt?.dayString() }.distinct()
            val day = pickDay(days)
            // Sessions without a start time are always kept.
            val sessions = all.filter {
                val sessionDay = it.startsAt?.dayString()
                sessionDay == null || sessionDay == day
            }
            _program.value = SummitProgramState.Loaded(
                days = days,
                selectedDay = day,
                sessions = sessions,
            )
        } catch (e: HisnAuthRequiredException) {
            _program.value = SummitProgramState.SignedOut
        } catch (e: SummitUnavailableException) {
            // An unavailable summit shows an empty program for today.
            _program.value = SummitProgramState.Loaded(
                days = emptyList(),
                selectedDay = dayString(clock()),
                sessions = emptyList(),
            )
        } catch (e: Exception) {
            Timber.w(e, "Summit program failed to load")
            _program.value = SummitProgramState.Failed(e.message ?: "The program couldn't load just now.")
        }
    }

    /**
     * Switches the program list to [day]. The day pills stay as computed at load time, and the
     * day's sessions are fetched from the server rather than filtered from the current list.
     */
    suspend fun selectDay(day: String) {
        // selectDay does nothing unless the program is Loaded, because it reuses that state's days
        // and agendaOnly.
        val current = _program.value as? SummitProgramState.Loaded ?: return
        fetchProgram(current.days, day, current.agendaOnly)
    }

    // Only flips the flag on an already loaded program and fetches nothing; in any other state the
    // call is ignored.
    fun setAgendaOnly(agendaOnly: Boolean) {
        val current = _program.value as? SummitProgramState.Loaded ?: return
        _program.value = current.copy(agendaOnly = agendaOnly)
    }

    private suspend fun fetchProgram(days: List<String>, selectedDay: String, agendaOnly: Boolean) {
        try {
            // The list comes back already limited to selectedDay and is used as is, with no local
            // filter.
            val sessions = service.program(selectedDay)
            _program.value = SummitProgramState.Loaded(days, selectedDay, sessions, agendaOnly)
        } catch (e: HisnAuthRequiredException) {
            _program.value = SummitProgramState.SignedOut
        } catch (e: SummitUnavailableException) {
            _program.value = SummitProgramState.Loaded(days, selectedDay, emptyList(), agendaOnly)
        } catch (e: Exception) {
            Timber.w(e, "Summit program failed to load")
            _program.value = SummitProgramState.Failed(e.message ?: "The program couldn't load just now.")
        }
    }

    /**
     * Stars/unstars a session with an optimistic update; a failed write reverts it.
     */
    suspend fun toggleStar(session: SummitSession) {
        // The new value is taken from the session argument, not from the current state, so the
        // revert below restores the argument's starred value.
        val star = !session.starred
        applyStar(session.id, star)
        try {
            service.setStarred(session.id, star)
        } catch (e: Exception) {
            Timber.w(e, "Summit star toggle failed")
            applyStar(session.id, session.starred) // revert
        }
    }

    // Updates the session in the program list and, if it is one of the home screen's today
    // sessions, updates it there too and adjusts agendaCount.
    private fun applyStar(sessionId: String, star: Boolean) {
        (_program.value as? SummitProgramState.Loaded)?.let { loaded ->
            _program.value = loaded.copy(
                sessions = loaded.sessions.map { if (it.id == sessionId) it.copy(starred = star) else it },
            )
        }
        (_home.value as? SummitHomeState.Loaded)?.let { loaded ->
            val wasStarred = loaded.todaySessions.any { it.id == sessionId && it.starred }
            // Stars on sessions outside today's preview leave the home state and its agendaCount
            // unchanged.
            if (loaded.todaySessions.any { it.id == sessionId }) {
                _home.value = loaded.copy(
                    todaySessions = loaded.todaySessions.map { if (it.id == sessionId) it.copy(starred = star) else it },
                    agendaCount = when {
                        // For example, starring an unstarred session raises a count of 3 to 4,
                        // starring it again leaves it at 4, and unstarring it drops it back to 3.
                        star && !wasStarred -> loaded.agendaCount + 1
                        // The floor keeps a count of 0 at 0 when a session that was starred is
                        // unstarred.
                        !star && wasStarred -> (loaded.agendaCount - 1).coerceAtLeast(0)
                        else -> loaded.agendaCount
                    },
                )
            }
        }
    }

    suspend fun loadBadge() {
        _badge.value = SummitBadgeState.Loading
        try {
            // Every call mints again through the service; any earlier Ready badge is replaced by
            // Loading first.
            _badge.value = SummitBadgeState.Ready(service.mintBadge())
        } catch (e: HisnAuthRequiredException) {
            _badge.value = SummitBadgeState.SignedOut
        } catch (e: Exception) {
            Timber.w(e, "Summit badge mint failed")
            _badge.value = SummitBadgeState.Failed(e.message ?: "The badge couldn't be minted just now.")
        }
    }

    /** Records a connection from a scanned badge code, mapping the typed service errors to an outcome. */
    suspend fun scan(code: String): SummitScanOutcome = try {
        val result = service.scan(code)
        // The same card is wrapped in either AlreadyConnected or Connected, depending on the
        // server's flag.
        if (result.alreadyConnected) SummitScanOutcome.AlreadyConnected(result.card) else SummitScanOutcome.Connected(result.card)
    } catch (e: SummitUnknownCodeException) {
        SummitScanOutcome.UnknownCode
    } catch (e: SummitOwnBadgeException) {
        SummitScanOutcome.OwnBadge
    } catch (e: HisnAuthRequiredException) {
        SummitScanOutcome.SignedOut
    } catch (e: Exception) {
        Timber.w(e, "Summit scan failed")
        // Any error not matched above, including other typed service errors, becomes the generic
        // Failed outcome.
        SummitScanOutcome.Failed
    }

    // Loads only the first page and keeps its cursor so that loadMoreConnections can continue from
    // there.
    suspend fun loadConnections() {
        _connections.value = SummitConnectionsState.Loading
        try {
            val page = service.connections()
            _connections.value = SummitConnectionsState.Loaded(
                connections = page.items,
                nextCursor = page.nextCursor,
            )
        } catch (e: HisnAuthRequiredException) {
            _connections.value = SummitConnectionsState.SignedOut
        } catch (e: SummitUnavailableException) {
            // An unavailable summit shows an empty list with a null cursor, so loadMoreConnections
            // returns at once.
            _connections.value = SummitConnectionsState.Loaded(emptyList(), null)
        } catch (e: Exception) {
            Timber.w(e, "Summit connections failed to load")
            _connections.value = SummitConnectionsState.Failed(e.message ?: "The connections couldn't load just now.")
        }
    }

    // Pages forward only from a Loaded state that has a cursor and no page request already in
    // flight.
    suspend fun loadMoreConnections() {
        val loaded = _connections.value as? SummitConnectionsState.Loaded ?: return
        val cursor = loaded.nextCursor ?: return
        if (loaded.loadingMore) return
        // The flag is set before the request, so a second call made during the fetch stops at the
        // loadingMore guard.
        _connections.value = loaded.copy(loadingMore = true)
        try {
            val page = service.connections(cursor)
            // Appends the new page to the snapshot taken before the request and replaces the
            // cursor with the page's nextCursor.
            _connections.value = SummitConnectionsState.Loaded(
                connections = loaded.connections + page.items,
                nextCursor = page.nextCursor,
            )
        } catch (e: Exception) {
            Timber.w(e, "Summit connections paging failed")
            // Restores the snapshot, whose loadingMore was false because of the guard above, so
            // the user can try again.
            _connections.value = loaded // keep what's shown
        }
    }

    // Prefers today, then the first listed day, then today again. With days [A, B], today B gives
    // B, today C gives A, and an empty list gives C.
    private fun pickDay(days: List<String>): String {
        val today = dayString(clock())
        return if (today in days) today else days.firstOrNull() ?: today
    }

    // SimpleDateFormat uses the device's default time zone, so the day a session falls on depends
    // on that zone; Locale.US keeps the yyyy-MM-dd digits in ASCII.
    private fun dayString(epochMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(epochMillis))

    // The extension and dayString(Long) would otherwise have the same JVM signature, so the
    // extension gets its own JVM name.
    @JvmName("epochDayString")
    private fun Long.dayString(): String = dayString(this)
}
