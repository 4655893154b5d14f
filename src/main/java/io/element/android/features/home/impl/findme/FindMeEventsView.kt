/*
 * Draws the find-me events screen from a list state and a separate detail state, and passes every
 * user action back through callbacks without changing any state itself. FindMeEventsContent picks
 * a loading, message or loaded layout from the list state. The loaded layout stacks an optional
 * notice above a pull-to-refresh list that holds a header, event cards or an empty message, and a
 * load-more row. Apart from that, any detail state other than Hidden opens a bottom sheet with a
 * spinner, the event's details or an error text. The card and the sheet share the same date and
 * distance formatting, and the sheet's button sends the RSVP choice back.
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
import androidx.compose.runtime.remember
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
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

/**
 * Nothing changes on screen until the caller supplies new state after onRetry, onRefresh,
 * onLoadMore, onRsvp, onDismissNotice or onCloseEvent, because this function keeps no state of its
 * own.
 */
@Composable
fun FindMeEventsContent(
    state: FindMeEventsState,
    detail: FindMeEventDetailState,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onOpenEvent: (FindMeEvent) -> Unit,
    onCloseEvent: () -> Unit,
    onRsvp: (Boolean) -> Unit,
    onLoadMore: () -> Unit,
    onDismissNotice: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the Loaded branch applies the passed modifier; the Loading, SignedOut and Failed
    // branches are drawn without it.
    when (state) {
        is FindMeEventsState.Loading -> FindMeLoadingState()
        is FindMeEventsState.SignedOut -> FindMeMessageState(stringResource(R.string.screen_findme_signed_out))
        is FindMeEventsState.Failed -> FindMeMessageState(
            message = stringResource(R.string.screen_findme_events_error),
            action = stringResource(R.string.action_retry),
            onAction = onRetry,
        )
        is FindMeEventsState.Loaded -> Column(modifier = modifier.fillMaxSize()) {
            // The notice sits above the refresh box, so it stays in place while the list scrolls
            // and goes away only when the caller drops it from state.
            state.notice?.let { FindMeNoticeBanner(it, onDismissNotice) }
            // This list state is remembered inside the Loaded branch, so switching to another
            // branch and back to Loaded starts the list at the top again.
            val listState = rememberLazyListState()
            // Gets the same list state that the LazyColumn uses; hasMore is true only while
            // nextCursor is non-null.
            FindMeLoadMoreEffect(
                listState = listState,
                hasMore = state.nextCursor != null,
                loading = state.loadingMore,
                failed = state.loadMoreFailed,
                onLoadMore = onLoadMore,
            )
            val pullRefreshState = rememberPullToRefreshState()
            // weight(1f) gives the refresh box all the height that remains under the notice in the
            // Column.
            PullToRefreshBox(
                isRefreshing = state.refreshing,
                onRefresh = onRefresh,
                state = pullRefreshState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The header is always the first item, whether or not there are events.
                    item(key = "header") { FindMeEventsHeader() }
                    // With no events, only the cards are replaced by the empty message; the header
                    // and the load-more row still follow the same rules.
                    if (state.events.isEmpty()) {
                        item(key = "empty") { FindMeEmptyMessage(R.string.screen_findme_events_empty) }
                    } else {
                        // Items are keyed by event id, and LazyColumn needs these keys to be
                        // unique, so two events with the same id in one list are not allowed.
                        items(state.events, key = { it.id }) { event ->
                            EventCard(event = event, onClick = { onOpenEvent(event) })
                        }
                    }
                    // For example, with nextCursor null, loadingMore false and loadMoreFailed
                    // true, the row is still shown, so a failed load stays visible after the
                    // cursor runs out.
                    if (state.nextCursor != null || state.loadingMore || state.loadMoreFailed) {
                        item(key = "loadMore") {
                            FindMeLoadMoreRow(
                                loading = state.loadingMore,
                                failed = state.loadMoreFailed,
                                onLoadMore = onLoadMore,
                            )
                        }
                    }
                }
            }
        }
    }

    // The sheet is composed outside the list's when, so it can open over any list state. A dismiss
    // only calls onCloseEvent, and the sheet stays open until the caller sets detail to Hidden.
    if (detail !is FindMeEventDetailState.Hidden) {
        ModalBottomSheet(onDismissRequest = onCloseEvent) {
            when (detail) {
                is FindMeEventDetailState.Loading -> Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(48.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    CircularProgressIndicator()
                }
                is FindMeEventDetailState.Loaded -> EventDetailSheet(detail.event, onRsvp)
                is FindMeEventDetailState.Failed -> Text(
                    text = detail.message,
                    modifier = Modifier.padding(24.dp),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                // This case cannot happen inside the guard above; the branch is there so the when
                // covers every detail state.
                FindMeEventDetailState.Hidden -> Unit
            }
        }
    }
}

