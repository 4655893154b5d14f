/*
 * Shows the People screen, which switches between a paged list of follow suggestions and one
 * person's profile. PeopleView owns the stateful side: it collects the controller's suggestions
 * and profile flows, starts the first load, opens any handed-in handle once, and turns each user
 * action into a call on the controller. PeopleContent is stateless and picks the pane from the
 * snapshot, passing the callbacks down to Suggestions or Profile, which render each loading,
 * signed-out, failed or loaded state. Message and Loading are the shared fallbacks for every state
 * that is not loaded.
 */
package io.element.android.features.home.impl.people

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The People wing: who to follow (first page, pull-to-refresh, "Show more") and a person's profile,
 * opened from a card or handed in as [initialProfileHandle] (a handle or a `/u/<handle>` link, e.g.
 * from an alert). Following is optimistic and never offered on yourself.
 */
@Composable
fun PeopleView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    initialProfileHandle: String? = null,
    onInitialProfileConsumed: () -> Unit = {},
    service: PeopleService = rememberHisnPeopleService(),
    // The mock dataset knows who "you" are; the real facade refuses a self-follow itself (409).
    controller: PeopleController = remember(service) {
        // The own handle is passed only for MockPeopleService; for any other service the
        // controller gets null. remember(service) builds a new controller whenever a different
        // service is passed in, which also restarts the suggestion load keyed on it below.
        PeopleController(service, MockPeopleService.OWN_HANDLE.takeIf { service is MockPeopleService })
    },
) {
    // Both flows are read as Compose state, so every emission recomposes the screen; the profile
    // value also drives the back handler and the choice of pane.
    val suggestions by controller.suggestions.collectAsState()
    val profile by controller.profile.collectAsState()
    // Coroutines launched on this scope by the callbacks are cancelled when PeopleView leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Back closes an open profile first, then leaves the wing.
    BackHandler { if (profile != ProfileState.Hidden) controller.closeProfile() else onBack() }
    // Keyed on the controller, so the first page loads once per controller, not on every
    // recomposition.
    LaunchedEffect(controller) { controller.loadSuggestions() }
    LaunchedEffect(initialProfileHandle) {
        // A null handle, including the one after the caller clears it, opens nothing.
        val handle = initialProfileHandle ?: return@LaunchedEffect
        // Launched apart, so clearing the handle (which restarts this effect) can't cancel the load.
        scope.launch { controller.profileFor(handle) }
        // Called right after the load is launched; while the handle value stays the same, the
        // effect does not run again.
        onInitialProfileConsumed()
    }
    // The two flow values are bundled into the same PeoplePreviewSnapshot type the previews use,
    // so the live screen and the previews render through one path. closeProfile is passed as is,
    // while every other action is launched on scope.
    PeopleContent(
        snapshot = PeoplePreviewSnapshot(suggestions, profile),
        isSelf = controller::isSelf,
        onBack = onBack,
        onRetry = { scope.launch { controller.loadSuggestions() } },
        onRefresh = { scope.launch { controller.refreshSuggestions() } },
        onLoadMore = { scope.launch { controller.loadMoreSuggestions() } },
        onOpenProfile = { scope.launch { controller.openProfile(it) } },
        onCloseProfile = controller::closeProfile,
        onToggleFollow = { scope.launch { controller.toggleFollow(it) } },
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

/** Builds the [PeopleService] (`HisnPeople.default`) for the current context. */
@Composable
internal fun rememberHisnPeopleService(): PeopleService {
    val context = LocalContext.current
    // Keyed on the context, so a new service is built only when LocalContext changes, not on each
    // recomposition.
    return remember(context) { HisnPeople.default(context) }
}

/** Stateless, preview-friendly body: the open profile when there is one, else the suggestions. */
@Composable
fun PeopleContent(
    snapshot: PeoplePreviewSnapshot,
    isSelf: (String) -> Boolean,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onCloseProfile: () -> Unit,
    onToggleFollow: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // contentPadding is applied inside fillMaxSize, so both the header and the body sit within the
    // host's insets.
    Column(modifier = modifier.fillMaxSize().padding(contentPadding)) {
        val profile = snapshot.profile
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // In the list, the leading button leaves the wing through onBack; with a profile open
            // it closes the profile instead, matching the order the BackHandler uses.
            if (profile == ProfileState.Hidden) {
                IconButton(onClick = onBack) {
                    Icon(imageVector = CompoundIcons.ArrowLeft(), contentDescription = stringResource(R.string.action_back))
                }
            } else {
                IconButton(onClick = onCloseProfile) { ComposableSingletonsPeopleViewKt.closeIcon() }
            }
            Icon(
                resourceId = DesignSystemR.drawable.ic_wing_people,
                contentDescription = null,
                tint = ElementTheme.colors.iconAccentPrimary,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(8.dp))
            // The title uses the same Hidden check as the body, so header and body always agree on
            // which pane is shown.
            Text(
                text = stringResource(if (profile == ProfileState.Hidden) R.string.screen_people_title else R.string.screen_people_profile_title),
                style = ElementTheme.typography.fontBodyLgMedium,
                color = ElementTheme.colors.textPrimary,
            )
        }
        // weight(1f) gives the body all the height left under the header row, which the full-size
        // loading, message and list layouts fill.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (profile == ProfileState.Hidden) {
                Suggestions(snapshot.suggestions, isSelf, onRetry, onRefresh, onLoadMore, onOpenProfile, onToggleFollow)
            } else {
                // Any profile state other than Hidden, including Loading, replaces the suggestions
                // entirely.
                Profile(profile, isSelf, onOpenProfile, onToggleFollow)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Suggestions(
    state: SuggestionsState,
    isSelf: (String) -> Boolean,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onToggleFollow: (String) -> Unit,
) {
    // Each suggestions state maps to one layout; only Loaded shows the list and supports
    // pull-to-refresh.
    when (state) {
        SuggestionsState.Loading -> Loading()
        SuggestionsState.SignedOut -> Message(stringResource(R.string.screen_people_signed_out))
        is SuggestionsState.Failed -> Message(stringResource(R.string.screen_people_error)) {
            // Retry runs the first-page load again through onRetry, not the refresh path.
            Button(text = stringResource(R.string.action_retry), onClick = onRetry)
        }
        is SuggestionsState.Loaded -> PullToRefreshBox(
            isRefreshing = state.refreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // LazyColumn keys must be unique, so handles must not repeat within one list and
                // must not equal the fixed keys "empty" or "load-more". An empty list still gets
                // the Load more row when nextCursor is set; for example, zero suggestions with a
                // cursor shows the empty message and then the button.
                if (state.suggestions.isEmpty()) item(key = "empty", content = ComposableSingletonsPeopleViewKt.emptyStateItem)
                items(state.suggestions, key = { it.user.handle }) { suggestion ->
                    SuggestionCard(
                        suggestion = suggestion,
                        showFollow = !isSelf(suggestion.user.handle),
                        followInFlight = suggestion.user.handle in state.followInFlight,
                        onOpen = { onOpenProfile(suggestion.user.handle) },
                        onToggleFollow = { onToggleFollow(suggestion.user.handle) },
                    )
                }
                // A non-null cursor means another page can be requested; the button's progress
                // indicator follows loadingMore.
                if (state.nextCursor != null) {
                    item(key = "load-more") {
                        OutlinedButton(
                            text = stringResource(R.string.screen_people_load_more),
                            onClick = onLoadMore,
                            showProgress = state.loadingMore,
                            size = ButtonSize.Medium,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SuggestionCard(
    suggestion: PeopleSuggestion,
    showFollow: Boolean,
    followInFlight: Boolean,
    onOpen: () -> Unit,
    onToggleFollow: () -> Unit,
) {
    // Remembered so one shape instance serves both the clip and the surface across recompositions.
    val shape = remember { TashabookChamferShape(12.dp) }
    // Clipping before clickable keeps the press ripple inside the shape; a tap anywhere on the
    // card opens the profile.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(shape).clickable(onClick = onOpen),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = suggestion.user.displayName,
                    style = ElementTheme.typography.fontBodyLgMedium,
                    color = ElementTheme.colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(text = "@" + suggestion.user.handle, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)
                // An explicit reason wins over the mutual-hub count; for example, a null reason
                // with mutualHubs 3 formats screen_people_mutual_hubs with 3, and with both null
                // the card shows no third line.
                val why = suggestion.reason ?: suggestion.mutualHubs?.let { stringResource(R.string.screen_people_mutual_hubs, it) }
                why?.let { Text(text = it, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary) }
            }
            // When isSelf is true for this handle, the card has no button at all, only text.
            if (showFollow) FollowButton(suggestion.isFollowing, followInFlight, onToggleFollow)
        }
    }
}

@Composable
private fun FollowButton(following: Boolean, inFlight: Boolean, onClick: () -> Unit) {
    // The label shows the current relation and the same onClick toggles it, so Following acts as
    // unfollow; inFlight only adds progress and does not change the label.
    if (following) {
        OutlinedButton(text = stringResource(R.string.screen_people_following), onClick = onClick, showProgress = inFlight, size = ButtonSize.Medium)
    } else {
        Button(text = stringResource(R.string.screen_people_follow), onClick = onClick, showProgress = inFlight, size = ButtonSize.Medium)
    }
}

@Composable
private fun Profile(
    state: ProfileState,
    isSelf: (String) -> Boolean,
    onOpenProfile: (String) -> Unit,
    onToggleFollow: (String) -> Unit,
) {
    when (state) {
        // Hidden is drawn as a spinner here, though PeopleContent sends Hidden to the suggestions
        // instead.
        ProfileState.Hidden, is ProfileState.Loading -> Loading()
        ProfileState.SignedOut -> Message(stringResource(R.string.screen_people_signed_out))
        is ProfileState.Unavailable -> Message(stringResource(R.string.screen_people_unavailable))
        is ProfileState.Failed -> Message(stringResource(R.string.screen_people_error)) {
            // Retry reopens the same handle through onOpenProfile, the call a card tap makes.
            Button(text = stringResource(R.string.action_retry), onClick = { onOpenProfile(state.handle) })
        }
        is ProfileState.Loaded -> {
            val p = state.profile
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(text = p.displayName, style = ElementTheme.typography.fontHeadingSmMedium, color = ElementTheme.colors.textPrimary)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "@" + p.handle, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
                    // The label appears only when p.isFollower is true.
                    if (p.isFollower) ComposableSingletonsPeopleViewKt.followsYouLabel()
                }
                p.bio?.let { Text(text = it, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textPrimary) }
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // The counts are formatted into the strings as given, with no abbreviation;
                    // for example, 1200 followers is passed as 1200.
                    Text(text = stringResource(R.string.screen_people_followers_count, p.followers), style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary)
                    Text(text = stringResource(R.string.screen_people_following_count, p.following), style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary)
                }
                // joinedAt goes to java.util.Date, which reads it as milliseconds since the epoch,
                // and is formatted in the device locale's medium date style; a null value hides
                // the line.
                p.joinedAt?.let {
                    Text(
                        text = stringResource(R.string.screen_people_joined, DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(it))),
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                }
                // The same self rule as the cards: no follow button on your own profile.
                if (!isSelf(p.handle)) FollowButton(p.isFollowing, state.followInFlight) { onToggleFollow(p.handle) }
                // A follow error is shown under the button, leaving the loaded profile in place
                // instead of switching to the Failed state.
                if (state.followError) {
                    Text(text = stringResource(R.string.screen_people_follow_error), style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textCriticalPrimary)
                }
            }
        }
    }
}

/** The empty "who to follow" list. */
@Composable
internal fun EmptyState() {
    // Replaces Message's full-size default with full width and vertical padding, so it fits as a
    // single list row.
    Message(stringResource(R.string.screen_people_empty), Modifier.fillMaxWidth().padding(vertical = 48.dp))
}

@Composable
private fun Loading() {
    // Fills its parent and centres the spinner; both the first suggestion load and profile loading
    // use it.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable
private fun Message(text: String, modifier: Modifier = Modifier.fillMaxSize(), action: @Composable () -> Unit = {}) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = text, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
        Spacer(Modifier.height(16.dp))
        action()
    }
}

/**
 * Each PeopleStateProvider snapshot renders in day and night themes, with isSelf always false so
 * every follow button shows.
 */
@PreviewsDayNight
@Composable
internal fun PeopleContentPreview(@PreviewParameter(PeopleStateProvider::class) snapshot: PeoplePreviewSnapshot) {
    ElementPreview {
        PeopleContent(
            snapshot = snapshot,
            isSelf = { false },
            onBack = {},
            onRetry = {},
            onRefresh = {},
            onLoadMore = {},
            onOpenProfile = {},
            onCloseProfile = {},
            onToggleFollow = {},
        )
    }
}
