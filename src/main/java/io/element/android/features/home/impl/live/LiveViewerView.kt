/*
 * Shows one live session full screen as a LiveKit video track, an HLS stream played by ExoPlayer,
 * a connecting spinner or an error screen. LiveViewerView owns the work: it remembers one LiveKit
 * room and one ExoPlayer, frees both on dispose, and runs a join coroutine that writes a
 * ViewerState. A second effect follows that state, starting the player when it becomes Hls and
 * pausing it otherwise. ViewerContent and ViewerHeaderRow only read the state and session and draw
 * them, with the header stacked above the video.
 */
package io.element.android.features.home.impl.live

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.PlayerSurface
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import io.livekit.android.LiveKit
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Full-screen viewer for a single live session. Joins the LiveKit room as a viewer and shows the
 * first remote video track, falling back to the session's HLS [LiveSession.playbackUrl] when there
 * is no room or joining fails. A back button, the LIVE badge, the title and the viewer count are
 * drawn on top of the video.
 */
@Composable
fun LiveViewerView(
    session: LiveSession,
    onBack: () -> Unit,
    service: LiveService,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // The MutableState object is kept, not just its value, so observeRoomEvents can write into the
    // same state from its own coroutine while the `state` delegate below reads and writes it here.
    val viewerState = remember { mutableStateOf<ViewerState>(ViewerState.Connecting) }
    var state by viewerState
    // Built once per composition from the application context; the DisposableEffect below is its
    // only teardown.
    val room = remember { LiveKit.create(context.applicationContext) }
    DisposableEffect(room) {
        onDispose {
            // Leave the room when the viewer goes away.
            runCatching { room.disconnect() }
            runCatching { room.release() }
        }
    }

    // Keyed on the room and session id, so a new session id cancels the running join, including
    // the observer child launched below, and starts over from Connecting.
    LaunchedEffect(room, session.id) {
        state = ViewerState.Connecting
        // Without a room, go straight to the HLS stream when there is one.
        if (session.roomName == null && session.playbackUrl != null) {
            state = ViewerState.Hls
            return@LaunchedEffect
        }
        try {
            val join = service.joinToken(session.id, LiveRole.Viewer)
            // Keep the state in step with the room while connected.
            launch { observeRoomEvents(room, session, context, viewerState) }
            room.connect(join.url, join.token)
            Timber.i("Live viewer joined room %s", join.roomName)
            (
                room.remoteParticipants.values
                    .asSequence()
                    .flatMap { it.trackPublications.values.asSequence() }
                    .mapNotNull { it.track as? VideoTrack }
                    .firstOrNull()
                )?.let { state = ViewerState.LiveKitTrack(it) }
        } catch (throwable: Exception) {
            // Cancellation, for example from leaving the screen, is rethrown so it ends the
            // coroutine instead of being taken as a join failure and switching to HLS or the error
            // screen.
            if (throwable is CancellationException) throw throwable
            Timber.w(throwable, "Live viewer couldn't join the room")
            // Fall back to the HLS stream before giving up.
            state = if (session.playbackUrl != null) {
                ViewerState.Hls
            } else {
                ViewerState.Failed(
                    throwable.message ?: context.getString(R.string.screen_live_viewer_error),
                )
            }
        }
    }

    // Plays the session's HLS stream while the state is Hls.
    val hlsPlayer = remember { ExoPlayer.Builder(context).build() }
    DisposableEffect(hlsPlayer) {
        onDispose { hlsPlayer.release() }
    }
    // Reruns on every state change: entering Hls loads, prepares and plays the URL, and any other
    // state pauses the player rather than releasing it, since release happens only on dispose.
    LaunchedEffect(state) {
        if (state == ViewerState.Hls) {
            // With a null URL the effect returns early and the player is left untouched.
            hlsPlayer.setMediaItem(MediaItem.fromUri(session.playbackUrl ?: return@LaunchedEffect))
            hlsPlayer.prepare()
            hlsPlayer.play()
        } else {
            hlsPlayer.pause()
        }
    }

    ViewerContent(
        session = session,
        state = state,
        room = room,
        hlsPlayer = hlsPlayer,
        onBack = onBack,
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

/**
 * Stateless drawing: the body layer is chosen from the state, then the scrim and header are added
 * later in the same Box so they sit above it.
 */
@Composable
private fun ViewerContent(
    session: LiveSession,
    state: ViewerState,
    room: Room,
    hlsPlayer: ExoPlayer,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(contentPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // One full-size layer per state; a LiveKit track is drawn through the room that owns it.
        when (state) {
            is ViewerState.LiveKitTrack ->
                LiveVideoRenderer(room = room, videoTrack = state.track, modifier = Modifier.fillMaxSize())
            ViewerState.Hls ->
                PlayerSurface(player = hlsPlayer, modifier = Modifier.fillMaxSize())
            ViewerState.Connecting -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.screen_live_connecting),
                        color = Color.White,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
            }
            is ViewerState.Failed -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Shows the message stored in Failed, which is either the exception text or the
                // fallback string.
                Text(
                    text = state.message,
                    color = Color.White,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                Spacer(Modifier.height(16.dp))
                // Uses the same onBack as the header and system back, so every exit path goes
                // through one callback.
                Button(text = stringResource(R.string.action_back), onClick = onBack)
            }
        }

        // Gradient scrim behind the header overlay for legibility.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .height(120.dp)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(Color.Black.copy(alpha = 0.6f), Color.Transparent),
                    ),
                ),
        )
        // Aligned to the top start over the scrim, so its white text stays readable on bright
        // video.
        ViewerHeaderRow(
            session = session,
            onBack = onBack,
            modifier = Modifier.align(Alignment.TopStart),
        )
    }
}

/** Back button, LIVE badge, title and viewer count, overlaid at the top of the video. */
@Composable
private fun ViewerHeaderRow(
    session: LiveSession,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back label doubles as the icon's content description.
        IconButton(onClick = onBack) { Icon(CompoundIcons.ChevronLeft(), stringResource(R.string.action_back), tint = Color.White) }
        // The badge text is a fixed string, shown whatever the state, even while connecting or
        // failed.
        Text(
            text = stringResource(R.string.screen_live_badge),
            color = LiveBadgeBrass,
            style = ElementTheme.typography.fontBodySmMedium,
        )
        Spacer(Modifier.width(10.dp))
        Column(horizontalAlignment = Alignment.Start) {
            // One line keeps a long title from pushing the viewer count down.
            Text(
                text = session.title,
                color = Color.White,
                style = ElementTheme.typography.fontBodyMdMedium,
                maxLines = 1,
            )
            Text(
                text = stringResource(R.string.screen_live_viewers, session.viewerCount),
                color = Color.White.copy(alpha = 0.8f),
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
    }
}
