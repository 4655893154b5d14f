/*
 * Renders an inbox of chat threads and the single thread opened from it, driven entirely by state
 * objects and callbacks passed in from outside. FindMeInboxContent picks what to show: a
 * non-hidden thread state always wins; otherwise the inbox state selects a spinner, a message, a
 * retry prompt or the thread list. The list supports pull-to-refresh and paging through a shared
 * list state, and tapping a row hands the thread back through onOpenThread. In an open thread,
 * ThreadView draws a header and then, once loaded, ThreadLoaded shows messages bottom-up with an
 * older-messages button and a composer whose draft is the only text kept locally.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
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
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R

/**
 * The Find Me inbox. Lists chat threads and opens one to read and send messages.
 */
@Composable
fun FindMeInboxContent(
    state: FindMeInboxState,
    threadState: FindMeThreadState,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onOpenThread: (FindMeThread) -> Unit,
    onCloseThread: () -> Unit,
    onLoadOlder: () -> Unit,
    onLoadMoreThreads: () -> Unit,
    onSend: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An open thread takes over the whole inbox.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The branches are tried in order, so any thread state other than Hidden replaces the
        // inbox even while the inbox is Loading or Failed; an inbox state matching none of the
        // branches leaves the box empty.
        when {
            threadState !is FindMeThreadState.Hidden -> ThreadView(
                threadState = threadState,
                onClose = onCloseThread,
                onLoadOlder = onLoadOlder,
                onSend = onSend,
            )
            // While the inbox loads, only the shared loading indicator is shown, with no retry or
            // refresh.
            state is FindMeInboxState.Loading -> FindMeLoadingState()
            // A signed-out user gets a plain message with no action, because nothing here can sign
            // them in.
            state is FindMeInboxState.SignedOut -> FindMeMessageState(
                message = stringResource(R.string.screen_findme_signed_out),
            )
            // A failed inbox load offers a retry button that calls onRetry; the failure text
            // itself is fixed and carries no error detail.
            state is FindMeInboxState.Failed -> FindMeMessageState(
                message = stringResource(R.string.screen_findme_inbox_error),
                action = stringResource(R.string.action_retry),
                onAction = onRetry,
            )
            // Only a Loaded inbox gets the list, pull-to-refresh and paging callbacks.
            state is FindMeInboxState.Loaded -> ThreadList(
                state = state,
                onRefresh = onRefresh,
                onOpenThread = onOpenThread,
                onLoadMore = onLoadMoreThreads,
            )
        }
    }
}

