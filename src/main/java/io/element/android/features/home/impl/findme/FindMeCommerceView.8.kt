package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.ui.strings.R

// Status and type codes map to localized labels; unknown codes are shown as they are, a missing one as a dash.

@Composable
fun findMeOrderStatusLabel(status: String?): String = when (status) {
    "pending_payment" -> stringResource(R.string.screen_findme_order_status_pending_payment)
    "paid" -> stringResource(R.string.screen_findme_order_status_paid)
    "resolved" -> stringResource(R.string.screen_findme_order_status_resolved)
    "completed" -> stringResource(R.string.screen_findme_order_status_completed)
    "disputed" -> stringResource(R.string.screen_findme_order_status_disputed)
    "refunded" -> stringResource(R.string.screen_findme_order_status_refunded)
    "cancelled" -> stringResource(R.string.screen_findme_order_status_cancelled)
    else -> status ?: "—"
}

/**
 * Delivery codes are a separate set from order codes: "pending" here is not "pending_payment", so
 * an order status passed in falls through and is shown raw.
 */
@Composable
fun findMeDeliveryStatusLabel(status: String?): String = when (status) {
    "pending" -> stringResource(R.string.screen_findme_delivery_status_pending)
    "confirmed" -> stringResource(R.string.screen_findme_delivery_status_confirmed)
    "shipped" -> stringResource(R.string.screen_findme_delivery_status_shipped)
    "delivered" -> stringResource(R.string.screen_findme_delivery_status_delivered)
    else -> status ?: "—"
}

/**
 * Matching is exact and case-sensitive, so "DND" or "Busy" is shown as typed rather than
 * localized.
 */
@Composable
fun findMeAvailabilityLabel(availability: String?): String = when (availability) {
    "available" -> stringResource(R.string.screen_findme_availability_available)
    "busy" -> stringResource(R.string.screen_findme_availability_busy)
    "dnd" -> stringResource(R.string.screen_findme_availability_dnd)
    else -> availability ?: "—"
}

/**
 * Labels come from stringResource, so these run only inside composition. An empty string is
 * returned as is, not as a dash.
 */
@Composable
fun findMeEventTypeLabel(type: String?): String = when (type) {
    "free" -> stringResource(R.string.screen_findme_event_type_free)
    "proposed" -> stringResource(R.string.screen_findme_event_type_proposed)
    "official" -> stringResource(R.string.screen_findme_event_type_official)
    else -> type ?: "—"
}
