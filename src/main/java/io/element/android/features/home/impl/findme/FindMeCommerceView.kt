/*
 * Builds the shared Compose UI for the FindMe commerce wing: a header and a tab chip row above the
 * selected tab's content, plus small pieces the tab screens reuse. The reused pieces are loading
 * and message states, a notice banner, a load-more trigger and footer, price and status pills, and
 * formatters for distances, dates and status codes. FindMeCommerceContent collects one StateFlow
 * per tab from FindMeCommerceController and starts that tab's load when the tab enters
 * composition. It turns user actions into controller calls, many of them launched in one coroutine
 * scope tied to this screen. The selected tab is not held here: the caller passes it in and
 * receives onSelectTab requests, including those made when a blank message redirects to the inbox.
 * Label helpers turn server codes into localized strings and fall back to the raw code or a dash.
 */
package io.element.android.features.home.impl.findme

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.R as DesignSystemR
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R
import io.element.android.libraries.ui.strings.R as RCommon
import io.element.android.libraries.ui.strings.R as StringsR
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/** Rows of look-ahead before the end of a feed at which more items are loaded. */
private const val FINDME_LOAD_AHEAD_ROWS = 3

/**
 * Gives each tab its localized chip label. The when is an expression over the enum, so adding a
 * FindMeWingTab value without a branch here stops the build.
 */
@Composable
fun FindMeWingTab.label(): String = when (this) {
    FindMeWingTab.Map -> stringResource(R.string.screen_findme_tab_map)
    FindMeWingTab.Souk -> stringResource(R.string.screen_findme_tab_souk)
    FindMeWingTab.Hosts -> stringResource(R.string.screen_findme_tab_hosts)
    FindMeWingTab.Events -> stringResource(R.string.screen_findme_tab_events)
    FindMeWingTab.Orders -> stringResource(R.string.screen_findme_tab_orders)
    FindMeWingTab.Inbox -> stringResource(R.string.screen_findme_tab_inbox)
}

@Composable
fun FindMeTabChips(selected: FindMeWingTab, onSelect: (FindMeWingTab) -> Unit, modifier: Modifier = Modifier) {
    // Horizontally scrollable row with one chip per tab.
    Row(
        modifier = modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // entries yields the tabs in declaration order, which is the chip order on screen. Each
        // click lambda is remembered per tab and onSelect, so recomposition hands FindMeChip the
        // same instance.
        FindMeWingTab.entries.forEach { tab ->
            val onClick = remember(onSelect, tab) {
                { onSelect(tab) }
            }
            FindMeChip(
                text = tab.label(),
                selected = tab == selected,
                onClick = onClick,
            )
        }
    }
}

/**
 * The shape is remembered once per chip because its radius never changes. clip comes before
 * clickable, so the press ripple stays inside the chamfer. A selected chip gets the primary subtle
 * background with accent text, and the others get the secondary pair.
 */
@Composable
fun FindMeChip(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val shape = remember { TashabookChamferShape(cornerRadius = 10.dp) }
    Surface(
        modifier = modifier.clip(shape).clickable(onClick = onClick),
        shape = shape,
        color = if (selected) ElementTheme.colors.bgSubtlePrimary else ElementTheme.colors.bgSubtleSecondary,
    ) {
        // maxLines of 1 keeps every chip one line high; long labels widen the scrolling row
        // instead of wrapping.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            style = ElementTheme.typography.fontBodyMdMedium,
            color = if (selected) ElementTheme.colors.textActionAccent else ElementTheme.colors.textSecondary,
            maxLines = 1,
        )
    }
}

/**
 * Header composable, which lays out a back button,
 * an accent icon and the title text in a row.
 */
@Composable
fun FindMeCommerceHeader(onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            BackIcon()
        }
        // The icon has a null description, so accessibility services announce only the back button
        // and the title text in this row.
        Icon(
            resourceId = io.element.android.libraries.designsystem.R.drawable.ic_wing_findme,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = ElementTheme.colors.iconAccentPrimary,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(io.element.android.libraries.ui.strings.R.string.screen_findme_title),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
        )
    }
}

