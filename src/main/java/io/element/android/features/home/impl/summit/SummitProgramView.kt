/*
 * Renders the summit program screen from the state held by SummitController. SummitProgramView
 * collects that state, starts a load for each controller it is given, and wraps the controller's
 * suspending calls in coroutines so SummitProgramContent receives plain callbacks. The content
 * composable picks a loading, failure, signed-out or loaded layout under a shared header. The
 * loaded layout shows day chips, an agenda filter and a lazy list of session rows. Each row
 * formats its start and end times in the device's short time style.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Summit program + the user's agenda, bound to [SummitController]. */
@Composable
fun SummitProgramView(
    controller: SummitController,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    // collectAsState with no initial value needs a StateFlow; each new emission recomposes the
    // screen with the latest state.
    val state by controller.program.collectAsState()
    // Jobs launched from this scope are cancelled when the view leaves composition, so pending
    // loads or star toggles don't outlive the screen.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the controller, so the load runs on first composition and again only if a different
    // controller is passed, not on every recomposition.
    LaunchedEffect(controller) {
        controller.loadProgram()
    }
    // setAgendaOnly is passed as a direct reference without a coroutine, so it must be a
    // non-suspending call, unlike loadProgram, selectDay and toggleStar.
    SummitProgramContent(
        state = state,
        onBack = onBack,
        onRetry = { coroutineScope.launch { controller.loadProgram() } },
        onSelectDay = { day -> coroutineScope.launch { controller.selectDay(day) } },
        onToggleAgendaOnly = controller::setAgendaOnly,
        onToggleStar = { session -> coroutineScope.launch { controller.toggleStar(session) } },
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

/**
 * Stateless: every action goes out through a callback, which lets the preview drive it with no-op
 * lambdas.
 */
@Composable
fun SummitProgramContent(
    state: SummitProgramState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onSelectDay: (String) -> Unit,
    onToggleAgendaOnly: (Boolean) -> Unit,
    onToggleStar: (SummitSession) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    Column(
        modifier = modifier.fillMaxSize().padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header sits outside the when, so back navigation is available in every state,
        // including loading and failure.
        SummitHeader(title = stringResource(R.string.screen_summit_program_title), onBack = onBack)
        // Only Failed offers a retry action; SignedOut shows a message with no button.
        when (state) {
            is SummitProgramState.Loading -> SummitLoadingState()
            is SummitProgramState.Failed -> SummitMessageState(
                title = stringResource(R.string.screen_summit_error_title),
                actionLabel = stringResource(R.string.action_retry),
                onAction = onRetry,
            )
            is SummitProgramState.SignedOut -> SummitMessageState(
                title = stringResource(R.string.screen_summit_signed_out),
            )
            is SummitProgramState.Loaded -> ProgramLoaded(
                state = state,
                onSelectDay = onSelectDay,
                onToggleAgendaOnly = onToggleAgendaOnly,
                onToggleStar = onToggleStar,
            )
        }
    }
}

@Composable
private fun ProgramLoaded(
    state: SummitProgramState.Loaded,
    onSelectDay: (String) -> Unit,
    onToggleAgendaOnly: (Boolean) -> Unit,
    onToggleStar: (SummitSession) -> Unit,
) {
    // With zero or one day there is nothing to switch between, so both the chip row and its spacer
    // are skipped.
    if (state.days.size > 1) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip is highlighted by string equality with selectedDay; if selectedDay matches no
            // entry, no chip appears selected.
            state.days.forEach { day ->
                SummitDayChip(
                    day = day,
                    selected = day == state.selectedDay,
                    onClick = { onSelectDay(day) },
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            imageVector = CompoundIcons.Filter(),
            contentDescription = null,
            tint = if (state.agendaOnly) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconSecondary,
        )
        // The button sends the negation of the current flag, so a tap while agendaOnly is false
        // requests true and the reverse.
        TextButton(
            text = stringResource(R.string.screen_summit_my_agenda),
            onClick = { onToggleAgendaOnly(!state.agendaOnly) },
        )
    }
    // The filter is recomputed on each recomposition. For example, five sessions with two starred
    // show only those two while agendaOnly is set.
    val shown = if (state.agendaOnly) state.sessions.filter { it.starred } else state.sessions
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The empty message depends on the filter, so an empty agenda reads differently from a
        // program with no sessions at all.
        if (shown.isEmpty()) {
            item(key = "empty") {
                Text(
                    text = stringResource(
                        if (state.agendaOnly) R.string.screen_summit_agenda_empty
                        else R.string.screen_summit_program_empty,
                    ),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        } else {
            // Keying by id keeps row state and scroll position attached to the same session across
            // updates. LazyColumn throws on duplicate keys, so ids must be unique within the shown
            // list.
            items(items = shown, key = { it.id }) { session ->
                SummitSessionRow(
                    session = session,
                    onToggleStar = { onToggleStar(session) },
                )
            }
        }
    }
}

@Composable
private fun SummitDayChip(
    day: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Remembered so the shape isn't rebuilt on every recomposition.
    val shape = remember { TashabookChamferShape(8.dp) }
    // Recomputed only when day changes. A day string in yyyy-MM-dd form is reparsed and shown as
    // weekday, day of month and short month name in the device locale. A parse exception or a null
    // result falls back to the raw string.
    val label = remember(day) {
        runCatching {
            // Parsing uses a fixed US locale so the numeric pattern is read the same way on any
            // device; only the displayed label follows the default locale.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day)
            if (date != null) SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(date) else day
        }.getOrDefault(day)
    }
    // clip comes before clickable so the press ripple stays inside the chamfered shape.
    Surface(
        modifier = Modifier
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        color = if (selected) ElementTheme.colors.bgSubtlePrimary else ElementTheme.colors.bgSubtleSecondary,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = if (selected) ElementTheme.colors.textActionAccent else ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmMedium,
        )
    }
}

@Composable
internal fun SummitSessionRow(
    session: SummitSession,
    onToggleStar: () -> Unit,
) {
    val shape = remember { TashabookChamferShape(12.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(
            modifier = Modifier.padding(start = 14.dp, top = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the text column whatever width is left after the track chip and
            // star button, so long titles can't push those off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = session.title,
                    color = ElementTheme.colors.textPrimary,
                    style = ElementTheme.typography.fontBodyMdMedium,
                )
                // Missing parts are dropped before joining. A range with a space gives "range ·
                // space", a range alone gives just the range, and neither gives an empty string,
                // which becomes null and hides the line and its spacer.
                val timeText = sessionTimeRange(session).let { range ->
                    listOfNotNull(range, session.space).joinToString(" · ")
                }.ifEmpty { null }
                if (timeText != null) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = timeText,
                        color = ElementTheme.colors.textSecondary,
                        maxLines = 1,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
                // All speakers share one comma-separated line, and maxLines truncates a long list
                // rather than wrapping it.
                if (session.speakers.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = session.speakers.joinToString(", "),
                        color = ElementTheme.colors.textSecondary,
                        maxLines = 1,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            session.track?.let { SummitTrackChip(it) }
            Spacer(modifier = Modifier.width(4.dp))
            IconButton(onClick = onToggleStar) {
                // Icon, description and tint all follow starred; the description names the action
                // a tap performs, un-starring when already starred.
                Icon(
                    imageVector = if (session.starred) CompoundIcons.FavouriteSolid() else CompoundIcons.Favourite(),
                    contentDescription = stringResource(
                        if (session.starred) R.string.a11y_summit_unstar else R.string.a11y_summit_star,
                    ),
                    tint = if (session.starred) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconSecondary,
                )
            }
        }
    }
}

/**
 * startsAt and endsAt are taken as epoch milliseconds, since Date(Long) expects them. They are
 * formatted in the default locale and time zone.
 */
private fun sessionTimeRange(session: SummitSession): String? {
    val start = session.startsAt?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it)) }
    val end = session.endsAt?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it)) }
    // Only the values present are joined: both give "start – end", one alone appears without a
    // dash, and neither returns null.
    return listOfNotNull(start, end).joinToString(" – ").ifEmpty { null }
}

/**
 * Renders SummitProgramContent once per state from SummitProgramStateProvider, in both day and
 * night themes.
 */
@PreviewsDayNight
@Composable
internal fun SummitProgramContentPreview(
    @PreviewParameter(SummitProgramStateProvider::class) state: SummitProgramState,
) = ElementPreview {
    SummitProgramContent(
        state = state,
        onBack = {},
        onRetry = {},
        onSelectDay = {},
        onToggleAgendaOnly = {},
        onToggleStar = {},
        contentPadding = PaddingValues(top = 8.dp),
    )
}
