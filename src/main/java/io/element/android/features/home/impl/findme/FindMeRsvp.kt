package io.element.android.features.home.impl.findme

/** The signed-in caller's RSVP to one event. */
data class FindMeRsvp(
    val eventId: String,
    val attending: Boolean,
    val status: String?,
)
