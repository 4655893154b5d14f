package io.element.android.features.home.impl.summit

/** The caller's own summit snapshot: the active summit plus tier/ticket/agenda counts. */
data class SummitMe(
    val summit: SummitInfo?,
    val tier: SummitTier?,
    val ticket: SummitTicket?,
    val agendaCount: Int,
)
