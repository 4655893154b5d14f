/*
 * Fakes the summit backend in memory, so each SummitService call returns fixed data after a short
 * coroutine delay. Sessions are rebuilt from a hard-coded list on every program call, and each one
 * reads its starred flag from the mutable starred set. A setStarred call therefore shows up in
 * later program, agenda and me results. program splits the list into two days by comparing start
 * times with DAY2_START, and agenda reuses program. scan, me and mintBadge share OWN_SHORT_CODE,
 * so the code on the user's own ticket and badge is the one scan rejects as a self-scan.
 */
package io.element.android.features.home.impl.summit

import kotlinx.coroutines.delay

/**
 * In-memory [SummitService]. Serves one conference — "Sharq Youth Summit" —
 * so the full flow works with no backend:
 *
 * - `/me` → a CONFIRMED "Builder" ticket with the demo short-code.
 * - `/program` + `/agenda` → a small two-day agenda (toggling a session's
 *   star mutates an in-memory set, so the Agenda tab round-trips).
 * - `/badge` → a demo token shaped like a JWT.
 * - `/scan` → one profile per [DEMO_SCAN_CODE_CONNECTED], one per
 *   [DEMO_SCAN_CODE] (not connected), and the caller's own
 *   [OWN_SHORT_CODE] throws [SummitOwnBadgeException]; anything else throws
 *   [SummitUnknownCodeException].
 * - `/connections` → three contacts.
 */
internal class MockSummitService : SummitService {

    companion object {
        /** Demo scan code for a profile that isn't connected yet. */
        const val DEMO_SCAN_CODE = "N7X2P4QA"

        /** Demo scan code for a profile that's *already* connected. */
        const val DEMO_SCAN_CODE_CONNECTED = "K3M8R1TB"

        /**
         * Short-code of the account's OWN badge. Scanning it surfaces as a
         * [SummitOwnBadgeException] ("this is you") for the scanner UI to
         * render, rather than as a profile card.
         */
        const val OWN_SHORT_CODE = "QZK4M19J"

        // 2026-09-24 00:00:00.000 .. 2026-09-25 23:59:59.999 UTC
        const val DAY1 = "2026-09-24"
        /**
         * DAY1 and DAY2 are the only day strings program recognises, so callers must pass exactly
         * these values or null.
         */
        const val DAY2 = "2026-09-25"
        /**
         * DAY2_START is DAY1_START plus 86,400,000 ms, exactly one day. DAY2_END is DAY2_START
         * plus 86,399,999 ms, the last millisecond of the second day. program uses DAY2_START as
         * the split point between the two days.
         */
        private const val DAY1_START = 1790208000000L
        private const val DAY2_START = 1790294400000L
        private const val DAY2_END = 1790380799999L
        /**
         * HOUR and MINUTE are milliseconds, matching the Long epoch-millisecond timestamps.
         * Because they are Long, hour * HOUR is computed in Long arithmetic.
         */
        private const val HOUR = 3_600_000L
        private const val MINUTE = 60_000L
    }

    /**
     * Ids of starred sessions, seeded with the opening keynote so the agenda starts with one
     * entry. The set lives only as long as this instance.
     */
    private val starred = mutableSetOf("ses-open-keynote")

    override suspend fun me(): SummitMe {
        // The delay mimics network latency, and since it is a suspending delay, cancelling the
        // caller's coroutine also cancels the call.
        delay(200)
        // agendaCount is the size of the starred set, not the number of matching sessions. An id
        // starred through setStarred that matches no session still raises the count.
        return SummitMe(
            summit = SummitInfo(
                name = "Sharq Youth Summit",
                slug = "sharq-youth-summit-2026",
                city = "Riyadh",
                startsAt = DAY1_START,
                endsAt = DAY2_END,
                phase = "registration",
            ),
            tier = SummitTier(2, "Builder"),
            ticket = SummitTicket(status = "CONFIRMED", shortCode = OWN_SHORT_CODE),
            agendaCount = starred.size,
        )
    }

