package io.element.android.features.home.impl.summit

/** A member's summit ticket. */
data class SummitTicket(
    val status: String?,
    /** Short ticket code. */
    val shortCode: String?,
)
