/*
 * Renders the tube feature by picking a screen from the route held in the controller's state and
 * turning each user action into an event for the controller. The first overload collects the
 * controller's state flow and wraps its dispatch as a suspend callback. The second overload, which
 * takes plain state, does all the rendering, so previews can pass it fixed data. When a screen's
 * data is still Uninitialized, that screen starts its own load through LaunchedEffect. System back
 * leaves the feature from Home and otherwise sends Back to the controller.
 */
package io.element.android.features.tube.impl

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.tube.impl.cast.LocalTubeCastManager
import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import kotlinx.coroutines.launch

@Composable
fun TubeRootView(
    controller: TubeController,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collecting the flow here makes each new state recompose the view, while the stateless
    // overload only ever sees one snapshot per composition.
    val state by controller.state.collectAsState()
    // Keyed on the controller, so the callback keeps the same identity across recompositions and
    // is rebuilt only when a different controller is passed.
    val onEvent = remember<suspend (TubeEvent) -> Unit>(controller) {
        { event -> controller.dispatch(event) }
    }

    TubeRootView(state, onBack, onEvent, modifier)
}

@Composable
fun TubeRootView(
    state: TubeState,
    onBack: () -> Unit,
    onEvent: suspend (TubeEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    // Read from a composition local and handed only to the watch screen.
    val castManager = LocalTubeCastManager.current
    // Bridges plain UI callbacks to the suspend onEvent by starting a new coroutine in the
    // composition's scope for each call. Events can therefore overlap, and they are cancelled when
    // this view leaves composition. The trailing Unit makes the lambda return Unit instead of the
    // launched Job.
    val dispatch = { event: TubeEvent ->
        scope.launch {
            onEvent(event)
        }
        Unit
    }

    when (val route = state.route) {
        is TubeRoute.Home -> {
            // Only Uninitialized home data triggers the first load, so Loading, Failure or loaded
            // data never reload. Keyed on Unit, the effect runs once each time this branch enters
            // composition.
            if (state.home is AsyncData.Uninitialized) {
                LaunchedEffect(Unit) {
                    dispatch(TubeEvent.LoadHome)
                }
            }
            TubeHomeView(
                home = state.home,
                onLoadHome = { dispatch(TubeEvent.LoadHome) },
                onOpenCategory = { key -> dispatch(TubeEvent.OpenSearch("category:$key")) },
                onOpenWatch = { videoId -> dispatch(TubeEvent.OpenWatch(videoId)) },
                onOpenSearch = { query -> dispatch(TubeEvent.OpenSearch(query)) },
                modifier = modifier,
            )
        }
        is TubeRoute.Watch -> {
            // Any loaded watch data is shown without checking it against route.videoId. The
            // fallback states below apply only when no data is present.
            val watchData = state.watch.dataOrNull()
            if (watchData != null) {
                TubeWatchView(
                    video = watchData.video,
                    related = watchData.related,
                    comments = watchData.comments,
                    onLike = { liked -> dispatch(TubeEvent.SetLiked(watchData.video.id, liked)) },
                    onCommentAdd = { body -> dispatch(TubeEvent.AddComment(watchData.video.id, body)) },
                    onRelatedClick = { videoId -> dispatch(TubeEvent.OpenWatch(videoId)) },
                    onChannelClick = { handle -> dispatch(TubeEvent.OpenChannel(handle)) },
                    modifier = modifier,
                    castManager = castManager,
                )
            } else {
                when (state.watch) {
                    is AsyncData.Uninitialized -> {
                        // Keyed on the route's video id, so a different id restarts the load while
                        // the data is still Uninitialized.
                        LaunchedEffect(route.videoId) {
                            dispatch(TubeEvent.OpenWatch(route.videoId))
                        }
                    }
                    is AsyncData.Loading -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                    is AsyncData.Failure -> {
                        WatchErrorState(
                            onRetry = { dispatch(TubeEvent.OpenWatch(route.videoId)) },
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                    else -> Unit
                }
            }
        }
        is TubeRoute.Search -> {
            TubeSearchView(
                query = state.searchQuery,
                search = state.search,
                onSearch = { query -> dispatch(TubeEvent.Search(query)) },
                onLoadMore = { dispatch(TubeEvent.LoadMoreSearch) },
                onVideoClick = { videoId -> dispatch(TubeEvent.OpenWatch(videoId)) },
                modifier = modifier,
            )
        }
        is TubeRoute.Channel -> {
            // The channel header uses the author of the first loaded item. With no data or an
            // empty item list, it builds an author from the handle, which fills both of the first
            // two fields, and leaves the other two null.
            val author = state.channel.dataOrNull()?.items?.firstOrNull()?.author
                ?: TubeAuthor(route.handle, route.handle, null, null)
            // As on Home, only Uninitialized data starts the load. The effect is keyed on the
            // handle, so opening another channel dispatches again.
            if (state.channel is AsyncData.Uninitialized) {
                LaunchedEffect(route.handle) {
                    dispatch(TubeEvent.OpenChannel(route.handle))
                }
            }
            TubeChannelView(
                author = author,
                channel = state.channel,
                onLoadMore = { dispatch(TubeEvent.LoadMoreChannel) },
                onVideoClick = { videoId -> dispatch(TubeEvent.OpenWatch(videoId)) },
                modifier = modifier,
            )
        }
    }

    // This handler is always enabled, so it catches system back on every route of this feature.
    BackHandler {
        // Only Home hands control back to the host through onBack. On every other route, the
        // controller receives Back and decides the next route.
        if (state.route == TubeRoute.Home) {
            onBack()
        } else {
            dispatch(TubeEvent.Back)
        }
    }
}

@Composable
private fun WatchErrorState(
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Centers the message and retry button vertically within whatever size the caller gives. Here
    // the caller passes fillMaxSize.
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.screen_tube_watch_error),
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontHeadingMdBold,
        )
        TextButton(
            text = stringResource(R.string.screen_tube_watch_error_retry),
            onClick = onRetry,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

@PreviewsDayNight
@Composable
internal fun TubeRootViewPreview() = ElementPreview {
    // The preview passes a no-op onEvent, so any callback it triggers is launched and then does
    // nothing.
    TubeRootView(
        state = TubePreviewData.state,
        onBack = {},
        onEvent = {},
    )
}
