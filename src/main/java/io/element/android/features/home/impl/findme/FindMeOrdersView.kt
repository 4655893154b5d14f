/*
 * Renders the FindMe orders screen from a FindMeOrdersState. Loading, signed-out and failed states
 * get a simple placeholder, while a loaded state shows buyer and seller orders in one
 * pull-to-refresh lazy list that can load further pages. Tapping a card stores the order and its
 * side in local state, which opens a bottom sheet with the order's details and the actions that
 * availableActions returns for that side. Every action except Dispute closes the sheet and goes
 * straight to onAction. A dispute first opens a second sheet that collects a non-blank reason,
 * then reports a Dispute that carries it.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

/**
 * Chooses the view for each state variant. Only the Failed branch offers a retry button, and it is
 * wired to onRetry. Loaded passes every other callback on to OrdersLoaded.
 */
@Composable
fun FindMeOrdersContent(
    state: FindMeOrdersState,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onAction: (FindMeOrder, asBuyer: Boolean, FindMeOrderAction) -> Unit,
    onLoadMore: () -> Unit,
    onDismissNotice: () -> Unit,
    modifier: Modifier = Modifier,
) {
    when (state) {
        is FindMeOrdersState.Loading -> FindMeLoadingState()
        is FindMeOrdersState.SignedOut -> FindMeMessageState(
            message = stringResource(R.string.screen_findme_signed_out),
        )
        is FindMeOrdersState.Failed -> FindMeMessageState(
            message = stringResource(R.string.screen_findme_orders_error),
            action = stringResource(R.string.action_retry),
            onAction = onRetry,
        )
        is FindMeOrdersState.Loaded -> OrdersLoaded(
            state = state,
            onRefresh = onRefresh,
            onAction = onAction,
            onLoadMore = onLoadMore,
            onDismissNotice = onDismissNotice,
            modifier = modifier,
        )
    }
}

/**
 * Holds the two sheet selections as remembered state, so they survive recomposition but are lost
 * when this composable leaves the composition. Order data is never changed here, because every
 * change goes through the callbacks.
 */
@Composable
private fun OrdersLoaded(
    state: FindMeOrdersState.Loaded,
    onRefresh: () -> Unit,
    onAction: (FindMeOrder, asBuyer: Boolean, FindMeOrderAction) -> Unit,
    onLoadMore: () -> Unit,
    onDismissNotice: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A non-null value opens the detail sheet for that order, and asBuyer records which list it
    // was tapped in.
    var selected by remember { mutableStateOf<SelectedOrder?>(null) }
    // A non-null value opens the dispute reason sheet. The detail sheet is not closed when this is
    // set.
    var disputeTarget by remember { mutableStateOf<SelectedOrder?>(null) }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The banner sits above the refreshable list, so it stays in view while the list scrolls.
        state.notice?.let { FindMeNoticeBanner(it, onDismissNotice) }
        val listState = rememberLazyListState()
        // The "has more" flag is derived from nextCursor being non-null. The same list state is
        // given to the LazyColumn below, so both read one scroll position.
        FindMeLoadMoreEffect(listState, state.nextCursor != null, state.loadingMore, state.loadMoreFailed, onLoadMore)
        val pullRefreshState = rememberPullToRefreshState()
        // weight(1f) gives the list all the height the notice banner leaves, inside a Column that
        // fills the screen.
        PullToRefreshBox(
            isRefreshing = state.refreshing,
            onRefresh = onRefresh,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = pullRefreshState,
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Both section headers are always emitted. An empty side shows a placeholder line
                // under its header instead of disappearing.
                item(key = "buyingHeader") {
                    Text(
                        text = stringResource(R.string.screen_findme_orders_buying),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodySmMedium,
                    )
                }
                if (state.asBuyer.isEmpty()) {
                    item(key = "buyingEmpty") {
                        Text(
                            text = stringResource(R.string.screen_findme_orders_empty),
                            color = ElementTheme.colors.textSecondary,
                            style = ElementTheme.typography.fontBodySmRegular,
                        )
                    }
                } else {
                    // The "buy-" and "sell-" prefixes keep the lazy item keys unique when the same
                    // order id appears in both lists.
                    items(state.asBuyer, key = { "buy-${it.id}" }) { order ->
                        OrderCard(order) { selected = SelectedOrder(order, asBuyer = true) }
                    }
                }
                item(key = "sellingHeader") {
                    Text(
                        text = stringResource(R.string.screen_findme_orders_selling),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodySmMedium,
                    )
                }
                if (state.asSeller.isEmpty()) {
                    item(key = "sellingEmpty") {
                        Text(
                            text = stringResource(R.string.screen_findme_orders_empty),
                            color = ElementTheme.colors.textSecondary,
                            style = ElementTheme.typography.fontBodySmRegular,
                        )
                    }
                } else {
                    items(state.asSeller, key = { "sell-${it.id}" }) { order ->
                        OrderCard(order) { selected = SelectedOrder(order, asBuyer = false) }
                    }
                }
                // The load-more row appears while a next page exists, while a page is loading, or
                // after a page failed. Once all three are false, the list simply ends.
                if (state.nextCursor != null || state.loadingMore || state.loadMoreFailed) {
                    item(key = "loadMore") {
                        FindMeLoadMoreRow(state.loadingMore, state.loadMoreFailed, onLoadMore)
                    }
                }
            }
        }
    }

    // Detail / action sheet.
    val sel = selected
    // Copying selected into sel allows the smart cast, and it lets the lambdas below use a fixed
    // order and side.
    if (sel != null) {
        // Dismissing by swipe or by tapping outside clears the selection, which closes this sheet.
        ModalBottomSheet(onDismissRequest = { selected = null }, false) {
            // A Dispute chosen here only sets disputeTarget, which opens the reason sheet on top
            // of this one. The Dispute instance coming from the button is not reported; only the
            // one built with the typed reason is.
            OrderDetailSheet(
                order = sel.order,
                asBuyer = sel.asBuyer,
                onAction = { action ->
                    when (action) {
                        is FindMeOrderAction.Dispute -> disputeTarget = sel
                        else -> {
                            // The sheet is closed before the action is reported, so it doesn't
                            // stay open over the result.
                            selected = null
                            onAction(sel.order, sel.asBuyer, action)
                        }
                    }
                },
            )
        }
    }

    // Dispute reason sheet (a reason is required).
    if (disputeTarget != null) {
        // Dismissing the reason sheet clears only disputeTarget, so the detail sheet beneath stays
        // open.
        ModalBottomSheet(onDismissRequest = { disputeTarget = null }, false) {
            DisputeSheet(
                onSubmit = { reason ->
                    val target = disputeTarget
                    disputeTarget = null
                    selected = null
                    if (target != null) {
                        // The target is read before both states are cleared. The null check covers
                        // a submit arriving after the sheet's state has already been reset.
                        onAction(target.order, target.asBuyer, FindMeOrderAction.Dispute(reason))
                    }
                },
            )
        }
    }
}