/** The back arrow of a header's back button. */
@Composable
fun BackIcon() {
    // This description labels the enclosing IconButton for screen readers, since the arrow is its
    // only content.
    Icon(
        imageVector = CompoundIcons.ArrowLeft(),
        contentDescription = stringResource(R.string.action_back),
        tint = ElementTheme.colors.iconSecondary,
    )
}

// Commerce wing: header, tab chips and the content of the selected tab.
@Composable
fun FindMeCommerceContent(
    tab: FindMeWingTab,
    onSelectTab: (FindMeWingTab) -> Unit,
    onBack: () -> Unit,
    controller: FindMeCommerceController,
    lastFixProvider: () -> Pair<Double, Double>?,
    modifier: Modifier = Modifier,
) {
    // The scope lives as long as this composable. Jobs started from retry, refresh, paging and
    // actions are cancelled when the wing leaves composition, but not when only the selected tab
    // changes.
    val scope = rememberCoroutineScope()
    Column(modifier = modifier.fillMaxSize()) {
        FindMeCommerceHeader(onBack = onBack)
        FindMeTabChips(selected = tab, onSelect = onSelectTab)
        // weight(1f) gives the tab content all the height left under the header and chip row.
        Box(Modifier.weight(1f)) {
            // Only the branch for the current tab is composed. Its collectors and LaunchedEffect
            // start when that tab is selected and are disposed when another one is.
            when (tab) {
                // The Map tab has no content here.
                FindMeWingTab.Map -> Unit
                FindMeWingTab.Souk -> {
                    val state by controller.souk.collectAsState()
                    // Each visit loads the tab; an already loaded tab keeps its content meanwhile.
                    LaunchedEffect(controller) { loadSouk(controller) }
                    // Toggling the map, publishing a draft, placing an order and dismissing a
                    // notice call the controller directly on the click. Only loading, refresh,
                    // paging and starting a thread go through scope.launch.
                    FindMeSoukContent(
                        state = state,
                        onRetry = { scope.launch { loadSouk(controller) } },
                        onRefresh = { scope.launch { runRefreshSouk(controller) } },
                        onLoadMore = { scope.launch { loadMoreFindMeListings(controller) } },
                        onSetShowMap = { show -> controller.setSoukShowMap(show) },
                        onPublish = { draft -> createFindMeListing(controller, draft) },
                        onStartBuyOrDm = { listing, intent ->
                            controller.dismissNotice()
                            when {
                                // The notice is dismissed before either path. A blank intent only
                                // switches to the Inbox tab; otherwise startMarketplaceThread gets
                                // the listing, the intent text and onSelectTab.
                                intent.isBlank() -> onSelectTab(FindMeWingTab.Inbox)
                                else -> scope.launch { startMarketplaceThread(controller, listing, intent, onSelectTab) }
                            }
                        },
                        onPlaceOrder = { listing, units -> controller.placeOrder(listing.id, units) },
                        onOpenMyOrders = { controller.dismissNotice(); onSelectTab(FindMeWingTab.Orders) },
                        onDismissNotice = { controller.dismissNotice() },
                        lastFixProvider = lastFixProvider,
                    )
                }
                FindMeWingTab.Hosts -> {
                    val state by controller.hosts.collectAsState()
                    // Hosts holds two paged lists, hosts and stay requests, so each has its own
                    // load-more callback, while retry and refresh cover the whole tab.
                    LaunchedEffect(controller) { loadHosts(controller) }
                    // Creating a stay request is a direct controller call, while answering a
                    // request is launched with the accepted flag passed through.
                    FindMeHostsContent(
                        state = state,
                        onRetry = { scope.launch { loadHosts(controller) } },
                        onRefresh = { scope.launch { refreshHosts(controller) } },
                        onLoadMoreHosts = { scope.launch { loadMoreHosts(controller) } },
                        onLoadMoreRequests = { scope.launch { loadMoreRequests(controller) } },
                        onAuthorStayRequest = { draft -> controller.createStayRequest(draft) },
                        onApplyToHost = { request, accepted ->
                            scope.launch { respondToRequest(controller, request, accepted) }
                        },
                        onStayDmHost = { host, intent ->
                            // A blank message just opens the inbox.
                            controller.dismissNotice()
                            when {
                                // With text, startHospitalityThread runs in the wing scope with
                                // the host, the intent and onSelectTab, after the notice has
                                // already been dismissed.
                                intent.isBlank() -> onSelectTab(FindMeWingTab.Inbox)
                                else -> scope.launch { startHospitalityThread(controller, host, intent, onSelectTab) }
                            }
                        },
                        onDismissNotice = { controller.dismissNotice() },
                    )
                }
                // Closing an event is not launched, while opening and RSVP run in the scope.
                FindMeWingTab.Events -> {
                    // The event list and the opened event's detail come from two separate flows,
                    // and both values are handed to FindMeEventsContent on each recomposition.
                    val state by controller.events.collectAsState()
                    val detail by controller.eventDetail.collectAsState()
                    LaunchedEffect(controller) { loadEvents(controller) }
                    FindMeEventsContent(
                        state = state,
                        detail = detail,
                        onRetry = { scope.launch { loadEvents(controller) } },
                        onRefresh = { scope.launch { refreshEvents(controller) } },
                        onOpenEvent = { event -> scope.launch { runOpenEvent(controller, event) } },
                        onCloseEvent = { controller.closeEvent() },
                        onRsvp = { accepted -> scope.launch { runRsvp(controller, accepted) } },
                        onLoadMore = { scope.launch { runLoadMoreEvents(controller) } },
                        onDismissNotice = { controller.dismissNotice() },
                    )
                }
                FindMeWingTab.Orders -> {
                    val state by controller.orders.collectAsState()
                    LaunchedEffect(controller) { runLoadOrders(controller) }
                    // onAction's middle argument is ignored; runTransitionOrder receives only the
                    // order and the chosen action.
                    FindMeOrdersContent(
                        state = state,
                        onRetry = { scope.launch { runLoadOrders(controller) } },
                        onRefresh = { scope.launch { runRefreshOrders(controller) } },
                        onAction = { order, _, action ->
                            scope.launch { runTransitionOrder(controller, order, action) }
                        },
                        onLoadMore = { scope.launch { runLoadMoreOrders(controller) } },
                        onDismissNotice = { controller.dismissNotice() },
                    )
                }
                FindMeWingTab.Inbox -> {
                    // The thread list and the open thread are separate flows. Opening, loading
                    // older messages, paging threads and sending are launched, while closing a
                    // thread is a direct call.
                    val inbox by controller.inbox.collectAsState()
                    val detail by controller.thread.collectAsState()
                    LaunchedEffect(controller) { runLoadInbox(controller) }
                    FindMeInboxContent(
                        state = inbox,
                        threadState = detail,
                        onRetry = { scope.launch { runLoadInbox(controller) } },
                        onRefresh = { scope.launch { runRefreshInbox(controller) } },
                        onOpenThread = { thread -> scope.launch { openFindMeThread(controller, thread) } },
                        onCloseThread = { controller.closeThread() },
                        onLoadOlder = { scope.launch { loadOlderFindMeMessages(controller) } },
                        onLoadMoreThreads = { scope.launch { loadMoreFindMeThreads(controller) } },
                        onSend = { text -> scope.launch { sendFindMeMessage(controller, text) } },
                    )
                }
            }
        }
    }
}

