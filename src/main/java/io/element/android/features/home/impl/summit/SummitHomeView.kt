/*
 * Renders the summit home screen from a state value that the controller publishes. SummitHomeView
 * collects that state, starts the first load and wraps retry and refresh in coroutines.
 * SummitHomeContent is stateless: it puts a header above a body chosen by the state's type, and
 * the previews drive it directly. The loaded body is a pull-to-refresh lazy list of cards, each
 * built by a private composable from one part of the Loaded state. Navigation happens only through
 * the callbacks passed in.
 */
package io.element.android.features.home.impl.summit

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

/**
 * The Summit home dashboard: countdown to the summit, the caller's
 * tier + ticket status, primary actions (my badge, scan a badge), a
 * preview of today's sessions, and a read-only connections count,
 * with pull-to-refresh.
 *
 * A signed-out caller, an unavailable summit and a failure each
 * render their own message instead of a blank screen.
 */
@Composable
fun SummitHomeView(
    controller: SummitController,
    onBack: () -> Unit,
    onOpenBadge: () -> Unit,
    onOpenScanner: () -> Unit,
    onOpenProgram: () -> Unit,
    onOpenConnections: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // collectAsState without an initial value reads the flow's current value, so the first frame
    // already has a real state, and every later emission recomposes the screen.
    val state by controller.home.collectAsState()
    // Retry and refresh callbacks are plain lambdas, not composables, so they need this scope to
    // launch work. Coroutines started in it are cancelled when the view leaves composition.
    val scope = rememberCoroutineScope()
    // Keyed on controller, so loadHome runs once when the view first appears and again only if a
    // different controller instance is passed in. A plain recomposition does not reload.
    LaunchedEffect(controller) { controller.loadHome() }

    // Hands off to the stateless content composable, which takes values and callbacks only and
    // never reads the controller.
    SummitHomeContent(
        state = state,
        onBack = onBack,
        onRetry = { scope.launch { controller.loadHome() } },
        onRefresh = { scope.launch { controller.refreshHome() } },
        onOpenBadge = onOpenBadge,
        onOpenScanner = onOpenScanner,
        onOpenProgram = onOpenProgram,
        onOpenConnections = onOpenConnections,
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

/**
 * Stateless body of the screen: the header is always drawn, and the area below it depends only on
 * which subtype of SummitHomeState it receives.
 */
@Composable
fun SummitHomeContent(
    state: SummitHomeState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onOpenBadge: () -> Unit,
    onOpenScanner: () -> Unit,
    onOpenProgram: () -> Unit,
    onOpenConnections: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // fillMaxSize comes before padding, so the whole column fills the space and the header and
    // body are inset together by contentPadding.
    Column(modifier = modifier.fillMaxSize().padding(contentPadding)) {
        SummitHeader(
            title = stringResource(R.string.screen_summit_title),
            onBack = onBack,
        )
        // Only Failed offers an action, which calls onRetry. Unavailable and SignedOut show a
        // message with no button, and only Loaded can be pull-refreshed.
        when (state) {
            is SummitHomeState.Loading -> SummitLoadingState()
            is SummitHomeState.Failed -> SummitMessageState(
                title = stringResource(R.string.screen_summit_error_title),
                actionLabel = stringResource(R.string.action_retry),
                onAction = onRetry,
            )
            is SummitHomeState.Unavailable -> SummitMessageState(
                title = stringResource(R.string.screen_summit_unavailable),
            )
            is SummitHomeState.SignedOut -> SummitMessageState(
                title = stringResource(R.string.screen_summit_signed_out),
            )
            is SummitHomeState.Loaded -> SummitHomeLoaded(
                state = state,
                onRefresh = onRefresh,
                onOpenBadge = onOpenBadge,
                onOpenScanner = onOpenScanner,
                onOpenProgram = onOpenProgram,
                onOpenConnections = onOpenConnections,
            )
        }
    }
}

/**
 * Lays out the Loaded state as one scrolling list inside a pull-to-refresh container.
 */
@Composable
private fun SummitHomeLoaded(
    state: SummitHomeState.Loaded,
    onRefresh: () -> Unit,
    onOpenBadge: () -> Unit,
    onOpenScanner: () -> Unit,
    onOpenProgram: () -> Unit,
    onOpenConnections: () -> Unit,
) {
    // The spinner follows state.refreshing rather than local state. It stays visible until the
    // controller emits a Loaded value with refreshing set to false.
    val pullRefreshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = state.refreshing,
        onRefresh = onRefresh,
        state = pullRefreshState,
        modifier = Modifier.fillMaxSize(),
    ) {
        // Every item has an explicit key, so a refresh that swaps in new data keeps scroll
        // position and per-item state attached to the same logical rows.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Fixed keys such as countdown must stay distinct from each other and from the session
            // keys below. LazyColumn rejects duplicate keys at runtime.
            item(key = "countdown") { CountdownCard(state.summit) }
            item(key = "tierTicket") {
                TierTicketCard(
                    tier = state.tier,
                    ticket = state.ticket,
                    agendaCount = state.agendaCount,
                )
            }
            item(key = "actions") {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Button(
                        text = stringResource(R.string.screen_summit_my_badge),
                        onClick = onOpenBadge,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedButton(
                        text = stringResource(R.string.screen_summit_scan_badge),
                        onClick = onOpenScanner,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            item(key = "programHeader") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = stringResource(R.string.screen_summit_today),
                        modifier = Modifier.weight(1f),
                        style = ElementTheme.typography.fontHeadingSmMedium,
                        color = ElementTheme.colors.textPrimary,
                    )
                    TextButton(
                        text = stringResource(R.string.screen_summit_see_program),
                        onClick = onOpenProgram,
                    )
                }
            }
            // An empty session list gets one placeholder row, so the Today header is never left
            // without content under it.
            if (state.todaySessions.isEmpty()) {
                item(key = "programEmpty") {
                    SummitEmptyState(text = stringResource(R.string.screen_summit_no_sessions))
                }
            } else {
                // Keys are prefixed with "session-" so that a session id cannot clash with a fixed
                // key. Session ids must still be unique within todaySessions.
                items(state.todaySessions, key = { "session-${it.id}" }) { session ->
                    SummitSessionPreviewRow(session)
                }
            }
            item(key = "connections") {
                ConnectionsCountRow(count = state.connectionCount, onClick = onOpenConnections)
            }
        }
    }
}

