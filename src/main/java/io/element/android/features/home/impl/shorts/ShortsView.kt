/*
 * Shows a full-screen vertical video feed with one video per page, hiding the system bars while it
 * is on screen. ShortsView collects the controller's feed and comment state, tracks the last
 * settled page and a local refreshing flag, and turns each page change, refresh, like, comment and
 * retry into a helper call launched on its scope. ShortsContent picks between the pager, a
 * full-screen error and a spinner. Each ShortsPage stacks the poster gradient, a player for the
 * settled page only, the caption and the action buttons. The comments sheet is drawn on top
 * whenever the controller holds comment state.
 */
package io.element.android.features.home.impl.shorts

import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.PlayerSurface
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch

/**
 * The vertical Shorts feed: one video a page, paging as the settled page nears the end, pull to
 * refresh, like, comments and share. The system bars hide while it shows.
 */
@Composable
fun ShortsView(
    controller: ShortsController,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by controller.state.collectAsState()
    val comments by controller.comments.collectAsState()
    val scope = rememberCoroutineScope()
    // Holds the last settled page so Retry can ask for more from where the user is; it starts at
    // 0.
    val currentPage = remember { mutableIntStateOf(0) }
    // Kept local to this view, not in the controller state, and set around the refresh call below.
    var refreshing by remember { mutableStateOf(false) }
    val activity = LocalActivity.current
    val view = LocalView.current
    // Keyed on the activity and the view; with no activity window, the effect returns
    // ShortsDisposableNoOp and the bars are left alone.
    DisposableEffect(activity, view) {
        val window = activity?.window ?: return@DisposableEffect ShortsDisposableNoOp()
        val insets = WindowCompat.getInsetsController(window, view)
        // Set before hiding, so a swipe from the edge shows the bars only for a moment instead of
        // bringing them back for good.
        insets.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insets.hide(WindowInsetsCompat.Type.systemBars())
        // The effect's dispose result is ShortsInsetsRestore, built from the same insets
        // controller and bar types used above.
        ShortsInsetsRestore(insets, WindowInsetsCompat.Type.systemBars())
    }
    val context = LocalContext.current
    // Like sends the opposite of the video's current isLiked, and Retry reuses the last settled
    // page. Share builds a plain-text ACTION_SEND carrying the URL and wraps it in a chooser;
    // FLAG_ACTIVITY_NEW_TASK is needed because LocalContext need not be an Activity.
    ShortsContent(
        state = state,
        refreshing = refreshing,
        onBack = onBack,
        onPageSelected = { page ->
            currentPage.intValue = page
            scope.launch { loadMorePage(controller, page) }
        },
        onRefresh = {
            scope.launch {
                // The flag is raised before awaiting refresh and lowered after it returns, so the
                // pull indicator stays up for the whole call.
                refreshing = true
                refresh(controller)
                refreshing = false
            }
        },
        onRetry = { scope.launch { loadMoreCurrentPage(controller, currentPage) } },
        onLike = { video -> scope.launch { setLiked(controller, video.id, !video.isLiked) } },
        onComments = { video -> scope.launch { openComments(controller, video) } },
        onShare = { url ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        },
        modifier = modifier,
    )
    // The sheet exists only while the controller's comments value is non-null; dismissing goes
    // through dismissComments rather than clearing it here.
    comments?.let {
        ShortsCommentsSheet(
            state = it,
            onDismiss = { scope.launch { dismissComments(controller) } },
            onLoadMore = { scope.launch { loadMoreComments(controller) } },
            onSend = { body -> scope.launch { postComment(controller, body) } },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShortsContent(
    state: ShortsState,
    refreshing: Boolean,
    onBack: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onLike: (ShortsVideo) -> Unit,
    onComments: (ShortsVideo) -> Unit,
    onShare: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The page count is the size of state.videos.
    val pagerState = rememberPagerState { state.videos.size }
    LaunchedEffect(pagerState) {
        // settledPage changes only once a swipe finishes, so half-swipes never report a page;
        // snapshotFlow also emits the starting value, so page 0 is reported on first show. The
        // effect is keyed on pagerState alone, so the collector keeps the callback it started
        // with.
        snapshotFlow { pagerState.settledPage }.collect(PageSelectedCollector(onPageSelected))
    }
    Box(modifier.fillMaxSize().background(Color.Black)) {
        PullToRefreshBox(isRefreshing = refreshing, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
            when {
                // Pages are keyed by video id, so a refresh or append that shifts positions keeps
                // each page tied to its video.
                state.videos.isNotEmpty() -> VerticalPager(state = pagerState, key = { state.videos[it].id }) { page ->
                    ShortsPage(
                        video = state.videos[page],
                        active = page == pagerState.settledPage,
                        onLike = onLike,
                        onComments = onComments,
                        onShare = onShare,
                    )
                }
                // With no videos, an error takes the whole screen; with neither videos nor an
                // error, the box shows a spinner while loading and stays empty otherwise.
                state.error != null -> FeedMessage(onRetry)
                else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    if (state.isLoading) CircularProgressIndicator()
                }
            }
        }
        // Drawn after the pull-to-refresh box, so the back button and title sit on top of the
        // video.
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(CompoundIcons.ArrowLeft(), stringResource(R.string.action_back), tint = Color.White)
            }
            Text(stringResource(R.string.screen_shorts_title), color = Color.White, style = ElementTheme.typography.fontHeadingSmMedium)
        }
        // A failed next page leaves the loaded videos on screen, with a retry at the bottom.
        if (state.error != null && state.videos.isNotEmpty()) {
            // Placed last in the outer Box, so this retry overlays the bottom of the current
            // video.
            Box(Modifier.align(Alignment.BottomCenter).padding(16.dp)) { FeedMessage(onRetry) }
        }
    }
}