@Composable
internal fun EventCard(
    event: FindMeEvent,
    onClick: () -> Unit,
) {
    // remember keeps one shape instance across recompositions; the same shape clips the click area
    // and outlines the surface.
    val shape = remember { TashabookChamferShape(12.dp) }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = event.title,
                    modifier = Modifier.weight(1f),
                    color = ElementTheme.colors.textPrimary,
                    maxLines = 1,
                    style = ElementTheme.typography.fontBodyMdMedium,
                )
                FindMeStatusPill(findMeEventTypeLabel(event.type), true)
            }
            Spacer(Modifier.height(4.dp))
            // Null values are dropped before joining. Both present gives "<date> · <distance>",
            // only one gives that value alone, and neither gives an empty line.
            Text(
                text = listOfNotNull(
                    event.startAt?.let(::formatFindMeDateTime),
                    event.distanceKm?.let(::formatFindMeDistance),
                ).joinToString(" · "),
                color = ElementTheme.colors.textSecondary,
                maxLines = 1,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
    }
}

@Composable
private fun EventDetailSheet(
    event: FindMeEvent,
    onRsvp: (Boolean) -> Unit,
) {
    // Any non-null myAttendance counts as going, whatever its content; this choice decides both
    // the button style and the value passed to onRsvp.
    val going = event.myAttendance != null
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = event.title,
                modifier = Modifier.weight(1f),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontHeadingMdBold,
            )
            FindMeStatusPill(findMeEventTypeLabel(event.type), true)
        }
        Spacer(Modifier.height(6.dp))
        // Uses the same summary line as the card, with the creator's label added last when it is
        // present.
        Text(
            text = listOfNotNull(
                event.startAt?.let(::formatFindMeDateTime),
                event.distanceKm?.let(::formatFindMeDistance),
                event.creator?.label,
            ).joinToString(" · "),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmRegular,
        )
        // The spacer is inside the let, so a missing description leaves no empty gap.
        event.description?.let {
            Spacer(Modifier.height(12.dp))
            Text(
                text = it,
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
        // The count is passed as the format argument of the attendees string; a null count hides
        // both the spacer and the line.
        event.attendeeCount?.let {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.screen_findme_event_attendees, it),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
        Spacer(Modifier.height(16.dp))
        // If already going, an outlined button sends false to withdraw; otherwise a filled button
        // sends true to join.
        if (going) {
            OutlinedButton(
                text = stringResource(R.string.screen_findme_event_not_going),
                onClick = { onRsvp(false) },
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            Button(
                text = stringResource(R.string.screen_findme_event_going),
                onClick = { onRsvp(true) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Renders each state from the provider with the detail Hidden and no-op callbacks, so the bottom
 * sheet never appears in these previews.
 */
@PreviewsDayNight
@Composable
internal fun FindMeEventsContentPreview(
    @PreviewParameter(FindMeEventsStateProvider::class) state: FindMeEventsState,
) = ElementPreview {
    FindMeEventsContent(
        state = state,
        detail = FindMeEventDetailState.Hidden,
        onRetry = {},
        onRefresh = {},
        onOpenEvent = {},
        onCloseEvent = {},
        onRsvp = {},
        onLoadMore = {},
        onDismissNotice = {},
    )
}

/** The title above the event list. */
@Composable
internal fun FindMeEventsHeader() {
    FindMeSectionTitle(stringResource(R.string.screen_findme_events_upcoming))
}
