package io.element.android.features.home.impl.summit

/** The active summit. */
data class SummitInfo(
    val name: String,
    val slug: String?,
    val city: String?,
    val startsAt: Long?,
    val endsAt: Long?,
    val phase: String?,
)
