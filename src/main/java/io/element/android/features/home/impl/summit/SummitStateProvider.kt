/*
 * Builds fixed sample summit data: one summit, three sessions and two connections, with timestamps
 * as Long values. Each call constructs new objects.
 */
package io.element.android.features.home.impl.summit

/**
 * Every sample session starts within this startsAt to endsAt range.
 */
fun sampleSummit(): SummitInfo = SummitInfo(
    name = "Sharq Youth Summit",
    slug = "sharq-youth-summit-2026",
    city = "Riyadh",
    startsAt = 1_790_208_000_000L,
    endsAt = 1_790_380_799_999L,
    phase = "registration",
)

/**
 * Only the first session is starred; the last has null track, space and endsAt and no speakers,
 * and the second lists a name in Arabic script.
 */
fun sampleSessions(): List<SummitSession> = listOf(
    SummitSession(
        id = "ses-open-keynote",
        title = "Opening keynote — the sovereign generation",
        track = "Keynote",
        space = "Manara Hall",
        startsAt = 1_790_240_400_000L,
        endsAt = 1_790_244_000_000L,
        speakers = listOf("Layla Haddad"),
        starred = true,
    ),
    SummitSession(
        id = "ses-build-walls",
        title = "Building inside the walls — sovereign stacks workshop",
        track = "Engineering",
        space = "Workshop 2",
        startsAt = 1_790_247_600_000L,
        endsAt = 1_790_253_000_000L,
        speakers = listOf("Omar Bakr", "مريم الأنصاري"),
        starred = false,
    ),
    SummitSession(
        id = "ses-majlis-circles",
        title = "Majlis circles — community governance",
        track = null,
        space = null,
        startsAt = 1_790_258_400_000L,
        endsAt = null,
        speakers = emptyList(),
        starred = false,
    ),
)

/**
 * The fourth argument of the first connection equals the keynote's endsAt; the second connection
 * leaves it null.
 */
fun sampleConnections(): List<SummitConnection> = listOf(
    SummitConnection("@layla", "Layla Haddad", null, 1_790_244_000_000L),
    SummitConnection("@mariam", "مريم الأنصاري", null, null),
)
