/*
 * Renders a live-session screen that switches between a session list, a viewer for one session and
 * a broadcaster. LiveWingView collects the controller's list state and holds two local flags that
 * decide which of the three surfaces is shown. The list surface, LiveWingContent, is stateless: it
 * picks a body from LiveListState (spinner, retry panel or sectioned list) and keeps a "Go live"
 * button below it. SessionList splits sessions into live and not-live sections, and
 * LiveSessionCard accepts taps only on live cards. The session list is refreshed when the
 * controller first enters composition and again on each retry.
 */
package io.element.android.features.home.impl.live

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.R as DesignSystemR
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch

/**
 * The Live wing.
 *
 * Three surfaces, switched by internal state:
 *  - the session list (this composable's body),
 *  - the viewer (tapping a LIVE session),
 *  - the broadcaster (tapping "Go live", see [LiveBroadcasterView]).
 *
 * All user-facing copy is `R.string.screen_live_*`.
 */
@Composable
internal fun LiveWingView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: LiveService = rememberHisnLiveService(),
    controller: LiveController = remember(service) { LiveController(service) },
) {
    // Back leaves this wing.
    BackHandler(onBack = onBack)
    // Each new value emitted by the controller's state recomposes this function and the list
    // surface it feeds.
    val state by controller.state.collectAsState()
    // Retry launches refresh in this scope, so a refresh still running is cancelled when the
    // composable leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the controller, so refresh runs once per controller instance; a new service yields
    // a new controller through remember(service) and therefore a fresh refresh.
    LaunchedEffect(controller) { controller.refresh() }

    // Which secondary surface (if any) is showing.
    var openViewerFor by remember { mutableStateOf<LiveSession?>(null) }
    // The when below tests the viewer first, so if both flags were set the viewer would win. Each
    // surface's onBack clears only its own flag and returns to the list.
    var openBroadcaster by remember { mutableStateOf(false) }

    when {
        // Smart casts do not apply to a delegated var, which is why the non-null value is read
        // again with !! after the null check.
        openViewerFor != null -> LiveViewerView(
            session = openViewerFor!!,
            onBack = { openViewerFor = null },
            service = service,
            modifier = modifier,
            contentPadding = contentPadding,
        )
        // The broadcaster and viewer get the same service instance as the controller rather than
        // building their own.
        openBroadcaster -> LiveBroadcasterView(
            onBack = { openBroadcaster = false },
            service = service,
            modifier = modifier,
            contentPadding = contentPadding,
        )
        else -> LiveWingContent(
            state = state,
            onBack = onBack,
            onRetry = { coroutineScope.launch { controller.refresh() } },
            onOpenSession = { session -> if (session.isLive) openViewerFor = session },
            onGoLive = { openBroadcaster = true },
            modifier = modifier,
            contentPadding = contentPadding,
        )
    }
}

/** Builds the real on-device [LiveService] (`HisnLive.default`) for the current context. */
@Composable
fun rememberHisnLiveService(): LiveService {
    // A change of context builds a new service, which re-keys the controller in LiveWingView and
    // triggers another refresh.
    val context = LocalContext.current
    return remember(context) { HisnLive.default(context) }
}

/**
 * Stateless, preview-friendly core of the list surface. Renders the top bar ("Live" + back), a
 * loading / error / list body, and the bottom "Go live" button.
 */
@Composable
internal fun LiveWingContent(
    state: LiveListState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpenSession: (LiveSession) -> Unit,
    onGoLive: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The header sits at the top and the button at the bottom, while the weighted box between them
    // takes all the remaining height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LiveHeaderRow(onBack = onBack)

        // Without weight(1f) a full-size body would push the "Go live" button off screen; with it
        // the button stays visible in every state.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            when (state) {
                is LiveListState.Loading -> {
                    // The spinner is centred in the weighted area, not in the whole screen.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) { CircularProgressIndicator() }
                }
                is LiveListState.Failed -> FailedState(onRetry = onRetry)
                is LiveListState.Loaded -> SessionList(
                    state = state,
                    onOpenSession = onOpenSession,
                )
            }
        }

        // "Go live" opens the broadcaster.
        Button(
            text = stringResource(R.string.screen_live_go_live),
            onClick = onGoLive,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
        )
    }
}

/**
 * Renders a Loaded state either as a centred empty message or as a lazy list with a live section
 * followed by a scheduled section. A section's header is emitted only when it has at least one
 * session.
 */
@Composable
private fun SessionList(
    state: LiveListState.Loaded,
    onOpenSession: (LiveSession) -> Unit,
) {
    // Both filters keep the input order. For example, the three preview sessions give two live
    // cards and one scheduled card.
    val live = state.sessions.filter { it.isLive }
    val scheduled = state.sessions.filterNot { it.isLive }

    // The empty check uses the full list, so the message appears only when there are no sessions
    // of either kind.
    if (state.sessions.isEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                resourceId = DesignSystemR.drawable.ic_wing_live,
                contentDescription = null,
                tint = ElementTheme.colors.iconAccentPrimary,
                modifier = Modifier.size(40.dp),
            )
            Spacer(Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.screen_live_empty),
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textSecondary,
            )
        }
        // Returning early keeps the LazyColumn out of composition for the empty case.
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (live.isNotEmpty()) {
            // Lazy list keys must be unique, so session ids must differ from each other and from
            // the two header key strings across both sections.
            item(key = "header-live") { SectionHeader(stringResource(R.string.screen_live_now_title)) }
            items(live, key = { it.id }) { session ->
                LiveSessionCard(session = session, onClick = { onOpenSession(session) })
            }
        }
        if (scheduled.isNotEmpty()) {
            item(key = "header-scheduled") { SectionHeader(stringResource(R.string.screen_live_scheduled_title)) }
            items(scheduled, key = { it.id }) { session ->
                LiveSessionCard(session = session, onClick = { onOpenSession(session) })
            }
        }
    }
}