/**
 * Shows the summit name, an optional city, and either a countdown or a started message.
 */
@Composable
private fun CountdownCard(summit: SummitInfo) {
    // The countdown is recomputed whenever the value from rememberSummitNow changes. This card
    // does not schedule any timing of its own.
    val now = rememberSummitNow()
    // remember keeps one shape instance for the card instead of allocating a new one on every
    // recomposition. The other cards do the same.
    val shape = remember { TashabookChamferShape(chamferDepth = 12.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                text = summit.name,
                style = ElementTheme.typography.fontHeadingSmMedium,
                color = ElementTheme.colors.textPrimary,
            )
            // The city line and the spacer above it appear only when city is non-null.
            summit.city?.let {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = it,
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            }
            Spacer(Modifier.height(8.dp))
            val startsAt = summit.startsAt
            // With no startsAt, no countdown line is drawn at all.
            if (startsAt != null) {
                // startsAt and now must use the same time unit. For example, startsAt 10000 and
                // now 4000 give remaining 6000, which is passed to formatSummitCountdown.
                val remaining = startsAt - now
                // A remaining value of 0 or less shows the started text, so the card switches
                // exactly at the start instant, not one unit after it.
                val text = if (remaining > 0L) {
                    stringResource(R.string.screen_summit_countdown_prefix, formatSummitCountdown(remaining))
                } else {
                    stringResource(R.string.screen_summit_started)
                }
                Text(
                    text = text,
                    style = ElementTheme.typography.fontBodyLgMedium,
                    color = ElementTheme.colors.textActionAccent,
                )
            }
        }
    }
}

/**
 * Shows the tier, the ticket status and the agenda count. Tier and ticket may be null.
 */
@Composable
private fun TierTicketCard(tier: SummitTier?, ticket: SummitTicket?, agendaCount: Int) {
    val shape = remember { TashabookChamferShape(chamferDepth = 12.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = stringResource(R.string.screen_summit_tier_title),
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                )
                Spacer(Modifier.width(8.dp))
                // Null parts are dropped before joining. A name with no rank shows just the name,
                // both parts present are joined with a separator, and a null tier gives an empty
                // string that falls back to a placeholder.
                val tierLabel = listOfNotNull(
                    tier?.name,
                    tier?.rank?.let { stringResource(R.string.screen_summit_tier_rank, it) },
                ).joinToString(" \u00b7 ").ifEmpty { "\u2014" }
                Text(
                    text = tierLabel,
                    style = ElementTheme.typography.fontBodyMdMedium,
                    color = ElementTheme.colors.textPrimary,
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = stringResource(R.string.screen_summit_ticket_title),
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                )
                Spacer(Modifier.width(8.dp))
                // A null ticket, or a null status, shows the none string instead.
                Text(
                    text = ticket?.status ?: stringResource(R.string.screen_summit_ticket_none),
                    style = ElementTheme.typography.fontBodyMdMedium,
                    color = ElementTheme.colors.textPrimary,
                )
            }
            Spacer(Modifier.height(8.dp))
            // agendaCount is passed as the format argument of the agenda string resource.
            Text(
                text = stringResource(R.string.screen_summit_agenda_count, agendaCount),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
        }
    }
}