/**
 * Shows a compact summary of an order. The caller decides what a tap does; in this file, a tap
 * opens the detail sheet.
 */
@Composable
internal fun OrderCard(order: FindMeOrder, onClick: () -> Unit) {
    // The shape is remembered, so the same instance is reused across recompositions.
    val shape = remember { TashabookChamferShape(12.dp) }
    // clip comes before clickable, so the touch ripple stays inside the chamfered outline.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = order.title,
                    modifier = Modifier.weight(1f),
                    color = ElementTheme.colors.textPrimary,
                    maxLines = 1,
                    style = ElementTheme.typography.fontBodyMdMedium,
                )
                // The price shows only when totalSmiles is non-null; otherwise the title takes the
                // whole row.
                order.totalSmiles?.let { total ->
                    Text(
                        text = stringResource(R.string.screen_findme_price_smiles, total),
                        color = ElementTheme.colors.textActionAccent,
                        style = ElementTheme.typography.fontBodyMdMedium,
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Only the status "paid" is highlighted on the card. The detail sheet highlights
                // every status.
                FindMeStatusPill(
                    text = findMeOrderStatusLabel(order.status),
                    accent = order.status == "paid",
                )
                order.deliveryStatus?.let { delivery ->
                    FindMeStatusPill(text = findMeDeliveryStatusLabel(delivery))
                }
                order.counterpart?.let { c ->
                    FindMeStatusPill(text = c.label)
                }
            }
            // The card mentions escrow only while funds are held. The detail sheet also shows the
            // released text.
            if (order.escrowHeld) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.screen_findme_order_escrow),
                    color = ElementTheme.colors.textSecondary,
                    maxLines = 1,
                    style = ElementTheme.typography.fontBodySmRegular,
                )
            }
        }
    }
}

