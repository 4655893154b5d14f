/*
 * Renders the watch screen for one video as a single lazy list: a 16:9 player area, title and
 * author metadata with a like toggle, a collapsible comment section with an input row, and an
 * optional related-videos shelf. TubeWatchView owns one ExoPlayer for its lifetime, loads the
 * video's HLS stream into it whenever the video id changes, and releases it on disposal. A second
 * effect watches the cast manager's state and, while casting, pauses local playback and sends the
 * same stream to the cast device. The player and a cast-button slot are passed down through
 * TubeWatchContent to PlayerArea, which picks between the live surface, the thumbnail and a
 * placeholder icon. Likes, new comments, related-video taps and channel taps are not handled here;
 * they are forwarded to the caller's lambdas.
 */
package io.element.android.features.tube.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.input.clearText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.PlayerSurface
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.tube.impl.cast.NoOpTubeCastManager
import io.element.android.features.tube.impl.cast.TubeCastButton
import io.element.android.features.tube.impl.cast.TubeCastManager
import io.element.android.features.tube.impl.components.formatDuration
import io.element.android.features.tube.impl.components.formatViewCount
import io.element.android.features.tube.impl.model.TubeComment
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.features.tube.impl.model.TubeVideoDetail
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text

// Video watch surface backed by a Media3 ExoPlayer. When the cast manager
// reports casting, the local ExoPlayer pauses and the media is loaded on the
// cast device.
@Composable
fun TubeWatchView(
    video: TubeVideoDetail,
    related: List<TubeVideoCard>,
    comments: List<TubeComment>,
    onLike: (Boolean) -> Unit,
    onCommentAdd: (String) -> Unit,
    onRelatedClick: (String) -> Unit,
    onChannelClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    castManager: TubeCastManager = NoOpTubeCastManager(),
) {
    val context = LocalContext.current
    // The player is created once and is not keyed on the video, so switching videos reuses the
    // same instance and only its media item is swapped by the load effect below.
    val player = remember {
        ExoPlayer.Builder(context).build()
    }
    // Collected as Compose state so the cast effect below restarts whenever isCasting or
    // deviceName changes.
    val castState by castManager.castState.collectAsState()

    // Keyed on the player instance, so release runs when this view leaves composition and the
    // player's decoder and network resources do not outlive the screen.
    DisposableEffect(player) {
        onDispose { player.release() }
    }

    // Whenever the video changes, (re)load its stream into the player.
    androidx.compose.runtime.LaunchedEffect(video.id) {
        // A video without an HLS URL stops the player and empties its playlist, so the previous
        // stream does not keep playing under the new title; PlayerArea then shows the thumbnail or
        // placeholder instead of the surface.
        video.hlsUrl?.let { url ->
            player.setMediaItem(MediaItem.fromUri(url))
            // Reset on every load so playback stops at the end of the stream instead of looping.
            player.repeatMode = Player.REPEAT_MODE_OFF
            // prepare() starts buffering the new item and play() sets the player to start as soon
            // as enough is buffered.
            player.prepare()
            player.play()
        } ?: run {
            player.stop()
            player.clearMediaItems()
        }
    }

    // Hand off video to Cast when casting, otherwise resume local playback.
    androidx.compose.runtime.LaunchedEffect(castState.isCasting, castState.deviceName, video.id) {
        // Without a stream there is nothing to cast or resume, so the effect does nothing; keying
        // on video.id makes it run again after the load effect calls play() for a new video,
        // pausing that and sending the new stream while casting.
        val hls = video.hlsUrl ?: return@LaunchedEffect
        if (castState.isCasting) {
            player.pause()
            // The cast subtitle uses the same display-name-or-handle fallback as the author line
            // in VideoMeta.
            castManager.loadMedia(
                videoUrl = hls,
                title = video.title,
                subtitle = video.author.displayName ?: video.author.handle,
            )
        } else {
            // Also runs on first composition and whenever casting ends, so local playback
            // continues from where ExoPlayer was paused, even if the user had paused it before
            // casting began.
            player.play()
        }
    }

    // The cast button is passed as a slot so PlayerArea can overlay it without knowing the cast
    // manager; it is given the possibly null hlsUrl as is.
    TubeWatchContent(
        video = video,
        related = related,
        comments = comments,
        player = player,
        onLike = onLike,
        onCommentAdd = onCommentAdd,
        onRelatedClick = onRelatedClick,
        onChannelClick = onChannelClick,
        castButton = {
            TubeCastButton(
                castManager = castManager,
                videoUrl = video.hlsUrl,
                videoTitle = video.title,
            )
        },
        modifier = modifier,
    )
}

/**
 * Builds the screen as one LazyColumn with stable string keys, so items keep their remembered
 * state across recompositions; the comment body and related shelf are only added when their
 * conditions hold.
 */