@Composable
private fun FeedMessage(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Text(stringResource(R.string.screen_shorts_error_title), color = Color.White, style = ElementTheme.typography.fontBodyMdMedium)
        Button(text = stringResource(R.string.action_retry), onClick = onRetry)
    }
}

@Composable
private fun ShortsPage(
    video: ShortsVideo,
    active: Boolean,
    onLike: (ShortsVideo) -> Unit,
    onComments: (ShortsVideo) -> Unit,
    onShare: (String) -> Unit,
) {
    // The poster gradient fills the page first, so it shows behind the player, and on its own when
    // there is no URL.
    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Color(video.posterStartColorArgb), Color(video.posterEndColorArgb))),
        ),
    ) {
        // Only the settled page plays; a video without a URL shows its poster alone.
        if (active && video.videoUrl != null) ShortsPlayer(video.videoUrl)
        // Three-quarters width keeps the author and caption clear of the action column on the
        // right.
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth(0.75f).padding(16.dp)) {
            Text(video.authorHandle, color = Color.White, style = ElementTheme.typography.fontBodyLgMedium)
            Text(video.caption, color = Color.White, style = ElementTheme.typography.fontBodyMdRegular)
        }
        Column(
            modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp, 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // onLike receives the whole video, and ShortsView sends the inverse of its isLiked;
            // the icon and its description follow the same flag.
            IconButton(onClick = { onLike(video) }) {
                Icon(
                    imageVector = if (video.isLiked) CompoundIcons.FavouriteSolid() else CompoundIcons.Favourite(),
                    contentDescription = stringResource(if (video.isLiked) R.string.a11y_shorts_unlike else R.string.a11y_shorts_like),
                    tint = Color.White,
                )
            }
            Text(video.likeCount.toString(), color = Color.White, style = ElementTheme.typography.fontBodySmMedium)
            IconButton(onClick = { onComments(video) }) {
                Icon(CompoundIcons.Chat(), stringResource(R.string.a11y_shorts_comments), tint = Color.White)
            }
            Text(video.commentCount.toString(), color = Color.White, style = ElementTheme.typography.fontBodySmMedium)
            // The share button appears only for videos with a shareUrl.
            video.shareUrl?.let { url ->
                IconButton(onClick = { onShare(url) }) {
                    Icon(Icons.Filled.Share, stringResource(R.string.a11y_shorts_share), tint = Color.White)
                }
            }
        }
    }
}

@Composable
private fun ShortsPlayer(url: String) {
    val context = LocalContext.current
    // Keyed on the URL, so a new player is built only when the page's URL changes. playWhenReady
    // together with prepare starts playback as soon as the media is ready, and REPEAT_MODE_ONE
    // loops the single clip.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            repeatMode = Player.REPEAT_MODE_ONE
            playWhenReady = true
            prepare()
        }
    }
    // The player goes to ShortsPlayerRelease as the effect's dispose result, keyed on the same
    // player, so a rebuilt player gets its own.
    DisposableEffect(player) { ShortsPlayerRelease(player) }
    // Only the settled page composes ShortsPlayer, so at most one player exists in the pager at a
    // time.
    PlayerSurface(player = player, modifier = Modifier.fillMaxSize())
}

@PreviewsDayNight
@Composable
internal fun ShortsViewPreview(@PreviewParameter(ShortsStateProvider::class) state: ShortsState) = ElementPreview {
    // Positional arguments: the provider's state, refreshing false, then no-op callbacks for back,
    // page selection, refresh, retry, like, comments and share.
    ShortsContent(state, false, {}, {}, {}, {}, {}, {}, {})
}