@Composable
private fun ThreadList(
    state: FindMeInboxState.Loaded,
    onRefresh: () -> Unit,
    onOpenThread: (FindMeThread) -> Unit,
    onLoadMore: () -> Unit,
) {
    // The same list state goes to FindMeLoadMoreEffect and the LazyColumn below, so the effect
    // sees the scroll position the user actually has.
    val listState = rememberLazyListState()
    // hasMore is derived from the cursor alone: a null nextCursor means the server has no further
    // page, whatever the loading and failure flags say.
    FindMeLoadMoreEffect(
        listState = listState,
        hasMore = state.nextCursor != null,
        loading = state.loadingMore,
        failed = state.loadMoreFailed,
        onLoadMore = onLoadMore,
    )
    val pullRefreshState = rememberPullToRefreshState()
    // The refresh indicator follows state.refreshing rather than local state, so it stays up until
    // the caller clears that flag after onRefresh finishes.
    PullToRefreshBox(
        isRefreshing = state.refreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
        state = pullRefreshState,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // An empty thread list yields one item keyed "empty" instead of rows; the load-more
            // row can still be added after it.
            if (state.threads.isEmpty()) {
                item(key = "empty") { FindMeEmptyState() }
            } else {
                // Rows are keyed by thread id, so ids must be unique within the list; Compose
                // rejects duplicate keys in one LazyColumn.
                items(state.threads, key = { it.id }) { thread ->
                    ThreadRow(thread = thread, onClick = { onOpenThread(thread) })
                }
            }
            // The footer stays while there is a next page, a page is loading, or the last page
            // failed; for example nextCursor null with loadMoreFailed true still shows it, so the
            // failure remains visible.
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

/**
 * One row: the other party, the thread's context pill, the last message and an unread dot.
 */
@Composable
internal fun ThreadRow(
    thread: FindMeThread,
    onClick: () -> Unit,
) {
    // The chamfered shape is remembered so one instance is reused across recompositions, and it is
    // used for both the clip and the surface so the click ripple matches the visible outline.
    val shape = remember { TashabookChamferShape(12.dp) }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A thread without a counterpart label shows a dash rather than an empty
                    // title.
                    Text(
                        text = thread.counterpart?.label ?: "—",
                        color = ElementTheme.colors.textPrimary,
                        maxLines = 1,
                        style = ElementTheme.typography.fontBodyMdMedium,
                    )
                    // The pill appears only when contextType is set; any value other than the two
                    // matched strings falls back to the direct label, so an unknown value like
                    // "events" reads as direct.
                    thread.contextType?.let { context ->
                        Spacer(Modifier.width(8.dp))
                        FindMeStatusPill(
                            text = stringResource(
                                when (context) {
                                    // Tags which surface this thread came from.
                                    "marketplace" -> R.string.screen_findme_context_marketplace
                                    "hospitality" -> R.string.screen_findme_context_hospitality
                                    else -> R.string.screen_findme_context_direct
                                },
                            ),
                        )
                    }
                }
                // The preview line shows only when a last message exists and is cut to one line.
                thread.lastMessage?.let { message ->
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = message.body,
                        color = ElementTheme.colors.textSecondary,
                        maxLines = 1,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            // The unread count is only compared with zero: any positive value draws the same dot,
            // and zero or less draws nothing.
            if (thread.unreadCount > 0) {
                Spacer(Modifier.width(8.dp))
                FindMeUnreadDot()
            }
        }
    }
}

@Composable
private fun ThreadView(
    threadState: FindMeThreadState,
    onClose: () -> Unit,
    onLoadOlder: () -> Unit,
    onSend: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Header row: back button and the other party's name.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onClose) {
                BackIcon()
            }
            // The header title is the counterpart label only in the Loaded state; while loading,
            // on failure, or when the label is null it falls back to the inbox tab string.
            val title = (threadState as? FindMeThreadState.Loaded)?.thread?.counterpart?.label
                ?: stringResource(R.string.screen_findme_tab_inbox)
            Text(
                text = title,
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyLgMedium,
            )
        }
        // Each non-loaded state fills the space under the header with weight(1f), keeping the
        // header pinned at the top.
        when (threadState) {
            is FindMeThreadState.Loading -> Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
            is FindMeThreadState.NotYours -> Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.screen_findme_thread_not_yours),
                    modifier = Modifier.padding(horizontal = 32.dp),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
            is FindMeThreadState.Failed -> Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.screen_findme_thread_error),
                    modifier = Modifier.padding(horizontal = 32.dp),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
            is FindMeThreadState.Loaded -> ThreadLoaded(
                state = threadState,
                onLoadOlder = onLoadOlder,
                onSend = onSend,
                modifier = Modifier.weight(1f),
            )
            // Hidden draws nothing below the header; FindMeInboxContent never routes the Hidden
            // state here in the first place.
            FindMeThreadState.Hidden -> Unit
        }
    }
}