/**
 * Fills the available area and centres an indeterminate spinner in it.
 */
@Composable
fun FindMeLoadingState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * A full-area message state. With a null action only the icon and message show; a label adds a
 * button that calls onAction, which is a no-op by default.
 */
@Composable
fun FindMeMessageState(
    message: String,
    action: String? = null,
    onAction: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            resourceId = DesignSystemR.drawable.ic_wing_findme,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = ElementTheme.colors.iconSecondary,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            text = message,
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
        if (action != null) {
            Spacer(Modifier.height(16.dp))
            Button(
                text = action,
                onClick = onAction,
            )
        }
    }
}

@Composable
fun FindMeNoticeBanner(
    notice: FindMeActionNotice,
    onDismiss: () -> Unit,
) {
    val shape = remember { TashabookChamferShape(12.dp) }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = shape,
        color = ElementTheme.colors.bgSubtlePrimary,
    ) {
        // Only start padding is set, since the close IconButton at the end brings its own touch
        // area. weight(1f) on the text pushes that button to the far edge.
        Row(
            modifier = Modifier.padding(start = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The when is used as an expression, so it covers every FindMeActionNotice value, and
            // each value maps to one fixed string.
            Text(
                text = when (notice) {
                    FindMeActionNotice.NotYours -> stringResource(StringsR.string.screen_findme_notice_not_yours)
                    FindMeActionNotice.OutOfSync -> stringResource(StringsR.string.screen_findme_notice_out_of_sync)
                    FindMeActionNotice.Failed -> stringResource(StringsR.string.screen_findme_notice_failed)
                },
                modifier = Modifier.weight(1f),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
            IconButton(
                onClick = onDismiss,
                content = {
                    Icon(
                        imageVector = CompoundIcons.Close(),
                        contentDescription = stringResource(StringsR.string.action_close),
                        modifier = Modifier.size(18.dp),
                        tint = ElementTheme.colors.iconSecondary,
                    )
                },
            )
        }
    }
}

/**
 * Top padding only, so the title is spaced from content above but sits directly on what follows.
 */
@Composable
fun FindMeSectionTitle(title: String) {
    Text(
        modifier = Modifier.padding(top = 8.dp),
        text = title,
        style = ElementTheme.typography.fontHeadingSmMedium,
        color = ElementTheme.colors.textPrimary,
    )
}

/**
 * Plain secondary text with no layout of its own; FindMeEmptyMessage adds the centring and
 * spacing.
 */
@Composable
fun FindMeEmptyText(text: String) {
    Text(
        text = text,
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/**
 * Calls onLoadMore automatically as the list nears its end. For example, with 20 items and
 * FINDME_LOAD_AHEAD_ROWS at 3, it fires once index 16 is visible, since 16 >= 20 - 1 - 3.
 */
@Composable
fun FindMeLoadMoreEffect(
    listState: LazyListState,
    hasMore: Boolean,
    loading: Boolean,
    failed: Boolean,
    onLoadMore: () -> Unit,
) {
    // True once the last visible item is within 3 items of the end of the list.
    val shouldLoad by remember {
        // derivedStateOf reads layoutInfo, but readers are notified only when the near-end answer
        // flips, not on every scroll frame. With no visible items it stays false, so an empty list
        // never triggers a load here.
        derivedStateOf {
            val layout = listState.layoutInfo
            val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: return@derivedStateOf false
            lastVisible >= layout.totalItemsCount - 1 - FINDME_LOAD_AHEAD_ROWS
        }
    }
    // The effect restarts whenever one of the four keys changes. When a page finishes, loading
    // drops to false; if the end is still close, another page is requested at once. A failure
    // stops automatic loads until failed clears, which leaves the retry to FindMeLoadMoreRow.
    LaunchedEffect(shouldLoad, hasMore, loading, failed) {
        if (shouldLoad && hasMore && !loading && !failed) {
            onLoadMore()
        }
    }
}

/**
 * Loading is checked before failed, so a retry in flight shows the spinner. The retry button and
 * the plain load-more button both call the same onLoadMore.
 */
@Composable
fun FindMeLoadMoreRow(
    loading: Boolean,
    failed: Boolean,
    onLoadMore: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when {
            loading -> CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
            )
            failed -> {
                Text(
                    text = stringResource(R.string.screen_findme_load_more_failed),
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textCriticalPrimary,
                )
                Spacer(Modifier.width(8.dp))
                TextButton(
                    text = stringResource(R.string.action_retry),
                    onClick = onLoadMore,
                )
            }
            else -> TextButton(
                text = stringResource(R.string.screen_findme_load_more),
                onClick = onLoadMore,
            )
        }
    }
}

/** A centred line of secondary text for an empty list. */
@Composable
fun FindMeEmptyMessage(@StringRes text: Int) {
    // The 32 dp vertical padding gives an empty list some height, so the centred text does not sit
    // against neighbouring rows.
    Box(Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        FindMeEmptyText(stringResource(text))
    }
}

/**
 * Listing category codes; each has a localized branch in findMeCategoryLabel.
 */
val FINDME_LISTING_CATEGORIES = listOf("food", "crafts", "services", "transport", "lodging", "other")

@Composable
fun FindMePriceChip(price: FindMePrice?) {
    // A null price makes price?.type null, so a missing price and an unhandled type both reach the
    // else branch and return before anything is drawn.
    val text = when (price?.type) {
        FindMePriceType.FREE -> stringResource(RCommon.string.screen_findme_price_free)
        // Inside this branch price is known to be non-null. A SMILES price with no smiles count is
        // shown as 0.
        FindMePriceType.SMILES -> stringResource(RCommon.string.screen_findme_price_smiles, price.smiles ?: 0)
        FindMePriceType.EXCHANGE -> stringResource(RCommon.string.screen_findme_price_exchange)
        // No chip is shown without a known price type.
        else -> return
    }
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

/**
 * accent switches the background and the text colour together, so an accented pill matches a
 * selected chip.
 */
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

/**
 * A 9 dp dot; background with CircleShape paints only the circle, without clipping the Box.
 */
@Composable
fun FindMeUnreadDot() {
    Box(
        modifier = Modifier
            .size(9.dp)
            .background(ElementTheme.colors.iconAccentPrimary, CircleShape),
    )
}

/**
 * Below 10 km one decimal is kept; from 10 km up it shows whole kilometres. For example, 3.26
 * gives "3.3 km", 12.6 gives "13 km" and 9.96 gives "10.0 km". format uses the default locale, so
 * the decimal separator follows the device.
 */
fun formatFindMeDistance(km: Double): String {
    return if (km < 10) "%.1f km".format(km) else "%.0f km".format(km)
}

/**
 * Formats epoch milliseconds as a medium-style date with no time, in the default locale and time
 * zone. A new DateFormat is created on each call.
 */
fun formatFindMeDate(epochMillis: Long): String {
    val df = DateFormat.getDateInstance(DateFormat.MEDIUM)
    return df.format(Date(epochMillis))
}

/**
 * Like formatFindMeDate, but with a short time appended to the medium date.
 */
fun formatFindMeDateTime(epochMillis: Long): String {
    val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
    return df.format(Date(epochMillis))
}

/**
 * A null category gets the Other label, while an unknown code is shown unchanged; for example
 * "books" stays "books".
 */
@Composable
fun findMeCategoryLabel(category: String?): String = when (category) {
    "food" -> stringResource(RCommon.string.screen_findme_category_food)
    "crafts" -> stringResource(RCommon.string.screen_findme_category_crafts)
    "services" -> stringResource(RCommon.string.screen_findme_category_services)
    "transport" -> stringResource(RCommon.string.screen_findme_category_transport)
    "lodging" -> stringResource(RCommon.string.screen_findme_category_lodging)
    "other" -> stringResource(RCommon.string.screen_findme_category_other)
    null -> stringResource(RCommon.string.screen_findme_category_other)
    else -> category
}

/**
 * Five request status codes have labels; any other code is returned as it is, and null becomes a
 * dash.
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
 * "pending" here uses its own delivery string, separate from the request status label with the
 * same code.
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
 * Three availability codes have localized labels, with the same raw-code and dash fallbacks as the
 * other helpers.
 */
@Composable
fun findMeAvailabilityLabel(availability: String?): String = when (availability) {
    "available" -> stringResource(R.string.screen_findme_availability_available)
    "busy" -> stringResource(R.string.screen_findme_availability_busy)
    "dnd" -> stringResource(R.string.screen_findme_availability_dnd)
    else -> availability ?: "—"
}

/**
 * Event type codes free, proposed and official are localized; others pass through unchanged.
 */
@Composable
fun findMeEventTypeLabel(type: String?): String = when (type) {
    "free" -> stringResource(R.string.screen_findme_event_type_free)
    "proposed" -> stringResource(R.string.screen_findme_event_type_proposed)
    "official" -> stringResource(R.string.screen_findme_event_type_official)
    else -> type ?: "—"
}