    override suspend fun program(day: String?): List<SummitSession> {
        delay(300)
        // sessions() is rebuilt per call, so each session's starred flag reflects the set at this
        // moment.
        val all = sessions()
        return when (day) {
            null -> all
            // Sessions with a null startsAt are dropped from both day filters but kept when day is
            // null. Any other day string yields an empty list rather than an error.
            DAY1 -> all.filter { it.startsAt != null && it.startsAt < DAY2_START }
            DAY2 -> all.filter { it.startsAt != null && it.startsAt >= DAY2_START }
            else -> emptyList()
        }
    }

    override suspend fun agenda(): List<SummitSession> {
        delay(300)
        // program(null) adds its own 300 ms delay, so an agenda load takes about 600 ms in total.
        // The result keeps the program's order.
        return program(null).filter { it.starred }
    }

    override suspend fun setStarred(sessionId: String, star: Boolean): Boolean {
        delay(150)
        // Set add and remove ignore duplicates and absent ids, so starring twice or unstarring an
        // unstarred id changes nothing. The return value echoes the requested state, not whether
        // the set changed.
        if (star) starred.add(sessionId) else starred.remove(sessionId)
        return star
    }

    override suspend fun mintBadge(): SummitBadge {
        delay(300)
        // Demo token shaped like a JWT (three base64url segments).
        val token = buildString {
            // The token is fixed text that is identical on every mint; only expiresAt varies
            // between calls.
            append("eyJhbGciOiJFUzI1NiIsInR5cCI6IkpXVCJ9")
            append(".")
            append("eyJzdWIiOiJAc2FyYWhAdGFzaGFib29rLmNvbSIsImV2ZW50Ijoic2hhcnEteW91dGgtc3VtbWl0LTIwMjYiLCJzYyI6IlFZSzRNMTlKIn0")
            append(".")
            append("ZGVtby1zaWduYXR1cmUtbm90LXZhbGlk")
        }
        // expiresAt is eight hours from now: 8 * 3,600,000 = 28,800,000 ms added to the current
        // wall-clock time.
        return SummitBadge(
            token = token,
            shortCode = OWN_SHORT_CODE,
            expiresAt = System.currentTimeMillis() + 8 * HOUR,
        )
    }

    override suspend fun scan(code: String): SummitScanResult {
        delay(400)
        // Leading and trailing whitespace is trimmed before matching, but the match is
        // case-sensitive. A lowercase form of a demo code therefore falls through to
        // SummitUnknownCodeException.
        return when (code.trim()) {
            // Valid, already-connected profile.
            DEMO_SCAN_CODE_CONNECTED -> SummitScanResult(
                card = SummitMemberCard(
                    handle = "@kareem",
                    displayName = "Kareem Saad",
                    image = null,
                    tier = null,
                ),
                alreadyConnected = true,
            )
            // Valid, not-yet-connected profile.
            DEMO_SCAN_CODE -> SummitScanResult(
                card = SummitMemberCard(
                    handle = "@noura",
                    displayName = "نورة العتيبي",
                    image = null,
                    tier = "Builder",
                ),
                alreadyConnected = false,
            )
            // Self-scan — surface the dedicated exception. See [OWN_SHORT_CODE].
            OWN_SHORT_CODE -> throw SummitOwnBadgeException()
            // Anything else is an unknown code.
            else -> throw SummitUnknownCodeException()
        }
    }

    override suspend fun connections(cursor: String?, limit: Int): SummitConnectionsPage {
        delay(300)
        // cursor and limit are ignored, so the same three items come back every time. nextCursor
        // is null, so a paging caller stops after one page. One item has a null connection time.
        return SummitConnectionsPage(
            items = listOf(
                SummitConnection("@layla", "Layla Haddad", null, DAY1_START + 10 * HOUR),
                SummitConnection("@kareem", "Kareem Saad", null, DAY1_START + 15 * HOUR),
                SummitConnection("@mariam", "مريم الأنصاري", null, null),
            ),
            nextCursor = null,
        )
    }