@Composable
private fun ThreadLoaded(
    state: FindMeThreadState.Loaded,
    onLoadOlder: () -> Unit,
    onSend: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The draft is held with remember, not saved state, so it survives recomposition but resets
    // when ThreadLoaded leaves composition, for example when the thread is closed.
    var draft by remember { mutableStateOf("") }
    Column(modifier = modifier.fillMaxWidth()) {
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            // With `reverseLayout`, the first message of the list sits at the bottom.
            reverseLayout = true,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // A message counts as mine when its senderId equals state.mySenderId, which
            // right-aligns it with the primary bubble colour.
            items(state.messages, key = { it.id }) { message ->
                MessageBubble(message = message, mine = message.senderId == state.mySenderId)
            }
            // The older-messages button is added after the messages, so under reverseLayout it
            // sits at the top above the oldest shown message, and only while a cursor remains.
            if (state.nextCursor != null) {
                item(key = "loadOlder") {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        TextButton(
                            text = stringResource(R.string.screen_findme_load_older),
                            onClick = onLoadOlder,
                            showProgress = state.loadingOlder,
                        )
                    }
                }
            }
        }
        // The send error sits between the messages and the composer while sendFailed is true; it
        // is cleared only by the caller.
        if (state.sendFailed) {
            Text(
                text = stringResource(R.string.screen_findme_send_failed),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = ElementTheme.colors.textCriticalPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
        // The body is trimmed before sending, so "  hi " is sent as "hi", and a whitespace-only
        // draft sends nothing. The draft is cleared as soon as onSend is called, not when the send
        // succeeds, so a later failure shows only through sendFailed.
        val doSend = {
            val body = draft.trim()
            if (body.isNotEmpty() && !state.sending) {
                onSend(body)
                draft = ""
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Input is capped at 2000 characters before trimming; pasting 2500 keeps the first
            // 2000.
            FilledTextField(
                value = draft,
                onValueChange = { draft = it.take(2000) },
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.screen_findme_composer_hint)) },
                maxLines = 3,
            )
            Spacer(Modifier.width(8.dp))
            // Sending needs a non-blank draft and no send already in flight.
            IconButton(onClick = doSend, enabled = draft.isNotBlank() && !state.sending) {
                Icon(
                    imageVector = CompoundIcons.Send(),
                    contentDescription = stringResource(R.string.screen_findme_send),
                    tint = if (draft.isNotBlank()) {
                        ElementTheme.colors.iconAccentPrimary
                    } else {
                        ElementTheme.colors.iconDisabled
                    },
                )
            }
        }
    }
}

@Composable
internal fun MessageBubble(message: FindMeMessage, mine: Boolean) {
    // Remembered per bubble so the chamfered shape is not rebuilt on each recomposition.
    val shape = remember { TashabookChamferShape(14.dp) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
    ) {
        Surface(
            modifier = Modifier.widthIn(max = 280.dp),
            shape = shape,
            color = if (mine) ElementTheme.colors.bgSubtlePrimary else ElementTheme.colors.bgSubtleSecondary,
        ) {
            Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                Text(
                    text = message.body,
                    color = ElementTheme.colors.textPrimary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                // The timestamp line is shown only when createdAt is present, formatted by
                // formatFindMeDateTime.
                message.createdAt?.let {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = formatFindMeDateTime(it),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodyXsRegular,
                    )
                }
            }
        }
    }
}

@PreviewsDayNight
@Composable
fun FindMeInboxContentPreview(
    @PreviewParameter(FindMeInboxStateProvider::class) state: FindMeInboxState,
) {
    ElementPreview {
        // The thread state is fixed at Hidden so every inbox state from the provider is drawn
        // rather than being replaced by a thread.
        FindMeInboxContent(
            state = state,
            threadState = FindMeThreadState.Hidden,
            onRetry = {},
            onRefresh = {},
            onOpenThread = {},
            onCloseThread = {},
            onLoadOlder = {},
            onLoadMoreThreads = {},
            onSend = {},
        )
    }
}

@PreviewsDayNight
@Composable
fun FindMeThreadPreview(
    @PreviewParameter(FindMeThreadStateProvider::class) threadState: FindMeThreadState,
) {
    ElementPreview {
        // An empty Loaded inbox sits underneath, so any non-hidden thread state from the provider
        // is drawn on top, and a Hidden one falls back to the empty inbox.
        FindMeInboxContent(
            state = FindMeInboxState.Loaded(threads = emptyList()),
            threadState = threadState,
            onRetry = {},
            onRefresh = {},
            onOpenThread = {},
            onCloseThread = {},
            onLoadOlder = {},
            onLoadMoreThreads = {},
            onSend = {},
        )
    }
}

/** What the inbox shows while it has no threads. */
@Composable
internal fun FindMeEmptyState() {
    // Delegates to the shared empty-message component with the inbox-specific string.
    FindMeEmptyMessage(R.string.screen_findme_inbox_empty)
}
