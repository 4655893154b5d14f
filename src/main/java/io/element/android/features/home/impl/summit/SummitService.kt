package io.element.android.features.home.impl.summit

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.backend.HisnSummitException
import org.json.JSONException

/**
 * The app-facing port over the summit API.
 *
 * Domain types only.
 */
interface SummitService {
    /** The signed-in attendee. */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun me(): SummitMe

    /** Mints the attendee's badge. */
    @Throws(HisnAuthRequiredException::class, HisnSummitException::class, JSONException::class)
    suspend fun mintBadge(): SummitBadge

    /** The schedule, optionally for one day. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun program(day: String? = null): List<SummitSession>

    /** The attendee's agenda sessions. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun agenda(): List<SummitSession>

    /** Stars or unstars a session. */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun setStarred(sessionId: String, star: Boolean): Boolean

    /** Scans a badge code. Throws on an unknown code or the user's own badge; see [SummitScanResult]. */
    @Throws(
        HisnAuthRequiredException::class,
        HisnSummitException::class,
        SummitOwnBadgeException::class,
        SummitUnknownCodeException::class,
        JSONException::class,
    )
    /**
     * The user's own badge and an unknown code come out as exceptions, not results. A returned
     * result always means a known member's badge, and alreadyConnected tells a repeat scan from a
     * new connection.
     */
    suspend fun scan(code: String): SummitScanResult

    /** Connections, cursor-paginated. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun connections(cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): SummitConnectionsPage

    companion object {
        /**
         * This is the page size connections uses when no limit is passed.
         */
        const val DEFAULT_PAGE_SIZE = 50
    }
}