@Composable
private fun TubeWatchContent(
    video: TubeVideoDetail,
    related: List<TubeVideoCard>,
    comments: List<TubeComment>,
    player: ExoPlayer?,
    onLike: (Boolean) -> Unit,
    onCommentAdd: (String) -> Unit,
    onRelatedClick: (String) -> Unit,
    onChannelClick: (String) -> Unit,
    castButton: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Comments start collapsed; the flag is remembered without a key, so it keeps its value when a
    // different video is passed into the same composition.
    var commentsExpanded by remember { androidx.compose.runtime.mutableStateOf(false) }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 16.dp),
    ) {
        item(key = "player") {
            // The player parameter is nullable, but the only caller here always passes one, so
            // PlayerArea's null branches are not reached from TubeWatchView.
            PlayerArea(video = video, player = player, castButton = castButton)
        }
        item(key = "meta") {
            VideoMeta(video = video, onLike = onLike, onChannelClick = onChannelClick)
        }
        // The header shows with no comments too, so the first comment can be written.
        run {
            item(key = "comments_header") {
                // Tapping anywhere on the header row toggles the section, and the chevron mirrors
                // the flag.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { commentsExpanded = !commentsExpanded }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.tube_comments),
                        style = ElementTheme.typography.fontHeadingSmMedium,
                        color = ElementTheme.colors.textPrimary,
                    )
                    Icon(
                        imageVector = if (commentsExpanded) CompoundIcons.ChevronUp() else CompoundIcons.ChevronDown(),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconPrimary,
                    )
                }
            }
            if (commentsExpanded) {
                // Keys are prefixed so a comment id cannot collide with fixed keys such as player
                // or meta; LazyColumn rejects duplicate keys, so comment ids must be unique. With
                // zero comments, expanding shows only the header and the input.
                items(count = comments.size, key = { idx -> "comment_${comments[idx].id}" }) { idx ->
                    val c = comments[idx]
                    CommentItem(comment = c, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
                }
                // The input comes after the last comment and is composed only while the section is
                // expanded, so collapsing drops any unsent text held in CommentInput's remembered
                // state.
                item(key = "comment_input") {
                    CommentInput(
                        onSubmit = onCommentAdd,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
            }
        }
        // An empty related list adds no item at all rather than an empty shelf; the see-all action
        // does nothing here.
        if (related.isNotEmpty()) {
            item(key = "related") {
                io.element.android.features.tube.impl.components.TubeShelf(
                    title = stringResource(R.string.tube_related),
                    videos = related,
                    onVideoClick = onRelatedClick,
                    onSeeAllClick = {},
                )
            }
        }
    }
}

/**
 * Chooses what fills the 16:9 box: the live surface when there is both a player and a stream,
 * otherwise the thumbnail, otherwise a centred video icon. The cast button and play/pause control
 * are drawn after it, so they sit above whichever background was chosen.
 */
@Composable
private fun PlayerArea(
    video: TubeVideoDetail,
    player: ExoPlayer?,
    castButton: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .background(ElementTheme.colors.bgSubtleSecondary),
    ) {
        // With a player but no stream this falls through to the thumbnail, while PlayerControls
        // below still appears because it only checks the player.
        if (player != null && video.hlsUrl != null) {
            PlayerSurface(player = player, modifier = Modifier.fillMaxSize())
        } else if (video.thumbnailUrl != null) {
            AsyncImage(
                model = video.thumbnailUrl,
                contentDescription = video.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = CompoundIcons.VideoCallSolid(),
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = ElementTheme.colors.iconTertiary,
                )
            }
        }
        // Top-right cast button overlay
        Box(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
            castButton()
        }
        // Play/pause overlay.
        if (player != null) {
            PlayerControls(player = player)
        }
    }
}

