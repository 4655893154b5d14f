/*
 * Renders the member's connections screen from a state flow published by a SummitController. The
 * entry composable collects that state, starts the first load and runs retry and load-more in
 * coroutines from a remembered scope. SummitConnectionsContent takes only a state and callbacks,
 * so previews can drive it with fixed states. It shows a shared header above a loading, failure,
 * signed-out or loaded body. The loaded body lists one row per connection and adds a load-more
 * footer while a next cursor exists, with a spinner in place of the button while a page is
 * loading.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The member's connections as chamfer rows (avatar, displayName + handle + "Connected …"),
 * with cursor-based "Load more".
 */
@Composable
fun SummitConnectionsView(
    controller: SummitController,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    // collectAsState recomposes the screen each time the controller publishes a new connections
    // state.
    val state by controller.connections.collectAsState()
    // Coroutines launched from this scope are cancelled when the view leaves composition, which
    // also cancels a retry or load-more still in flight.
    val scope = rememberCoroutineScope()
    // Keyed on the controller, so the first load runs once on entry and runs again only if a
    // different controller instance is passed in. Ordinary recompositions do not reload.
    LaunchedEffect(controller) { controller.loadConnections() }
    // Retry reloads from the first page. Load-more asks for the next page, which is added
    // to the rows already loaded.
    SummitConnectionsContent(
        state = state,
        onBack = onBack,
        onRetry = { scope.launch { controller.loadConnections() } },
        onLoadMore = { scope.launch { controller.loadMoreConnections() } },
        contentPadding = contentPadding,
        modifier = modifier,
    )
}

@Composable
fun SummitConnectionsContent(
    state: SummitConnectionsState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    // contentPadding wraps the whole column, so both the header and the body sit inside the insets
    // the caller passes.
    Column(modifier = modifier.fillMaxSize().padding(contentPadding)) {
        SummitHeader(title = stringResource(R.string.screen_summit_connections_title), onBack = onBack)
        // Only the Loaded branch receives onLoadMore. Failed offers a retry action wired to
        // onRetry, and SignedOut shows a message with no action.
        when (state) {
            is SummitConnectionsState.Loading -> SummitLoadingState()
            is SummitConnectionsState.Failed -> SummitMessageState(
                title = stringResource(R.string.screen_summit_error_title),
                actionLabel = stringResource(R.string.action_retry),
                onAction = onRetry,
            )
            is SummitConnectionsState.SignedOut -> SummitMessageState(
                title = stringResource(R.string.screen_summit_signed_out),
            )
            is SummitConnectionsState.Loaded ->
                ConnectionsLoaded(state = state, onLoadMore = onLoadMore)
        }
    }
}

@Composable
private fun ConnectionsLoaded(
    state: SummitConnectionsState.Loaded,
    onLoadMore: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // An empty list shows a single message item and no footer, even when nextCursor is set.
        if (state.connections.isEmpty()) {
            item(key = "empty") {
                SummitMessageState(title = stringResource(R.string.screen_summit_connections_empty))
            }
        } else {
            // Handles serve as item keys, so they must be unique across all loaded pages, because
            // Compose rejects duplicate keys. Stable keys keep existing rows in place when a later
            // page adds rows to the end.
            items(
                items = state.connections,
                key = { it.handle },
            ) { connection ->
                ConnectionRow(connection)
            }
            // A null nextCursor means there is no further page, so the footer is left out
            // entirely.
            if (state.nextCursor != null) {
                item(key = "loadMore") {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // While loadingMore is true, the button is replaced by a spinner, so no
                        // further load-more tap can be made until that page has finished.
                        if (state.loadingMore) {
                            CircularProgressIndicator()
                        } else {
                            TextButton(
                                text = stringResource(R.string.screen_summit_connections_more),
                                onClick = onLoadMore,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun ConnectionRow(connection: SummitConnection) {
    // remember keeps the same shape instance across recompositions instead of building a new one
    // each time.
    val shape = remember { TashabookChamferShape(cornerRadius = 12.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The handle is also the avatar id, and image is passed as the url.
            Avatar(
                avatarData = AvatarData(
                    id = connection.handle,
                    name = connection.displayName,
                    url = connection.image,
                    size = AvatarSize.UserListItem,
                ),
                avatarType = AvatarType.User,
            )
            // The spacer sets the gap between the avatar and the text column.
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                // maxLines = 1 truncates long names, so rows keep the same height.
                Text(
                    text = connection.displayName,
                    style = ElementTheme.typography.fontBodyMdMedium,
                    color = ElementTheme.colors.textPrimary,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(2.dp))
                // Without connectedAt, the detail line is only the handle, for example "@sam".
                // With connectedAt, it becomes "@sam · " followed by the localized connected-on
                // string containing the formatted date.
                val detail = buildString {
                    append(connection.handle)
                    // Copying the value to a local lets the nullable property smart-cast for
                    // Date(at), which reads it as milliseconds since the epoch.
                    val at = connection.connectedAt
                    if (at != null) {
                        append(" · ")
                        append(
                            stringResource(
                                id = R.string.screen_summit_connected_on,
                                DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(at)),
                            ),
                        )
                    }
                }
                // The detail line is also capped at one line, so a long handle or date is
                // truncated rather than wrapped.
                Text(
                    text = detail,
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                    maxLines = 1,
                )
            }
        }
    }
}

@PreviewsDayNight
@Composable
fun SummitConnectionsContentPreview(
    @PreviewParameter(SummitConnectionsStateProvider::class) state: SummitConnectionsState,
) = ElementPreview {
    // The preview renders each state from the provider in day and night themes, with no-op
    // callbacks and a small top padding.
    SummitConnectionsContent(
        state = state,
        contentPadding = PaddingValues(top = 8.dp),
        onBack = {},
        onRetry = {},
        onLoadMore = {},
    )
}