@Composable
private fun OrderDetailSheet(
    order: FindMeOrder,
    asBuyer: Boolean,
    onAction: (FindMeOrderAction) -> Unit,
) {
    // The column scrolls, so a long dispute reason, resolution or action list still fits inside
    // the sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
    ) {
        Text(
            text = order.title,
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontHeadingMdBold,
        )
        Spacer(Modifier.height(6.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            FindMeStatusPill(text = findMeOrderStatusLabel(order.status), accent = true)
            order.deliveryStatus?.let { FindMeStatusPill(text = findMeDeliveryStatusLabel(it)) }
        }
        Spacer(Modifier.height(8.dp))
        // Null parts are dropped before joining. The units part needs both units and
        // unitPriceSmiles. For example, with a total and a counterpart label but no units, the
        // result is "<total> · <label>". With all three null, the text is empty.
        Text(
            text = listOfNotNull(
                order.totalSmiles?.let { stringResource(R.string.screen_findme_order_total, it) },
                order.units?.let { u ->
                    order.unitPriceSmiles?.let { p ->
                        stringResource(R.string.screen_findme_order_units, u, p)
                    }
                },
                order.counterpart?.label,
            ).joinToString(" · "),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmRegular,
        )
        Spacer(Modifier.height(8.dp))
        // When escrowHeld is false, the released text is always shown, whatever the order status.
        Text(
            text = stringResource(
                if (order.escrowHeld) R.string.screen_findme_order_escrow
                else R.string.screen_findme_order_escrow_released,
            ),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmRegular,
        )
        // The dispute reason and the resolution each add a block only when present.
        order.disputeReason?.let {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.screen_findme_order_dispute_reason, it),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
        order.resolution?.let {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.screen_findme_order_resolution, it),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }

        // The actions offered depend on whether the viewer is the buyer or the seller. They appear
        // in the order the list gives. An empty list shows no buttons and adds no extra spacing.
        val actions = order.availableActions(asBuyer)
        if (actions.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            actions.forEach { action ->
                Spacer(Modifier.height(8.dp))
                // The when covers each action type. A Delivery whose status is "shipped" gets the
                // mark-shipped label, and any other status gets mark-delivered.
                when (action) {
                    // The pay label shows 0 when totalSmiles is null.
                    FindMeOrderAction.Pay -> Button(
                        text = stringResource(R.string.screen_findme_order_pay, order.totalSmiles ?: 0),
                        onClick = { onAction(action) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    is FindMeOrderAction.Delivery -> Button(
                        text = stringResource(
                            if (action.status == "shipped") R.string.screen_findme_order_mark_shipped
                            else R.string.screen_findme_order_mark_delivered,
                        ),
                        onClick = { onAction(action) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    FindMeOrderAction.Confirm -> Button(
                        text = stringResource(R.string.screen_findme_order_confirm),
                        onClick = { onAction(action) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Cancel and Dispute use outlined buttons, which keeps them visually apart
                    // from the filled buttons that move the order forward.
                    FindMeOrderAction.Cancel -> OutlinedButton(
                        text = stringResource(R.string.screen_findme_order_cancel),
                        onClick = { onAction(action) },
                        modifier = Modifier.fillMaxWidth(),
                        destructive = true,
                    )
                    is FindMeOrderAction.Dispute -> OutlinedButton(
                        text = stringResource(R.string.screen_findme_order_dispute),
                        onClick = { onAction(action) },
                        modifier = Modifier.fillMaxWidth(),
                        size = ButtonSize.Medium,
                    )
                }
            }
        }
    }
}

/**
 * Collects the reason for a dispute. onSubmit receives the text only after it passes the non-blank
 * check.
 */
@Composable
private fun DisputeSheet(onSubmit: (String) -> Unit) {
    // Both values are remembered only while the sheet is composed, so each time the sheet reopens
    // it starts with a blank field and no error.
    var reason by remember { mutableStateOf("") }
    // The error text stays hidden until a submit has been tried with a blank reason.
    var attempted by remember { mutableStateOf(false) }
    // A dispute requires a non-blank reason.
    val valid = reason.isNotBlank()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
    ) {
        Text(
            text = stringResource(R.string.screen_findme_dispute_title),
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontHeadingMdBold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.screen_findme_dispute_hint),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmRegular,
        )
        Spacer(Modifier.height(12.dp))
        FilledTextField(
            value = reason,
            onValueChange = { reason = it.take(500) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.screen_findme_dispute_field_reason)) },
            maxLines = 4,
        )
        // The error hides again as soon as the field holds any non-whitespace character, even
        // though attempted stays true.
        if (attempted && !valid) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.screen_findme_dispute_invalid),
                color = ElementTheme.colors.textCriticalPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
        Spacer(Modifier.height(16.dp))
        // A valid reason is trimmed before it is sent, so "  late  " arrives as "late". An
        // all-space reason is not sent; instead, attempted is set.
        Button(
            text = stringResource(R.string.screen_findme_dispute_submit),
            onClick = {
                if (valid) onSubmit(reason.trim()) else attempted = true
            },
            modifier = Modifier.fillMaxWidth(),
            destructive = true,
        )
    }
}

/**
 * Renders the content once for each state the provider supplies, in day and night themes, with
 * callbacks that do nothing.
 */
@PreviewsDayNight
@Composable
fun FindMeOrdersContentPreview(
    @PreviewParameter(FindMeOrdersStateProvider::class) state: FindMeOrdersState,
) {
    ElementPreview {
        FindMeOrdersContent(
            state = state,
            onRetry = {},
            onRefresh = {},
            onAction = { _, _, _ -> },
            onLoadMore = {},
            onDismissNotice = {},
        )
    }
}