/**
 * Small secondary-coloured label with top padding, used above each section.
 */
@Composable
private fun SectionHeader(text: String) {
    Text(
        modifier = Modifier.padding(top = 8.dp),
        text = text,
        style = ElementTheme.typography.fontBodySmMedium,
        color = ElementTheme.colors.textSecondary,
    )
}

/**
 * One card per session. Live cards show the viewer count and a brass badge and accept taps.
 * Scheduled cards show the host name and a plain badge and ignore taps.
 */
@Composable
private fun LiveSessionCard(
    session: LiveSession,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The shape is built once per card and reused across recompositions.
    val shape = remember { TashabookChamferShape(16.dp) }
    // When clickable is disabled, a tap on a scheduled card does nothing. onOpenSession in
    // LiveWingView also ignores non-live sessions.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = session.isLive, onClick = onClick),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = session.title,
                    style = ElementTheme.typography.fontBodyLgMedium,
                    color = ElementTheme.colors.textPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
                // A live session shows its viewer count formatted into the string resource, for
                // example 214 for the first preview session. A scheduled session shows its host
                // name here instead, so the host appears twice on that card.
                if (session.isLive) {
                    Text(
                        text = stringResource(R.string.screen_live_viewers, session.viewerCount),
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                } else {
                    Text(
                        text = session.hostName,
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(horizontalAlignment = Alignment.End) {
                // The badge string and its colour are chosen from the same isLive flag, so a live
                // session always pairs the live label with LiveBadgeBrass.
                Text(
                    text = stringResource(
                        if (session.isLive) R.string.screen_live_badge else R.string.screen_live_scheduled_badge
                    ),
                    style = ElementTheme.typography.fontBodySmMedium,
                    color = if (session.isLive) LiveBadgeBrass else ElementTheme.colors.textSecondary,
                )
                Spacer(Modifier.height(4.dp))
                // Limited to one line with an ellipsis, so a long host name cannot widen the right
                // column and squeeze the title.
                Text(
                    text = session.hostName,
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Shown for the Failed state: an icon, an error title and a retry button centred in the body area.
 */
@Composable
private fun FailedState(onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            resourceId = DesignSystemR.drawable.ic_wing_live,
            contentDescription = null,
            tint = ElementTheme.colors.iconAccentPrimary,
            modifier = Modifier.size(40.dp),
        )
        Spacer(Modifier.height(14.dp))
        Text(
            text = stringResource(R.string.screen_live_error_title),
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
        )
        Spacer(Modifier.height(16.dp))
        // onRetry comes from LiveWingView, where it launches controller.refresh in the composition
        // scope.
        Button(text = stringResource(R.string.action_retry), onClick = onRetry)
    }
}

/**
 * Top bar with a back arrow, the live icon and the screen title laid out left to right.
 */
@Composable
private fun LiveHeaderRow(onBack: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The arrow calls the same onBack that BackHandler uses for system back, so both leave the
        // wing the same way.
        IconButton(onClick = onBack) {
            Icon(
                imageVector = CompoundIcons.ArrowLeft(),
                contentDescription = stringResource(R.string.action_back),
            )
        }
        // Decorative icon with no content description, so screen readers skip it and read only the
        // title.
        Icon(
            resourceId = DesignSystemR.drawable.ic_wing_live,
            contentDescription = null,
            tint = ElementTheme.colors.iconAccentPrimary,
            modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.screen_live_title),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
        )
    }
}

/** The "LIVE" badge accent colour. */
val LiveBadgeBrass = Color(0xFFD9B36A)

/** Sample sessions for previews. */
internal fun previewSessions(): List<LiveSession> = listOf(
    LiveSession("preview-live-1", "مجلس المساء — أخبار اليوم من داخل الأسوار", "@tashabook", 214, true, "majlis-evening", null),
    LiveSession("preview-live-2", "قهوة الصباح على الطريقة النجدية — بث مباشر", "@sahra", 87, true, "sahra-coffee", null),
    LiveSession("preview-sched-1", "منارة العلا عند الغروب — جولة حيّة", "@manara", 0, false, null, null),
)

/**
 * Renders the list surface in day and night themes once for each state supplied by
 * LiveListStateProvider. All callbacks are no-ops, so taps and retries do nothing in the preview.
 */
@PreviewsDayNight
@Composable
internal fun LiveWingContentPreview(@PreviewParameter(LiveListStateProvider::class) state: LiveListState) {
    ElementPreview {
        LiveWingContent(
            state = state,
            onBack = {},
            onRetry = {},
            onOpenSession = {},
            onGoLive = {},
            contentPadding = PaddingValues(top = 8.dp),
        )
    }
}