    private fun sessions(): List<SummitSession> {
        // t offsets a day start by hours and minutes. For example, t(day1 = true, hour = 11,
        // minute = 30) is DAY1_START + 39,600,000 + 1,800,000 = DAY1_START + 41,400,000.
        fun t(day1: Boolean, hour: Int, minute: Int): Long =
            (if (day1) DAY1_START else DAY2_START) + hour * HOUR + minute * MINUTE
        // All four day-one sessions start before DAY2_START, and all four day-two sessions start
        // at or after it. Each day filter in program therefore returns four sessions, in list
        // order.
        return listOf(
            SummitSession(
                id = "ses-open-keynote",
                title = "Opening keynote — the sovereign generation",
                track = "Keynote",
                space = "Manara Hall",
                startsAt = t(day1 = true, hour = 9, minute = 0),
                endsAt = t(day1 = true, hour = 10, minute = 0),
                speakers = listOf("Layla Haddad"),
                starred = "ses-open-keynote" in starred,
            ),
            SummitSession(
                id = "ses-build-walls",
                title = "Building inside the walls — sovereign stacks workshop",
                track = "Engineering",
                space = "Workshop 2",
                startsAt = t(day1 = true, hour = 11, minute = 0),
                endsAt = t(day1 = true, hour = 12, minute = 30),
                speakers = listOf("Omar Bakr", "مريم الأنصاري"),
                starred = "ses-build-walls" in starred,
            ),
            SummitSession(
                id = "ses-majlis-circles",
                title = "Majlis circles — community governance",
                track = "Community",
                space = "Courtyard",
                startsAt = t(day1 = true, hour = 14, minute = 0),
                endsAt = t(day1 = true, hour = 15, minute = 0),
                speakers = emptyList(),
                starred = "ses-majlis-circles" in starred,
            ),
            SummitSession(
                id = "ses-demo-alley",
                title = "Demo alley — member projects",
                track = "Showcase",
                space = null,
                startsAt = t(day1 = true, hour = 16, minute = 0),
                endsAt = t(day1 = true, hour = 18, minute = 0),
                speakers = listOf("Yusuf Rahman"),
                starred = "ses-demo-alley" in starred,
            ),
            SummitSession(
                id = "ses-media-day",
                title = "Shrqtube studio day — tell your story",
                track = "Media",
                space = "Studio A",
                startsAt = t(day1 = false, hour = 9, minute = 0),
                endsAt = t(day1 = false, hour = 10, minute = 30),
                speakers = listOf("نورة العتيبي"),
                starred = "ses-media-day" in starred,
            ),
            SummitSession(
                id = "ses-privacy-panel",
                title = "Panel — privacy as a product",
                track = "Policy",
                space = "Manara Hall",
                startsAt = t(day1 = false, hour = 11, minute = 0),
                endsAt = t(day1 = false, hour = 12, minute = 0),
                speakers = listOf("Layla Haddad", "Omar Bakr", "Kareem Saad"),
                starred = "ses-privacy-panel" in starred,
            ),
            SummitSession(
                id = "ses-networking",
                title = "Badge networking hour",
                track = null,
                space = "Courtyard",
                startsAt = t(day1 = false, hour = 14, minute = 0),
                endsAt = t(day1 = false, hour = 15, minute = 0),
                speakers = emptyList(),
                starred = "ses-networking" in starred,
            ),
            SummitSession(
                id = "ses-close-keynote",
                title = "Closing keynote — what we build next",
                track = "Keynote",
                space = "Manara Hall",
                startsAt = t(day1 = false, hour = 17, minute = 0),
                endsAt = t(day1 = false, hour = 18, minute = 0),
                speakers = listOf("Layla Haddad"),
                starred = "ses-close-keynote" in starred,
            ),
        )
    }
}
