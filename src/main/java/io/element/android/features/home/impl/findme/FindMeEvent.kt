package io.element.android.features.home.impl.findme

/**
 * One FindMe event / map pin. [id] identifies the event.
 */
data class FindMeEvent(
    val id: String,
    val title: String,
    val description: String? = null,
    val type: String?,
    val lat: Double?,
    val lng: Double?,
    val status: String?,
    val image: String? = null,
    val startAt: Long?,
    val endAt: Long? = null,
    val attendeeCount: Int? = null,
    /** The viewer's RSVP, or null. */
    val myAttendance: String? = null,
    val creator: FindMeUserCard?,
    val distanceKm: Double? = null,
    val createdAt: Long?,
)
