package io.element.android.features.home.impl.summit

/** An attendee the caller has connected with; [connectedAt] is epoch millis when known. */
data class SummitConnection(
    val handle: String,
    val displayName: String,
    val image: String?,
    val connectedAt: Long?,
)