/**
 * A single session card: title, an optional time and space line, and an optional track chip.
 */
@Composable
private fun SummitSessionPreviewRow(session: SummitSession) {
    val shape = remember { TashabookChamferShape(chamferDepth = 12.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The column's weight of 1 takes all width left after the chip, which keeps the chip
            // at the row's end and lets long titles wrap to at most two lines.
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Text(
                    text = session.title,
                    style = ElementTheme.typography.fontBodyMdMedium,
                    color = ElementTheme.colors.textPrimary,
                    maxLines = 2,
                )
                // startsAt is read as epoch milliseconds through Date(long) and formatted in the
                // short time style for the device's default locale and time zone. If both time and
                // space are null, the joined string is empty and becomes null.
                val meta = listOfNotNull(
                    session.startsAt?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it)) },
                    session.space,
                ).joinToString(" \u00b7 ").ifEmpty { null }
                // When there is no meta text, both the text and its spacer are skipped, so the
                // card holds only the title.
                if (meta != null) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = meta,
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = ElementTheme.colors.textSecondary,
                        maxLines = 1,
                    )
                }
            }
            // The chip is drawn only when the session has a track.
            session.track?.let { SummitTrackChip(it) }
        }
    }
}

/**
 * Small chamfered label with a smaller chamfer depth than the cards. It is internal, so other
 * files in the module can use it.
 */
@Composable
internal fun SummitTrackChip(track: String) {
    val shape = remember { TashabookChamferShape(chamferDepth = 8.dp) }
    // The start padding sits outside the Surface, which gives a gap from the text column without
    // growing the chip's background.
    Surface(
        modifier = Modifier.padding(start = 8.dp),
        shape = shape,
        color = ElementTheme.colors.bgSubtlePrimary,
    ) {
        Text(
            text = track,
            style = ElementTheme.typography.fontBodyXsRegular,
            color = ElementTheme.colors.textActionAccent,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        )
    }
}

/**
 * A row showing the connections count; tapping anywhere on it calls onClick.
 */
@Composable
private fun ConnectionsCountRow(count: Int, onClick: () -> Unit) {
    val shape = remember { TashabookChamferShape(chamferDepth = 12.dp) }
    // clip comes before clickable, so the press ripple is cut to the chamfered outline instead of
    // spreading over the full rectangle.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Both icons have a null content description; the text carries the row's meaning.
            Icon(
                imageVector = CompoundIcons.UserProfile(),
                contentDescription = null,
                tint = ElementTheme.colors.iconAccentPrimary,
            )
            Spacer(Modifier.width(10.dp))
            // count fills the connections string resource. The weight pushes the chevron to the
            // far end.
            Text(
                text = stringResource(R.string.screen_summit_connections, count),
                modifier = Modifier.weight(1f),
                style = ElementTheme.typography.fontBodyMdMedium,
                color = ElementTheme.colors.textPrimary,
            )
            Icon(
                imageVector = CompoundIcons.ChevronRight(),
                contentDescription = null,
                tint = ElementTheme.colors.iconSecondary,
            )
        }
    }
}

/**
 * Renders one preview for each state yielded by SummitHomeStateProvider, under the configurations
 * the PreviewsDayNight annotation defines.
 */
@PreviewsDayNight
@Composable
internal fun SummitHomeContentPreview(
    @PreviewParameter(SummitHomeStateProvider::class) state: SummitHomeState,
) = ElementPreview {
    // Calls the stateless content with no-op callbacks, so previews need no controller or
    // coroutine scope.
    SummitHomeContent(
        state = state,
        onBack = {},
        onRetry = {},
        onRefresh = {},
        onOpenBadge = {},
        onOpenScanner = {},
        onOpenProgram = {},
        onOpenConnections = {},
        contentPadding = PaddingValues(top = 8.dp),
    )
}
