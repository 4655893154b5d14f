package io.element.android.features.home.impl.summit

/** One program session. */
data class SummitSession(
    val id: String,
    val title: String,
    val track: String?,
    val space: String?,
    val startsAt: Long?,
    val endsAt: Long?,
    val speakers: List<String>,
    val starred: Boolean,
)
