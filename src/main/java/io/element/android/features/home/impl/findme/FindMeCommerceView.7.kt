package io.element.android.features.home.impl.findme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R as RCommon
import java.text.DateFormat
import java.util.Date

/**
 * Each value here has its own label branch in findMeCategoryLabel; a value added here without a
 * branch is shown as the raw string.
 */
val FINDME_LISTING_CATEGORIES = listOf("food", "crafts", "services", "transport", "lodging", "other")

@Composable
fun FindMePriceChip(price: FindMePrice?) {
    val text = when (price?.type) {
        FindMePriceType.FREE -> stringResource(RCommon.string.screen_findme_price_free)
        // A missing smiles count is shown as 0 rather than hiding the chip.
        FindMePriceType.SMILES -> stringResource(RCommon.string.screen_findme_price_smiles, price.smiles ?: 0)
        FindMePriceType.EXCHANGE -> stringResource(RCommon.string.screen_findme_price_exchange)
        // No chip is shown without a known price type.
        else -> return
    }
    // Remembered so the same shape instance is reused across recompositions.
    val shape = remember { TashabookChamferShape(8.dp) }
    Surface(
        shape = shape,
        color = ElementTheme.colors.bgSubtlePrimary,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            style = ElementTheme.typography.fontBodyXsRegular,
            color = ElementTheme.colors.textActionAccent,
            maxLines = 1,
        )
    }
}

@Composable
fun FindMeStatusPill(text: String, accent: Boolean = false) {
    val shape = remember { TashabookChamferShape(8.dp) }
    val bg = if (accent) ElementTheme.colors.bgSubtlePrimary else ElementTheme.colors.bgSubtleSecondary
    Surface(
        shape = shape,
        color = bg,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            style = ElementTheme.typography.fontBodyXsRegular,
            color = if (accent) ElementTheme.colors.textActionAccent else ElementTheme.colors.textSecondary,
            maxLines = 1,
        )
    }
}

@Composable
fun FindMeUnreadDot() {
    Box(
        modifier = Modifier
            .size(9.dp)
            .background(ElementTheme.colors.iconAccentPrimary, CircleShape),
    )
}

fun formatFindMeDistance(km: Double): String {
    // Below 10 km one decimal is kept, from 10 km up it is rounded to whole km: 3.46 gives "3.5
    // km", 12.6 gives "13 km". The default locale picks the decimal separator.
    return if (km < 10) "%.1f km".format(km) else "%.0f km".format(km)
}

fun formatFindMeDate(epochMillis: Long): String {
    // Uses the device's default locale and time zone, so the same millis can show a different day
    // on another device.
    val df = DateFormat.getDateInstance(DateFormat.MEDIUM)
    return df.format(Date(epochMillis))
}

fun formatFindMeDateTime(epochMillis: Long): String {
    val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
    return df.format(Date(epochMillis))
}

@Composable
fun findMeCategoryLabel(category: String?): String = when (category) {
    "food" -> stringResource(RCommon.string.screen_findme_category_food)
    "crafts" -> stringResource(RCommon.string.screen_findme_category_crafts)
    "services" -> stringResource(RCommon.string.screen_findme_category_services)
    "transport" -> stringResource(RCommon.string.screen_findme_category_transport)
    "lodging" -> stringResource(RCommon.string.screen_findme_category_lodging)
    "other" -> stringResource(RCommon.string.screen_findme_category_other)
    // A missing category is labelled as "other", but an unknown non-null one is shown as it
    // stands.
    null -> stringResource(RCommon.string.screen_findme_category_other)
    else -> category
}

/**
 * Unknown statuses are shown raw, and a null status is shown as a dash.
 */
@Composable
fun findMeRequestStatusLabel(status: String?): String = when (status) {
    "pending" -> stringResource(RCommon.string.screen_findme_request_status_pending)
    "accepted" -> stringResource(RCommon.string.screen_findme_request_status_accepted)
    "declined" -> stringResource(RCommon.string.screen_findme_request_status_declined)
    "completed" -> stringResource(RCommon.string.screen_findme_request_status_completed)
    "cancelled" -> stringResource(RCommon.string.screen_findme_request_status_cancelled)
    else -> status ?: "—"
}