@Composable
private fun PlayerControls(player: ExoPlayer) {
    // Capture currently-playing state as a Compose-readable snapshot so the icon
    // refreshes when ExoPlayer toggles play/pause from any source (including the
    // Cast hand-off). The listener is installed under DisposableEffect so it is
    // removed when the player or composable changes.
    val isPlaying = remember { androidx.compose.runtime.mutableStateOf(player.isPlaying) }
    androidx.compose.runtime.DisposableEffect(player) {
        val listener = object : androidx.media3.common.Player.Listener {
            // ExoPlayer calls this whenever its playing state changes; writing the snapshot value
            // recomposes the icon below.
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = playing
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The click reads player.isPlaying directly rather than the snapshot, so it acts on the
        // player's current state even before the listener has updated the icon.
        IconButton(
            onClick = {
                if (player.isPlaying) player.pause() else player.play()
            },
            modifier = Modifier
                .size(56.dp)
                .background(ElementTheme.colors.bgCanvasDefault.copy(alpha = 0.8f), CircleShape),
        ) {
            Icon(
                imageVector = if (isPlaying.value) CompoundIcons.Pause() else CompoundIcons.Play(),
                contentDescription = null,
                tint = ElementTheme.colors.iconPrimary,
            )
        }
    }
}

/**
 * Stacks the title, a tappable author row, the views-and-duration line and the optional
 * description. A tap on the author row passes the author's handle to onChannelClick, while taps on
 * the like button are consumed by its own clickable.
 */
@Composable
private fun VideoMeta(
    video: TubeVideoDetail,
    onLike: (Boolean) -> Unit,
    onChannelClick: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        Text(
            text = video.title,
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .clickable { onChannelClick(video.author.handle) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AuthorAvatar(image = video.author.image)
            // weight(1f) gives the name column the space between avatar and like button, so a long
            // display name is cut to one ellipsized line instead of pushing the button out.
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                Text(
                    text = video.author.displayName ?: video.author.handle,
                    style = ElementTheme.typography.fontBodyMdMedium,
                    color = ElementTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = video.author.handle,
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            }
            LikeButton(liked = video.liked, likeCount = video.likeCount, onLike = onLike)
        }
        // A missing durationSec is passed as 0, so the duration part after the bullet is always
        // present.
        Text(
            text = formatViewCount(video.viewCount) + " • " + formatDuration(video.durationSec ?: 0),
            modifier = Modifier.padding(top = 8.dp),
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textSecondary,
        )
        // Without a description there is no description block and no more link.
        video.description?.let { desc ->
            ExpandableDescription(description = desc)
        }
    }
}

/**
 * clip comes before background and the image, so both are cropped to the 40dp circle; a null image
 * URL shows a generic profile icon instead.
 */
@Composable
private fun AuthorAvatar(image: String?) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(ElementTheme.colors.bgSubtleSecondary),
        contentAlignment = Alignment.Center,
    ) {
        if (image != null) {
            AsyncImage(
                model = image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Icon(
                imageVector = CompoundIcons.UserProfileSolid(),
                contentDescription = null,
                tint = ElementTheme.colors.iconTertiary,
            )
        }
    }
}

/**
 * Stateless toggle: a tap reports the opposite of the liked value it was given, and the icon, tint
 * and count only change once the caller supplies an updated video. The count reuses the view-count
 * formatter.
 */
@Composable
private fun LikeButton(liked: Boolean, likeCount: Int, onLike: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.clickable { onLike(!liked) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = if (liked) CompoundIcons.FavouriteSolid() else CompoundIcons.Favourite(),
            contentDescription = null,
            tint = if (liked) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconPrimary,
        )
        Text(
            text = formatViewCount(likeCount),
            modifier = Modifier.padding(start = 4.dp),
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textSecondary,
        )
    }
}

/**
 * Shows at most three lines with an ellipsis until the more link is tapped, then the full text;
 * once expanded the link disappears and nothing collapses it again.
 */
@Composable
private fun ExpandableDescription(description: String) {
    var expanded by remember { androidx.compose.runtime.mutableStateOf(false) }
    Column(modifier = Modifier.padding(top = 8.dp)) {
        Text(
            text = description,
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expanded) Int.MAX_VALUE else 3,
        )
        if (!expanded) {
            Text(
                text = stringResource(R.string.tube_description_more),
                modifier = Modifier.padding(top = 4.dp).clickable { expanded = true },
                style = ElementTheme.typography.fontBodyMdMedium,
                color = ElementTheme.colors.textActionAccent,
            )
        }
    }
}

/**
 * Shows only the author's handle above the body, unlike VideoMeta, which prefers the display name.
 */
@Composable
private fun CommentItem(comment: TubeComment, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(
            text = comment.author.handle,
            style = ElementTheme.typography.fontBodySmMedium,
            color = ElementTheme.colors.textPrimary,
        )
        Text(
            text = comment.body,
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
        )
    }
}

@Composable
private fun CommentInput(onSubmit: (String) -> Unit, modifier: Modifier = Modifier) {
    // The text lives in state remembered by this item, so it is lost when the item leaves
    // composition.
    val state = remember { androidx.compose.foundation.text.input.TextFieldState() }
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        io.element.android.libraries.designsystem.theme.components.FilledTextField(
            state = state,
            modifier = Modifier.weight(1f),
            placeholder = {
                Text(text = stringResource(R.string.tube_comment_placeholder))
            },
        )
        IconButton(
            onClick = {
                val text = state.text.toString()
                if (text.isNotBlank()) {
                    // Blank or whitespace-only input is ignored; otherwise the untrimmed text goes
                    // to the caller, and the field is cleared only after onSubmit returns.
                    onSubmit(text)
                    state.clearText()
                }
            },
            modifier = Modifier.padding(start = 8.dp),
        ) {
            Icon(
                imageVector = CompoundIcons.Send(),
                contentDescription = null,
            )
        }
    }
}

@PreviewsDayNight
@Composable
fun TubeWatchViewPreview() = ElementPreview {}
