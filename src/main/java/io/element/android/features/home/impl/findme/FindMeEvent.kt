package io.element.android.features.home.impl.findme

/**
 * One FindMe event / map pin. [id] identifies the event.
 */
data class FindMeEvent(
    val id: String,
    val title: String,
    val description: String?,
    val type: String?,
    val lat: Double?,
    val lng: Double?,
    val status: String?,
    val image: String?,
    val startAt: Long?,
    val endAt: Long?,
    val attendeeCount: Int?,
    /** The viewer's RSVP, or null. */
    val myAttendance: String?,
    val creator: FindMeUserCard?,
    val distanceKm: Double?,
    val createdAt: Long?,
)
